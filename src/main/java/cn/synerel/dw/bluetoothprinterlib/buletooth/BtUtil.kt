/*
 * Wraps Android Bluetooth adapter access for a printer library: adapter state, device discovery, a
 * receiver for discovery and bonding broadcasts, and deciding whether a device is a printer. Most
 * operations first call checkBluetoothConnectPermission or checkBluetoothScanPermission. When a
 * permission is missing they quietly return false, an empty string or nothing. Printer detection
 * uses two name lists: classic names matched by substring alongside the device class constants,
 * and BLE names matched by prefix.
 */
package cn.synerel.dw.bluetoothprinterlib.buletooth

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.peltafen.common.GlobalApplication
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.LogUtil
import com.syvolio.core.utils.MpsUtils

import kotlin.jvm.JvmStatic

object BtUtil {

    /**
     * 打印机蓝牙设备类型
     */
    const val PRINT_TYPE = 1664

    /**
     * 打印机蓝牙设备类型
     */
    const val PRINT_TYPE2 = 1540

    const val PRINT_TYPE_UNKNOW = 7936


    @JvmStatic
    fun isOpen(): Boolean {
        // getDefaultAdapter returns null on hardware without Bluetooth, which yields false here.
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        return btAdapter?.isEnabled ?: false
    }

    /**
     *连接蓝牙 权限
     */
    @JvmStatic
    @Permission(
        permissions = [Manifest.permission.BLUETOOTH_CONNECT],
        rejects = ["app需请求蓝牙权限"]

    )
    /**
     * The body is empty; the call only carries the annotation naming BLUETOOTH_CONNECT and its
     * reject message.
     */
    fun connectBluePermission() {
    }

    /**
     *搜索设备权限
     */
    fun searchDevices(btAdapter: BluetoothAdapter?) {
        // Discovery starts only when both connect and scan permissions are granted; otherwise, or
        // with a null adapter, nothing happens and nothing is reported.
        if (checkBluetoothConnectPermission() && checkBluetoothScanPermission())
            btAdapter?.startDiscovery()
    }

    /**
     *取消搜索设备权限
     */
    fun cancelDiscovery(btAdapter: BluetoothAdapter?) {
        if (checkBluetoothConnectPermission() && checkBluetoothScanPermission())
            btAdapter?.cancelDiscovery()
    }

    /**
     * 打印机蓝牙名字
     */
    private val printerBluetoothPrinterName: Array<String> =
        arrayOf("HM", "HM300", "L52", "L36", "HM400", "L54", "Printer_", "MPM", "KM")
    /**
     * Returns the same array isBluetoothPrinter reads, not a copy, so a caller changing an element
     * changes the matching.
     */
    fun getPrinterBluetoothPrinterName() = printerBluetoothPrinterName

    private val printerBlePrinterName: Array<String> = arrayOf("KM118", "KMQS", "MPM-E52")
    fun getPrinterBlePrinterName() = printerBlePrinterName


    /**
     *  注册接收蓝牙的广播
     */
    @JvmStatic
    fun registerBluetoothReceiver(receiver: BroadcastReceiver?, activity: Activity?) {
        if (receiver == null || activity == null) {
            return
        }
        val freiFilter = IntentFilter()
        //开始查找
        freiFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        //结束查找
        freiFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        //蓝牙状态改变
        freiFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        freiFilter.addAction(BluetoothDevice.ACTION_FOUND)
        freiFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        freiFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        //注册广播
        activity?.registerReceiver(receiver, freiFilter)
    }

    /**
     * Pass the same receiver and activity given to registerBluetoothReceiver; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    @JvmStatic
    fun unregisterBluetoothReceiver(receiver: BroadcastReceiver?, activity: Activity?) {
        if (receiver == null || activity == null) {
            return
        }
        //反注册蓝牙
        activity.unregisterReceiver(receiver)
    }

    /**
     * 获得蓝牙类型
     */
    fun getBluetoothType(dev: BluetoothDevice): String {
        // Without the connect permission, or below API 18, the result is an empty string.
        if (!checkBluetoothConnectPermission()) return ""
        var type = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Codes 1, 2 and 3 map to the three labels; any other code maps to the unknown label.
            when (dev.type) {
                1 -> type = "经典"
                2 -> type = "BLE"
                3 -> type = "双模"
                else -> type = "未知"
            }
        }
        return type

    }

    fun isConnected(macAddress: String?): Boolean {
        // Each early exit returns false: adapter off, blank or malformed address, or missing
        // connect permission, where connectBluePermission is called first.
        if (!isOpen()) return false
        if (TextUtils.isEmpty(macAddress)) return false
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) return false
        if (!checkBluetoothConnectPermission()) {
            connectBluePermission()
            return false
        }
        val dev = getBluetoothDevice(macAddress)
        try {
            // isConnected is reached through reflection, not a direct call; any exception falls
            // through to false.
            val m = BluetoothDevice::class.java.getDeclaredMethod("isConnected")
            m.setAccessible(true)
            val con = m.invoke(dev) as Boolean
            return con
        } catch (e: Exception) {
        }
        return false

    }

    @JvmStatic
    fun getBluetoothDevice(macAddress: String?): BluetoothDevice {
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        // Callers should pass a valid address; isConnected checks it with checkBluetoothAddress
        // before calling this.
        return btAdapter.getRemoteDevice(macAddress)
    }

    fun isBlePrinter(device: BluetoothDevice?): Boolean {
        // A null device throws NullPointerException at the non-null assertion.
        return isBlePrinter(MpsUtils.getDeviceName(device!!))
    }

    /**
     *BLE 打印机 名字以列表中的前缀开头
     */
    @JvmStatic
    fun isBlePrinter(deviceName: String): Boolean {
        // Prefix match: "KM118-A" matches "KM118", while "MPM-E5" matches nothing because it is
        // shorter than "MPM-E52".
        for (printerName in printerBlePrinterName) {
            if (deviceName.startsWith(printerName)) {
                return true
            }
        }
        return false
    }

    fun isBluetoothPrinter(device: BluetoothDevice?, fromBle: Boolean): Boolean {
        if (!checkBluetoothConnectPermission()) {
            return false
        }

        // A null device or class yields false; with fromBle set, any device with a class counts as
        // a printer.
        device?.bluetoothClass?.also { btClass ->
            if (fromBle) {
                return true
            } else {
                // During classic scanning a class whose string is "1f00" is only logged and
                // rejected.
                if (TextUtils.equals(btClass.toString(), "1f00")) {
                    LogUtil.d("---->--  经典蓝牙搜索到的ble name--- ${device?.name} ${device?.address} ${device?.bluetoothClass}")
                    return false
                }
                // Unnamed devices are rejected; named ones pass on PRINT_TYPE or PRINT_TYPE2,
                // otherwise if the name contains a classic list entry, so "XL52B" passes through
                // "L52".
                if (!TextUtils.isEmpty(device?.name)) {
                    LogUtil.d("--->--  经典蓝牙 name--- ${device?.name} ${device?.address} ${device?.bluetoothClass}")
                    val deviceClass = btClass.deviceClass
                    if (deviceClass == PRINT_TYPE2 || deviceClass == PRINT_TYPE) {
                        return true
                    } else {
                        for (printerName in printerBluetoothPrinterName) {
                            if (device.name.contains(printerName))
                                return true
                        }
                    }
                }
            }
        }
        return false
    }

    @JvmStatic
    fun checkBluetoothConnectPermission(): Boolean {
        // Before Android 12 these are not runtime permissions, so the check always succeeds.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            checkPermission(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            true
        }
    }

    @JvmStatic
    fun checkBluetoothScanPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            checkPermission(Manifest.permission.BLUETOOTH_SCAN)
        } else {
            true
        }
    }

    fun checkPermission(permission: String?): Boolean {
        // Uses the application context, so no activity is needed; a null permission throws at the
        // non-null assertion.
        val context = GlobalApplication.getContext()
        return ContextCompat.checkSelfPermission(context, permission!!) == PackageManager.PERMISSION_GRANTED
    }
}

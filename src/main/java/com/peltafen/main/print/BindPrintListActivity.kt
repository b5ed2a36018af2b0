/*
 * Lets the user bind one Bluetooth printer to the app, keep that binding in storage and later
 * unbind it. On start, initView builds the list and restores any BindPrintData saved in KVUtils
 * under "KEY_PRINT_DATA". The action bar button opens a brand chooser. Picking a brand when
 * nothing is bound starts a search through afterLocation. That search opens BluetoothChoseDialog
 * and fills it from the paired devices, from BLE discovery through KmBlebluetooth, and from
 * classic discovery broadcasts that reach mBtReceiver. Tapping a device stops both scans and
 * connects it. On success, afterBindSuccess stores a BindPrintData built from the device and the
 * brand held in printTypeData, so printTypeData must be set before the connection completes.
 */
package com.peltafen.main.print

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager
import cn.synerel.dw.bluetoothprinterlib.buletooth.BtUtil
import cn.synerel.dw.bluetoothprinterlib.buletooth.ble.KmBlebluetooth
import cn.synerel.dw.bluetoothprinterlib.buletooth.ble.KmBlebluetoothAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.KVUtils
import com.peltafen.common.utils.LogUtil
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.data.BindPrintData
import com.syvolio.core.data.PrintTypeDatas
import com.syvolio.core.dialog.BluetoothChoseDialog
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.choice.BaseSingleChoiceDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PowerUtils

/**
 * The list only ever receives a one-item list or null through setNewData, so the screen shows at
 * most one bound printer.
 */
class BindPrintListActivity : BaseActivity() {
    /**
     * ENABLE_BT and ENABLE_GPS are the request codes that openBT and openGPS pass to
     * startActivityForResult.
     */
    val ENABLE_BT = 3
    val ENABLE_GPS = 4

    /**
     * 跳转系统蓝牙界面requestCode
     */
    val BLUE_SYS_CODE = 224
    /**
     * This is created in initRecyclerView. Every use goes through ?., so calls made before
     * initView do nothing.
     */
    private var adapter: PrintBluetoothListAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_print
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        findViewById<TextView>(R.id.action_bar).setOnClickListener {
            chosePrintType()
        }
        getPrintData()
    }

    /**
     * When a saved binding exists, it becomes the only row and the action bar button is hidden, so
     * a new search cannot start from there. When nothing is saved, the list stays on its empty
     * view.
     */
    private fun getPrintData() {
        val bindPrintData = KVUtils.get()
            .getParcelable("KEY_PRINT_DATA", BindPrintData::class.java)
        if (bindPrintData != null) {
            adapter?.setNewData(arrayListOf(bindPrintData))
            setRightVisible(false)
        }
    }

    private fun setRightVisible(visible: Boolean) {
        findViewById<TextView>(R.id.action_bar)?.let { right_view ->
            right_view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The chooser's item callback sets this before any search starts. afterBindSuccess copies its
     * id and name into the new binding, so if it is null, the binding's type fields are null.
     */
    var printTypeData: PrintTypeDatas? = null//点击的item
    /**
     * Picks the permission set by SDK level. From API 31 the Bluetooth scan and connect
     * permissions are runtime permissions, so searchDevicesMore lists them, while searchDevices
     * asks only for location. Both then run afterLocation. Any Throwable is caught and ignored.
     */
    fun bindPrintAfterTypeChose() {
        try {
            val deviceBrand = Build.BRAND
            val deviceModel = Build.MODEL

            if (Build.VERSION.SDK_INT >= 31) {
                searchDevicesMore()
            } else {
                searchDevices()
            }
        } catch (e: Throwable) {

        }
    }

    fun getAdapter(): PrintBluetoothListAdapter? {
        return adapter
    }

    fun setAdapter(adapter: PrintBluetoothListAdapter?) {
        this.adapter = adapter
    }

    private fun initRecyclerView() {
        // Pull to refresh does not read storage again. It only stops the spinner and redraws the
        // rows already held.
        findViewById<SwipeRefreshLayout>(R.id.srl_list).setOnRefreshListener {
             findViewById<SwipeRefreshLayout>(R.id.srl_list)?.isRefreshing = false
            adapter?.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    GlobalApplication.getContext(), R.dimen.line_size
                )
            )
        )
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        adapter = PrintBluetoothListAdapter()
        // This empty view appears after unBindPrint sets the data to null.
        adapter?.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        adapter?.let {
            // Only tv_print_type and tv_delete are registered in convert, so these are the only
            // ids that can arrive here. The cast relies on the adapter holding BindPrintData.
            it.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as BindPrintData
                when (view.id) {
                    // Passing the row's data makes the chooser change only this binding's brand,
                    // without starting a new search.
                    R.id.tv_print_type -> chosePrintType(data)

                    // Unbinding happens only after the user confirms. Cancel leaves everything
                    // unchanged.
                    R.id.tv_delete -> PSMsgDialog(mContext).setTitle("温馨提示")
                        .setMsg("是否解除绑定").setBtnOkListener(object : BtnMsgOkListener {
                            override fun onBtnOkClick() {
                                unBindPrint(data)
                            }

                            override fun onBtnCancelClick() {
                            }
                        }).show()
                }
            }
        }


        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Registers mBtReceiver so classic discovery and bond broadcasts reach the chooser dialog.
        // It is paired with the unregister in onDestroy.
        BtUtil.registerBluetoothReceiver(mBtReceiver, this)
    }

    override fun onDestroy() {
        // Both scans are stopped before the receiver is released.
        stopScan()
        BtUtil.unregisterBluetoothReceiver(mBtReceiver, this)
        super.onDestroy()
    }

    /**
     * 经典蓝牙搜索
     */
    private var mBtReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Broadcasts are ignored unless the chooser dialog exists and is showing, so discovery
        // events outside a search do nothing.
        override fun onReceive(context: Context, intent: Intent) {
            if (!BtUtil.checkBluetoothConnectPermission()) return
            if (intent.action == null) return
            val bluetoothChoseDialog = bluetoothChoseDialog
            if (bluetoothChoseDialog != null) {
                if (!bluetoothChoseDialog.isShowing()) return
                when (intent.action!!) {
                    BluetoothDevice.ACTION_FOUND -> {
                        val device = intent.getParcelableExtra<BluetoothDevice>(
                            BluetoothDevice.EXTRA_DEVICE
                        )
                        afterFindDevice(device, false)
                    }

                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> bluetoothChoseDialog?.endSearch()
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                        val device1 = intent.getParcelableExtra<BluetoothDevice>(
                            BluetoothDevice.EXTRA_DEVICE
                        )
                        if (device1 != null && device1.bondState == BluetoothDevice.BOND_BONDED) {
                            // The broadcast does not carry the tapped row, so position 0 is
                            // passed. If this connection fails, the error mark goes on the first
                            // row.
                            connectBTDevice(device1, 0)
                        } else if (device1 != null && device1.bondState == BluetoothDevice.BOND_NONE) {
                            ToastUtils.showToast("配对失败，请重试")
                            bluetoothChoseDialog?.endSearch()
                        }
                    }
                }
            }
        }
    }

    /**
     * 搜索到设备
     *
     * @param btDev
     * @param isBle 是否为ble设备
     */
    private fun afterFindDevice(btDev: BluetoothDevice?, isBle: Boolean): Boolean {
        // Devices without connect permission or without a bluetoothClass are dropped. Printers, as
        // judged by BtUtil.isBluetoothPrinter, are added once; contains() relies on
        // BluetoothDevice equality, which compares addresses. The result is false on every path,
        // and neither caller reads it.
        if (!BtUtil.checkBluetoothConnectPermission()) return false
        if (btDev == null || btDev.bluetoothClass == null) return false
        if (BtUtil.isBluetoothPrinter(btDev, isBle)) {
            val exists =
                bluetoothChoseDialog?.getData()?.contains(btDev) == true
            if (!exists) {
                Log.i(
                    "->>-",
                    "afterFindDevice: " + btDev.name + " " + btDev.address + " " + btDev.bluetoothClass + " " + btDev.hashCode()
                )
                bluetoothChoseDialog?.addData(btDev)
            }
        }
        return false
    }

    @Permission(
        permissions = [Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION],
        rejects = ["app需请求位置权限提供蓝牙搜索服务"]
    )
    private fun searchDevices() {
        afterLocation()
    }


    @Permission(
        permissions = [Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION],
        rejects = ["app需请求位置权限提供蓝牙搜索服务"]
    )
    private fun searchDevicesMore() {
        afterLocation()
    }


    /**
     * The checks run in order, and each one starts its remedy and returns early. Bluetooth off
     * leads to the enable request, a missing connect permission to the permission request, and GPS
     * off on API 23+ to location settings. Only when all three pass is the BLE adapter opened and
     * the dialog shown.
     */
    private fun afterLocation() {
        // 判断蓝牙是否在打开状态
        if (!BtUtil.isOpen()) {
            openBT()
            return
        }

        if (!BtUtil.checkBluetoothConnectPermission()) {
            BtUtil.connectBluePermission()
            return
        }
        // Android 6.0 需要开启GPS才能搜寻到设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PowerUtils.isGPSAvailable(
                this
            )
        ) {
            openGPS()
            return
        }


        KmBlebluetooth.getInstance().openBluetoothAdapter()
        showBLDialog()
    }

    fun openGPS() {
        // The condition is checked again here, so a call made while GPS is on does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PowerUtils.isGPSAvailable(this)) {
            // 转到手机设置界面，用户设置GPS
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(intent, ENABLE_GPS)
        }
    }

    fun openBT() {
        if (!BtUtil.isOpen()) {
            // It returns without asking because ACTION_REQUEST_ENABLE needs the connect permission
            // from API 31.
            if (!BtUtil.checkBluetoothConnectPermission()) return
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, ENABLE_BT)
        }
    }

    // 显示蓝牙设备的选择框
    var bluetoothChoseDialog: BluetoothChoseDialog? = null

    /**
     * The dialog is created once and reused, but its listener is set again on each show.
     * endItemError clears the error mark left by an earlier failed attempt, and the final
     * scanLeDevice(true) starts a fresh search.
     */
    fun showBLDialog() {
        if (bluetoothChoseDialog == null) {
            bluetoothChoseDialog = BluetoothChoseDialog(
                this, null
            )
        }
        bluetoothChoseDialog?.endItemError()
        bluetoothChoseDialog?.setBtnOkListener_2(object : BluetoothChoseDialog.BtnListener {
            // Stops both scans, clears the printer info cached in BluetoothPrintManager, marks the
            // tapped row as connecting, and then sends the device to the BLE or classic connect
            // path according to BtUtil.isBlePrinter.
            override fun onItemClick(pos: Int, data: BluetoothDevice) {
                // 停止搜寻
                if (!BtUtil.checkBluetoothConnectPermission()) return
                scanLeDevice(false)
                bluetoothChoseDialog?.endSearch()

                bluetoothChoseDialog?.startItemSearch(pos)
                BluetoothPrintManager.getInstance()
                    .clearCacheBoundPrinterInfo(GlobalApplication.getContext())
                // 连接新设备
                if (BtUtil.isBlePrinter(data)) {
                    LogUtil.d("--->--  连接BLE设备--- " + data.name)
                    connectBLEDevice(data, pos)
                } else {
                    LogUtil.d("--->--  连接经典蓝牙设备--- " + data.name)
                    connectBTDevice(data, pos)
                }
            }

            override fun onBtnOkClick() {
                // The OK button restarts the search. scanLeDevice(true) clears the list before
                // filling it again.
                scanLeDevice(true)
            }

            override fun onBtnDismissClick() {
                bluetoothChoseDialog?.dismiss()
                scanLeDevice(false)
            }

            override fun onErrorClick() {
                // Opens the system Bluetooth settings. An exception, for example when no activity
                // handles that intent, is ignored.
                try {
                    // 跳转系统界面
                    startActivityForResult(
                        Intent(Settings.ACTION_BLUETOOTH_SETTINGS),
                        BLUE_SYS_CODE
                    )
                } catch (e: Exception) {
                }
            }
        })?.show()
        scanLeDevice(true)
    }

    private fun connectBLEDevice(data: BluetoothDevice, pos: Int) {
        // Both callbacks post to the UI thread through ThreadUtils before they touch the dialog or
        // show toasts.
        KmBlebluetooth.getInstance().getConnectDeviceWithAddress(
            data.address,
            object : KmBlebluetoothAdapter() {
                override fun connectSuccess() {
                    super.connectSuccess()
                    ThreadUtils.runOnUiThread {
                        afterBindSuccess(data)
                    }
                }

                override fun connectError() {
                    super.connectError()
                    ThreadUtils.runOnUiThread {
                        bluetoothChoseDialog?.endSearch()
                        bluetoothChoseDialog?.endItemSearch()
                        bluetoothChoseDialog?.startItemError(pos)
                        ToastUtils.showToast("连接失败，请检查设备状态")
                    }
                }
            })
    }

    /**
     * When enable is true, the list is cleared and seeded with paired devices whose deviceClass
     * matches one of the two codes below. Then BLE discovery and classic discovery both start, and
     * both feed afterFindDevice. The contains() check there skips a paired device that discovery
     * reports again. When enable is false, both scans stop.
     */
    private fun scanLeDevice(enable: Boolean) {
        if (!BtUtil.checkBluetoothConnectPermission()) return
        if (enable) {
            if (bluetoothChoseDialog != null) {
                bluetoothChoseDialog?.cleanData()
                bluetoothChoseDialog?.startSearch()
            }

            val bt = BluetoothAdapter.getDefaultAdapter()
            val bonded = bt.bondedDevices
            if (!bonded.isEmpty()) {
                for (device in bonded) {
                    val isBluetooth = (device.bluetoothClass != null
                            && device.bluetoothClass.deviceClass == 1664)
                    val isKey =
                        device.bluetoothClass != null && device.bluetoothClass.deviceClass == 7936
                    if (isBluetooth || isKey) {// 只保留打印机(0x0680)和未分类(0x1F00)的已配对设备
                        bluetoothChoseDialog?.addData(device)
                    }
                }
            }

            // BLE results come through findDevice with isBle true.
            KmBlebluetooth.getInstance()
                .startBluetoothDevicesDiscovery(object : KmBlebluetoothAdapter() {
                    override fun findDevice(bluetoothDevice: BluetoothDevice) {
                        super.findDevice(bluetoothDevice)
                        println("BLE发现新设备" + MpsUtils.getDeviceName(bluetoothDevice))
                        afterFindDevice(bluetoothDevice, true)
                    }

                    // Either scan finishing calls endSearch, so the first one to end stops the
                    // dialog's search state.
                    override fun scanEnd() {
                        super.scanEnd()
                        bluetoothChoseDialog?.endSearch()
                    }
                })
            // Classic results come back as ACTION_FOUND broadcasts in mBtReceiver with isBle
            // false.
            BtUtil.searchDevices(BluetoothAdapter.getDefaultAdapter())
        } else {
            // 取消搜寻
            stopScan()
        }
    }

    /**
     * Stops the BLE scan and cancels classic discovery. It is used by scanLeDevice(false) and
     * onDestroy.
     */
    fun stopScan() {
        KmBlebluetooth.getInstance().stopBluetoothDevicesDiscovery()
        BtUtil.cancelDiscovery(BluetoothAdapter.getDefaultAdapter())
    }

    /**
     * 连接经典蓝牙
     *
     * @param data
     * @param pos
     */
    private fun connectBTDevice(data: BluetoothDevice, pos: Int) {
        // connectDevice runs on a background thread. A non-null result counts as success, and
        // either outcome is posted back to the UI thread.
        ThreadUtils.runOnBackThread {
            val connectDevice = BluetoothPrintManager.getInstance()
                .connectDevice(data, GlobalApplication.getContext())
            if (connectDevice != null) {
                ThreadUtils.runOnUiThread {
                    afterBindSuccess(data)
                }
            } else {
                ThreadUtils.runOnUiThread {
                    bluetoothChoseDialog?.endSearch()
                    bluetoothChoseDialog?.endItemSearch()
                    bluetoothChoseDialog?.startItemError(pos)
                    ToastUtils.showToast("连接失败，请检查设备状态")
                }
            }
        }
    }

    /**
     * Builds the binding through the positional constructor from the device address, its display
     * name from MpsUtils and AppUtils.getUniquePsuedoID. The brand comes from printTypeData. With
     * a non-empty address, the device type is saved in BluetoothPrintManager and the dialog
     * closes.
     */
    private fun afterBindSuccess(data: BluetoothDevice) {
        if (!BtUtil.checkBluetoothConnectPermission()) return
        bluetoothChoseDialog?.endSearch()
        bluetoothChoseDialog?.endItemSearch()
        val bindData = BindPrintData(
            null, null, null, AppUtils.getUniquePsuedoID(),
            data.address, MpsUtils.getDeviceName(data), null, null,
            null
        )
        bindData.printerType = printTypeData?.id
        bindData.printerTypeStr = printTypeData?.name

        bindPrintData(bindData)
        if (data.address.isNullOrEmpty()) {
            ToastUtils.showToast("连接失败，请检查设备状态")
            return
        }

        BluetoothPrintManager.getInstance().saveDeviceType(GlobalApplication.getContext(), data)
        ToastUtils.showToast("连接成功")
        bluetoothChoseDialog?.dismiss()
    }

    /**
     * Used both for a new connection and for a brand change from the chooser. The single-item list
     * replaces any earlier row.
     */
    fun bindPrintData(bindData: BindPrintData) {
        //绑定本地数据
        KVUtils.get().putParcelable("KEY_PRINT_DATA", bindData)
        adapter?.setNewData(arrayListOf(bindData))
        setRightVisible(false)
    }

    /**
     * Clears the manager's cached printer, closes the BLE adapter and deletes the stored key. It
     * then shows the action bar button again, and the null data brings back the empty view.
     */
    fun unBindPrint(data: BindPrintData) {
        ToastUtils.showToast(GlobalApplication.getContext(), "解绑成功")
        BluetoothPrintManager.getInstance()
            .clearCacheBoundPrinterInfo(GlobalApplication.getContext())
        KmBlebluetooth.getInstance().closeBluetoothAdapter()

        KVUtils.get().remove("KEY_PRINT_DATA")
        setRightVisible(true)
        adapter?.setNewData(null)
    }

    /**
     * A null data means a new binding from the action bar, and a non-null data means editing an
     * existing binding's brand. Constants.printTypeList is shared, so isDefault flags are reset
     * only when data has a printerType. For example, if that type equals the second entry's id,
     * only the second entry is true. Otherwise the flags keep whatever values they had from
     * earlier use.
     */
    private fun chosePrintType(data: BindPrintData? = null) {//点击或默认添加
        BaseSingleChoiceDialog(
            mContext!!
        ).apply {
            initDialog()
            this.setTitle("选择打印机品牌")

            if (!data?.printerType.isNullOrEmpty()) {
                for (ite: PrintTypeDatas in Constants.printTypeList) {//这里也要设默认
                    ite.isDefault = ite.id == data?.printerType
                }
            }
            initAdapter(
                Constants.printTypeList,
                { item -> item.name },
                { item -> item.isDefault },
                { _, item ->
                    printTypeData = item
                    // printTypeData is set in both branches. Only the new-binding branch goes on
                    // to search and connect.
                    if (data == null) {
                        bindPrintAfterTypeChose()
                    } else {
                        data.printerType = item.id
                        data.printerTypeStr = item.name
                        bindPrintData(data)
                    }
                }
            )

            showDialog()
        }
    }

    /**
     * Shows the name, device id and brand for the single binding, and registers the two child
     * clicks handled in initRecyclerView.
     */
    class PrintBluetoothListAdapter :
        BaseQuickAdapter<BindPrintData, BaseViewHolder>(R.layout.item_bluetooth_print, null) {
        override fun convert(baseViewHolder: BaseViewHolder, item: BindPrintData) {
            baseViewHolder.setText(R.id.tv_name, "打印机名称: ${item.printDeviceName}")
            baseViewHolder.setText(R.id.tv_id, "设备ID: ${item.printDeviceId}")
            baseViewHolder.setText(R.id.tv_print_type, "品牌: ${item.getPrintTypeNameStr()}")

            baseViewHolder.addOnClickListener(R.id.tv_print_type)
            baseViewHolder.addOnClickListener(R.id.tv_delete)
        }
    }
}

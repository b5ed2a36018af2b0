/*
 * Drives a BLE printer through one process-wide instance. startBluetoothDevicesDiscovery runs a
 * time-limited LE scan and feeds each result to a listener. getConnectDeviceWithAddress opens a
 * GATT connection, discovers services and keeps the first writable characteristic, and
 * closeBluetoothAdapter tears down both the scan and the connection. The adapter, the GATT
 * connection, the chosen characteristic and the current scan callback and listener are fields
 * shared by these calls, so a new scan stops the previous one and a new connection closes the
 * previous one. Listeners learn outcomes only through findDevice, scanEnd, connectSuccess and
 * connectError.
 */
package cn.synerel.dw.bluetoothprinterlib.buletooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.peltafen.common.GlobalApplication;

/** BLE 打印机：搜索（BluetoothLeScanner）、按地址连接（GATT）并找到可写特征、断开。 */
@SuppressLint("MissingPermission")
public class KmBlebluetooth {
    /** 一次搜索的时长 */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Created lazily under the class lock in getInstance; every caller shares its scan and
     * connection state.
     */
    private static KmBlebluetooth instance;
    /**
     * Bound to the main looper, so the scan timeout runs on the main thread whatever thread
     * started the scan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private KmBlebluetoothAdapter scanListener;
    private ScanCallback scanCallback;

    public static synchronized KmBlebluetooth getInstance() {
        if (instance == null) instance = new KmBlebluetooth();
        return instance;
    }

    public void openBluetoothAdapter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void startBluetoothDevicesDiscovery(KmBlebluetoothAdapter listener) {
        // Ends any running scan first, which also sends scanEnd to the earlier listener, so only
        // one scan and one listener are active at a time.
        stopBluetoothDevicesDiscovery();
        if (bluetoothAdapter == null) openBluetoothAdapter();
        BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        // With no adapter or no LE scanner, for example while Bluetooth is off, the scan ends at
        // once and the caller still gets scanEnd.
        if (scanner == null) {
            listener.scanEnd();
            return;
        }
        scanListener = listener;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Each advertisement is forwarded as it arrives, so the same device can be
                // reported many times.
                listener.findDevice(result.getDevice());
            }

            @Override
            public void onScanFailed(int errorCode) {
                // A failed scan is treated as the end of the scan and still reaches scanEnd.
                stopBluetoothDevicesDiscovery();
            }
        };
        scanner.startScan(scanCallback);
        // Stops on its own after SCAN_PERIOD, 10000 ms, unless stopped sooner; an earlier stop
        // removes this pending task.
        handler.postDelayed(this::stopBluetoothDevicesDiscovery, SCAN_PERIOD);
    }

    public void stopBluetoothDevicesDiscovery() {
        // Removes every pending message on this handler, including the scan timeout, so a stale
        // timeout cannot cut short a later scan.
        handler.removeCallbacksAndMessages(null);
        // Nothing is running, so repeated stops do nothing and scanEnd is not sent twice.
        if (scanCallback == null) return;
        BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
        scanCallback = null;
        // The listener is cleared before scanEnd is called, so a stop started from inside scanEnd
        // finds no scan and returns.
        KmBlebluetoothAdapter listener = scanListener;
        scanListener = null;
        if (listener != null) listener.scanEnd();
    }

    public void getConnectDeviceWithAddress(String address, KmBlebluetoothAdapter listener) {
        if (bluetoothAdapter == null) openBluetoothAdapter();
        // A missing adapter or an address that fails checkBluetoothAddress fails at once, before
        // the current connection is closed.
        if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            listener.connectError();
            return;
        }
        // Only one GATT connection is kept; the old one is disconnected and closed before the new
        // one replaces it.
        closeGatt();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // autoConnect is false, which asks for a direct connection now rather than waiting for the
        // device to appear.
        bluetoothGatt = device.connectGatt(GlobalApplication.getContext(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Any non-success status or any state other than connected, including a later
                // disconnect, closes the connection and reports connectError; success moves on to
                // service discovery.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else {
                    closeGatt();
                    listener.connectError();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // The connection counts as usable only once a writable characteristic is found; a
                // failed discovery or a device with none is closed and reported as an error.
                writeCharacteristic = status == BluetoothGatt.GATT_SUCCESS ? findWritable(gatt) : null;
                if (writeCharacteristic != null) {
                    listener.connectSuccess();
                } else {
                    closeGatt();
                    listener.connectError();
                }
            }
        });
        // connectGatt can return null, in which case no callback will follow, so the error is
        // reported here.
        if (bluetoothGatt == null) listener.connectError();
    }

    public void closeBluetoothAdapter() {
        stopBluetoothDevicesDiscovery();
        closeGatt();
    }

    /**
     * Returns the first characteristic, in service order, that allows a write with or without
     * response; for example properties 0x08 or 0x04 match and a read-only 0x02 does not. Returns
     * null when there is none.
     */
    private static BluetoothGattCharacteristic findWritable(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                if ((p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized because it is reached both from GATT callbacks on a binder thread and from
     * callers; it clears the characteristic together with the connection.
     */
    private synchronized void closeGatt() {
        writeCharacteristic = null;
        if (bluetoothGatt == null) return;
        bluetoothGatt.disconnect();
        bluetoothGatt.close();
        bluetoothGatt = null;
    }
}

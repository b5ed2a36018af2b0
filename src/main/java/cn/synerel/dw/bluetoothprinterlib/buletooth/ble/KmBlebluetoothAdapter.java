package cn.synerel.dw.bluetoothprinterlib.buletooth.ble;

import android.bluetooth.BluetoothDevice;

/** BLE 打印机搜索与连接的回调；按需重写。 */
public class KmBlebluetoothAdapter {
    /** 搜索到一台 BLE 设备 */
    public void findDevice(BluetoothDevice bluetoothDevice) {
    }

    /** 搜索结束 */
    public void scanEnd() {
    }

    /** 已连接且找到可写的特征 */
    public void connectSuccess() {
    }

    /** 连接失败或断开 */
    public void connectError() {
    }
}

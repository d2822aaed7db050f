// Stand-in for the EasyBle library (com.happysoftware.easyble): the talk with one connected device; a subclass (the app's ble.* adapters) parses what the device notifies and reports it through the listeners.
package com.happysoftware.easyble;

import java.util.UUID;

/**
 * 设备适配器。没有蓝牙射频：设备发来的特征值由 {@link #onCharacteristicChanged(UUID, byte[])} 交进来
 * （测试即扮演血糖仪/血压计），子类在 {@link #onDataReceived(UUID, byte[])} 里解析，
 * 再用 {@link #notifyDataComing(BleDataType, Object)} 等交给 App 的 BleDeviceListener，和真设备一样。
 */
public abstract class BleDeviceAdapter {
    private final BleCenterManager mBleCenterManager;
    private final BleDevice mDevice;

    protected BleDeviceAdapter(BleCenterManager bleCenterManager, BleDevice device) {
        mBleCenterManager = bleCenterManager;
        mDevice = device;
    }

    public BleDevice getDevice() {
        return mDevice;
    }

    public BleCenterManager getBleCenterManager() {
        return mBleCenterManager;
    }

    /** 连接成功后开始交互（如订阅通知、请求记录），默认无事可做 */
    protected void onStart() {
    }

    /** 向设备写特征值：没有射频，写入由 {@link #onCharacteristicWrite(UUID, byte[])} 交给子类处理 */
    public void writeCharacteristic(UUID uuid, byte[] value) {
        onCharacteristicWrite(uuid, value);
    }

    /** 写往设备的命令，默认不处理 */
    protected void onCharacteristicWrite(UUID uuid, byte[] value) {
    }

    /** 设备通知了一个特征值（设备 → App 的入口） */
    public void onCharacteristicChanged(UUID uuid, byte[] value) {
        onDataReceived(uuid, value);
    }

    /** 子类解析设备数据 */
    protected abstract void onDataReceived(UUID uuid, byte[] value);

    /** 设备自行断开（关机、走远） */
    public void onDeviceDisconnected() {
        mBleCenterManager.deviceDisconnected(this);
    }

    protected void notifyDataComing(BleDataType type, Object data) {
        mBleCenterManager.dispatchDataComing(mDevice, type, data);
    }

    protected void notifyInteractUpdate(BleStep step) {
        mBleCenterManager.dispatchInteractUpdate(mDevice, step);
    }

    protected void notifyInteractComplete(Object finalResult) {
        mBleCenterManager.dispatchInteractComplete(mDevice, finalResult);
    }

    protected void notifyInteractError(Throwable throwable, BleStep step) {
        mBleCenterManager.dispatchInteractError(mDevice, throwable, step);
    }
}

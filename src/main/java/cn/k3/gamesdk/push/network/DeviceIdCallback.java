/*
 * Single-method callback through which registration hands over the device id the backend returned.
 */
package cn.k3.gamesdk.push.network;

/**
 * 注册后台返回设备ID的回调
 */
public interface DeviceIdCallback {

	void onDeviceIdReceived(String deviceId);
}

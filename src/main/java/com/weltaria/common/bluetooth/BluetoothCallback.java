/*
 * Abstract callback set that a subclass fills in to hear about received bytes, found devices,
 * state and error codes, function results, discovery end and text messages.
 */
package com.weltaria.common.bluetooth;

public abstract class BluetoothCallback {
	
	public abstract void onDataReceived(byte[] value);
	public abstract void onDeviceFound(String device);
	public abstract void onStateChanged(int state);
	public abstract void onDisconnected();
	public abstract void onErrorCode(int errorCode);
	public abstract void onResult(int funcId, String result);
	public abstract void onDiscoveryFinished();
	public abstract void onMessage(String msg);
	
}

/*
 * Coordinates one Bluetooth link for an Activity. It obtains the default adapter, asks the user to
 * enable it or make the device discoverable, and runs either a listening BluetoothServerThread or
 * a connecting BluetoothConnectThread; starting one cancels and drops the other. A receiver
 * registered in the constructor turns adapter and discovery broadcasts into Handler messages: 101
 * on, 102 off, 111 and 110 for discovery start and end, 112 with each found device. When a device
 * whose bond it was waiting for becomes bonded, it connects. readData and writeData go to
 * whichever thread is set. enableBluetooth, makeDiscoverable or getBondedDevices must run before
 * startServer, startDiscovery or cancelDiscovery, which use the adapter field.
 */
package com.weltaria.common.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothController {

    private Handler handler = null;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothServerThread serverThread;
	private BluetoothConnectThread clientThread;
	private Activity activity = null;
	
	/**
	 * Addresses whose bond handleDevice started or found in progress. The receiver removes an
	 * address and connects once that bond completes.
	 */
	private CopyOnWriteArrayList<String> pendingBondAddresses;
	private StateReceiver receiver;
	
	/**
	 * The receiver is registered at once, but bluetoothAdapter stays null until enableBluetooth,
	 * makeDiscoverable or getBondedDevices sets it.
	 */
	public BluetoothController(Activity activity, Handler handler) {
		this.handler = handler;
    	this.activity = activity;
		registerStateReceiver();
	}

	public void disableBluetooth() {
		if(bluetoothAdapter != null) {
			bluetoothAdapter.disable();
		}
	}
	
	public void registerStateReceiver() {
		// Recreated on every registration, so any addresses collected earlier are dropped.
		pendingBondAddresses = new CopyOnWriteArrayList<String>();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		receiver = new StateReceiver();
		activity.registerReceiver(receiver, intentFilter);
	}
	
	private class StateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }
			String action = intent.getAction();
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing extra counts as STATE_OFF; the turning-on and turning-off states send
				// nothing.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				if(BluetoothAdapter.STATE_ON == state) {
					Message message = handler.obtainMessage(101);
					handler.sendMessage(message);
				} else if(BluetoothAdapter.STATE_OFF == state) {
					Message message = handler.obtainMessage(102);
					handler.sendMessage(message);
				}
			} else if(BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(device == null) {
					return;
				}
				Message message = handler.obtainMessage(112, device);
				handler.sendMessage(message);
			} else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				Message message = handler.obtainMessage(111);
				handler.sendMessage(message);
			} else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Message message = handler.obtainMessage(110);
				handler.sendMessage(message);
			} else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(device == null || pendingBondAddresses == null) {
					return;
				}
				String address = device.getAddress();
				// Only bonds this controller asked for lead to a connect; bond changes of other
				// devices are ignored.
				if(!BluetoothUtils.containsAddress(pendingBondAddresses, address)) {
					return;
				}
				// BOND_NONE, a failed or refused bond, leaves the address in the pending list.
				if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
					pendingBondAddresses.remove(address);
					connect(device, bluetoothAdapter, handler);
				}
			}
		}
		
	}
	
	public void startServer() {
		if(clientThread != null) {
			clientThread.cancel();
			clientThread = null;
		}
		// clientThread is already null here, so this closes any earlier server before a new one
		// starts listening.
		stopConnections();
		serverThread = new BluetoothServerThread(bluetoothAdapter, handler);
		serverThread.start();
	}
	
	public void connect(BluetoothDevice device, BluetoothAdapter adapter, Handler handler) {
		if(serverThread != null) {
			serverThread.cancel();
			serverThread = null;
		}
		// serverThread is already null here, so this cancels any earlier client before it is
		// replaced.
		stopConnections();
		clientThread = new BluetoothConnectThread(device, adapter, handler);
		clientThread.start();
	}
	
	/**
	 * Decodes as UTF-8 and trims characters up to U+0020 from both ends, so zero padding bytes are
	 * removed too. A null array gives an empty string.
	 */
	public String bytesToString(byte[] data) {
		String result = "";
		if(data == null) {
			return result;
		}
		try {
			result = new String(data, "utf-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void cancelDiscovery() {
		bluetoothAdapter.cancelDiscovery();
	}
	
	/**
	 * The client thread takes priority. The result is null when neither thread is set or nothing
	 * is connected yet.
	 */
	public byte[] readData(int length) {
		byte[] buffer = null;
		if(clientThread != null) {
			buffer = clientThread.read(length);
		} else if(serverThread != null) {
			buffer = serverThread.read(length);
		}
		return buffer;
	}
	
	public void startDiscovery() {
		bluetoothAdapter.startDiscovery();
	}
	
	/**
	 * When the adapter is off, this only asks to enable it, using requestEnable as the request
	 * code, and discoverability must be requested again later. The adapter name is returned either
	 * way, or an empty string with message -1 when there is no Bluetooth.
	 */
	public String makeDiscoverable(int requestEnable, int duration, int requestCode) {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter == null) {
			Message message = handler.obtainMessage(-1, "不支持蓝牙设备");
			handler.sendMessage(message);
			return "";
		}
		if(!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, requestEnable);
		} else {
			BluetoothUtils.requestDiscoverable(activity, duration, requestCode);
		}
		return bluetoothAdapter.getName();
	}
	
	public String enableBluetooth(int requestEnable) {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter == null) {
			Message message = handler.obtainMessage(-1, "不支持蓝牙设备");
			handler.sendMessage(message);
			return "";
		}
		if(!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, requestEnable);
		} else {
			// Sends the same code the receiver sends when the adapter turns on, so the caller gets
			// one signal whether Bluetooth was already on or not.
			Message message = handler.obtainMessage(101);
			handler.sendMessage(message);
		}
		return bluetoothAdapter.getName();
	}
	
	/**
	 * The list is empty when Bluetooth is missing or off. In the off case, the call also asks the
	 * user to enable it, so the caller must call again afterward.
	 */
	public List<BluetoothDevice> getBondedDevices(int requestEnable) {
        List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter == null) {
			Message message = handler.obtainMessage(-1, "不支持蓝牙设备");
			handler.sendMessage(message);
		} else {
			if(!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(enableBtIntent, requestEnable);
			} else {
				Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
				if (devices.size() > 0) {
					for (BluetoothDevice device : devices) {
						list.add(device);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Closes discovery and connections while the adapter is still on, then turns Bluetooth off.
	 * After unregistering, the controller receives no more broadcasts.
	 */
	public void release() {
		if(bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		stopConnections();
		disableBluetooth();
		activity.unregisterReceiver(receiver);
		pendingBondAddresses.clear();
		BluetoothUtils.clearAddresses();
	}
	
	/**
	 * Cancels the client thread if one is set, otherwise the server thread. Neither field is
	 * cleared here.
	 */
	public void stopConnections() {
		if(clientThread != null) {
			clientThread.cancel();
		} else if(serverThread != null) {
			serverThread.cancel();
		}
	}
	
	/**
	 * The client thread takes priority. The result is false when neither thread is set or no
	 * connection is up.
	 */
	public boolean writeData(byte[] data) {
		boolean result = false;
		if(clientThread != null) {
			result = clientThread.write(data);
		} else if(serverThread != null) {
			result = serverThread.write(data);
		}
		return result;
	}
	
	/**
	 * Cancels discovery and records the address as the only bonding address, then acts on the bond
	 * state. A bonded device is connected at once. One still bonding waits in pendingBondAddresses
	 * for the receiver. An unbonded one starts a bond and waits only if the request was issued.
	 */
	public void handleDevice(BluetoothDevice device) {
		if(bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		String address = device.getAddress();
		if(address == null) {
			return;
		}
		BluetoothUtils.addBondingAddress(address);
		switch(device.getBondState()) {
		case BluetoothDevice.BOND_BONDED:
			connect(device, bluetoothAdapter, handler);
			break;
		case BluetoothDevice.BOND_BONDING:
			if(!BluetoothUtils.containsAddress(pendingBondAddresses, address)) {
				pendingBondAddresses.add(address);
			}
			break;
		case BluetoothDevice.BOND_NONE:
			boolean result = BluetoothUtils.bondDevice(device);
			if(result) {
				pendingBondAddresses.add(address);
			}
			break;
		}
	}
	
}

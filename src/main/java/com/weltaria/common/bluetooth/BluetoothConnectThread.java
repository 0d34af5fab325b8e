/*
 * Opens an RFCOMM client connection to a paired device on a background thread, using the serial
 * port profile UUID, and reports progress to a Handler by message code. The codes are 127 with the
 * error when socket creation or connect fails, 126 with the socket once connected, and 125 after a
 * live connection is cancelled. The constructor creates the socket. run() cancels discovery and
 * blocks in connect(), then hands the socket to a BluetoothConnectedThread that reads it. write
 * and read delegate to that thread and return false or null until a connection exists, so callers
 * should wait for message 126.
 */
package com.weltaria.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnectThread extends Thread {
    
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private final BluetoothSocket socket;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothConnectedThread connectedThread;
	private final Handler handler;
	
	public BluetoothConnectThread(BluetoothDevice pairedDevice, BluetoothAdapter adapter, Handler handler) {
		bluetoothAdapter = adapter;
		this.handler = handler;
		BluetoothSocket tmp = null;
		try {
			tmp = pairedDevice.createRfcommSocketToServiceRecord(sppUuid);
		} catch(IOException io) {
			// Message 127 carries the error, as for a failed connect; run() then does nothing.
			handler.sendMessage(handler.obtainMessage(127, io));
		}
		socket = tmp;
	}
	
	/**
	 * Announces the socket before the reader thread starts, so the Handler learns of the
	 * connection before any data is buffered.
	 */
	private void manageConnectedSocket(BluetoothSocket connected) {
		handler.sendMessage(handler.obtainMessage(126, connected));
		connectedThread = new BluetoothConnectedThread(connected, handler);
		connectedThread.start();
	}
	
	public void cancel() {
		// Before a connection exists, closing the socket makes a pending connect() fail.
		if(connectedThread != null) {
			connectedThread.stopRunning();
			connectedThread.cancel();
			handler.sendEmptyMessage(125);
		} else if(socket != null) {
			try {
				socket.close();
			} catch(IOException e) {}
		}
	}

	public boolean write(byte[] data) {
		boolean result = false;
		if(connectedThread != null) {
			System.out.println(String.format("发送消息,%s-sendData 消息长度为:%d", BluetoothAdapter.class.getName(), data.length));
			result = connectedThread.write(data);
		}
		return result;
	}
	
	public byte[] read(int length) {
		byte[] buffer = null;
		if(connectedThread != null) {
			buffer = connectedThread.read(length);
		}
		return buffer;
	}
	
	@Override
	public void run() {
		if(socket == null) {
			return;
		}
		// An ongoing discovery scan slows connect(), so it is stopped first.
		bluetoothAdapter.cancelDiscovery();
		try {
			socket.connect();
		} catch(Exception e) {
			handler.sendMessage(handler.obtainMessage(127, e));
			try {
				socket.close();
			} catch(IOException ioe) {}
			return;
		}
		manageConnectedSocket(socket);
	}

}

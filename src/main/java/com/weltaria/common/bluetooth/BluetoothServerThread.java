/*
 * Listens for one incoming RFCOMM connection on the serial port profile UUID in a background
 * thread. run() blocks in accept() until a socket arrives or the listening socket closes. The
 * first socket is announced as message 123 and handed to a BluetoothConnectedThread, and the
 * listening socket is then closed, so only one client is served. read and write delegate to that
 * thread and do nothing until it exists. cancel stops the reader loop, closes the listening socket
 * and sends message 122.
 */
package com.weltaria.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

public class BluetoothServerThread extends Thread {

    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private BluetoothConnectedThread connectedThread;
	private final BluetoothAdapter bluetoothAdapter;
	private final Handler handler;
	private final BluetoothServerSocket serverSocket;
	/**
	 * Set by start() and cleared by cancel(); the loop tests it before each accept().
	 */
	private boolean running = false;
	
	public BluetoothServerThread(BluetoothAdapter adapter, Handler handler) {
		bluetoothAdapter = adapter;
		this.handler = handler;
		BluetoothServerSocket tmp = null;
		try {
			tmp = adapter.listenUsingRfcommWithServiceRecord("BlueToothClass", sppUuid);
		} catch(IOException e) {
			e.printStackTrace();
			// Reported as message -1 carrying the error; run() then accepts nothing.
			handler.sendMessage(handler.obtainMessage(-1, e));
		}
		serverSocket = tmp;
	}
	
	private void manageConnectedSocket(BluetoothSocket socket) {
		if(connectedThread != null) {
			connectedThread.cancel();
			return;
		}
		handler.sendMessage(handler.obtainMessage(123, socket));
		connectedThread = new BluetoothConnectedThread(socket, handler);
		connectedThread.start();
		try {
			// Closing the listening socket stops further incoming connections once one is being
			// served.
			serverSocket.close();
		} catch(Exception e) {
			
		}
	}
	
	public void cancel() {
		running = false;
		if(connectedThread != null) {
			connectedThread.stopRunning();
			connectedThread = null;
		}
		try {
			if(serverSocket != null) {
				// Closing this makes a blocked accept() throw, which ends run().
				serverSocket.close();
			}
		} catch(IOException e) {
			
		}
		handler.sendEmptyMessage(122);
	}
	
	public boolean write(byte[] data) {
		boolean result = false;
		if(connectedThread != null) {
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
		BluetoothSocket socket = null;
		while(running && serverSocket != null) {
			try {
				socket = serverSocket.accept();
			} catch(IOException e) {
				e.printStackTrace();
				break;
			}
			if(socket != null) {
				manageConnectedSocket(socket);
				break;
			}
		}
	}
	
	@Override
	public synchronized void start() {
		running = true;
		super.start();
	}

}

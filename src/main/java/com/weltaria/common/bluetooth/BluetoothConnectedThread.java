/*
 * Owns a connected socket. run() loops, reading up to 1024 bytes at a time and appending each
 * chunk to a shared byte buffer, while read(length) called from other threads removes bytes from
 * the front of it, so the buffer works as a FIFO between the reader loop and callers. Both
 * directions pass through one synchronized method, so an append and a take never interleave. write
 * sends straight to the output stream. A read failure or end of stream stops the loop and sends
 * message -1 with the exception.
 */
package com.weltaria.common.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothConnectedThread extends Thread {
	
	private final BluetoothSocket socket;
	private final InputStream inputStream;
	private final OutputStream outputStream;
	private final Handler handler;
	
	/**
	 * Cleared by stopRunning or a read error, but tested only between reads, so a read that is
	 * blocking continues until the socket is closed.
	 */
	private boolean running = true;
	private byte[] buffer = null;
	
	public BluetoothConnectedThread(BluetoothSocket socket, Handler handler) {
		this.socket = socket;
		this.handler = handler;
		InputStream tempIn = null;
		OutputStream tempOut = null;
		try {
			tempIn = socket.getInputStream();
			tempOut = socket.getOutputStream();
		} catch(IOException e) {
			
		}
		inputStream = tempIn;
		outputStream = tempOut;
	}
	
	/**
	 * Mode 0 appends buff to the end of buffer and ignores empty chunks; any other mode takes up
	 * to length bytes from the front. For example, with 5 bytes buffered, length 3 returns the
	 * first 3 and keeps the last 2, while length 8 returns all 5 and leaves the buffer empty. When
	 * appending, or before anything was received, the result is an empty array.
	 */
	private synchronized byte[] appendOrReadBuffer(int mode, byte[] buff, int length) {
		byte[] returnBuffer = new byte[0];
		if(mode == 0) {
			if(buff.length > 0) {
				if(buffer == null) {
					buffer = new byte[buff.length];
					System.arraycopy(buff, 0, buffer, 0, buff.length);
				} else {
					int len = buffer.length;
					byte[] oldBuffer = new byte[len];
					System.arraycopy(buffer, 0, oldBuffer, 0, len);
					buffer = new byte[oldBuffer.length + buff.length];
					System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);
					System.arraycopy(buff, 0, buffer, oldBuffer.length, buff.length);
				}
			}
		} else {
			if(buffer != null) {
				if(length > buffer.length) {
					returnBuffer = new byte[buffer.length];
					System.arraycopy(buffer, 0, returnBuffer, 0, buffer.length);
					buffer = new byte[0];
				} else {
					returnBuffer = new byte[length];
					System.arraycopy(buffer, 0, returnBuffer, 0, length);
					
					byte[] tempBuf = new byte[buffer.length - length];
					if(tempBuf.length == 0) {
						buffer = new byte[0];
					} else {
						System.arraycopy(buffer, length, tempBuf, 0, tempBuf.length);
						buffer = new byte[tempBuf.length];
						System.arraycopy(tempBuf, 0, buffer, 0, buffer.length);
					}
				}
			}
		}
		return returnBuffer;
	}
	
	public void cancel() {
		try {
			socket.close();
		} catch(IOException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-1, e));
		}
	}
	
	public boolean write(byte[] bytes) {
		try {
			outputStream.write(bytes);
			return true;
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void stopRunning() {
		running = false;
	}
	
	public byte[] read(int length) {
		return appendOrReadBuffer(1, null, length);
	}
	
	@Override
	public void run() {
		// buf is reused on every pass, so only the filled bytes are copied into a fresh array
		// before being appended.
		byte[] buf = new byte[1024];
		int bytes;
		while(running) {
			try {
				bytes = inputStream.read(buf);
				// read() returns -1 at end of stream, when the remote device closed the connection:
				// the socket is closed here too and the end is reported as a read failure.
				if(bytes < 0) {
					socket.close();
					throw new IOException("Connection closed by the remote device");
				}
				byte[] readBuf = new byte[bytes];
				System.arraycopy(buf, 0, readBuf, 0, bytes);
				appendOrReadBuffer(0, readBuf, 0);
			} catch(IOException e) {
				running = false;
				handler.sendMessage(handler.obtainMessage(-1, e));
				break;
			}
		}
	}
	
	@Override
	public synchronized void start() {
		// Set before the thread begins so the loop's first test sees true.
		running = true;
		super.start();
	}

}

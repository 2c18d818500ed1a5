/*
 * Manages one Bluetooth RFCOMM link at a time, accepted as a server or opened as a client. start
 * and connect first call stop, then run a background thread that waits for a socket. Once it has
 * one, that thread stays in connected, reading data until the link ends. Every state change and
 * incoming chunk is posted to the Handler, so listeners run on the handler's thread. write sends
 * data on the caller's thread through the stored output stream.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经典蓝牙串口服务：start监听设备的连入，connect主动连接；状态 0无 1监听 2连接中 3已连接。
 * Handler收到：what 1 状态变化(arg1)，what 2 收到数据(obj字节、arg1长度)，what 5 连接中断。
 */
public class BluetoothChatService {
	public static final int STATE_NONE = 0, STATE_LISTEN = 1, STATE_CONNECTING = 2, STATE_CONNECTED = 3;
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler handler;
	/**
	 * Volatile because worker threads and callers both read and write it.
	 */
	private volatile int state = STATE_NONE;
	private BluetoothServerSocket serverSocket;
	private BluetoothSocket socket;
	private OutputStream out;

	public BluetoothChatService(Handler handler) {
		this.handler = handler;
	}

	public int getState() {
		return state;
	}

	private void setState(int newState) {
		state = newState;
		// arg1 carries the new state.
		handler.obtainMessage(1, newState, -1).sendToTarget();
	}

	/**
	 * 开始监听设备连入
	 */
	public synchronized void start() {
		stop();
		setState(STATE_LISTEN);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("BluetoothChat", SPP_UUID);
					// accept blocks until a device connects, and this thread then serves that
					// connection.
					connected(serverSocket.accept());
				} catch (IOException e) {
					// Also reached when stop closes the server socket while accept is waiting.
					setState(STATE_NONE);
				}
			}
		}, "bt-listen").start();
	}

	public synchronized void connect(final BluetoothDevice device) {
		stop();
		setState(STATE_CONNECTING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
					s.connect();
					connected(s);
				} catch (IOException e) {
					setState(STATE_NONE);
				}
			}
		}, "bt-connect").start();
	}

	/**
	 * Runs on the listen or connect thread and blocks there for the life of the connection.
	 */
	private void connected(BluetoothSocket s) throws IOException {
		socket = s;
		out = s.getOutputStream();
		setState(STATE_CONNECTED);
		InputStream in = s.getInputStream();
		byte[] buffer = new byte[1024];
		int n;
		try {
			while ((n = in.read(buffer)) > 0) {
				byte[] data = new byte[n];
				// Copied out because the next read reuses the buffer.
				System.arraycopy(buffer, 0, data, 0, n);
				handler.obtainMessage(2, n, -1, data).sendToTarget();
			}
		} catch (IOException e) {
			// 连接断开
		}
		// stop sets the state to NONE first, so an intentional stop ends quietly while a dropped
		// link posts message 5.
		if (state == STATE_CONNECTED) {
			state = STATE_NONE;
			handler.obtainMessage(5).sendToTarget();
		}
	}

	public void write(byte[] data) {
		try {
			// Does nothing when no connection is open.
			if (out != null) {
				out.write(data);
			}
		} catch (IOException e) {
			stop();
		}
	}

	public synchronized void stop() {
		// Set before closing, so a reader thread that ends because of the close below does not
		// report a dropped link.
		state = STATE_NONE;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		serverSocket = null;
		socket = null;
		out = null;
	}
}

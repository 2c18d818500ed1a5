/*
 * Bluetooth RFCOMM server that accepts one incoming connection and streams received bytes to a
 * Handler. start tears down any earlier session, listens under the SPP UUID and waits on a
 * background thread. When a device connects, that same thread keeps reading until the link drops
 * or stop is called. State changes only through setState, which also posts them; write sends only
 * while connected, and the reader loop checks the volatile state without taking the lock.
 */
package com.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.dalroro.android.common.utils.LogCat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 串口服务端：start() 后等待设备连入（状态 1），连上后（状态 3）持续读取。
 * 发给 handler 的消息：1 状态变化（arg1 为状态），2 读到的数据（obj 为 byte[]，arg1 为长度），
 * 3 写出的数据，4 连入的设备名（obj），5 提示文字（obj）
 */
public class BluetoothChatService {
	public static final int STATE_NONE = 0, STATE_LISTEN = 1, STATE_CONNECTING = 2, STATE_CONNECTED = 3;
	private static final String NAME = "BluetoothChat";

	private final Handler mHandler;
	/**
	 * Null on hardware without Bluetooth; start then posts a notice instead of listening.
	 */
	private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private volatile int mState = STATE_NONE;
	private BluetoothServerSocket mServerSocket;
	private BluetoothSocket mSocket;
	private OutputStream mOut;

	public BluetoothChatService(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	public synchronized void start() {
		// Closes any earlier server or client socket first, so calling start twice leaves a single
		// listener.
		stop();
		if (mAdapter == null) {
			mHandler.obtainMessage(5, "蓝牙不可用").sendToTarget();
			return;
		}
		try {
			// If this fails, nothing is listening and the state stays NONE, with only a log entry.
			mServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, PicAppData.SPP_UUID);
		} catch (IOException e) {
			LogCat.e("BluetoothChatService", "listen", e);
			return;
		}
		setState(STATE_LISTEN);
		new Thread(new Runnable() {
			public void run() {
				// Works on a local copy because stop or connected may clear the field while accept
				// blocks.
				BluetoothServerSocket server = mServerSocket;
				try {
					// Blocks until a device connects or the server socket is closed; a close by
					// stop makes accept throw, which ends the thread.
					BluetoothSocket socket = server.accept();
					connected(socket);
				} catch (IOException e) {
					// A failed accept while still listening reports NONE; after stop the state is
					// already NONE, so no duplicate message goes out.
					if (mState == STATE_LISTEN) {
						setState(STATE_NONE);
					}
				}
			}
		}, "chat-accept").start();
	}

	/**
	 * Runs on the accept thread and returns only when the connection ends. Socket and streams are
	 * stored under the lock so write and stop see them together, and the server socket is closed
	 * because only one client is served.
	 */
	private void connected(BluetoothSocket socket) throws IOException {
		final InputStream in;
		synchronized (this) {
			mSocket = socket;
			in = socket.getInputStream();
			mOut = socket.getOutputStream();
			closeServer();
		}
		BluetoothDevice device = socket.getRemoteDevice();
		// Posts the peer's name, or an empty string when the socket gives no device.
		mHandler.obtainMessage(4, device == null ? "" : device.getName()).sendToTarget();
		setState(STATE_CONNECTED);
		byte[] buffer = new byte[1024];
		// Ends when read throws, the stream ends, or stop sets NONE; stop also closes the socket,
		// which unblocks a pending read.
		while (mState == STATE_CONNECTED) {
			int n;
			try {
				n = in.read(buffer);
			} catch (IOException e) {
				break;
			}
			if (n < 0) {
				break;
			}
			// Copies only the filled part, so each message owns its bytes while the buffer is
			// reused.
			byte[] data = new byte[n];
			System.arraycopy(buffer, 0, data, 0, n);
			mHandler.obtainMessage(2, n, -1, data).sendToTarget();
		}
		// Only an unexpected drop posts the notice and NONE; after stop the state is already NONE.
		if (mState == STATE_CONNECTED) {
			mHandler.obtainMessage(5, "设备连接已断开").sendToTarget();
			setState(STATE_NONE);
		}
	}

	/**
	 * Takes the stream under the lock but writes outside it, so a slow write does not block stop
	 * or getState. The caller's own array is posted as message 3.
	 */
	public void write(byte[] out) {
		OutputStream o;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			o = mOut;
		}
		try {
			o.write(out);
			mHandler.obtainMessage(3, out.length, -1, out).sendToTarget();
		} catch (IOException e) {
			LogCat.e("BluetoothChatService", "write", e);
		}
	}

	private void closeServer() {
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException e) {
			}
			mServerSocket = null;
		}
	}

	/**
	 * Each resource is closed only if present, and a state message is posted only when the state
	 * actually changes, so repeated calls post nothing more.
	 */
	public synchronized void stop() {
		closeServer();
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
		mOut = null;
		if (mState != STATE_NONE) {
			setState(STATE_NONE);
		}
	}
}

/*
 * Stand-in for the Bluetooth meters of the health station (blood pressure, glucose, thermometer,
 * scale, SpO2, ID card reader). They can't be had here. Each meter sends the bytes that the run
 * gives it: the run puts them in the backend stand-in's folder as "device_<NAME>.json" (NAME: the
 * meter's Bluetooth address, or "iknet" for that SDK's meter; characters other than letters,
 * digits, '-' and '_' as '_'), an object {"hex": "..", ...}, and the meter fetches it from
 * hcn.server at "/device/<NAME>". Meters in range: "device_nearby.json", {"<ADDRESS>": "<name>"}.
 * On the Robolectric host, discover() announces them to a discovery that the app started and pair()
 * accepts the app's pairing, as the phone's broadcasts (ACTION_FOUND, ACTION_BOND_STATE_CHANGED);
 * send() writes the bytes into the remote end of an RFCOMM socket that the app opened;
 * connectGatt() makes a BLE meter offer its service ("service") with one characteristic
 * ("characteristic") and report the connection, and notify() hands the bytes to the app's GATT
 * callback as a change of that characteristic, all through the host's Bluetooth shadows;
 * on other hosts nothing is sent.
 */
package stubs.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;

public final class Meters {
	private Meters() {
	}

	public static String fileName(String deviceName) {
		return String.valueOf(deviceName).replaceAll("[^A-Za-z0-9_-]", "_");
	}

	/** The answer that the run gave for this meter, or null when it gave none. */
	public static JSONObject answer(String deviceName) {
		try {
			URL url = new URL(System.getProperty("hcn.server", "http://127.0.0.1:8080") + "/device/" + fileName(deviceName));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			if (c.getResponseCode() != 200) {
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The bytes that the run gave for this meter ("hex"), or null. */
	public static byte[] bytes(String deviceName) {
		JSONObject o = answer(deviceName);
		if (o == null || !o.has("hex")) {
			return null;
		}
		String hex = o.optString("hex").replaceAll("[^0-9A-Fa-f]", "");
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** The Robolectric shadow of a framework object (throws when not on the Robolectric host). */
	public static Object shadow(Object o) throws Exception {
		Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow");
		return shadow.getMethod("extract", Object.class).invoke(null, o);
	}

	/** The run's meters in range answer the discovery that the app started, with their names. */
	public static void discover(Context context) {
		JSONObject o = answer("nearby");
		if (o == null) {
			return;
		}
		try {
			for (Iterator<String> i = o.keys(); i.hasNext();) {
				String address = i.next();
				BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
				Object s = shadow(d);
				s.getClass().getMethod("setName", String.class).invoke(s, o.getString(address));
				s.getClass().getMethod("setBluetoothClass", BluetoothClass.class)
						.invoke(s, new BluetoothClass(BluetoothClass.Device.Major.HEALTH));
				context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
						.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
			}
		} catch (Throwable e) {
			return;
		}
		// Discovery is reported finished at once, right after the last meter is announced, where a
		// real adapter's discovery runs for some seconds before it finishes.
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	/** The meter accepts the pairing that the app asked for (true); false when not on the Robolectric host. */
	public static boolean pair(BluetoothDevice device) {
		try {
			Object s = shadow(device);
			s.getClass().getMethod("setBondState", int.class).invoke(s, BluetoothDevice.BOND_BONDED);
			Context c = (Context) Class.forName("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null);
			c.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
					.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** The meter at the other end of this socket sends its bytes (on a thread of its own). */
	public static void send(final BluetoothSocket socket, final String deviceName) {
		Thread meter = new Thread(new Runnable() {
			public void run() {
				try {
					byte[] b = bytes(deviceName);
					if (b == null) {
						return;
					}
					Object s = shadow(socket);
					OutputStream feeder = (OutputStream) s.getClass().getMethod("getInputStreamFeeder").invoke(s);
					feeder.write(b);
					feeder.flush();
					while (socket.isConnected()) { // the meter stays on (its end of the pipe alive) until the app closes
						Thread.sleep(500);
					}
				} catch (Throwable e) {
					// not on the Robolectric host: no meter answers
				}
			}
		}, "meter-" + deviceName);
		meter.setDaemon(true);
		meter.start();
	}

	/** A BLE meter accepts the connection that the app opened with connectGatt and offers its service. */
	public static void connectGatt(BluetoothGatt gatt, BluetoothGattCallback callback, String deviceName) {
		JSONObject o = answer(deviceName);
		if (o == null || !o.has("service")) {
			return;
		}
		try {
			BluetoothGattService service = new BluetoothGattService(UUID.fromString(o.getString("service")),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(o.getString("characteristic")),
					BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE
							| BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
			c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
					BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
			service.addCharacteristic(c);
			Object s = shadow(gatt);
			s.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(s, service);
		} catch (Throwable e) {
			return;
		}
		callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
	}

	/** The meter notifies its bytes on this characteristic, as a BLE meter does once subscribed. */
	public static void notify(BluetoothGatt gatt, BluetoothGattCallback callback,
			BluetoothGattCharacteristic characteristic, String deviceName) {
		byte[] b = bytes(deviceName);
		if (b == null) {
			return;
		}
		try {
			Object s = shadow(gatt);
			Method m = s.getClass().getMethod("getGattCallback");
			if (m.invoke(s) == null) {
				s.getClass().getMethod("setGattCallback", BluetoothGattCallback.class).invoke(s, callback);
			}
		} catch (Throwable e) {
			return;
		}
		characteristic.setValue(b);
		callback.onCharacteristicChanged(gatt, characteristic);
	}
}

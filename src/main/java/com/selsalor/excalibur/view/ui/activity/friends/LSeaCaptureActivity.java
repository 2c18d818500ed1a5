/*
 * Reads QR codes from the camera preview. The surface callbacks open and release the camera along
 * with the surface, and every preview frame comes to onPreviewFrame. Only one frame at a time is
 * decoded, on a background AsyncTask. The decoding flag is the only shared state: it is set before
 * a decode starts and cleared only when that decode finds nothing. After a hit, no more frames are
 * decoded, and handleDecode opens the add page with the text and closes this one.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;

/**
 * 扫一扫：相机预览中识别亲友的二维码，识别出的内容作为 "idPern" 交给扫码添加亲友页面
 */
public class LSeaCaptureActivity extends LSeaActionBarActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView sv_preview;
	private Camera camera;
	private boolean decoding = false;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("扫一扫");
		setContentView(R.layout.activity_lsea_capture);
	}

	@Override
	protected void findViews() {
		sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
	}

	@Override
	protected void addListener() {
		sv_preview.getHolder().addCallback(this);
	}

	@Override
	protected void logicData() {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview; the frames given to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is removed first so no frames arrive while the preview is stopped and
			// the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The camera is opened on the main thread, so preview callbacks and onPostExecute both run
		// there and read and write the flag in turn.
		if (decoding) {
			return;
		}
		decoding = true;
		// The preview size is read now, while the camera is still open, because the background
		// task may run after the surface is gone.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return decode(data, size.width, size.height);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					decoding = false;
				} else {
					handleDecode(result);
				}
			}
		}.execute();
	}

	/**
	 * 识别一帧预览图（NV21）中的二维码，没有时返回 null
	 */
	public static String decode(byte[] data, int width, int height) {
		try {
			// Reads only the luminance plane, the first width*height bytes of an NV21 frame, and
			// uses the whole frame as the crop area; any exception, including no code found,
			// returns null.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	public void handleDecode(String result) {
		LSeaLogUtils.e("扫描结果" + result);
		Bundle bundle = new Bundle();
		bundle.putString("idPern", result);
		openActivityAndCloseThis(LSeaAddQRCodeFActivity.class, bundle);
	}
}

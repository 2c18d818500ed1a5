/*
 * Reads a QR code from a gallery image. A click on capture_album opens the image picker.
 * onActivityResult turns the returned URI into a file path with getPath, hands the path to
 * BarcodeUtils.scanningImage, and shows a toast when nothing is found. Otherwise it passes the
 * decoded text to decodeBarcode, which subclasses can override.
 */
package com.ralvomex.barcode.zxing;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.ralvomex.barcode.zxing.decoding.BarcodeUtils;
import com.ralvomex.healthylib.R;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 扫码界面：从相册选一张二维码图片识别，识别出的内容交给 decodeBarcode
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that ties the picker's answer back to onActivityResult. Results with any other
	 * code are ignored.
	 */
	public static final int REQUEST_PICK_IMAGE = 2001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_capture);
		initUI();
	}

	public void initUI() {
		setTitle("扫一扫");
		$(R.id.capture_album, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.capture_album) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early on other requests, on a cancelled picker, and when the result carries no
		// URI.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Result result = BarcodeUtils.scanningImage(getPath(data.getData()));
		if (result == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_LONG).show();
		} else {
			decodeBarcode(result.getText());
		}
	}

	private String getPath(Uri uri) {
		// A file URI already carries the path. Any other URI is looked up through the MediaStore
		// DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			// When the provider gives no cursor, the URI's own path is used instead.
			return uri.getPath();
		}
		try {
			// Returns null when the query matches no row. That null is then passed straight to
			// scanningImage.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 识别出二维码内容后调用，子类处理 */
	protected Object decodeBarcode(String code) {
		return BarcodeUtils.decodeBarcode(this, code, null, true);
	}
}

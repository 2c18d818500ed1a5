/*
 * A page with no layout of its own: it opens the system camera once, and onActivityResult saves
 * the returned bitmap as a JPEG in app files, returns its absolute path and finishes. A cancel, a
 * missing bitmap or a write failure finishes without setting a result, which the caller receives
 * as RESULT_CANCELED.
 */
package com.selsalor.excalibur.view.ui.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照：交给系统相机拍摄，把照片存为文件，路径以 "return_path" 返回
 */
public class LSeaCameraActivity extends BasisActivity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LSeaLogUtils.e("拍照类型" + getIntent().getIntExtra("type", 0));
		// The camera is opened only on first creation, so recreating the page after rotation or a
		// restore does not open a second camera.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no EXTRA_OUTPUT in the request, the camera returns only a small thumbnail in the
		// "data" extra, so the saved file is thumbnail-sized.
		Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && bitmap != null) {
			// Uses internal files when external storage is not available.
			File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
			File file = new File(dir, "IMG" + LSeaTimeUtils.getCurrentTime() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				Intent intent = new Intent();
				intent.putExtra("return_path", file.getAbsolutePath());
				setResult(RESULT_OK, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}

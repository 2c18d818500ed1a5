/*
 * Image viewer built on the title-bar base page: the hooks set the title and layout, make a tap on
 * the image finish the page, and load the image given in the url extra.
 */
package com.selsalor.excalibur.view.ui.activity.camera;

import android.view.View;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;

/**
 * 查看图片，地址由 "url" 传入，点击关闭
 */
public class LSeaPhotoShowActivity extends LSeaActionBarActivity {

	private ImageView iv_pic;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("查看图片");
		setContentView(R.layout.activity_lsea_photo_show);
	}

	@Override
	protected void findViews() {
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
	}

	@Override
	protected void addListener() {
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void logicData() {
		// Shows the image at 360x360 dp, centre-cropped; a missing url leaves the view blank.
		LSeaImageUtils.img(this, getIntent().getStringExtra("url"), iv_pic, 360, 360);
	}
}

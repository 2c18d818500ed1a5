/*
 * Shows the user's invite code, how many people have signed up with it, and a QR code built from a
 * download link that carries the code and, when known, the user's mpiId, drawn with the user's
 * avatar. initData starts MyTwoBarAsyncTask only when the static AppApplication.propertiesVo is
 * set. That task fetches the invite count; on success it either downloads the avatar through
 * showBarcode or goes straight to getBarcodeContent with the bundled placeholder avatar.
 * getBarcodeContent renders the final image with GenerateBarcodes.createQRImage. Every step reads
 * the shared AppApplication.propertiesVo and userInfoVo.
 */
package com.dallavan.hcn.pub.activity.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的二维码
 */
public class MyTwoBarActivity extends BaseActivity {
	private ImageView iv_twobar_pic;
	private TextView tv_twobar_num,tv_twobar_man;
	/**
	 * Kept so onDestroy can cancel it.
	 */
	private MyTwoBarAsyncTask myTwoBarAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytwobar);
		findView();
		initID();
		// Called after initID because it writes straight into tv_twobar_num.
		initData();
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("我的二维码");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	private void initID() {
		iv_twobar_pic = (ImageView) findViewById(R.id.iv_twobar_pic);
		tv_twobar_num = (TextView) findViewById(R.id.tv_twobar_num);
		tv_twobar_man = (TextView) findViewById(R.id.tv_twobar_man);

	}
	private void initData() {
		// Without propertiesVo nothing is loaded, so the code, count and QR image stay empty; the
		// later steps read propertiesVo.inviteCode without checking it, so they rely on this
		// guard.
		if (AppApplication.propertiesVo != null) {
			tv_twobar_num.setText(AppApplication.propertiesVo.inviteCode);

			myTwoBarAsyncTask = new MyTwoBarAsyncTask();
			myTwoBarAsyncTask.execute();
		}
	}

	//显示二维码
	public void showBarcode(String imgUrl) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				// Downloads the avatar off the main thread; a failed download can arrive as null,
				// which getBarcodeContent replaces with the placeholder.
				return BitmapUtil.getRemoteBitmap(params[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				getBarcodeContent(bitmap);
			}
		}.execute(imgUrl);
	}

	//获取二维码内容
	private void getBarcodeContent(Bitmap bitmap) {
		// The link ends with an empty mpiId parameter, which gets the user's mpiId appended only
		// when user info exists and that id is non-empty.
		String barcodeContent = "https://portal.example/hcn-web/appDownload.html?invitationcode="+AppApplication.propertiesVo.inviteCode+"&type=jmQRCode&qrVersion=1.0&mpiId=";
		if (AppApplication.userInfoVo != null) {
			if (!StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
				barcodeContent = barcodeContent + AppApplication.userInfoVo.mpiId;
			}
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_none);
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_twobar_pic.getLayoutParams();
		// The image view's height is set to its current width to make it square; a 600-pixel-wide
		// view gives a 600x600 QR image.
		layoutParams.height = iv_twobar_pic.getWidth();
		iv_twobar_pic.setLayoutParams(layoutParams);

		iv_twobar_pic.setImageBitmap(GenerateBarcodes.createQRImage(barcodeContent,
				iv_twobar_pic.getWidth(), iv_twobar_pic.getWidth(), bitmap));
		// The avatar bitmap is recycled once the QR image has been built, so it cannot be drawn
		// again afterwards.
		bitmap.recycle();
	}

	class MyTwoBarAsyncTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			// The invite code is the request's only argument.
			list.add(AppApplication.propertiesVo.inviteCode);
			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.userService", "getCountByRequestPCode", list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			// A null result or a status other than 1 shows no count and no QR code, but the
			// loading dialog is still closed.
			if (result != null && result.statue == 1) {
				// The count is printed through String.valueOf(result.data); a data value of 5
				// reads "我成功邀请了5人".
				tv_twobar_man.setText("我成功邀请了" + String.valueOf(result.data) + "人");

				if (AppApplication.userInfoVo != null ) {
					showBarcode("https://portal.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar);
				}else {
					// Without user info, no download is made: the placeholder avatar is used
					// directly and the link carries no mpiId.
					getBarcodeContent(BitmapFactory.decodeResource(getResources(), R.drawable.avatar_none));
				}
			}
			closeLoadingDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the invite-count task to AsyncTaskUtil.cancelTask when the screen is destroyed.
		AsyncTaskUtil.cancelTask(myTwoBarAsyncTask);
	}
}

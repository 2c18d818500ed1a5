/*
 * A full-screen image viewer that shows either one image in a single ImageView or a list of paths
 * in a ViewPager, with optional title buttons to delete or save an image. onCreate sets up the
 * window, then initUI prepares the views and adapter, and initData reads the intent extras to
 * choose single or paged mode. In paged mode the page list has an empty View at each end, so pager
 * index i shows thumbs[i-1] and the title reads i/(size-2). Ids of deleted images are collected in
 * delIds and returned with result code 100 on back, on the title back button, or when no image is
 * left.
 */
package com.selverio.healthy.view.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Cache;
import com.ralvomex.jkjc.R;
import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.utils.FileUtils;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.view.TouchImageView;
import com.selverio.android.common.widget.Dialog;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.view.adapter.ViewPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查看图片详情的activity
 * 
 */
@SuppressLint("NewApi") public class ImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img;

	/**
	 * Id of the single image, read from extra "key2"; a value above 0 shows the delete button.
	 */
	private long imgId = 0;
	/**
	 * Per-image ids for paged mode; they are set as page tags only when the count equals
	 * thumbs.length.
	 */
	private long[] imgIds;
	/**
	 * Set once any deletion is confirmed; only then is delIds put into the result intent.
	 */
	private boolean isDel;
	/**
	 * Read from the "transiton_scene" extra; exit uses it to choose finishCompat or finish with a
	 * zoom animation.
	 */
	private boolean isTransitionScene;

	private ViewPager viewPager;

	/**
	 * 记录用户删除的图片id,返回时回传给调用页面
	 */
	private long delIds[] = new long[9];
	/**
	 * Next free slot in delIds, advanced by one for each confirmed deletion.
	 */
	int delPositon = 0;
	/**
	 * Id captured when the delete button is pressed and written into delIds only if the dialog is
	 * confirmed.
	 */
	long delPostitionId = 0L;

	private ImageLoader asynLoaderImage;

	/**
	 * Pager pages including both padding views; null in single-image mode, which onClick uses to
	 * tell the modes apart.
	 */
	List<View> views;

	ViewPagerAdapter adapter;

	/**
	 * Pager index of the image being deleted, kept from the click until the dialog's confirm
	 * callback.
	 */
	int imgPosition;

	/**
	 * Image paths in paged mode, kept one shorter at each end than views; null in single mode, so
	 * save falls back to img's tag.
	 */
	String[] thumbs;
	boolean fromAssets;
	/**
	 * Fetched the first time an asset is decoded and then reused.
	 */
	AssetManager assets = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 21, the status bar is drawn transparent over a layout that extends beneath it.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 取消系统半透明状态栏
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0x00000000);// 状态栏透明
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.jkjc_activity_image);
		// initUI must run first because initData uses img, viewPager and adapter.
		initUI();
		initData();

	}

	private void initUI() {

		onCreateBack().setOnClickListener(this);
		img = (ImageView) findViewById(R.id.imageview);
		viewPager = (ViewPager) $(R.id.viewPager);
		if (ApiUtils.isLolinpop()) {
			viewPager.setTransitionName("ajk_pic");
		}

		// views is still null here; createImagePager later hands the real list over through
		// setList.
		adapter = new ViewPagerAdapter(views);

		if (!ApiUtils.isLolinpop()) {
			RelativeLayout.LayoutParams lpHead = (RelativeLayout.LayoutParams) $(R.id.include).getLayoutParams();
			lpHead.topMargin = 0;
		}

	}

	private void initData() {
		// -99 marks unused slots so the caller can tell them apart from real deleted ids.
		for (int i = 0; i < delIds.length; i++) {// 初始化
			delIds[i] = -99;
		}
		asynLoaderImage = ImageLoader.getInstance(context);
		isTransitionScene = getIntent().getBooleanExtra("transiton_scene", false);
		fromAssets = getIntent().getBooleanExtra("fromAssets", false);
		Bundle bundle = getIntent().getExtras();
		// "key1" holds a String[] for paged mode or a single String; the instanceof check picks
		// the mode.
		Serializable obj = bundle.getSerializable("key1");
		if (obj instanceof String[]) {// 图片路径组
			thumbs = (String[]) obj;
			Serializable idObj = bundle.getSerializable("key2");
			// The delete button appears only when "key2" is a long[]; the instanceof test alone
			// already rejects null.
			if (idObj != null && idObj instanceof long[]) {
				onCreateTitleRightBtn(R.id.jkjc_title_btn_reight1, R.drawable.jkjc_btn_delet_selector)
						.setOnClickListener(this);
				imgIds = (long[]) idObj;
			}

			GONE(img);
			// "key3" is the zero-based starting image; Bundle.getInt gives 0 when it is absent.
			int position = bundle.getInt("key3");
			createImagePager(thumbs, position);

		} else {// 单张图片
			String url = bundle.getString("key1");
			loadOneImage(url);
		}
		// "key4" set to true adds the save button; it defaults to false.
		if (bundle.getBoolean("key4")) {
			onCreateTitleRightTxt(R.id.jkjc_title_btn_reight2, 0, R.string.jkjc_save)
					.setOnClickListener(this);
		}
	}

	private void loadOneImage(String url) {
		// In single mode the title bar background is made transparent.
		findViewById(R.id.include).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		imgId = getIntent().getExtras().getLong("key2");
		if (imgId > 0) {
			onCreateTitleRightBtn(R.id.jkjc_title_btn_reight1, R.drawable.jkjc_bt_trash).setOnClickListener(
					this);
		}
		// An empty URL shows a dialog that closes the activity instead of loading.
		if (StringUtils.isEmpty(url)) {
			dataErroeAutoFinish(getString(R.string.jkjc_pictureTypeDelete));
		} else {
			if (ApiUtils.isLolinpop()) {
				img.setTransitionName("itemImage");
			}
			// The tag stores the URL so the save button can look the image up in the cache.
			img.setTag(url);
			loadImage(url, img);
		}
	}

	private void createImagePager(String[] thumbs, int position) {

		// Each page has its own progress bar, so the activity-level one is hidden.
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		views = new ArrayList<View>();
		// Leading padding view at index 0; images occupy 1..n and a trailing padding view sits at
		// n+1, e.g. 3 paths give 5 views and titles k/3.
		views.add(new View(context));

		for (int i = 0; i < thumbs.length; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.jkjc_layout_touch_image, null);
			TouchImageView imageView = (TouchImageView) view.findViewById(R.id.imageview);
			if (i == position && ApiUtils.isLolinpop()) {
				imageView.setTransitionName("itemImage");
			}
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

			// When the counts differ no tag is set, and delete leaves delPostitionId at its
			// previous value.
			if (imgIds != null && imgIds.length == thumbs.length) {
				view.setTag(imgIds[i]);
			}

			// Network paths use the five-argument loadImage with a placeholder drawable and the
			// page's progress bar.
			if (thumbs[i].startsWith("http")) {
				GONE(progressBar);
				loadImage(thumbs[i], imageView, false, R.drawable.jkjc_pic, progressBar);
			} else if (fromAssets) {
				if (assets == null) {
					assets = getAssets();
				}

				// On IOException the page keeps its progress bar visible and no image is set.
				try {
					imageView.setImageBitmap(BitmapFactory.decodeStream(assets.open(thumbs[i])));
					GONE(progressBar);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Local files are decoded with a limit of 75% of the screen height, e.g. 1920
					// gives 1440; catching OutOfMemoryError lets the other pages still load.
					Bitmap bitmap = ImageUtils.getBitmapForPath(thumbs[i], this,
							(int) ((getScreenHeight(context) * 0.75)));
					imageView.setImageBitmap(bitmap);
					GONE(progressBar);
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

			views.add(view);

		}
		views.add(new View(context));
		// Title is 1-based: start position 0 with 4 images shows "1/4".
		setTitle((position + 1) + "/" + (views.size() - 2));
		adapter.setList(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Landing on a padding page bounces to the neighbouring real image, so padding is
			// never left on screen; real page i shows title i/n directly.
			@Override public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					viewPager.setCurrentItem(1);
				} else if (arg0 == views.size() - 1) {
					viewPager.setCurrentItem(arg0 - 1);
				} else {
					setTitle((arg0) + "/" + (views.size() - 2));
				}

			}

			@Override public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override public void onPageScrollStateChanged(int arg0) {
			}
		});
		// +1 skips the leading padding view.
		viewPager.setCurrentItem(position + 1);
	}

	/**
	 * 加载图片
	 */
	private void loadImage(String url, final ImageView imageView) {
		// Single-mode loader; network bitmaps are scaled down to the screen width by getMoreBitmap
		// before display.
		if (url.startsWith("http")) {
			asynLoaderImage.loadNetImage(url, 0, 0, new ImageLoader.OnResult() {

				@Override public void loadDone(Bitmap result) {
					findViewById(R.id.progressBar1).setVisibility(View.GONE);
					if (result != null) {

						// 如果宽于屏幕根据比率缩小图片
						result = getMoreBitmap(result, getScreenWidth(context));

						imageView.setImageBitmap(result);
					}
				}
			});
		} else {
			if (fromAssets) {
				if (assets == null) {
					assets = getAssets();
				}
				try {
					imageView.setImageBitmap(BitmapFactory.decodeStream(assets.open(url)));
					findViewById(R.id.progressBar1).setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Local files are decoded with the screen width as the size limit.
				Bitmap bitmap = ImageUtils.getBitmapForPath(url, context, getScreenWidth(context));
				imageView.setImageBitmap(bitmap);
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
			}
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key returns the same result as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			if (isDel) {
				intent.putExtra("key1", delIds);
			}

			// The result code is 100 in every case; "key1" is added only after a deletion.
			setResult(100, intent);
			exit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 退出
	 */
	private void exit() {
		if (isTransitionScene) {
			JKJCIntentHelper.finishCompat(this);
		} else {
			finish();
			overridePendingTransition(R.anim.jkjc_origin_activity, R.anim.jkjc_zoom_exit);
		}
	}

	@Override public void onClick(View v) {

		if (v.getId() == R.id.jkjc_title_btn_reight1) {
			// In single mode views is null, so the single imgId is recorded instead of a page tag.
			imgPosition = viewPager.getCurrentItem();

			/**
			 * 记录当前图片的id,删除后回传给调用页面以更新ui
			 */
			if (views == null) {
				delPostitionId = imgId;
			} else {
				View view = views.get(imgPosition);
				Object obj = view.getTag();
				if (obj != null) {
					delPostitionId = (Long) obj;
				}
			}

			Dialog.showSelectDialogCustomConfirm(context, getString(R.string.jkjc_AreYouconfirmDeleteThisPicture),
					getString(R.string.jkjc_delete), new Dialog.DialogClickListener() {

						@Override public void confirm() {
							isDel = true;
							if (views != null) {
								// Removing views[i] and thumbs[i-1] keeps the offset-by-one
								// mapping, e.g. deleting page 2 of 3 removes views[2] and
								// thumbs[1].
								views.remove(imgPosition);
								List<String> left = new ArrayList<String>(Arrays.asList(thumbs));
								left.remove(imgPosition - 1);
								thumbs = left.toArray(new String[left.size()]);
								adapter.notifyDataSetChanged();
								// Steps back one page unless on the first image; index 1 then
								// shows the image that followed.
								if (imgPosition > 1) {
									imgPosition = imgPosition - 1;
								}

								viewPager.setCurrentItem(imgPosition);
								setTitle(imgPosition + "/" + (views.size() - 2));
							}

							delIds[delPositon] = delPostitionId;
							delPositon++;
							// Only the two padding views are left, or a single image was shown, so
							// no images remain. The result is returned and the screen closes.
							if (views == null || views.size() <= 2) {

								Intent intent = new Intent();
								if (isDel) {
									intent.putExtra("key1", delIds);
								}

								setResult(100, intent);
								JKJCIntentHelper.finishCompat(ImageActivity.this);
							}
						}

						@Override public void cancel() {
						}
					});

		} else if (v.getId() == R.id.jkjc_title_back) {

			Intent intent = new Intent();
			if (isDel) {
				intent.putExtra("key1", delIds);
			}
			setResult(100, intent);
			exit();
		} else if (v.getId() == R.id.jkjc_title_btn_reight2) {

			String imageUrl;
			if (thumbs == null) {
				imageUrl = (String) img.getTag();
			} else {
				imageUrl = thumbs[viewPager.getCurrentItem() - 1];
			}

			// Save reads the raw bytes from the image loader's Volley cache keyed by URL; without
			// an entry or data nothing is saved.
			Cache.Entry cached = asynLoaderImage.getRequestQueue().getCache().get(imageUrl);
			if (cached == null) {
				return;
			}
			byte[] imgByte = cached.data;
			if (imgByte == null) {
				return;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;// 只解析尺寸,不为图片开辟空间
			// A bounds-only decode yields the width without allocating pixels.
			BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, opt);
			int picWidth = opt.outWidth;
			if (picWidth > getScreenWidth(context)) {
				// 获取缩放倍数,即缩放比率
				float zoomModule = ((float) picWidth) / Float.parseFloat(getScreenWidth(context) + "");
				// The ratio is truncated to an int, e.g. 3000 wide on a 1080 screen gives 2.77 and
				// inSampleSize 2.
				opt.inSampleSize = (int) zoomModule;
			} else {
				opt.inSampleSize = 1;
			}
			opt.inJustDecodeBounds = false;// 按上面得到的缩放比率解析图片
			Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, opt);
			if (bitmap != null) {
				if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
					// Images go into DCIM under external storage, named from the URL by
					// FileUtils.getFileName.
					String savePath = android.os.Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
					String toastPath = savePath;
					File cacheDir = new File(savePath);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}

					String fileName = FileUtils.getFileName(imageUrl);
					savePath = savePath + fileName;
					File outFile = new File(savePath);
					showProgressDialog("\u6b63\u5728\u4fdd\u5b58\u5230\u672c\u5730...");
					try {
						ImageUtils.saveImageToSD(savePath, bitmap, 100);
					} catch (IOException e) {
						e.printStackTrace();
						showToast("\u62b1\u6b49,\u4fdd\u5b58\u5931\u8d25");
					} finally {
						// The success toast depends on whether the file exists after the attempt,
						// not on the absence of an exception.
						if (outFile.exists()) {
							showToast("\u56fe\u7247\u5df2\u4fdd\u5b58\u81f3" + toastPath + "\u6587\u4ef6\u5939");
						} else {
							showToast("\u62b1\u6b49,\u4fdd\u5b58\u5931\u8d25");
						}
						// Recycled in the finally block, so the bitmap is released whether or not
						// saving threw.
						bitmap.recycle();
					}
					dismissProgressDialog();
				} else {
					showToast("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u53ef\u7528,\u4fdd\u5b58\u5931\u8d25");
				}

			}
		}
	}

	/**
	 * Scales src to the given width, keeping its aspect ratio, e.g. 2160x1440 at width 1080 gives
	 * ratio 2.0 and 1080x720; src is returned unchanged when not wider.
	 */
	public Bitmap getMoreBitmap(Bitmap src, int ScreenWidht) {
		Bitmap dst = src;
		if (src.getWidth() > ScreenWidht) {// 图片宽于给定宽度
			// 获取缩放倍数,即缩放比率
			float zoomModule = ((float) src.getWidth()) / Float.parseFloat(ScreenWidht + "");
			// 原图的真实高度可以通过原始宽度除以缩放比率获得
			int bitmapRealHeight = (int) (src.getHeight() / zoomModule);

			// 按指定宽高创建缩放过的位图
			dst = Bitmap.createScaledBitmap(src, ScreenWidht, bitmapRealHeight, true);
		}
		return dst;
	}

	// 返回数据错误时的dialog
	public android.app.Dialog dataErroeAutoFinish(String msg) {
		// Confirming the dialog finishes the activity; posting through viewPager requires initUI
		// to have run.
		final android.app.Dialog dialog = com.selverio.android.common.widget.Dialog.showRadioDialog(this, msg,
				new Dialog.DialogClickListener() {
					@Override public void confirm() {
						finish();
					}

					@Override public void cancel() {

					}
				});

		viewPager.postDelayed(new Runnable() {

			@Override public void run() {

				// After 1000 ms the activity finishes on its own, but only if the dialog is still
				// showing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					finish();
				}
			}
		}, 1000);
		return dialog;
	}
}

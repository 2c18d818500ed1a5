/*
 * Shows a full-screen viewer for either one image or a swipeable set, loaded from the network, app
 * assets or local file paths, and can delete or save the image on screen. onCreate sets up the
 * window and views, then initData reads the launch extras and takes either the single-image path
 * (loadOneImage) or the pager path (createImagePager), which wraps the real pages in two empty
 * guard pages. Each confirmed delete adds an id to delIds, which goes back to the caller with
 * result code 100. Saving re-decodes the bytes the image loader's Volley cache holds for the
 * current URL and writes them under DCIM.
 */
package com.dalroro.healthy.view.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.ralvomex.healthylib.R;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.utils.FileUtils;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.TouchImageView;
import com.dalroro.android.common.widget.Dialog;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.ViewPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img;
	private ViewPager viewPager;
	/**
	 * Created in initUI before views exists; createImagePager hands it the page list through
	 * setList before attaching it to the pager.
	 */
	ViewPagerAdapter adapter;
	List<View> views;
	/**
	 * Chooses how exit closes the screen: the compat finish when opened with a shared-element
	 * transition, otherwise a plain finish with a zoom-out animation.
	 */
	private boolean isTransitionScene;
	/**
	 * Pager index of the page being deleted; it is offset by one from the thumbs index because of
	 * the leading guard page.
	 */
	int imgPosition;
	private boolean isDel;
	/**
	 * Id of the single image, read from extra key2; a value above zero enables the trash button.
	 */
	private long imgId=0;
	private long[] imgIds;
	/**
	 * Ids of deleted images, returned to the caller under key1. There are nine fixed slots, and
	 * unused ones keep the -99 set in initData.
	 */
	private long[] delIds=new long[9];
	int delPositon=0;		//要删除的校准位置
	long delPostitionId=0;  //要删除的 的ID
	private ImageLoader asynLoaderImage;
	AssetManager assets=null;
	String[] thumbs;
	boolean fromAssets;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 21 and later the layout draws under a transparent status bar, and FLAG_FULLSCREEN
		// below then hides the bar on every version.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ajk_activity_image);
		initUI();
		initData();
	}
	
	private void initUI() {
		onCreateBack().setOnClickListener(this);
		img = (ImageView) findViewById(R.id.imageview);
		viewPager = (ViewPager) $(R.id.viewPager);
		if(ApiUtils.isLolinpop()) {
			viewPager.setTransitionName("ajk_pic");
		}
		adapter=new ViewPagerAdapter(views);
		
		// Before Lollipop the title include drops its top margin, since the content does not draw
		// under the status bar there.
		if(!ApiUtils.isLolinpop()) {
			RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams) $(R.id.include).getLayoutParams();
			para.topMargin=0;
		}
	}

	private void initData() {
		for(int i=0;i<delIds.length;i++) {
			delIds[i]=-99;
		}
		asynLoaderImage = ImageLoader.getInstance(context);
		isTransitionScene = getIntent().getBooleanExtra("transiton_scene", false);
		fromAssets = getIntent().getBooleanExtra("fromAssets", false);
		Bundle b=getIntent().getExtras();
		// Extra key1 selects the mode. A String[] opens the pager (key2 optional long[] ids, key3
		// start index). Anything else is read as one URL (key2 a long id). Key4 shows the save
		// button in both modes.
		Serializable object=b.getSerializable("key1");
		if(object instanceof String[]) {
			thumbs=(String[]) object;
			Serializable idObj=b.getSerializable("key2");
			// The delete button exists in pager mode only when an id array was passed.
			if(idObj!=null&&idObj instanceof long[]) {
				onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.btn_delet_selector).setOnClickListener(this);
				imgIds=(long[]) idObj;
			}
			GONE(img);
			int position=b.getInt("key3");
			createImagePager(thumbs, position);
		}else {
			String url=b.getString("key1");
			 loadOneImage(url);
		}
		boolean showSaveToSDCardBtn=b.getBoolean("key4");
		if(showSaveToSDCardBtn){
			onCreateTitleRightTxt(R.id.title_btn_reight2, 0, R.string.save).setOnClickListener(this);
		}
	}
	private void loadOneImage(String url) {
		findViewById(R.id.include).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		imgId=getIntent().getExtras().getLong("key2");
		if(imgId>0) {   // 有图片ID  说明能编辑删除
			onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.ajk_bt_trash).setOnClickListener(this);
		}
		if(StringUtils.isEmpty(url)) {
			// An empty URL shows a message dialog that closes the activity by itself after one
			// second.
			dataErroeAutoFinish(getString(R.string.pictureTypeDelete));
		}else {
			if(ApiUtils.isLolinpop()) {
				img.setTransitionName("itemImage");
			}
			// The tag keeps the URL so the save button can find the cached bytes.
			img.setTag(url);
			loadImage(url, img);
		}

	}

	private void createImagePager(String[] thumbs, int position) {
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		// The list becomes [guard, page for thumbs[0], ..., guard], so thumbs[i] sits at pager
		// index i + 1.
		views=new ArrayList<>();
		// empty pages at both ends act as bounce guards for the pager
		views.add(new View(context));
		for (int i = 0; i < thumbs.length; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.ajk_layout_touch_image, null);
			TouchImageView imageView = (TouchImageView) view.findViewById(R.id.imageview);
			if(i==position&&ApiUtils.isLolinpop()){
				imageView.setTransitionName("itemImage");
			}
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			// Ids are attached only when there is exactly one per image; without a tag, delete
			// reuses the previous delPostitionId.
			if(imgIds != null && imgIds.length == thumbs.length) {
				view.setTag(imgIds[i]);
			}
			if(thumbs[i].startsWith("http")){
				GONE(progressBar);
				loadImage(thumbs[i], imageView, false, R.drawable.ajk_pic, progressBar);
			}else{
				if(fromAssets){
					if(assets==null){
						assets=getAssets();
					}
					try {
						imageView.setImageBitmap(BitmapFactory.decodeStream(assets.open(thumbs[i])));
						GONE(progressBar);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					try{
						// Local files are decoded with a bound of 75% of the screen height. On
						// OutOfMemoryError the page stays blank with its spinner still showing.
						Bitmap bitmap = ImageUtils.getBitmapForPath(thumbs[i],this,(int)(getScreenHeight(context)*0.75));
						imageView.setImageBitmap(bitmap);
						GONE(progressBar);
					}catch (OutOfMemoryError e)
					{
						e.printStackTrace();
					}
				}
			}
			views.add(view);
		}
		views.add(new View(context));
		// The title is 1-based. For example, position 0 with 3 images gives "1/3".
		setTitle(position+1+"/"+(views.size()-2));
		adapter.setList(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				// Landing on either guard page bounces back to the nearest real page. Otherwise
				// the pager index already equals the 1-based image number; with 3 images, index 2
				// gives "2/3".
				if(position==0){
					viewPager.setCurrentItem(1);
				}else if(position==views.size()-1){
					viewPager.setCurrentItem(position-1);
				}else{
					setTitle(position+"/"+(views.size()-2));
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setCurrentItem(position+1);
		
	}
	/**
	 * Single-image loader. Network results are scaled down to screen width by getMoreBitmap; local
	 * files are bounded by screen width too. The activity's own progressBar1 is hidden once a
	 * bitmap is set.
	 */
	private void loadImage(String url,final ImageView imageView) {
		
		if(url.startsWith("http")){
			asynLoaderImage.loadNetImage(url, 0, 0,new ImageLoader.OnResult() {
							@Override
							public void loadDone(Bitmap bitmap) {
								findViewById(R.id.progressBar1).setVisibility(View.GONE);
								if (bitmap != null) {
									Bitmap bitmap2 = getMoreBitmap(bitmap,getScreenWidth(context));
									imageView.setImageBitmap(bitmap2);
								}
							}
						});
		}else{
			if(fromAssets){
				if(assets==null){
					assets=getAssets();
				}
				try {
					imageView.setImageBitmap(BitmapFactory.decodeStream(assets.open(url)));
					findViewById(R.id.progressBar1).setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				Bitmap bitmap = ImageUtils.getBitmapForPath(url,context,getScreenWidth(context));
				imageView.setImageBitmap(bitmap);
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns result 100 and adds the deleted ids only if at least one delete was
		// confirmed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			if(isDel){
				intent.putExtra("key1", delIds);
			}
			setResult(100, intent);
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void exit(){
		if(isTransitionScene){
			IntentHelper.finishCompat(this);
		}else{
			finish();
			overridePendingTransition(R.anim.origin_activity, R.anim.zoom_exit);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_btn_reight1){
			// The id is captured before the dialog opens. In single mode views is null, so imgId
			// is used.
			imgPosition = viewPager.getCurrentItem();
			View view=views == null ? null : views.get(imgPosition);
			Object object=view == null ? Long.valueOf(imgId) : view.getTag();
			if(object!=null){
				delPostitionId=(Long) object;
			}
			Dialog.showSelectDialogCustomConfirm(context, getString(R.string.AreYouconfirmDeleteThisPicture),getString(R.string.delete), new Dialog.DialogClickListener() {
				@Override
				public void confirm() {
					isDel = true;
					// In single mode, deleting the only image returns the id and closes at once.
					if(views == null) {
						delIds[delPositon]=delPostitionId;
						delPositon++;
						Intent intent = new Intent();
						intent.putExtra("key1", delIds);
						setResult(100, intent);
						IntentHelper.finishCompat(ImageActivity.this);
						return;
					}
					views.remove(imgPosition);
					List<String> rest = new ArrayList<>(Arrays.asList(thumbs));
					// Index minus one because of the leading guard page, which keeps thumbs
					// aligned with the pager for later saves.
					rest.remove(imgPosition - 1);
					thumbs = rest.toArray(new String[0]);
					adapter.notifyDataSetChanged();
					// Moves back one page unless this was the first real page. For example,
					// deleting page 3 of 3 leaves 2 images, shows page 2 and titles it "2/2".
					if (imgPosition > 1) {
						imgPosition = imgPosition - 1;
					}
					viewPager.setCurrentItem(imgPosition);
					setTitle(imgPosition + "/" + (views.size() - 2));
					delIds[delPositon]=delPostitionId;
					delPositon++;
					// Only the two guard pages remain, so there is nothing left to show and the
					// activity closes with the ids.
					if(views.size() <= 2) {
						Intent intent = new Intent();
						if (isDel) {
							intent.putExtra("key1", delIds);
						}
						setResult(100, intent);
						IntentHelper.finishCompat(ImageActivity.this);
					}
				}
				@Override
				public void cancel() {
				}
			});
		}else if(v.getId()==R.id.title_back){
			Intent intent=new Intent();
			if(isDel){
				intent.putExtra("key1", delIds);
			}
			setResult(100, intent);
			exit();	
		}else if(v.getId()==R.id.title_btn_reight2){
			String imageUrl;
			if(thumbs == null){
				imageUrl=(String) img.getTag();
			}else {
				// Subtracts one for the leading guard page. thumbs is shortened on delete, so
				// this index stays in step with the pager.
				imageUrl=thumbs[viewPager.getCurrentItem()-1];
			}
			// Only images the network loader has cached can be saved. For asset or local paths, or
			// an uncached URL, the lookup finds nothing and the tap does nothing.
			Cache.Entry cached = asynLoaderImage.getRequestQueue().getCache().get(imageUrl);
			byte[]  imgByte = cached != null ? cached.data : null;
			if(imgByte!=null){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// This first decode reads only the dimensions, used to pick a sample size.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imgByte,0,imgByte.length,opt);
				int picWidth = opt.outWidth;
				if(picWidth>getScreenWidth(context)){
					float zoomModule = Float.parseFloat(picWidth+"")/Float.parseFloat(getScreenWidth(context)+"");
					// The sample size is the truncated width ratio. For example, 2160 px on a 1080
					// px screen gives 2, and 1600 px gives 1.48, truncated to 1.
					opt.inSampleSize = (int)zoomModule;
				}else{
					opt.inSampleSize = 1;
				}
				opt.inJustDecodeBounds = false;
				Bitmap bitmap3 = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length,opt);
				if(bitmap3!=null){
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					String savePath=Environment.getExternalStorageDirectory().getPath()+"/DCIM/";
					String toastPath=savePath;
					File file=new File(savePath);
					if(!file.exists()){
						file.mkdirs();
					}
					// The file name comes from the URL, so saving the same URL again writes to the
					// same path.
					String fileName=FileUtils.getFileName(imageUrl);
					savePath=savePath+fileName;
					File file2=new File(savePath);
					showProgressDialog("正在保存到本地...");
					try {
						ImageUtils.saveImageToSD(savePath, bitmap3, 100);
					} catch (IOException e) {
						e.printStackTrace();	
						showToast("抱歉,保存失败");
					}finally{
						// Success is judged by whether the file exists after the write, not by the
						// absence of an exception.
						if(file2.exists()){
							showToast("图片已保存至"+toastPath+"文件夹");
						}else{
							showToast("抱歉,保存失败");
						}
						bitmap3.recycle();
					}
					dismissProgressDialog();
				}else{
					showToast("存储空间不可用,保存失败");	
					}
				}
			}
		}
	}
	
	/**
	 * Scales down only, keeping the aspect ratio. For example, 2000x1500 with maxWidht 1000 gives
	 * factor 2 and a 1000x750 copy. A narrower bitmap is returned unchanged.
	 */
	public Bitmap getMoreBitmap(Bitmap result,int maxWidht) {
		Bitmap  bitmap = null;
		int ScreenWidht = maxWidht;
		if(result.getWidth()>ScreenWidht){
			float zoomModule = Float.parseFloat(result.getWidth()+"")/Float.parseFloat(ScreenWidht+"");
			int bitmapRealHeight = (int)(result.getHeight()/zoomModule);
			bitmap = Bitmap.createScaledBitmap(result, ScreenWidht, bitmapRealHeight,true);
			return bitmap;
		}else{
			return bitmap=result;
		}
	}
	
	public android.app.Dialog dataErroeAutoFinish(String toast) {
		final android.app.Dialog dialog=Dialog.showRadioDialog(this, toast, new Dialog.DialogClickListener() {
			@Override
			public void confirm() {
				ImageActivity.this.finish();
			}
			@Override
			public void cancel() {
			}
		});
		// The pager is used only as a handle for posting to the main thread. After one second the
		// dialog, if still open, is dismissed and the activity finishes as if confirmed.
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
					ImageActivity.this.finish();
				}
			}
		}, 1000);
		return dialog;
	}
}

/*
 * Feeds a ViewPager banner carousel from either a list of local drawable resources or a list of
 * server banner records, and uses the local list whenever it is non-empty. The pager is told it
 * has a fixed 2000 pages, and instantiateItem maps each page onto a real banner by modulo, so the
 * banners repeat as the user swipes. Server banner images are read from a disk cache when a cached
 * file exists. Otherwise Picasso downloads the image, shows it and saves the bitmap to that cache.
 * Tapping a server banner reports its id to the registered listener, then routes by link type to a
 * banner detail screen, the mall, or an in-app feature screen.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.ad.BannerActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.List;

/**
 * 轮播条
 */
public class HomeBannerAdapter extends PagerAdapter {
	/**资源id banner*/
	private List<Integer> localBannerImages;
	/**网络banner*/
	private List<BannerVo> netBannerlist;
	/**布局*/
	private LayoutInflater layoutInflater;
	private Context context;
	/**Banner总数*/
	private int totalSize;
	//banner点击回调
	public interface UpLoadBannerIDListener{
		void upLoadBannerID(int bannerId);
	}
	private UpLoadBannerIDListener upLoadBannerIDListener;
	/**图片缓存的高度*/
	private int height;
	/**图片缓存的宽度*/
	private int width;

	/**
	 * At least one list must be non-empty. If the local list is null or empty, netBannerlist
	 * supplies totalSize, and that size is the divisor in instantiateItem.
	 */
	public HomeBannerAdapter(Context context
			,List<Integer> images,List<BannerVo> netBannerlist) {
		super();
		this.context = context;
		localBannerImages =	images;
		this.netBannerlist = netBannerlist;
		this.layoutInflater = LayoutInflater.from(this.context);
		if (localBannerImages!=null&&localBannerImages.size()>0){
			totalSize = localBannerImages.size();
		}else{
			totalSize = netBannerlist.size();
		}
		// Sets the decode bounds for cached images: 145 dp converted to pixels and rounded for the
		// height, and the full screen width for the width.
		height = Math.round(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 145,
						context.getResources().getDisplayMetrics())
		);
		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		// The page count does not depend on the number of banners, so the real banners cycle
		// across the 2000 positions.
		return 2000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own root view, which is the object instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = layoutInflater.inflate(R.layout.item_banner, null);
		ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		// The page index is shifted by one before the modulo. With 3 banners, pages 0, 1, 2, 3
		// show banners 1, 2, 0, 1.
		int positionModify = (position + 1) % totalSize;
		if (localBannerImages!=null&&localBannerImages.size()>0) {
			iv_banner.setImageResource(localBannerImages.get(positionModify));
		}else{
			final BannerVo mBannerVo = netBannerlist.get(positionModify);
			netBitmap(iv_banner,mBannerVo);
			iv_banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must be set through setUpLoadBannerIDListenter before any
					// server banner is tapped. The id is reported before any routing.
					upLoadBannerIDListener.upLoadBannerID(mBannerVo.id);
					if (mBannerVo == null){
						return;
					}
					// Link types 01, 03 and 04 pass the whole record to BannerActivity. Type 02 is
					// an internal link, and any other type does nothing beyond reporting the id.
					if (mBannerVo.linkType.equals("01") ||
							mBannerVo.linkType.equals("03") || mBannerVo.linkType.equals("04")){
						Intent intent = new Intent(context,
								BannerActivity.class);
						intent.putExtra("vo", mBannerVo);
						context.startActivity(intent);
					} else if (mBannerVo.linkType.equals("02")){
						if (TextUtils.isEmpty(mBannerVo.linkAddress)) {
							return;
						}
						// A mall link builds its URI from a string resource and passes the mall id
						// under Key1. It then returns, so none of the in-app routes below are
						// tried.
						if (mBannerVo.linkAddress.contains("aijk://zhongshan")){//商城
							  MallIntent mallIntent = new MallIntent() {
									@Override
									public String createUri(Context mCtx) {
										return mCtx.getResources().getString(R.string.action_mall_detail);
									}

									@Override
									public android.content.Intent createIntent() {
										return new Intent().putExtra("Key1", mBannerVo.getMallId());
									}
								};
								IntentHelper.openClass(context, mallIntent);

							
							return;
						}
						//APP内部跳转
						if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
							if (mBannerVo.linkAddress.equals("doctorFindEasy")) {  //查找医生
								Intent findDoctorIntent = new Intent(context, FindDoctorActivity.class);
								context.startActivity(findDoctorIntent);
							} else if (mBannerVo.linkAddress.equals("regPrepare")) { //预约挂号
								Intent appointIntent = new Intent(context, AppointByHosActivity.class);
								context.startActivity(appointIntent);
							} else if (mBannerVo.linkAddress.equals("signIn")) { //签到取号
								Intent signIntent = new Intent(context, SignTakeNumberActivity.class);
								context.startActivity(signIntent);
							} else if (mBannerVo.linkAddress.equals("queueCall")) { //叫号排队
								Intent queueIntent = new Intent(context, QueueOfHosActivity.class);
								context.startActivity(queueIntent);
							} else if (mBannerVo.linkAddress.equals("payment")) { //自助缴费
								Intent payIntent = new Intent(context, PMPayTypeActivity.class);
								context.startActivity(payIntent);
							} else if (mBannerVo.linkAddress.equals("reportQuery")) { //报告单查询
								// Report query also needs the authentication flag to be true. The
								// Boolean is checked for null before it is unboxed.
								if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.authentication != null && AppApplication.propertiesVo.authentication) {
									Intent intent =new Intent(context, ReportActivity.class);
									intent.putExtra("type", AppApplication.isArea);
									context.startActivity(intent);
								} else {
									Toast.makeText(context, R.string.auth_content, Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(context, "请先完善信息", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added for this page.
		container.removeView((View) object);

	}

	/**Banner图片缓存*/
	public void netBitmap(ImageView imageView, final BannerVo bannerVo) {
		// The cache file name is a fixed prefix followed by fileId. The download below saves under
		// the same name, so the next page built for this banner reads the file instead of
		// downloading.
		String filePath = BitmapUtil.
				getBannerImagePath1(
						"8086" + String.valueOf(bannerVo.fileId));
		File file = new File(filePath);
		if (file!=null&&file.exists()){
			showImageView(imageView,filePath);
		}else{
			// Picasso keeps only a weak reference to a Target; the image view's tag holds this
			// save callback until it runs.
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
					BitmapUtil.saveBannerBitmap1(bitmap,
							"8086" + Integer.toString(bannerVo.fileId));
				}
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			// Two requests are made: this one only saves the bitmap through the target, and the
			// second one displays the image with a placeholder.
			Picasso.with(context).load(
					"https://app.health-portal.example/hcn-web/upload/" +
							bannerVo.fileId).
					into(target);
			imageView.setTag(target);
			Picasso.with(context).load(
					"https://app.health-portal.example/hcn-web/upload/" +
							bannerVo.fileId)
					.placeholder(R.drawable.banner1)
					.into(imageView);
		}
	}
	//显示Banner图片
	private void showImageView(ImageView imageView, String filePath) {
		// The file is decoded down to the width and height bounds. If decoding throws, the trace
		// is printed and the view keeps its previous image.
		try {
			imageView.setImageBitmap
					(BitmapUtil.decodeSampledBitmapFromFile
							(filePath, width, height
							)
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setUpLoadBannerIDListenter(UpLoadBannerIDListener upLoadBannerIDListenter){
		this.upLoadBannerIDListener = upLoadBannerIDListenter;
	}

}

/*
 * Shows the user's submitted feedback entries in a list and opens any attached pictures in a
 * full-screen, swipeable preview dialog. onCreate sets up the action bar and list view, then
 * starts MyFeedbacksTask. That task shows a loading dialog, fetches the entries off the main
 * thread through HttpApi.parserArray, and on a successful, non-empty reply passes them to iniData
 * to bind the adapter. The adapter's picture callback leads to previewPic, which builds a new
 * dialog and banner for each tap and fills it through initNetworkBanner.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.MyFeedbacksAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.MyFeedbacksVo;
import com.dallavan.hcn.pub.view.ZoomLocalImageHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈
 */
public class MyFeedbacksActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
	/**
	 * Gets its adapter only in iniData, so it stays empty when the fetch fails or returns no
	 * entries.
	 */
	private ListView lv_listview;//列表
	/**
	 * Kept in a field so onDestroy can hand it to AsyncTaskUtil.cancelTask.
	 */
	private MyFeedbacksTask myFeedbacksTask;
	private MyFeedbacksAdapter myFeedbacksAdapter;
	/**
	 * These three preview fields are replaced on every previewPic call, and the close and dismiss
	 * listeners read the fields when they fire, so they act on whatever preview was built last.
	 */
	private Dialog builder;
	private ConvenientBanner convenientBanner;
	private View viewDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfeedbacks);
		findView();
		initID();
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("我的反馈");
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
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		// Turns off the over-scroll edge effect for the list.
		lv_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);

		myFeedbacksTask = new MyFeedbacksTask();
		// initID runs after setContentView, so lv_listview is already found when the result
		// arrives on the main thread.
		myFeedbacksTask.execute();
	}

	class MyFeedbacksTask extends AsyncTask<Void, Void, ResultModel<List<MyFeedbacksVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<MyFeedbacksVo>> doInBackground(Void... params) {
			// Passing null sends the request with no arguments; this runs on the background
			// thread.
			return HttpApi.parserArray(MyFeedbacksVo.class, "*.jsonRequest", "hcn.feedback", "getFeedbackList", null);
		}

		@Override
		protected void onPostExecute(ResultModel<List<MyFeedbacksVo>> result) {
			super.onPostExecute(result);
			// statue 1 marks success; any other status, a null list or an empty list adds nothing
			// to the screen, though the loading dialog is still closed below.
			if (result.statue == 1) {
				if (result.list != null) {
					List<MyFeedbacksVo> myFeedbacksVos = result.list;
					if (myFeedbacksVos.size() > 0) {
						iniData(myFeedbacksVos);
					}
				}
			}
			// Runs on every outcome so the loading dialog never stays up.
			closeLoadingDialog();
		}
	}

	private void iniData(List<MyFeedbacksVo> myFeedbacksVos) {
		// The cast requires baseContext to be an Activity, or it throws ClassCastException.
		myFeedbacksAdapter = new MyFeedbacksAdapter((Activity) baseContext, myFeedbacksVos);
		lv_listview.setAdapter(myFeedbacksAdapter);
		// The adapter reports the tapped entry's picture list and the index of the tapped picture,
		// and both go straight to previewPic.
		myFeedbacksAdapter.setPicClick(new MyFeedbacksAdapter.PicClick() {
			@Override
			public void picClic(List<String> stringList, Integer currentIndex) {
				previewPic(stringList, currentIndex);
			}
		});
	}

//刷新监听
	@Override
	public void onRefresh() {

	}
	//加载监听
	@Override
	public void onLoadMore() {

	}

	/**
	 * 预览图片
	 *
	 * @param stringList
	 * @param currentIndex
	 */
	private void previewPic(List<String> stringList, Integer currentIndex) {
		// A fresh full-screen dialog is built for each tap rather than reusing the previous one.
		builder = new Dialog(this, R.style.dialog_fullscreen);
		builder.show();

		viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_previewpic, null);
		// The dialog content takes the width from AppApplication.getWidthPixels, and its height
		// wraps the content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, lp);

		List<Integer> localBannerImages = new ArrayList<>();
		localBannerImages.add(R.drawable.id);
		localBannerImages.add(R.drawable.id);
		localBannerImages.add(R.drawable.id);

		convenientBanner = (ConvenientBanner) viewDialog.findViewById(R.id.cb_convenientBanner);
		ViewGroup.LayoutParams lpc = convenientBanner.getLayoutParams();
		// Width and height are both set to the screen width, so the banner is square; a
		// 1080-pixel-wide screen gives a 1080x1080 banner.
		lpc.width = getResources().getDisplayMetrics().widthPixels;
		lpc.height = lpc.width;
		convenientBanner.setLayoutParams(lpc);
		viewDialog.findViewById(R.id.iv_shutup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

		//网络加载图片
		initNetworkBanner(stringList, currentIndex);

		//触摸外部消失
		builder.setCanceledOnTouchOutside(true);
		// Clears the banner's child views when the dialog closes, whether by the close button or
		// by a touch outside.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				convenientBanner.removeAllViews();
			}
		});
	}
	private void initNetworkBanner(List<String> stringList, Integer currentIndex) {
		// With one picture, no page indicator is set; with two or more, the unfocused and focused
		// indicator drawables are shown centred horizontally.
		if (stringList.size() == 1) {
			convenientBanner.setPages(new CBViewHolderCreator<ZoomLocalImageHolderView>() {
				@Override
				public ZoomLocalImageHolderView createHolder() {
					return new ZoomLocalImageHolderView();
				}
			}, stringList);
		} else {
			convenientBanner.setPages(
					new CBViewHolderCreator<ZoomLocalImageHolderView>() {
						@Override
						public ZoomLocalImageHolderView createHolder() {
							return new ZoomLocalImageHolderView();
						}
					}, stringList)
					//设置指示器的方向
					.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
					.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)

			;
		}
		// Opens on the tapped picture; for example, tapping the third of three pictures passes 2.
		convenientBanner.setcurrentitem(currentIndex);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the fetch task to AsyncTaskUtil.cancelTask as the screen is destroyed.
		AsyncTaskUtil.cancelTask(myFeedbacksTask);
	}
}

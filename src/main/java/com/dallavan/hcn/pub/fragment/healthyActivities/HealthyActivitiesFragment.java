/*
 * Shows a paged, pull-to-refresh list of health activities filtered by a tag code taken from the
 * fragment arguments. newInstance stores the code, initUI reads it back, and loadData sends it
 * with the page number and page size to a remote service through getData. Tapping a row opens the
 * shared detail screen and, after a short delay, raises that row's read count locally.
 */
package com.dallavan.hcn.pub.fragment.healthyActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.core.BaseRecyclerFragment;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.RecyclerDivider;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康活动
 */
public class HealthyActivitiesFragment extends MyBaseRecycleFragment<HealthyActivitiesVo> {

	/**
	 * Category filter sent as "atype" on every page request; it is an empty string when the
	 * argument is missing.
	 */
	private String tagCode;

	/**
	 * Use this factory rather than the constructor, because initUI reads the tag code from the
	 * "key1" argument set here.
	 */
	public static HealthyActivitiesFragment newInstance(String tagCode) {
		HealthyActivitiesFragment fragment = new HealthyActivitiesFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key1", tagCode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initUI() {
		// getArguments() must be non-null here, which newInstance ensures; the "" default covers a
		// bundle without the key.
		tagCode = getArguments().getString("key1", "");
		GONE($(R.id.title_bar_layout));
		setAutoLoadMore();
		setDividerShow();
	}

	@Override
	public BaseRecyclerFragment setDividerShow() {
		RecyclerDivider mDivider = new RecyclerDivider();
		// The divider is inset 15 dp from the left, converted to pixels for the screen density,
		// with size 1 and the grey stroke color.
		mDivider.setMarginLeft(DensityUtil.dip2px(mContext, 15));
		mDivider.setColor(ContextCompat.getColor(mContext, R.color.grey_stroke)).setSize(1);
		((RecyclerView) mRecyclerView.getRefreshableView()).addItemDecoration(mDivider);
		return this;
	}

	@Override
	protected boolean autoRefresh() {
		return true;
	}

	@Override
	protected BaseAdapter<HealthyActivitiesVo> initAdapter() {
		return new BaseAdapter<HealthyActivitiesVo>(mContext) {
			@Override
			public int getLayoutId() {
				return R.layout.item_healthy_news;
			}

			// Binds one row. The image path is appended to the upload base address, and the read
			// count is shown after a text prefix. The date is set only when createDt is non-empty,
			// and "yyyy-MM-dd HH:mm:ss" is cut down to "yyyy-MM-dd".
			@Override
			public void bindView(View convertView, final int position, final HealthyActivitiesVo bean) {
				((NetImageView) ViewHolder.get(convertView, R.id.img)).resize(180, 120).loadWithRounded("https://app.example/hcn-web/upload/" + bean.img, R.drawable
						.pic_default, 2);
				setText(convertView, R.id.title, bean.title);
				setText(convertView, R.id.views, "阅读量 " + bean.getReadCount());
				if (!TextUtils.isEmpty(bean.createDt)) {
					setText(convertView, R.id.date, DateFormatUtils.formatDateStr(bean.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				}
				setText(convertView, R.id.author, bean.createUser);
				setOnClick(convertView, bean, position);
			}
		};
	}

	@Override
	public void onListItemPartClick(View convertView, Object object, int position) {
		// The cast holds because this fragment's adapter only binds HealthyActivitiesVo items.
		final HealthyActivitiesVo vo = (HealthyActivitiesVo) object;
		Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
		// "key1" tells the shared detail screen what kind of item "key2" carries;
		// HealthyNewsFragment uses the same keys with HEALTHY_NEWS.
		intent.putExtra("key1", HealthyNewsActivity.HEALTHY_ACTIVITIES);
		intent.putExtra("key2", vo);
		// The request is started on the activity, so result code 100 goes to the activity's
		// onActivityResult and not to this fragment's.
		getActivity().startActivityForResult(intent, 100);

		// After 500 ms the item's readCount is raised by one in memory and the list is redrawn, so
		// the row shows the new count without a reload. Posting on the row view runs this on the
		// UI thread.
		convertView.postDelayed(new Runnable() {
			@Override
			public void run() {
				vo.readCount++;
				getAdapter().notifyDataSetChanged();
			}
		}, 500);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull-down asks for a load that replaces the list instead of appending to it.
		loadData(false);
	}

	/**
	 * The remote method takes its arguments as a list, here holding one map. The map has the
	 * paging fields from the base class and the tag code as "atype". isLoadMore is passed to
	 * getData so it can tell an appended page from a fresh load.
	 */
	public void loadData(boolean isLoadMore) {
		List<Object> parameters = new ArrayList<>();
		HashMap<String, Object> params = new HashMap<>();
		params.put("pageNo", mPage);
		params.put("pageSize", mPageCount);
		params.put("atype", tagCode);
		parameters.add(params);
		getData(HealthyActivitiesVo.class, "*.jsonRequest", "pcn.pcnHealthActivitiesService", "getPcnHealthActivitiesList", parameters, 2
				, isLoadMore);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// mHasNext comes from the base class. When it is false no request is sent: a "no more"
		// toast is shown and the pull-up spinner is stopped by hand, because no load will finish
		// to stop it.
		if (mHasNext) {
			loadData(true);
		} else {
			showToast("没有更多了");
			getRecyclerView().onRefreshComplete();
		}
	}

}

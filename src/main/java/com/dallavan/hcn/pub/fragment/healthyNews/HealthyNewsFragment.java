/*
 * Shows a paged list of health news filtered by a category code and follows the same flow as the
 * activities list. newInstance stores the code, initUI reads it, and loadData sends it to a remote
 * news service. A tap opens the shared detail screen with the news type. getTagCode returns the
 * code to callers.
 */
package com.dallavan.hcn.pub.fragment.healthyNews;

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
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康资讯
 */
public class HealthyNewsFragment extends MyBaseRecycleFragment<HealthyNewsVo> {

	/**
	 * Sent as "category" on each page request; it is "" when the argument is missing.
	 */
	private String tagCode;

	/**
	 * Returns null until initUI has run, since the field is only set there.
	 */
	public String getTagCode() {
		return tagCode;
	}

	/**
	 * initUI depends on the "key1" argument this factory sets, so create instances through it.
	 */
	public static HealthyNewsFragment newInstance(String tagCode) {
		HealthyNewsFragment fragment = new HealthyNewsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key1", tagCode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initUI() {
		tagCode = getArguments().getString("key1", "");
		GONE($(R.id.title_bar_layout));
		setAutoLoadMore();
		setDividerShow();
	}

	@Override
	public BaseRecyclerFragment setDividerShow() {
		// This is the same divider as the activities list: a 15 dp left inset converted to pixels,
		// size 1, grey stroke color.
		RecyclerDivider mDivider = new RecyclerDivider();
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
	protected BaseAdapter<HealthyNewsVo> initAdapter() {
		return new BaseAdapter<HealthyNewsVo>(mContext) {
			@Override
			public int getLayoutId() {
				return R.layout.item_healthy_news;
			}

			// The image comes from listpic and the author slot shows source. The date view is
			// filled only when created is non-empty, and the value used there is issuanceTime cut
			// from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd".
			@Override
			public void bindView(View convertView, final int position, final HealthyNewsVo bean) {
				((NetImageView) ViewHolder.get(convertView, R.id.img)).resize(180, 120).loadWithRounded("https://app.example/hcn-web/upload/" + bean.listpic, R.drawable
						.pic_default, 2);
				setText(convertView, R.id.title, bean.title);
				// News rows put blank text in the read-count slot of the shared row layout.
				setText(convertView, R.id.views, "   ");
				if (!TextUtils.isEmpty(bean.created)) {
					setText(convertView, R.id.date, DateFormatUtils.formatDateStr(bean.issuanceTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				}
				setText(convertView, R.id.author, bean.source);
				setOnClick(convertView, bean, position);
			}
		};
	}

	@Override
	public void onListItemPartClick(View convertView, Object object, int position) {
		final HealthyNewsVo vo = (HealthyNewsVo) object;
		Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
		// HEALTHY_NEWS under "key1" tells the shared detail screen that "key2" holds a
		// HealthyNewsVo.
		intent.putExtra("key1", HealthyNewsActivity.HEALTHY_NEWS);
		intent.putExtra("key2", vo);
		getActivity().startActivityForResult(intent, 100);

		// After 500 ms, readCount is raised in memory and the list is redrawn, with no refetch.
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
		loadData(false);
	}

	/**
	 * The request is built the same way as in the activities list, but the filter key is
	 * "category" and the service method is different.
	 */
	public void loadData(boolean isLoadMore) {
		List<Object> parameters = new ArrayList<>();
		HashMap<String, Object> params = new HashMap<>();
		params.put("pageNo", mPage);
		params.put("pageSize", mPageCount);
		params.put("category", tagCode);
		parameters.add(params);
		getData(HealthyNewsVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "getPcnHealthNewsListForApp", parameters, 2, isLoadMore);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData(true);
	}

}

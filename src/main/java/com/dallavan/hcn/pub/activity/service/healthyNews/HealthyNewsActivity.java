/*
 * Shows health news or health activities as tabs, one tab per tag fetched from the server. The
 * "key1" extra picks the mode, and anything other than HEALTHY_NEWS gives activities. onCreate
 * builds the tab strip and pager, then GetDataTask fetches the tag list for that mode in the
 * background. On the UI thread, initTags puts a fixed first tag in front, drops disabled tags and
 * builds one fragment per kept tag. tagVos and fragments are filled together and share the same
 * index, which the adapter's titles depend on. When a news detail returns with request code 100,
 * the matching news tabs reload.
 */
package com.dallavan.hcn.pub.activity.service.healthyNews;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.fragment.healthyActivities.HealthyActivitiesFragment;
import com.dallavan.hcn.pub.fragment.healthyNews.HealthyNewsFragment;
import com.dallavan.hcn.pub.model.TagVo;

import java.util.ArrayList;
import java.util.List;

public class HealthyNewsActivity extends BaseActivity{
	public static final int HEALTHY_NEWS = 701;
	public static final int HEALTHY_ACTIVITIES = 702;
	private TabAdapter adapter;
	GetDataTask dataTask;
	List<Fragment> fragments;
	List<TagVo> tagVos;
	private TabLayout tab;
	private ViewPager viewpager;
	int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_news);
		type = getIntent().getIntExtra("key1", HEALTHY_NEWS);
		initUI();
		dataTask = new GetDataTask();
		dataTask.execute();
	}
	
	private void initUI() {
		addActionBar(type == HEALTHY_NEWS ? "健康资讯" : "健康活动");
		tab = (TabLayout) findViewById(R.id.tab);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tab.setupWithViewPager(viewpager);
		fragments = new ArrayList<>();
	}
	
	@Override
	public void findView() {
	}
	
	private void initTags(List<TagVo> tags){
		//首个标签固定为“最新”或“全部”
		if (type == HEALTHY_NEWS){
			TagVo all = new TagVo("0", 0, "最新", "hcn.zhongshan", "healthNewsType", -1);
			tags.add(0, all);
		} else {
			TagVo all = new TagVo("0", 0, "全部", "hcn.zhongshan", "healthActivitType", -1);
			tags.add(0, all);
		}
		tagVos = new ArrayList<>();
		for (TagVo tagVo : tags) {
			LogCat.w(tagVo.toString());
			// A tag is skipped by adding it to neither list, so tagVos stays index-aligned with
			// fragments for getPageTitle.
			if (tagVo.isEnable == 0) continue;
			tagVos.add(tagVo);
			if (type == HEALTHY_NEWS){
				fragments.add(HealthyNewsFragment.newInstance(tagVo.tagCode));
			} else {
				fragments.add(HealthyActivitiesFragment.newInstance(tagVo.tagCode));
			}
		}
		adapter = new TabAdapter(getSupportFragmentManager(), fragments);
		int size = fragments.size();
		// With a single tab, the tab strip is hidden and a plain header shows that tag's name. Up
		// to six tabs share the width, and seven or more scroll.
		if (size == 1){
			GONE(tab);
			VISIBLE($(R.id.default_tab));
			setText(R.id.top, tagVos.get(0).tagName);
		} else if (size <= 6){
			tab.setTabMode(TabLayout.MODE_FIXED);
		} else {
			tab.setTabMode(TabLayout.MODE_SCROLLABLE);
		}
		// Setting the limit to the page count keeps every page's fragment alive, so
		// onActivityResult can reload any tab.
		viewpager.setOffscreenPageLimit(fragments.size());
		viewpager.setAdapter(adapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(dataTask);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 reads the returned category from the result's "key1" extra.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK){
			String catogory = data.getStringExtra("key1");
			for (int i=0; i < fragments.size(); i++) {
				Fragment fragment = fragments.get(i);
				if (fragment instanceof HealthyNewsFragment){
					// The first tab is always reloaded, and any other tab only when its tag code
					// equals the returned category. For example, with category "5" and tabs "0",
					// "3", "5", tabs 0 and 2 reload. Only HealthyNewsFragment tabs are touched.
					if (i != 0 && !((HealthyNewsFragment) fragment).getTagCode().equals(catogory)) continue;
					((HealthyNewsFragment) fragment).loadData(false);
				}
			}
		}
	}

	/**
	 * Serves the shared fragment list to the pager. Page titles come from the outer tagVos, which
	 * relies on the two lists staying index-aligned.
	 */
	public class TabAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return tagVos.get(position).tagName;
		}
	}

	private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<TagVo>>>{
		@Override
		protected ResultModel<ArrayList<TagVo>> doInBackground(Object... params) {
			List<Object> list = new ArrayList<>();
			list.add(type == HEALTHY_NEWS ? "healthNewsType" : "healthActivitType");
			// Calls findList on the tag service with one argument, the tag type string for the
			// current mode.
			return HttpApi2.parserArray(TagVo.class, "*.jsonRequest", "pcn.pcnTagsService", "findList",
					list);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<TagVo>> result) {
			closeLoadingDialog();
			// A null result, a status other than 1, or an empty list all fall back to an empty
			// server list. initTags still runs, with only the fixed first tag as input.
			if (result == null || result.statue != 1 || result.list == null || result.list.size() <= 0) {
				initTags(new ArrayList<TagVo>());
				return;
			}
			initTags(result.list);
		}
	}
}

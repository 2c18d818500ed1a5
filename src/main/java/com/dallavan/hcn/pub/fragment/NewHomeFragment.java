/*
 * Builds and drives the app's home screen: a banner carousel, rows of feature tiles, today's
 * appointment rows, a paged news list, an unread-message badge pair and a one-time guide overlay
 * chain. Remote data comes from AsyncTask subclasses (plus one raw thread) that call HttpApi or
 * HttpApi2 in the background and update views in their onPostExecute. A broadcast receiver
 * registered in onAttach and unregistered in onDestroy turns app-wide events into re-queries of
 * the same tasks. onActivityCreated must run findView before anything that touches views, and
 * createTopAppView1 must fill layTopOne before the guide chain reads its children by index. Shared
 * state includes bannerList, which stays bound to the carousel; mNewsPage, the news paging cursor;
 * and applyInfoVo with getSignState, which pick the family-doctor tile's target.
 */
package com.dallavan.hcn.pub.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerDivider;
import com.ralvomex.xlibs.widget.md.MaterialRelativeLayout;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BadgeView;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.model.ApplyInfoVo;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.AppointSearchActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity;
import com.dallavan.hcn.pub.activity.app.smart.HalfDoctorH5Ac5;
import com.dallavan.hcn.pub.activity.message.MassageListActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyListActivity;
import com.dallavan.hcn.pub.activity.service.SymptomActivity;
import com.dallavan.hcn.pub.activity.service.body.BodyTestMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.activity.webview.WebActivity;
import com.dallavan.hcn.pub.adapter.HealthyNewsAdapterV2;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointTodyListVo;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsBean;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsDataBean;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.mvvm.activity.doctorservice.DoctorServiceActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.NetworkImageHolderView;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;
import com.dallavan.hcn.pub.view.guide.component.AppointComponent;
import com.dallavan.hcn.pub.view.guide.component.CardComponent;
import com.dallavan.hcn.pub.view.guide.component.HomeKnowComponent;
import com.dallavan.hcn.pub.view.guide.component.RecordComponent;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.StandardValueUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import zzj.library.PermissionRequest;

/**
 * Implements OnClickListener for the mother-and-child entry and the two scan icons; onClick tells
 * them apart by view id, while the other views get their own anonymous listeners.
 */
public class NewHomeFragment extends BaseFragment implements OnClickListener{
	/**
	 * Stays false until a GetApplyInfoTask has finished, whatever its result; until then the
	 * family-doctor tile always opens resident selection.
	 */
	boolean getSignState;
	/**
	 * The same list instance is handed to the carousel in initBanner, so updates must clear and
	 * refill it in place and then call notifyDataSetChanged; assigning a new list would leave the
	 * carousel showing the old one.
	 */
	ArrayList<BannerVo> bannerList = new ArrayList<BannerVo>();
	private ConvenientBanner convenientBanner;//顶部广告栏控件
	private RecyclerView listView;
	private HealthyNewsAdapterV2 newsAdapter;
	/**
	 * News paging cursor: reset to 1 by a refresh load and incremented by each load-more, inside
	 * GetHeathyNewsTask.doInBackground.
	 */
	private int mNewsPage;
	private GetHeathyNewsTask heathyNewsTask;
	private GetTodayAppointTask getTodayAppointTask;
	GetBannerListTask getBannerListTask;
	private GetDataTask getDataTask;
	private TextView moreNews;
	LayoutInflater mLayoutInflater;
	CollapsingToolbarLayout collapsingToolbar;
	private CoordinatorLayout mCoordinatorLayout;
	private AppBarLayout mAppBarLayout;
	SwipeRefreshLayout swipeRefreshLayout;
	NestedScrollView scrollView;
	private ImageView mScan1;
	private ImageView mScan2;
	private View mToolbar1;
	private View mToolbar2;

	/**
	 * layTopOne takes the three wide tiles, each a third of the screen width; layTopTow,
	 * layTopTowS and layTopTowT take quarter-width tiles.
	 */
	private LinearLineWrapLayout layTopOne, layTopTow, layTopTowS, layTopTowT,layTopTowF,layTopTowFf;

	private LinearLayout ll_appoint_tody;
	private ImageView home_massage1,home_mesage2;
	private TextView tv_search1,tv_search2;
	BadgeView numText1,numText2;
	private Toolbar mToolBar;
	MaterialRelativeLayout mrlmotherandchildhandbook;
	/**
	 * Replaced only when the sign-info query returns a status outside its excluded set, so an
	 * excluded status leaves the value from the previous successful query in place.
	 */
	ApplyInfoVo applyInfoVo;
	private GetApplyInfoTask getApplyInfoTask;
	private GetHafTask mGetHafTask;
	GetHealthyDataTask getHealthyDataTask;
	/**
	 * Reacts only to the actions added to the filter in onAttach; registered actions with no
	 * branch here are received and ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("com.dallavan.mhealthp.app.report.read")) {

			} else if(arg1.getAction().equals("aijk_login_success")){//登录成功
				// Each of the aijk_* login outcome actions only shows a short toast and refreshes
				// nothing.
				Toast.makeText(baseContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(arg1.getAction().equals("aijk_login_failed")){//登录失败
				Toast.makeText(baseContext, "登录失败", Toast.LENGTH_SHORT).show();
			}else if(arg1.getAction().equals("aijk_params_incomplete")){//信息不全
				Toast.makeText(baseContext, "信息不全", Toast.LENGTH_SHORT).show();
			}else if(arg1.getAction().equals("aijk_login_cancel")){//取消登录
				Toast.makeText(baseContext, "已取消登录", Toast.LENGTH_SHORT).show();
			}else if (arg1.getAction().equals("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel")) {//更新最新预约
				// Cancels the running appointment query first, so that only the new task's result
				// clears and refills the appointment rows.
				AsyncTaskUtil.cancelTask(getTodayAppointTask);
				// Appointments are only queried for a user with a non-empty mpiId; without one the
				// old task is cancelled and nothing replaces it.
				if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
					getTodayAppointTask = new GetTodayAppointTask();
					getTodayAppointTask.execute();
				}
				return;
			} else if (arg1.getAction().equals("com.dallavan.hcn.pub.fragment.gettodayappointtask.success")) {//更新最新预约

				// Schedules a re-query 5000 ms later through handler; every success broadcast adds
				// another delayed message, and each one cancels and restarts the task.
				handler.sendMessageDelayed(handler.obtainMessage(), 5000);

			} else if(arg1.getAction().equals("com.dallavan.mhealthp.sign.signcomplete")){//签约成功
				// Re-reads the sign state; GetApplyInfoTask.onPostExecute then rebuilds layTopOne
				// so the family-doctor tile points to the right screen.
				getApplyInfoTask = new GetApplyInfoTask();
				getApplyInfoTask.execute();
			}else if(arg1.getAction().equals("com.dallavan.mhealthp.news.praised")) {
				// The position extra defaults to 0; the count is bumped in the adapter's list
				// only, and the row shows it the next time it is bound.
				int position = arg1.getIntExtra("position", 0);
				newsAdapter.getList().get(position).praiseCount++;
			}else if (arg1.getAction().equals("com.dallavan.mhealthp.message.homecount")) {
				// A missing extra gives 0, which hides both badges in setMessageNum.
				int messageCount = arg1.getIntExtra("message_count", 0);
				setMessageNum(messageCount);
			}else if(arg1.getAction().equals("com.dallavan.mhealthp.sign.cancel")){//签约申请被取消
				getApplyInfoTask = new GetApplyInfoTask();
				getApplyInfoTask.execute();
			}else if (arg1.getAction().equals("com.dallavan.mhealthp.push.message")) {//有通知
				// A push notification triggers a fresh count of unread notifications for the
				// badges.
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		}
	};
	/**
	 * Every message is handled the same way, whatever its contents: cancel any running appointment
	 * query and start a new one if a user with an mpiId exists. Used for the delayed refresh after
	 * a success broadcast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AsyncTaskUtil.cancelTask(getTodayAppointTask);
			if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
				getTodayAppointTask = new GetTodayAppointTask();
				getTodayAppointTask.execute();
			}
		}
	};

	/**
	 * Registers the receiver with AppApplication.BROADCAST_PERMISSION, so the system delivers only
	 * broadcasts from senders that hold that permission. The receiver stays registered until
	 * onDestroy.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.mhealthp.home.activity_myinfo");
		intentFilter.addAction("com.dallavan.mhealthp.home.record");
		intentFilter.addAction("com.dallavan.mhealthp.home.update");
		intentFilter.addAction("com.dallavan.mhealthp.app.report.read");
		intentFilter.addAction("action_banner_home");
		intentFilter.addAction("com.dallavan.mhealthp.my.card.applycard.cardInfo");
		intentFilter.addAction("aijk_login_success");
		intentFilter.addAction("aijk_params_incomplete");
		intentFilter.addAction("aijk_login_failed");
		intentFilter.addAction("aijk_login_cancel");
		intentFilter.addAction("com.dallavan.mhealthp.message.homecount");
		intentFilter.addAction("com.dallavan.hcn.pub.fragment.gettodayappointtask.success");
		intentFilter.addAction("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel");
		intentFilter.addAction("com.dallavan.mhealthp.sign.signcomplete");
		intentFilter.addAction("com.dallavan.mhealthp.news.praised");
		intentFilter.addAction("com.dallavan.mhealthp.sign.cancel");
		intentFilter.addAction("com.dallavan.mhealthp.push.message");
		getActivity().registerReceiver(broadcastReceiver, intentFilter, AppApplication.BROADCAST_PERMISSION, null);
	}

	/**
	 * Kept as fields so that each transparent step's onDismiss can close the highlighted step
	 * shown beneath it.
	 */
	public Guide familyGuide, appointGuide, danganGuide, payGuide,knowGuide1,knowGuide2,knowGuide3,knowGuide4;

	/**
	 * Starts the first-run guide. Each highlight step (alpha 150) is immediately covered by a
	 * transparent step (alpha 0) on layTopTow, and dismissing that top step closes the highlight
	 * and opens the next one. The order is family doctor, appointment, health record. The last
	 * dismissal stores the flag that onActivityCreated checks.
	 */
	public void showFamilyGuideView() {
		GuideBuilder builder = new GuideBuilder();
		// Child index 0 is the family-doctor tile; this needs createTopAppView1 to have added the
		// tiles, and createTopAppView2 re-adds them in the same order, so indices 0, 1 and 2 stay
		// valid.
		builder.setTargetView(layTopOne.getChildAt(0))
				.setAlpha(150)
				.setHighTargetGraphStyle(0)
				.setOverlayTarget(false)
				.setOutsideTouchable(false);
		builder.addComponent(new CardComponent());
		familyGuide = builder.createGuide();
		familyGuide.setShouldCheckLocInWindow(true);
		familyGuide.show(getActivity());

		showKnow1();
	}

	/**
	 * First transparent layer; its dismissal ends the family step and moves the chain to the
	 * appointment highlight.
	 */
	public void showKnow1() {
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(layTopTow)
				.setAlpha(0)
				.setHighTargetGraphStyle(0)
				.setOverlayTarget(false)
				.setOutsideTouchable(false);
		builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {
			}

			@Override
			public void onDismiss() {
				if (familyGuide != null){
					familyGuide.dismiss();
				}
				showAppointGuideView();
			}
		});
		builder.addComponent(new HomeKnowComponent());
		knowGuide1 = builder.createGuide();
		knowGuide1.setShouldCheckLocInWindow(true);
		knowGuide1.show(getActivity());
	}

	/**
	 * Highlights child 1 of layTopOne, the appointment tile, then stacks the second transparent
	 * layer above it.
	 */
	public void showAppointGuideView() {
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(layTopOne.getChildAt(1))
				.setAlpha(150)
				.setHighTargetGraphStyle(0)
				.setOverlayTarget(false)
				.setOutsideTouchable(false);
		builder.addComponent(new AppointComponent());
		appointGuide = builder.createGuide();
		appointGuide.setShouldCheckLocInWindow(true);
		appointGuide.show(getActivity());

		showKnow2();
	}

	/**
	 * Second transparent layer; its dismissal closes the appointment highlight and moves to the
	 * health-record step.
	 */
	public void showKnow2() {
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(layTopTow)
				.setAlpha(0)
				.setHighTargetGraphStyle(0)
				.setOverlayTarget(false)
				.setOutsideTouchable(false);
		builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {
			}

			@Override
			public void onDismiss() {
				if (appointGuide != null){
					appointGuide.dismiss();
				}
				showDanganGuideView();
			}
		});
		builder.addComponent(new HomeKnowComponent());
		knowGuide2 = builder.createGuide();
		knowGuide2.setShouldCheckLocInWindow(true);
		knowGuide2.show(getActivity());
	}
	/**
	 * Final transparent layer; its dismissal ends the chain instead of opening another step.
	 */
	public void showKnow3() {
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(layTopTow)
				.setAlpha(0)
				.setHighTargetGraphStyle(0)
				.setOverlayTarget(false)
				.setOutsideTouchable(false);
		builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {
			}

			@Override
			public void onDismiss() {
				if (danganGuide != null){
					danganGuide.dismiss();
				}
				// Persisting "1" under guide_home stops onActivityCreated from showing the guide
				// again; dismissing an earlier step never writes it, so the chain restarts next
				// time.
				TPreferences.getInstance().setStringData("guide_home","1");
			}
		});
		builder.addComponent(new HomeKnowComponent());
		knowGuide3 = builder.createGuide();
		knowGuide3.setShouldCheckLocInWindow(true);
		knowGuide3.show(getActivity());
	}
	/**
	 * Highlights child 2, the health-record tile, then shows the last transparent layer that
	 * finishes the chain.
	 */
	public void showDanganGuideView() {
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(layTopOne.getChildAt(2))
				.setAlpha(150)
				.setHighTargetGraphStyle(0)
				.setOverlayTarget(false)
				.setOutsideTouchable(false);
		builder.addComponent(new RecordComponent());
		danganGuide = builder.createGuide();
		danganGuide.setShouldCheckLocInWindow(true);
		danganGuide.show(getActivity());

		showKnow3();

	}

	/**
	 * Loads appointments and news the first time the fragment becomes the shown tab; isLoaded
	 * keeps later calls from reloading.
	 */
	@Override
	public void startHint() {
		if (!isLoaded) {
			initData();
			isLoaded = true;
		}
	}

	@Override
	public void endHint() {
	}
	/**
	 * Auto-turning restarts every time the fragment resumes, even when only the default single
	 * page is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//开始自动翻页
		convenientBanner.startTurning(5000);
	}
	@Override
	public void onPause() {
		super.onPause();
		//停止翻页
		convenientBanner.stopTurning();
	}
	/**
	 * Only inflates the layout; view lookup and data loading wait for onActivityCreated, when
	 * mainView is set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_home_new, container, false);
		return mainView;
	}
	/**
	 * Order matters: views are looked up first, the carousel is configured before the cached or
	 * default pages fill it, and the tiles are added before the guide listener can read them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// createAppView and createAppView2 inflate with this inflater, so it must be set before
		// createTopAppView1 runs.
		mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		getBannerListTask = new GetBannerListTask();
		getBannerListTask.execute();
		// Fetches the splash-screen banners on a separate thread; its result is only cached and
		// does not touch this screen.
		getLoadingBananer();//加载启动页面的广告
		// Hides both badges until a real count arrives.
		setMessageNum(0);
		// Without a network the first load is skipped silently; startHint or a pull-to-refresh can
		// load later.
		if (CommonUtil.isNetworkAvailableWithNoToast(baseContext)) {
			initData();
		}
		initBanner();
		showLocalBanner();
		createTopAppView1();
		setClick();

		// The guide is shown unless guide_home holds exactly "1", so an empty or missing flag also
		// triggers it.
		if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("guide_home")) || !"1".equals(TPreferences.getInstance().getStringData("guide_home"))){
			// Waits for the first global layout so the target tiles have real on-screen positions.
			// The listener removes itself, so the guide starts only once;
			// removeOnGlobalLayoutListener needs API 16 (JELLY_BEAN), and older releases use the
			// deprecated name.
			getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					showFamilyGuideView();
				}
			});
		}

	}

	/**
	 * A refresh load: passing false makes GetHeathyNewsTask reset to page 1 and replace the list
	 * instead of appending.
	 */
	private void initData() {
		if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
			getTodayAppointTask = new GetTodayAppointTask();
			getTodayAppointTask.execute();
		}
		heathyNewsTask = new GetHeathyNewsTask();
		heathyNewsTask.execute(false);
	}

	/**
	 * Looks up every view and installs the scroll, load-more and toolbar-fade listeners;
	 * everything else in the fragment assumes these fields are set.
	 */
	public void findView() {
		mCoordinatorLayout = (CoordinatorLayout) mainView.findViewById(R.id.mCoordinatorLayout);
		ll_appoint_tody = (LinearLayout) mainView.findViewById(R.id.ll_appoint_tody);
		mAppBarLayout = (AppBarLayout) mainView.findViewById(R.id.appBarLayout);
		convenientBanner = (ConvenientBanner) mainView.findViewById(R.id.convenientBanner);
		swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);
		scrollView = (NestedScrollView) mainView.findViewById(R.id.scrollView);
		mToolBar = (Toolbar) mainView.findViewById(R.id.toolbar);
		mToolbar1 = mainView.findViewById(R.id.toolbar1);
		mToolbar2 = mainView.findViewById(R.id.toolbar2);
		numText1 = (BadgeView) mainView.findViewById(R.id.cv_message1);
		numText2 = (BadgeView) mainView.findViewById(R.id.cv_message2);
		mrlmotherandchildhandbook = (MaterialRelativeLayout) mainView
				.findViewById(R.id.mrl_mother_and_child_handbook);
		mrlmotherandchildhandbook.setOnClickListener(this);
		addClickEffect(numText1);
		addClickEffect(numText2);

		mScan1 = (ImageView) mainView.findViewById(R.id.scan1);
		mScan2 = (ImageView) mainView.findViewById(R.id.scan2);
		mScan1.setOnClickListener(this);
		mScan2.setOnClickListener(this);
		addClickEffect(mScan1);
		addClickEffect(mScan2);
		tv_search1 = (TextView) mainView.findViewById(R.id.tv_search1);
		tv_search2 = (TextView) mainView.findViewById(R.id.tv_search2);
		addClickEffect(tv_search1);
		addClickEffect(tv_search2);
		home_massage1 = (ImageView) mainView.findViewById(R.id.home_massage1);
		home_mesage2 = (ImageView) mainView.findViewById(R.id.home_mesage2);

		layTopOne = (LinearLineWrapLayout) mainView.findViewById(R.id.layTopOne);
		layTopTow = (LinearLineWrapLayout) mainView.findViewById(R.id.layTopTow);
		layTopTowS = (LinearLineWrapLayout) mainView.findViewById(R.id.layTopTowS);
		layTopTowT = (LinearLineWrapLayout) mainView.findViewById(R.id.layTopTowT);
		layTopTowF = (LinearLineWrapLayout) mainView.findViewById(R.id.layTopTowF);
		layTopTowFf = (LinearLineWrapLayout) mainView.findViewById(R.id.layTopTowFf);

		moreNews = (TextView) mainView.findViewById(R.id.index_more_news);
		addClickEffect(moreNews);

		// Nested scrolling is turned off so the news list grows inside the NestedScrollView and
		// scrolls with the page instead of on its own.
		listView = (RecyclerView) $(R.id.healthy_news);
		listView.setLayoutManager(new LinearLayoutManager(mContext));
		listView.setHasFixedSize(true);
		listView.addItemDecoration(new RecyclerDivider());
		listView.setNestedScrollingEnabled(false);
		newsAdapter = new HealthyNewsAdapterV2(getActivity());
		listView.setAdapter(newsAdapter);

		// Pull-to-refresh is only enabled while the page is scrolled to the very top, so scrolling
		// back up mid-page does not start a refresh.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
			}
		});

		// Infinite scroll: when the page cannot scroll further down, no end marker is shown and no
		// load is running, the loading view is shown and the next page is requested. The visible
		// loading view works as the lock against repeated requests, and GetHeathyNewsTask hides it
		// again when it finishes.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				boolean isLoadBottom;
				if (!ViewCompat.canScrollVertically(v, 1)){
					isLoadBottom = true;
				}else {
					isLoadBottom = false;
				}
				boolean isLoadDone = $(R.id.healthy_news_done).getVisibility() == View.VISIBLE;
				boolean isLoadingFlag = $(R.id.healthy_news_loading).getVisibility() == View.VISIBLE;
				if (isLoadBottom && !isLoadDone && !isLoadingFlag){
					VISIBLE($(R.id.healthy_news_loading));
					// executeParallel runs the load on the thread pool instead of queueing it
					// behind tasks started with execute on the serial executor.
					AsyncTaskCompat.executeParallel(new GetHeathyNewsTask(), true);
				}
			}
		});

		// Cross-fades two toolbar icon sets as the app bar collapses. At offset 0 toolbar1 is
		// fully opaque; when fully collapsed toolbar2 is. In between, alpha is 255 minus the
		// offset magnitude: an offset of -100 gives toolbar1 alpha 155. Past 255 px toolbar2 is
		// shown with an alpha equal to the offset magnitude.
		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if (verticalOffset == 0) {
					mToolbar1.setVisibility(View.VISIBLE);
					mToolbar2.setVisibility(View.GONE);
					setToolbar1Alpha(0xFF);
				} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
					mToolbar1.setVisibility(View.GONE);
					mToolbar2.setVisibility(View.VISIBLE);
					setToolbar2Alpha(0xFF);
				} else {
					int alpha = 0xFF - Math.abs(verticalOffset);
					if (alpha < 0) {
						Log.e("alpha", "" + alpha);
						mToolbar1.setVisibility(View.GONE);
						mToolbar2.setVisibility(View.VISIBLE);
						setToolbar2Alpha(Math.abs(verticalOffset));
					} else {
						mToolbar1.setVisibility(View.VISIBLE);
						mToolbar2.setVisibility(View.GONE);
						setToolbar1Alpha(alpha);
					}
				}
			}
		});
	}

	/**
	 * Attaches the remaining listeners; it runs after findView because every view it touches is
	 * looked up there.
	 */
	private void setClick() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh reloads news and appointments through initData, then sign info and
				// unread counts through handleUserData; GetHeathyNewsTask stops the spinner when
				// it finishes.
				if (swipeRefreshLayout.isRefreshing()) {
					initData();

					handleUserData();
				}
			}
		});
		moreNews.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(baseContext, HealthyNewsActivity.class));
			}
		});
		// Opens the tapped article with request code 100, logs an analytics event, and 500 ms
		// later bumps the item's local read count and rebinds its row.
		newsAdapter.setItemClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object obj, int state) {
				MobclickAgent.onEvent(mContext,"kHealthInfoJMKey");
				final HealthyNewsVo item = (HealthyNewsVo) obj;
				Intent intent = new Intent(baseContext,HealthyNewsDetailActivity.class);
				intent.putExtra("key1", HealthyNewsActivity.HEALTHY_NEWS);
				intent.putExtra("key2", item);
				intent.putExtra("key3", true);
				// The listener's state argument is the row position; the delayed notifyItemChanged
				// uses it too.
				intent.putExtra("position", state);
				startActivityForResult(intent, 100);
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						item.readCount++;
						newsAdapter.notifyItemChanged(state);
					}
				}, 500);
			}
		});
		home_massage1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the message list needs a logged-in user; isLogin decides and the click
				// ends there if it fails.
				if (!isLogin(v))
					return;
				Intent intent = new Intent(baseContext, MassageListActivity.class);
				startActivity(intent);
			}
		});

		home_mesage2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin(v))
					return;
				Intent intent = new Intent(baseContext, MassageListActivity.class);
				startActivity(intent);
			}
		});

		// Both search boxes, one in each toolbar set, open the same appointment search screen.
		tv_search1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, AppointSearchActivity.class);
				startActivity(intent);
			}
		});
		tv_search2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, AppointSearchActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Reloads the user-specific data: today's appointments (only with an mpiId), the sign state
	 * that rebuilds the first tile row, and the unread notification count.
	 */
	@Override
	public void handleUserData() {
		if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
			getTodayAppointTask = new GetTodayAppointTask();
			getTodayAppointTask.execute();
		}
		getApplyInfoTask = new GetApplyInfoTask();
		getApplyInfoTask.execute();
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}
	/**
	 * PermissionRequest dispatches the result to the methods annotated with the matching request
	 * code, here 12 for the camera.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * Runs once camera permission is granted; the cast assumes the host activity is
	 * MainTabActivity.
	 */
	@PermissionGranted(12)
	public void permissiongranted(){
		((MainTabActivity) getActivity()).scanLogin();
	}

	@PermissionDenied(12)
	public void permissiondenied(){
		((MainTabActivity) getActivity()).showPermissionRequest("相机");
	}
	/**
	 * Changes only the icon drawables' alpha (0 to 255); the toolbar view itself stays fully
	 * visible.
	 */
	public void setToolbar1Alpha(int alpha) {
		mScan1.getDrawable().setAlpha(alpha);
		home_massage1.getDrawable().setAlpha(alpha);
	}

	public void setToolbar2Alpha(int alpha) {
		mScan2.getDrawable().setAlpha(alpha);
		home_mesage2.getDrawable().setAlpha(alpha);
	}

	/**
	 * 初始化广告栏
	 */
	private void initBanner() {
		//重新设置广告栏宽高
		ViewGroup.LayoutParams lp = convenientBanner.getLayoutParams();
		// The carousel fills the screen width at a 2:1 ratio; a 1080 px wide screen gives a 540 px
		// tall banner.
		lp.width = AppApplication.getWidthPixels();
		lp.height = lp.width / 2;
		// The pages are bound to the bannerList field here, so all later updates work on that same
		// list.
		convenientBanner.setLayoutParams(lp);
		//设置数据
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, bannerList)
				.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
		.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
			}
		});
	}

	/**
	 * Falls back to a single bundled image and stops turning, since there is only one page.
	 */
	private void showDefaultBanner() {
		//设置数据
		bannerList.clear();
		BannerVo mBannerVo = new BannerVo();
		mBannerVo.resId = R.drawable.banner3;
		bannerList.add(mBannerVo);
		convenientBanner.notifyDataSetChanged();
		convenientBanner.stopTurning();
	}

	/**
	 * Fills the carousel from the banners cached in the application by an earlier
	 * GetBannerListTask. With no cache it falls back to the default image, and a later successful
	 * fetch replaces it.
	 */
	private void showLocalBanner() {
		// This local list shadows the field; only the field is bound to the carousel, so its
		// contents are copied in.
		ArrayList<BannerVo> bannerList = application.getBannerList();
		if (bannerList == null
				|| bannerList.isEmpty()) {
			showDefaultBanner();
		} else {
			this.bannerList.clear();
			this.bannerList.addAll(bannerList);
			convenientBanner.notifyDataSetChanged();
			convenientBanner.startTurning(5000);
		}
	}

	/**
	 * Adds all tiles once: three wide ones in layTopOne and quarter-width ones in the other rows.
	 * On a 1080 px screen the widths are 360 and 270. It never clears the rows first, so a second
	 * call would duplicate every tile.
	 */
	void createTopAppView1() {

		int layWidth = AppApplication.getWidthPixels() / 3;
		int layWidths = AppApplication.getWidthPixels() / 4;
		Intent intentF;
		// The family-doctor tile opens the doctor service screen only when sign info has loaded
		// and its status is in the listed set; in every other case it opens resident selection. On
		// the first call getSignState is still false.
		if (getSignState && applyInfoVo != null) {
			// 已经签约
			if ("13".equals(applyInfoVo.getStatus() ) || "16".equals(applyInfoVo.getStatus() ) || "31".equals(applyInfoVo.getStatus() ) || "32".equals(applyInfoVo.getStatus() ) || "34".equals(applyInfoVo.getStatus() ) || "41".equals(applyInfoVo.getStatus() ) || "42".equals(applyInfoVo.getStatus() ) || "43".equals(applyInfoVo.getStatus() )) {
				intentF = new Intent(baseContext, DoctorServiceActivity.class);
				intentF.putExtra("mpiId",applyInfoVo.getMpiId());
			}else {
				//未签约
				intentF = new Intent(getActivity(), ChooseResidentActivity.class);
			}
		} else {
			//未签约
			intentF = new Intent(getActivity(), ChooseResidentActivity.class);
		}
		// Tile order in layTopOne fixes the guide's child indices: 0 family doctor, 1 appointment,
		// 2 health record.
		layTopOne.addView(createAppView("家庭医生", R.drawable.doc, intentF, layWidth));
		Intent intentS = new Intent(mContext, AppointByHosActivity.class);
		intentS.putExtra("type", AppApplication.isArea);
		layTopOne.addView(createAppView("预约挂号", R.drawable.guahao, intentS, layWidth));
		Intent intentJkda = new Intent(baseContext, MyFamilyListActivity.class);
		intentJkda.putExtra("flag", "jkda");
		layTopOne.addView(createAppView("健康档案", R.drawable.dangan, intentJkda, layWidth));

		layTopTow.addView(createAppView2("便捷寻医",R.drawable.icon_index_bjxy, new Intent(mContext, FindDoctorActivity.class), layWidths));
		layTopTow.addView(createAppView2("报告查询",R.drawable.bgcx,new Intent(baseContext, HistoryReportActivity.class),layWidths));
		// A null intent hands the click to createAppView2's title matching, which for this title
		// starts GetHafTask.
		layTopTow.addView(createAppView2("智能导诊",R.drawable.zndz,null, layWidths));

		layTopTowS.addView(createAppView2("公卫知识", R.drawable.gwzs, null,
				layWidths));
		layTopTowS.addView(createAppView2("健康知识", R.drawable.jiankangzs, null,
				layWidths));
		layTopTowS.addView(createAppView2("服务机构", R.drawable.fwjg, null, layWidths));
		layTopTowS.addView(createAppView2("接种点查询", R.drawable.jkzss, null,
				layWidths));


		layTopTowT.addView(createAppView2("中医辨体", R.drawable.zytz, new Intent(mContext, BodyTestMainActivity.class), layWidths));
		layTopTowT.addView(createAppView2("症状自查", R.drawable.zzzc, new Intent(mContext, SymptomActivity.class), layWidths));
		layTopTowT.addView(createAppView2("老年健康", R.drawable.zwjkgl, null, layWidths));
		layTopTowT.addView(createAppView2("妇幼健康", R.drawable.fuyou, null,layWidths));
	}

	/**
	 * Rebuilds only layTopOne after the sign state changes, clearing it first so the three tiles
	 * are not duplicated; the other rows stay as they are.
	 */
	void createTopAppView2() {
		int layWidth = AppApplication.getWidthPixels() / 3;

		layTopOne.removeAllViews();
		Intent intentF;
		if (getSignState && applyInfoVo != null) {
			// 已经签约
			if ("13".equals(applyInfoVo.getStatus() ) || "16".equals(applyInfoVo.getStatus() ) || "31".equals(applyInfoVo.getStatus() ) || "32".equals(applyInfoVo.getStatus() ) || "34".equals(applyInfoVo.getStatus() ) || "41".equals(applyInfoVo.getStatus() ) || "42".equals(applyInfoVo.getStatus() ) || "43".equals(applyInfoVo.getStatus() )) {
				intentF = new Intent(baseContext, DoctorServiceActivity.class);
				intentF.putExtra("mpiId",applyInfoVo.getMpiId());
			}else {
				//未签约
				intentF = new Intent(getActivity(), ChooseResidentActivity.class);
			}
		} else {
			//未签约
			intentF = new Intent(getActivity(), ChooseResidentActivity.class);
		}
		layTopOne.addView(createAppView("家庭医生", R.drawable.doc, intentF, layWidth));
		Intent intentS = new Intent(mContext, AppointByHosActivity.class);
		intentS.putExtra("type", AppApplication.isArea);

		layTopOne.addView(createAppView("预约挂号", R.drawable.guahao, intentS, layWidth));
		Intent intentJ = new Intent(baseContext, MyFamilyListActivity.class);
		intentJ.putExtra("flag", "jkda");
		layTopOne.addView(createAppView("健康档案", R.drawable.dangan, intentJ, layWidth));
	}

	/**
	 * Inflates a wide icon-only tile (its label is hidden) with the given width. A click with an
	 * intent opens it only when the user has an mpiId, otherwise the host activity shows its
	 * complete-your-info dialog; with no intent it shows an under-construction toast.
	 */
	View createAppView(String title, int icon, final Intent intent, int laywidth) {
		LinearLayout view = (LinearLayout) mLayoutInflater.inflate(
				R.layout.home_app_new, null);
		LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(laywidth, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		((TextView) view.findViewById(R.id.indexText)).setVisibility(View.GONE);
		((ImageView) view.findViewById(R.id.index)).setImageResource(icon);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (intent != null) {
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog(view);
					}else{
						startActivity(intent);
					}
				} else {
					Toast.makeText(application, "建设中...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		addClickEffect(view);
		return view;
	}

	/**
	 * Inflates a labelled quarter-width tile with 2 px margins; a 270 px slot gives a 255 px wide
	 * tile. A click uses the explicit intent when there is one, otherwise it dispatches on the
	 * title text.
	 */
	View createAppView2(final String title, int icon, final Intent intent, int laywidth) {
		LinearLayout view = (LinearLayout) mLayoutInflater.inflate(
				R.layout.home_app_new2, null);
		LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(laywidth-15, -17);
		layoutParams.setMargins(2,2,2,2);
		view.setLayoutParams(layoutParams);
		((TextView) view.findViewById(R.id.indexText)).setText(title);
		((ImageView) view.findViewById(R.id.index)).setImageResource(icon);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The explicit intent is checked before any title, so a tile built with an intent
				// always opens that intent, whatever its title.
				if (intent != null) {
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog(view);
					}else{
						startActivity(intent);
					}
				} else if(title.equals("智能导诊")){
					// This title needs a user with an mpiId; GetHafTask then asks the server for a
					// URL and opens it.
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog(view);
					}else{
						mGetHafTask = new GetHafTask();
						mGetHafTask.execute();
					}
				}else if (title.equals("在线支付") || title.equals("报告查询") || title.equals("排队叫号")|| title.equals("健康促进")) {
					Toast.makeText(application, "建设中...", Toast.LENGTH_SHORT)
							.show();
				} else {
					// This local Intent shadows the null parameter; titles with no branch below
					// build it and never start it, so the click does nothing.
					Intent intent = new Intent(baseContext, WebActivity.class);
					if (title.equals("公卫知识")) {
						intent.putExtra("title", "公卫知识");
						intent.putExtra("url", "http://wx.health-portal.example/wjw/page/basicHealthyProblemList");
						startActivity(intent);
					} else if (title.equals("老年健康")) {
						intent.putExtra("title", "老年健康");
						intent.putExtra("url", "http://wx.health-portal.example/wjw/page/oldHeath");
						startActivity(intent);
					} else if (title.equals("健康知识")) {
						intent.putExtra("title", "健康知识");
						intent.putExtra("url", "http://edu.health-portal.example");
						startActivity(intent);
					} else if (title.equals("服务机构")) {
						intent.putExtra("title", "服务机构");
						intent.putExtra("url", "http://wx.health-portal.example/wjw/page/basicHealthContent?title=%E5%90%B4%E4%B8%AD%E5%8C%BA%E9%A1%B9%E7%9B%AE%E6%9C%8D%E5%8A%A1%E6%9C%BA%E6%9E%84");
						startActivity(intent);
					} else if (title.equals("公卫155问")) {
						intent.putExtra("title", "公卫155问");
						intent.putExtra("url", "http://wx.health-portal.example/helper/115");
						startActivity(intent);
					} else if (title.equals("接种点查询")) {
						Intent intentV = new Intent(baseContext, VaccineAddressActivity.class);
						startActivity(intentV);
					}else if(title.equals("学生体检")){
						intent.putExtra("title", "学生体检");
						intent.putExtra("url", "http://wx.health-portal.example:8028/default.aspx");
						startActivity(intent);
					}else if(title.equals("妇幼健康")) {
						if(!hasCompleteInfo()){
							((MainTabActivity)getActivity()).showPerfectInfoDialog(view);
						}else{
							// Query values are passed through Uri.encode; this needs userInfoVo
							// and its certificate to be non-null, which hasCompleteInfo does not
							// check.
							String htmls =  "http://203.0.113.10:58080/FSFY/ABY_NEW/wx/S002/S002_2.html"
									+"?phone="+Uri.encode(AppApplication.userInfoVo.phoneNo)
									+"&sfzh="+Uri.encode(AppApplication.userInfoVo.certificate.certificateNo)
									+"&zsxm="+Uri.encode(AppApplication.userInfoVo.personName)
									+"&zcxm="+Uri.encode(AppApplication.userInfoVo.personName);

							intent = new Intent(baseContext, WebActivity.class);
							intent.putExtra("title", "妇幼健康");
							intent.putExtra("url",  htmls);
							startActivity(intent);
						}
					}else if(title.equals("健康体检")){
						if(!hasCompleteInfo()){
							((MainTabActivity)getActivity()).showPerfectInfoDialog(view);
						}else{
							intent.putExtra("title", "健康体检");
							// The report range runs from a fixed start date to today, formatted
							// yyyy-MM-dd with the device's default locale and time zone.
							intent.putExtra("url",  "http://203.0.113.10:8100/webapp/bhkInfoList.html"
									+"?Idc="+AppApplication.userInfoVo.certificate.certificateNo
									+"&Begindate=2010-01-01&Enddate="
									+new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
							startActivity(intent);
						}
					}
				}
			}
		});
		addClickEffect(view);
		return view;
	}
	/**
	 * True only when userInfoVo exists and has a non-empty mpiId; this is the check behind every
	 * complete-your-info dialog here.
	 */
	public boolean hasCompleteInfo(){
		return !(AppApplication.userInfoVo == null || AppApplication.userInfoVo == null || StringUtil.isEmpty(AppApplication.userInfoVo.mpiId));

	}
	/**
	 * Both scan icons share one path: an incomplete profile shows the info dialog, otherwise
	 * camera permission is requested and the annotated callbacks continue.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mrl_mother_and_child_handbook:{
				if(!hasCompleteInfo()){
					((MainTabActivity)getActivity()).showPerfectInfoDialog(v);
				}else{
					String htmls =  "http://203.0.113.10:58080/FSFY/ABY_NEW/wx/S002/S002_2.html"
							+"?phone="+Uri.encode(AppApplication.userInfoVo.phoneNo)
							+"&sfzh="+Uri.encode(AppApplication.userInfoVo.certificate.certificateNo)
							+"&zsxm="+Uri.encode(AppApplication.userInfoVo.personName)
							+"&zcxm="+Uri.encode(AppApplication.userInfoVo.personName);

					Intent intent = new Intent(baseContext, WebActivity.class);
					intent.putExtra("title", "妇幼健康");
					intent.putExtra("url",  htmls);
					startActivity(intent);
				}
				break;
			}
			case R.id.scan1:{
				if(!hasCompleteInfo()){
					((MainTabActivity)getActivity()).showPerfectInfoDialog(v);
				}else{
					// Request code 12 links this request to the @PermissionGranted(12) and
					// @PermissionDenied(12) methods.
					PermissionRequest.requestPermissions(NewHomeFragment.this, 12, Manifest.permission.CAMERA);
				}
				break;
			}
			case R.id.scan2:{

				if(!hasCompleteInfo()){
					((MainTabActivity)getActivity()).showPerfectInfoDialog(v);
				}else{
					PermissionRequest.requestPermissions(NewHomeFragment.this, 12, Manifest.permission.CAMERA);
				}
				break;
			}
		}
	}

	/**
	 * Adds up each entry's count; an empty list gives 0, which hides the badges.
	 */
	private int caculateMsgCount(List<MessageVo> list) {
		int count = 0;
		for (int i = 0; i < list.size(); i++){
			count += list.get(i).count;
		}
		return count;
	}
	/**
	 * 设置未读消息
	 */
	private void setMessageNum(int messageCount) {
		// Both badges show the same text: 7 shows "7", 150 shows "...", and 0 or a negative value
		// hides them.
		if (messageCount > 0) {
			numText1.setVisibility(View.VISIBLE);
			numText2.setVisibility(View.VISIBLE);
			if (messageCount > 99) {
				numText1.setText("...");
				numText2.setText("...");
			} else {
				numText1.setText(String.valueOf(messageCount));
				numText2.setText(String.valueOf(messageCount));
			}
		} else {
			numText1.setVisibility(View.GONE);
			numText2.setVisibility(View.GONE);
		}

	}

	/**
	 * Appends one row per appointment to ll_appoint_tody; the caller clears the container first.
	 * startDt and endDt must each hold a date part and a time part separated by a space, with
	 * colons in the time, or the split indexes throw. A start of "09:30:00" and an end of
	 * "10:00:00" show as "09:30-10:00", two spaces, then the start's date part.
	 */
	private void initAppointTody(List<AppointTodyListVo> listVoList){
		for (int i = 0; i < listVoList.size(); i++) {
			AppointTodyListVo appointTodyListVo = listVoList.get(i);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_appoint_tody,null);
			String[] startD = appointTodyListVo.startDt.split(" ");
			String[] startT = startD[1].split(":");
			String[] endT = appointTodyListVo.endDt.split(" ")[1].split(":");
			((TextView)view.findViewById(R.id.tv_appoint_time)).setText(startT[0]+":"+startT[1]+"-"+endT[0]+":"+endT[1]+"  "+startD[0]);
			((TextView)view.findViewById(R.id.name)).setText(appointTodyListVo.doctorName);
			((TextView)view.findViewById(R.id.hospital)).setText(appointTodyListVo.organizationName);
			view.findViewById(R.id.tv_all_appoint).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(baseContext,"regEvaluation");
					Intent intent = new Intent(baseContext, AppointHistroyActivity.class);
					startActivity(intent);
				}
			});
			// The last row hides its divider so the list does not end with a separator line.
			if (i == listVoList.size() - 1){
				view.findViewById(R.id.divider).setVisibility(View.GONE);
			}
			ll_appoint_tody.addView(view);
		}
	}

	/**
	 * Fetches unread notification counts per category and shows their sum on both badges.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
			return HttpApi.parserArray(MessageVo.class, "*.jsonRequest", "hcn.notification", "getAllNotificationCount", null);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
			super.onPostExecute(result);
			// The badge is only updated for a successful, non-empty result; a failure or an empty
			// list leaves the current badge unchanged.
			if (result.statue == 1 && result != null && result.list != null && result.list.size() > 0) {
				setMessageNum(caculateMsgCount(result.list));
			}
		}
	}

	/**
	 * Runs on a plain Thread, so nothing here may touch views. A non-empty result is cached under
	 * position code "0101", and the first banner's image is downloaded and saved under its fileId
	 * for later display.
	 */
	public void getLoadingBananer() {
		new Thread() {
			@Override
			public void run() {
				List<Object> list = new ArrayList<Object>();
				list.add("hcn.zhongshan.patient_android");
				list.add("0101");
				ResultModel<List<BannerVo>> bannerList = HttpApi.parserArray(BannerVo.class, "*.jsonRequest", "hcn.productBannerService", "queryProductBannerList", list);
				if (bannerList.statue == 1) {
					if (bannerList.list != null && bannerList.list.size() > 0) {
						LocalDataUtil.getInstance().setBannerList("0101", bannerList.list);
						//启动页只显示已存到本地的图片
						String fileId = String.valueOf(bannerList.list.get(0).fileId);
						// Only the first banner's image is stored locally; the download and the
						// save both run on this worker thread.
						BitmapUtil.saveBannerBitmap(BitmapUtil.getRemoteBitmap("upload/" + fileId), fileId);
					}
				}
			}
		}.start();
	}

	/**
	 * 打开健康监测首页
	 */
	private void openHealthStation() {
		// The outer catch covers any exception while building the request, such as a missing
		// certificate, or a null certificateType, which makes the String switch throw.
		try {

			UpdateBean updateBean = new UpdateBean();
			updateBean.cardNo = AppApplication.userInfoVo.certificate.certificateNo;
			int cardTypeIndex = -1;
			// Maps the certificate type code to an index, which the next switch turns into the
			// health module's card type: "03" becomes 2 and then "3", "11" becomes 7 and then
			// "11". An unlisted code keeps index -1 and sets no card type.
			switch (AppApplication.userInfoVo.certificate.certificateType){
				case "01" :
					cardTypeIndex = 0;
					break;
				case "02" :
					cardTypeIndex = 1;
					break;
				case "03" :
					cardTypeIndex = 2;
					break;
				case "04" :
					cardTypeIndex = 3;
					break;
				case "05" :
					cardTypeIndex = 4;
					break;
				case "06" :
					cardTypeIndex = 5;
					break;
				case "07" :
					cardTypeIndex = 6;
					break;
				case "11" :
					cardTypeIndex = 7;
					break;
				case "99" :
					cardTypeIndex = 8;
					break;
			}
			switch (cardTypeIndex){
				case 0:
					updateBean.cardType = "1";
					break;
				case 1:
					updateBean.cardType = "2";
					break;
				case 2:
					updateBean.cardType = "3";
					break;
				case 3:
					updateBean.cardType = "4";
					break;
				case 4:
					updateBean.cardType = "5";
					break;
				case 5:
					updateBean.cardType = "6";
					break;
				case 6:
					updateBean.cardType = "7";
					break;
				case 7:
					updateBean.cardType = "11";
					break;
				case 8:
					updateBean.cardType = "99";
					break;
			}

			updateBean.name = AppApplication.userInfoVo.personName;
			updateBean.inputer =AppApplication.userInfoVo.personName;
			updateBean.mobile = AppApplication.userInfoVo.phoneNo;
			Calendar calendar = Calendar.getInstance();
			// 当前年份减去生日年份，相当于算出年龄
			if(AppApplication.userInfoVo.dob.length() > 4){
				updateBean.age = calendar.get(Calendar.YEAR) - Integer.parseInt(AppApplication.userInfoVo.dob.substring(0, 4))+"";
				updateBean.birthday = AppApplication.userInfoVo.dob;
			}
			updateBean.sex = AppApplication.userInfoVo.sex;
			// The inner catch reports a failure to open the module itself with its own toast, so
			// it can be told apart from failures while building the request.
			try {
				AijkApi2.openGasstationIndex(baseContext, updateBean, -1,new boolean[]{true,true,true,true,true,true,true});
			} catch (Exception e) {
				Toast.makeText(getActivity(), "打开健康监测首页失败", Toast.LENGTH_LONG).show();

			}
		} catch (Exception e) {
			Toast.makeText(baseContext, "打开健康监测失败", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the home-screen banners (position code "0102") and, if any come back, replaces the
	 * bound list in place, caches it in the application for showLocalBanner and restarts
	 * auto-turning.
	 */
	class GetBannerListTask extends AsyncTask<Void, Object, ResultModel<List<BannerVo>>> {

		@Override
		protected ResultModel<List<BannerVo>> doInBackground(Void... arg0) {

			List<Object> list = new ArrayList<Object>();
			list.add("hcn.wuzhong.patient_android");
			list.add("0102");
			return HttpApi.parserArray(BannerVo.class, "*.jsonRequest", "hcn.productBannerService", "queryProductBannerList", list);

		}

		@Override
		protected void onPostExecute(ResultModel<List<BannerVo>> result) {
			super.onPostExecute(result);
			if (result.statue == 1 && result.list != null && result.list.size() > 0) {
				bannerList.clear();
				bannerList.addAll(result.list);
				application.setBannerList(bannerList);
				convenientBanner.notifyDataSetChanged();
				convenientBanner.startTurning(5000);
			}
		}

	}
	/**
	 * The receiver is set to null after unregistering, so a second call skips it instead of
	 * unregistering it again. Pending tasks are cancelled so their results do not update views
	 * after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		AsyncTaskUtil.cancelTask(mGetHafTask);
		AsyncTaskUtil.cancelTask(getApplyInfoTask);
		AsyncTaskUtil.cancelTask(getTodayAppointTask);
		AsyncTaskUtil.cancelTask(getDataTask);

	}

	/**
	 * Queries the latest appointments with an empty argument list and rebuilds the appointment
	 * rows from the result.
	 */
	class GetTodayAppointTask extends AsyncTask<String, Void, ResultModel<List<AppointTodyListVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<List<AppointTodyListVo>> doInBackground(String... arg0) {
			return HttpApi.parserArray(AppointTodyListVo.class, "*.jsonRequest", "hcn.registration", "getLatestRegInfoNew", new ArrayList<Object>());
		}

		@Override
		protected void onPostExecute(ResultModel<List<AppointTodyListVo>> result) {
			// A successful response always clears the old rows, while a failed one leaves them.
			// New rows are added and shown only when the list is non-empty and the activity is
			// still alive; an empty success leaves the container empty but does not hide it.
			if (result.statue == 1) {
				ll_appoint_tody.removeAllViews();
				if (result.list != null && result.list.size() > 0 && getActivity() != null && !getActivity().isFinishing()) {
					initAppointTody(result.list);
					VISIBLE(ll_appoint_tody);
				}
			}
		}
	}

	/**
	 * Queries the user's family-doctor sign application under the tenant id, using the logged-in
	 * userId or an empty string when nobody is logged in.
	 */
	private class GetApplyInfoTask extends AsyncTask<Void, Void, ResultModel<ApplyInfoVo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ApplyInfoVo> doInBackground(Void... arg0) {
			List<Object> list = new ArrayList<Object>();
			list.add("hcn.wuzhong");
			if(loginUserVo!=null){
				list.add(loginUserVo.userId);
			}else{
				list.add("");
			}
			return HttpApi2.parserData(ApplyInfoVo.class, "*.jsonRequest", "fds.residentSignService", "querySignApplyInfo", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ApplyInfoVo> result) {
			super.onPostExecute(result);
			if (result.statue == 1) {
				// Statuses 14, 12, 33, 15 and 44 are not stored, so a result with one of them
				// keeps any earlier applyInfoVo.
				if(result.data!=null && result.data!=null && result.data.getStatus()!=null && !result.data.getStatus().equals("14")
						&& !result.data.getStatus().equals("12") && !result.data.getStatus().equals("33") && !result.data.getStatus().equals("15") && !result.data.getStatus().equals("44")){
					applyInfoVo=result.data;
				}
			}
			// Set even on failure, so the tiles are always rebuilt once this task finishes.
			getSignState=true;
			createTopAppView2();
		}
	}

	/**
	 * Loads one page of 10 news items. loadMore is set in doInBackground and read in
	 * onPostExecute, and AsyncTask makes that write visible on the main thread.
	 */
	class GetHeathyNewsTask extends AsyncTask<Boolean, Void, ResultModel<ArrayList<HealthyNewsVo>>> {
		boolean loadMore;
		@Override
		protected ResultModel<ArrayList<HealthyNewsVo>> doInBackground(Boolean... params) {
			List<Object> list = new ArrayList<>();
			// With no argument loadMore stays false, so the load counts as a refresh.
			if (params.length > 0)
				loadMore = params[0];

            // A refresh followed by two load-mores requests pages 1, 2 and 3; the counter is a
            // fragment field, so any new refresh starts again at page 1.
            if (loadMore) {
                mNewsPage ++;
            }else {
                mNewsPage = 1;
            }

			HashMap<String, Object> map = new HashMap<>();
			map.put("pageNo", mNewsPage);
			map.put("pageSize", 10);
			list.add(map);
			return HttpApi2.parserArray(HealthyNewsVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "getUpListForApp", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HealthyNewsVo>> result) {
			// Items replace the list on refresh or append on load-more and hide the end marker. An
			// empty load-more shows the end marker, which stops the scroll listener from
			// requesting more pages; an empty refresh clears the list. A null result changes
			// neither.
			if (result != null) {
				if (result.list != null && result.list.size() > 0) {
					if (!loadMore)
						newsAdapter.clear();
					newsAdapter.addItems(result.list);
					GONE($(R.id.healthy_news_done));
				}else {
					if (loadMore) {
						VISIBLE($(R.id.healthy_news_done));
					}else {
						newsAdapter.clear();
					}
				}
			}
			// Always runs, so the load-more lock and the refresh spinner are released whatever the
			// result.
			GONE($(R.id.healthy_news_loading));
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Fetches the resident's health-indicator reference ranges under a progress dialog, stores the
	 * recognised ones and then opens the health-monitoring module in every outcome, including
	 * failure.
	 */
	private class GetHealthyDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("加载中...");
		}

		@Override
		protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... arg) {
			List<Object> list = new ArrayList<Object>();
			// Without a user mpiId the request goes out with an empty argument list.
			if(AppApplication.userInfoVo!=null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)){
				list.add(AppApplication.userInfoVo.mpiId);
			}
			return HttpApi2.parserArray(HealthyIndicatorsBean.class, "*.jsonRequest", "pcn.appPcnHpiService", "residentHpiList", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {
					// Groups are matched by their typeName text. Blood-sugar and blood-pressure
					// groups match each item by hpiName, so a "收缩压" item under "血压" is stored as
					// the systolic range. BMI and step groups use only their first item, and the
					// step group stores only its upper limit.
					for (HealthyIndicatorsBean bean : result.list) {
						if (bean.typeName.equals("血糖") && bean.getItemList().size() > 0) {
							for (HealthyIndicatorsDataBean innerBean : bean.getItemList()) {
								if (innerBean.hpiName.equals("餐前血糖")) {
									StandardValueUtils.setStandardFastingBlood(mContext, innerBean.upperLimit.trim(), innerBean.lowerLimit.trim());
								} else if (innerBean.hpiName.equals("餐后血糖")) {
									StandardValueUtils.setStandardPostprandialBlood(mContext, innerBean.upperLimit.trim(), innerBean.lowerLimit.trim());
								}
							}
						} else if (bean.typeName.equals("血压") && bean.getItemList().size() > 0) {
							for (HealthyIndicatorsDataBean innerBean : bean.getItemList()) {
								if (innerBean.hpiName.equals("舒张压")) {
									StandardValueUtils.setStandardDiastolic(mContext,  innerBean.upperLimit.trim(), innerBean.lowerLimit.trim());
								} else if (innerBean.hpiName.equals("收缩压")) {
									StandardValueUtils.setStandardSystolic(mContext,  innerBean.upperLimit.trim(), innerBean.lowerLimit.trim());
								}
							}
						} else if (bean.typeName.equals("BMI") && bean.getItemList().size() > 0) {
								StandardValueUtils.setStandardBMI(mContext,
										bean.getItemList().get(0).upperLimit.trim(), bean.getItemList().get(0).lowerLimit.trim());
						} else if(bean.typeName.equals("步数") && bean.getItemList().size() > 0){
							StandardValueUtils.setStandardStepTarget(mContext,bean.getItemList().get(0).upperLimit.trim());
						}
					}
					openHealthStation();
				} else {
					openHealthStation();
				}
			} else {
				openHealthStation();
			}
		}
	}

	/**
	 * Requests the URL for the "智能导诊" tile, sending gender, a fixed tenant and product, and the
	 * user's age in months, then opens the returned URL in HalfDoctorH5Ac5.
	 */
	private class GetHafTask extends AsyncTask<Void, Void, ResultModel<String>> {
		@Override
		protected void onPreExecute() {
			showProgressDialog("");
			super.onPreExecute();
		}

		@Override
		protected ResultModel<String> doInBackground(Void... arg0) {
			LocalDataUtil.getInstance().getAccessToken();
			// The null checks stop NPEs on sex and dob, but userInfoVo itself must be set; the
			// tile only starts this task after hasCompleteInfo passes.
			String sex = AppApplication.userInfoVo.sex == null ? "" : AppApplication.userInfoVo.sex ;
			String dob = AppApplication.userInfoVo.dob == null ? "" : AppApplication.userInfoVo.dob ;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			String birthMonth = dob;
			String currentMonth = format.format(new Date());
			Calendar bef = Calendar.getInstance();
			Calendar aft = Calendar.getInstance();
			try {
				// DateFormat.parse reads only the leading yyyy-MM of dob and ignores the rest. If
				// parsing fails, bef keeps the current time, so the age comes out as 0 months.
				bef.setTime(format.parse(birthMonth));
				aft.setTime(format.parse(currentMonth));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Age in months is the year difference times 12 plus the month difference: a birth
			// month 3 years and 2 months back gives 36 + 2 = 38.
			int result = aft.get(Calendar.MONTH) - bef.get(Calendar.MONTH);
			int month = (aft.get(Calendar.YEAR) - bef.get(Calendar.YEAR)) * 12;
			int months = Math.abs(month + result);
			List<Object> list = new ArrayList<Object>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("gender", sex);
			map.put("tenantType", "02");
			map.put("ageMonth", months+"");
			map.put("tenantId", "hcn.wuzhong");
			map.put("productCode", "hcn.wuzhong.patient_android");
			list.add(map);
			return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.guideService", "desUrl", list);
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			super.onPostExecute(result);
			dismissProgressDialog();

			// The page opens only for a successful result with non-null data; otherwise the
			// progress dialog simply closes and nothing else happens.
			if (result.statue == 1) {
				if (result.data != null) {
					Intent itent = new Intent(mContext,HalfDoctorH5Ac5.class );
					itent.putExtra("title", "");
					itent.putExtra("url", result.data);
					startActivity(itent);
				} 
			}
		}
	}

}

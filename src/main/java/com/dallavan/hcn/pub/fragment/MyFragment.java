/*
 * Builds the personal-center tab. It inflates the layout, wires the header buttons, fills a grid
 * of feature entries, and adds a scroll listener that cross-fades two headers. Grid entries come
 * from the app-wide module list, filtered by parent id, and initList fills gridModuleList in step
 * with the adapter's list so a tapped position maps back to its IndexVo. Most entries first check
 * hasCompleteInfo and otherwise ask the host MainTabActivity to show its complete-info dialog. A
 * broadcast receiver, registered in onActivityCreated and unregistered in onDestroy, refreshes the
 * avatar and name.
 */
package com.dallavan.hcn.pub.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateHistroyActivity;
import com.dallavan.hcn.pub.activity.app.report.auth.SocialCardAuthActivity;
import com.dallavan.hcn.pub.activity.my.MyTwoBarActivity;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.collectionmanage.CollectionManageActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
import com.dallavan.hcn.pub.adapter.FragmentGridAdapter;
import com.dallavan.hcn.pub.model.IndexVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.my.IndexListVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.StickyScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{
	private GridView grid;
	private RoundImageView iv_avatar;
	private RelativeLayout rl_topView;
	private FragmentGridAdapter adapter;
	private LinearLayout ll_userinfo;
	// 到顶滑动的距离
	private int titleHeight;
	private TextView tv_name;
	private TextView tv_card_manage1,tv_card_manage2;
	private TextView tv_auth;
	private TextView tv_user_name;
	private ImageView iv_set;
	private ImageView iv_qr_code;

	private String[] itemName={"我的家庭","我的档案","收藏管理","交易记录","历史预约","评价记录"};
	/**
	 * Filled only by initList, in the same order as the adapter's cells, so index i here is the
	 * IndexVo behind grid cell i.
	 */
	public List<IndexVo> gridModuleList = new ArrayList<>();
	
	@Override
	public void endHint() {
	}

	@Override
	public void startHint() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is set to null after unregistering, so a second pass through onDestroy
		// skips unregisterReceiver.
		if(broadcastReceiver!=null){
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mainView is the field every findViewById in findView reads, so it must be set here
		// before onActivityCreated runs.
		mainView = inflater.inflate(R.layout.fragment_my, null);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView runs before registration because the receiver writes to iv_avatar and tv_name,
		// which must already be looked up.
		findView();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.hcn.pub.header.get.action");
		intentFilter.addAction("com.dallavan.hcn.pub.header.update.action");
		intentFilter.addAction("com.dallavan.hcn.pub.info.action");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		
		if(AppApplication.userInfoVo!=null){
			// A network avatar load is attempted only when the user info exists and its avatar
			// name is non-empty; avatar_none is passed to BitmapUtil as the fallback image.
			if(!AppApplication.userInfoVo.avatar.equals("")){
				BitmapUtil.showNetWorkImage(getActivity(),iv_avatar, "https://hcn-upload.example/hcn-web/upload/"+AppApplication.userInfoVo.avatar,R.drawable.avatar_none);
			}
		}
	}
	
	public void findView() {
		iv_qr_code = (ImageView) mainView.findViewById(R.id.iv_qr_code);
		iv_set = (ImageView) mainView.findViewById(R.id.iv_set);
		iv_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置
				Intent intent=new Intent(getActivity(),SettingActivity.class);
				startActivity(intent);
			}
		});

		iv_qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//二维码
				Intent intent=new Intent(getActivity(),MyTwoBarActivity.class);
				startActivity(intent);
			}
		});
		tv_user_name = (TextView) mainView.findViewById(R.id.tv_user_name);
		tv_card_manage1 = (TextView) mainView.findViewById(R.id.tv_card_manage1);
		tv_card_manage2 = (TextView) mainView.findViewById(R.id.tv_card_manage2);

		tv_auth= (TextView) mainView.findViewById(R.id.tv_auth);
		
		grid = (GridView) mainView.findViewById(R.id.grid);
		// Building the adapter calls initList, which also fills gridModuleList; the item-click
		// listener depends on that list.
		setGridViewAdapter(grid);
		rl_topView = (RelativeLayout) mainView.findViewById(R.id.rl_topView);
		ll_userinfo = (LinearLayout) mainView.findViewById(R.id.ll_userinfo);
		iv_avatar = (RoundImageView) mainView.findViewById(R.id.iv_avatar);
		tv_name = (TextView) mainView.findViewById(R.id.tv_name);
		
		tv_card_manage1.setOnClickListener(this);
		tv_card_manage2.setOnClickListener(this);
		iv_avatar.setOnClickListener(this);
		addClickEffect(iv_avatar);
		addClickEffect(ll_userinfo);
		addClickEffect(tv_card_manage1);
		addClickEffect(tv_card_manage2);
		
		ll_userinfo.setOnClickListener(this);
		// Shows the person's name only when hasCompleteInfo holds; otherwise a prompt to complete
		// the profile.
		if(hasCompleteInfo()) {
			tv_name.setText(AppApplication.userInfoVo.personName);
		}else{
			tv_name.setText("请完善信息");
		}
		tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// A header bitmap cached by BitmapUtil, when present, is shown at once, before any network
		// image arrives.
		if(BitmapUtil.getSDHeader()!=null){
			iv_avatar.setImageBitmap(BitmapUtil.getSDHeader());
		}
		
		final View top_title_bg=mainView.findViewById(R.id.top_title_bg);
		final View v_bg=mainView.findViewById(R.id.v_bg);
		// Scroll distance, three times padding10, over which the top title fades in and rl_topView
		// fades out.
		final int distance=getResources().getDimensionPixelOffset(R.dimen.padding10)*3;
		ViewHelper.setAlpha(top_title_bg, 0);
		final StickyScrollView scrollView=(StickyScrollView) mainView.findViewById(R.id.scrollView);
		scrollView.setOnScrollListener(new StickyScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(int scrollY) {
				// With padding10 = 10px, distance is 30. At scrollY 15 the name is blank, v_bg
				// uses actionbar_bg and both headers sit at alpha 0.5. At scrollY 40 the name
				// shows and v_bg stays actionbar_bg. From scrollY 50 (distance + 2 padding) v_bg
				// switches to bg.
				int padding=getResources().getDimensionPixelOffset(R.dimen.padding10);
				if(scrollY>=distance){
					if(scrollY>=distance+padding*2){
						v_bg.setBackgroundResource(R.color.bg);
					}else{
						v_bg.setBackgroundResource(R.color.actionbar_bg);
					}
					if(hasCompleteInfo()) {
						tv_user_name.setText(AppApplication.userInfoVo.personName);
					}else{
						tv_user_name.setText("请完善信息");
					}
				}else{
					v_bg.setBackgroundResource(R.color.actionbar_bg);
					tv_user_name.setText("");
				}
				// scrollY is clamped to distance and then divided as a float. For example, scrollY
				// 15 gives 15/30 = 0.5, and any scrollY of 30 or more gives 1.
				float alpha=Float.parseFloat((scrollY>distance?distance:scrollY)+"")   / distance;
				
				ViewHelper.setAlpha(top_title_bg, alpha);
				ViewHelper.setAlpha(rl_topView, 1-alpha);
			}
		});
		// Tapping the compact name clears it and scrolls back to the top; as scrollY drops below
		// distance, the listener keeps the name blank and restores the alphas.
		tv_user_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtil.isEmpty(tv_user_name.getText().toString())) {
					tv_user_name.setText("");
				}
				scrollView.smoothScrollTo(0,0);
			}
		});

		// The badge is styled only when propertiesVo is loaded; otherwise the layout's own
		// appearance stays.
		if(AppApplication.propertiesVo!=null){
			if(AppApplication.propertiesVo.authentication){
				tv_auth.setBackgroundResource(R.drawable.orange_oval);
				tv_auth.setText("已认证");
				tv_auth.setTextColor(getResources().getColor(R.color.white));
			}else {
				tv_auth.setBackgroundResource(R.drawable.gray_oval);
				tv_auth.setText("未认证");
				tv_auth.setTextColor(getResources().getColor(R.color.gray_text));
			}
		}
	}
	
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The header-update action reloads the cached bitmap; the info action rewrites the
			// name. Other registered actions fall through both branches and change nothing.
			if("com.dallavan.hcn.pub.header.update.action".equals(intent.getAction())){
				if(BitmapUtil.getSDHeader()!=null){
					iv_avatar.setImageBitmap(BitmapUtil.getSDHeader());
				}
			}else if("com.dallavan.hcn.pub.info.action".equals(intent.getAction())){
				// Here the name is set whenever user info exists, without the mpiId check that
				// findView applies.
				if(AppApplication.userInfoVo!=null){
					tv_name.setText(AppApplication.userInfoVo.personName);
				}
			}
		}
	};
	
	private void setGridViewAdapter(GridView mGridView) {
		adapter = new FragmentGridAdapter(getActivity(), initList());
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes gridModuleList directly, which holds because initList appends
				// to it exactly when it adds a cell.
				IndexVo indexVo = gridModuleList.get(position);
				// Every branch opens its screen only when hasCompleteInfo holds; otherwise the
				// host's complete-info dialog is shown. Each launch also logs a MobclickAgent
				// event.
				if (indexVo.id.equals("myFamily")) {
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog();
					}else{
						MobclickAgent.onEvent(baseContext, "famDetail");
						Intent intent = new Intent(baseContext, MyFamilyActivity.class);
						startActivity(intent);
					}
				} else if (indexVo.id.equals("myEHR")) {
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog();
					}else{
						// Health records also need authentication. Without it, the social-card
						// auth screen opens with moduleId "myEHR" as an extra.
						if(AppApplication.hasAuthed()){
							MobclickAgent.onEvent(baseContext, "myEHR");
							Intent intent = new Intent(baseContext, MyRecordsActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(baseContext, SocialCardAuthActivity.class);
							intent.putExtra("moduleId","myEHR");
							startActivity(intent);
						}
					}
				} else if (indexVo.id.equals("tradeRecord")) {
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog();
					}else{
						MobclickAgent.onEvent(baseContext, "payRecord");
						Intent intent = new Intent(baseContext, TransactionRecordActivity.class);
						startActivity(intent);
					}
				} else if (indexVo.id.equals("myCollection")) {
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog();
					}else{
						MobclickAgent.onEvent(baseContext, "myCollection");
						Intent intent = new Intent(baseContext, CollectionManageActivity.class);
						startActivity(intent);
					}
				} else if (indexVo.id.equals("historyReg")) {
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog();
					}else{
						MobclickAgent.onEvent(baseContext, "regEvaluation");
						Intent intent = new Intent(baseContext, AppointHistroyActivity.class);
						startActivity(intent);
					}
				} else if (indexVo.id.equals("evaluationRecord")) {
					if(!hasCompleteInfo()){
						((MainTabActivity)getActivity()).showPerfectInfoDialog();
					}else{
						MobclickAgent.onEvent(baseContext, "evaluationRecord");
						Intent intent = new Intent(baseContext, EvaluateHistroyActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Returns false when user info is null or its mpiId is empty, and true only when mpiId is
	 * non-empty.
	 */
	public boolean hasCompleteInfo(){
		if(AppApplication.userInfoVo!=null){
			// 有mpiId表示已完善个人信息
			if(!StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the grid items from modules whose properties.parentId is "patientMine". If the module
	 * list was still null, it is loaded here first and then used to build the grid.
	 */
	public List<IndexListVo> initList() {
		List<IndexListVo> list = new ArrayList<>();
		// The module list is loaded from local storage at most once here and kept on
		// AppApplication for later callers.
		if(AppApplication.moduleVoList==null){
			AppApplication.moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
		}
		if(AppApplication.moduleVoList!=null){
			List<ModuleVo> moduleVoList = AppApplication.moduleVoList;
			// Walks every module's items and keeps only those whose properties.parentId is
			// "patientMine"; items with null properties are skipped.
			for(int m = 0; m<moduleVoList.size(); m++){
				ModuleVo moduleVo = moduleVoList.get(m);
				List<IndexVo> indexVoList = moduleVo.items;
				for(int i=0; i<indexVoList.size(); i++){
					IndexVo indexVo = indexVoList.get(i);
					if(indexVo.properties!=null && "patientMine".equals(indexVo.properties.parentId)){
						//是"个人中心"里的数据
						int before = list.size();

						// Each known id gets its own icon. Ids not listed here are left out of
						// gridModuleList and get no grid cell.
						if (indexVo.id.equals("myFamily")) {
							IndexListVo listVo = new IndexListVo(R.drawable.my_icon1, indexVo.name);
							list.add(listVo);
						} else if (indexVo.id.equals("myEHR")) {
							IndexListVo listVo = new IndexListVo(R.drawable.my_icon2, indexVo.name);
							list.add(listVo);
						} else if (indexVo.id.equals("tradeRecord")) {
							IndexListVo listVo = new IndexListVo(R.drawable.my_icon4, indexVo.name);
							list.add(listVo);
						} else if (indexVo.id.equals("myCollection")) {
							IndexListVo listVo = new IndexListVo(R.drawable.my_icon3, indexVo.name);
							list.add(listVo);
						} else if (indexVo.id.equals("historyReg")) {
							IndexListVo listVo = new IndexListVo(R.drawable.my_icon5, indexVo.name);
							list.add(listVo);
						} else if (indexVo.id.equals("evaluationRecord")) {
							IndexListVo listVo = new IndexListVo(R.drawable.my_icon6, indexVo.name);
							list.add(listVo);
						}
						// Comparing sizes keeps the two lists aligned. For items myFamily, an
						// unknown id and myEHR, the grid gets 2 cells and gridModuleList becomes
						// [myFamily, myEHR], so position 1 opens myEHR.
						if(list.size()>before){
							gridModuleList.add(indexVo);
						}
					}
				}
			}
		}


		// Returns an empty list when no module list could be loaded; the grid then shows no cells.
		return list;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The avatar tap and the card entries all rely on the host being MainTabActivity.
		case R.id.iv_avatar:
			((MainTabActivity)getActivity()).showCamera();
			break;
		// The personal info screen opens without the completeness check, so users can fill in
		// their details here.
		case R.id.ll_userinfo:
				intent=new Intent(getActivity(),MyInfoActivity.class);
				startActivity(intent);			
			break;
		// Both card-manage views share one handler and open the card wallet only for complete
		// profiles.
		case R.id.tv_card_manage1:
		case R.id.tv_card_manage2:
			if(!hasCompleteInfo()){
				((MainTabActivity)getActivity()).showPerfectInfoDialog();
			}else{
				//我的卡包
				intent = new Intent(baseContext, MyCardsActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here is paired with the page end in onPause, so MobclickAgent times each
		// visible stretch of this fragment.
		MobclickAgent.onPageStart("MyFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFragment");
	}
}

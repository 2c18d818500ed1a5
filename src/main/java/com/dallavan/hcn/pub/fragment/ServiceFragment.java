/*
 * Builds the services screen: a list of five health-service entries, a row of tool shortcuts and a
 * service-hotline panel, each of which opens an activity, an external SDK page or a call dialog.
 * onCreateView inflates the layout into mainView, then onActivityCreated runs findView before
 * setOnclick, because setOnclick relies on views that findView looks up. The list entries come
 * from three parallel arrays, and each row's position decides what a click opens. Hotline numbers
 * and user details are read from static fields on AppApplication, and page-view analytics are
 * started in onResume and ended in onPause.
 */
package com.dallavan.hcn.pub.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.service.CycloHealthyActivity;
import com.dallavan.hcn.pub.activity.service.DiabetesActivity;
import com.dallavan.hcn.pub.activity.service.SymptomActivity;
import com.dallavan.hcn.pub.activity.service.body.BodyTestMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.hcn.pub.adapter.FragmentGridAdapter;
import com.dallavan.hcn.pub.model.my.IndexListVo;
import com.dallavan.hcn.pub.util.ListViewUtil;
import com.dallavan.hcn.pub.view.TitleTipLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseFragment implements View.OnClickListener{
	private TitleTipLayout titleTipLayout;
    private LinearLineWrapLayout appLayout;
	private ListView serviceList;
	private FragmentGridAdapter adapter;
	LayoutInflater mLayoutInflater;
	/**
	 * imageRes, itemName and itemContent are parallel arrays that are read by the same index.
	 * initList loops over imageRes.length, so the other two must be at least as long. Their order
	 * sets the row positions that the item click switch depends on.
	 */
	private int[] imageRes = { R.drawable.icon_service1,
			R.drawable.icon_service2,
			R.drawable.icon_service3,
			R.drawable.icon_service4,
			R.drawable.icon_service5};
	private String[] itemName = {"症状自查", "中医体质", "健康百科","糖友圈", "健康监测"};
	private String[] itemContent = {"症状自测，疾病分析",
									"针对亚健康人群",
									"疾病、药品等知识库",
									"糖尿病患者的膳食指导",
									"血压、血糖等健康数据监测"};

	LinearLayout ll_service_call;
    private TextView tv_phone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mainView is the field that findView and the other methods later search for views.
		mainView = inflater.inflate(R.layout.fragment_service, null);
		mLayoutInflater = inflater;
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView must run first, because setOnclick attaches a listener to ll_service_call,
		// which stays null until findView assigns it.
		findView();
		setOnclick();
	}
	
	private void setOnclick() {
		ll_service_call.setOnClickListener(this);
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("服务");
		serviceList = (ListView) mainView.findViewById(R.id.listView);
		ll_service_call = (LinearLayout) mainView.findViewById(R.id.ll_service_call);
		titleTipLayout = (TitleTipLayout) mainView.findViewById(R.id.title_tip);
		appLayout = (LinearLineWrapLayout) mainView.findViewById(R.id.appLayout);
        tv_phone = (TextView) mainView.findViewById(R.id.tv_phone);
        // Only the first comma-separated number is shown; a value of "a,b" displays "a". If
        // telephone is an empty string, split returns [""], so the layout's default text is kept.
        if(AppApplication.propertiesVo!=null&&AppApplication.propertiesVo.telephone!=null){
            String[] phones = AppApplication.propertiesVo.telephone.split(",");
            if(phones[0]!=null && !phones[0].equals("")){
                tv_phone.setText(phones[0]);
            }
        }
		titleTipLayout.setTitleTip("健康工具");
		setListViewAdapter(serviceList);
		
		addClickEffect(ll_service_call);

        initBottomGrid();
	}

	private void setListViewAdapter(ListView mListVew) {
		adapter = new FragmentGridAdapter(getActivity(), initList(), 1);
		mListVew.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(mListVew);
		// 列表项点击
		mListVew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each position is the index into the arrays above: 0 symptom self-check, 1
				// constitution test, 2 encyclopedia, 3 diabetes circle, 4 health monitoring.
				switch (position) {
					case 0:// 症状自查
						MobclickAgent.onEvent(baseContext, "selfExamination");
						Intent intent = new Intent(baseContext, SymptomActivity.class);
						startActivity(intent);
						break;
					case 1:// 中医体质
						MobclickAgent.onEvent(baseContext, "servicePhysique");
						intent = new Intent(baseContext,
								BodyTestMainActivity.class);
						startActivity(intent);
						break;
					case 2:// 健康百科
						// Rows 2 and 4 open only when AppApplication.hasCompleteInfo() is true.
						// Otherwise the host activity shows its complete-your-info dialog, and the
						// cast assumes that host is a MainTabActivity.
						if(AppApplication.hasCompleteInfo()) {
							MobclickAgent.onEvent(baseContext, "encyclopedia");
							intent = new Intent(baseContext,
									CycloHealthyActivity.class);
							baseContext.startActivity(intent);
						}else{
							((MainTabActivity)getActivity()).showPerfectInfoDialog();
						}
						break;
					case 3://糖友圈
						intent = new Intent(baseContext, DiabetesActivity.class);
						startActivity(intent);
						break;
					case 4://健康监测
						if(AppApplication.hasCompleteInfo()) {
							// The catch covers any exception thrown while filling UserBean from
							// userInfoVo or in the AijkApi calls, and turns it into a "failed to
							// open" toast. registApi runs on every click, just before
							// openGasstationIndex.
							try {
								UserBean userBean = new UserBean();
								userBean.setIdcard(AppApplication.userInfoVo.certificate.certificateNo);		//健康号身份证号
								userBean.setMobile(AppApplication.userInfoVo.phoneNo);		//健康号手机号
								userBean.setSex( AppApplication.userInfoVo.getSexValue() );	//健康号性别
								userBean.setName( AppApplication.userInfoVo.personName );	//健康号姓名
								AijkApi.registApi("YOUR_AIJK_APP_KEY", "YOUR_AIJK_APP_SECRET");	//初始化爱健康API
								AijkApi.openGasstationIndex(baseContext, userBean );		//打开健康监测首页
							} catch (Exception e) {
								Toast.makeText(baseContext,"打开健康监测首页失败", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}else{
							((MainTabActivity)getActivity()).showPerfectInfoDialog();
						}
						break;
				}
			}
		});
	}
	
	/**
	 * 初始化列表的内容
	 */
	public List<IndexListVo> initList() {
		// Builds one IndexListVo per icon, which gives five entries in array order for
		// FragmentGridAdapter.
		List<IndexListVo> l1 = new ArrayList<IndexListVo>();
		for (int i = 0; i < imageRes.length; i++) {
			IndexListVo d = new IndexListVo(imageRes[i], itemName[i],
					itemContent[i]);
			l1.add(d);
		}
		return l1;
	}

    private void initBottomGrid() {
        // Each tool tile gets a quarter of the screen width; a width of 1080 px gives 270 px per
        // tile.
        int laywidth = AppApplication.getWidthPixels()/4;
        {
            Intent intent = new Intent(baseContext, VaccineAddressActivity.class);
            appLayout.addView(createAppView("接种点查询", R.drawable.icon_cyclopedia1, intent, laywidth));
        }
        {
            Intent intent = new Intent(baseContext, CalculateActivity.class);
            // VaccineAddressActivity has no extra, while all four calculators share
            // CalculateActivity and are told apart by the "type" extra, which is set here to 2, 3,
            // 4 and 1.
            intent.putExtra("type", 2);
            appLayout.addView(createAppView("预产期自测", R.drawable.icon_cyclopedia2, intent, laywidth));
        }
        {
            Intent intent = new Intent(baseContext, CalculateActivity.class);
            intent.putExtra("type", 3);
            appLayout.addView(createAppView("BMI自测", R.drawable.icon_cyclopedia3, intent, laywidth));
        }
        {
            Intent intent = new Intent(baseContext, CalculateActivity.class);
            intent.putExtra("type", 4);
            appLayout.addView(createAppView("臀腰比自测", R.drawable.icon_cyclopedia4, intent, laywidth));
        }
        {
            Intent intent = new Intent(baseContext, CalculateActivity.class);
            intent.putExtra("type", 1);
            appLayout.addView(createAppView("胰岛素计算", R.drawable.icon_cyclopedia5, intent, laywidth));
        }
    }
	/**
	 * title is used both as the tile's label and as the key for choosing the analytics event, so
	 * renaming a label with no matching branch means its click sends no event. A null intent shows
	 * an "in development" toast instead of starting an activity.
	 */
	private View createAppView(final String title, int icon, final Intent intent, int laywidth) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(baseContext).inflate(R.layout.home_app, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(laywidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ((TextView)view.findViewById(R.id.indexText)).setText(title);
        ((TextView)view.findViewById(R.id.indexText)).setTextColor(getResources().getColor(R.color.gray_text));
        ((ImageView)view.findViewById(R.id.index)).setImageResource(icon);
        // addClickEffect returns the view, and the click listener is attached to that returned
        // view.
        addClickEffect(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(intent!=null){
                    if(title.equals("接种点查询")){
                        MobclickAgent.onEvent(baseContext, "toolsVaccineAddress");
                    }else if(title.equals("预产期自测")){
                        MobclickAgent.onEvent(baseContext, "toolsIns");
                    }else if(title.equals("BMI自测")){
                        MobclickAgent.onEvent(baseContext, "toolsBody");
                    }else if(title.equals("臀腰比自测")){
                        MobclickAgent.onEvent(baseContext, "toolsPregnant");
                    }else if(title.equals("胰岛素计算")){
                        MobclickAgent.onEvent(baseContext, "toolsWaist");
                    }
                    startActivity(intent);
                }else{
                    Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
	/**
	 * startHint and endHint implement BaseFragment hooks and do nothing here.
	 */
	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}

	@Override
	public void onClick(View v) {
		// ll_service_call is the only view registered with this listener, so every other id falls
		// through to the default case.
		switch (v.getId()) {
		case R.id.ll_service_call:
			MobclickAgent.onEvent(baseContext, "serviceHealthCall");
			// The dialog lists every comma-separated number. An empty telephone string still
			// yields one empty entry, so the dialog opens with a blank row rather than the
			// no-hotline toast.
			List<String> list = new ArrayList<>();
            if(AppApplication.propertiesVo!=null&&AppApplication.propertiesVo.telephone!=null){
                String[] phones = AppApplication.propertiesVo.telephone.split(",");
                for(int i=0;i<phones.length;i++){
                    list.add(phones[i]);
                }
            }
			call(list);
			break;
		default:
			break;
		}
	}

	public void call(final List<String> phoneNo) {
		// A null or empty list shows a "no service hotline" toast and returns, so showListDialog
		// is never called with nothing to show.
		if (phoneNo == null || phoneNo.size() == 0) {
			Toast.makeText(baseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
			return;
		}
        ((MainTabActivity)getActivity()).showListDialog("服务热线", phoneNo, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The clicked row's tag must hold an Integer index into phoneNo, and the cast
				// unboxes it. A missing tag would throw here.
				int position = (int) view.getTag();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNo.get(position)));
				// ACTION_CALL dials at once, so it starts only when CALL_PHONE is already granted.
				// If it is not, the click does nothing and no permission request is made.
				if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED ) {
					baseContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so the analytics can
		// pair them to time how long the page was visible.
		MobclickAgent.onPageStart("ServiceFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ServiceFragment");
	}
}

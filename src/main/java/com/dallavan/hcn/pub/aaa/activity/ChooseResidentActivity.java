/*
 * Shows the logged-in user's family members in two grids, split by sign status, and sends a tapped
 * member on to the next screen for that member. onCreate builds one SignApplyVo with defaults,
 * plus doctor, team and org fields when the screen was opened from a QR code. It then registers a
 * receiver and starts GetFamilyInfoTask. The task's onPostExecute calls setAdapter, which fills
 * both grids and then sizes them to their content. Each of the four broadcast actions starts the
 * load again, so adding a member or ending a sign flow elsewhere refreshes the grids.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.mvvm.activity.doctorservice.DoctorServiceActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseResidentActivity extends BaseActivity {
	GridView gv_signed
	;
	GridView gv_unsign;
	/**
	 * Holds the family list last loaded. onPreExecute replaces it with an empty list, and only a
	 * successful, non-empty query fills it again.
	 */
	ArrayList<FamilymenberVo> familymenberVoArrayList;
	GetFamilyInfoTask getFamilyInfoTask;
	/**
	 * One request object shared by every tile. Each click on an unsigned or in-progress member
	 * overwrites its member, mpiId and phone fields before it is put into the intent, so values
	 * from an earlier tap do not last.
	 */
	SignApplyVo signApplyVo;
	ImageView imageTip;
	/**
	 * The "source" extra. Its value decides both the QR-code prefill here and whether signed tiles
	 * may be opened.
	 */
	String intentSource;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_singdoctor);
		// The sign apply and package list are created here, so later setters on getSignApply()
		// always have an object to work on.
		signApplyVo = new SignApplyVo();
		signApplyVo.setSignApply(new SignInfo());
		signApplyVo.setPcnApplyPack(new ArrayList<>());
		signApplyVo.getSignApply().setSignCycle("1");
		signApplyVo.getSignApply().setTenantId("hcn.wuzhong");
		intentSource=getIntent().getStringExtra("source");
		// Only a QR-code launch copies the team, doctor and org extras into the request. Any other
		// launch leaves those fields unset for the next screen.
		if(intentSource!=null&&intentSource.equals("intent.qrcode.sign")){
			signApplyVo.setQrcode(true);
			signApplyVo.getSignApply().setTeamname(getIntent().getStringExtra("teamname"));
			signApplyVo.getSignApply().setDoctorId(getIntent().getStringExtra("doctorid"));
			signApplyVo.getSignApply().setOrgId(getIntent().getStringExtra("orgid"));
			signApplyVo.getSignApply().setTeamId(getIntent().getStringExtra("teamid"));
			signApplyVo.getSignApply().setDoctorName(getIntent().getStringExtra("doctorname"));
			signApplyVo.getSignApply().setOrgName(getIntent().getStringExtra("orgname"));
		}
		findView();
		setClick();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.dallavan.mhealthp.my.family.add");
		filter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
		filter.addAction("com.dallavan.mhealthp.sign.signcomplete");
		filter.addAction("com.dallavan.mhealthp.sign.cancel");
		// Registered here and unregistered in onDestroy, so the receiver only acts while this
		// activity exists.
		registerReceiver(receiver,filter);
		getFamilyInfoTask = new GetFamilyInfoTask();
		getFamilyInfoTask.execute();
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
		// Only the task in the field is cancelled. If broadcasts started several tasks, this is
		// the last one started.
		AsyncTaskUtil.cancelTask(getFamilyInfoTask);
		unregisterReceiver(receiver);
	}
	private class GetFamilyInfoTask extends AsyncTask<Void, Void,ResultModel<ArrayList<FamilymenberVo>>> {
		@Override
		protected void onPreExecute() {
			// Clearing the list before the load means that when the query fails, setAdapter still
			// runs, and the unsigned grid shows only the add tile.
			familymenberVoArrayList= new ArrayList<FamilymenberVo>();
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(
				Void... params) {
			// Positional parameters for queryFamily: the fixed tenant id first, then the logged-in
			// user's id.
			List<Object> list=new ArrayList<Object>();
			list.add("hcn.wuzhong");
			list.add(loginUserVo.userId);
			return HttpApi2.parserArray(FamilymenberVo.class,"*.jsonRequest","fds.residentSignService","queryFamily",list);
		}

		@Override
		protected void onPostExecute(
				ResultModel<ArrayList<FamilymenberVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A failed call and an empty list each show a toast. setAdapter runs in every case, so
			// the grids always reflect the current list, even an empty one.
			if(result.statue==1&&result.list!=null){
				if(result.list.size()>0) {
					familymenberVoArrayList=result.list;
				}else {
					Toast.makeText(baseContext,"没有家人信息",Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(baseContext,"查询家人信息失败",Toast.LENGTH_SHORT).show();
			}
			setAdapter();
		}

	}
	/**
	 * All four actions do the same thing: they build and start a new GetFamilyInfoTask, and the
	 * new task replaces the reference in the field.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.dallavan.mhealthp.my.family.add".equals(intent.getAction())){
				getFamilyInfoTask = new GetFamilyInfoTask();
				getFamilyInfoTask.execute();
			}else if("com.dallavan.mhealthp.sign.choosedoctor.cancel".equals(intent.getAction())){
				getFamilyInfoTask = new GetFamilyInfoTask();
				getFamilyInfoTask.execute();
			}else if("com.dallavan.mhealthp.sign.signcomplete".equals(intent.getAction())){
				getFamilyInfoTask = new GetFamilyInfoTask();
				getFamilyInfoTask.execute();
			}else if(intent.getAction().equals("com.dallavan.mhealthp.sign.cancel")){
				getFamilyInfoTask= new GetFamilyInfoTask();
				getFamilyInfoTask.execute();
			}
		}
	};

	private void setClick() {
		findActionBar();
		actionBar.setTitle("家庭");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
	}

	@Override
	public void findView() {
		gv_signed = (GridView) findViewById(R.id.gv_signed);
		gv_unsign = (GridView) findViewById(R.id.gv_unsign);
	}

	// 动态设置listview的高度
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int linenumber=(int)Math.ceil(listAdapter.getCount()/3.0);
		for (int i = 0; i<linenumber; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED in both directions, so the item reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getVerticalSpacing() * ((int)Math.ceil(listAdapter.getCount()/3.0) - 1));
		listView.setLayoutParams(params);
	}
	public  void setAdapter() {
		 // The status codes in the list below decide which grid a member lands in. A member with
		 // an empty status, or with any code not listed, goes to the unsigned grid.
		 final ArrayList<FamilymenberVo> unSignedmenbers= new ArrayList<FamilymenberVo>();
		final ArrayList<FamilymenberVo> signedmenbers= new ArrayList<FamilymenberVo>();
		for(FamilymenberVo item:familymenberVoArrayList){
			if (!StringUtil.isEmpty(item.getStatus())&&(item.getStatus().equals("11")||item.getStatus().equals("13")
					||item.getStatus().equals("16")||item.getStatus().equals("41")||item.getStatus().equals("43")
					||item.getStatus().equals("31")||item.getStatus().equals("32")||item.getStatus().equals("21")
					||item.getStatus().equals("22")||item.getStatus().equals("23")||item.getStatus().equals("24")
					||item.getStatus().equals("42")||item.getStatus().equals("34")||item.getStatus().equals("44"))){
				signedmenbers.add(item);
			}else {
				unSignedmenbers.add(item);
			}
		}
		gv_unsign.setAdapter(new BaseAdapter() {
			class ViewHolder {
				RoundImageView imageview;
				TextView tv_name;
			}

			@Override
			public int getCount() {
				// The extra slot is the add tile, so the unsigned grid always has at least one
				// item.
				return unSignedmenbers.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The last position is always the add tile, and every other position maps to
				// unsignedmenbers by index. A new view is inflated on every call, and convertView
				// is not reused.
				if (position == getCount() - 1) {

					convertView = View.inflate(baseContext, R.layout.aaa_item_signdoctor_add, null);
					final ImageView add = (ImageView) convertView.findViewById(R.id.imageview);
					add.setImageResource(R.drawable.icon_family_more);
					TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					tv_name.setText("添加");
					// The second setImageResource wins, so the tile shows add_picture.
					add.setImageResource(R.drawable.add_picture);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toIntent = new Intent(baseContext, MyFamilyAddActivity.class);
							startActivity(toIntent);
						}
					});

				} else {
					final FamilymenberVo familymenberVo = unSignedmenbers.get(position);
					convertView = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
					RoundImageView imageview = (RoundImageView) convertView.findViewById(R.id.imageview);
					TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					tv_name.setText(familymenberVo.getPersonName());
					BitmapUtil.showNetWorkImage(baseContext, imageview, "https://app.health.example/hcn-web/upload/" + familymenberVo.getAvatar()
							, R.drawable.avatar_none);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toIntent=new Intent(baseContext,SignDetailActivity.class);
							// The shared signApplyVo is filled from this member just before
							// launch. It then goes to SignDetailActivity as the "signApplyVo"
							// extra.
							signApplyVo.setFamilymenberVo(familymenberVo);
							signApplyVo.getSignApply().setMpiId(familymenberVo.getMpiId());
							signApplyVo.getSignApply().setPhoneNo(familymenberVo.getPhoneNo());
							signApplyVo.getSignApply().setTel(familymenberVo.getPhoneNo());
							signApplyVo.setFamilymenberVo(familymenberVo);
							toIntent.putExtra("signApplyVo", signApplyVo);
							baseContext.startActivity(toIntent);
						}
					});
				}
				return convertView;
			}

		});
		gv_signed.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return signedmenbers.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final FamilymenberVo familymenberVoss= signedmenbers.get(position);
				convertView = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
				RoundImageView imageview = (RoundImageView) convertView.findViewById(R.id.imageview);
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
				tvState.setVisibility(View.VISIBLE);
				tv_name.setText(familymenberVoss.getPersonName());
				BitmapUtil.showNetWorkImage(baseContext, imageview,"https://app.health.example/hcn-web/upload/"+familymenberVoss.getAvatar()
						, R.drawable.avatar_none);
				// Status is non-empty here, because setAdapter only put members with listed codes
				// into this grid. Codes 11, 23 and 24 get the yellow "签约中" label. Code 31, codes
				// 21 and 22, and code 41 each get their own label. Every other signed code shows
				// "已签约".
				if (!familymenberVoss.getStatus().equals("11")&&!familymenberVoss.getStatus().equals("23")
						&&!familymenberVoss.getStatus().equals("24")){
					if (familymenberVoss.getStatus().equals("31")){
						tvState.setText("解约中");
						tvState.setBackgroundResource(R.drawable.green_bigcorners_n);
					}else if (familymenberVoss.getStatus().equals("21")||familymenberVoss.getStatus().equals("22")){
						tvState.setText("待付款");
						tvState.setBackgroundResource(R.drawable.green_bigcorners_n);
					}
					else if (familymenberVoss.getStatus().equals("41")){
						tvState.setText("续约中");
						tvState.setBackgroundResource(R.drawable.yellow_bigcorners_n);
					}else {
						tvState.setText("已签约");
						tvState.setBackgroundResource(R.drawable.green_bigcorners_n);
					}
				}else {
					tvState.setText("签约中");
					tvState.setBackgroundResource(R.drawable.yellow_bigcorners_n);
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On a QR-code launch, signed members cannot be opened, and a toast points
						// the user to unsigned members instead.
						if(intentSource!=null&&intentSource.equals("intent.qrcode.sign")){
							Toast.makeText(baseContext,"只能选择未签约居民",Toast.LENGTH_SHORT).show();
						}else{
      						final FamilymenberVo familymenberVo= signedmenbers.get(position);
							Intent toIntent;
							// Codes 11, 41, 21, 22, 31, 23 and 24 open SignHistoryDetailActivity
							// with the shared request. The other signed codes (13, 16, 43, 32, 42,
							// 34 and 44) open DoctorServiceActivity with only the mpiId.
							if (familymenberVoss.getStatus().equals("11")||familymenberVoss.getStatus().equals("41")
									||familymenberVoss.getStatus().equals("21")
									||familymenberVoss.getStatus().equals("22")||familymenberVoss.getStatus().equals("31")
									||familymenberVoss.getStatus().equals("23")||familymenberVoss.getStatus().equals("24")){
								toIntent=new Intent(baseContext,SignHistoryDetailActivity.class);
								signApplyVo.getSignApply().setMpiId(familymenberVo.getMpiId());
								signApplyVo.getSignApply().setPhoneNo(familymenberVo.getPhoneNo());
								signApplyVo.getSignApply().setTel(familymenberVo.getPhoneNo());
								signApplyVo.setFamilymenberVo(familymenberVo);
								toIntent.putExtra("signApplyVo",signApplyVo);
							}else{
								toIntent = new Intent(baseContext, DoctorServiceActivity.class);
								toIntent.putExtra("mpiId", familymenberVo.getMpiId());
							}
							startActivity(toIntent);
						}
					}
				});
				return convertView;
			}
		});
		// The heights are set after both adapters are attached, because the measurement reads
		// items through getAdapter.
		setListViewHeightBasedOnChildren(gv_unsign);
		setListViewHeightBasedOnChildren(gv_signed);
	}
}

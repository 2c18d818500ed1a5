/*
 * Backs one row of the family-doctor list. The constructor fills the name and status badge from
 * the FamilymenberVo, then starts two requests. QuerySignInfoTask fills the doctor name, team,
 * centre and avatar and stores querySignInfoVo. QueryCancelTask decides whether the cancel entry
 * (rlVisible) is shown. The click listeners open the other pages. Those that need the doctor
 * record read querySignInfoVo, which stays null until the first request succeeds, so they do
 * nothing before then or after a failed query.
 */
package com.dallavan.hcn.pub.mvvm.viewmodel.doctorservice;

import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.consul.BeginConsulationActivity;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.MyDoctorActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.ServiceAppointActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.UnSignTimesBean;
import com.dallavan.hcn.pub.mvvm.activity.doctorservice.ReliceContractActivity;
import com.dallavan.hcn.pub.mvvm.base.ViewModel;
import com.dallavan.hcn.pub.mvvm.click.OnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 家医服务中的一项：一个已签约的家人、他的家庭医生和可做的事（家医服务、咨询、预约服务、解约）
 */
public class ItemDoctorServiceModel implements ViewModel {
	public final ObservableField<String> residentName = new ObservableField<>();
	public final ObservableInt residentTextBg = new ObservableInt();
	public final ObservableInt residentTextVisible = new ObservableInt(View.VISIBLE);
	public final ObservableField<String> imageUrl = new ObservableField<>();
	public final ObservableField<String> docName = new ObservableField<>();
	public final ObservableField<String> docTeam = new ObservableField<>();
	public final ObservableField<String> serViceCenter = new ObservableField<>();
	/**
	 * 签约状态
	 */
	public final ObservableField<String> textName = new ObservableField<>();
	public final ObservableInt textBg = new ObservableInt();
	public final ObservableInt textColor = new ObservableInt();
	public final ObservableInt textVisible = new ObservableInt(View.VISIBLE);
	/**
	 * 解约，可以解约时显示
	 */
	public final ObservableInt rlVisible = new ObservableInt(View.GONE);

	private Context context;
	private FamilymenberVo familymenberVo;
	/**
	 * Null until QuerySignInfoTask succeeds with a non-null docInfo; it is only ever assigned
	 * there.
	 */
	private QuerySignInfoVo querySignInfoVo;

	public ItemDoctorServiceModel(Context context, FamilymenberVo familymenberVo) {
		this.context = context;
		this.familymenberVo = familymenberVo;
		residentName.set(familymenberVo.getPersonName());
		// The name badge always uses the green background; only the status badge varies.
		residentTextBg.set(R.drawable.green_bigcorners_n);
		textColor.set(context.getResources().getColor(R.color.white));
		// Status "31" shows "解约中" on green and "41" shows "续约中" on yellow. Every other status
		// shows "已签约" on green, including an unsigned member placed first by DoctorServiceModel.
		if ("31".equals(familymenberVo.getStatus())) {
			textName.set("解约中");
			textBg.set(R.drawable.green_bigcorners_n);
		} else if ("41".equals(familymenberVo.getStatus())) {
			textName.set("续约中");
			textBg.set(R.drawable.yellow_bigcorners_n);
		} else {
			textName.set("已签约");
			textBg.set(R.drawable.green_bigcorners_n);
		}
		// The two requests are independent and each writes only its own fields, so their
		// completion order does not matter.
		new QuerySignInfoTask().execute();
		new QueryCancelTask().execute();
	}

	/**
	 * 家医服务
	 */
	public final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Needs only the member's mpiId, so this works even while the sign info is still
			// loading.
			Intent intent = new Intent(context, MyDoctorActivity.class);
			intent.putExtra("mpiId", familymenberVo.getMpiId());
			context.startActivity(intent);
		}
	};

	/**
	 * 家医详情
	 */
	public final View.OnClickListener onClickListenerDoctorDetail = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Silently ignored until the sign info has loaded, or when the query failed.
			if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
				return;
			}
			Intent intent = new Intent(context, DoctorDetailActivity.class);
			// Only the doctor id and team id are filled in; DoctorDetailActivity also gets
			// "isread" true and MY_DOCTOR under "Key2".
			DoctorModel doctor = new DoctorModel();
			doctor.setDocId(querySignInfoVo.getDocInfo().getDoctorId());
			TeamModel teamModel = new TeamModel();
			teamModel.setTeamId(querySignInfoVo.getDocInfo().getTeamId());
			intent.putExtra("team", teamModel);
			intent.putExtra("doctor", doctor);
			intent.putExtra("isread", true);
			intent.putExtra("Key2", DoctorDetailActivity.MY_DOCTOR);
			context.startActivity(intent);
		}
	};

	/**
	 * 咨询
	 */
	public final OnClickListener<View> onClickListenerConsult = new OnClickListener<View>() {
		@Override
		public void onClickListener(View item) {
			// Opens the consultation start page with no extras, so no member data is passed along.
			context.startActivity(new Intent(context, BeginConsulationActivity.class));
		}
	};

	/**
	 * 预约服务
	 */
	public final OnClickListener<View> onClickListenerService = new OnClickListener<View>() {
		@Override
		public void onClickListener(View item) {
			if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
				return;
			}
			// The team model carries the org id, team id and team name from docInfo and is passed
			// under "key1".
			TeamModel t = new TeamModel();
			t.setOrgId(querySignInfoVo.getDocInfo().getOrgId());
			t.setTeamId(querySignInfoVo.getDocInfo().getTeamId());
			t.setTeamName(querySignInfoVo.getDocInfo().getTeamName());
			Intent intent = new Intent(context, ServiceAppointActivity.class);
			intent.putExtra("key1", t);
			context.startActivity(intent);
		}
	};

	/**
	 * 签约详情
	 */
	public final OnClickListener<View> onClickListenerSign = new OnClickListener<View>() {
		@Override
		public void onClickListener(View item) {
			// Builds a sign-apply record from the member alone, with the phone number filling both
			// phoneNo and tel and the whole member object attached. It does not depend on
			// querySignInfoVo.
			SignApplyVo signApplyVo = new SignApplyVo();
			signApplyVo.setSignApply(new SignInfo());
			signApplyVo.getSignApply().setMpiId(familymenberVo.getMpiId());
			signApplyVo.getSignApply().setPhoneNo(familymenberVo.getPhoneNo());
			signApplyVo.getSignApply().setTel(familymenberVo.getPhoneNo());
			signApplyVo.setFamilymenberVo(familymenberVo);
			Intent intent = new Intent(context, SignHistoryDetailActivity.class);
			intent.putExtra("signApplyVo", signApplyVo);
			context.startActivity(intent);
		}
	};

	/**
	 * 解除签约
	 */
	public final OnClickListener<View> onClickListenerBreak = new OnClickListener<View>() {
		@Override
		public void onClickListener(View item) {
			if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
				return;
			}
			Bundle bundle = new Bundle();
			// Concatenating with an empty string turns the sign id into a String;
			// ReliceContractModel reads it back from "Key1".
			bundle.putString("Key1", querySignInfoVo.getDocInfo().getSignId() + "");
			Intent intent = new Intent(context, ReliceContractActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	};

	private class QuerySignInfoTask extends AsyncTask<Void, Void, ResultModel<QuerySignInfoVo>> {
		@Override
		protected ResultModel<QuerySignInfoVo> doInBackground(Void... params) {
			// The arguments in order are the same fixed string that queryFamily uses, the member's
			// mpiId, and "0".
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("hcn.wuzhong");
			arrayList.add(familymenberVo.getMpiId());
			arrayList.add("0");
			return HttpApi2.parserData(QuerySignInfoVo.class, "*.jsonRequest", "fds.residentSignService", "querySignInfo", arrayList);
		}

		@Override
		protected void onPostExecute(ResultModel<QuerySignInfoVo> result) {
			super.onPostExecute(result);
			// Success needs status 1, data and docInfo together. Any other outcome puts an error
			// text in docName and leaves querySignInfoVo null.
			if (result.statue == 1 && result.data != null && result.data.getDocInfo() != null) {
				querySignInfoVo = result.data;
				QuerySignInfoVo.DocInfoBean docInfo = querySignInfoVo.getDocInfo();
				docName.set(docInfo.getName());
				docTeam.set(docInfo.getTeamName());
				serViceCenter.set(docInfo.getOrgName());
				// A null avatar id gives a null imageUrl, which the "uri" binding adapter turns
				// into the default doctor avatar. Otherwise the address is "upload/<fileId>"
				// resolved by HttpApi.getUrl.
				imageUrl.set(docInfo.getAvatarFileId() == null ? null : HttpApi.getUrl("upload/" + docInfo.getAvatarFileId()));
			} else {
				docName.set("查询签约信息失败");
			}
		}
	}

	private class QueryCancelTask extends AsyncTask<Void, Void, ResultModel<UnSignTimesBean>> {
		@Override
		protected ResultModel<UnSignTimesBean> doInBackground(Void... params) {
			// The check service takes a single map argument that holds the member's mpiId.
			ArrayList<Object> arrayList = new ArrayList<Object>();
			Map<String, String> variables = new HashMap<String, String>();
			variables.put("mpiId", familymenberVo.getMpiId());
			arrayList.add(variables);
			return HttpApi2.parserData(UnSignTimesBean.class, "*.jsonRequest", "pcn.pcnSignCancelService", "check", arrayList);
		}

		@Override
		protected void onPostExecute(ResultModel<UnSignTimesBean> result) {
			super.onPostExecute(result);
			// 与家医服务页相同：可以解约且不是已续约时显示解约
			if (result.statue == 1 && result.data != null && result.data.isCancel == UnSignTimesBean.CAN_CANCEL
					&& !"43".equals(familymenberVo.getStatus())) {
				// Any failed or empty response takes the else branch. Because rlVisible starts as
				// GONE, the entry also stays hidden while this request is pending.
				rlVisible.set(View.VISIBLE);
			} else {
				rlVisible.set(View.GONE);
			}
		}
	}
}

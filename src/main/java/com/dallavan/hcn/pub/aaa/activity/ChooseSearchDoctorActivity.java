/*
 * Lists the doctors of one team, passed in as the "team" extra, and opens a detail screen for the
 * doctor tapped. onCreate fills the header from the team and then starts GetDoctorTask. That task
 * asks the team service for the team's members and keeps only those whose memberRole is "0", then
 * binds them to the list. A "choosedoctor" broadcast closes this screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorByTeamidVo;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorDoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorTeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseSearchDoctorActivity extends BaseActivity{
	SearchDoctorTeamModel team;
	ListView listView;
	TextView tvTeamname,tvTeamdesc,tvSignnumber;
	LayoutInflater inflater;
	GetDoctorTask getDoctorTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_choosesearchdoctor);
		inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
		// With this overload, only senders that hold AppApplication.BROADCAST_PERMISSION can
		// deliver to this receiver.
		registerReceiver(this.broadcastReceiver, filter, AppApplication.BROADCAST_PERMISSION, null);
		team=(SearchDoctorTeamModel) getIntent().getSerializableExtra("team");
		findView();
		// Order matters. findView looks up actionBar and the header views that setData and
		// setClick then use.
		setData();
		setClick();
		getDoctorTask=new GetDoctorTask();
		getDoctorTask.execute();
	}
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction())){
				back();
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	private void setClick() {
		actionBar.setTitle("选择家医");
		// Unlike setClick in ChooseResidentActivity, this one does not call findActionBar itself,
		// so it depends on findView running first.
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.back_p;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
	}
	public void setData(){
		tvTeamname.setText(team.getTeamName());
		tvTeamdesc.setText(team.getOrgName());
		tvSignnumber.setText(team.getTeamDocCounts());
	}

	@Override
	public void findView() {
		findActionBar();
		tvTeamname=(TextView) findViewById(R.id.tv_teamname);
		tvTeamdesc=(TextView) findViewById(R.id.tv_teamdesc);
		tvSignnumber=(TextView) findViewById(R.id.tv_signnumber);
		listView=(ListView) this.findViewById(R.id.listview);
	}
	private class GetDoctorTask extends AsyncTask<Void, Void, ResultModel<SearchDoctorByTeamidVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<SearchDoctorByTeamidVo> doInBackground(
				Void... params) {
			List<Object> list = new ArrayList<Object>();
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			// Only the first page of up to 50 members is requested, so anything beyond that is
			// never listed.
			hashMap.put("teamId", team.getTeamId());
			hashMap.put("pageNo", 1);
			hashMap.put("pageSize", 50);
			list.add(hashMap);
			return HttpApi2.parserData(SearchDoctorByTeamidVo.class, "*.jsonRequest", "pcn.teamService", "queryTeamLeadersByTeamId", list);
		}

		@Override
		protected void onPostExecute(ResultModel<SearchDoctorByTeamidVo> result) {
			super.onPostExecute(result);
			// A failed call and an empty list each show a toast and leave the list without an
			// adapter.
			if(result.statue==1&&result.data!=null){
				if(result.data.getList()!=null&&result.data.getList().size()>0) {
					List<SearchDoctorDoctorModel> listData=result.data.getList();
					List<SearchDoctorDoctorModel> listAdd=new ArrayList<>();
					for (SearchDoctorDoctorModel model:listData) {
						// Only members with role "0" are kept. If none match, an empty adapter is
						// set without a toast.
						if (model.memberRole.equals("0") ){
							listAdd.add(model);
						}
					}
					setAdapter(listAdd);
				}else {
					Toast.makeText(baseContext,"搜索结果为空",Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(baseContext,"搜索失败",Toast.LENGTH_SHORT).show();
			}

		}
	}
	private void setAdapter(final List<SearchDoctorDoctorModel> doctors) {
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return doctors.size();
			}
			@Override
			public Object getItem(int i) {
				return null;
			}

			@Override
			public long getItemId(int i) {
				return 0;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				final SearchDoctorDoctorModel doctorDoctorModel=doctors.get(i);
				ViewHold viewHold;
				// The holder is created only when the row is inflated. A recycled row takes its
				// holder from the tag and gets its text rebound.
				if(view==null){
					view= View.inflate(baseContext, R.layout.aaa_item_searchdoctor_byteamid, null);
					viewHold=new ViewHold();
					viewHold.tvName=(TextView) view.findViewById(R.id.tv_name);
					viewHold.tvType=(TextView) view.findViewById(R.id.tv_type);
					view.setTag(viewHold);
				}else{
					viewHold=(ViewHold) view.getTag();
				}
				viewHold.tvName.setText(doctorDoctorModel.getDocName());
				viewHold.tvType.setText(DictionariesUtil.getDoctorType(doctorDoctorModel.getDocType()));
				// The listener is set again on every bind, so a recycled row opens the doctor now
				// shown, not the one it was first built for.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Only the listed fields are copied into the new DoctorModel and
						// TeamModel. DoctorDetailActivity receives them as the "doctor" and "team"
						// extras.
						DoctorModel doctorModel=new DoctorModel();
						TeamModel teamModel=new TeamModel();
						doctorModel.setDocId(doctorDoctorModel.getDocId());
						doctorModel.setDocName(doctorDoctorModel.getDocName());
						doctorModel.setDocType(doctorDoctorModel.getDocType());
						teamModel.setTeamId(doctorDoctorModel.getTeamId());
						teamModel.setTeamName(doctorDoctorModel.getTeamName());
						teamModel.setOrgId(doctorDoctorModel.getOrgId());
						teamModel.setOrgName(doctorDoctorModel.getOrgName());
						Intent toIntent=new Intent(baseContext, DoctorDetailActivity.class);
						toIntent.putExtra("doctor",doctorModel);
						toIntent.putExtra("team",teamModel);
						startActivity(toIntent);
					}
				});
				return view;
			}
			class ViewHold{
				TextView tvName;
				TextView tvType;
			}
		});
	}
}

/*
 * Shows one organization's teams and the doctors of the selected team in two linked lists.
 * onCreate takes the organization from the "orgs" extra, fills the header, registers a receiver
 * for the choosedoctor and chooseorg actions, and starts GetOrgVOByOrgIdTask, which fetches the
 * organization's teams by its id into getOrgVOByOrgIdVo. Both adapters read getOrgVOByOrgIdVo, and
 * currentTeam picks which team row is highlighted and whose doctors DoctorAdapter lists. A
 * chooseorg broadcast swaps currentOrg, resets currentTeam to 0 and reloads; a choosedoctor
 * broadcast goes back. The receiver lives from onCreate until onDestroy.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.GetOrgVOByOrgIdVo;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseDoctorActivity extends BaseActivity {
	ImageView ivChangeOrg;
	TextView tvTeamnumber;
	TextView tvOrganization;
	ListView listviewTeam;
	ListView listviewDoctor;
	LayoutInflater inflater;
	/**
	 * Index of the selected team in getOrgVOByOrgIdVo.getTeams(); it must be a valid index
	 * whenever DoctorAdapter is attached.
	 */
	int currentTeam=0;
	int currentDoctor=0;
	OrganizationVo currentOrg;
	GetOrgVOByOrgIdTask getOrgVOByOrgIdTask;
	GetOrgVOByOrgIdVo getOrgVOByOrgIdVo;
	TeamAdapter teamAdapter;
	DoctorAdapter doctorAdatper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_choosedoctor);
		// The "orgs" extra must be present, because setData and the task both dereference
		// currentOrg.
		currentOrg=(OrganizationVo) getIntent().getSerializableExtra("orgs");
		inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		findView();
		setData();
		setClick();
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
		intentFilter.addAction("com.dallavan.mhealthp.sign.chooseorg");
		// Registered with AppApplication.BROADCAST_PERMISSION, so only broadcasts from senders
		// holding that permission reach the receiver.
		registerReceiver(broadcastReceiver, intentFilter, AppApplication.BROADCAST_PERMISSION, null);
		
		getOrgVOByOrgIdTask=new GetOrgVOByOrgIdTask();
		getOrgVOByOrgIdTask.execute();
	}
	
	private void setData() {
		// A null team count is shown as an empty string.
		tvTeamnumber.setText(currentOrg.getTeamCounts()==null?"":(currentOrg.getTeamCounts()));
		tvOrganization.setText(currentOrg.getOrgName());
	}
	
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction())) {
				back();
			}else if (intent.getAction().equals("com.dallavan.mhealthp.sign.chooseorg")) {
				// The index is reset before reloading because the old one could exceed the new
				// organization's team count, e.g. team 3 selected and the new organization has two
				// teams.
				currentTeam=0;
				currentOrg=(OrganizationVo) intent.getSerializableExtra("org");
				setData();
				// A new task is created because an AsyncTask instance can be executed only once.
				getOrgVOByOrgIdTask=new GetOrgVOByOrgIdTask();
				getOrgVOByOrgIdTask.execute();
			}
				
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(broadcastReceiver);
	}
	
	private void setClick() {
		actionBar.setTitle("选择家医");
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
		// Both refresh actions open SearchDoctorActivity; the image is passed as the first
		// argument, and getDrawable returns 0.
		actionBar.setRefreshImageView(R.drawable.back2, new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				Intent intent=new Intent(baseContext, SearchDoctorActivity.class);
				startActivity(intent);
			}
			
			@Override
			public int getDrawable() {
				return 0;
			}
		});
		actionBar.setRefreshImageView(R.drawable.top_search_p, new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				Intent intent=new Intent(baseContext, SearchDoctorActivity.class);
				startActivity(intent);
			}
			
			@Override
			public int getDrawable() {
				return 0;
			}
		});
		
		ivChangeOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(baseContext, ChangeOrgActivity.class);
				// ChangeOrgActivity reports the choice through the chooseorg broadcast handled
				// above, and it also opens a new ChooseDoctorActivity for the chosen organization.
				startActivityForResult(intent,1);
			}
		});
		listviewTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the selected team does nothing; otherwise both lists redraw, the team
				// list for the highlight and the doctor list for the new team's doctors.
				if (currentTeam!=position) {
					currentTeam=position;
					teamAdapter.notifyDataSetChanged();
					// doctorAdatper is null only after a load that returned an empty team list.
					if (doctorAdatper==null) {
						doctorAdatper=new DoctorAdapter();
						listviewDoctor.setAdapter(doctorAdatper);
					} else {
						doctorAdatper.notifyDataSetChanged();
					}
				}
				
			}
		});
		
		listviewDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(baseContext, DoctorDetailActivity.class);
				// position indexes the current team's teamDocs, the same list DoctorAdapter draws;
				// the doctor and its team are passed together.
				intent.putExtra("doctor",getOrgVOByOrgIdVo.getTeams().get(currentTeam).getTeamDocs().get(position));
				intent.putExtra("team",getOrgVOByOrgIdVo.getTeams().get(currentTeam));
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void findView() {
		findActionBar();
		listviewTeam=(ListView) findViewById(R.id.listview_team);
		listviewDoctor=(ListView) findViewById(R.id.listview_doctor);
		tvTeamnumber=(TextView) findViewById(R.id.tv_teamnumber);
		tvOrganization=(TextView) findViewById(R.id.tv_organization);
		ivChangeOrg=(ImageView) findViewById(R.id.iv_changeorg);
	}

	private class GetOrgVOByOrgIdTask extends AsyncTask<Void, Void, ResultModel<GetOrgVOByOrgIdVo>>{
		@Override
		protected void onPreExecute() {
			// The dialog is closed in onPostExecute on both the success and the failure branch.
			showLoadingDialog();
			super.onPreExecute();
		}
		
		@Override
		protected ResultModel<GetOrgVOByOrgIdVo> doInBackground(Void... params) {
			List<Object> parms = new ArrayList<Object>();
			parms.add(currentOrg.getOrgId());
			return HttpApi2.parserData(GetOrgVOByOrgIdVo.class, "*.jsonRequest", "pcn.teamService", "getOrgVOByOrgId", parms);
		}
		
		@Override
		protected void onPostExecute(ResultModel<GetOrgVOByOrgIdVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result.statue == 1 && result.data != null) {
				getOrgVOByOrgIdVo = result.data;
				refreshView();
			}else{
				// On failure the result's own toast is shown, and the lists keep their previous
				// content.
				result.showToast(baseContext);
			}
		}
	}
	
	private void refreshView(){
		// When teams is null nothing is rebound, so both lists keep what they showed before.
		if (getOrgVOByOrgIdVo.getTeams()!=null) {
			teamAdapter=new TeamAdapter();
			listviewTeam.setAdapter(teamAdapter);
			// An empty team list clears the doctor adapter, because DoctorAdapter indexes
			// team currentTeam and would fail on an empty list.
			if (getOrgVOByOrgIdVo.getTeams()==null||getOrgVOByOrgIdVo.getTeams().size()==0) {
				doctorAdatper=null;
				listviewDoctor.setAdapter(null);
			}else {
				doctorAdatper=new DoctorAdapter();
				listviewDoctor.setAdapter(doctorAdatper);
			}
		}
		
		
	}

	private class TeamAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Attached only by refreshView after teams was checked non-null, so this size call has
			// a list to read.
			return getOrgVOByOrgIdVo.getTeams().size();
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
		public View getView(int position, View convertView, ViewGroup container) {
			TeamModel team=getOrgVOByOrgIdVo.getTeams().get(position);
			ViewHolddd viewHold;
			if (convertView==null) {
				viewHold=new ViewHolddd();
				convertView=inflater.inflate(R.layout.aaa_item_choosedoctor_team, null);
				viewHold.line=convertView.findViewById(R.id.line);
				viewHold.tvName=(TextView) convertView.findViewById(R.id.tv_name);
				viewHold.view=convertView.findViewById(R.id.view);
				convertView.setTag(viewHold);
			}else{
				viewHold=(ViewHolddd) convertView.getTag();
			}
			// Both branches set every style property because rows are recycled; a reused row would
			// otherwise keep the previous row's highlight.
			if (position==currentTeam) {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				viewHold.line.setVisibility(View.VISIBLE);
				viewHold.tvName.setTextColor(getResources().getColor(R.color.green20));
			}else {
				convertView.setBackgroundColor(getResources().getColor(R.color.bg));
				viewHold.line.setVisibility(View.INVISIBLE);
				viewHold.tvName.setTextColor(getResources().getColor(R.color.black));
			}
			viewHold.tvName.setText(team.getTeamName());
			return convertView;
		}
		
		class ViewHolddd{
			View line;
			TextView tvName;
			View view;
		}
	}

	private class DoctorAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Rows come from the team at currentTeam, so that team's teamDocs must be non-null.
			return getOrgVOByOrgIdVo.getTeams().get(currentTeam).getTeamDocs().size();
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
		public View getView(int position, View convertView, ViewGroup container) {
			// The same currentTeam lookup as getCount, so a position below getCount is always a
			// valid doctor index.
			DoctorModel doctor=getOrgVOByOrgIdVo.getTeams().get(currentTeam).getTeamDocs().get(position);
			Viewhold viewHold;
			if (convertView==null) {
				viewHold=new Viewhold();
				convertView=inflater.inflate(R.layout.aaa_item_choosedoctor_doctor,null);
				viewHold.tvName=(TextView) convertView.findViewById(R.id.tv_name);
				viewHold.tvType=(TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(viewHold);
			}else{
				viewHold=(Viewhold) convertView.getTag();
			}
			viewHold.tvName.setText(doctor.getDocName());
			// The raw docType is passed through DictionariesUtil.getDoctorType before it is
			// displayed.
			viewHold.tvType.setText(DictionariesUtil.getDoctorType(doctor.getDocType()));
			return convertView;
		}
		
		class Viewhold{
			TextView tvName;
			TextView tvType;
		}
	}

}

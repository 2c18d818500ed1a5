/*
 * Lets the user pick an organization from a server list, narrowed by a name search box. GetOrgTask
 * asks queryOrgsByOrgName with an empty name and stores the result in both orgs and sortOrgs.
 * OrgAdapter always draws from sortOrgs, and the search watcher rebuilds sortOrgs from orgs on
 * every edit. Tapping a row broadcasts the chosen organization with the chooseorg action, opens
 * ChooseDoctorActivity for it, and finishes this screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

public class ChangeOrgActivity extends BaseActivity {
	EditText etSearch;
	ListView listview;
	/**
	 * Full server list; it stays null until the task returns a non-empty list.
	 */
	ArrayList<OrganizationVo> orgs;
	/**
	 * The list the adapter shows; with no filter text it is the same list object as orgs.
	 */
	ArrayList<OrganizationVo> sortOrgs;
	OrgAdapter orgAdapter;
	GetOrgTask getOrgtask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_changeorg);
		findView();
		setClick();
		getOrgtask = new GetOrgTask();
		getOrgtask.execute();
	}
	
	private void setClick() {
		actionBar.setTitle("选择机构");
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
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent broadcast=new Intent();
				broadcast.setAction("com.dallavan.mhealthp.sign.chooseorg");
				// position indexes sortOrgs, the same list the adapter draws, so a tap on a
				// filtered row picks the matching organization.
				broadcast.putExtra("org", sortOrgs.get(position));
				// A ChooseDoctorActivity already registered for this action resets its team to 0
				// and reloads for the new organization.
				sendBroadcast(broadcast);
				Intent intent=new Intent(baseContext, ChooseDoctorActivity.class);
				intent.putExtra("orgs", sortOrgs.get(position));
				startActivity(intent);
				finish();
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Before the task delivers a list, orgs is null and typing changes nothing; orgs
				// and orgAdapter are set together, so a non-null orgs means the adapter exists.
				if (orgs!=null) {
					sortOrgs=new ArrayList<OrganizationVo>();
					// Empty text restores the full list; otherwise contains keeps exact,
					// case-sensitive substring matches, e.g. "Central" keeps "North Central
					// Clinic" but not "central clinic".
					if (StringUtil.isEmpty(s.toString())) {
						sortOrgs=orgs;
					}else {
						for (OrganizationVo vo : orgs) {
							if (vo.getOrgName().contains(s.toString())) {
								sortOrgs.add(vo);
							}
						}
					}
					orgAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		etSearch=(EditText) findViewById(R.id.et_search);
		listview=(ListView) findViewById(R.id.listview);
	}
	
	private class GetOrgTask extends AsyncTask<Void, Void, ResultModel<ArrayList<OrganizationVo>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ResultModel<ArrayList<OrganizationVo>> doInBackground(Void... params) {
			List<Object> parms = new ArrayList<Object>();
			// The name argument is empty, and any narrowing is done locally by the search watcher.
			parms.add("");
			return HttpApi2.parserArray(OrganizationVo.class, "*.jsonRequest", "pcn.searchOrgDeptTeamService", "queryOrgsByOrgName", parms);
		}
		
		@Override
		protected void onPostExecute(ResultModel<ArrayList<OrganizationVo>> result) {
			super.onPostExecute(result);
			if (result.statue == 1 && result.list != null) {
				// An empty list only shows a toast: orgs stays null and no adapter is attached, so
				// the search box has no effect.
				if (result.list.size()>0) {
					orgs = result.list;
					sortOrgs=orgs;
					orgAdapter = new OrgAdapter();
					listview.setAdapter(orgAdapter);
				}else{
					Toast.makeText(baseContext, "获取机构信息为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, "获取机构信息失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class OrgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sortOrgs.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click listener reads sortOrgs
			// directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrganizationVo vo=sortOrgs.get(position);
			ViewHold viewHold;
			// Rows are inflated once and reused; the ViewHold tag keeps the looked-up TextViews so
			// recycled rows skip findViewById.
			if (convertView==null) {
				viewHold=new ViewHold();
				convertView=View.inflate(baseContext, R.layout.aaa_item_changeorg, null);
				viewHold.tvName=(TextView) convertView.findViewById(R.id.tv_name);
				viewHold.tvTeamnumber=(TextView) convertView.findViewById(R.id.tv_teamnumber);
				convertView.setTag(viewHold);
			}else{
				viewHold=(ViewHold) convertView.getTag();
			}
			viewHold.tvName.setText(vo.getOrgName());
			viewHold.tvTeamnumber.setText(vo.getTeamCounts()+"");
			return convertView;
		}

		class ViewHold{
			TextView tvName;
			TextView tvTeamnumber;
		}
	}
}

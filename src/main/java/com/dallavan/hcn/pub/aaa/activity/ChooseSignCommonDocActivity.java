/*
 * Shows one committee's name and team count in the header, loads that committee's teams from the
 * server and lists them with ChooseSignDocAdapter. onCreate reads the TeamModel from the Key1
 * extra, and initUI builds the action bar, the list and the row click handler. GetOrgVOByOrgIdTask
 * then fetches the teams behind a loading dialog. Tapping a row opens DoctorDetailActivity with
 * the team leader id and the team itself, and the search action opens SearchDoctorActivity.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.GetOrgVOByOrgIdVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.ChooseSignDocAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

public class ChooseSignCommonDocActivity extends BaseActivity {

    TeamModel committee;

    ChooseSignDocAdapter adapter;
    ListView listView;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the pending team load when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getOrgVOByOrgIdTask);
    }

    /**
     * Starts empty and is replaced only by a successful response with at least one team; the row
     * click reads it by position, so it has to stay the same list that was handed to the adapter.
     */
    List<TeamModel> listData = new ArrayList<TeamModel>();

    /**
     * Left empty; views are looked up in initUI instead.
     */
    @Override
    public void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_choose_doc);
        // Committee passed in by the caller; its getCommittee() value is the only request
        // argument.
        committee = (TeamModel) getIntent().getExtras()
                .getSerializable("Key1");
        initUI();

        // Started after initUI so that the adapter already exists when onPostExecute calls
        // setData.
        getOrgVOByOrgIdTask = new GetOrgVOByOrgIdTask();
        getOrgVOByOrgIdTask.execute();

    }

    private void initUI() {
        findActionBar();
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
        actionBar.addAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.top_search_p;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchDoctorActivity.class);
                startActivity(intent);

            }
        });

        listView = (ListView) findViewById(R.id.listview);
        adapter = new ChooseSignDocAdapter(this);
        listView.setAdapter(adapter);

        // The header is only filled when a TeamModel arrived; the request in doInBackground still
        // calls committee.getCommittee() without a null check.
        if (committee != null) {
            setText(R.id.name, committee.getCommitteename()
                    );

            setText(R.id.team_num,
                    "团队数  " + committee.getNum()
            );
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext,
                        DoctorDetailActivity.class);
                // The position indexes listData, which is the list given to the adapter, so rows
                // and data line up.
                intent.putExtra("Key1", listData.get(position).getTeamLeaderId());
                intent.putExtra("team",listData.get(position));
                startActivity(intent);
            }
        });

    }

    GetOrgVOByOrgIdTask getOrgVOByOrgIdTask;

    private class GetOrgVOByOrgIdTask extends
            AsyncTask<Void, Void, ResultModel<GetOrgVOByOrgIdVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<GetOrgVOByOrgIdVo> doInBackground(
                Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The committee id is the single positional argument of getOrgVOByCommId.
            list.add(committee.getCommittee());
            return HttpApi2.parserData(GetOrgVOByOrgIdVo.class,
                    "*.jsonRequest", "pcn.teamService",
                    "getOrgVOByCommId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<GetOrgVOByOrgIdVo> result) {
            super.onPostExecute(result);
            // The loading dialog is closed before any branch, so it is dismissed on success and on
            // failure alike.
            closeLoadingDialog();

            if (result.statue == 1) {
                // Status 1 with at least one team replaces the list. Status 1 with no data or no
                // teams shows 暂无团队 and keeps the previous list.
                if (result.data != null && result.data.getTeams().size() > 0) {
                    listData = result.data.getTeams();
                    adapter.setData(listData);
                } else {
                    showToast("暂无团队");
                }
            } else {
                result.showToast(baseContext);
            }
        }

    }

}

/*
 * Lets the user pick an area, then an organization in that area, then a doctor. onCreate takes the
 * area list, the current area name and the area id from the intent, builds the area popup, wires
 * the clicks and starts GetHosTask for that id. GetHosTask fills the first list with the area's
 * organizations. When there is at least one, it starts GetCommByOrgId for the first organization,
 * whose teams fill the second list. Choosing an area in the popup changes the title and reruns
 * GetHosTask. A tap on either list broadcasts the chosen organization and opens a doctor screen
 * for the tapped row.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.ChooseSignCommonAdapter;
import com.dallavan.hcn.pub.adapter.ChooseSignHosAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.StreetVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择签约医院
 *
 */
public class ChooseSignHosActivity extends BaseActivity {

    /**
     * Most recent organization load; each area choice replaces it with a new task, and onDestroy
     * cancels whichever task it holds at that time.
     */
    GetHosTask getHosTask;
    /**
     * Team load for the first organization, started from GetHosTask.onPostExecute once the
     * organizations arrive.
     */
    GetCommByOrgId getCommByOrgId;
    PopupWindow popupWindow;
    /**
     * Organizations of the current area. GetHosTask swaps in the reply's list object, which is
     * also the data given to chooseSignHosAdapter, so list positions index it directly.
     */
    List<OrganizationVo> listOrg = new ArrayList<OrganizationVo>();
    /**
     * Areas from the intent extra Key1. The popup adapter reads this list on every call, and each
     * entry supplies text for the row and key for the reload.
     */
    List<StreetVo> listAddress = new ArrayList<StreetVo>();
    String address;
    ChooseSignHosAdapter chooseSignHosAdapter;
    ListView listview;
    ListView listviewtwo;
    String addressId;
    /**
     * Copy of the teams shown in listviewtwo, kept so a tapped position can be looked up. It is
     * cleared whenever the organization list or the team reply is empty.
     */
    List<TeamModel> listData = new ArrayList<TeamModel>();
    ChooseSignCommonAdapter adapter;
    LayoutInflater inflater;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getHosTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_choose_sign_hos);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listOrg = new ArrayList<OrganizationVo>();
        // getExtras() is used without a null check, so callers must pass Key1 (a serializable list
        // of StreetVo), Key2 (area name used as the title) and Key3 (area id).
        listAddress = (List<StreetVo>) getIntent().getExtras().getSerializable("Key1");
        address = getIntent().getExtras().getString("Key2");
        addressId = getIntent().getExtras().getString("Key3");
        // The popup must be built before findView and setClick, because the title click wired in
        // setClick dismisses or shows popupWindow.
        initPopupWindow();
        findView();
        setClick();
        // The first load uses the area id from Key3; later loads use the key of the area picked in
        // the popup.
        getHosTask = new GetHosTask();
        getHosTask.execute(addressId);
    }

    private void initPopupWindow() {
        // A tap that reaches the popup's root view closes it. The window is sized MATCH_PARENT
        // both ways, so this root fills the space below the anchor.
        View view = inflater.inflate(R.layout.popupwindow_address, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ListView listviewPop = (ListView) view.findViewById(R.id.listview);
        listviewPop.setBackgroundColor(getResources().getColor(R.color.white));
        listviewPop.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return listAddress.size();
            }

            @Override
            public Object getItem(int position) {
                return listAddress.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh TextView is built for each row and convertView is not reused; the
                // padding puts 40 px above and below the text.
                TextView textView = new TextView(baseContext);
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.theme_color));
                textView.setPadding(0, 40, 0, 40);
                textView.setText(listAddress.get(position).text);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The popup is closing, so the title arrow goes back to pointing down
                        // before the new area's organizations load.
                        actionBar.changTitleArrow(R.drawable.arrow_down1);
                        actionBar.setTitle(listAddress.get(position).text);
                        popupWindow.dismiss();
                        // A new task is needed because an AsyncTask instance can run only once.
                        // The field now refers to this task, so onDestroy cancels the latest load.
                        getHosTask = new GetHosTask();
                        getHosTask.execute(listAddress.get(position).key);
                    }
                });
                return textView;
            }
        });
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void setClick() {
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // The search screen is opened with the extra key1 set to true.
                Intent intent = new Intent(baseContext, SearchDoctorActivity.class);
                intent.putExtra("key1", true);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.top_search_p;
            }
        });
        // Position indexes listOrg, the same list the adapter shows. The chosen organization is
        // broadcast under the extra "org" and also passed as Key1 to ChooseSignDocActivity.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.chooseorg");
                intent.putExtra("org", listOrg.get(position));
                sendBroadcast(intent);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Key1", listOrg.get(position));
                IntentHelper.openClass(mContext, ChooseSignDocActivity.class, bundle);
            }
        });
        // The title starts as the area name from Key2, and tapping it toggles the popup.
        actionBar.setTitleClick(address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });
        actionBar.changTitleArrow(R.drawable.arrow_down1);
    }

    private void showPopuWindow() {
        // Keeps the title arrow in step with the popup: down when it is closed, up when it is open
        // below the action bar.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            actionBar.changTitleArrow(R.drawable.arrow_down1);
        } else {
            popupWindow.showAsDropDown(actionBar);
            actionBar.changTitleArrow(R.drawable.arrow_up);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        listview = (ListView) findViewById(R.id.listview);
        listviewtwo = (ListView) findViewById(R.id.listviewtwo);
        // Starts with null data; GetHosTask sets the organizations once they load.
        chooseSignHosAdapter = new ChooseSignHosAdapter(ChooseSignHosActivity.this, null);
        listview.setAdapter(chooseSignHosAdapter);
        adapter = new ChooseSignCommonAdapter(this);
        listviewtwo.setAdapter(adapter);
        listviewtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.chooseorg");
                // The teams in this list belong to the first organization, because GetHosTask
                // loads teams for listOrg.get(0). That organization is therefore broadcast, not
                // one picked by position.
                intent.putExtra("org", listOrg.get(0));
                sendBroadcast(intent);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Key1", listData.get(position));
                IntentHelper.openClass(mContext, ChooseSignCommonDocActivity.class, bundle);
            }
        });
    }

    /**
     * This task loads the communities for one organization id and fills listData and the second
     * list. An empty or missing list clears the old rows and shows a toast.
     */
    private class GetCommByOrgId extends AsyncTask<String, Void, ResultModel<List<TeamModel>>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<TeamModel>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            // The organization id is sent as the single positional argument to getCommByOrgId of
            // pcn.teamService.
            return HttpApi2.parserArray(TeamModel.class, "*.jsonRequest", "pcn.teamService", "getCommByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<TeamModel>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 marks success; any other value lets the result show its own message.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // listData and the adapter receive the same teams, so a click position in
                    // listviewtwo maps to the right TeamModel.
                    listData.clear();
                    listData.addAll(result.list);
                    adapter.setData(result.list);
                } else {
                    listData.clear();
                    adapter.setData(new ArrayList<TeamModel>());
                    showToast("暂无下属居委会");
                }
            } else {
                result.showToast(baseContext);
            }
        }

    }

    private class GetHosTask extends AsyncTask<String, Void, ResultModel<List<OrganizationVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog shown here is closed in onPostExecute, and GetCommByOrgId then
            // opens its own.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<OrganizationVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            // Unlike the team query, the area id goes inside a map under the key areaId, and that
            // map is the single argument.
            Map<String, String> map = new HashMap<String, String>();
            map.put("areaId", params[0]);
            list.add(map);
            return HttpApi2.parserArray(OrganizationVo.class, "*.jsonRequest", "pcn.searchOrgDeptTeamService", "queryOrgsByAreaId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<OrganizationVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // A success reply with a null list leaves the current organizations and teams
                // untouched.
                if (result.list != null) {
                    // listOrg now is the reply's list itself, so the adapter and the click
                    // handlers share one object.
                    listOrg = result.list;
                    chooseSignHosAdapter.setData(listOrg);
                    // If the new list is empty, the community list is cleared as well.
                    if (listOrg.size() == 0) {
                        listData.clear();
                        adapter.setData(new ArrayList<TeamModel>());
                        showToast("暂无数据");
                    } else {
                        // Teams are loaded for the first organization only. For example, with
                        // organizations [A, B] the second list shows A's teams.
                        getCommByOrgId = new GetCommByOrgId();
                        getCommByOrgId.execute(listOrg.get(0).getOrgId());
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }

    }
}

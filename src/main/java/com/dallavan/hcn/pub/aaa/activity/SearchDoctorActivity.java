/*
 * Runs a search for doctors, teams and organizations and shows up to three hits in each group,
 * with a list of earlier search terms above the results. onCreate binds the views, wires the
 * listeners and builds the history list. A keyboard search or a history tap sets searchStr and
 * runs a fresh SearchTask, which adds the term to the comma-separated history, calls HttpApi2 off
 * the main thread and, on a non-empty result, stores searchDoctorVo and calls setAdapter. The
 * watch-more views widen one group to its full list. Tapping a doctor or team row opens
 * DoctorDetailActivity, while tapping an organization sends a broadcast and opens
 * ChooseSignDocActivity; receiving the action registered in onCreate calls back().
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorDoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorTeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.SearchDoctorVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchDoctorActivity extends BaseActivity {

    /**
     * Bound by findView during onCreate; the listeners, adapters and history list below
     * dereference these views without null checks, so findView has to run before any of them is
     * set up.
     */
    EditText etSearch;
    TextView tvCancel, tvWatchmoreDoctor, tvWatchmoreTeam, tvWatchmoreOrganization, tvClear;
    ListView lvDoctor, lvTeam, lvOrganization, lvHistory;
    LinearLayout llHistory, llSearchResult, llDoctor, llTeam, llOrganization;

    /**
     * Rebuilt by setAdapter on every non-empty search; the watch-more handlers call
     * notifyDataSetChanged on whichever adapter setAdapter built last.
     */
    BaseAdapter doctorAdatper, teamAdapter, orgAdapter;
    /**
     * Latest non-empty search result; it stays null until the first such result, which is why
     * every click handler checks it before reading a list.
     */
    SearchDoctorVo searchDoctorVo;
    /**
     * Calls back() from BaseActivity when a broadcast with the action registered in onCreate
     * arrives; it is registered in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction())) {
                back();
            }
        }
    };
    /**
     * Row counts that each result adapter returns from getCount, shared by setAdapter and the
     * watch-more handlers; for example, 7 teams give teamsize 3, and a tap on the team watch-more
     * view raises it to 7.
     */
    int doctorsize = 3, teamsize = 3, orgsize = 3;
    /**
     * Term read by SearchTask in both onPreExecute and doInBackground; each caller assigns it
     * before calling execute.
     */
    String searchStr;
    /**
     * A new task is created for each search because an AsyncTask instance can be executed only
     * once.
     */
    SearchTask searchTask;
    /**
     * Taken from the boolean extra "key1"; it is false when the starting intent lacks that extra.
     */
    boolean isFromHosChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_acitivty_sesrchdoctor);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
        // With a permission given, only senders holding AppApplication.BROADCAST_PERMISSION reach
        // this receiver; the null handler means onReceive runs on the main thread.
        this.registerReceiver(broadcastReceiver, filter, AppApplication.BROADCAST_PERMISSION, null);
        isFromHosChoose = getIntent().getBooleanExtra("key1", false);
        // findView must come first because setClick and initSearcHistory both use the views it
        // assigns.
        findView();
        setClick();
        initSearcHistory();
    }

    private void initSearcHistory() {
        // History is one comma-separated string; when it is missing or empty, lvHistory gets no
        // adapter and shows nothing.
        String searchString = TPreferences.getInstance().getStringData("searchstr");
        if (!StringUtil.isEmpty(searchString)) {
            String[] searchArr = searchString.split(",");
            // String.split drops trailing empty strings, so a value made only of commas gives a
            // zero-length array and no adapter is set.
            if (searchArr != null && searchArr.length > 0) {
                lvHistory.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        // The list is built once in onCreate, so terms that later searches add
                        // appear only the next time the activity is created.
                        return searchArr.length;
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
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        // Each row is a fresh TextView and convertView is ignored; setTextSize
                        // uses sp units here, while setPadding takes 25 pixels above and below.
                        TextView tv = new TextView(baseContext);
                        tv.setText(searchArr[position]);
                        tv.setTextSize(14);
                        tv.setPadding(0, 25, 0, 25);
                        tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Fills the box and searches the exact stored entry; because that
                                // entry is already in the history, onPreExecute does not append it
                                // again.
                                etSearch.setText(searchArr[position]);
                                searchStr = searchArr[position];
                                searchTask = new SearchTask();
                                searchTask.execute();
                                hidekybroad();
                            }
                        });
                        return tv;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; Android reports a leaked receiver if an
        // activity is destroyed while its receiver is still registered.
        this.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Rebuilds all three result sections from searchDoctorVo, which must be non-null here. Each
     * section is hidden when its list is null or empty. With more than 3 items it shows 3 rows and
     * shows its "watch more" view. With 3 or fewer items it shows them all and hides
     * "watch more". For example, 5 doctors show 3 rows, and 2 teams show 2 rows with no "watch
     * more" for teams.
     */
    private void setAdapter() {

        // Resetting to 3 keeps an earlier watch-more expansion from carrying over to a new result.
        doctorsize = 3;
        teamsize = 3;
        orgsize = 3;

        if (searchDoctorVo.getTeamDoc() != null && searchDoctorVo.getTeamDoc().size() > 0) {
            llDoctor.setVisibility(View.VISIBLE);
            if (searchDoctorVo.getTeamDoc().size() <= 3) {
                doctorsize = searchDoctorVo.getTeamDoc().size();
                tvWatchmoreDoctor.setVisibility(View.GONE);
            } else {
                tvWatchmoreDoctor.setVisibility(View.VISIBLE);
            }
            // getCount returns doctorsize, which never exceeds the doctor list size, so
            // get(position) in getView stays within range.
            doctorAdatper = new BaseAdapter() {

                @Override
                public int getCount() {
                    return doctorsize;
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
                public View getView(int position, View view, ViewGroup viewGroup) {
                    SearchDoctorDoctorModel doctor = searchDoctorVo.getTeamDoc().get(position);
                    ViewHold hold;
                    // The holder stored as the view tag saves repeated findViewById calls when
                    // ListView passes back a recycled row.
                    if (view == null) {
                        view = View.inflate(baseContext, R.layout.aaa_item_searchdoctor_doctor, null);
                        hold = new ViewHold();
                        hold.tvName = (TextView) view.findViewById(R.id.tv_name);
                        hold.tvTeam = (TextView) view.findViewById(R.id.tv_team);
                        hold.tvOrg = (TextView) view.findViewById(R.id.tv_organization);
                        view.setTag(hold);
                    } else {
                        hold = (ViewHold) view.getTag();
                    }
                    hold.tvName.setText(doctor.getDocName());
                    hold.tvTeam.setText(doctor.getTeamName());
                    hold.tvOrg.setText(doctor.getOrgName());
                    return view;
                }

                class ViewHold {
                    TextView tvName, tvTeam, tvOrg;
                }
            };
            lvDoctor.setAdapter(doctorAdatper);
        } else {
            llDoctor.setVisibility(View.GONE);
        }

        if (searchDoctorVo.getTeam() != null && searchDoctorVo.getTeam().size() > 0) {
            llTeam.setVisibility(View.VISIBLE);
            if (searchDoctorVo.getTeam().size() <= 3) {
                teamsize = searchDoctorVo.getTeam().size();
                tvWatchmoreTeam.setVisibility(View.GONE);
            } else {
                tvWatchmoreTeam.setVisibility(View.VISIBLE);
            }
            // Mirrors the doctor adapter with teamsize as the row count; each row shows team name,
            // organization name and the team's doctor count.
            teamAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return teamsize;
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
                public View getView(int position, View view, ViewGroup viewGroup) {
                    SearchDoctorTeamModel team = searchDoctorVo.getTeam().get(position);
                    ViewHold hold;
                    if (view == null) {
                        view = View.inflate(baseContext, R.layout.aaa_item_searchdoctor_team, null);
                        hold = new ViewHold();
                        hold.tvName = (TextView) view.findViewById(R.id.tv_name);
                        hold.tvOrg = (TextView) view.findViewById(R.id.tv_organization);
                        hold.tvDoctornumber = (TextView) view.findViewById(R.id.tv_doctornumber);
                        view.setTag(hold);
                    } else {
                        hold = (ViewHold) view.getTag();
                    }
                    hold.tvName.setText(team.getTeamName());
                    hold.tvOrg.setText(team.getOrgName());
                    // The value from getTeamDocCounts is passed straight to setText.
                    hold.tvDoctornumber.setText(team.getTeamDocCounts());
                    return view;
                }

                class ViewHold {
                    TextView tvName, tvOrg, tvDoctornumber;
                }
            };
            lvTeam.setAdapter(teamAdapter);
        } else {
            llTeam.setVisibility(View.GONE);
        }

        if (searchDoctorVo.getOrg() != null && searchDoctorVo.getOrg().size() > 0) {
            llOrganization.setVisibility(View.VISIBLE);
            if (searchDoctorVo.getOrg().size() <= 3) {
                orgsize = searchDoctorVo.getOrg().size();
                tvWatchmoreOrganization.setVisibility(View.GONE);
            } else {
                tvWatchmoreOrganization.setVisibility(View.VISIBLE);
            }
            // Uses orgsize as the row count, so rows beyond the first three appear only after the
            // organization watch-more tap.
            orgAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return orgsize;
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
                public View getView(int position, View view, ViewGroup viewGroup) {
                    OrganizationVo orgModel = searchDoctorVo.getOrg().get(position);
                    ViewHold hold;
                    if (view == null) {
                        // Organization rows reuse the team row layout; only the name is bound, and
                        // the doctor-count view is left as the layout provides it.
                        view = View.inflate(baseContext, R.layout.aaa_item_searchdoctor_team, null);
                        hold = new ViewHold();
                        hold.tvName = (TextView) view.findViewById(R.id.tv_name);
                        hold.tvOrg = (TextView) view.findViewById(R.id.tv_organization);
                        view.setTag(hold);
                    } else {
                        hold = (ViewHold) view.getTag();
                    }
                    hold.tvName.setText(orgModel.getOrgName());
                    // Runs on every bind, so the organization line stays hidden even on recycled
                    // rows.
                    hold.tvOrg.setVisibility(View.GONE);
                    return view;
                }

                class ViewHold {
                    TextView tvName, tvOrg;
                }
            };

            lvOrganization.setAdapter(orgAdapter);
        } else {
            llOrganization.setVisibility(View.GONE);
        }
    }

    private void setClick() {
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                back();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions lets
                // the editor apply its default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text is sent even when blank, but onPreExecute keeps it out of
                    // history because of the StringUtil.isEmpty check.
                    searchStr = etSearch.getText().toString().trim();
                    searchTask = new SearchTask();
                    searchTask.execute();
                    hidekybroad();
                    handled = true;
                }
                return handled;
            }
        });

        tvClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty string is stored instead of removing the key; initSearcHistory and
                // onPreExecute both treat it as no history. INVISIBLE hides the section but keeps
                // its space, and lvHistory's adapter is left as it was.
                TPreferences.getInstance().setStringData("searchstr", "");
                llHistory.setVisibility(View.INVISIBLE);
            }
        });

        tvWatchmoreDoctor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (searchDoctorVo != null && searchDoctorVo.getTeamDoc() != null) {
                    // Widens the doctor group to the full list; the view stays hidden until the
                    // next setAdapter call shows or hides it again.
                    doctorsize = searchDoctorVo.getTeamDoc().size();
                    tvWatchmoreDoctor.setVisibility(View.GONE);
                    doctorAdatper.notifyDataSetChanged();
                }
            }
        });

        tvWatchmoreTeam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (searchDoctorVo != null && searchDoctorVo.getTeam() != null) {
                    teamsize = searchDoctorVo.getTeam().size();
                    tvWatchmoreTeam.setVisibility(View.GONE);
                    teamAdapter.notifyDataSetChanged();
                }
            }
        });

        tvWatchmoreOrganization.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (searchDoctorVo != null && searchDoctorVo.getOrg() != null) {
                    orgsize = searchDoctorVo.getOrg().size();
                    tvWatchmoreOrganization.setVisibility(View.GONE);
                    orgAdapter.notifyDataSetChanged();
                }
            }
        });

        lvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (searchDoctorVo != null && searchDoctorVo.getTeamDoc() != null) {
                    // The flat search row is split into a DoctorModel and a TeamModel, which
                    // DoctorDetailActivity receives as the "doctor" and "team" extras.
                    SearchDoctorDoctorModel doctorDoctorModel = searchDoctorVo.getTeamDoc().get(position);
                    DoctorModel doctor = new DoctorModel();
                    TeamModel team = new TeamModel();

                    doctor.setDocId(doctorDoctorModel.getDocId());
                    doctor.setDocName(doctorDoctorModel.getDocName());
                    doctor.setDocType(doctorDoctorModel.getDocType());

                    team.setTeamId(doctorDoctorModel.getTeamId());
                    team.setTeamName(doctorDoctorModel.getTeamName());
                    team.setOrgId(doctorDoctorModel.getOrgId());
                    team.setOrgName(doctorDoctorModel.getOrgName());

                    Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                    intent.putExtra("doctor", doctor);
                    intent.putExtra("team", team);
                    startActivity(intent);
                }
            }
        });

        lvTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (searchDoctorVo != null && searchDoctorVo.getTeam() != null) {
                    SearchDoctorTeamModel foundTeam = searchDoctorVo.getTeam().get(position);
                    TeamModel team = new TeamModel();
                    // Concatenating with an empty string turns the team id into a String whatever
                    // type getTeamId returns.
                    team.setTeamId("" + foundTeam.getTeamId());
                    team.setTeamName(foundTeam.getTeamName());

                    team.setOrgId(foundTeam.getOrgId());
                    team.setOrgName(foundTeam.getOrgName());

                    Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                    intent.putExtra("team", team);
                    // A team tap passes the team leader id under "Key1" and, unlike a doctor tap,
                    // adds no "doctor" extra.
                    intent.putExtra("Key1", foundTeam.teamLeaderId);

                    startActivity(intent);
                }
            }
        });

        lvOrganization.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (searchDoctorVo != null && searchDoctorVo.getOrg() != null) {
                    Intent intent = new Intent();
                    // The chosen organization goes out twice: as the "org" extra of a broadcast,
                    // and under "Key1" in the bundle that IntentHelper.openClass passes to
                    // ChooseSignDocActivity.
                    intent.setAction("com.dallavan.mhealthp.sign.chooseorg");
                    intent.putExtra("org", (Serializable) searchDoctorVo.getOrg().get(position));
                    sendBroadcast(intent);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Key1", (Serializable) searchDoctorVo.getOrg().get(position));
                    IntentHelper.openClass(mContext, ChooseSignDocActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void findView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvWatchmoreDoctor = (TextView) findViewById(R.id.tv_watchmore_doctor);
        tvWatchmoreTeam = (TextView) findViewById(R.id.tv_watchmore_team);
        tvWatchmoreOrganization = (TextView) findViewById(R.id.tv_watchmore_organization);

        lvDoctor = (ListView) findViewById(R.id.lv_doctor);
        lvTeam = (ListView) findViewById(R.id.lv_team);
        lvOrganization = (ListView) findViewById(R.id.lv_organization);
        tvClear = (TextView) findViewById(R.id.tv_clear);

        llHistory = (LinearLayout) findViewById(R.id.ll_history);
        llSearchResult = (LinearLayout) findViewById(R.id.ll_searchresult);

        lvHistory = (ListView) findViewById(R.id.lv_history);

        llDoctor = (LinearLayout) findViewById(R.id.ll_doctor);
        llTeam = (LinearLayout) findViewById(R.id.ll_team);
        llOrganization = (LinearLayout) findViewById(R.id.ll_organization);
    }

    private class SearchTask extends AsyncTask<Void, Void, ResultModel<SearchDoctorVo>> {

        @Override
        protected void onPreExecute() {

            // onPreExecute runs on the main thread before doInBackground and records the term; for
            // example, history "a,b" plus term "c" becomes "a,b,c", while term "b" leaves it
            // unchanged.
            String historyStr = TPreferences.getInstance().getStringData("searchstr");
            if (!StringUtil.isEmpty(searchStr)) {
                // When no history exists, the term is stored alone so the string does not begin
                // with a comma.
                if (StringUtil.isEmpty(historyStr)) {
                    TPreferences.getInstance().setStringData("searchstr", searchStr);
                } else {
                    String[] hisarr = historyStr.split(",");
                    List<String> hisList = Arrays.asList(hisarr);
                    // The list is used only for this exact, case-sensitive contains check, which
                    // keeps duplicate terms out of the history.
                    if (!hisList.contains(searchStr)) {
                        TPreferences.getInstance().setStringData("searchstr", historyStr + "," + searchStr);
                    }
                }
            }
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SearchDoctorVo> doInBackground(Void... params) {
            // The remote method receives the search term as its only positional argument.
            List<Object> list = new ArrayList<Object>();
            list.add(searchStr);
            return HttpApi2.parserData(SearchDoctorVo.class, "*.jsonRequest",
                    "pcn.searchOrgDeptTeamService", "searchOrgDeptTeam",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<SearchDoctorVo> result) {
            super.onPostExecute(result);
            // A statue of 1 together with non-null data is treated as success; any other value
            // takes the failure branch below.
            if (result.statue == 1 && result.data != null) {
                // The result is stored only when at least one list has items, so the shown lists
                // keep reading the data they were built from.
                if ((result.data.getOrg() != null && result.data.getOrg().size() > 0)
                        || (result.data.getTeam() != null && result.data.getTeam().size() > 0)
                        || (result.data.getTeamDoc() != null && result.data.getTeamDoc().size() > 0)) {
                    llHistory.setVisibility(View.INVISIBLE);
                    llSearchResult.setVisibility(View.VISIBLE);
                    searchDoctorVo = result.data;
                    setAdapter();
                } else {
                    // When the result is empty, searchDoctorVo and the shown lists keep the
                    // previous search; only the history section is hidden and a toast is shown.
                    llHistory.setVisibility(View.INVISIBLE);
                    Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A failed request also hides the history section, and the earlier results stay on
                // screen.
                llHistory.setVisibility(View.INVISIBLE);
                Toast.makeText(baseContext, "搜索失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

/*
 * Shows the logged-in user's collected doctors in a grid, loaded in one request for page 1 with at
 * most 50 entries. onCreateView inflates the layout once, wires the click handler, and then
 * initData starts a PMDoctorAsyncTask when the network is up and registers a refresh broadcast
 * receiver on the host activity. Each matching broadcast starts another task. The task's result
 * decides whether the grid or the empty placeholder shows, and CMDoctorListener is told when a
 * load starts and stops. setListener must be called before the view is created, because loads call
 * the listener with no null check.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMDoctorVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Deprecated 作废旧页面
 */
@Deprecated
public class CMDoctorFragment extends BaseFragment {
    /**
     * Cached root view, so a recreated fragment view reuses the same widgets and initID runs only
     * once.
     */
    private View mView;

    private String service_id = "hcn.easyDoctor";
    private String service_method = "getPatientCollectDetail";
    /**
     * Paging is fixed: only page 1 of up to 50 entries is ever requested, so this screen never
     * shows collected doctors past the 50th.
     */
    public static final int pageNo = 1;
    public static final int pageSize = 50;
    private CMDoctorAdapter cmDoctorAdapter;

    /**
     * Set only by a successful, non-empty load and shared with the adapter; the click handler
     * indexes it by grid position.
     */
    private List<CMDoctorVo> cmDoctorVos;

    private PMDoctorAsyncTask pmDoctorAsyncTask;

    private GridView gv_gridview;
    private RelativeLayout rl_no_data;

    private CMDoctorListener cmDoctorListener;
    /**
     * Becomes true after the first task's onPostExecute, whether it succeeded or failed; until
     * then each startHint reruns initData.
     */
    private boolean initTask = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cm_doctor, null);
            initID();
        }
        return mView;
    }

    private void initID() {
        gv_gridview = (GridView) mView.findViewById(R.id.gv_gridview);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);

        // Passes DoctorActivity a HotDoctorVo holding only the name and the collected objectId as
        // doctorId, under the "vo" extra.
        gv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), DoctorActivity.class);
                HotDoctorVo vo = new HotDoctorVo();
                vo.name = cmDoctorVos.get(position).name;
                vo.doctorId = cmDoctorVos.get(position).objectId;
                intent.putExtra("vo", vo);
                getActivity().startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        // With no network, no spinner and no task start, but the receiver below is still
        // registered.
        if (CommonUtil.isNetworkAvailable(getActivity()) == true) {
            cmDoctorListener.startRefresh();
            pmDoctorAsyncTask = new PMDoctorAsyncTask();
            pmDoctorAsyncTask.execute();
        }

        // 注册收藏医生刷新的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_collec_doc_refresh");
        // Registered on the activity, not the fragment, so onDestroy must unregister it through
        // the same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Starts a new task without cancelling one already running; whichever finishes last decides
     * what is shown.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_collec_doc_refresh") == true) {
                cmDoctorListener.startRefresh();
                pmDoctorAsyncTask = new PMDoctorAsyncTask();
                pmDoctorAsyncTask.execute();
            }
        }
    };

    @Override
    public void startHint() {
        // Before the first load finishes, becoming visible retries initData; after that, only
        // broadcasts reload.
        if (initTask != true)
            initData();
    }

    @Override
    public void endHint() {

    }

    class PMDoctorAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMDoctorVo>>> {

        @Override
        protected ResultModel<List<CMDoctorVo>> doInBackground(Void... params) {
            // Positional arguments for the remote method, in order: user id, the constant "031",
            // page number and page size.
            List<Object> list = new ArrayList<Object>();
            list.add(AppApplication.loginUserVo.userId);
            list.add("031");
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(CMDoctorVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CMDoctorVo>> listResultModel) {
            // Success needs status 1 and a non-empty list. A successful but empty result takes the
            // else branch and shows the placeholder with no toast.
            if (listResultModel.statue == 1 && listResultModel.list != null
                    && listResultModel.list.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
                gv_gridview.setVisibility(View.VISIBLE);
                cmDoctorVos = listResultModel.list;
                cmDoctorAdapter = new CMDoctorAdapter(getActivity(), cmDoctorVos);
                gv_gridview.setVisibility(View.VISIBLE);
                gv_gridview.setAdapter(cmDoctorAdapter);
                cmDoctorListener.stopRefresh();
            } else {
                // A toast appears only for a failed status that carries a message.
                if (listResultModel.statue != 1 && listResultModel.message != null)
                    listResultModel.showToast(getActivity());
                gv_gridview.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
                cmDoctorListener.stopRefresh();
            }
            initTask = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending task through AsyncTaskUtil, then unregisters the receiver from the
        // activity it was registered on.
        AsyncTaskUtil.cancelTask(pmDoctorAsyncTask);
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    public void setListener(CMDoctorListener cmDoctorListener) {
        this.cmDoctorListener = cmDoctorListener;
    }

    /**
     * Lets the host show and hide its refresh indicator; every load started here calls
     * startRefresh, and each result path calls stopRefresh.
     */
    public interface CMDoctorListener {
        void startRefresh();

        void stopRefresh();
    }
}

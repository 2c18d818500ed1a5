/*
 * Shows the signed-in user's family members in a pull-to-refresh list loaded by a background
 * request. From the list the user can add a member by form or by camera scan, or delete one after
 * confirming. The field countMax is shared by the load, delete and click paths. It is -1 until a
 * load succeeds and afterwards holds the member count, which gates adding at ten. Scanning runs in
 * this order: camera permission request 12, permissionGranted (called through the generated
 * proxy), CaptureActivity for a result, then onActivityResult forwards the scanned text to
 * MyFamilyScanAddActivity. Add and edit broadcasts trigger a reload.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.adapter.MyFamilyAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

/**
 * Function: 我的家庭成员页面
 */
public class MyFamilyActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
    private Button btn_add;
    private ImageView iv_scan;
    WaterDropListView waterDropListView;
    MyFamilyAdapter adapter;
    Dialog builder;
    public LayoutInflater mLayoutInflater;
    private RelativeLayout rl_dele, rl_notice;
    private TextView tv_notice;
    DelTask delTask;
    GetDataTask getDataTask;
    View viewDialog;
    ProgressBar emptyProgress;
    /**
     * Becomes true once a load returns at least one member.
     */
    boolean firstLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        // Without a network no load starts here, so countMax stays -1 and both add and scan show
        // the still-loading toast until a refresh or error retry succeeds.
        if (CommonUtil.isNetworkAvailable(this)) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.family.add");
        intentFilter.addAction("com.dallavan.mhealthp.my.family.edit");
        intentFilter.addAction("com.dallavan.mhealthp.my.family.activate");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Request code for CaptureActivity; onActivityResult only accepts results carrying this same
     * code.
     */
    private int REQUEST_CODE = 0;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的家庭");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        btn_add = (Button) findViewById(R.id.btn_add);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new MyFamilyAdapter(this);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // The whole list arrives in one request, so load-more is off and onLoadMore is left empty.
        waterDropListView.setPullLoadEnable(false);
        // The empty layout wraps the list, and its error button reruns the load through
        // mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        //设置加载视图样式
        mEmptyLayout.setLoadingAnimation(null);
        waterDropListView.setDividerHeight(0);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        rl_dele = (RelativeLayout) findViewById(R.id.rl_dele);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        rl_dele.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
    }

    /**
     * Does nothing for a null member. Otherwise it asks for confirmation using the member's name,
     * and only the confirm button starts the delete.
     */
    public void del(FamilyVo familyVo, int postion, String mpiId) {
        if (familyVo != null) {
            String personName = familyVo.personName;
            showDialog("", "确定要删除" + personName + "吗？", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured now; DelTask reads the adapter row at that position
                    // when it runs.
                    delTask = new DelTask(postion, mpiId);
                    delTask.execute();
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new task and overwrites the reference, so onDestroy cancels only the
        // most recent one.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * -1 means not loaded yet; after a successful load it is the member count, kept in step by
     * deletes.
     */
    private int countMax = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Adding is refused until a load has succeeded at least once.
                if (countMax == -1) {
                    Toast.makeText(this, "数据正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    // With ten members, e.g. countMax 10, the limit toast shows; at 9 the add form
                    // opens.
                    if (countMax >= 10) {
                        Toast.makeText(this, "家庭成员数量已经达到上限", Toast.LENGTH_SHORT).show();
                    } else {
                        MobclickAgent.onEvent(baseContext, "famAddMember");
                        Intent intent = new Intent(baseContext, MyFamilyAddActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_scan:
                // Code 12 must match the proxy's switch and the
                // @PermissionGranted/@PermissionDenied values, or the callbacks are never reached.
                PermissionRequest.requestPermissions(MyFamilyActivity.this, 12, Manifest.permission.CAMERA);
                break;
            case R.id.rl_dele:
                // Hides the notice banner; a delete or an add/edit broadcast shows it again.
                rl_notice.setVisibility(View.GONE);
                break;
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(
                Void... params) {
            List<Object> arr = new ArrayList<Object>();
            // The single false value is the whole parameter list sent to getFamilyMemberList.
            arr.add(false);
            ResultModel<ArrayList<FamilyVo>> result = HttpApi
                    .parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", arr);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Setting zero before checking the list means a successful but empty result
                    // still unlocks adding.
                    countMax = 0;
                    if (result.list != null && result.list.size() > 0) {
                        // addData replaces the adapter's rows, so a refresh replaces the rows shown.
                        adapter.addData(result.list);
                        countMax = result.list.size();
                        firstLoad = true;
                        // For example, three members give "已添加3位成员".
                        tv_notice.setText("您目前已添加" + countMax + "位成员，最多可添加10位成员");
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, so the pull-to-refresh indicator always stops.
            waterDropListView.stopRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application-wide selected member so it does not outlive this screen.
        AppApplication.selectFamilyVo = null;
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(delTask);
        // Nulling after unregistering keeps a second pass from unregistering again.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFamilyActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with data and the capture request code is handled; a null or empty
        // "result" extra is ignored.
        if (data != null) {
            if (requestCode == REQUEST_CODE) {
                String result = data.getStringExtra("result");
                if (result != null && !result.equals("")) {
                    LogUtil.i("card:" + result);
                    // The scanned text is passed on unchanged as the "card" extra.
                    Intent intent1 = new Intent(baseContext, MyFamilyScanAddActivity.class);
                    intent1.putExtra("card", result);
                    startActivity(intent1);
                }
            }
        }
    }

    @PermissionGranted(12)
    public void permissionGranted() {
        MobclickAgent.onEvent(baseContext, "famScan");
        // Applies the same loading and ten-member checks as the add button, since a scan also adds
        // a member; they run only after the camera permission is granted.
        if (countMax == -1) {
            Toast.makeText(this, "数据正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            if (countMax >= 10) {
                Toast.makeText(this, "家庭成员数量已经达到上限", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(baseContext, CaptureActivity.class);
                intent.putExtra("type", "04");
                intent.putExtra("title", "扫描添加");
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @PermissionDenied(12)
    public void permissionDenied() {
        // Passes the camera label to the base-class prompt shown when permission is refused.
        showPermissionRequest("相机");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionRequest sees the results before the base class does.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Deletes one member on the server and, on success, removes its row and lowers the count.
     */
    private class DelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        int postion;
        String id;

        public DelTask(int postion, String id) {
            this.postion = postion;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            ArrayList<Object> arr = new ArrayList<>();
            // The server call uses the mpiId of the adapter row at the stored position.
            arr.add(adapter.getItem(postion).mpiId);
            ResultModel<ArrayList<FamilyVo>> result = HttpApi
                    .parserData(NullModel.class, "*.jsonRequest", "hcn.person", "deleteFamilyMember", arr);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // On success the row is removed and countMax is lowered, e.g. from 5 to 4,
                    // with the notice text updated to match.
                    adapter.remove(postion);
                    rl_notice.setVisibility(View.VISIBLE);
                    countMax = countMax - 1;
                    tv_notice.setText("您目前已添加" + countMax + "位成员，最多可添加10位成员");
                } else {
                    // Server-side failures show the message carried by the result; a null result
                    // gets a generic failure toast.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any add or edit triggers a full reload, which replaces the rows shown.
            if ("com.dallavan.mhealthp.my.family.add".equals(intent.getAction()) ||
                    "com.dallavan.mhealthp.my.family.edit".equals(intent.getAction())) {
                // Re-shows the notice so the refreshed count is visible after the reload.
                rl_notice.setVisibility(View.VISIBLE);
                onRefresh();
            }
        }
    };
    /**
     * 加载错误重新加载监听器
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };
}

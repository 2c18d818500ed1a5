/*
 * Shows one hospital's details, passed in through the intent, then loads that hospital's
 * departments in the background and lays them out in a grid. onCreate builds the dialog first,
 * then binds views, then reads the intent extra, so showHosDetail and the task can rely on both
 * the views and hotHospitalVo being set. Tapping the address opens a dialog offering two external
 * map apps, and each is launched only if its package is installed. Tapping a department opens
 * DeptActivity with that department and the hospital. The evaluate button opens
 * HospitalEvaluateActivity behind two base-class checks.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.DeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院详情页面
 */
public class DepartmentDoctorActivity extends BaseActivity {
    /**
     * Read from the "vo" extra in initData. showHosDetail, both map intents, the department
     * request and every outgoing intent read it, so it must be set before any of them run.
     */
    private HospitalDetailVo hotHospitalVo;//传进的医院VO
    /**
     * Replaced by the server list in GetHosDeptTask.onPostExecute, and the grid click listener
     * indexes into it by position.
     */
    private List<DeptModelVo> deptList = new ArrayList<DeptModelVo>();
    private DeptAdapter deptAdapter;

    /**
     * Created once in onCreate and reused; showDiTu inflates fresh content into it on every call.
     */
    private Dialog builder;//地图选择
    private View viewDialog;//地图选择

    private TextView tv_hospital_name;//医院名称
    private TextView tv_grade;//医院等级
    private TextView tv_hos_nature;//医院性质
    private TextView tv_address;//地址
    private LinearLayout ll_address;//地址
    private GridView grid_dept;//科室列表
    private CustomRatingBar ratingBar;//评分控件
    private Button btn_evaluate;//评价按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_doctor);
        // The dialog must exist before the address click listener can call showDiTu.
        builder = new Dialog(this, R.style.dialog_fullscreen);
        findView();
        initIDListenr();
        // Runs after view binding because showHosDetail writes into the text views found in
        // initIDListenr.
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("科室医生");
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
    }

    private void initIDListenr() {
        ll_address = ((LinearLayout) findViewById(R.id.ll_address));
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiTu();
            }
        });
        tv_hospital_name = ((TextView) findViewById(R.id.tv_hospital_name));
        tv_grade = ((TextView) findViewById(R.id.tv_grade));
        tv_hos_nature = ((TextView) findViewById(R.id.tv_hos_nature));
        tv_address = ((TextView) findViewById(R.id.tv_address));
        grid_dept = ((GridView) findViewById(R.id.grid_dept));
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        btn_evaluate = ((Button) findViewById(R.id.btn_evaluate));
        btn_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass before the evaluation screen opens. It receives the same
                // hospital object this page was given.
                if (isLogin(v)) {
                    if (isCompleteInfo()) {
                        Intent intent = new Intent(DepartmentDoctorActivity.this, HospitalEvaluateActivity.class);
                        intent.putExtra("vo", hotHospitalVo);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initData() {
        // The caller must supply a HospitalDetailVo under "vo", since every later step reads
        // fields from it.
        hotHospitalVo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        showHosDetail();
        getHosDeptTask = new GetHosDeptTask();
        getHosDeptTask.execute();
    }

    //显示医院信息
    public void showHosDetail() {
        tv_hospital_name.setText(hotHospitalVo.fullName);
        tv_grade.setText(ModelCache.getInstance().getHosLevelStr(hotHospitalVo.level));
        tv_address.setText(hotHospitalVo.address);
        tv_hos_nature.setText(ModelCache.getInstance().getHosNatureStr(hotHospitalVo.nature));
        // avglevel arrives as text and is parsed here. Any value not above zero shows as five
        // stars: "0" gives 5, while "3.5" gives 3.5.
        float avglevel = Float.parseFloat(hotHospitalVo.avglevel);
        if (avglevel > 0) {
            ratingBar.ratingBarSrc.setRating(avglevel);
        } else {
            ratingBar.ratingBarSrc.setRating(5);
        }
    }

    /**
     * 展示地图选择
     */
    public void showDiTu() {
        // The dialog is shown before its content is inflated and attached below. Each call builds
        // a new view with new listeners, so nothing carries over from an earlier opening.
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        TextView tv_title = (TextView) viewDialog.findViewById(R.id.tv_title);
        tv_title.setText("请选择地图");
        Button btn_camera = (Button) viewDialog.findViewById(R.id.btn_camera);
        btn_camera.setText("高德地图");
        Button btn_photo = (Button) viewDialog.findViewById(R.id.btn_photo);
        btn_photo.setText("百度地图");
        // The width is the app-reported screen width so the sheet spans the display, and the
        // height wraps the three buttons.
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);

        //高德地图
        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launch only if this app's package is installed, otherwise a toast asks the user
                // to install it. The hospital address is concatenated into the URI as the route
                // destination.
                if (isAvilible(baseContext, "com.autonavi.minimap")) {
                    Uri uri = Uri.parse("amapuri://route/plan/?dname=" + hotHospitalVo.address);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    Toast.makeText(baseContext, "请安装高德地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //百度地图
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same install check for the second map app. This intent carries only data and no
                // explicit action, and the address is passed as the geocoder query.
                if (isAvilible(baseContext, "com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address=" + hotHospitalVo.address));
                    startActivity(intent);
                } else {
                    Toast.makeText(baseContext, "请安装百度地图方", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //取消
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    /**
     * 判断应用是否已安装
     */
    private boolean isAvilible(Context context, String packageName) {
        // Collects the package name of every installed package, then checks membership, so the
        // result is true only for an exact name match. A null package list yields false.
        PackageManager packageManager = context.getPackageManager();

        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }


    /**
     * Fetches the hospital's departments off the main thread. The loading dialog is shown before
     * the request and closed when the result arrives.
     */
    class GetHosDeptTask extends AsyncTask<Void, Void, ResultModel<List<DeptModelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<List<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 means success, and any other value shows the result's own toast. A
            // successful but empty list leaves the grid without an adapter or click listener.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // The field is replaced before the listener is attached, so the click position
                    // maps directly onto the list the adapter shows.
                    deptList = result.list;
                    deptAdapter = new DeptAdapter(baseContext, deptList);
                    grid_dept.setAdapter(deptAdapter);
                    grid_dept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent=new Intent(baseContext,DeptActivity.class);
                            // Both the chosen department and the hospital are forwarded, because
                            // DeptActivity sends the hospital's orgId and the department's deptId
                            // in its requests.
                            intent.putExtra("vo", deptList.get(i));
                            intent.putExtra("hotHospitalVo", hotHospitalVo);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<List<DeptModelVo>> doInBackground(Void... voids) {
            // Request parameters are positional, and the single argument is the hospital's orgId.
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getDeptList", list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the department task to AsyncTaskUtil for cancellation when the page is destroyed.
        AsyncTaskUtil.cancelTask(getHosDeptTask);
    }

    /**
     * Held as a field so onDestroy can reach it. It is assigned in initData.
     */
    private GetHosDeptTask getHosDeptTask;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DepartmentDoctorActivity");       //统计页面
        MobclickAgent.onResume(baseContext);  //统计时长
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Ends the page timing started in onResume. The page name must match the one passed to
        // onPageStart.
        MobclickAgent.onPageEnd("DepartmentDoctorActivity");
        MobclickAgent.onPause(baseContext);
    }
}

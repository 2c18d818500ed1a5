/*
 * Builds the service tab screen: it inflates a layout of shortcut tiles, wires each tile to open a
 * feature screen, and fills two rolling headline strips with up to three health news items and
 * three health activities fetched in the background. Clicks go through onClick, which checks
 * isLogin or a filled-in profile (a non-empty mpiId) for some tiles before starting an activity.
 * The contact tile either reuses the cached phoneNo list or fetches one hotline number from the
 * server. call() then shows a picker and asks for the call permission under request code 5, whose
 * result comes back through permissiongranted or permissiondenied. The health-check tile first
 * loads the user's indicator ranges, stores them as standard values, then opens the health
 * monitoring home through openHealthStation. The list tasks write into views that findView looks
 * up, so findView has to have run before their results arrive.
 */
package com.dallavan.hcn.pub.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.ApiUtils;
import com.ralvomex.ylibs.utils.ViewUtil;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.BornBedFindActivity;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.service.CloudMedicineInsuranceActivity;
import com.dallavan.hcn.pub.activity.service.DiabetesActivity;
import com.dallavan.hcn.pub.activity.service.HealthActivity;
import com.dallavan.hcn.pub.activity.service.SymptomActivity;
import com.dallavan.hcn.pub.activity.service.body.BodyTestMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.adapter.DataSetAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServiceCallVo;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsBean;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsDataBean;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.VerticalRollingTextView;
import com.dallavan.hcn.pub.view.RealtimeImageView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.StandardValueUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import zzj.library.PermissionRequest;

/**
 * Acts as the click listener for every tile except the contact tile, which uses
 * RealtimeImageView's own callback. View fields are assigned in findView and stay null until it
 * runs.
 */
public class ServiceFragment1 extends BaseFragment implements View.OnClickListener {

    private RelativeLayout iv_find_doctor;
    private ImageView iv_born_bed;
    private ImageView iv_point;
    private ImageView iv_symptom;
    private ImageView iv_china_medicine;
    private ImageView iv_health_all;
    private ImageView iv_bmi;
    private ImageView iv_children_check;
    private ImageView iv_pregment_check;
    private ImageView iv_health_check;
    private ImageView iv_sexy;
    private RelativeLayout rl_friend_circle;
    private RelativeLayout rl_medical_insurance;
    private RelativeLayout rl_healthy_news;
    private RelativeLayout rl_healthy_activities;
    /**
     * Row view tapped in the hotline picker. Its tag is read as the index into phoneNo that
     * permissiongranted dials, so it is set before the permission request goes out.
     */
    private View callPhone;
    /**
     * Hotline numbers last passed to call(). Once this list is non-empty, later taps on the
     * contact tile reuse it and skip the network lookup.
     */
    private List<String> phoneNo;

    private RealtimeImageView iv_contect_service;
    VerticalRollingTextView tv_healthactivitie;
    VerticalRollingTextView tv_healthnew;
    /**
     * Latest activity list shown in the rolling strip. It is replaced only when a fetch returns a
     * non-empty list.
     */
    ArrayList<HealthyActivitiesVo> healthyActivitieslist;
    ArrayList<HealthyNewsVo> healthyNewslist;
    /**
     * Each initData call replaces these references with new task objects. The old tasks are not
     * cancelled.
     */
    GetActivitiesListTask activitiesTask;
    GetNewsListTask newsTask;
    TextView tv_healthactivitie_none;
    TextView tv_healthnew_none;
    /**
     * Kept so onDestroy can cancel a pending indicator load. Only this task is cancelled there.
     */
    GetHealthyDataTask getHealthyDataTask;
    /**
     * Pull-to-refresh reruns initData. Each list task clears the spinner when it finishes, so
     * whichever finishes first stops it.
     */
    SwipeRefreshLayout refresh_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means root layout attributes that depend on a parent are
        // not applied. mainView is the field that every later lookup in findView reads.
        mainView = inflater.inflate(R.layout.fragment_service2, null);

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has set mainView.
        findView();
    }

    @Override
    protected void setImmerse() {
    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        // Starts both list fetches. The same method runs again on each pull-to-refresh.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the indicator load if it is still pending. The news and activity tasks are left
        // as they are.
        AsyncTaskUtil.cancelTask(getHealthyDataTask);
    }

    public void findView() {

        // When ApiUtils.isKitKat() holds, the top view is padded down by the status bar height so
        // its content starts below the bar.
        if (ApiUtils.isKitKat()) {
            $(R.id.topView).setPadding(0, ViewUtil.getStateBarHeight(mContext), 0, 0);
        }

        if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.telephone != null) {
            String[] phones = AppApplication.propertiesVo.telephone.split(",");
            if (phones[0] != null && !phones[0].equals("")) {
            }
        }
        iv_find_doctor = (RelativeLayout) mainView.findViewById(R.id.iv_find_doctor);
        iv_find_doctor.setOnClickListener(this);
        iv_born_bed = (ImageView) mainView.findViewById(R.id.iv_born_bed);
        iv_born_bed.setOnClickListener(this);
        iv_point = (ImageView) mainView.findViewById(R.id.iv_point);
        iv_point.setOnClickListener(this);
        iv_symptom = (ImageView) mainView.findViewById(R.id.iv_symptom);
        iv_symptom.setOnClickListener(this);
        iv_china_medicine = (ImageView) mainView.findViewById(R.id.iv_china_medicine);
        iv_china_medicine.setOnClickListener(this);
        iv_health_all = (ImageView) mainView.findViewById(R.id.iv_health_all);
        iv_health_all.setOnClickListener(this);

        iv_health_check = (ImageView) mainView.findViewById(R.id.iv_health_check);
        iv_health_check.setOnClickListener(this);

        iv_children_check = (ImageView) mainView.findViewById(R.id.iv_children_check);
        iv_children_check.setOnClickListener(this);

        iv_pregment_check = (ImageView) mainView.findViewById(R.id.iv_pregment_check);
        iv_pregment_check.setOnClickListener(this);

        iv_bmi = (ImageView) mainView.findViewById(R.id.iv_bmi);
        iv_bmi.setOnClickListener(this);

        iv_sexy = (ImageView) mainView.findViewById(R.id.iv_sexy);
        iv_sexy.setOnClickListener(this);

        // The contact tile uses RealtimeImageView's own click callback rather than onClick.
        iv_contect_service = (RealtimeImageView) mainView.findViewById(R.id.iv_contect_service);
        iv_contect_service.setOnClick(new RealtimeImageView.Onclick() {
            @Override
            public void onclick() {
                // Logs the tap as an analytics event before any lookup.
                MobclickAgent.onEvent(baseContext, "serviceHealthCall");
                // A non-empty phoneNo list cached by an earlier call() is reused. Otherwise a
                // single number is fetched from the server.
                if (!StringUtils.isEmpty(phoneNo)) {
                    call(phoneNo);
                } else {
                    // executeParallel runs this lookup on the thread pool executor, so it is not
                    // queued behind the list tasks, which use the serial default executor.
                    AsyncTaskCompat.executeParallel(new AsyncTask<String, Object, Object>() {
                        @Override
                        protected void onPreExecute() {
                            showProgressDialog("");
                        }

                        @Override
                        protected Object doInBackground(String... objects) {
                            List<Object> t = new ArrayList<>();
                            t.add("hcn.wuzhong");
                            // Calls the cloud phone-number service with one fixed string argument.
                            // The reply is parsed into a ServiceCallVo, which is carried in
                            // ResultModel.data.
                            return HttpApi2.parserData(ServiceCallVo.class, "*.jsonRequest", "pcn.pcnGetCloudPhoneNumService", "getCloudPhone", t);
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            dismissProgressDialog();
                            ResultModel model = (ResultModel) o;
                            // Only a ServiceCallVo payload is accepted. Its single telephone value
                            // is wrapped in a one-item list so call() can show the same picker as
                            // for several numbers, and call() caches that list in phoneNo.
                            if (model.data != null && model.data instanceof ServiceCallVo) {
                                String phone;
                                phone = ((ServiceCallVo) model.data).telephone;
                                List<String> list = new ArrayList<>();
                                list.add(phone);
                                call(list);
                            } else {
                                // Any other result shows the server's message and leaves phoneNo
                                // unset, so the next tap fetches again.
                                showToast(model.message);
                                return;

                            }

                        }
                    });
                }
            }
        });

        rl_friend_circle = (RelativeLayout) mainView.findViewById(R.id.rl_friend_circle);
        rl_healthy_news = (RelativeLayout) mainView.findViewById(R.id.rl_healthy_news);
        rl_healthy_activities = (RelativeLayout) mainView.findViewById(R.id.rl_healthy_activities);
        rl_medical_insurance = (RelativeLayout) mainView.findViewById(R.id.rl_medical_insurance);
        rl_friend_circle.setOnClickListener(this);


        rl_healthy_news.setOnClickListener(this);


        rl_healthy_activities.setOnClickListener(this);

        rl_medical_insurance.setOnClickListener(this);

        tv_healthactivitie = (VerticalRollingTextView) mainView.findViewById(R.id.tv_healthactivitie);
        tv_healthnew = (VerticalRollingTextView) mainView.findViewById(R.id.tv_healthnew);
        tv_healthactivitie_none = (TextView) mainView.findViewById(R.id.tv_healthactivitie_none);
        tv_healthnew_none = (TextView) mainView.findViewById(R.id.tv_healthnew_none);
        refresh_layout = (SwipeRefreshLayout) mainView.findViewById(R.id.refresh_layout);
        // The spinner is placed with setProgressViewOffset from 50dp to 100dp (dp50 * 2), with
        // scaling on. Both offsets are converted from dp to pixels with DensityUtil.dip2px.
        refresh_layout.setColorSchemeResources(R.color.actionbar_bg);
        int dp50 = DensityUtil.dip2px(mContext, 50);
        refresh_layout.setProgressViewOffset(true, dp50, dp50 * 2);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns both list fetches. The spinner stays visible until one of
                // the two tasks turns it off in its onPostExecute.
                initData();
            }
        });

    }

    private void initData() {
        // New task objects are made on every call, because an AsyncTask instance can be executed
        // only once.
        activitiesTask = new GetActivitiesListTask();
        // With plain execute() on current platform versions, the two tasks run one after the other
        // on the default serial executor, activities first.
        activitiesTask.execute();
        newsTask = new GetNewsListTask();
        newsTask.execute();
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Dispatches on the view id. Where a case has an analytics event it logs that event first,
        // then applies the case's login or profile check, then starts the target screen.
        switch (v.getId()) {

            case R.id.iv_point:
                MobclickAgent.onEvent(baseContext, "toolsVaccineAddress");
                intent = new Intent(baseContext, VaccineAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_symptom:
                MobclickAgent.onEvent(baseContext, "selfExamination");
                intent = new Intent(baseContext, SymptomActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_china_medicine:
                // When isLogin(v) returns false, the click ends without opening anything.
                if (!isLogin(v)) return;
                // A user without an mpiId gets the host MainTabActivity's profile-completion
                // dialog instead. The cast means this fragment needs that host activity.
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    return;
                }
                MobclickAgent.onEvent(baseContext, "servicePhysique");
                intent = new Intent(baseContext, BodyTestMainActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_health_all:
                if (!isLogin(v)) return;
                MobclickAgent.onEvent(baseContext, "encyclopedia");
                intent = new Intent(baseContext, HealthActivity.class);
                baseContext.startActivity(intent);
                break;
            case R.id.iv_health_check:

                // Uses AppApplication.hasCompleteInfo rather than this fragment's own check. When
                // it passes, the indicator ranges load first, and openHealthStation runs from the
                // task's onPostExecute.
                if (AppApplication.hasCompleteInfo()) {
                    getHealthyDataTask = new GetHealthyDataTask();
                    getHealthyDataTask.execute();
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                }

                break;
            case R.id.rl_medical_insurance:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    return;
                }
                intent = new Intent(baseContext, CloudMedicineInsuranceActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_children_check:
                intent = new Intent(baseContext, CalculateActivity.class);
                // CalculateActivity receives its mode in the "type" extra. This tile sends 5,
                // iv_pregment_check sends 2, iv_bmi sends 3 and iv_sexy sends 4.
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.iv_pregment_check:
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;

            case R.id.iv_bmi:
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.iv_sexy:
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.rl_friend_circle:
                // This tile checks login only, not profile completeness.
                if (!isLogin(v)) return;

                intent = new Intent(baseContext, DiabetesActivity.class);
                startActivity(intent);
                break;
            // Both the news and activities tiles open HealthyNewsActivity; only the "key1" extra
            // differs.
            case R.id.rl_healthy_news:
                MobclickAgent.onEvent(mContext, "kHealthInfoJMKey");
                intent = new Intent(baseContext, HealthyNewsActivity.class);
                // HealthyNewsActivity uses "key1" to tell news (HEALTHY_NEWS) from activities (HEALTHY_ACTIVITIES).
                intent.putExtra("key1", HealthyNewsActivity.HEALTHY_NEWS);
                startActivity(intent);
                break;
            case R.id.rl_healthy_activities:
                MobclickAgent.onEvent(mContext, "kHealthActivitiesJMKey");
                intent = new Intent(baseContext, HealthyNewsActivity.class);
                intent.putExtra("key1", HealthyNewsActivity.HEALTHY_ACTIVITIES);
                startActivity(intent);
                break;
            case R.id.iv_find_doctor:
                if (!this.isLogin(v)) return;
                // Login is checked first. hasCompleteInfoM then checks the profile, logs
                // "doctorFindEasy" and opens FindDoctorActivity with the "type" extra.
                hasCompleteInfoM("doctorFindEasy", FindDoctorActivity.class, null);
                break;
            case R.id.iv_born_bed:
                // Opens the bed search with no login or profile check.
                IntentHelper.openClass(baseContext, BornBedFindActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Builds an UpdateBean from the logged-in user's certificate, name, phone, birth date and sex,
     * then opens the health monitoring home through AijkApi2. Any exception while reading the user
     * data, for example a NullPointerException from a null userInfoVo or certificate, is caught by
     * the outer try and shown as a toast. A failure inside the open call gets its own toast
     * instead.
     */
    private void openHealthStation() {
        try {
            UpdateBean updateBean = new UpdateBean();
            updateBean.cardNo = AppApplication.userInfoVo.certificate.certificateNo;
//            01 身份证、02 户口簿、03 军人证/武装警察警官证、04 台胞证、05 港澳通行证/回乡证、06 护照、07 港澳台居住证、11 其他、99 儿童身份证
            int cardType = -1;
            // First turns the certificate code into an index from 0 to 8. A code not listed leaves
            // the index at -1, so the second switch sets no cardType. A null certificateType makes
            // the String switch throw, which lands in the outer catch. Example: "06" gives index
            // 5, which the second switch writes back as "6".
            switch (AppApplication.userInfoVo.certificate.certificateType) {
                case "01":
                    cardType = 0;
                    break;
                case "02":
                    cardType = 1;
                    break;
                case "03":
                    cardType = 2;
                    break;
                case "04":
                    cardType = 3;
                    break;
                case "05":
                    cardType = 4;
                    break;
                case "06":
                    cardType = 5;
                    break;
                case "07":
                    cardType = 6;
                    break;
                case "11":
                    cardType = 7;
                    break;
                case "99":
                    cardType = 8;
                    break;
            }
            // Maps the index to the card type string sent in UpdateBean. For "01" to "07" the
            // leading zero is dropped ("1" to "7"), while "11" and "99" pass through unchanged.
            switch (cardType) {
                case 0:
                        /*身份证*/
                    updateBean.cardType = "1";
                    break;
                case 1:
                         /*户口簿*/
                    updateBean.cardType = "2";
                    break;
                case 2:
                        /*军人证*/
                    updateBean.cardType = "3";
                    break;
                case 3:
                        /*台胞证*/
                    updateBean.cardType = "4";
                    break;
                case 4:
                        /*港澳通行证*/
                    updateBean.cardType = "5";
                    break;
                case 5:
                        /*护照*/
                    updateBean.cardType = "6";
                    break;
                case 6:
                        /*港澳台居住证*/
                    updateBean.cardType = "7";
                    break;
                case 7:
                        /*其他*/
                    updateBean.cardType = "11";
                    break;
                case 8:
                        /*儿童身份证*/
                    updateBean.cardType = "99";
                    break;
            }
            updateBean.name = AppApplication.userInfoVo.personName;
            // The user's own name is sent as the inputer as well.
            updateBean.inputer = AppApplication.userInfoVo.personName;
            updateBean.mobile = AppApplication.userInfoVo.phoneNo;
            Calendar calendar = Calendar.getInstance();
            // Age is the current calendar year minus the first four characters of dob read as a
            // year. Month and day are ignored, so the result can be one more than the exact age
            // before the birthday. A dob of four or fewer characters leaves both age and birthday
            // unset. A null dob throws and lands in the outer catch.
            if (AppApplication.userInfoVo.dob.length() > 4) {
                updateBean.age = (calendar.get(Calendar.YEAR) - Integer.parseInt(AppApplication.userInfoVo.dob.substring(0, 4))) + "";
                updateBean.birthday = AppApplication.userInfoVo.dob;
            }
            updateBean.sex = AppApplication.userInfoVo.sex;
            try {
                // Only failures raised by this call show the home-page toast; errors earlier in
                // the method reach the outer catch.
                AijkApi2.openGasstationIndex(baseContext, updateBean, -1, new boolean[]{true, true, true, true, true, true, false});
            } catch (Exception e) {
                Toast.makeText(getActivity(), "打开健康监测首页失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(baseContext, "打开健康监测失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 完善信息标记
     *
     * @param idString
     * @param clazz
     */
    private void hasCompleteInfoM(String idString, Class<?> clazz, Intent intent) {
        // Without an mpiId, the no-argument completion dialog is shown. Otherwise the analytics
        // event is sent when idString is non-empty, and the screen opens.
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog();
        } else {
            if (!TextUtils.isEmpty(idString)) {
                MobclickAgent.onEvent(baseContext, idString);
            }
            // A null intent is replaced by a fresh one for clazz. A given intent is used as it is.
            // Either way, the "type" extra is set to AppApplication.isArea.
            intent = (intent == null) ? new Intent(getActivity(), clazz) : intent;
            intent.putExtra("type", AppApplication.isArea);
            startActivity(intent);
        }
    }

    /**
     * 是否完善信息
     *
     * @return
     */
    public boolean hasCompleteInfo() {
        // Counts the profile as complete when userInfoVo exists and has a non-empty mpiId. No
        // other profile field is checked.
        return AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId);
    }

    public void call(List<String> phoneNo) {
        // A null or empty list shows a no-hotline toast and leaves the cached phoneNo unchanged.
        if (phoneNo == null || phoneNo.size() == 0) {
            Toast.makeText(baseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
            return;
        }
        // Caching here lets later taps on the contact tile skip the lookup. It also lets
        // permissiongranted find the chosen number by index.
        this.phoneNo = phoneNo;
        ((MainTabActivity) getActivity()).showListDialog("服务热线", phoneNo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row is kept so its tag, read later as the chosen index, is still
                // available when the asynchronous permission result arrives.
                callPhone = v;
                // Request code 5 links this request to permissiongranted and permissiondenied
                // through the proxy's switch.
                PermissionRequest.requestPermissions(ServiceFragment1.this, 5, Manifest.permission.CALL_PHONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page start here pairs with page end in onPause, so the analytics page time covers only
        // the periods when the fragment is resumed.
        MobclickAgent.onPageStart("ServiceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("ServiceFragment");
    }

    @PermissionGranted(5)
    public void permissiongranted() {
        // Returns without dialing if no row was tapped or no numbers are cached.
        if (callPhone == null) return;
        if (phoneNo == null || phoneNo.size() <= 0) return;
        // The tapped row's tag is read as an Integer index into phoneNo. For example, a tag of 1
        // dials phoneNo.get(1) through a "tel:" URI.
        int position = (Integer) callPhone.getTag();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.get(position)));
        // ACTION_CALL needs CALL_PHONE, so the permission is checked again before dialing. If it
        // is not held, nothing happens.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            getActivity().startActivity(intent);//启动电话
        }
    }

    @PermissionDenied(5)
    public void permissiondenied() {
        ((MainTabActivity) getActivity()).showPermissionRequest("拨打电话");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission library routes the result to the annotated methods first, and then the
        // base fragment handles it as usual.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Loads the user's health indicator list, saves its reference ranges through
     * StandardValueUtils, and then opens the health monitoring home. The home opens after any
     * status or list size.
     */
    private class GetHealthyDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("加载中...");
        }

        @Override
        protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // Without an mpiId, the request goes out with an empty argument list.
            if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId))
                list.add(AppApplication.userInfoVo.mpiId);
            return HttpApi2.parserArray(HealthyIndicatorsBean.class, "*.jsonRequest", "pcn.appPcnHpiService", "residentHpiList", list);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // Every outcome ends in openHealthStation: success, an empty list or a failed status.
            // Only a successful non-empty list updates the stored standards first.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // 尝试获取标准值
                    for (HealthyIndicatorsBean bean : result.list) {
                        // Groups are matched by their Chinese type names: blood sugar (血糖), blood
                        // pressure (血压), BMI and step count (步数). Sugar and pressure items are
                        // matched again by hpiName, while BMI and steps take only the first item.
                        // Groups with no items are skipped.
                        if (bean.typeName.equals("血糖") && bean.getItemList().size() > 0) {
                            for (HealthyIndicatorsDataBean bean2 : bean.getItemList()) {
                                if (bean2.hpiName.equals("餐前血糖")) {
                                    // Fasting (餐前) and post-meal (餐后) blood sugar ranges are saved
                                    // as upper then lower limit, each trimmed first.
                                    StandardValueUtils.setStandardFastingBlood(mContext, bean2.upperLimit.trim(), bean2.lowerLimit.trim());
                                } else if (bean2.hpiName.equals("餐后血糖")) {
                                    StandardValueUtils.setStandardPostprandialBlood(mContext, bean2.upperLimit.trim(), bean2.lowerLimit.trim());
                                }
                            }
                        } else if (bean.typeName.equals("血压") && bean.getItemList().size() > 0) {
                            for (HealthyIndicatorsDataBean bean2 : bean.getItemList()) {
                                // Diastolic (舒张压) and systolic (收缩压) pressure ranges are saved the
                                // same way, upper limit first.
                                if (bean2.hpiName.equals("舒张压")) {
                                    StandardValueUtils.setStandardDiastolic(mContext, bean2.upperLimit.trim(), bean2.lowerLimit.trim());
                                } else if (bean2.hpiName.equals("收缩压")) {
                                    StandardValueUtils.setStandardSystolic(mContext, bean2.upperLimit.trim(), bean2.lowerLimit.trim());
                                }
                            }
                        } else if (bean.typeName.equals("BMI") && bean.getItemList().size() > 0) {
                            StandardValueUtils.setStandardBMI(mContext, bean.getItemList().get(0).upperLimit.trim(), bean.getItemList().get(0).lowerLimit.trim());
                        } else if (bean.typeName.equals("步数") && bean.getItemList().size() > 0) {
                            // The step target keeps only the first item's upper limit.
                            StandardValueUtils.setStandardStepTarget(mContext, bean.getItemList().get(0).upperLimit.trim());
                        }
                    }
                    openHealthStation();
                } else {
                    openHealthStation();
                }
            } else {
                openHealthStation();
            }

        }

    }

    /**
     * 获取健康资讯列表
     */
    private class GetNewsListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HealthyNewsVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected ResultModel<ArrayList<HealthyNewsVo>> doInBackground(Void... params) {
            // Requests page 1 with a page size of 3 and category 0, so at most three headlines
            // roll.
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageNo", 1);
            map.put("pageSize", 3);
            map.put("category", 0);
            list.add(map);
            return HttpApi2.parserArray(HealthyNewsVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "getPcnHealthNewsListForApp", list);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyNewsVo>> result) {
            super.onPostExecute(result);

            // A failed status or a null list shows a failure toast and leaves the strip as it was.
            // A successful but empty list hides the strip and shows the empty-state text instead.
            if (result.statue == 1 && result.list != null) {
                if (!StringUtils.isEmpty(result.list)) {
                    healthyNewslist = result.list;
                    // Only the titles go into the rolling view, and the adapter returns each title
                    // unchanged.
                    List<String> list = new ArrayList<>();
                    tv_healthnew.setVisibility(View.VISIBLE);
                    tv_healthnew_none.setVisibility(View.GONE);
                    for (int i = 0; i < healthyNewslist.size(); i++) {
                        list.add(healthyNewslist.get(i).title);
                    }
                    tv_healthnew.setDataSetAdapter(new DataSetAdapter<String>(list) {
                        @Override
                        protected String text(String s) {
                            return s;
                        }
                    });
                    tv_healthnew.run();
                } else {
                    tv_healthnew.setVisibility(View.GONE);
                    tv_healthnew_none.setVisibility(View.VISIBLE);
                }

            } else {
                Toast.makeText(baseContext, "获取健康资讯失败！", Toast.LENGTH_SHORT).show();
            }
            // The spinner is cleared whatever the outcome; the activities task does the same.
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * 获取健康活动列表
     */
    private class GetActivitiesListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HealthyActivitiesVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyActivitiesVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageNo", 1);
            map.put("pageSize", 3);
            // Same request shape as the news task: page 1, size 3, with atype 0 in place of
            // category.
            map.put("atype", 0);
            list.add(map);
            return HttpApi2.parserArray(HealthyActivitiesVo.class, "*.jsonRequest", "pcn.pcnHealthActivitiesService", "getPcnHealthActivitiesList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyActivitiesVo>> result) {
            super.onPostExecute(result);

            // Same handling as the news task, applied to the activities strip and its empty-state
            // text.
            if (result.statue == 1 && result.list != null) {
                if (!StringUtils.isEmpty(result.list)) {
                    healthyActivitieslist = result.list;
                    List<String> list = new ArrayList<>();
                    tv_healthactivitie.setVisibility(View.VISIBLE);
                    tv_healthactivitie_none.setVisibility(View.GONE);
                    for (int i = 0; i < healthyActivitieslist.size(); i++) {
                        list.add(healthyActivitieslist.get(i).title);
                    }
                    tv_healthactivitie.setDataSetAdapter(new DataSetAdapter<String>(list) {
                        @Override
                        protected String text(String s) {
                            return s;
                        }
                    });
                    tv_healthactivitie.run();
                } else {
                    tv_healthactivitie.setVisibility(View.GONE);
                    tv_healthactivitie_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(baseContext, "获取健康活动失败！", Toast.LENGTH_SHORT).show();
            }
            refresh_layout.setRefreshing(false);
        }
    }

}

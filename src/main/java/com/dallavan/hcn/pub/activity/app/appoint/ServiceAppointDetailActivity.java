/*
 * Shows the details of one family-doctor appointment. onCreate reads the summary record from the
 * intent and starts GetDataTask, which fetches the full detail and, on success, passes it to
 * initData. initData picks which sections to reveal from apptStatus. For a pending appointment it
 * also adds a cancel action to the title bar, which runs CancelTask after the user confirms. A
 * successful cancel updates the shared pcnApptFamilyDoctor in place, sets hasCancel so that going
 * back returns RESULT_OK, and shows the cancel section; onDestroy stops both tasks.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.widget.TitleBar;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordVo;
import com.dallavan.hcn.pub.model.app.appoint.ServiceRecordDetailDoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.ServiceRecordDetailVo;
import com.dallavan.hcn.pub.model.servicerecord.AttchmentVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生预约详情
 */
public class ServiceAppointDetailActivity extends BaseActivity {
    /**
     * Set only when GetDataTask succeeds with data; initData and showServiceInfo read it, so
     * neither may run before that.
     */
    ServiceAppointRecordDetailVo recordDetailVo;// 家医预约详情
    /**
     * Summary record passed in by the caller; its apptId keys both the detail query and the cancel
     * request.
     */
    ServiceAppointRecordVo recordVo;// 家医预约记录
    ServiceRecordDetailVo pcnServiceExec;// 服务记录
    /**
     * Appointment part of the detail; CancelTask rewrites its status, cancel time and cancel user
     * after a successful cancel, and showCancelInfo then reads those new values.
     */
    ServiceRecordDetailDoctorVo pcnApptFamilyDoctor;
    List<AttchmentVo> attas;
    /**
     * Full image URLs built from attas on the first tap in showBigImage and reused for later taps.
     */
    String[] paths;
    TitleBar titleBar;
    View cancelBtn;
    GetDataTask task;
    CancelTask cancelTask;
    /**
     * Set only by a successful CancelTask; onBackPressed reads it to decide the result sent back
     * to the caller.
     */
    boolean hasCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_service_detail);
        // Without this extra no request is sent and the screen keeps only its title bar.
        recordVo = (ServiceAppointRecordVo) getIntent().getSerializableExtra("key1");
        findView();
        if (recordVo != null) {
            task = new GetDataTask();
            task.execute(recordVo.apptId);
        }
    }

    @Override
    public void findView() {
        titleBar = addActionBar("预约详情");
    }

    private void initData() {
        // When the detail has no appointment part, no section is shown at all.
        if (recordDetailVo.pcnApptFamilyDoctor != null) {
            pcnApptFamilyDoctor = recordDetailVo.pcnApptFamilyDoctor;
            showAppointInfo();// 显示预约信息
            String status = pcnApptFamilyDoctor.apptStatus;
            switch (status) {
                // Status "0": appointment info, the status badge and a title-bar cancel action;
                // the early return keeps check info hidden.
                case "0":
                    VISIBLE(R.id.appoint_status);
                    cancelBtn = addClickEffect(titleBar.getRight("取消预约"));
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog("提示", "#fb9925", "确定取消预约吗？", "#333333", "取消", "#333333", "确定", "#35b46f", null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Disabled before the request so a second tap cannot send
                                        // a second cancel; CancelTask enables it again only on
                                        // failure.
                                        cancelBtn.setEnabled(false);
                                        cancelTask = new CancelTask();
                                        cancelTask.execute(recordVo.apptId);
                                        dialog.dismiss();
                                    }
                                });
                        }
                    });
                    return;
                case "3"://已取消
                    showCancelInfo();
                    // Check info and the reason row appear only when a checker name is present;
                    // with an empty name only the cancel section shows.
                    if (!StringUtils.isEmpty(pcnApptFamilyDoctor.chkUserName)) {
                        showCheckInfo(status);
                        VISIBLE(R.id.cancelReasonLayout);
                    }
                    return;
                // Status "4": check info plus the check_status badge; showCheckInfo adds no member
                // or service-way rows for this status.
                case "4":
                    showCheckInfo(status);
                    VISIBLE(R.id.check_status);
                    return;
                // No break here: status "2" shows the service section and then falls into case
                // "1", so it gets both service and check info. Any other status shows only the
                // appointment info.
                case "2":
                    showServiceInfo();
                case "1":
                    showCheckInfo(status);
                    break;
            }
        }
    }

    private void showServiceInfo() {
        // Made visible even when the service record is null, in which case the section keeps its
        // layout defaults.
        VISIBLE(R.id.serviceInfoLayout);
        if (recordDetailVo.pcnServiceExecExtVo != null) {
            pcnServiceExec = recordDetailVo.pcnServiceExecExtVo;
            VISIBLE(R.id.serviceInfoLayout);
            if (!StringUtils.isEmpty(pcnServiceExec.createDt)) {
                setText(R.id.service_time, DateFormatUtils.formatDateStr(pcnServiceExec.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            }
            if (!StringUtils.isEmpty(pcnServiceExec.exeDesc)) {
                setText(R.id.service_desc, pcnServiceExec.exeDesc);
            }
            if (recordDetailVo.pcnServiceExecExtVo.attas != null) {
                attas = recordDetailVo.pcnServiceExecExtVo.attas;
                //图片列表
                if (!StringUtils.isEmpty(attas)) {
                    LinearLineWrapLayout imageLayout = (LinearLineWrapLayout) $(R.id.imageLayout);
                    VISIBLE(imageLayout);
                    // Sizes square thumbnails to fit three per row with four paddings. Example: a
                    // 1080 px wide screen with 5 dp = 15 px gives (1080 - 60) / 3 = 340 px per
                    // side.
                    int padding = DensityUtil.dip2px(mContext, 5f);
                    int w = (AppApplication.getWidthPixels() - 4 * padding) / 3;
                    // One params object is shared by every thumbnail, so all of them get the same
                    // size.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
                    for (int i = 0; i < attas.size(); i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setPadding(padding, padding, padding, padding);
                        imageView.setLayoutParams(params);
                        // The index tag tells the shared click handler which image was tapped;
                        // showBigImage uses it as the starting position.
                        imageView.setTag(i);
                        imageLayout.addView(imageView);
                        // Each URL is the fixed upload base plus attaFileId; showBigImage builds
                        // the same URLs in the same order, so the tag index matches.
                        String path = "https://app.health-portal.example/hcn-web/upload/" + attas.get(i).attaFileId;
                        BitmapUtil.showNetWorkImage(mContext, imageView, path, R.drawable.pic);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = (int) v.getTag();
                                showBigImage(position);
                            }
                        });
                    }
                }
            }
        }
    }

    private void showBigImage(int position) {
        // Built only once, so later taps reuse the array.
        if (paths == null) {
            paths = new String[]{};
            List<String> paths_list = new ArrayList<>();
            if (!com.ralvomex.xlibs.utils.StringUtils.isEmpty(attas)) {
                for (AttchmentVo healthManageImageBean : attas) {
                    String path = "https://app.health-portal.example/hcn-web/upload/" + healthManageImageBean.attaFileId;
                    paths_list.add(path);
                }
                paths = paths_list.toArray(paths);
            }
        }
        Intent intent = new Intent(baseContext, ImageActivity.class);
        // More than one image sends the whole array; a single image sends the lone string under
        // the same key. key3 carries the index to start from.
        if (paths.length > 1) {
            intent.putExtra("key1", paths);
        } else {
            intent.putExtra("key1", paths[0]);
        }
        intent.putExtra("key3", position);
        startActivity(intent);
    }

    /**
     * Service, package, person, team and booker names are set without checks; the dates and remark
     * are set only when non-empty, otherwise the layout text stays.
     */
    private void showAppointInfo() {
        VISIBLE(R.id.appointInfoLayout);
        setText(R.id.appoint_service_name, "服务项：" + pcnApptFamilyDoctor.serviceName);
        setText(R.id.appoint_pakage_name, pcnApptFamilyDoctor.packName);
        setText(R.id.appoint_service_person, pcnApptFamilyDoctor.personName);
        setText(R.id.appoint_service_team, pcnApptFamilyDoctor.teamName);
        setText(R.id.appoint_appoint_person, pcnApptFamilyDoctor.apptUserName);
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.apptDt)) {
            setText(R.id.appoint_service_date, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.apptDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.operDt)) {
            setText(R.id.appoint_time, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.operDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        }
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.remark)) {
            setText(R.id.appoint_remark, pcnApptFamilyDoctor.remark);
        }
    }

    /**
     * Shared by statuses 1 to 4; the block at the end adds status-specific rows.
     */
    private void showCheckInfo(String status) {
        VISIBLE(R.id.checkInfoLayout);
        setText(R.id.check_username, pcnApptFamilyDoctor.chkUserName);
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.chkDt)) {
            setText(R.id.check_time, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.chkDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        }
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.chkInfo)) {
            setText(R.id.check_remark, pcnApptFamilyDoctor.chkInfo);
        }
        // Member and service-way rows appear only for statuses 1, 2 and 3. Only status 1 also gets
        // the green "待服务" badge.
        if ("1".equals(status) || "2".equals(status) || "3".equals(status)) {
            if ("1".equals(status)) {
                TextView v = (TextView) $(R.id.check_status);
                VISIBLE(v);
                v.setText("待服务");
                v.setBackgroundResource(R.drawable.service_rec_green_selector);
            }
            VISIBLE(R.id.serviceMemmberLayout);
            VISIBLE(R.id.serviceWayLayout);
            setText(R.id.service_memmber, pcnApptFamilyDoctor.memberName);
            // "01" is shown as a home visit and "02" as a phone service; any other code leaves the
            // row's existing text.
            switch (pcnApptFamilyDoctor.exeWay) {
                case "01":
                    setText(R.id.service_way, "上门服务");
                    break;
                case "02":
                    setText(R.id.service_way, "电话服务");
                    break;
            }
        }
    }

    /**
     * Called from initData for status "3" and again after a successful cancel, so it must work
     * with either source of the cancel fields.
     */
    private void showCancelInfo() {
        VISIBLE(R.id.cancelInfoLayout);
        setText(R.id.cancel_userName, pcnApptFamilyDoctor.cancelUserName);
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.cancelDt)) {
            setText(R.id.cancel_time, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.cancelDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        }
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.cancelInfo)) {
            setText(R.id.cancel_reason, pcnApptFamilyDoctor.cancelInfo);
        }
    }

    @Override
    public void onBackPressed() {
        if (hasCancel) {
            // RESULT_OK is sent only after a cancel succeeded here; otherwise the result is left
            // as it was, so the caller can tell whether to refresh.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending detail or cancel request when the screen is destroyed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(cancelTask);
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<ServiceAppointRecordDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the loading dialog when the activity is already finishing.
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ServiceAppointRecordDetailVo> doInBackground(String... params) {
            List<Object> paramList = new ArrayList<>();
            // The remote method takes a positional argument list; its single entry here is the
            // appointment id.
            paramList.add(params[0]);
            return HttpApi2.parserData(ServiceAppointRecordDetailVo.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService",
                "queryPcnApptFamilyDoctorDetail", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceAppointRecordDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 means success. Success with null data shows nothing and raises no
            // toast.
            if (result.statue == 1) {
                if (result.data != null) {
                    recordDetailVo = result.data;
                    initData();
                }
            } else
                showToast(result.message);
        }
    }

    class CancelTask extends AsyncTask<String, Void, ResultModel<ServiceAppointRecordDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ServiceAppointRecordDetailVo> doInBackground(String... params) {
            List<Object> paramList = new ArrayList<>();
            // cancelAppt takes one map argument holding apptId and an empty cancelInfo, so no
            // reason text is sent.
            Map<String, Object> map = new HashMap<>();
            map.put("apptId", params[0]);
            map.put("cancelInfo", "");
            paramList.add(map);
            return HttpApi2.parserData(ServiceAppointRecordDetailVo.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService",
                "cancelAppt", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceAppointRecordDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                hasCancel = true;
                GONE(cancelBtn);
                // Hides the badge the old status displayed before the status is overwritten with
                // "3".
                if ("0".equals(pcnApptFamilyDoctor.apptStatus)) {
                    GONE(R.id.appoint_status);
                } else if ("1".equals(pcnApptFamilyDoctor.apptStatus)) {
                    GONE(R.id.check_status);
                }
                // Updates the local copy to the cancelled state without refetching. The cancel
                // time is now, and the cancel user is the logged-in user.
                pcnApptFamilyDoctor.apptStatus = "3";
                pcnApptFamilyDoctor.cancelDt = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                pcnApptFamilyDoctor.cancelUserName = AppApplication.userInfoVo.personName;
                showCancelInfo();
            } else {
                // On failure the button is enabled again so the user can retry; the server's
                // message is shown.
                cancelBtn.setEnabled(true);
                showToast(result.message);
            }
        }
    }
}

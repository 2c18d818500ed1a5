/*
 * Hosts a web-based guided triage page in the app's WebView activity and links it to native
 * appointment screens and a family-member picker. The current patient is the globally selected
 * family member or, if there is none, a copy of the logged-in user's fields. GetFamilyInfoTask
 * loads the family list in the background, and the title button opens a popup grid of that list.
 * Picking a member updates AppApplication.selectFamilyVo, rebuilds the page address with buildUrl
 * and stored coordinates, and reloads the WebView. Appointment links caught in loadUrl store their
 * query parameters in mMap, and the broadcast receiver later reads the session id from it when it
 * reports an appointment.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.core.net.OkHttpCore;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.NetImageView;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByDeptActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChooseDoctorActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.WindowUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class HalfDoctorH5Ac5 extends WebviewActivity {

    /**
     * Broadcast action that triggers the report request; the receiver for it is registered in
     * onCreate and removed in onDestroy.
     */
    public static final String ACTION_HALF_APPOINTMENT_OK = "ACTION_HALF_APPOINTMENT_OK";
    /**
     * Base address used by the report request; buildUrl writes its own full page address and does
     * not use this constant.
     */
    public static final String URL = "https://h5.witspring.com/publiccloud/";

    private TextView mRightBtn;
    private BaseAdapter<FamilyVo> mBaseAdapter;
    /**
     * Patient whose name is shown in the title and whose data is sent in the report; it is
     * replaced whenever a member is picked in the popup.
     */
    private FamilyVo mNowFamilyVo;
    /**
     * Result of the last GetFamilyInfoTask; while it is null or empty, the title button fetches
     * the list before the popup can open.
     */
    private ArrayList<FamilyVo> mFamilyVos;
    /**
     * Built on the first showPop and reused afterwards, so its rows come from mFamilyVos as they
     * were at that first call.
     */
    private PopupWindow mTypePop;
    BroadcastReceiver mReceiver;
    /**
     * Query parameters of the last intercepted appointment link; only loadUrl assigns it.
     */
    HashMap<String, String> mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.setImmerse(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            VISIBLE(R.id.support_lolinpop_view);
        }
        // With no selected member, a new FamilyVo is filled from the user info, so the rest of the
        // screen can treat the user as one more family member.
        if (AppApplication.selectFamilyVo == null) {
            mNowFamilyVo = new FamilyVo();
            mNowFamilyVo.mpiId = AppApplication.userInfoVo.mpiId;
            mNowFamilyVo.sex = AppApplication.userInfoVo.sex;
            mNowFamilyVo.dob = AppApplication.userInfoVo.dob;
            mNowFamilyVo.personName = AppApplication.userInfoVo.personName;
            mNowFamilyVo.certificate = AppApplication.userInfoVo.certificate;
        } else {
            mNowFamilyVo = AppApplication.selectFamilyVo;
        }

        mRightBtn = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "就诊人");
        addClickEffect(mRightBtn).setOnClickListener(this);
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowdown_white, 0);

        // On the appointment-ok broadcast, this posts the current patient's id, name, certificate
        // type and certificate number as a form to the report endpoint.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //报到接口
                FamilyVo vo = mNowFamilyVo;
                final FormBody.Builder builder = new FormBody.Builder()
                        .add("userId", vo.mpiId)
                        .add("name", vo.personName)
                        .add("idType", vo.certificate.certificateType)
                        .add("idNum", vo.certificate.certificateNo);
                // The session id from the last appointment link is sent as qid only when it is
                // non-empty.
                String sessionId = mMap.get("sessionId");
                if(!TextUtils.isEmpty(sessionId)){
                    builder.add("qid", sessionId);
                }
                Request request = new Request.Builder()
                        .url(URL + "report/reportReqResult.do")
                        .post(builder.build())
                        .build();
                // The call is asynchronous, and both the response body and any error message are
                // only logged, so nothing on screen changes either way.
                OkHttpCore.getInstance()
                        .newCall(request)
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Logger.e(e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                Logger.i(response.body().string());
                            }
                        });
            }
        };
        registerReceiver(mReceiver, new IntentFilter(ACTION_HALF_APPOINTMENT_OK));

        // Prefetches the family list with false, so the popup is not opened automatically when the
        // data arrives.
        AsyncTaskCompat.executeParallel(new GetFamilyInfoTask(), false);
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The page's own title is ignored; the fixed label is shown, with the current patient's
        // name added when there is one.
        super.onReceivedTitle(view,
                mNowFamilyVo != null ? "智能导诊-" + mNowFamilyVo.personName : "智能导诊");
    }

    @Override
    public boolean loadUrl(WebView view, String url) {
        boolean overRide = false;
        // Links that ask for the external browser go to any app that handles ACTION_VIEW, and
        // returning true keeps the WebView from loading them itself.
        if (url.contains("target=_browser")) {
            overRide = true;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (url.startsWith("bshcn://appointment/doctors")) {
            overRide = true;
            // Everything after the first question mark is parsed; with no question mark, indexOf
            // returns -1 and the whole URL is parsed.
            mMap = parseUrlParams(url.substring(url.indexOf("?") + 1));
            if (url.contains("doctorId")) {
                Intent intent = new Intent(context, DoctorActivity1.class);
                DeptModelVo vo = new DeptModelVo();
                vo.orgFullName = mMap.get("fullName");
                vo.orgId = mMap.get("orgId");
                vo.regDeptName = mMap.get("regDeptName");
                vo.regDeptId = mMap.get("regDeptId");
                vo.doctor = new DoctorVo();
                vo.doctor.name = mMap.get("doctorName");
                vo.doctor.doctorId = mMap.get("doctorId");
                intent.putExtra("data", vo);
                startActivity(intent);
            } else if (url.contains("regDeptId")) {
                Intent intent = new Intent(context, AppointChooseDoctorActivity.class);
                DeptModelVo deptModelVo = new DeptModelVo();
                deptModelVo.orgId = mMap.get("orgId");
                deptModelVo.regDeptId = mMap.get("regDeptId");
                deptModelVo.regDeptName = mMap.get("regDeptName");
                intent.putExtra("data", deptModelVo);
                intent.putExtra("hospitalid", mMap.get("orgId"));
                startActivity(intent);
            } else if (url.contains("orgId")) {
                Intent i = new Intent(context, DeptInHosActivity.class);
                HosVo h = new HosVo();
                h.fullName = mMap.get("fullName");
                h.orgId = mMap.get("orgId");
                i.putExtra("hosVo", h);
                i.putExtra("expertFlag", 0);
                i.putExtra("type", AppApplication.isArea);
                startActivity(i);
            } else {
                // When none of the three keys is present, the general appointment-by-department
                // screen opens with the area flag.
                Bundle bundle = new Bundle();
                bundle.putInt("type", AppApplication.isArea);
                IntentHelper.openClass(context, AppointByDeptActivity.class, bundle);
            }
        } else {
            // All other URLs get the base class's handling, and its answer decides whether the
            // WebView loads them.
            overRide = super.loadUrl(view, url);
        }
        return overRide;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_reight1) {
            // A missing or empty list triggers a fresh fetch with true, which opens the popup once
            // the data arrives; a progress dialog covers the wait.
            if (StringUtils.isEmpty(mFamilyVos)) {
                showProgressDialog("");
                AsyncTaskCompat.executeParallel(new GetFamilyInfoTask(), true);
            } else {
                showPop();
            }
        } else {
            super.onClick(v);
        }
    }

    private void showPop() {
        // The popup and its adapter are built only once; later calls just flip the arrow icon and
        // show the same window again.
        if (mTypePop == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.act_half_family_pop, null);
            mTypePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTypePop.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
            mTypePop.setOutsideTouchable(true);
            mTypePop.setFocusable(true);
            mTypePop.setAnimationStyle(R.style.popCenterAnim);

            RecyclerView familyList = (RecyclerView) view.findViewById(R.id.family_list);
            // Four members per row, with the divider told about the four columns and its 10 dp
            // spacing converted to pixels.
            familyList.setLayoutManager(new GridLayoutManager(context, 4));
            familyList.addItemDecoration(new RecyclerSpaceDivider(ViewUtil.dip2px(context, 10.0F), 4));
            familyList.setAdapter(mBaseAdapter = new BaseAdapter<FamilyVo>(context) {
                @Override
                public int getLayoutId() {
                    return R.layout.act_smart_choose_resident_adapter;
                }

                @Override
                public void bindView(View view, int position, FamilyVo bean) {
                    setText(view, R.id.smart_name, bean.personName);
                    NetImageView avatarImg = (NetImageView) ViewHolder.get(view, R.id.smart_img);
                    avatarImg.loadWithCircle("https://app.health-portal.example/hcn-web/upload/" + bean.avatar,
                            R.drawable.consultation_head);
                    // The highlight background and the check mark both follow isSelected, which is
                    // set when the list is first filled and in the click handler.
                    ViewHolder.get(view, R.id.smart_bg).setVisibility(bean.isSelected ? View.VISIBLE : View.GONE);
                    ViewHolder.get(view, R.id.smart_flag).setVisibility(bean.isSelected ? View.VISIBLE : View.GONE);
                    setOnClick(HalfDoctorH5Ac5.this.addClickEffect(view), bean, position);
                }
            });
            mBaseAdapter.setItemClick(new OnListItemPartClickListener() {
                @Override
                public void onListItemPartClick(View view, Object obj, int state) {
                    // Clears the old patient's highlight first; the loop stops at the first entry
                    // equal to mNowFamilyVo, so FamilyVo's equality decides which row is cleared.
                    for (int i = 0; i < mBaseAdapter.getList().size(); i++) {
                        FamilyVo vo = mBaseAdapter.getList().get(i);
                        if (vo.equals(mNowFamilyVo)) {
                            vo.isSelected = false;
                            mBaseAdapter.notifyItemChanged(i, vo);
                            break;
                        }
                    }
                    FamilyVo vo = (FamilyVo) obj;
                    // The pick is written to the app-wide selection because buildUrl reads the
                    // member from there, not from mNowFamilyVo.
                    AppApplication.selectFamilyVo = vo;
                    mNowFamilyVo = vo;
                    vo.isSelected = true;
                    // The state argument is used as the position of the row to refresh.
                    mBaseAdapter.notifyItemChanged(state, vo);
                    // Coordinates come from session storage with an empty string as the default,
                    // so the rebuilt address can carry empty latitude and longitude.
                    String mLatitude = SessionData.getObject(context, "SP_LATITUDE", "").toString();
                    String mLongitude = SessionData.getObject(context,"SP_LONGITUDE","").toString();
                    String url = buildUrl(mLatitude, mLongitude);
                    mWebView.loadUrl(url);
                    backCanFinish = true;
                    mTypePop.dismiss();
                }
            });
            // Marks the current patient before the adapter is filled, so the first display already
            // shows the highlight.
            for (FamilyVo vo : mFamilyVos) {
                if (mNowFamilyVo.equals(vo)) {
                    vo.isSelected = true;
                }
            }
            mBaseAdapter.clear();
            mBaseAdapter.addItems(mFamilyVos);
            // Whenever the popup closes, including by an outside touch, the arrow goes back to
            // pointing down, undoing the up arrow set just before showing.
            mTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowdown_white, 0);
                }
            });
        }
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowup_white, 0);
        mTypePop.showAsDropDown(mRightBtn);
    }
    /**
     * Returns an empty string when no member is selected. Otherwise it appends the member's
     * gender, age in months, the given coordinates and the member's name as query values, and
     * leaves areaCode blank. A birth date that fails to parse is only printed, and ageMonth stays
     * 0.
     */
    public static String buildUrl(String latitude,String longitude) {
        String url = "";
        if (AppApplication.selectFamilyVo != null) {
            FamilyVo mFamilyVo = AppApplication.selectFamilyVo;
            String gender = mFamilyVo.sex;
            int ageMonth = 0;
            try {
                ageMonth = getMonthSpace(mFamilyVo.dob, "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            url = "https://h5.witspring.com/publiccloud/view/home?tenantId=YOUR_TENANT_ID&gender="
                    + gender + "&ageMonth=" + ageMonth + "&latitude=" + latitude + "&longitude=" +
                 longitude + "&tenantType=02&areaCode=" + "&userName=" + AppApplication.selectFamilyVo.personName;
        }
        return url;
    }

    // months from date1 until the current month; date2 is not used
    public static int getMonthSpace(String date1, String date2) throws ParseException {

        // Only the year-month-day pattern is parsed, and the result ignores the day of the month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(sdf.parse(date1));

        // year1 and month1 describe today, and year and month describe the parsed date; Calendar
        // months are zero-based on both sides, so the offset cancels out.
        int year1 = c2.get(Calendar.YEAR);
        int month1 = c2.get(Calendar.MONTH);

        int year = c1.get(Calendar.YEAR);
        int month = c1.get(Calendar.MONTH);

        // Counts calendar months and ignores days. Example: a birth month index 10 in year Y and
        // today at month index 2 in year Y+2 give (Y+2)*12+2 - (Y*12+10) = 16.
        return year1 * 12 + month1 - (year * 12 + month);
    }

    /**
     * Fetches the family member list off the main thread; the Boolean argument says whether to
     * open the popup when the fetch finishes.
     */
    private class GetFamilyInfoTask extends AsyncTask<Boolean, Void, ResultModel<ArrayList<FamilyVo>>> {

        boolean showPop;

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Boolean... params) {
            // Kept in a field because onPostExecute runs later on the main thread and needs this
            // value.
            showPop = params[0];
            List<Object> list = new ArrayList<>();
            // A single true value is sent as the request's argument list.
            list.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person",
                    "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            // The dialog is dismissed every time, including after the prefetch from onCreate,
            // where no dialog was shown.
            dismissProgressDialog();
            // The list replaces mFamilyVos even when no popup was requested, so a later button tap
            // can open the popup at once.
            mFamilyVos = result.list;
            if (showPop) {
                if (com.ralvomex.xlibs.utils.StringUtils.isEmpty(mFamilyVos)) {
                    // Shown only when the popup was requested and the returned list is empty.
                    showToast("家庭成员获取失败");
                } else {
                    showPop();
                }
            }
        }
    }
}

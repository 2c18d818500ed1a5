/*
 * Shows one family member's details: the member passed in the launching intent fills the name,
 * relationship and ID fields, GetCardTask fetches the member's health card number, and a grid of
 * feature tiles is built from the cached module list. A broadcast receiver is registered in
 * initData and released in onDestroy. When a member is added or edited it runs GetInfoTask, which
 * reloads the family list, swaps vo for the entry with the same mpiId and redraws through setInfo.
 * The current member is also written to the shared AppApplication.selectFamilyVo field. Tapping
 * the card number opens a barcode dialog, and tapping the name row or ID opens the edit screen.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.card.CardCodeDialog;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.IndexVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.card.CardBaseRequestVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyDetailActivity1 extends BaseActivity implements View.OnClickListener {
    // 成员
    private FamilyVo vo;
    /**
     * Health card number set only by GetCardTask; it stays null until that request succeeds, and
     * onClick encodes it into the barcode dialog.
     */
    public String healthCard;
    private LinearLineWrapLayout appLayout;
    private CardBaseRequestVo requestVo;

    //控件
    private RoundImageView iv_header;
    private TextView tv_name;  //姓名
    private TextView tv_health_card; //健康卡号
    private TextView tv_relationship; //关系
    private TextView tv_idnum; //身份证
    private RelativeLayout rl_name_relationship; // 姓名关系layout
    private RelativeLayout rl_info; //信息区域
    /**
     * Only the add and edit actions trigger a reload, although initData also registers the
     * activate action.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.family.add".equals(intent.getAction()) || "com.dallavan.mhealthp.my.family.edit".equals(intent.getAction())) {
                // A fresh task is created each time because an AsyncTask instance can be executed
                // only once.
                getInfoTask = new GetInfoTask();
                getInfoTask.execute();
            }
        }
    };
    private String healthcardNo;
    private GetCardTask getCardTask;
    private GetInfoTask getInfoTask;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_detail1);
        // The order matters: findView binds the views that initData writes into, and initData sets
        // vo before setInfo reads it.
        findView();
        initData();
        setInfo();
    }

    @Override
    public void findView() {
        findActionBar();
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
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_health_card = (TextView) findViewById(R.id.tv_health_card);
        tv_health_card.setOnClickListener(this);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        tv_idnum = (TextView) findViewById(R.id.tv_idnum);
        tv_idnum.setOnClickListener(this);
        rl_name_relationship = (RelativeLayout) findViewById(R.id.rl_name_relationship);
        rl_name_relationship.setOnClickListener(this);
        appLayout = (LinearLineWrapLayout) findViewById(R.id.appLayout);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
    }

    private void initData() {
        // The launching intent must carry a FamilyVo under "vo", because the lines below read its
        // fields, including vo.certificate, directly.
        vo = (FamilyVo) getIntent().getSerializableExtra("vo");
        AppApplication.selectFamilyVo = vo;

        position = getIntent().getIntExtra("position", 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.family.add");
        filter.addAction("com.dallavan.mhealthp.my.family.edit");
        filter.addAction("com.dallavan.mhealthp.my.family.activate");
        // Registered here and unregistered in onDestroy, so the receiver lasts as long as the
        // activity.
        registerReceiver(broadcastReceiver, filter);

        tv_name.setText(vo.personName);
        tv_relationship.setText(ModelCache.getInstance().getRelationName(vo.relation));
        tv_idnum.setText(CommonUtil.getCardStr(vo.certificate.certificateNo));

        getCardTask = new GetCardTask();
        // Runs without waiting; setCardInfo reveals the card field only if a non-empty number
        // comes back.
        getCardTask.execute();
    }

    public void setInfo() {
        AppApplication.selectFamilyVo = vo;
        // With an avatar path the image is loaded over the network with avatar_none as the
        // fallback; without one the default image is set directly.
        if (!StringUtil.isEmpty(vo.avatar))
            BitmapUtil.showNetWorkImage(baseContext, iv_header, "https://assets.example/hcn-web/upload/" + vo.avatar, R.drawable.avatar_none);
        else
            iv_header.setImageResource(R.drawable.avatar_none);
        tv_name.setText(vo.personName);
        // The grid is rebuilt on every call because the report and vaccine tiles depend on vo.dob,
        // which can change after a reload.
        initModule();
    }

    /********************九宫格按钮******************/
    private List<View> moduleView = new ArrayList<View>();

    public void initModule() {
        // Both the pending list and the layout are cleared first, so repeated calls from setInfo
        // do not duplicate tiles.
        moduleView.clear();
        appLayout.removeAllViews();
        // Falls back to the locally stored module list when the shared copy has not been loaded
        // yet.
        if (AppApplication.moduleVoList == null) {
            AppApplication.moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
        }
        if (AppApplication.moduleVoList != null) {
            List<ModuleVo> temlist = AppApplication.moduleVoList;
            LocalDataUtil.getInstance().getModuleVoList();
            for (int i = 0; i < temlist.size(); i++) {
                ModuleVo moduleVo = temlist.get(i);
                List<IndexVo> mlist = moduleVo.items;
                for (int j = 0; j < mlist.size(); j++) {
                    IndexVo indexVo = mlist.get(j);
                    // Only items whose properties name "familyMain" as the family parent become
                    // tiles; null items and items without properties are skipped.
                    if (indexVo != null && indexVo.properties != null && "familyMain".equals(indexVo.properties.familyParentId)) {
                        setItemView(indexVo);
                    }
                }
            }
        }
        // Tiles are attached only after all are collected, in the same order as the module list.
        for (int i = 0; i < moduleView.size(); i++) {
            appLayout.addView(moduleView.get(i));
        }
    }

    public void setItemView(final IndexVo indexVo) {
        int laywidth;
        View view = new View(baseContext);
        // Each tile takes a third of the screen width, so three fit in a row; for example, a 1080
        // px screen gives 360 px tiles.
        laywidth = AppApplication.getWidthPixels() / 3;
        // The id picks the icon and the target screen. Ids not listed here produce no tile.
        if (indexVo.id.equals("cardManager")) {
            Intent intent2;
            intent2 = new Intent(baseContext, MyCardsActivity.class);
            // The cards screen receives this member, not the account holder.
            intent2.putExtra("familyVo", vo);
            view = createAppView(indexVo, R.drawable.icon_home_card, intent2, laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("regPrepare")) {
            Intent intent2;
            intent2 = new Intent(baseContext, AppointByHosActivity.class);
            view = createAppView(indexVo, R.drawable.icon_home2, intent2, laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("signIn")) {
            view = createAppView(indexVo, R.drawable.icon_home3, new Intent(baseContext, SignTakeNumberActivity.class), laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("payment")) {
            view = createAppView(indexVo, R.drawable.icon_home5, new Intent(baseContext, PMPayTypeActivity.class), laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("reportQuery")) {
            if (vo != null) {
                int age = DateUtil.getAge(vo.dob);
                // The report tile appears only for members aged 14 or under, or 60 and over. For
                // example, age 30 gets none, while ages 14 and 60 each get one.
                if (age <= 14 || age >= 60) {
                    view = createAppView(indexVo, R.drawable.icon_home6, new Intent(baseContext, ReportActivity.class), laywidth);
                    moduleView.add(view);
                }
            }
        } else if (indexVo.id.equals("vaccinePlan")) {
            if (vo != null) {
                int age = DateUtil.getAge(vo.dob);
                // The vaccine tile appears only for members aged 6 or under, and it carries their
                // name and birth date.
                if (age <= 6) {
                    Intent intent = new Intent(baseContext, VaccineActivity.class);
                    intent.putExtra("realname", vo.personName);
                    intent.putExtra("birthdate", vo.dob);
                    view = createAppView(indexVo, R.drawable.icon_home_vaccine, intent, laywidth);
                    moduleView.add(view);
                }
            }
        } else if (indexVo.id.equals("medicalAppointment")) {
            // This analytics event is logged when the tile is built, not when it is tapped.
            MobclickAgent.onEvent(baseContext, "kMedicalAppointmentAction");
            // A null intent sends taps to the special medicalAppointment branch in the click
            // handler.
            view = createAppView(indexVo, R.drawable.medical_appointment, null, laywidth);
            moduleView.add(view);
        }
    }

    private View createAppView(final IndexVo indexVo, int icon, final Intent intent, int laywidth) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.home_app, null);
        LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(laywidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutPara);
        TextView indexText = (TextView) view.findViewById(R.id.indexText);
        indexText.setText(indexVo.name);
        TextView tv_auth = (TextView) view.findViewById(R.id.tv_auth);
        ImageView index = (ImageView) view.findViewById(R.id.index);
        index.setImageResource(icon);
        addClickEffect(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Intent tiles log a "fam" plus id event, add the isArea flag as "type" and start
                // the screen. Because the same Intent object is reused on every tap, the extra is
                // simply overwritten.
                if (intent != null) {
                    MobclickAgent.onEvent(baseContext, "fam" + indexVo.id);
                    intent.putExtra("type", AppApplication.isArea);
                    startActivity(intent);
                } else if (indexVo.id.equals("medicalAppointment")) {
                    if (vo != null) {
                        // The certificate number is passed twice, together with the type, name,
                        // phone and sex of the current member.
                        MedicalAppointmentAct.openMedicalAppointment(mContext, vo.certificate.certificateNo, vo.certificate.certificateType, vo.personName,
                                vo.certificate.certificateNo, vo.phoneNo, vo.sex);
                    }
                } else {
                    // Any other tile without an intent only shows an in-development toast.
                    Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    /********************************************/

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the null assignment make sure the receiver is unregistered at most
        // once.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_health_card:
                //弹框
                if (!"".equals(healthCard)) {
                    CardCodeDialog cardCodeDialog = new CardCodeDialog(MyFamilyDetailActivity1.this, healthCard, GenerateBarcodes.creatBarcode(baseContext, healthCard, 1000, 200, false), GenerateBarcodes.Create2DCode(healthCard), null);
                    cardCodeDialog.show();
                }
                break;
            case R.id.rl_name_relationship:
            // The name/relationship row and the ID field both open the edit screen with the
            // current member.
            case R.id.tv_idnum:
                Intent intent = new Intent(baseContext, MyFamilyEditActivity.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
                break;
        }
    }

    /*****
     * 显示就诊卡
     *****/
    public void setCardInfo() {
        // The field is hidden until GetCardTask succeeds, and the click listener is attached again
        // here.
        tv_health_card.setVisibility(View.VISIBLE);
        tv_health_card.setOnClickListener(this);
    }

    /*********************************************************/

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("MyFamilyDetailActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyDetailActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * 标识成员信息是否齐全
     *
     * @return
     */
    public boolean hasCompleteInfo() {
        // A member counts as complete when it has a non-empty mpiId, the key that both background
        // tasks send or match on.
        return vo != null && !StringUtil.isEmpty(vo.mpiId);
    }

    /*****
     * 获取就诊卡号
     *****/
    class GetCardTask extends AsyncTask<Void, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is closed in onPostExecute, whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            ArrayList<Object> getParams = new ArrayList<Object>();
            // The member's mpiId is the only parameter sent to getHealthCardNo.
            getParams.add(vo.mpiId);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.person", "getHealthCardNo", getParams);
        }

        @Override
        protected void onPostExecute(final ResultModel<String> result) {
            closeLoadingDialog();
            if (result != null) {
                // Status 1 means success. Any other status shows the server message as a toast,
                // and a null result is ignored with no feedback.
                if (result.statue == 1) {
                    if (result.data != null) {
                        healthCard = result.data;
                        if (!"".equals(healthCard)) {
                            setCardInfo();
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    /**
     * Triggered only by the receiver. Unlike GetCardTask it shows no loading dialog, so the reload
     * happens silently.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> getParams = new ArrayList<Object>();
            // The single parameter is false here, while the list screen sends true for the same
            // call.
            getParams.add(false);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", getParams);
        }

        @Override
        protected void onPostExecute(final ResultModel<ArrayList<FamilyVo>> result) {
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null) {
                        for (int i = 0; i < result.list.size(); i++) {
                            // The edited member is found by mpiId. If no entry matches, vo and the
                            // screen stay unchanged.
                            if (result.list.get(i).mpiId.equals(vo.mpiId)) {
                                vo = result.list.get(i);
                                tv_name.setText(vo.personName);
                                tv_relationship.setText(ModelCache.getInstance().getRelationName(vo.relation));
                                tv_idnum.setText(CommonUtil.getCardStr(vo.certificate.certificateNo));
                                // setInfo repeats the name and then redraws the avatar and the
                                // grid using the refreshed member.
                                setInfo();
                                break;

                            }
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }
}

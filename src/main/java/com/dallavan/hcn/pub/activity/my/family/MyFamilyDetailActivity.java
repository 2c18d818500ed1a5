/*
 * Shows one family member's profile header, an optional health-card row and a grid of service
 * tiles. onCreate binds the views, reads the member passed in the intent, registers for add/edit
 * broadcasts and starts a background lookup of the card number, then renders the profile and
 * tiles. The member is held in the vo field and mirrored into AppApplication.selectFamilyVo. Each
 * server refresh replaces vo and re-renders through setInfo. Tiles come from the app-wide module
 * list, filtered to family entries and by the member's age.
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
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyDetailActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView iv_header;
    private TextView tv_name;
    private TextView tv_idcard;
    private TextView tv_relation;
    private RelativeLayout rl_info;
    private LinearLineWrapLayout appLayout;
    /**
     * Tiles built by setItemView for the current render; cleared at the start of every initModule
     * so repeated renders do not pile up views.
     */
    private List<View> moduleView = new ArrayList<>();
    /**
     * The member being shown. It must be non-null after initData, because setInfo and GetCardTask
     * dereference it directly.
     */
    private FamilyVo vo;
    private GetInfoTask getInfoTask;
    /**
     * On an add or edit broadcast, refetches the family list so the screen picks up changes saved
     * on other screens, such as the edit screen opened from rl_info.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.family.add".equals(intent.getAction()) ||
                    "com.dallavan.mhealthp.my.family.edit".equals(intent.getAction())) {
                getInfoTask = new GetInfoTask();
                getInfoTask.execute();
            }
        }
    };
    private int position;
    private GetCardTask getCardTask;
    private LinearLayout ll_health_card;
    /**
     * Stays null until GetCardTask succeeds. The card row only gets its click listener once this
     * holds a non-empty number.
     */
    public String healthCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_detail);
        findView();
        initData();
        setInfo();
    }


    public void findView() {
        findActionBar();
        actionBar.setTitle("家庭成员");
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
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        appLayout = (LinearLineWrapLayout) findViewById(R.id.appLayout);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        ll_health_card = (LinearLayout) findViewById(R.id.ll_health_card);
    }

    /**
     * Reads the member from the "vo" extra; position defaults to 0 when the extra is absent.
     */
    private void initData() {
        vo = (FamilyVo) getIntent().getSerializableExtra("vo");
        AppApplication.selectFamilyVo = vo;
        position = getIntent().getIntExtra("position", 0);

        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.family.add");
        filter.addAction("com.dallavan.mhealthp.my.family.edit");
        filter.addAction("com.dallavan.mhealthp.my.family.activate");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(broadcastReceiver, filter);

        // The card row stays hidden until GetCardTask returns a non-empty number and setCardInfo
        // shows it.
        ll_health_card.setVisibility(View.GONE);
        //获取就诊卡号
        getCardTask = new GetCardTask();
        getCardTask.execute();
    }

    /**
     * Called once from onCreate and again after each GetInfoTask refresh, so every step must
     * tolerate running on already-filled views.
     */
    public void setInfo() {
        // Re-set because a refresh may have swapped vo for a new object, and the global copy must
        // follow it.
        AppApplication.selectFamilyVo = vo;
        if (!StringUtil.isEmpty(vo.avatar)) {
            BitmapUtil.showNetWorkImage(baseContext, iv_header, "https://app.health.example/hcn-web/upload/" + vo.avatar, R.drawable.avatar_none);
        } else {
            iv_header.setImageResource(R.drawable.avatar_none);
        }
        tv_name.setText(vo.personName);
        // Without a certificate the ID text keeps whatever the layout already shows.
        if (vo.certificate != null) {
            tv_idcard.setText(CommonUtil.getCardStr(vo.certificate.certificateNo));
        }
        if (StringUtil.isEmpty(vo.relation)) {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between members with and without a relation.
            tv_relation.setVisibility(View.INVISIBLE);
        } else {
            tv_relation.setVisibility(View.VISIBLE);
            tv_relation.setText(ModelCache.getInstance().getRelationName(vo.relation));

            // Relation code "0" gets the green badge. Every other non-empty code gets orange.
            if ("0".equals(vo.relation)) {
                tv_relation.setBackgroundResource(R.drawable.myfamily_green_corners);
            } else {
                tv_relation.setBackgroundResource(R.drawable.myfamily_orange_corners);
            }

        }
        // Opens the edit screen with the current vo. Saving there is expected to send the edit
        // broadcast that triggers a refresh here.
        rl_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, MyFamilyEditActivity.class);
                intent.putExtra("vo", MyFamilyDetailActivity.this.vo);
                startActivity(intent);
            }
        });
        initModule();
    }

    /**
     * Rebuilds the tile grid from scratch: clear, collect tiles in module and item order, then add
     * them all to appLayout.
     */
    public void initModule() {
        moduleView.clear();
        appLayout.removeAllViews();

        if (AppApplication.moduleVoList == null) {
            // Lazily loads the module list from local storage when the global copy is null. If
            // storage also has none, no tiles are shown.
            AppApplication.moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
        }

        if (AppApplication.moduleVoList != null) {
            List<ModuleVo> list = AppApplication.moduleVoList;
            List<ModuleVo> topList = LocalDataUtil.getInstance().getModuleVoList();
            for (int i = 0; i < list.size(); i++) {
                ModuleVo moduleVo = list.get(i);
                List<IndexVo> items = moduleVo.items;
                for (int j = 0; j < items.size(); j++) {
                    IndexVo indexVo = items.get(j);
                    // Only items tagged with familyParentId "familyMain" become tiles. Null items
                    // or items without properties are skipped.
                    if (indexVo != null && indexVo.properties != null && "familyMain".equals(indexVo.properties.familyParentId)) {
                        setItemView(indexVo);
                    }
                }
            }
        }
        for (int i = 0; i < moduleView.size(); i++) {
            appLayout.addView(moduleView.get(i));
        }
    }

    /**
     * Maps an item id to its target screen and icon. Ids not listed here add no tile.
     */
    public void setItemView(IndexVo indexVo) {
        View view = new View(baseContext);
        Intent intent;
        // Each tile is a third of the screen width, so 1080 px gives tiles 360 px wide.
        int laywidth = AppApplication.getWidthPixels() / 3;

        if (indexVo.id.equals("cardManager")) {
            intent = new Intent(baseContext, MyCardsActivity.class);
            // Only the card screen receives the member object. The other targets get just the
            // "type" extra added on click.
            intent.putExtra("familyVo", vo);
            view = createAppView(indexVo, R.drawable.icon_home_card, intent, laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("regPrepare")) {
            intent = new Intent(baseContext, AppointByHosActivity.class);
            view = createAppView(indexVo, R.drawable.icon_home2, intent, laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("signIn")) {
            view = createAppView(indexVo, R.drawable.icon_home3, new Intent(baseContext, SignTakeNumberActivity.class), laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("payment")) {
            view = createAppView(indexVo, R.drawable.icon_home5, new Intent(baseContext, PMPayTypeActivity.class), laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("reportQuery")) {
            // The report tile appears only for members aged 14 or under. For example, age 10 shows
            // it and age 15 hides it; a null vo hides it too.
            if (vo == null || DateUtil.getAge(vo.dob) > 14) {

            } else {
                view = createAppView(indexVo, R.drawable.icon_home6, new Intent(baseContext, ReportActivity.class), laywidth);
                moduleView.add(view);
            }

        } else if (indexVo.id.equals("vaccinePlan")) {
            // The vaccine tile appears only for members aged 6 or under, so a 10-year-old sees
            // reports but no vaccine tile.
            if (vo == null || DateUtil.getAge(vo.dob) > 6) {

            } else {
                intent = new Intent(baseContext, VaccineActivity.class);
                intent.putExtra("realname", vo.personName);
                intent.putExtra("birthdate", vo.dob);
                view = createAppView(indexVo, R.drawable.icon_home_vaccine, intent, laywidth);
                moduleView.add(view);
            }

        }

    }

    /**
     * Inflates one tile from home_app with the given width, label and icon, and wires its click to
     * launch the intent.
     */
    private View createAppView(final IndexVo indexVo, int icon, final Intent intent, int laywidth) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.home_app, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(laywidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        TextView indexText = (TextView) view.findViewById(R.id.indexText);
        indexText.setText(indexVo.name);
        TextView textViewauth = (TextView) view.findViewById(R.id.tv_auth);

        ImageView indexImage = (ImageView) view.findViewById(R.id.index);
        indexImage.setImageResource(icon);
        // The listener is set on the view that addClickEffect returns.
        addClickEffect(view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (intent != null) {
                    // Logs an analytics event named "fam" plus the item id, for example
                    // "famsignIn", before launching.
                    MobclickAgent.onEvent(baseContext, "fam" + indexVo.id);
                    // The intent object is reused for every click on this tile, so "type" is
                    // rewritten with the current AppApplication.isArea value each time.
                    intent.putExtra("type", AppApplication.isArea);
                    startActivity(intent);
                } else {
                    Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Refetches the whole family list in the background and keeps the entry whose mpiId matches
     * the current member.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            // Sends a single false argument to getFamilyMemberList.
            param.add(false);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            // A null result is ignored silently. A status other than 1 shows the server message as
            // a toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null) {
                        for (int i = 0; i < result.list.size(); i++) {
                            // Stops at the first mpiId match, replaces vo and re-renders. If no
                            // entry matches, the screen keeps its old data.
                            if (result.list.get(i).mpiId.equals(vo.mpiId)) {
                                vo = result.list.get(i);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null after unregistering, so a second onDestroy pass cannot unregister the same
        // receiver twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the health-card row is handled here, and it is registered as a click source only in
        // setCardInfo.
        switch (v.getId()) {
            case R.id.ll_health_card:
                if (!"".equals(healthCard)) {
                    // Shows the number together with a 1000×200 barcode and a 2D code, both
                    // generated from the same string.
                    final CardCodeDialog dialog = new CardCodeDialog(this, healthCard,
                            GenerateBarcodes.creatBarcode(baseContext, healthCard, 1000, 200, false),
                            GenerateBarcodes.Create2DCode(healthCard), null);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Looks up the member's health card number by mpiId while a loading dialog is shown.
     */
    class GetCardTask extends AsyncTask<Void, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            ArrayList<Object> param = new ArrayList<>();
            // vo is read on the background thread. It was set in initData before this task
            // started.
            param.add(vo.mpiId);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.person", "getHealthCardNo", param);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            // Closes the dialog first, so it goes away on every outcome, including a null result.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        healthCard = result.data;
                        // An empty string counts as having no card, so the row stays hidden.
                        if (!healthCard.equals("")) {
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
     * Shows the card row and makes this activity its click handler, which onClick dispatches by
     * view id.
     */
    public void setCardInfo() {
        ll_health_card.setVisibility(View.VISIBLE);
        ll_health_card.setOnClickListener(MyFamilyDetailActivity.this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so each visible stretch of this
        // screen counts as one page view.
        MobclickAgent.onPageStart("MyFamilyDetailActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyDetailActivity");
        MobclickAgent.onPause(baseContext);
    }
}

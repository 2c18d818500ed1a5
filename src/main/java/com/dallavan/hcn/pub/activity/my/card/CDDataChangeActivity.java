/*
 * Edits an existing health card using the apply form it inherits from CDApplyActivity. initData
 * locks the identity fields, hides the consent row and starts GetInfoTask, which asks the card
 * service for the logged-in user's card and passes it to setView to prefill the form and keep it
 * in cardInfo. Submitting goes through validate, which refuses while cardInfo is still null, then
 * sends the inherited apply parameters plus healthCardId through UpdateTask. The fetch must
 * succeed before a submit can pass, because getApplyParams reads cardInfo.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.my.card.CardBaseRequestVo;
import com.dallavan.hcn.pub.model.my.card.CardInfoReturnVo;
import com.dallavan.hcn.pub.model.my.card.CardRegionReturnVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康卡资料变更：与申领同一张表，取出卡信息预填；身份项（姓名、证件、性别、出生日期）不可改，
 * 提交变更后的资料
 */
public class CDDataChangeActivity extends CDApplyActivity {
    /**
     * Null until GetInfoTask succeeds; validate and getApplyParams both depend on it being set.
     */
    private CardInfoReturnVo cardInfo;

    @Override
    String getTitleText() {
        return "卡资料变更";
    }

    @Override
    void initData() {
        super.initData();
        findViewById(R.id.ll_consent).setVisibility(View.GONE);
        // The consent box is pre-checked because its row is hidden and the user cannot tick it on
        // this screen.
        cb_consent.setChecked(true);
        et_name.setEnabled(false);
        et_docu_id.setEnabled(false);
        tv_nationality.setEnabled(false);
        tv_docu_type.setEnabled(false);
        tv_sex.setEnabled(false);
        btn_submit.setText("提交变更");
        // Started last, so setView only runs after the form has been configured.
        new GetInfoTask().execute();
    }

    void setView(CardInfoReturnVo info) {
        cardInfo = info;
        CardDictionaryCache cache = CardDictionaryCache.getInstance();
        et_name.setText(info.name);
        tv_birth.setText(info.birth);
        et_phone.setText(info.phone);
        // Each coded field is only set when the card carries a code; its display name is looked up
        // with nameOf in the matching list from CardDictionaryCache.
        if (!StringUtil.isEmpty(info.sex)) {
            setChoice(7, new ChoiceItem(info.sex, nameOf(cache.getSexList(), info.sex)));
        }
        if (!StringUtil.isEmpty(info.nation)) {
            setChoice(3, new ChoiceItem(info.nation, nameOf(cache.getNationalList(), info.nation)));
        }
        if (!StringUtil.isEmpty(info.profession)) {
            setChoice(4, new ChoiceItem(info.profession, nameOf(cache.getProfessionalList(), info.profession)));
        }
        if (!StringUtil.isEmpty(info.educationLevel)) {
            setChoice(5, new ChoiceItem(info.educationLevel, nameOf(cache.getCultureList(), info.educationLevel)));
        }
        // Region levels from province down to village, each as a code and name pair, in the order
        // the region chain is rebuilt.
        String[][] current = {{info.provcode2, info.provname2}, {info.citycode2, info.cityname2},
                {info.countycode2, info.countyname2}, {info.towncode2, info.townname2},
                {info.villagecode2, info.villagename2}};
        // The chain is rebuilt from scratch and stops at the first level without a code: with
        // province and city filled but county empty, regions gets two entries and any town or
        // village values are ignored.
        regions.clear();
        for (String[] level : current) {
            if (StringUtil.isEmpty(level[0])) {
                break;
            }
            CardRegionReturnVo region = new CardRegionReturnVo();
            region.code = level[0];
            region.name = level[1];
            regions.add(region);
        }
        showRegionText();
        et_address.setText(info.address2);
    }

    @Override
    boolean validate() {
        // Guards getApplyParams, which reads cardInfo.healthCardId and would fail if the fetch had
        // not returned a card.
        if (cardInfo == null) {
            showToast("未取到卡信息");
            return false;
        }
        return super.validate();
    }

    @Override
    HashMap<String, Object> getApplyParams() {
        HashMap<String, Object> map = super.getApplyParams();
        map.put("healthCardId", cardInfo.healthCardId);
        return map;
    }

    @Override
    public void onClick(View v) {
        // Submit is taken over here so it updates the card instead of applying; every other click
        // goes to the base handler.
        if (v.getId() == R.id.btn_submit) {
            if (validate()) {
                new UpdateTask().execute(getApplyParams());
            }
        } else {
            super.onClick(v);
        }
    }

    private CardBaseRequestVo getRequest() {
        CardBaseRequestVo requestVo = new CardBaseRequestVo();
        // The request is keyed by the logged-in user's certificate; without user info or a
        // certificate it is sent with those fields left unset.
        if (AppApplication.userInfoVo != null && AppApplication.userInfoVo.certificate != null) {
            requestVo.nationality = AppApplication.userInfoVo.certificate.source;
            requestVo.docuType = AppApplication.userInfoVo.certificate.certificateType;
            requestVo.docuId = AppApplication.userInfoVo.certificate.certificateNo;
        }
        return requestVo;
    }

    class GetInfoTask extends AsyncTask<Void, Void, ResultModel<CardInfoReturnVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardInfoReturnVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(getRequest());
            return HttpApi.parserData(CardInfoReturnVo.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "getHealthCardInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CardInfoReturnVo> result) {
            closeLoadingDialog();
            // The form is only filled when the call reports statue 1 with data; a failed call
            // shows the server's message, and a null result shows nothing.
            if (result != null && result.statue == 1 && result.data != null) {
                setView(result.data);
            } else if (result != null) {
                result.showToast(baseContext);
            }
        }
    }

    class UpdateTask extends AsyncTask<HashMap<String, Object>, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(HashMap<String, Object>... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "updateHealthCardInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // Only a successful update closes the screen; otherwise the user stays on the form to
            // retry.
            if (result != null && result.statue == 1) {
                Toast.makeText(baseContext, "卡资料变更成功", Toast.LENGTH_SHORT).show();
                back();
            } else if (result != null) {
                result.showToast(baseContext);
            }
        }
    }
}

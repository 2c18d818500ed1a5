/*
 * A scan screen that reads user profile fields from its launching intent. When a decoded code
 * starts with "aijk:", it copies those fields into a UserBean, passes the bean and the raw code to
 * AijkApi.barcodeLogin, and closes. Any other content only shows a toast and leaves the scanner
 * open.
 */
package com.ralvomex.barcode.zxing;

import android.widget.Toast;

import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.dalroro.android.common.utils.LogCat;

/**
 * 扫描结果回调
 */
public class BaseCaptureActivity extends CaptureActivity {

    /**
     * Filled from intent extras in handleIntnet; each one is null when its extra is absent.
     */
    String avatarStr;
    String birthdayStr;
    String idcardStr;
    String identifyStr;
    String mobileStr;
    String sexStr;
    String titleStr;
    String secret_id;
    String secret_key;

    @Override
    public void initUI() {
        super.initUI();
        onCreateBack();
        handleIntnet();
    }

    @Override
    protected Object decodeBarcode(String code) {

        // Only this prefix is handled; the whole code, prefix included, is passed to barcodeLogin.
        if (code.startsWith("aijk:")) {
            UserBean userBean = new UserBean();
            userBean.setAvatar(avatarStr);
            userBean.setBirthday(birthdayStr);
            userBean.setIdcard(idcardStr);
            userBean.setMobile(mobileStr);
            userBean.setSex(sexStr);
            userBean.setName(titleStr);

            try {
                // A thrown error is logged and shown as a toast, and finish still follows.
                AijkApi.barcodeLogin(this, userBean, code);
            } catch (Exception e) {
                LogCat.e("BaseCaptureActivity", "barcodeLogin error", e);
                Toast.makeText(getApplicationContext(), "扫码解析失败", Toast.LENGTH_LONG).show();
            }

            finish();
        } else {
            // The activity is not finished here, so the user can scan again.
            Toast.makeText(this, "不能识别结果", Toast.LENGTH_LONG).show();
        }
        // Returns null in every branch.
        return null;
    }

    private void handleIntnet() {
        avatarStr = getIntent().getStringExtra("avatar");
        birthdayStr = getIntent().getStringExtra("birthday");
        idcardStr = getIntent().getStringExtra("idcard");
        mobileStr = getIntent().getStringExtra("mobile");
        sexStr = getIntent().getStringExtra("sex");
        titleStr = getIntent().getStringExtra("title");
        secret_id = getIntent().getStringExtra("secret_id");
        secret_key = getIntent().getStringExtra("secret_key");
    }
}

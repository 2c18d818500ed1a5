/*
 * Barcode scanner built on the zxing CaptureActivity. The subclass sets an optional title from the
 * Intent and decides what happens with each decoded code. Type "01" sends the code as a drug
 * search into CycloSearchItemActivity. Every other type returns it to the caller as "result" with
 * RESULT_OK. Both paths then close the scanner.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.content.Intent;
import android.text.TextUtils;

import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;

/**
 * 扫一扫。"type"：01-扫药品条码，在药品库中查该药；其他（02 报告、03 签到、04 添加家庭成员）把扫出的内容作为
 * "result" 返回给调用者。"title" 为标题
 */
public class CaptureActivity extends com.ralvomex.barcode.zxing.CaptureActivity {

    @Override
    public void initUI() {
        super.initUI();
        String title = getIntent().getStringExtra("title");
        // An empty or missing title keeps whatever initUI set.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected Object decodeBarcode(String code) {
        // Only the exact string "01" triggers the drug search. A missing type, or type sent as a
        // number, returns the code instead.
        if ("01".equals(getIntent().getStringExtra("type"))) {
            Intent intent = new Intent(this, CycloSearchItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("key", code);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", code);
            setResult(RESULT_OK, intent);
        }
        // The scanner closes after one code in both branches.
        finish();
        return null;
    }
}

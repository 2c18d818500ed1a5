/*
 * Presents an introduction to family-doctor signing, with two coloured paragraphs and a sign
 * button that leads on to choosing a resident. onCreate sets the status bar colour and immersive
 * mode before inflating the layout. findView then assigns the views and setClick attaches
 * listeners; setClick must follow findView because it dereferences those views.
 */
package com.dallavan.hcn.pub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.WindowUtil;

public class FirstsignActivity extends BaseActivity {
    TextView tvSign,tv1,tv2;
    ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.setTitlecColor(this, 0);
        WindowUtil.setImmerse(this, false);
        setContentView(R.layout.activity_firstsign);
        findView();
        setClick();
    }

    private void setClick() {
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // isCompleteInfo is evaluated only after isLogin passes, because &&
                    // short-circuits; when both hold, the next screen opens and this one finishes
                    // so Back does not return here.
                    if(isLogin(v) && isCompleteInfo()){
                        Intent intent = new Intent(FirstsignActivity.this, ChooseResidentActivity.class);
                        startActivity(intent);
                        finish();
                    }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstsignActivity.this.finish();
            }
        });
    }

    @Override
    public void findView() {
        tvSign = (TextView) findViewById(R.id.tv_sign);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Each string starts with a font tag for a highlighted heading, followed by a font tag for
        // the body; Html.fromHtml turns them into coloured spans.
        String sectionOne = "<font color='#fb9925'>省时省力：<font color='#323232'>家庭医生就在您的家门口，一般的疾病都能诊治，还提供慢病管理和随访服务，为您节省了大量时间精力。";
        String sectionTwo = "<font color='#fb9925'>省钱：<font color='#323232'>家庭医生成为您的健康守门人，不仅单纯治疗您的疾病，还会主动帮助您和家庭成员养成良好的生活习惯，预防疾病发生。";
        tv1.setText(Html.fromHtml(sectionOne));
        tv2.setText(Html.fromHtml(sectionTwo));

    }
}

/*
 * Shows a static screen that introduces the 1+1+1 signing mode under a titled action bar; it opens
 * from the hospital chooser's info entry.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 家庭医生模式介绍
 */
public class OnePPPIntroduceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_one_p_p_p_introduce);
        addActionBar("1+1+1模式介绍");
    }

    @Override
    public void findView() {

    }
}

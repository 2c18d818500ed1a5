/*
 * Screen for the signed-doctor list that only sets its layout; findView is empty, so no views are
 * bound or filled.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 签约医生列表
 *
 */
public class SignDcotorListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signdoctorlist);
        findView();
    }

    @Override
    public void findView() {

    }
}

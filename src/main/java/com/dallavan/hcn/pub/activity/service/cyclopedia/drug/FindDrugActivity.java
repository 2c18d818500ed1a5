/*
 * Opens the shared search screen in drug mode by setting "type" 1 on the Intent before the
 * parent's onCreate reads it.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.os.Bundle;

import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;

/**
 * 找药：在药品库中按名称搜索
 */
public class FindDrugActivity extends CycloSearchItemActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", 1);
        super.onCreate(savedInstanceState);
    }
}

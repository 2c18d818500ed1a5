/*
 * Shows the ImmueActivity page under an action bar titled from the "title" intent extra.
 */
package com.dallavan.hcn.pub.activity.webview;

import android.os.Bundle;

/**
 * 带标题栏的网页：显示 "url"，标题为 "title"
 */
public class WebActivity extends ImmueActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBar(getIntent().getStringExtra("title"));
    }
}

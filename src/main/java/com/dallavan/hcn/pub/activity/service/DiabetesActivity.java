/*
 * Shows the diabetes community web page inside WebActivity, with a URL built from the server
 * address and the stored access token.
 */
package com.dallavan.hcn.pub.activity.service;

import android.os.Bundle;

import com.dallavan.hcn.pub.activity.webview.WebActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.LocalDataUtil;

/**
 * 糖友圈（网页）
 */
public class DiabetesActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "糖友圈");
        getIntent().putExtra("url", HttpApi.getServer() + "/pcn-core/h5/views/resident/diabetes.html?token="
                + LocalDataUtil.getInstance().getAccessToken());
        // super.onCreate comes last so the title and url extras are already on the Intent when the
        // parent runs.
        super.onCreate(savedInstanceState);
    }
}

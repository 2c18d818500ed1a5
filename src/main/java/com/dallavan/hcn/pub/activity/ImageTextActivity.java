/*
 * Loads a rich-text detail for the id passed in the Intent and shows it in a WebView. findView
 * reads the id and must run before initData, which issues the request and, on success, loads the
 * returned HTML into the page.
 */
package com.dallavan.hcn.pub.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralvomex.mall.model.ImageTextModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import okhttp3.Call;

public class ImageTextActivity extends BaseActivity {


    String id;
    private HttpMall mHttpMall;
    WebView wv_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_text);
        findView();
        initData();
    }


    @Override
    public void findView() {
        addActionBar("图文详情");
        id = getIntent().getStringExtra("id");

        wv_content = (WebView) findViewById(R.id.wv_content);
    }

    private void initData() {

        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {

                ImageTextModel data = (ImageTextModel) mResult.getResultData();

                if (data != null) {
                    // Inline styles are injected into every img tag so images shrink to the
                    // WebView width: <img src=a> becomes <img style='max-width:100%;height:auto;'
                    // src=a>.
                    String content = data.note.replaceAll("<img", "<img style='max-width:100%;height:auto;'");

                    // With a null base URL the page loads as about:blank, so relative links in the
                    // note have no base to resolve against.
                    wv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                } else {
                    showToast("加载失败");
                }
            }

        }).HttpGetImgText(id);
    }
}

package com.dallavan.hcn.pub.activity.webview;

/**
 * 健康监测消息的网页（"url"、"title"）
 */
public class WebMessageJKJCActivity extends WebActivity {
}

package com.dallavan.hcn.pub.activity.webview;

/**
 * 服务记录消息的网页（"url"、"title"）
 */
public class WebMessageFWJLActivity extends WebActivity {
}

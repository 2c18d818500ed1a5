/*
 * Opens the web-backed screens under Robolectric and checks, through the WebView shadow, which
 * address each one loaded or which HTML it was given. Titles and addresses come from the title and
 * url extras, so those tests read the result straight after set-up. The image-text page instead
 * fetches its content by id from the backend started for the web scenario and loads it as data, so
 * its test has to wait.
 */
package com.dallavan.hcn.pub.activity.service;

import android.content.Intent;
import android.webkit.WebView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.ImageTextActivity;
import com.dallavan.hcn.pub.activity.WebAct;
import com.dallavan.hcn.pub.activity.webview.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.settle;

/** Web pages open with their address and title; the image-text page shows the text it fetched; symptom check. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ServiceTestSupport {

    @Before
    public void setUp() throws Exception {
        // The backend must be up before any screen opens, because the image-text page asks it for
        // content after opening.
        start("web");
    }

    @Test
    public void webPageShowsItsTitleAndLoadsItsAddress() {
        // WebActivity takes its title bar text and its address from the title and url extras.
        WebActivity page = open(WebActivity.class, new Intent().putExtra("title", "影像详情")
                .putExtra("url", "http://pacs.example/view?id=1"));
        assertEquals("影像详情", text(page.getWindow().getDecorView(), R.id.title_bar_title));
        assertEquals("http://pacs.example/view?id=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // WebAct reads the same extras; only its loaded address is checked.
        WebAct plain = open(WebAct.class, new Intent().putExtra("title", "健康讲座").putExtra("url", "http://talks.example/1"));
        assertEquals("http://talks.example/1", shadowOf((WebView) plain.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void imageTextPageShowsTheFetchedHtml() throws Exception {
        ImageTextActivity page = open(ImageTextActivity.class, new Intent().putExtra("id", "g1"));
        final WebView web = (WebView) page.findViewById(R.id.wv_content);
        // The content arrives asynchronously, so the test polls until the web view has been given
        // data with a base URL before reading it.
        settle(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("家用血压计新品上市"));
        // The content was fetched with a POST to the banner endpoint.
        assertTrue(backend.log().contains("POST /app/banner/get"));
    }

    @Test
    public void symptomCheckLoadsItsPage() {
        // The symptom page also needs no extras; its fixed address is loaded on set-up.
        SymptomActivity page = open(SymptomActivity.class, new Intent());
        assertEquals("https://health-portal.example/intelligenceserver/view/index",
                shadowOf((WebView) page.findViewById(R.id.web_symptom)).getLastLoadedUrl());
    }
}

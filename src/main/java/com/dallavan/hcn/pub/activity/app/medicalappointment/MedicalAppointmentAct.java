/*
 * Opens an exam provider's web pages for booking a health check or viewing past exam records,
 * inside an in-app WebView. The two static entry points build the page URL, put the patient's
 * details in its query string, and pass that URL and a title through Intent extras to this
 * activity. onCreate then loads that URL. The back button steps back through the web history
 * before it leaves the activity.
 */
package com.dallavan.hcn.pub.activity.app.medicalappointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 体检预约与体检记录：体检机构的网页，带上就诊人的证件、姓名、电话与性别
 */
public class MedicalAppointmentAct extends BaseActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private WebView webView;

    /**
     * The exam pages live on the network's server under /medical-exam/.
     */
    private static Uri.Builder page(String name) {
        // The server base comes from the "hcn.server" system property, with a built-in fallback
        // when the property is unset. Returning a Uri.Builder lets each caller add its own query
        // parameters, which the builder percent-encodes.
        return Uri.parse(System.getProperty("hcn.server", "http://127.0.0.1:8080") + "/medical-exam/" + name).buildUpon();
    }

    public static void openMedicalAppointment(Context context, String idNo, String idType, String name,
                                              String cardNo, String phone, String sex) {
        // The parameters are added in the order given, so the query reads idNo, idType, name,
        // cardNo, phone, sex.
        String url = page("appointment").appendQueryParameter("idNo", idNo)
                .appendQueryParameter("idType", idType)
                .appendQueryParameter("name", name)
                .appendQueryParameter("cardNo", cardNo)
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("sex", sex).build().toString();
        open(context, url, "体检预约");
    }

    public static void openMedicalAppointmentRecord(Context context, String idNo) {
        open(context, page("record").appendQueryParameter("idNo", idNo).build().toString(), "体检记录");
    }

    /**
     * Both public entry points pass through here, so the URL and title extras are always set
     * together.
     */
    private static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, MedicalAppointmentAct.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_appointment);
        findView();
        // This runs after findView, because webView is only assigned there.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView rather than handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        // The WebView's own history is walked first, so the exam pages can go several steps back
        // before the activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            back();
        }
    }
}

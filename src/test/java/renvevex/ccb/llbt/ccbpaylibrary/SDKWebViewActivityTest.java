/*
 * Robolectric tests for SDKWebViewActivity that play the page's navigations by calling its
 * WebViewClient directly, since no page really loads. setUp registers a static PayResultCallback
 * that keeps the last result string, then starts the activity with the pay-page URL and the pay
 * extras. Each test feeds a "js:" or "fs:" link, idles the main looper, and checks PayDataCenter,
 * the dialog shown, the evaluated JavaScript or the result that is reported when the activity
 * closes.
 */
package renvevex.ccb.llbt.ccbpaylibrary;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import renvevex.ccb.llbt.ccbpaylibrary.utils.HttpDialog;
import renvevex.ccb.llbt.ccbpaylibrary.utils.PayDataCenter;
import renvevex.ccb.llbt.ccbpaylibrary.utils.PayResultCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bank's pay page: the page picks a channel through "js:" links, the bank and wallet
 * stand-ins answer unpaid, and the order status goes back to the caller when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKWebViewActivityTest {

    private String result;
    private SDKWebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // The listener is static, so it is set again in every test to point at this instance's
        // result field.
        SDKWebViewActivity.setListener(new PayResultCallback() {
            @Override
            public void getSDKResult(String r) {
                result = r;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:8080/online/mobile/paymentchoose.html")
                .putExtra("versionflag", "2")
                .putExtra("Tprt_Mode", "1").putExtra("Tprt_Parm", "a+b").putExtra("Bsn_Data", "c");
        activity = Robolectric.buildActivity(SDKWebViewActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.my_Webview1);
    }

    /**
     * Calls shouldOverrideUrlLoading as if the page had navigated, then runs the main looper so
     * posted work such as dialogs and script calls takes place.
     */
    private void pageOpens(String link) {
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().shouldOverrideUrlLoading(webView, link);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void walletAnswersUnpaidAndThePageReportsAwaitingPayment() {
        // The order number comes from the link's pyOrdrNo parameter; selectpay 05 picks the wallet
        // channel.
        pageOpens("js://webview?act=pay&\"?MERCHANTID=105&ORDERID=P1\"&selectpay=05&pyOrdrNo=P1");

        // PayDataCenter is a singleton, so this value stays set until a later link replaces it.
        assertEquals("P1", PayDataCenter.getInstance().getPy_Ordr_No());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HttpDialog);
        assertEquals("交易失败", ((TextView) dialog.findViewById(R.id.tv_pay_dialog_title)).getText().toString());
        assertEquals("未支付", ((TextView) dialog.findViewById(R.id.tv_pay_dialog_message)).getText().toString());

        // A close link with ordrStCd 1 is reported to the callback as 待缴费 and ends the activity.
        pageOpens("fs://close?ordrStCd=1");
        assertEquals("待缴费", result);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bankChannelUnpaidRefreshesThePageAndBackReportsUnknown() {
        pageOpens("js://webview?act=pay&\"?MERCHANTID=105&ORDERID=P2\"&selectpay=02&pyOrdrNo=P2");

        // With selectpay 02 the unpaid answer makes the page run payResult() again instead of
        // showing a dialog.
        assertEquals("javascript:payResult()", shadowOf(webView).getLastEvaluatedJavascript());
        // Back with no status received reports 未知状态.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("未知状态", result);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReloadLinkReloadsThePageAndIsNotOpenedItself() {
        // True means the activity handles the link itself and the WebView does not load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "oppo://reload"));
    }
}

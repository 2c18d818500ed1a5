/*
 * Drives the inpatient prepayment screens from start to end against canned backend answers under
 * Robolectric. HospitalTest supplies sign-in, activity opening, clicks, capture of started intents
 * and lookup of request bodies. In the first test each screen's output feeds the next one: the
 * verify answer travels to the pay screen in the "vo" extra, and its serial is reused by the
 * bill's history request. The second test starts at the history list and follows one row to its
 * receipt.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.idle;

/** Inpatient prepayment: the stay is verified, paid (the payment comes back unpaid), and the bill, history and receipt are shown. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends HospitalTest {

    @Test
    public void stayIsVerifiedAndThePrepaymentFails() throws Exception {
        signIn("recharge");
        HospitalRechargeActivity recharge = open(HospitalRechargeActivity.class, new Intent());
        click(recharge, R.id.btn_submit);
        // An empty form is refused at its first check, the name.
        assertEquals("请输入姓名", toast());

        ((EditText) recharge.findViewById(R.id.et_name)).setText("张建国");
        ((EditText) recharge.findViewById(R.id.et_idcard)).setText("110101196005051231");
        ((EditText) recharge.findViewById(R.id.et_hosptial)).setText("Z1001");
        click(recharge, R.id.ll_org);
        Intent toOrg = next(recharge);
        HosVo hos = new HosVo();
        hos.orgId = "H1";
        hos.fullName = "市第一人民医院";
        // Stands in for the hospital picker by returning a HosVo under "hosVo"; idle() lets the
        // activity handle the result before the form is submitted again.
        shadowOf(recharge).receiveResult(toOrg, Activity.RESULT_OK, new Intent().putExtra("hosVo", hos));
        idle();
        click(recharge, R.id.btn_submit);
        // The verify request is a positional JSON array: the picked hospital's orgId, then name,
        // certificate number and hospital number, in that order.
        assertEquals("[\"H1\",\"张建国\",\"110101196005051231\",\"Z1001\"]", body("hcn.payTrade", "verifyInpatientInfo"));
        Intent toPay = next(recharge);
        // S100 comes from the verify answer and must reach the pay screen inside the serialized vo
        // extra.
        assertEquals("S100", ((InPatientVo) toPay.getSerializableExtra("vo")).inpatientSerialVo);

        RechargePayActivity pay = open(RechargePayActivity.class, toPay);
        click(pay, R.id.btn_submit);
        assertEquals("请输入充值金额", toast());
        ((EditText) pay.findViewById(R.id.et_recharge_money)).setText("500");
        click(pay, R.id.rl_alipay);
        click(pay, R.id.btn_submit);
        // A payment channel is chosen before this submit, and the amount typed above is sent as
        // the string totalFee.
        assertTrue(body("hcn.inpatientPayTrade", "createPaymentOrder").contains("\"totalFee\":\"500\""));
        // With the canned payment answer, the flow ends on the failure screen.
        assertEquals(PMPayFailActivity.class.getName(), next(pay).getComponent().getClassName());

        click(pay, R.id.tv_more);
        RechargeBillActivity bill = open(RechargeBillActivity.class, next(pay));
        assertEquals(2, ((ListView) bill.findViewById(R.id.listView)).getAdapter().getCount());
        // The history request reuses H1 and the S100 serial taken from the verification.
        assertEquals("[\"H1\",\"S100\"]", body("hcn.payTrade", "getPrepayHistory"));
    }

    @Test
    public void historyListsPaymentsAndOpensTheReceipt() throws Exception {
        signIn("recharge");
        RechargeHistoryActivity history = open(RechargeHistoryActivity.class, new Intent());
        ListView list = (ListView) history.findViewById(R.id.waterDropListView);
        // A ListView's adapter counts header and footer views as rows, so they are subtracted to
        // leave the two payment entries.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Builds the first data row straight from the adapter and clicks it, so the row's own
        // click listener must start the receipt screen.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent receipt = next(history);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        ReceiptActivity shown = open(ReceiptActivity.class, receipt);
        assertEquals("收据", ((TextView) shown.findViewById(R.id.actionbar_title)).getText().toString());
    }
}

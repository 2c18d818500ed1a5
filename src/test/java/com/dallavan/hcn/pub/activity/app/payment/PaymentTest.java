/*
 * Tests the outpatient payment screens against the payment backend folder. openUnpaidBills signs
 * in, stores H1 as the default hospital under PMPayTypeActivity.DEFAULT_HOS in LocalDataUtil, and
 * opens the bill screen. Each test then checks which fee numbers reach getPrecalculatedFee and
 * where the flow goes next. The paying test picks a method, checks the order request, and expects
 * the failure screen after the payment comes back unpaid.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Outpatient payment: the unpaid bills of the chosen hospital are settled and paid; the payment comes back unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends HospitalTest {

    @Test
    public void unpaidBillsAreSettledAndThePaymentFails() throws Exception {
        PMPayTypeActivity payType = openUnpaidBills();
        LinearLayout bills = (LinearLayout) payType.findViewById(R.id.ll_main);
        // The bill screen adds one child per bill, two here.
        assertEquals(2, bills.getChildCount());
        // With everything ticked, all three fees count: 57.50 in total, of which F102 alone is
        // 5.50 (see the next test), leaving 52.00 for F101 and F201.
        assertEquals("57.50", ((TextView) payType.findViewById(R.id.tv_total)).getText().toString());

        click(payType, R.id.btn_submit);
        String sent = body("hcn.diagnosisPayTrade", "getPrecalculatedFee");
        // With nothing unticked, all three fee numbers are sent for settling.
        assertTrue(sent, sent.contains("F101") && sent.contains("F102") && sent.contains("F201"));
        Intent pay = next(payType);
        assertEquals(NewPMPayActivity.class.getName(), pay.getComponent().getClassName());

        NewPMPayActivity payActivity = open(NewPMPayActivity.class, pay);
        // The pay screen shows 30.00 as the amount to pay, not the 57.50 ticked total.
        assertEquals("30.00", ((TextView) payActivity.findViewById(R.id.tv_self_pay)).getText().toString());
        click(payActivity, R.id.btn_submit);
        // Paying before a method is chosen is refused with a toast.
        assertEquals("请先选择支付方式", toast());
        click(payActivity, R.id.rl_alipay);
        click(payActivity, R.id.btn_submit);
        // The order request must carry PC100; the reply then leads to the failure toast.
        assertTrue(body("hcn.diagnosisPayTrade", "createPaymentOrder").contains("PC100"));
        assertEquals("支付失败", toast());
        // An unpaid result opens the failure screen.
        assertEquals(PMPayFailActivity.class.getName(), next(payActivity).getComponent().getClassName());
    }

    /**
     * The default hospital is stored before the screen opens, so the screen finds it at start.
     */
    private PMPayTypeActivity openUnpaidBills() throws Exception {
        signIn("payment");
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = "H1";
        hos.fullName = "市第一人民医院";
        LocalDataUtil.getInstance().setDefaultHospital(PMPayTypeActivity.DEFAULT_HOS, hos);
        return open(PMPayTypeActivity.class, new Intent());
    }

    @Test
    public void unTickingAllSettlesOnlyTheRequiredFee() throws Exception {
        PMPayTypeActivity payType = openUnpaidBills();
        // Unticking all still keeps F102 in both the total and the body: 57.50 drops to 5.50,
        // F102's own amount.
        click(payType, R.id.v_selectall);
        assertEquals("5.50", ((TextView) payType.findViewById(R.id.tv_total)).getText().toString());
        click(payType, R.id.btn_submit);
        String sent = body("hcn.diagnosisPayTrade", "getPrecalculatedFee");
        assertTrue(sent, sent.contains("F102") && !sent.contains("F101") && !sent.contains("F201"));
    }

    @Test
    public void aFeesDetailOpensBeforeSettling() throws Exception {
        PMPayTypeActivity payType = openUnpaidBills();
        LinearLayout fees = (LinearLayout) ((LinearLayout) payType.findViewById(R.id.ll_main)).getChildAt(0).findViewById(R.id.ll_item);
        // Tapping a fee's middle part opens its detail with the fee number as extra feeNo, before
        // anything is settled.
        fees.getChildAt(0).findViewById(R.id.v_middle).performClick();
        Intent detail = next(payType);
        assertEquals(PMPayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F101", detail.getStringExtra("feeNo"));
    }

    @Test
    public void aPaidRowShowsItsOneWayThere() throws Exception {
        signIn("payment");
        // The record screen is given a label under type and an empty HosVo under vo.
        PMAlreadyPayRecordActivity records = open(PMAlreadyPayRecordActivity.class, new Intent().putExtra("type", "今日支付记录").putExtra("vo", new HosVo()));
        // getChildAt reads laid-out row views, so index 0 is the first visible row.
        View row = ((ListView) records.findViewById(R.id.lv_listview)).getChildAt(0);
        // For this row only the first of the two navigation labels is visible.
        assertTrue(row.findViewById(R.id.tv_navigation0).isShown());
        assertFalse(row.findViewById(R.id.tv_navigation1).isShown());
    }
}

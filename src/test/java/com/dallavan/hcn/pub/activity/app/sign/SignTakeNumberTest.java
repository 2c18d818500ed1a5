/*
 * Covers taking a queue number for a booked visit. The activity opens at a stored default hospital
 * and lists the day's records. A row starts a scanner, and the scanned code is validated before
 * the ticket is taken without payment. Scanner results are handed back through receiveResult, and
 * a code is accepted only in the URL form that carries a value after param=.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.idle;

/** Sign-in: the day's appointments at a hospital, a number taken by scanning the hospital's code, and the registration slip. */
@RunWith(RobolectricTestRunner.class)
public class SignTakeNumberTest extends HospitalTest {

    /**
     * Stores H1 as the default hospital under SignTakeNumberActivity.sType before opening, so the
     * list request is made for it without a picker.
     */
    private SignTakeNumberActivity openAtTheHospital() throws Exception {
        signIn("sign");
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = "H1";
        hos.fullName = "市第一人民医院";
        LocalDataUtil.getInstance().setDefaultHospital(SignTakeNumberActivity.sType, hos);
        return open(SignTakeNumberActivity.class, new Intent());
    }

    @Test
    public void numberIsTakenByScanningAndTheSlipShows() throws Exception {
        SignTakeNumberActivity sign = openAtTheHospital();
        ListView list = (ListView) sign.findViewById(R.id.lv_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[\"H1\",\"M1\"]", body("hcn.takeTicket", "regRecordList"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_take_or_register).performClick();
        Intent scan = next(sign);
        // A bare value is refused with a toast; the same scanner intent is then answered again
        // with the URL form.
        shadowOf(sign).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "QR1"));
        idle();
        assertEquals("扫描的二维码格式不正确", toast());
        shadowOf(sign).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://ticket?param=QR1"));
        idle();
        // Only the part after param= is sent for validation, after the orgId.
        assertEquals("[\"H1\",\"QR1\"]", body("hcn.takeTicket", "validateQrCode"));
        // Confirming the dialog sends the unpaid ticket request for the chosen record.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        idle();
        assertTrue(body("hcn.takeTicket", "takeTicketWithoutPay").contains("\"regRecordId\":\"RR1\""));
        Intent slip = next(sign);
        assertEquals(SignRegisterListActivity.class.getName(), slip.getComponent().getClassName());

        SignRegisterListActivity shown = open(SignRegisterListActivity.class, slip);
        // The slip screen shows queue number 18 and two list entries from the canned answer.
        assertEquals("18", ((TextView) shown.findViewById(R.id.tv_queue_num)).getText().toString());
        assertEquals(2, ((ListView) shown.findViewById(R.id.lv_listview)).getAdapter().getCount());
    }

    @Test
    public void aCodeEndingAtItsParamIsRefused() throws Exception {
        SignTakeNumberActivity sign = openAtTheHospital();
        ListView list = (ListView) sign.findViewById(R.id.lv_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_take_or_register).performClick();
        shadowOf(sign).receiveResult(next(sign), Activity.RESULT_OK, new Intent().putExtra("result", "https://ticket?param="));
        idle();
        assertEquals("扫描的二维码格式不正确", toast());
        // An empty value after param= is refused before any validation request, so body() finds no
        // such call and returns null.
        assertEquals(null, body("hcn.takeTicket", "validateQrCode"));
    }
}

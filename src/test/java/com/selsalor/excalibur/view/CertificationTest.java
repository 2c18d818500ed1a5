/*
 * Drives a host's launch of certification end to end under Robolectric against the records/cert
 * fixture backend. The health screen takes the host's identity extras, fetches a token and
 * forwards to the certification screen, whose steps are then clicked through in order. Each step's
 * check is first hit with nothing filled, then satisfied. The requests each step produces are
 * checked after decryption. The steps share the activity's begProveVo, which gathers the ID
 * fields, photo ids and phone used by the final submit.
 */
package com.selsalor.excalibur.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.RecordsTest;
import com.selsalor.excalibur.view.ui.activity.LSeaHealthActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaPictureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Waits.idle;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest extends RecordsTest {

    /** The host's start: registration, token, status 0 opens the certification, which runs to its end. */
    @Test
    public void uncertifiedUserIsCertifiedStepByStep() throws Exception {
        backend = Backend.start("records/cert");
        Intent start = new Intent().putExtra("uid", "H100").putExtra("appKey", "KEY1").putExtra("phone", "13800001111")
                .putExtra("name", "张三").putExtra("gen", "1").putExtra("idnum", "11010119900307123X")
                .putExtra("idType", "01").putExtra("secret", "sdksecret");
        LSeaHealthActivity health = open(LSeaHealthActivity.class, start);
        Intent certification = next(health);
        assertEquals(LSeaCertificationActivity.class.getName(), certification.getComponent().getClassName());
        assertTrue(backend.log().contains("GET /myh/v1/usr/U1/token"));

        LSeaCertificationActivity activity = open(LSeaCertificationActivity.class, certification);
        click(activity, R.id.tv_click);                     // first
        click(activity, R.id.tv_click_info);                // data, filled from the host's parameters
        // The ID number's characters 7 to 14, 19900307, give the birth date 1990-03-07 asserted
        // below.
        assertEquals("11010119900307123X", activity.begProveVo.idCert);
        assertEquals("1990-03-07", activity.begProveVo.bod);

        LSeaPictureFragment picture = (LSeaPictureFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LSeaPictureFragment.class.getSimpleName());
        // Moving on before any photo is taken must stop at the front-of-card check.
        click(activity, R.id.tv_click_phone);
        assertEquals("请上传证件正面", toast());
        for (int id : new int[]{R.id.ll_front, R.id.ll_reverse, R.id.ll_appearance}) {
            activity.findViewById(id).performClick();       // chooses the slot
            // Request code 1 with a return_path extra is the result the fragment reads for the
            // slot just chosen, and idle lets queued work run before the next slot is picked.
            picture.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("return_path", photo()));
            idle();
        }
        // The face slot is chosen last, and after the loop it holds PIC1.
        assertEquals("PIC1", activity.begProveVo.facepic);
        click(activity, R.id.tv_click_phone);

        click(activity, R.id.tv_click_verify);              // phone, no code typed
        assertEquals("请输入验证码", toast());
        ((EditText) activity.findViewById(R.id.et_code)).setText("6688");
        click(activity, R.id.tv_click_verify);
        // The typed code goes in the encrypted SMS check. The identity proof then follows with the
        // face picture id and the host's phone extra, 13800001111, as mobileRg.
        assertTrue(decrypt(body("POST /myh/v1/usr/U1/sms")).contains("\"code\":\"6688\""));
        String proof = decrypt(body("POST /myh/v1/usr/U1/idt"));
        assertTrue(proof, proof.contains("\"figurepic\":\"PIC1\"") && proof.contains("\"mobileRg\":\"13800001111\""));
        assertNotNull(activity.findViewById(R.id.tv_click_back));   // end
    }
}

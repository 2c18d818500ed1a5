/*
 * Covers the family-member screens against fixture backends. The flows are the member list, adding
 * a member by typing or from a scanned code, sending the access application and showing each
 * outcome, editing a member, and authorising one with three ID photos. Each test signs in first
 * and then fills fields and clicks as a user would. Started activities are caught with next, and
 * pickers are answered through receiveResult. Requests are checked by their route, mostly after
 * decryption. The order of the validation toasts fixes which check runs first.
 */
package com.selsalor.excalibur.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.RecordsTest;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaAddFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaAddQRCodeFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaAuthFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaModifyFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaPermissionsFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaRecordFActivity;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplyFailureFFragment;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplySuccessfulFFragment;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplyingFFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends RecordsTest {

    /**
     * Returns the shown text of a TextView; the cast throws if the id names another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void friendListShowsFriendsAndOpensModify() throws Exception {
        signIn("records/main");
        LSeaRecordFActivity activity = open(LSeaRecordFActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.lv_1);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue("row not shown", shown(list.getChildAt(0)));
        // The count 1 comes from the one listed member, and the limit of 10 is fixed text around
        // it.
        assertEquals("您目前已添加1成员，最多可添加10位成员", text(activity, R.id.tv_number));
        shadowOf(list).performItemClick(0);
        Intent modify = next(activity);
        assertEquals(LSeaModifyFActivity.class.getName(), modify.getComponent().getClassName());
        // The tapped row's relation id is carried to the modify screen as idPernrl.
        assertEquals("R2", modify.getStringExtra("idPernrl"));
    }

    @Test
    public void addedFriendGoesOnToTheApplication() throws Exception {
        signIn("records/friendadd");
        LSeaAddFActivity activity = open(LSeaAddFActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.et_3)).setText("110101196001011233");
        // Characters 7 to 14, 19600101, become 1960-01-01 as soon as the text is set, with no
        // click needed.
        assertEquals("1960-01-01", text(activity, R.id.tv_6));   // filled from the ID number
        ((EditText) activity.findViewById(R.id.et_4)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_7)).setText("13900002222");
        click(activity, R.id.tv_complete);
        // Name, ID and phone are filled, so the first check to fail is the missing relationship.
        assertEquals("请选择亲友关系", toast());
        click(activity, R.id.rl_8);
        // The relationship picker's answer carries the code 02 and its label, and the add screen
        // sends the code as sdPernlkrole.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().putExtra("cd", "02").putExtra("nm", "父亲"));
        click(activity, R.id.tv_complete);
        String sent = decrypt(body("PUT /myh/v1/usrmne/U1/relfre"));
        // sdSex "1" is derived from the ID number, whose 17th character 3 is odd, since no sex was
        // entered.
        assertTrue(sent, sent.contains("\"nmPern\":\"王五\"") && sent.contains("\"sdPernlkrole\":\"02\"") && sent.contains("\"sdSex\":\"1\""));
        Intent apply = next(activity);
        assertEquals(LSeaPermissionsFActivity.class.getName(), apply.getComponent().getClassName());
        // Once the save succeeds the flow moves on to the permissions screen, carrying the typed
        // phone as comTele.
        assertEquals("13900002222", apply.getStringExtra("comTele"));
    }

    @Test
    public void friendIsAddedFromAScannedCode() throws Exception {
        signIn("records/friendadd");
        LSeaAddQRCodeFActivity activity = open(LSeaAddQRCodeFActivity.class, new Intent().putExtra("idPern", "MYH:P9"));
        // The name is shown as soon as the screen opens, before anything is typed or clicked.
        assertEquals("王五", text(activity, R.id.et_4));
        click(activity, R.id.rl_8);
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().putExtra("cd", "02").putExtra("nm", "父亲"));
        click(activity, R.id.tv_complete);
        assertTrue(backend.log().contains("GET /myh/v1/usr/U1/codeinfo"));
        String sent = decrypt(body("PUT /myh/v1/usrmne/U1/relfre"));
        // The idPern sent is P1 rather than the P9 in the scanned text, and the relationship is
        // sent by its label too.
        assertTrue(sent, sent.contains("\"idPern\":\"P1\"") && sent.contains("\"nmPernlkrole\":\"父亲\""));
    }

    @Test
    public void applicationIsSentAndEachOutcomeHasItsScreen() throws Exception {
        signIn("records/main");
        // Status 0 offers the apply button, and the request pairs the signed-in person P1 as
        // requester with relation R3.
        Intent intent = new Intent().putExtra("fgIdtstatus", 0).putExtra("idPernrl", "R3").putExtra("idPern", "P3");
        LSeaPermissionsFActivity activity = open(LSeaPermissionsFActivity.class, intent);
        click(activity, R.id.tv_apply);
        String sent = decrypt(body("POST /myh/v1/usrmne/U1/addRelfreApply"));
        assertTrue(sent, sent.contains("\"idPernReq\":\"P1\"") && sent.contains("\"idPernrl\":\"R3\""));
        assertEquals("您的申请已发送", toast());

        Class<?>[] outcomes = {LSeaApplyingFFragment.class, LSeaApplySuccessfulFFragment.class, LSeaApplyFailureFFragment.class};
        // Statuses 1, 2 and 9 must each show the fragment at the same index in outcomes, found by
        // its simple class name as tag and visible.
        int[] states = {1, 2, 9};
        for (int i = 0; i < states.length; i++) {
            LSeaPermissionsFActivity shown = open(LSeaPermissionsFActivity.class, new Intent().putExtra("fgIdtstatus", states[i]));
            Fragment fragment = shown.getSupportFragmentManager().findFragmentByTag(outcomes[i].getSimpleName());
            assertTrue(outcomes[i].getSimpleName(), fragment != null && fragment.isVisible());
        }
    }

    @Test
    public void friendDetailsAreModified() throws Exception {
        signIn("records/main");
        Intent intent = new Intent().putExtra("idPernrl", "R2").putExtra("idPern", "P2").putExtra("sdPernlkrole", "02").putExtra("nmPernlkrole", "父亲");
        LSeaModifyFActivity activity = open(LSeaModifyFActivity.class, intent);
        assertEquals("李四", text(activity, R.id.et_4));
        // The name and status come from the fixture's record for P2; no status extra is passed.
        assertEquals("认证失败", text(activity, R.id.tv_9));
        ((EditText) activity.findViewById(R.id.et_7)).setText("13900003333");
        click(activity, R.id.tv_complete);
        String sent = decrypt(body("PATCH /myh/v1/usrmne/U1/relfre/"));
        assertTrue(sent, sent.contains("\"comTele\":\"13900003333\"") && sent.contains("\"idPernRl\":\"P2\""));
        // A successful edit ends with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void friendIsAuthorisedWithThreePhotos() throws Exception {
        signIn("records/main");
        Intent intent = new Intent().putExtra("fgIdtstatus", 0).putExtra("idPernrl", "R2").putExtra("idPern", "P2").putExtra("sdCerttp", "01");
        final LSeaAuthFActivity activity = open(LSeaAuthFActivity.class, intent);
        // Completing before any photo stops at the front-of-card check, as certification does.
        click(activity, R.id.tv_complete);
        assertEquals("请上传证件正面", toast());
        // Each slot is clicked inside takePhoto's runnable, so the photo it supplies lands in that
        // slot.
        for (final int id : new int[]{R.id.ll_front, R.id.ll_reverse, R.id.ll_appearance}) {
            takePhoto(activity, new Runnable() {
                @Override
                public void run() {
                    activity.findViewById(id).performClick();
                }
            });
        }
        click(activity, R.id.tv_complete);
        // This body is matched without decrypt, unlike the other requests here. It carries the
        // photo id and the requester P1 as idPernMa.
        String sent = body("PUT /myh/v1/usrmne/U1/relfrePic/");
        assertTrue(sent, sent.contains("\"figurepic\":\"PIC1\"") && sent.contains("\"idPernMa\":\"P1\""));
    }

    /** A mobile number on a 16x or 19x prefix passes the add screen's check. */
    @Test
    public void friendsNumberOnA19PrefixIsTaken() throws Exception {
        signIn("records/friendadd");
        LSeaAddFActivity activity = open(LSeaAddFActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.et_3)).setText("110101196001011233");
        ((EditText) activity.findViewById(R.id.et_4)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_7)).setText("19900002222");
        click(activity, R.id.tv_complete);
        // The phone check runs before the relationship check, so reaching this toast shows
        // 19900002222 passed.
        assertEquals("请选择亲友关系", toast());   // the next check: the number was taken
    }
}

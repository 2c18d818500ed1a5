/*
 * Tests the consultation screens. It creates a consultation from typed text and from an album
 * picture, drives the chat detail through sending, ending and pulling to reload, and opens the
 * history tabs. Each test builds the screen's extras by hand, drives it with clicks, dialogs and
 * Robolectric activity results, and judges the outcome from the backend log. In that log, typed
 * Chinese text appears URL-encoded. Some tests replace the "consultation" backend from setUp with
 * other answers or none to reach failure paths.
 */
package com.dallavan.hcn.pub.activity.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.activity.consultation.AddConsultationAct2;
import com.dallavan.hcn.pub.activity.consultation.ConsultationHistoryFragment;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.activity.consultation.ConsultationTabAct;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;
import testing.Pictures;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.settle;

/** Consultation: add (typed text, and empty), detail with sending and ending, history tabs. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest extends ServiceTestSupport {

    @Before
    public void setUp() throws Exception {
        start("consultation");
        // Granting audio, camera and storage permissions up front means no screen stops to ask for
        // them at run time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void typedQuestionStartsAConsultationAndAnEmptyOneIsRefused() throws Exception {
        FamilymenberVo family = new FamilymenberVo();
        family.setMpiId("mpi-1001");
        family.setPersonName("张三");
        QuerySignInfoVo.DocInfoBean doctor = new QuerySignInfoVo.DocInfoBean();
        doctor.setDoctorId("doc1");
        doctor.setName("王医生");
        QuerySignInfoVo sign = new QuerySignInfoVo();
        sign.setDocInfo(doctor);
        Bundle extras = new Bundle();
        extras.putSerializable("family", family);
        extras.putSerializable("querySignInfoVo", sign);
        extras.putString("used", "1");
        extras.putString("left", "4");
        // used, left and countLimit are passed as strings, next to the family member and the
        // signed doctor that the screen reads as Serializable extras.
        extras.putString("countLimit", "1");
        final AddConsultationAct2 add = open(AddConsultationAct2.class, new Intent().putExtras(extras));
        // Submitting with an empty message box must be refused with a toast, and no pubTheme
        // request may be sent.
        click(add, R.id.submit);
        assertEquals("咨询内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("pubTheme"));

        ((EditText) add.findViewById(R.id.msg)).setText("最近总是咳嗽");
        click(add, R.id.submit);
        settle(() -> add.isFinishing());
        String log = backend.log();
        // The description is expected URL-encoded, so the assertion builds the same form with
        // java.net.URLEncoder.
        assertTrue(log, log.contains("\"serviceDesc\":\"" + java.net.URLEncoder.encode("最近总是咳嗽") + "\""));
        assertTrue(log, log.contains("\"doctorId\":\"doc1\""));
        Intent detail = started(add);
        assertEquals(ConsultationInfoAct.class.getName(), detail.getComponent().getClassName());
        // The started detail must carry the new consultation under consultionbean, with
        // serviceRecordId 5001.
        assertEquals(5001L, ((ConsultationBean) detail.getSerializableExtra("consultionbean")).serviceRecordId);
    }

    @Test
    public void cancellingAFailedPictureUploadStillSendsTheConsultation() throws Exception {
        final AddConsultationAct2 add = addWithAPicture();
        click(add, R.id.submit); // the stand-in has no answer for the upload: it fails
        // The cancel button is polled for because its dialog appears only after the upload has
        // failed.
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        settle(() -> add.isFinishing());
        // Cancelling still sends pubTheme, with an empty pictureFileIdString.
        assertTrue(backend.log(), backend.log().contains("\"pictureFileIdString\":\"\""));
    }

    @Test
    public void aSecondSubmitAfterAFailedOneSendsThePictureOnce() throws Exception {
        backend.stop();
        backend = Backend.start("service/consultation/upload"); // uploads answer, starting the consultation fails
        final AddConsultationAct2 add = addWithAPicture();
        click(add, R.id.submit);
        settle(() -> backend.log().contains("pubTheme"));
        Waits.whileTasksRun();
        click(add, R.id.submit);
        // indexOf and lastIndexOf differ only once pubTheme is in the log twice, which means the
        // second submit has been sent.
        settle(() -> backend.log().indexOf("pubTheme") != backend.log().lastIndexOf("pubTheme"));
        String log = backend.log();
        // Only the last pubTheme entry is checked. Its pictureFileIdString must be the single id
        // 77, so the picture from the first upload is reused and not listed twice.
        assertTrue(log, log.substring(log.lastIndexOf("pubTheme")).contains("\"pictureFileIdString\":\"77\""));
    }

    /** The add screen with a picture from the album and a typed question. */
    private AddConsultationAct2 addWithAPicture() throws Exception {
        FamilymenberVo family = new FamilymenberVo();
        family.setMpiId("mpi-1001");
        QuerySignInfoVo sign = new QuerySignInfoVo();
        sign.setDocInfo(new QuerySignInfoVo.DocInfoBean());
        sign.getDocInfo().setDoctorId("doc1");
        Bundle extras = new Bundle();
        extras.putSerializable("family", family);
        extras.putSerializable("querySignInfoVo", sign);
        extras.putString("countLimit", "0");
        AddConsultationAct2 add = open(AddConsultationAct2.class, new Intent().putExtras(extras));
        click(add, R.id.img1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // the album
        // The album was opened for a result. The test answers it with the Uri of a temporary PNG
        // file, as if a picture had been chosen.
        Intent pick = shadowOf(add).getNextStartedActivity();
        File photo = Pictures.png(File.createTempFile("photo", ".png"));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picture counter must read 1/4 once the picture is added.
        assertEquals("1/4", text(add.getWindow().getDecorView(), R.id.img_num));
        ((EditText) add.findViewById(R.id.msg)).setText("最近总是咳嗽");
        return add;
    }

    @Test
    public void detailListsTheMessagesSendsTypedTextAndEnds() throws Exception {
        ConsultationBean bean = new ConsultationBean();
        bean.serviceRecordId = 5001;
        bean.targetId = "doc1";
        bean.status = "01";
        bean.refRecordId = -1L;
        final ConsultationInfoAct detail = open(ConsultationInfoAct.class, new Intent().putExtra("consultionbean", bean));
        final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.list)).getRefreshableView();
        settle(() -> rows(list) == 2);
        // The first load asks for the newest page with pageSize 20 and no other paging field.
        assertTrue(backend.log().contains("qryChatRecordData\n[{\"serviceRecordId\":5001,\"pageSize\":20}]"));

        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("咳嗽一周了");
        click(detail, R.id.btn_send);
        settle(() -> backend.log().contains("saveChatRecord"));
        assertTrue(backend.log().contains("\"content\":\"" + java.net.URLEncoder.encode("咳嗽一周了") + "\""));

        // refreshTextView ends the consultation, but only after tv_confirm is pressed in the
        // dialog it opens.
        detail.findViewById(R.id.refreshTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        settle(() -> backend.log().contains("endChatService"));
        // The end-time label changes after endChatService answers. startsWith lets any text follow
        // the time.
        settle(() -> text(detail.getWindow().getDecorView(), R.id.tv_endtime).startsWith("2024-05-10 09:10:00"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_endtime).startsWith("2024-05-10 09:10:00"));
    }

    @Test
    public void pullingDownAfterAFailedFirstLoadAsksForTheNewestPageAgain() throws Exception {
        backend.stop();
        backend = Backend.start(null); // no answers: the first load of the chat fails
        ConsultationBean bean = new ConsultationBean();
        bean.serviceRecordId = 5001;
        bean.status = "01";
        final ConsultationInfoAct detail = open(ConsultationInfoAct.class, new Intent().putExtra("consultionbean", bean));
        settle(() -> backend.log().contains("qryChatRecordData"));
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.list);
        long t = SystemClock.uptimeMillis();
        // A down, a move 390 pixels lower and an up, spanning 100 ms in all, make a pull-down
        // gesture on the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        // The newest-page request must be logged twice: once by the failed first load and again by
        // the pull.
        String newest = "qryChatRecordData\n[{\"serviceRecordId\":5001,\"pageSize\":20}]";
        settle(() -> backend.log().indexOf(newest) != backend.log().lastIndexOf(newest)); // asked again
    }

    @Test
    public void historyTabsListTheConsultationsAndAskForTheirStatus() throws Exception {
        final ConsultationTabAct tabs = open(ConsultationTabAct.class, new Intent());
        // shown is null until a history fragment is visible, so the wait checks for null before it
        // reads the adapter.
        settle(() -> shown(tabs) != null && shown(tabs).getAdapter().getItemCount() == 2);
        click(tabs, R.id.tv_finished);
        // Switching to the finished tab must request status 08, for the signed family member's
        // mpiId as targetId.
        settle(() -> backend.log().contains("\"status\":\"08\""));
        assertTrue(backend.log().contains("\"targetId\":\"mpi-1001\""));
        assertTrue(backend.log().contains("\"status\":\"08\""));
    }

    /**
     * Each tab holds its own ConsultationHistoryFragment, so the one that is visible is returned.
     * Null comes back while none is visible yet.
     */
    private static ConsultationHistoryFragment shown(ConsultationTabAct tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsultationHistoryFragment && f.isVisible()) return (ConsultationHistoryFragment) f;
        }
        return null;
    }
}

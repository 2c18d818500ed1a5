/*
 * Exercises the feedback screens and two settings screens against the my/feedback backend
 * scenario, which setUp starts before signIn. Each list test waits for two rows and then asserts
 * the count. Each send test waits for addFeedback in the backend log before matching its
 * arguments. The picture test sets a mounted external storage state and supplies a generated image
 * file, so the attachment path can run without a device.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.set.UpdateExplainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import testing.Backend;
import testing.Pictures;

import static com.dallavan.hcn.pub.activity.my.MyTestSupport.*;
import static testing.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: question types, sending typed text, my feedbacks; settings: update notes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("my/feedback");
        signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void questionTypesComeFromTheDictionary() throws Exception {
        final QuestionTypeActivity types = open(QuestionTypeActivity.class, new Intent());
        settle(() -> count(types, R.id.lv_listview) == 2);
        assertEquals(2, count(types, R.id.lv_listview));
        // The types come from a GET of the feedback classify dictionary.
        assertTrue(backend.log().contains("GET /hcn-web/hcn.base.dictionary.HCN_feedbackClassify.dic"));
    }

    @Test
    public void typedFeedbackIsSentAndAnEmptyOneIsNot() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        // Submitting with no text must show the empty-feedback toast, leading space included, and
        // send nothing.
        click(feedback, R.id.tv_submit);
        assertEquals(" 反馈信息为空，请输入", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("addFeedback"));

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("挂号页面加载慢");
        // Tapping tv_problem picks the question type, which is sent as classify "02".
        click(feedback, R.id.tv_problem);
        click(feedback, R.id.tv_submit);
        settle(() -> backend.log().contains("addFeedback"));
        String log = backend.log();
        assertTrue(log, log.contains("\"classify\":\"02\""));
        // The content is sent URL-encoded. URLEncoder.encode without a charset uses the platform
        // default, so the expected text here is encoded the same way.
        assertTrue(log, log.contains("\"content\":\"" + java.net.URLEncoder.encode("挂号页面加载慢") + "\""));
    }

    @Test
    public void anEmojiTypedIntoThePhoneNumberIsTakenOut() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        EditText phone = (EditText) feedback.findViewById(R.id.ed_phonenum);
        // The two escapes form one surrogate pair, a single character outside the Basic
        // Multilingual Plane. The field must drop it, keep "138" and warn by toast.
        phone.setText("138\uD83D\uDE00");
        assertEquals("138", phone.getText().toString());
        assertEquals("不支持输入表情", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithAPictureSendsTheTextEncodedAfterTheUpload() throws Exception {
        // Storage is marked mounted before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        click(feedback, R.id.iv_add_attachment);
        // The attachment dialog's photo button starts a picker activity, and its intent is
        // captured so a result can be delivered to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        File photo = Pictures.png(new File(Files.createTempDirectory("album").toFile(), "photo.png"));
        // The picture comes back as a file Uri, and the counter then reads one of three slots
        // used.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("1/3", text(feedback, R.id.tv_room_to_pic));

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("挂号页面加载慢");
        click(feedback, R.id.tv_submit);
        settle(() -> backend.log().contains("addFeedback"));
        String log = backend.log();
        // The picture is uploaded first, and the feedback request then carries avatar "7" along
        // with the same encoded text.
        assertTrue(log, log.contains("uploadpic"));
        assertTrue(log, log.contains("\"avatar\":\"7\""));
        assertTrue(log, log.contains("\"content\":\"" + java.net.URLEncoder.encode("挂号页面加载慢") + "\""));
    }

    @Test
    public void myFeedbacksList() throws Exception {
        final MyFeedbacksActivity mine = open(MyFeedbacksActivity.class, new Intent());
        settle(() -> count(mine, R.id.lv_listview) == 2);
        // The backend log is the failure message, so a wrong count shows what was actually
        // requested.
        assertEquals(backend.log(), 2, count(mine, R.id.lv_listview));
    }

    @Test
    public void aboutOpensTheFunctionIntroduction() throws Exception {
        SettingActivity setting = open(SettingActivity.class, new Intent());
        // Each screen is opened from the intent the previous one started: settings, then about,
        // then the function introduction.
        click(setting, R.id.rl_about);
        com.dallavan.hcn.pub.activity.my.set.AboutActivity about = open(com.dallavan.hcn.pub.activity.my.set.AboutActivity.class,
                org.robolectric.Shadows.shadowOf(setting).getNextStartedActivity());
        assertEquals("健康城市", text(about, R.id.tv_app_name));
        click(about, R.id.ll_function);
        final android.app.Activity function = open(com.dallavan.hcn.pub.activity.my.set.FunctionActivity.class,
                org.robolectric.Shadows.shadowOf(about).getNextStartedActivity());
        settle(() -> text(function, R.id.tv_textview).startsWith("预约挂号"));
        assertEquals("预约挂号、报告查询、家庭医生签约", text(function, R.id.tv_textview));
        // The introduction is requested with the app identifier as its only argument.
        assertTrue(backend.log().contains("[\"hcn.wuzhong.patient_android\"]"));
    }

    @Test
    public void updateNotesList() throws Exception {
        final UpdateExplainActivity notes = open(UpdateExplainActivity.class, new Intent());
        settle(() -> count(notes, R.id.lv_listview) == 2);
        assertEquals(2, count(notes, R.id.lv_listview));
    }
}

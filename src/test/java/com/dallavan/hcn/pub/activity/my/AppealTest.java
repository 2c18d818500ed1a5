/*
 * Walks the appeal screens against a canned backend started from the my/appeal fixtures:
 * explanation, the certificate appeal's three steps, history with detail, and success. The
 * certificate appeal moves through step one (rule agreement, name, sex, certificate number), step
 * two (three photos) and step three (SMS code), each advanced by btn_next. The backend's request
 * log shows what was sent: service and method on one line, the JSON arguments on the next. Static
 * AppApplication fields are set before each test because they outlive any single activity.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.appeal.AppealAccountCertificateActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealDetailActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealExplainActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealHistoryActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealRuleActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealSubmitSuccessActivity;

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

/** Appeal: explanation, certificate appeal with its rules, photos, SMS code and sending, detail from the history, submitted. */
@RunWith(RobolectricTestRunner.class)
public class AppealTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        signIn();
        // The SMS request must carry this phone number, as the submit test checks in the log.
        AppApplication.phone = "13800001111";
        AppApplication.propertiesVo = null;
        backend = Backend.start("my/appeal");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void explanationBlocksTheOpenAccountAppealAndOpensTheCertificateOne() throws Exception {
        final AppealExplainActivity explain = open(AppealExplainActivity.class, new Intent());
        // The account-appeal state arrives from the backend, so the test waits for its text before
        // checking that the account button is disabled and the certificate banner hidden.
        settle(() -> text(explain, R.id.tv_top_account).length() > 0);
        assertEquals("您的账号申诉正在处理中", text(explain, R.id.tv_top_account));
        assertFalse(explain.findViewById(R.id.btn_account).isClickable());
        assertEquals(View.GONE, explain.findViewById(R.id.tv_top_certificate).getVisibility());
        click(explain, R.id.rl_servant);
        assertEquals("暂无服务热线", ShadowToast.getTextOfLatestToast());
        click(explain, R.id.btn_certificate);
        // The certificate button starts the appeal form with the extra type set to "certificate",
        // the same extra the other tests open it with.
        Intent started = shadowOf(explain).getNextStartedActivity();
        assertEquals(AppealAccountCertificateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("certificate", started.getStringExtra("type"));
    }

    @Test
    public void certificateAppealShowsItsRulesAndChecksStepOneBeforeThePhotos() throws Exception {
        AppealAccountCertificateActivity appeal = open(AppealAccountCertificateActivity.class, new Intent().putExtra("type", "certificate"));
        click(appeal, R.id.tv_appeal_rule);
        // The rules screen opens from the intent the link started, and its text also arrives
        // asynchronously, so the test waits for it.
        final AppealRuleActivity rules = open(AppealRuleActivity.class, shadowOf(appeal).getNextStartedActivity());
        settle(() -> text(rules, R.id.tv_rule).length() > 0);
        assertEquals("1. 每人每月可申诉三次", text(rules, R.id.tv_rule));

        // Step one's checks run in order: rule agreement first, then the name, each refusal
        // reported by a toast.
        click(appeal, R.id.btn_next);
        assertEquals("请阅读《申诉规则》，并点击我已阅读并同意,进行下一步", ShadowToast.getTextOfLatestToast());
        click(appeal, R.id.rl_ifaggree_appeal);
        click(appeal, R.id.btn_next);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        fillStepOne(appeal);
        click(appeal, R.id.btn_next);
        // Only a complete step one reveals ll_step2; the next click then asks for the first photo.
        assertEquals(View.VISIBLE, appeal.findViewById(R.id.ll_step2).getVisibility());
        click(appeal, R.id.btn_next);
        assertEquals("请添加人像面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certificateAppealUploadsTheThreePhotosAndSendsTheAppealAfterTheSmsCode() throws Exception {
        final AppealAccountCertificateActivity appeal = withThreePhotos();
        assertEquals("已上传手持证件照", text(appeal, R.id.tv_hold_card));
        click(appeal, R.id.btn_next);
        // With all three photos the form moves to step three, and the same click reports that no
        // SMS code has been requested yet.
        assertEquals(View.VISIBLE, appeal.findViewById(R.id.ll_step3).getVisibility());
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        click(appeal, R.id.tv_checkcard);
        settle(() -> "已成功发送短信".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) appeal.findViewById(R.id.et_identifycode)).setText("246810");
        click(appeal, R.id.btn_next);
        // Finishing marks that the appeal was saved, so the test waits for it before reading the
        // log.
        settle(appeal::isFinishing);

        String log = backend.log();
        assertTrue(log, log.contains("hcn.smsService getIdentifyingCode\n[\"hcn.wuzhong\",\"patient\",\"13800001111\",\"zhongshan\"]"));
        // Three upload requests split the log into four pieces, provided text follows the last
        // one, because String.split drops trailing empty pieces.
        assertEquals(4, log.split("POST /hcn-web/hcn//uploadpic null null\n").length);
        for (int i = 0; i < 3; i++) {
            assertTrue(log, log.contains("filename=\"" + i + ".jpg\""));
        }
        // The saveAppealInfo body is the line after its header. If the call is absent, indexOf
        // returns -1 and the substring starts near the log's beginning, so the parse or the
        // assertions fail.
        int at = log.indexOf("hcn.appealService saveAppealInfo\n") + "hcn.appealService saveAppealInfo\n".length();
        JSONObject sent = JSON.parseArray(log.substring(at, log.indexOf('\n', at))).getJSONObject(0);
        assertEquals("张三", sent.getString("personName"));
        assertEquals("1", sent.getString("sex"));
        assertEquals("110105198501010012", sent.getString("certificateNo"));
        assertEquals("13800001111", sent.getString("contactNo"));
        assertEquals("02", sent.getString("appealType"));
        // certificatePicture joins three values with commas, matching the three uploads.
        assertEquals("7,7,7", sent.getString("certificatePicture"));
        Intent next = shadowOf(appeal).getNextStartedActivity();
        assertEquals(AppealSubmitSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("certificate", next.getStringExtra("type"));
    }

    @Test
    public void aPhotoWhoseUploadFailedIsSentAgainOnTheNextSubmit() throws Exception {
        final AppealAccountCertificateActivity appeal = withThreePhotos();
        // The code is requested and entered exactly as in the successful test before the upload is
        // made to fail.
        click(appeal, R.id.btn_next);
        click(appeal, R.id.tv_checkcard);
        settle(() -> "已成功发送短信".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) appeal.findViewById(R.id.et_identifycode)).setText("246810");
        File upload = new File(backend.dir(), "hcn-web_hcn__uploadpic.json");
        byte[] answer = Files.readAllBytes(upload.toPath());
        Files.delete(upload.toPath()); // the server does not take the first photo
        click(appeal, R.id.btn_next);
        // Order matters here. The test waits for the upload request, then drains background tasks
        // and the main looper so the failed answer is fully handled. Only then is the fixture
        // restored, because restoring it earlier could let the first attempt succeed.
        settle(() -> backend.log().contains("uploadpic"));
        testing.Waits.whileTasksRun();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Files.write(upload.toPath(), answer);
        // The second submit must upload again and still end with three picture values.
        click(appeal, R.id.btn_next);
        settle(appeal::isFinishing);

        String log = backend.log();
        int at = log.indexOf("hcn.appealService saveAppealInfo\n") + "hcn.appealService saveAppealInfo\n".length();
        assertEquals("7,7,7", JSON.parseArray(log.substring(at, log.indexOf('\n', at))).getJSONObject(0).getString("certificatePicture"));
    }

    private AppealAccountCertificateActivity withThreePhotos() throws Exception {
        // External storage is reported mounted before the form opens, so the photo steps run in
        // that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final AppealAccountCertificateActivity appeal = open(AppealAccountCertificateActivity.class, new Intent().putExtra("type", "certificate"));
        click(appeal, R.id.rl_ifaggree_appeal);
        fillStepOne(appeal);
        click(appeal, R.id.btn_next);

        // Picked photos are real PNG files in a temporary folder, returned to the form as file
        // URIs.
        File album = Files.createTempDirectory("album").toFile();
        int[] sides = {R.id.iv_face, R.id.iv_country, R.id.iv_hold_card};
        for (int i = 0; i < sides.length; i++) {
            click(appeal, sides[i]);
            // Each photo slot opens a dialog whose btn_photo button must start a gallery pick,
            // asserted as ACTION_PICK.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
            Intent pick = shadowOf(appeal).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File photo = Pictures.png(new File(album, "photo" + i + ".png"));
            shadowOf(appeal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        return appeal;
    }

    private static void fillStepOne(AppealAccountCertificateActivity appeal) {
        ((EditText) appeal.findViewById(R.id.et_name)).setText("张三");
        // The sex value reaches the form through this broadcast (index 3, value "1"), and the
        // saved appeal later carries sex "1"; idle() delivers it before the card number is typed.
        appeal.sendBroadcast(new Intent("com.dallavan.hcn.pub.info.setting.action").putExtra("index", 3).putExtra("value", "1"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) appeal.findViewById(R.id.et_card_num)).setText("110105198501010012");
    }

    @Test
    public void detailFromTheHistoryCancelsASubmittedAppeal() throws Exception {
        final AppealHistoryActivity history = open(AppealHistoryActivity.class, new Intent());
        settle(() -> count(history, R.id.lv_listView) == 2);
        ListView list = (ListView) history.findViewById(R.id.lv_listView);
        // The settle above ensures both rows exist before the first child is clicked.
        list.performItemClick(list.getChildAt(0), 0, 0);
        final AppealDetailActivity detail = open(AppealDetailActivity.class, shadowOf(history).getNextStartedActivity());
        settle(() -> "张三".equals(text(detail, R.id.tv_name)));
        // A submitted appeal offers cancelling, and the delete request carries the appeal's id.
        assertEquals("取消", text(detail, R.id.btn_cancel_or_recommit));
        click(detail, R.id.btn_cancel_or_recommit);
        settle(() -> "取消申诉成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.log(), backend.log().contains("deleteAppealInfo\n[\"a1\"]"));
    }

    @Test
    public void submittedCertificateAppealLeadsBackToTheExplanation() throws Exception {
        AppealSubmitSuccessActivity done = open(AppealSubmitSuccessActivity.class, new Intent().putExtra("type", "certificate"));
        assertEquals("即可为您修改身份证号码", text(done, R.id.tv_expalin2));
        click(done, R.id.btn_know);
        assertEquals(AppealExplainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // Acknowledging the success screen returns to the explanation and finishes this screen.
        assertTrue(done.isFinishing());
    }
}

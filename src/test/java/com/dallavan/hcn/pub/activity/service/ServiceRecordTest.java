/*
 * Drives the service-record screens under Robolectric. Each test opens an activity with extras
 * under Key1 and Key2, passes a condition to settle until the loaded content is on screen, and
 * then checks widgets, toasts, started intents and the request text in backend.log(). The helpers
 * open, click, text, started and backend come from ServiceTestSupport, and setUp calls start
 * before every test. The two validation tests first submit with no input and check both the toast
 * and that the log lacks the request. Only then do they supply the input and wait for the request
 * to appear.
 */
package com.dallavan.hcn.pub.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.resign.ReSignSuccessActivity;
import com.dallavan.hcn.pub.activity.servicerecord.ServiceDetailActivity;
import com.dallavan.hcn.pub.activity.servicerecord.ServiceEvaluateActivity;
import com.dallavan.hcn.pub.activity.servicerecord.ServiceEvaluateResultActivity;
import com.dallavan.hcn.pub.activity.unsign.UnsignReasonActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordExeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Waits.settle;

/** Service record detail and its evaluation; the unsign reason; re-sign success. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecordTest extends ServiceTestSupport {

    @Before
    public void setUp() throws Exception {
        // Runs before each test with the "servicerecord" name, so every backend.log() check in the
        // test reads what that setup recorded.
        start("servicerecord");
    }

    @Test
    public void serviceRecordDetailShowsTheVisitAndItsPictures() throws Exception {
        Bundle extras = new Bundle();
        // Key1 carries the execution id, which the last assertion expects as the single JSON array
        // argument of queryByExecId.
        extras.putString("Key1", "8001");
        extras.putString("Key2", "1");
        final ServiceDetailActivity detail = open(ServiceDetailActivity.class, new Intent().putExtras(extras));
        // service_term gets its text from the loaded record, so the later assertions wait on it
        // rather than reading the views straight after open.
        settle(() -> "血压测量".equals(text(detail.getWindow().getDecorView(), R.id.service_term)));
        assertEquals("上门服务", text(detail.getWindow().getDecorView(), R.id.service_way));
        // One child per picture in the answer; 2 means both pictures of visit 8001 were added.
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.imageLayout)).getChildCount());
        assertTrue(backend.log().contains("queryByExecId\n[\"8001\"]"));
    }

    /** The evaluation screen of the record's visit with id businessId, once its two ratings show. */
    private ServiceEvaluateActivity evaluation(ServiceRecordExeList record, String businessId) throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("Key1", record);
        extras.putString("Key2", businessId);
        final ServiceEvaluateActivity evaluate = open(ServiceEvaluateActivity.class, new Intent().putExtras(extras));
        // The rating rows are inflated after loading, and callers index children 0 and 1, so
        // returning before both exist would make getChildAt return null.
        settle(() -> ((LinearLayout) evaluate.findViewById(R.id.lin_rat)).getChildCount() == 2);
        return evaluate;
    }

    @Test
    public void evaluationNeedsEveryRatingThenIsSaved() throws Exception {
        ServiceRecordExeList record = new ServiceRecordExeList();
        record.serviceId = "sv1";
        record.serviceName = "血压测量";
        record.exeDt = "2024-05-06 10:00:00";
        record.exeUserId = "doc1";
        record.exeUserName = "王医生";
        ServiceEvaluateActivity evaluate = evaluation(record, "8001");
        LinearLayout ratings = (LinearLayout) evaluate.findViewById(R.id.lin_rat);
        // Neither rating has been set yet, so this submit must be refused.
        click(evaluate, R.id.submit);
        assertEquals("还没有评价哦!", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("saveEvaluation"));

        ((RatingBar) ratings.getChildAt(0).findViewById(R.id.ratingBar)).setRating(5);
        ((RatingBar) ratings.getChildAt(1).findViewById(R.id.ratingBar)).setRating(4);
        // With ratings 5 and 4 set, the request body must carry businessId 8001 from Key2 and one
        // level entry per rating row.
        click(evaluate, R.id.submit);
        settle(() -> backend.log().contains("saveEvaluation"));
        String log = backend.log();
        assertTrue(log, log.contains("\"businessId\":\"8001\""));
        assertTrue(log, log.contains("\"level\":5"));
        assertTrue(log, log.contains("\"level\":4"));
    }

    @Test
    public void aRecordWithoutServiceTimeIsEvaluated() throws Exception {
        ServiceRecordExeList record = new ServiceRecordExeList();
        // Only serviceId is set, so exeDt, the executor fields and serviceName stay null. The test
        // passes once a request with businessId 8002 is logged.
        record.serviceId = "sv1";
        ServiceEvaluateActivity evaluate = evaluation(record, "8002");
        LinearLayout ratings = (LinearLayout) evaluate.findViewById(R.id.lin_rat);
        ((RatingBar) ratings.getChildAt(0).findViewById(R.id.ratingBar)).setRating(5);
        ((RatingBar) ratings.getChildAt(1).findViewById(R.id.ratingBar)).setRating(5);
        click(evaluate, R.id.submit);
        settle(() -> backend.log().contains("\"businessId\":\"8002\""));
    }

    @Test
    public void evaluationResultShowsTheRatingsAndComment() throws Exception {
        Bundle extras = new Bundle();
        // Key1 is the evaluation id, which is sent as the body [{"id":"ev7"}] (checked below).
        extras.putString("Key1", "ev7");
        final ServiceEvaluateResultActivity result = open(ServiceEvaluateResultActivity.class, new Intent().putExtras(extras));
        settle(() -> ((LinearLayout) result.findViewById(R.id.lin_rat)).getChildCount() == 2);
        // The comment text comes from the loaded evaluation, shown only after the two rating rows
        // exist.
        assertEquals("医生很耐心", text(result.getWindow().getDecorView(), R.id.service_detail));
        assertTrue(backend.log(), backend.log().contains("[{\"id\":\"ev7\"}]"));
    }

    @Test
    public void unsignSendsTheChosenReasonAndNeedsOne() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("Key1", "s100");
        final UnsignReasonActivity unsign = open(UnsignReasonActivity.class, new Intent().putExtras(extras));
        final ListView reasons = (ListView) unsign.findViewById(R.id.listview);
        // The adapter is null until the reasons load, so it is checked before getCount; the answer
        // holds 3 reasons.
        settle(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
        click(unsign, R.id.confirm);
        assertEquals("请选择解约原因", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("pcnSignCancel"));
        // Clicking the row view at position 1 selects the second reason; the body then pairs that
        // reason with signId s100 from Key1.
        reasons.getAdapter().getView(1, null, reasons).performClick();
        click(unsign, R.id.confirm);
        settle(() -> backend.log().contains("pcnSignCancel"));
        assertTrue(backend.log().contains("[{\"reason\":\"对服务不满意\",\"signId\":\"s100\"}]"));
    }

    @Test
    public void resignSuccessGoesBackHome() {
        ReSignSuccessActivity done = open(ReSignSuccessActivity.class, new Intent());
        click(done, R.id.bt_back);
        // started(done) gives the intent the activity launched, and its component must name
        // MainTabActivity.
        assertEquals(MainTabActivity.class.getName(), started(done).getComponent().getClassName());
    }
}

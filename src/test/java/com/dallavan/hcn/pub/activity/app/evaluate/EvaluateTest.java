/*
 * Tests the doctor-evaluation screens against the evaluate backend folder. The first test fills
 * the rating form built from a visit object. It checks that the form refuses to submit while any
 * item is unrated, and then checks the body sent once the items are rated. The second test opens
 * the evaluation history and one detail via the started Intent. It then opens the impression page,
 * where a word must be picked before saving.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Evaluating a visit: the form, the history, one evaluation's detail and the impressions of the doctor. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest extends HospitalTest {

    @Test
    public void visitIsRatedAndSent() throws Exception {
        signIn("evaluate");
        // The visit supplies the hospital, doctor and local doctor id that the form reports; it is
        // passed under the extra appoint.
        AppointHistoryVo visit = new AppointHistoryVo();
        visit.id = "2";
        visit.orgId = "H2";
        visit.doctorName = "赵强";
        visit.localDoctorId = "L9";
        visit.organizationName = "市中医院";
        visit.deptRegName = "针灸科门诊";
        visit.startDt = "2024-04-22 09:00:00";
        visit.endDt = "2024-04-22 09:30:00";
        EvaluateInfoActivity form = open(EvaluateInfoActivity.class, new Intent().putExtra("appoint", visit));
        LinearLayout items = (LinearLayout) form.findViewById(R.id.ll_evaluate);
        // The form builds one row per evaluation item, two here, each with its own rating bar.
        assertEquals(2, items.getChildCount());
        click(form, R.id.tv_submit);
        // Submitting while any item has no rating is refused with this toast.
        assertEquals("您还有未评分的项目哦", toast());
        ((RatingBar) items.getChildAt(0).findViewById(R.id.ratingBar)).setRating(5);
        ((RatingBar) items.getChildAt(1).findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) form.findViewById(R.id.et_content)).setText("医生很耐心");
        click(form, R.id.tv_submit);
        String sent = body("hcn.evaluation", "evaluateDoct");
        // The body must hold the typed text as firstContent, the visit's local doctor id, and a
        // level of 4, the value given to the second item.
        assertTrue(sent, sent.contains("\"firstContent\":\"医生很耐心\"") && sent.contains("\"localDoctorId\":\"L9\"") && sent.contains("\"level\":4"));
    }

    @Test
    public void historyDetailAndImpressions() throws Exception {
        signIn("evaluate");
        EvaluateHistroyActivity history = open(EvaluateHistroyActivity.class, new Intent());
        ListView list = (ListView) history.findViewById(R.id.waterDropListView);
        // first is the header count, so it is both the offset subtracted and the adapter position
        // of the first evaluation.
        int first = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        list.getAdapter().getView(first, null, list).performClick();
        EvaluateInfoDetailActivity detail = open(EvaluateInfoDetailActivity.class, next(history));
        assertEquals("医生很耐心，讲解清楚。", ((TextView) detail.findViewById(R.id.tv_firstContent)).getText().toString());

        // The impression page is opened directly with the doctor, hospital and business ids as
        // extras.
        EvaluateImpressionActivity impression = open(EvaluateImpressionActivity.class,
                new Intent().putExtra("doctId", "L9").putExtra("orgId", "H2").putExtra("businessId", "A2"));
        assertEquals(2, ((FlowLayout) impression.findViewById(R.id.flowlayout)).getChildCount());
        click(impression, R.id.tv_submit);
        assertEquals("请选择印象词，或者添加新的印象词", toast());
        ((FlowLayout) impression.findViewById(R.id.flowlayout)).getChildAt(0).performClick();
        click(impression, R.id.tv_submit);
        assertTrue(body("hcn.evaluation", "saveImpresses").contains("医术高明"));
    }
}

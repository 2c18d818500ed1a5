/*
 * Drives the body constitution questionnaire against the "body" answers. It covers answering and
 * scoring with the result screen opening, a single-question test, the history list, and a question
 * load that fails. Outcomes are checked in the backend log, where the submitted scores appear as a
 * num map, and in the Intent that the finished screen started. Two tests stop the backend held by
 * ServiceTestSupport and start another with different answers or none.
 */
package com.dallavan.hcn.pub.activity.service;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.body.BodyTestActivity;
import com.dallavan.hcn.pub.activity.service.body.BodyTestHistoryActivity;
import com.dallavan.hcn.pub.activity.service.body.BodyTestResultActivity;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestResultVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Waits.settle;

/** Body test: questions answered, result, history. */
@RunWith(RobolectricTestRunner.class)
public class BodyTestTest extends ServiceTestSupport {

    @Before
    public void setUp() throws Exception {
        // start comes from ServiceTestSupport. It leaves the backend field set, which some tests
        // stop and replace.
        start("body");
    }

    /** Taps an option as a finger does: the option reads its touch before its click. */
    private static void tap(View v) {
        // Both events share the down time t, and the up event comes 10 ms later at point (1,1)
        // inside the view. That makes a short tap, not a long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        v.performClick();
    }

    @Test
    public void answeredQuestionsAreScoredAndTheResultOpens() throws Exception {
        final BodyTestActivity test = open(BodyTestActivity.class, new Intent().putExtra("sex", 1));
        final LinearLayout options = (LinearLayout) test.findViewById(R.id.ll_question);
        settle(() -> options.getChildCount() == 2);
        // Pressing next before any option is chosen must only show a toast.
        click(test, R.id.btn_next);
        assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());

        tap(options.getChildAt(1));
        // After an answer the question title must contain the expected text. It is read through
        // the decor view because ServiceTestSupport's text takes a View.
        assertTrue(text(test.getWindow().getDecorView(), R.id.tv_question_name).contains("您精力充沛吗？"));
        tap(options.getChildAt(0));
        click(test, R.id.btn_submit);
        // Submitting first sends getTcmResults and then finishes the screen, so the two waits come
        // in that order.
        settle(() -> backend.log().contains("getTcmResults"));
        settle(() -> test.isFinishing());
        // The num map sent must hold 12 under key 1 and 21 under key 2.
        assertTrue(backend.log().contains("\"num\":{\"1\":12,\"2\":21}"));

        // The result screen receives the whole result list as the extra named list. Here it has
        // three entries, and the first one's physiqueType is 2.
        Intent result = started(test);
        assertEquals(BodyTestResultActivity.class.getName(), result.getComponent().getClassName());
        List<BodyTestResultVo> list = (List<BodyTestResultVo>) result.getSerializableExtra("list");
        assertEquals(3, list.size());
        assertEquals("2", list.get(0).physiqueType);
    }

    @Test
    public void aSingleQuestionIsSubmittedFromTheFirstPage() throws Exception {
        backend.stop();
        // These answers hold a single question, so the first page shows submit and hides next.
        backend = testing.Backend.start("service/body/one");
        final BodyTestActivity test = open(BodyTestActivity.class, new Intent().putExtra("sex", 1));
        final LinearLayout options = (LinearLayout) test.findViewById(R.id.ll_question);
        settle(() -> options.getChildCount() == 2);
        tap(options.getChildAt(1));
        assertEquals(View.GONE, test.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.btn_submit).getVisibility());
        click(test, R.id.btn_submit);
        settle(() -> backend.log().contains("\"num\":{\"1\":12}"));
    }

    @Test
    public void historyNamesTheConstitutionsAndOpensAPastResult() throws Exception {
        final BodyTestHistoryActivity history = open(BodyTestHistoryActivity.class, new Intent());
        settle(() -> count(history, R.id.lv_history) == 2);
        ListView list = (ListView) history.findViewById(R.id.lv_history);
        // The row view is built straight from the adapter, so its text and click can be checked
        // without layout. Its name joins the constitutions with a comma.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("阳虚质,阴虚质", text(row, R.id.tv_name));
        row.performClick();

        // The tapped row starts the result screen, which must ask getPhysiqueHistoryResult for id
        // r1.
        final BodyTestResultActivity result = open(BodyTestResultActivity.class, started(history));
        settle(() -> count(result, R.id.lv_result) == 2);
        assertTrue(backend.log().contains("getPhysiqueHistoryResult\n[\"r1\"]"));
    }

    @Test
    public void questionsThatCannotBeLoadedAreReported() throws Exception {
        backend.stop();
        // Started with null, the backend gives the question load no answer, so the screen reports
        // that there is no content.
        backend = testing.Backend.start(null);
        final BodyTestActivity test = open(BodyTestActivity.class, new Intent().putExtra("sex", 2));
        settle(() -> "暂无测试内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无测试内容", ShadowToast.getTextOfLatestToast());
        // After the failed load the content area stays hidden.
        assertEquals(View.GONE, test.findViewById(R.id.ll_content).getVisibility());
    }
}

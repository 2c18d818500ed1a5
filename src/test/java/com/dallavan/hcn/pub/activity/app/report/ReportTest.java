/*
 * Exercises the report screens of one hospital: choosing a report kind on the query screen,
 * listing the matching reports, opening each kind of detail, and the explanation screens. The
 * query screen takes the hospital as a HosVo in the "vo" extra. The kind picked in a dialog
 * travels to the list as the jctype extra. Each list row starts a different detail screen, so the
 * detail intents are collected in list order.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.HospitalTest;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.report.ReportExplainVo;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Waits.idle;
import static testing.Waits.settle;

/** Reports: the query of one hospital's reports, the lab, microbiology and imaging reports, and the explanation. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends HospitalTest {

    /**
     * Reads a TextView's text as a String; it throws ClassCastException if the id names another
     * kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reportsAreQueriedAndEachKindOpens() throws Exception {
        signIn("report");
        HosVo hos = new HosVo();
        hos.orgId = "H1";
        hos.fullName = "市第一人民医院";
        HistoryReportActivity query = open(HistoryReportActivity.class, new Intent().putExtra("vo", hos));
        click(query, R.id.submit);
        // Submitting before a report kind is chosen is refused with a toast.
        assertEquals("请选择报告类型", toast());
        click(query, R.id.rl_report_type);
        // The kind is picked through the latest dialog's btn_photo button, which the next
        // assertion ties to jctype "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        click(query, R.id.submit);
        Intent toList = next(query);
        assertEquals("2", toList.getStringExtra("jctype"));

        ReportActivity reports = open(ReportActivity.class, toList);
        // The list request is sent as JSON that names the hospital's orgId.
        assertTrue(body("hcn.report", "queryList").contains("\"orgId\":\"H1\""));
        ListView list = (ListView) reports.findViewById(R.id.waterDropListView);
        int first = list.getHeaderViewsCount();
        assertEquals(3, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        Intent[] details = new Intent[3];
        for (int i = 0; i < details.length; i++) {
            // Reading the started intent right after each click keeps details in list order: lab,
            // microbiology, imaging.
            list.getAdapter().getView(first + i, null, list).performClick();
            details[i] = next(reports);
        }
        LisReptorActivity lab = open(LisReptorActivity.class, details[0]);
        assertEquals("血常规", text(lab, R.id.tv_labName));
        LisMicroReportActivity micro = open(LisMicroReportActivity.class, details[1]);
        // The microbiology report shows two entries in each of its two lists.
        assertEquals(2, ((ListView) micro.findViewById(R.id.lv_plant)).getAdapter().getCount());
        assertEquals(2, ((ListView) micro.findViewById(R.id.lv_bio)).getAdapter().getCount());
        RisReptorActivity imaging = open(RisReptorActivity.class, details[2]);
        assertEquals("心肺未见异常", text(imaging, R.id.tv_diagnose));
        // The imaging detail fetches its report with the serial first and the orgId second.
        assertEquals("[\"S1003\",\"H1\"]", body("hcn.examReport", "getExamReport"));
    }

    @Test
    public void explanationOfAReportKindOpens() throws Exception {
        signIn("report");
        HosVo hos = new HosVo();
        hos.orgId = "H1";
        hos.fullName = "市第一人民医院";
        HistoryReportActivity query = open(HistoryReportActivity.class, new Intent().putExtra("vo", hos));
        click(query, R.id.rl_report_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        FlowLayout explains = (FlowLayout) query.findViewById(R.id.flow_explain);
        // Picking the kind fills the flow layout with two explanation items.
        assertEquals(2, explains.getChildCount());
        explains.getChildAt(0).performClick();
        // idle() lets the click's work run on the main looper before the started intent is read.
        idle();
        ReportExplainActivity explain = open(ReportExplainActivity.class, next(query));
        assertTrue(text(explain, R.id.tv_explain).startsWith("白细胞"));
    }

    @Test
    public void explanationPictureShowsOnceLoaded() throws Exception {
        signIn("report");
        ReportExplainVo vo = new ReportExplainVo();
        vo.instructionTitle = "肝功能怎么看";
        vo.instructionPicture = "explain1.bmp";
        ReportExplainPreActivity preview = open(ReportExplainPreActivity.class, new Intent().putExtra("vo", vo));
        // The picture loads asynchronously, so settle() waits until the ImageView has a drawable
        // instead of asserting at once.
        settle(() -> ((ImageView) preview.findViewById(R.id.ziv_imageview)).getDrawable() != null);
    }
}

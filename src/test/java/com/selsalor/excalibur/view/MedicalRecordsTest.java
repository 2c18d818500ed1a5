/*
 * Covers the medical-record screens, signed in on records/main. The visit list adds a visit with a
 * picked department and returns a chosen visit. The add screen checks visit, record type and
 * picture in that order before saving. Pickers are answered through receiveResult with the intent
 * the screen started, and saved bodies are matched by their route.
 */
package com.selsalor.excalibur.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.RecordsTest;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddMActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaRecordMActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedicalRecordsTest extends RecordsTest {

    @Before
    public void setUp() throws Exception {
        signIn("records/main");
    }

    @Test
    public void visitListFillsAddsAVisitWithItsDepartmentAndReturnsThePickedOne() throws Exception {
        LSeaRecordMActivity activity = open(LSeaRecordMActivity.class, new Intent());
        ListView visits = (ListView) activity.findViewById(R.id.lv_1);
        ListView departments = (ListView) activity.findViewById(R.id.lv_department);
        assertEquals(1, visits.getAdapter().getCount());
        // Of the two departments, position 1 makes its name 外科 the department sent with the new
        // visit.
        assertEquals(2, departments.getAdapter().getCount());
        shadowOf(departments).performItemClick(1);
        ((EditText) activity.findViewById(R.id.et_org)).setText("市第二医院");
        click(activity, R.id.tv_add);
        String body = body("POST /myh/v1/usr/U1/note/trtmtrcd");
        // The typed hospital name is sent as nmOrg next to the picked department.
        assertTrue(body, body.contains("\"nmDeptPhy\":\"外科\"") && body.contains("\"nmOrg\":\"市第二医院\""));
        ((View) visits.getAdapter().getView(0, null, visits).findViewById(R.id.tv_2).getParent()).performClick(); // the hospital name's row
        // getView builds the row for visit 0 outside the list, and clicking the parent of its tv_2
        // must return that visit's idPhrmed, M1.
        assertEquals("M1", shadowOf(activity).getResultIntent().getStringExtra("idPhrmed"));
    }

    @Test
    public void medicalRecordIsSavedWithVisitTypeAndPhoto() throws Exception {
        final LSeaAddMActivity activity = open(LSeaAddMActivity.class, new Intent());
        click(activity, R.id.rl_1);
        // The visit picker's answer supplies the idphrmed saved later.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().putExtra("idPhrmed", "M1").putExtra("nmOrg", "市第一医院"));
        click(activity, R.id.tv_complete);
        // With only the visit chosen, the record type is the first check to fail, ahead of the
        // picture.
        assertEquals("请选择病历类型", toast());
        click(activity, R.id.rl_2);
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().putExtra("cd", "1").putExtra("nm", "病历"));
        click(activity, R.id.tv_complete);
        assertEquals("请上传病历图片！", toast());
        takePhoto(activity, new Runnable() {
            @Override
            public void run() {
                // Tapping position 0 of the still-empty grid starts the photo pick that takePhoto
                // answers.
                shadowOf((GridView) activity.findViewById(R.id.gv_1)).performItemClick(0);
            }
        });
        click(activity, R.id.tv_complete);
        String body = body("PUT /myh/v1/usr/U1/note/mdc");
        // The visit, the photo id PIC1 and the record type code are each sent under lowercase
        // keys.
        assertTrue(body, body.contains("\"idphrmed\":\"M1\"") && body.contains("\"pictures\":\"PIC1\"") && body.contains("\"cdemrtype\":\"1\""));
        assertEquals("保存病历成功！", toast());
    }
}

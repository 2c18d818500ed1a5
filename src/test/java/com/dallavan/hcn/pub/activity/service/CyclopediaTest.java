/*
 * Tests the health encyclopedia screens against the "cyclopedia" answers: keyword search, common
 * diseases by department and by crowd, clinical paths, drug tabs, and test or check items. Most
 * tests open a list and wait for a known row or section count. Then they tap an entry and open the
 * Intent it started. The backend log must show that the detail asked for the tapped entry's id.
 */
package com.dallavan.hcn.pub.activity.service;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.ClinicalPathActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.ClinicalPathDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CommonDiseaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Waits.settle;

/** Health encyclopedia: search, diseases by department and by people, clinical paths, drugs, tests and checks. */
@RunWith(RobolectricTestRunner.class)
public class CyclopediaTest extends ServiceTestSupport {

    @Before
    public void setUp() throws Exception {
        start("cyclopedia");
    }

    @Test
    public void searchGroupsResultsByKindAndOpensTheDrugLeaflet() throws Exception {
        final CycloSearchMainActivity search = open(CycloSearchMainActivity.class,
                new Intent().putExtra("key", "感冒"));
        settle(() -> count(search, R.id.lv_search) == 3);
        assertEquals(3, count(search, R.id.lv_search));
        // The search request's arguments are the keyword followed by 1 and 5.
        assertTrue(backend.log().contains("[\"感冒\",1,5]"));

        DrugVo drug = new DrugVo();
        drug.medicationId = "m1";
        drug.medicationName = "感冒灵颗粒";
        // The leaflet is opened directly with a DrugVo under the extra vo, not from a search row,
        // and it must request m1.
        final CycloDrugDetailActivity leaflet = open(CycloDrugDetailActivity.class, new Intent().putExtra("vo", drug));
        final ExpandableListView sections = (ExpandableListView) leaflet.findViewById(R.id.expanded_drug_detail);
        settle(() -> sections.getExpandableListAdapter().getGroupCount() == 19);
        assertEquals(19, sections.getExpandableListAdapter().getGroupCount());
        assertTrue(backend.log().contains("[0,\"m1\"]"));
    }

    @Test
    public void diseasesByDepartmentAndByPeopleOpenTheDetailWithItsSingleDiseases() throws Exception {
        final CommonDiseaseActivity common = open(CommonDiseaseActivity.class, new Intent());
        settle(() -> count(common, R.id.list_subdept) == 2);
        // Only the sub-department list is waited on, because both lists are filled by then and the
        // department list must also hold two entries.
        assertEquals(2, count(common, R.id.list_dept));
        ListView diseases = (ListView) common.findViewById(R.id.list_subdept);
        // performItemClick with a null view at position 0 is enough to reach the item listener,
        // which starts the disease detail.
        diseases.performItemClick(null, 0, 0);
        Intent detail = started(common);
        assertEquals(CycloDiseaseDetailActivity.class.getName(), detail.getComponent().getClassName());

        final CycloDiseaseDetailActivity page = open(CycloDiseaseDetailActivity.class, detail);
        // The detail must show two single diseases and must have asked for d1.
        settle(() -> ((LinearLayout) page.findViewById(R.id.ll_single)).getChildCount() == 2 && backend.log().contains("[\"d1\"]"));
        assertTrue(backend.log().contains("[\"d1\"]"));

        // The common-disease screen is still alive, so tv_people switches it to the crowd view,
        // which requests queryCrowdCommonDisease.
        click(common, R.id.tv_people);
        settle(() -> backend.log().contains("queryCrowdCommonDisease"));
        assertTrue(backend.log().contains("queryCrowdCommonDisease"));
    }

    @Test
    public void clinicalPathsOfASpecialtyAndTheirDetail() throws Exception {
        final ClinicalPathActivity paths = open(ClinicalPathActivity.class, new Intent());
        settle(() -> count(paths, R.id.list_subdept) == 4); // header, two paths, footer
        assertTrue(backend.log().contains("[\"s1\",1,20]"));
        ListView list = (ListView) paths.findViewById(R.id.list_subdept);
        // Position 1 skips the header row and taps the first path.
        list.performItemClick(null, 1, 1);
        Intent detail = started(paths);
        assertEquals(ClinicalPathDetailActivity.class.getName(), detail.getComponent().getClassName());

        final ClinicalPathDetailActivity page = open(ClinicalPathDetailActivity.class, detail);
        final ExpandableListView sections = (ExpandableListView) page.findViewById(R.id.expanded_drug_detail);
        settle(() -> sections.getExpandableListAdapter().getGroupCount() == 10);
        assertTrue(backend.log().contains("[\"p1\"]"));
        assertEquals(10, sections.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void drugTabsLoadTheirLists() throws Exception {
        final CycloDrugActivity drugs = open(CycloDrugActivity.class, new Intent());
        // The family tab's list sits in the visible fragment, so it is found through shown and not
        // through the activity.
        final ListView family = (ListView) shown(drugs).findViewById(R.id.waterDropListView);
        settle(() -> rows(family) == 2);
        click(drugs, R.id.tv_collection);
        final ListView collected = (ListView) shown(drugs).findViewById(R.id.waterDropListView);
        settle(() -> rows(collected) == 2);
        // split gives one more piece than there are matches, so 3 pieces means the collection list
        // was requested twice.
        assertEquals(3, backend.log().split("queryCollectList").length);
    }

    @Test
    public void testSortsListTheirItemsAndAnItemOpensItsDetail() throws Exception {
        final CycloTestOrCheckActivity tests = open(CycloTestOrCheckActivity.class, new Intent().putExtra("type", 0));
        final ExpandableListView sorts = (ExpandableListView) tests.findViewById(R.id.lv_sort);
        settle(() -> sorts.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, sorts.getExpandableListAdapter().getGroupCount());
        // The first group is expanded before the tap, so flat position 1 is its first child item.
        sorts.expandGroup(0);
        sorts.performItemClick(null, 1, 0);
        settle(() -> count(tests, R.id.lv_item) == 2);
        // The item request's only argument is 0101.
        assertTrue(backend.log().contains("[\"0101\"]"));

        ((ListView) tests.findViewById(R.id.lv_item)).getAdapter().getView(1, null, null).performClick();
        // The second row, built by getView(1, null, null), starts the item detail when clicked.
        Intent detail = started(tests);
        assertEquals(TestItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        open(TestItemDetailActivity.class, detail);
        settle(() -> backend.log().contains("queryReportById"));
        // Opening that item must request queryReportById with e3.
        assertTrue(backend.log().contains("[\"e3\"]"));
    }

    /** The view of the drug tab on show. */
    private static View shown(CycloDrugActivity drugs) {
        // The first visible fragment is the drug tab on show. Null is returned until one is
        // visible.
        for (Fragment f : drugs.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView();
        }
        return null;
    }
}

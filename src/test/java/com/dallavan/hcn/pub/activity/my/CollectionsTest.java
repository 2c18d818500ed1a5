/*
 * Opens the collections screen and walks its seven pager tabs, checking that each tab's list fills
 * and which service calls the backend logged. Tabs are looked up by class in the activity's
 * fragment manager, so a tab counts as empty until the pager has created its fragment. After each
 * setCurrentItem the main looper is idled so that creation can run. The backend scenario is
 * started once in setUp, after signIn, and stopped in tearDown.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.collectionmanage.CollectionManageActivityV2;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMActivityFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDiseaseFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDoctorFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMHospitalFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMLectureFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMMedicineFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMNewsFragmentV2;
import com.ralvomex.ylibs.core.BaseRecyclerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Backend;

import static com.dallavan.hcn.pub.activity.my.MyTestSupport.*;
import static testing.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections: each of the seven tabs fills from its own service when it is shown. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        signIn();
        backend = Backend.start("my/collect");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the first fragment of the given class, or null while the pager has not yet created
     * that tab.
     */
    private static BaseRecyclerFragment<?> tab(CollectionManageActivityV2 a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (BaseRecyclerFragment<?>) f;
            }
        }
        return null;
    }

    /**
     * A missing fragment and a null adapter both count as 0 rows, so the settle calls below poll
     * instead of throwing.
     */
    private static int rows(CollectionManageActivityV2 a, Class<?> type) {
        BaseRecyclerFragment<?> list = tab(a, type);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void everyTabListsItsCollections() throws Exception {
        final CollectionManageActivityV2 collections = open(CollectionManageActivityV2.class, new Intent());
        ViewPager pager = (ViewPager) collections.findViewById(R.id.viewpager);
        // This order must match the pager's pages, since page i is checked against tabs[i].
        Class<?>[] tabs = {CMDoctorFragmentV2.class, CMHospitalFragmentV2.class, CMDiseaseFragmentV2.class,
                CMMedicineFragmentV2.class, CMNewsFragmentV2.class, CMActivityFragmentV2.class, CMLectureFragmentV2.class};
        assertEquals(7, pager.getAdapter().getCount());
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i);
            // Running the posted main-looper tasks lets the pager attach the new page before the
            // wait starts.
            shadowOf(Looper.getMainLooper()).idle();
            final Class<?> tab = tabs[i];
            settle(() -> rows(collections, tab) == 2);
            assertEquals(tab.getSimpleName(), 2, rows(collections, tab));
        }
        String log = backend.log();
        // These two requests share "u001" and 1 and differ only in the second argument, "031" and
        // "021".
        assertTrue(log, log.contains("[\"u001\",\"031\",1,"));
        assertTrue(log, log.contains("[\"u001\",\"021\",1,"));
        assertTrue(log, log.contains("hcn.diseaseLibrary queryCollectList\n[\"m001\",1,"));
        assertTrue(log, log.contains("hcn.drugLibrary queryCollectList"));
        assertTrue(log, log.contains("pcn.pcnHealthNewsService getUserMarkInfo"));
        // Both atype values, 1 and 2, must appear somewhere in the log.
        assertTrue(log, log.contains("\"atype\":1"));
        assertTrue(log, log.contains("\"atype\":2"));
    }

    @Test
    public void everyMedicineRowShowsAndATapOnItsNameOpensTheLeaflet() throws Exception {
        final CollectionManageActivityV2 collections = open(CollectionManageActivityV2.class, new Intent());
        ((ViewPager) collections.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        settle(() -> rows(collections, CMMedicineFragmentV2.class) == 2);
        RecyclerView drugs = tab(collections, CMMedicineFragmentV2.class).getRecyclerView().getRefreshableView();
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out at exactly 1080 by 1920 before its children are counted. Without this,
        // getChildCount would be 0.
        drugs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drugs.layout(0, 0, 1080, 1920);
        assertEquals(2, drugs.getChildCount());
        ((View) drugs.getChildAt(0).findViewById(R.id.tv_medicine_name).getParent()).performClick();
        // The tap above goes to the parent of the medicine name text, and the drug detail screen
        // must be the next activity started.
        assertEquals(CycloDrugDetailActivity.class.getName(), shadowOf(collections).getNextStartedActivity().getComponent().getClassName());
    }
}

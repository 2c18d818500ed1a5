/*
 * Drives the data-bound doctor service screens against SignTest's backend and reads their
 * RecyclerView rows directly. A RecyclerView creates child views only after measure and layout, so
 * laidOut gives each list a fixed width and a tall bound before any row is inspected. withText
 * then searches a row's view tree for a shown TextView with the given text. Clicks go to the
 * parent of the found text, and next reads the intent that the click started.
 */
package com.dallavan.hcn.pub.aaa;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.MyDoctorActivity;
import com.dallavan.hcn.pub.mvvm.activity.doctorservice.DoctorServiceActivity;
import com.dallavan.hcn.pub.mvvm.activity.doctorservice.ReliceContractActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data-bound screens: the signed family's doctors, and relieving a contract. */
@RunWith(RobolectricTestRunner.class)
public class DoctorServiceTest extends SignTest {

    /**
     * A width of exactly 1080 and a height of up to 4000 is enough to lay out every row of these
     * short lists; without the layout, getChildAt would find no rows.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The shown views of a row that have the text, in layout order. */
    private static View withText(View view, String text) {
        // isShown excludes views hidden by themselves or by an ancestor, so a gone button with the
        // same text does not count as a match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        // The search is depth-first in child order and returns the first match, so a row that
        // holds the text twice yields its earliest view.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each signed member is a row with its doctor; the one asked for comes first; only a contract that can be relieved offers it. */
    @Test
    public void signedFamilyWithDoctors() throws Exception {
        // The member named by mpiId m2 is expected in the first row.
        DoctorServiceActivity act = open(DoctorServiceActivity.class, new Intent().putExtra("mpiId", "m2"));
        RecyclerView list = laidOut((RecyclerView) act.findViewById(R.id.recyclerView));
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertTrue(withText(first, "李四") != null && withText(second, "张三") != null);
        assertEquals("陈医生", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(withText(first, "长桥一队") != null);
        assertNull(withText(first, "解除签约")); // 43: renewed, no relieving
        assertTrue(withText(second, "解除签约") != null);

        click((View) withText(first, "家医服务").getParent());
        Intent my = next(act);
        assertEquals(MyDoctorActivity.class.getName(), my.getComponent().getClassName());
        assertEquals("m2", my.getStringExtra("mpiId"));
        click((View) withText(second, "解除签约").getParent());
        Intent relieve = next(act);
        assertEquals(ReliceContractActivity.class.getName(), relieve.getComponent().getClassName());
        // Key1 carries the contract's sign id, 301, which the relieve screen puts into its cancel
        // request in the next test.
        assertEquals("301", relieve.getStringExtra("Key1"));
    }

    @Test
    public void relieveContractNeedsReason() throws Exception {
        ReliceContractActivity act = open(ReliceContractActivity.class, new Intent().putExtra("Key1", "301"));
        RecyclerView reasons = laidOut((RecyclerView) act.findViewById(R.id.recyclerView));
        assertEquals(3, reasons.getAdapter().getItemCount());

        click(act.findViewById(R.id.tv_bottom));
        assertEquals("请选择解约原因", toast());
        // With no reason selected, no cancel request is sent at all, not merely a toast shown.
        assertNull(body("fds.pcnSignCancelService", "pcnSignCancel"));

        // Row 1 of the three is picked. Its reason text and the sign id from Key1 form the single
        // object in the array sent to pcnSignCancel.
        click(reasons.getChildAt(1));
        click(act.findViewById(R.id.tv_bottom));
        assertEquals("[{\"reason\":\"对服务不满意\",\"signId\":\"301\"}]", body("fds.pcnSignCancelService", "pcnSignCancel"));
        // A sent cancel closes the screen.
        assertTrue(act.isFinishing());
    }
}

/*
 * Robolectric test of the province-then-city chooser, against a Backend started from
 * "mall/address". ChooseProvinceAct loads the provinces on start. A clicked province starts the
 * same activity again with CHOOSE_TYPE set to CHOOSE_CITY and a GoodsAddressModel holding that
 * province under "Key1". Building the second activity from the captured intent shows that it
 * requests the cities for that province id.
 */
package com.ralvomex.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.view.receive.AddAddressAct;
import com.ralvomex.mall.view.receive.ChooseProvinceAct;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Backend;
import testing.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiveAddressTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("mall/address");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Province list loads from the stand-in; choosing one opens the city level for its id. */
    @Test
    public void chooseProvinceThenCity() throws Exception {
        ChooseProvinceAct act = Robolectric.buildActivity(ChooseProvinceAct.class).setup().get();
        final RecyclerView list = ((PullToRefreshRecyclerView) act.findViewById(R.id.recyclerview)).getRefreshableView();
        Waits.settle(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list creates its row views, so the first row can be reached
        // and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.address);
        assertEquals("浙江省", first.getText().toString());
        // The clicked province's id and name go into the model: 33 and "浙江省" here.
        first.performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both levels are the same activity class, and the CHOOSE_TYPE extra tells them apart.
        assertEquals(ChooseProvinceAct.CHOOSE_CITY, next.getIntExtra(ChooseProvinceAct.CHOOSE_TYPE, 0));
        GoodsAddressModel model = (GoodsAddressModel) next.getSerializableExtra("Key1");
        assertEquals(33, model.provinceId);
        assertEquals("浙江省", model.province.get());

        // setup alone is enough, because the check is the city request in the log carrying the
        // province id as id=33.
        Robolectric.buildActivity(ChooseProvinceAct.class, next).setup();
        Waits.settle(() -> backend.log().contains("/app/bas/region/city"));
        String log = backend.log();
        assertTrue(log, log.contains("POST /app/bas/region/city"));
        assertTrue(log, log.contains("id=33"));
    }
}

/*
 * Robolectric test of the mall search screen's keyword history and hand-off to results, with no
 * backend. The history is one string of keywords, each ended by ";", kept in SessionData under
 * MALL_SEARCH_KEY.
 */
package com.ralvomex.mall;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralvomex.mall.view.ShopSearchAct;
import com.ralvomex.mall.view.ShopSearchResultAct;
import com.ralvomex.xlibs.core.cache.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** A searched keyword goes first in the history (once) and opens the result screen with it. */
    @Test
    public void searchKeepsHistoryAndOpensResults() {
        // The seeded history holds "口罩" first and "血压计" second.
        SessionData.setObject(RuntimeEnvironment.getApplication(), ShopSearchAct.MALL_SEARCH_KEY, "口罩;血压计;");
        ShopSearchAct act = Robolectric.buildActivity(ShopSearchAct.class).setup().get();
        EditText edit = (EditText) act.findViewById(R.id.search_edit);
        edit.setText("血压计");
        // The IME search action submits the text, as the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Searching "血压计" moves it from second place to first and drops its old entry, so
        // "口罩;血压计;" becomes "血压计;口罩;" with no duplicate.
        assertEquals("血压计;口罩;", SessionData.getObject(act, ShopSearchAct.MALL_SEARCH_KEY, ""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopSearchResultAct.class.getName(), next.getComponent().getClassName());
        assertEquals("血压计", next.getStringExtra("Key1"));
        assertTrue(act.isFinishing());
    }
}

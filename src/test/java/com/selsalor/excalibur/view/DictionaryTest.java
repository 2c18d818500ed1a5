/*
 * Opens the dictionary picker for type 5 and checks three things: it lists that type's five
 * entries, shows their title, and hands back the tapped entry as the activity result.
 */
package com.selsalor.excalibur.view;

import android.content.Intent;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.RecordsTest;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest extends RecordsTest {

    @Test
    public void listsTheChosenDictionaryAndReturnsThePickedEntry() throws Exception {
        LSeaDictionaryActivity activity = open(LSeaDictionaryActivity.class, new Intent().putExtra("type", 5).putExtra("key", "2"));
        ListView list = (ListView) activity.findViewById(R.id.lv_1);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("病历类型", ((android.widget.TextView) activity.findViewById(R.id.tv_title_center)).getText().toString());
        // Position 2 is the third row, and its code comes back as "3", so codes in this dictionary
        // run one ahead of zero-based positions.
        shadowOf(list).performItemClick(2);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("3", result.getStringExtra("cd"));
        assertEquals("处方", result.getStringExtra("nm"));
    }
}

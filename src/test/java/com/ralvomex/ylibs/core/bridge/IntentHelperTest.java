/*
 * Robolectric test of IntentHelper.openClassResult. The values after the request code go into the
 * intent in order under "Key1", "Key2" and so on, a Bundle among them is merged in under its own
 * keys, and the activity is started for a result with the given request code.
 */
package com.ralvomex.ylibs.core.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {

    @Test
    public void valuesGoUnderNumberedKeysAndBundlesAsTheyAre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("family", "f1");
        IntentHelper.openClassResult(activity, Activity.class, 111, 42L, "name", bundle);

        // getNextStartedActivityForResult returns both the intent and the request code it was
        // started with.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);
        Intent intent = started.intent;
        // Screens read the first value with getLongExtra("Key1"), the second with getStringExtra.
        assertEquals(42L, intent.getLongExtra("Key1", 0));
        assertEquals("name", intent.getStringExtra("Key2"));
        assertEquals("f1", intent.getStringExtra("family"));
    }
}

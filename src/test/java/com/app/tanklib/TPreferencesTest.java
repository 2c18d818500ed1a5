/*
 * Checks that TPreferences.getInstance returns one shared object under the AppContext application
 * set by @Config. It also checks that string and long values written through it are read back by a
 * second TPreferences built on the same application.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TPreferencesTest {

    @Test
    public void theApplicationHandsOutOneStoreThatKeepsValues() {
        TPreferences prefs = TPreferences.getInstance();
        assertSame(prefs, TPreferences.getInstance());
        prefs.setStringData("accessToken", "token-1");
        // The int 2 is stored with setLongData and compared as a long when read back.
        prefs.setLongData("isArea", 2);
        // A fresh reader over the same default preferences sees what was written.
        TPreferences reader = new TPreferences(RuntimeEnvironment.getApplication());
        assertEquals("token-1", reader.getStringData("accessToken"));
        assertEquals(2, reader.getLongData("isArea"));
    }
}

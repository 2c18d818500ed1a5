/*
 * Tests that AssetsFileSetupHelper copies a named package out of a context's assets to a file path
 * and then starts a view intent for it, and that it does neither when the asset is absent.
 * appWithAsset builds that context by zipping one asset into a temporary file and opening the file
 * as an extra asset path on a new AssetManager. It then wraps an activity so that only getAssets
 * changes. startActivity still reaches the activity, where shadowOf reads back the started intent.
 */
package com.caltetro.birdge.setup;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssetsFileSetupHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An app whose assets hold the heart-monitor program's package. */
    private ContextWrapper appWithAsset(Activity activity, String name, String content) throws Exception {
        // Assets are read from zip entries under assets/, so the entry name carries that prefix.
        File apk = tmp.newFile("host.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // Both the AssetManager instance and addAssetPath are reached by reflection, and the added
        // path points at the temporary zip.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void packageIsCopiedAndHandedToTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AssetsFileSetupHelper helper = new AssetsFileSetupHelper("heart_monitor.apk");
        File target = new File(tmp.getRoot(), "out/heart_monitor.apk");
        // The target lies in an out folder that does not exist yet, so the successful copy below
        // shows the helper creates the parent directories itself.
        helper.setTempFilePath(target.getPath());

        assertTrue(helper.setupApk(appWithAsset(activity, "heart_monitor.apk", "PACKAGE-BYTES")));
        assertEquals("PACKAGE-BYTES", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(AbsSetupHelper.APK_FILE_INTENT_TYPE, install.getType());
        // The installer intent points at the copied file, not at the asset, so the copy must
        // finish before the intent is built.
        assertEquals(target.getPath(), install.getData().getPath());
    }

    @Test
    public void missingPackageStartsNoInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AssetsFileSetupHelper helper = new AssetsFileSetupHelper("heart_monitor.apk");

        assertFalse(helper.setupApk(appWithAsset(activity, "other.apk", "X")));
        // After a failed setup getApkFile stays null, so a caller can tell that no copy was made.
        assertNull(helper.getApkFile());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

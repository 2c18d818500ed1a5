/*
 * Base class for the records module's Robolectric tests. signIn starts a Backend from a folder and
 * fills LSeaRequestClient and LseaOftenData with a signed-in user whose session secret is SECRET.
 * The helpers open screens, click, read toasts and started intents, take a camera photo and read
 * request bodies back. Subclasses call signIn before anything that sends requests. stopBackend
 * runs after every test and copes with one that never signed in. decrypt uses the same SECRET as
 * the session, so bodies the app encrypts can be read back.
 */
package com.selsalor.excalibur;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selsalor.excalibur.controller.sdk.LSeaRequestClient;
import com.selsalor.excalibur.model.sdk.LSeaAclVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;

import testing.Backend;

import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.idle;

/** Shared set-up of the records module's tests: a signed-in, certified user and the stand-in. */
public abstract class RecordsTest {
    /**
     * Set as the session secret in signIn and used as the key in decrypt, so the two stay equal.
     */
    protected static final String SECRET = "aclsec88";
    protected Backend backend;

    /**
     * Must run first in a test, because backend is set only here.
     */
    protected void signIn(String folder) throws Exception {
        backend = Backend.start(folder);
        LSeaRequestClient.setParameter("H100", "KEY1", "13800001111", "张三", "1", "11010119900307123X", "2", "1", "01", "sdksecret");
        LSeaAclVo acl = new LSeaAclVo();
        acl.idUser = "U1";
        acl.token = "tok123";
        acl.secret = SECRET;
        acl.appKey = "KEY1";
        // The ACL's appKey matches the key given to setParameter above.
        LseaOftenData.getInstance().setLSeaAclVo(acl);
        LseaOftenData.getInstance().getUserVo().idUsr = "U1";
        LseaOftenData.getInstance().getUserVo().idPern = "P1";
    }

    @After
    public void stopBackend() {
        // backend stays null in a test that never called signIn.
        if (backend != null) {
            backend.stop();
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume. idle then lets the work those
        // steps started finish before the activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Takes a photo through the screen's photo dialog and the camera screen, which returns photo(). */
    protected static void takePhoto(Activity activity, Runnable openDialog) throws Exception {
        // Camera and storage permissions are granted and external storage is marked mounted before
        // the dialog opens. If no camera screen starts anyway, the error below reports the latest
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        openDialog.run();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        idle();
        Intent camera = next(activity);
        if (camera == null) {
            throw new AssertionError("no camera started: " + toast());
        }
        // The camera's answer is given by hand: RESULT_OK, with the photo's path under
        // "return_path".
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("return_path", photo()));
        idle();
    }

    /** A small JPEG as a camera would leave it. */
    protected static String photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // A new 40 by 30 RGB image is all black, and writing it as JPEG leaves a real, readable
        // photo file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** The body line that follows the first logged request whose first line contains key. */
    protected String body(String key) throws Exception {
        // The loop stops one line short of the end, so a match on the last line returns null, the
        // same as no match at all.
        String[] lines = backend.log().split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].contains(key)) {
                return lines[i + 1];
            }
        }
        return null;
    }

    /** The "data" field of a JSON body, URL-decoded and decrypted with the session secret. */
    protected static String decrypt(String body) throws Exception {
        String data = new org.json.JSONObject(body).getString("data");
        // Data containing "%" is URL-decoded before decryption, so both encoded and plain data
        // fields can be read.
        return LSeaDataUtils.getDecrypt(data.contains("%") ? URLDecoder.decode(data, "utf-8") : data, SECRET);
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }
}

/*
 * Runs the app inside Robolectric as a scripted session. steps boots it and feeds each line to
 * step; after every step, settle pumps the main looper until the screen is quiet, and print
 * records the visible views. The activity stack is kept by hand in stack, and forResult links an
 * activity started for a result to the intent that started it, so the result can be delivered when
 * that activity finishes. print numbers the clickable views into clickable, which findById reads
 * for @N, so @N always refers to the last printout. Everything goes to out; failures are logged,
 * and the run continues.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import org.apache.cordova.CordovaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (build/start.sh): boots the app as a phone would (its Application, then the
 * launcher activity of the manifest), runs the steps of the file named by -Dstart.steps and prints
 * the current activity and its visible views after the start and after each step.
 * Steps: open:CLASS[,key=value...]  click:ID_NAME  click:text:TEXT  click:@N  type:ID_NAME=TEXT  key:ID_NAME
 * set:ID_NAME=VALUE  exec:SERVICE.ACTION[=ARGS_JSON]  back  wait   (ID_NAME may be @N, a view numbered in the last printout)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
    /**
     * The top is the current screen. startIntent pushes onto it, and settle pops finished
     * activities and restarts the one beneath.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Keyed by activity instance; an entry is removed once its result has been delivered.
     */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    private final List<View> clickable = new ArrayList<>();
    private final StringBuilder out = new StringBuilder();
    /**
     * Counts snapshots, so the files are named screen-00, screen-01 and so on.
     */
    private int screen;

    @Test
    public void run() throws Exception {
        // A crash is logged into out, so the printout below is produced even when a step fails.
        try {
            steps();
        } catch (Throwable t) {
            failed("crashed: ", t);
        }
        System.out.print(out);
        String outFile = System.getProperty("start.out");
        // start.out is optional, and the same text goes to standard output either way.
        if (outFile != null) {
            try (FileOutputStream os = new FileOutputStream(outFile)) {
                os.write(out.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void steps() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("start.steps");
        if (file != null) {
            // Blank lines are skipped and each line is trimmed, so indentation in the steps file
            // has no effect.
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    steps.add(line.trim());
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // a phone with Bluetooth on, its storage mounted, a media store, and the permissions that the manifest asks for granted
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest requests none.
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        // With no Bluetooth adapter in the environment, enabling is skipped.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Media under the media store authority so that album and camera lookups resolve
        // to the run's picture.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        log("application: " + app.getClass().getName() + "  server: " + System.getProperty("hcn.server"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher found is used. If its class is missing, only a log line is written,
        // and the steps still run.
        if (!launchers.isEmpty()) {
            main.setComponent(new ComponentName(app.getPackageName(), launchers.get(0).activityInfo.name));
            try {
                startIntent(main);
            } catch (ClassNotFoundException e) {
                log("launcher activity not in the build: " + e.getMessage());
            }
        } else {
            log("no launcher activity in the manifest");
        }
        // Settling before the first print shows the screen after startup work rather than during
        // loading.
        settle();
        print("start");
        for (String step : steps) {
            // A failing step is logged, and later steps are still run, settled and printed.
            try {
                step(step);
            } catch (Throwable t) {
                failed("step failed: ", t);
            }
            settle();
            print(step);
        }
    }

    private void failed(String what, Throwable t) {
        log(what + t);
        // Walks the cause chain but logs only frames of classes under com. or cn., which leaves
        // out framework and test frames.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c != t) {
                log("  caused by " + c);
            }
            for (StackTraceElement e : c.getStackTrace()) {
                if (e.getClassName().startsWith("com.") || e.getClassName().startsWith("cn.")) {
                    log("    at " + e);
                }
            }
        }
    }

    private void step(String step) throws Exception {
        if (step.startsWith("open:")) {
            // Every extra is a string, and each part needs an '=': open:a.B,id=7 puts extra "id"
            // with value "7". A part without '=' gives -1, and substring throws.
            String[] parts = step.substring(5).split(",");
            Intent intent = new Intent();
            intent.setClassName(RuntimeEnvironment.getApplication(), parts[0]);
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                intent.putExtra(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            startIntent(intent);
        } else if (step.startsWith("click:text:")) {
            // Searches only the top window and needs an exact match of the whole text. This branch
            // must come before the plain click: branch because they share a prefix.
            View v = findByText(root(), step.substring(11));
            if (v == null) {
                throw new IllegalStateException("no view shows " + step.substring(11));
            }
            click(v);
        } else if (step.startsWith("click:")) {
            click(findById(step.substring(6)));
        } else if (step.startsWith("type:")) {
            // The text is set directly, with no key events sent.
            int eq = step.indexOf('=');
            View v = findById(step.substring(5, eq));
            ((TextView) v).setText(step.substring(eq + 1));
        } else if (step.startsWith("key:")) {
            TextView v = (TextView) findById(step.substring(4));
            // Fires the view's own IME action, such as done or search, as if the keyboard's action
            // key were pressed.
            v.onEditorAction(v.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        } else if (step.startsWith("set:")) {
            int eq = step.indexOf('=');
            View v = findById(step.substring(4, eq));
            String value = step.substring(eq + 1);
            // Times split on ':' and dates on '-': "9:30" gives hour 9 and minute 30. For a date,
            // the month is lowered by one because DatePicker counts months from 0.
            String[] n = value.split("[-:]");
            if (v instanceof RatingBar) {
                ((RatingBar) v).setRating(Float.parseFloat(value));
            } else if (v instanceof DatePicker) {
                ((DatePicker) v).updateDate(Integer.parseInt(n[0]), Integer.parseInt(n[1]) - 1, Integer.parseInt(n[2]));
            } else if (v instanceof TimePicker) {
                ((TimePicker) v).setHour(Integer.parseInt(n[0]));
                ((TimePicker) v).setMinute(Integer.parseInt(n[1]));
            } else { // a ViewPager's page
                // Found by reflection, so any view with a public setCurrentItem(int) works; other
                // views throw NoSuchMethodException, which fails the step.
                v.getClass().getMethod("setCurrentItem", int.class).invoke(v, Integer.parseInt(value));
            }
        } else if (step.startsWith("exec:")) {
            // what the page's script does: window._cordovaNative.exec(service, action, callbackId, argsJson)
            String call = step.substring(5);
            // Without '=', the whole text names the service and action, and args default to "[]".
            // For example, exec:Cam.take=[1] gives service Cam, action take and args [1], and the
            // step text serves as the callback id.
            int eq = call.contains("=") ? call.indexOf('=') : call.length();
            // Searching backwards from eq keeps dots in the JSON args out, and a dotted service
            // name loses only its last dot.
            int dot = call.lastIndexOf('.', eq);
            // The current screen must be a CordovaActivity, or the cast throws and the step fails.
            CordovaActivity page = (CordovaActivity) stack.peek().get();
            page.exec(call.substring(0, dot), call.substring(dot + 1, eq), step, eq < call.length() ? call.substring(eq + 1) : "[]");
        } else if (step.equals("back")) {
            // Like a phone's back key, this closes the top dialog before going back a screen.
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else if (!stack.isEmpty()) {
                stack.peek().get().onBackPressed();
            }
        } else if (step.equals("wait")) {
            // Settles repeatedly until no app work is seen or 30 seconds pass.
            for (long end = System.currentTimeMillis() + 30000; busy() && System.currentTimeMillis() < end; ) {
                settle();
            }
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Whether the app's background work still runs: an AsyncTask, or a thread in app or HTTP code (waiting for the stand-in's answer). */
    private static boolean busy() {
        // Only running or blocked threads count, never this thread, so threads that are waiting or
        // sleeping do not make the app busy.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            if (t.getKey() != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                for (StackTraceElement e : t.getValue()) {
                    // One frame in a com., cn. or okhttp3. class is enough to count as app work.
                    if (e.getClassName().startsWith("com.") || e.getClassName().startsWith("cn.") || e.getClassName().startsWith("okhttp3.")) {
                        return true;
                    }
                }
            }
        }
        // Any active AsyncTask on the shared pool also counts; the cast assumes that pool is a
        // ThreadPoolExecutor.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    private void click(View v) throws Exception {
        // a finger's touch at the centre of the view's visible part, through its window
        Rect r = new Rect();
        View root = v.getRootView();
        // When no part of the view is on screen, this is false and the touch is skipped in favour
        // of the fallback.
        if (v.getGlobalVisibleRect(r)) {
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
            // Reads which view took the down event so that a covering view can be detected.
            View hit = touched(root);
            // The touch counts as reaching v if it landed on v or on one of its children, or on an
            // ancestor of v that took it.
            boolean reached = within(hit, v) || within(v, hit);
            // A missed touch is cancelled instead of lifted, so the covering view gets no click.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, reached ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, r.exactCenterX(), r.exactCenterY(), 0));
            if (reached) {
                return;
            }
        }
        // covered by another view (such as a guide's mask) or off the screen: its click as before
        View p = v;
        // Climbs from v to the first view with a click listener, or to the first view inside an
        // AdapterView, which then gets an item click.
        while (p != null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
            p = p.getParent() instanceof View ? (View) p.getParent() : null;
        }
        // If neither is found, v's own performClick runs.
        v.performClick();
    }

    /** The view that took the touch going down: the end of the chain of touch targets from root. */
    private static View touched(View v) throws Exception {
        // Depends on ViewGroup's private mFirstTouchTarget and its child field; if either is
        // missing, getDeclaredField throws.
        Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
        first.setAccessible(true);
        // Follows only the first target of each group and stops at a non-group or at a group with
        // no target.
        for (Object t = null; v instanceof ViewGroup && (t = first.get(v)) != null; ) {
            Field child = t.getClass().getDeclaredField("child");
            child.setAccessible(true);
            v = (View) child.get(t);
        }
        return v;
    }

    private static boolean within(View v, View parent) {
        // Climbs the parent chain from v, and is also true when v is parent itself.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    private void startIntent(Intent intent) throws ClassNotFoundException {
        // A missing class throws before the stack changes, so callers can log it and keep the
        // current screen.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            // The old top is paused and stopped but not destroyed, as on a phone's back stack.
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // Pushed before setup, so a setup failure can be undone by popping it in settle.
        stack.push(c);
        c.setup();
    }

    /** Runs the main looper and background work until the screen stays the same, following started and finished activities. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        // start.wait caps the whole settle at 8000 ms by default, and settle returns early after
        // 600 ms with no screen change.
        long end = quietSince + Long.getLong("start.wait", 8000);
        while (System.currentTimeMillis() < end) {
            boolean changed = false;
            try {
                // Advances the main looper's clock by 100 ms per round and runs what falls due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (RuntimeException e) { // such as a click's listener, which a touch runs from the looper
                failed("step failed: ", e);
            }
            // One started intent is taken per round, and later ones are handled in later rounds.
            ShadowActivity.IntentForResult started = stack.isEmpty() ? null : shadowOf(stack.peek().get()).getNextStartedActivityForResult();
            Intent next = started == null ? null : started.intent;
            if (next != null && next.getComponent() != null) {
                ComponentName caller = stack.peek().get().getComponentName();
                try {
                    startIntent(next);
                    // A start for a result has a requestCode of 0 or more, while plain starts use
                    // -1 and get no result.
                    if (started.requestCode >= 0) {
                        forResult.put(stack.peek().get(), next);
                        // Setting the calling activity lets getCallingActivity work in the new
                        // screen.
                        shadowOf(stack.peek().get()).setCallingActivity(caller);
                    }
                } catch (ClassNotFoundException e) {
                    log("started activity not in the build: " + next.getComponent().getClassName());
                } catch (RuntimeException e) {
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    log("could not start " + next.getComponent().getClassName() + ": " + cause);
                    // Removes the controller that was pushed but failed, so the caller stays on
                    // top.
                    stack.pop();
                }
                // Even a failed start resets the quiet timer.
                changed = true;
            } else if (next != null && started.requestCode >= 0 && (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())
                    || Intent.ACTION_PICK.equals(next.getAction()) || Intent.ACTION_GET_CONTENT.equals(next.getAction()))) {
                // Implicit camera or album intents have no component, so they are answered here
                // instead of being started.
                cameraOrAlbum(started);
                changed = true;
            }
            // Pops every finished activity, possibly several in one round. It restarts the one
            // beneath and delivers the result between start and resume, as on a phone.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                if (!stack.isEmpty()) {
                    stack.peek().restart().start();
                    if (forResult.containsKey(done)) { // its result to the caller's onActivityResult, as on a phone
                        shadowOf(stack.peek().get()).receiveResult(forResult.remove(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    stack.peek().resume();
                }
                changed = true;
            }
            if (changed) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 600) {
                break;
            }
            // A short real sleep lets background threads progress between rounds.
            Thread.sleep(50);
        }
    }

    /**
     * The phone's camera and album answer with the run's picture (DATA_DIR/picture.jpg): the camera writes it to
     * EXTRA_OUTPUT, or hands it back as "data"; the album hands back its uri in the media store. With none, as cancelled.
     */
    private void cameraOrAlbum(ShadowActivity.IntentForResult started) throws Exception {
        Intent result = new Intent();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Album intents get a content uri with id 1, and Media answers every uri with the picture.
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
            result.setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        } else if (output != null && picture().exists()) {
            // When the camera has EXTRA_OUTPUT and the picture exists, the file is copied through
            // the content resolver to that uri.
            try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(picture().toPath(), os);
            }
        } else {
            // Otherwise the bitmap goes into "data"; decodeFile gives null when there is no
            // picture.
            result.putExtra("data", BitmapFactory.decodeFile(picture().getPath()));
        }
        // Stopping and restarting the caller mimics leaving for another app and coming back, with
        // the result delivered before resume.
        ActivityController<? extends Activity> caller = stack.peek().pause().stop();
        caller.restart().start();
        // RESULT_OK depends only on the picture existing, so without one even the album answer is
        // a cancel.
        shadowOf(caller.get()).receiveResult(started.intent, picture().exists() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        caller.resume();
    }

    private static File picture() {
        // start.data defaults to the working directory.
        return new File(System.getProperty("start.data", "."), "picture.jpg");
    }

    /** The media store, holding the run's picture as its one image. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // With no projection, a single DATA column is used.
            MatrixCursor c = new MatrixCursor(columns != null ? columns : new String[] {MediaStore.Images.Media.DATA});
            Object[] row = new Object[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // Returns one row in which only the DATA column is filled, with the picture's
                // absolute path; every other column is null.
                row[i] = MediaStore.Images.Media.DATA.equals(c.getColumnName(i)) ? picture().getAbsolutePath() : null;
            }
            c.addRow(row);
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only for every uri, and a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(picture(), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) { // scan_file: a file the camera is to write keeps its own uri
            Bundle out = new Bundle();
            // The returned uri is a file uri built from the path passed in arg.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts return null, and delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The window on top of the current screen: its pop-up, else its dialog, else the screen. */
    private View root() {
        PopupWindow popup = popup();
        Dialog dialog = dialog();
        // A showing popup wins over a dialog, which wins over the screen; popup and dialog only
        // count if they belong to the top activity.
        return popup != null ? popup.getContentView().getRootView()
                : dialog != null ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
    }

    private PopupWindow popup() {
        // Only the most recently created popup is considered.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) ? popup : null;
    }

    /** The last dialog shown over the current screen that still shows. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so a dialog opened over another is the one returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null && owner(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private boolean owner(Context c) {
        // Unwraps ContextWrapper layers, such as a dialog's themed wrapper, until it reaches an
        // activity or a plain context.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Compares by identity with the top activity; with an empty stack, nothing is owned.
        return !stack.isEmpty() && c == stack.peek().get();
    }

    private View findById(String name) {
        if (name.startsWith("@")) { // the view numbered @N in the last printout
            // Indexes the last printout, and a number out of range throws
            // IndexOutOfBoundsException.
            return clickable.get(Integer.parseInt(name.substring(1)));
        }
        Application app = RuntimeEnvironment.getApplication();
        // An unknown name gives 0, and that leads to the error below.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Looks only in the top window, so a view behind a dialog is not found by id.
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view with id " + name);
        }
        return v;
    }

    private static View findByText(View v, String text) {
        // Only VISIBLE views are searched, so INVISIBLE and GONE branches are skipped whole.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first and returns the first exact match in child order.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(String step) {
        log("=== after " + step);
        // Cleared even when there is no activity, so @N numbers from an older print cannot be
        // reused.
        clickable.clear();
        if (stack.isEmpty()) {
            log("no activity");
            return;
        }
        Activity a = stack.peek().get();
        log("activity: " + a.getClass().getName() + (a.getTitle() != null ? "  title: " + a.getTitle() : ""));
        // The screen is dumped first, then the dialog and the popup, so the @N numbers run in that
        // order.
        dump(a.getWindow().getDecorView(), 0);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            log("toast: " + ShadowToast.getTextOfLatestToast());
            // The toast is reset so that it is not reported again after the next step.
            ShadowToast.reset();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            log("dialog: " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), 1);
        }
        PopupWindow popup = popup();
        if (popup != null) {
            log("popup: " + popup.getContentView().getClass().getName());
            dump(popup.getContentView().getRootView(), 1);
        }
        snapshot(a);
    }

    private void snapshot(Activity a) {
        String dir = System.getProperty("start.png");
        if (dir == null) {
            return;
        }
        try {
            View v = a.getWindow().getDecorView();
            // A view that has not been laid out has zero size and is not drawn.
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new android.graphics.Canvas(bitmap));
            File f = new File(dir, String.format("screen-%02d.png", screen++));
            try (FileOutputStream os = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            log("png: " + f);
        } catch (Throwable t) {
            // A drawing failure is only logged, so printing goes on.
            log("png: not drawn (" + t + ")");
        }
    }

    private void dump(View v, int depth) {
        // Hidden subtrees are left out and get no @N.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        // Seek bars such as RatingBar are numbered even when they are not clickable, so set: can
        // reach them by @N.
        if (v.isClickable() || v instanceof AbsSeekBar) { // numbered for @N
            line.append('@').append(clickable.size()).append(' ');
            clickable.add(v);
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                // An id without a resource name is printed as its number.
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                line.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            } else if (t.getHint() != null && v instanceof EditText) {
                // An empty EditText shows its hint instead.
                line.append(" hint=\"").append(t.getHint()).append('"');
            }
        }
        if (v instanceof Checkable) {
            line.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!v.isEnabled()) {
            line.append(" [disabled]");
        }
        // Compares the exact class, so subclasses of these layouts are always printed.
        boolean plain = v.getClass() == android.widget.LinearLayout.class || v.getClass() == android.widget.FrameLayout.class
                || v.getClass() == android.widget.RelativeLayout.class;
        if (v instanceof WebView) {
            // Adds the WebView's url and the last script recorded as evaluated in it.
            line.append(' ').append(((WebView) v).getUrl()).append("  js: ").append(shadowOf((WebView) v).getLastEvaluatedJavascript());
        }
        // Plain layouts with no id and no click are not printed, and their children keep the
        // parent's indent, which keeps the tree short.
        if (!plain || v.getId() != View.NO_ID || v.isClickable()) {
            log(line.toString());
        } else {
            depth--;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }

    private void log(String s) {
        // Lines are buffered here and printed once, at the end of run.
        out.append(s).append('\n');
    }
}

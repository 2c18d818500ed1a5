package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (build/start.sh): boots the app as a phone would (its Application, then the
 * launcher activity of the manifest), runs the steps of the file named by -Dstart.steps and prints
 * the current activity and its visible views after the start and after each step.
 * Steps: open:CLASS[,key=value...]  click:ID_NAME  click:text:TEXT  type:ID_NAME=TEXT  back  wait
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final StringBuilder out = new StringBuilder();
    private int screen;

    @Test
    public void run() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("start.steps");
        if (file != null) {
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    steps.add(line.trim());
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // a phone with Bluetooth on, and the permissions that the manifest asks for granted
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        log("application: " + app.getClass().getName() + "  server: " + System.getProperty("hcn.server"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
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
        settle();
        print("start");
        for (String step : steps) {
            try {
                step(step);
            } catch (Throwable t) {
                log("step failed: " + t);
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().startsWith("com.") || e.getClassName().startsWith("cn.")) {
                        log("    at " + e);
                    }
                }
            }
            settle();
            print(step);
        }
        System.out.print(out);
        String outFile = System.getProperty("start.out");
        if (outFile != null) {
            try (FileOutputStream os = new FileOutputStream(outFile)) {
                os.write(out.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void step(String step) throws Exception {
        if (step.startsWith("open:")) {
            String[] parts = step.substring(5).split(",");
            Intent intent = new Intent();
            intent.setClassName(RuntimeEnvironment.getApplication(), parts[0]);
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                intent.putExtra(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            startIntent(intent);
        } else if (step.startsWith("click:text:")) {
            View v = findByText(root(), step.substring(11));
            if (v == null) {
                throw new IllegalStateException("no view shows " + step.substring(11));
            }
            click(v);
        } else if (step.startsWith("click:")) {
            click(findById(step.substring(6)));
        } else if (step.startsWith("type:")) {
            int eq = step.indexOf('=');
            View v = findById(step.substring(5, eq));
            ((TextView) v).setText(step.substring(eq + 1));
        } else if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else if (!stack.isEmpty()) {
                stack.peek().get().onBackPressed();
            }
        } else if (!step.equals("wait")) {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private void click(View v) {
        View p = v;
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
        v.performClick();
    }

    private void startIntent(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.push(c);
        c.setup();
    }

    /** Runs the main looper and background work until the screen stays the same, following started and finished activities. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + Long.getLong("start.wait", 8000);
        while (System.currentTimeMillis() < end) {
            boolean changed = false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    startIntent(next);
                } catch (ClassNotFoundException e) {
                    log("started activity not in the build: " + next.getComponent().getClassName());
                } catch (RuntimeException e) {
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    log("could not start " + next.getComponent().getClassName() + ": " + cause);
                    stack.pop();
                }
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().start().resume();
                }
                changed = true;
            }
            if (changed) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 600) {
                break;
            }
            Thread.sleep(50);
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return stack.peek().get().getWindow().getDecorView();
    }

    private View findById(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view with id " + name);
        }
        return v;
    }

    private static View findByText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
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
        if (stack.isEmpty()) {
            log("no activity");
            return;
        }
        Activity a = stack.peek().get();
        log("activity: " + a.getClass().getName() + (a.getTitle() != null ? "  title: " + a.getTitle() : ""));
        dump(a.getWindow().getDecorView(), 0);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            log("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            log("dialog: " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), 1);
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
            log("png: not drawn (" + t + ")");
        }
    }

    private void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                line.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            } else if (t.getHint() != null && v instanceof EditText) {
                line.append(" hint=\"").append(t.getHint()).append('"');
            }
        }
        if (v instanceof Checkable) {
            line.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!v.isEnabled()) {
            line.append(" [disabled]");
        }
        boolean plain = v.getClass() == android.widget.LinearLayout.class || v.getClass() == android.widget.FrameLayout.class
                || v.getClass() == android.widget.RelativeLayout.class;
        if (!plain || v.getId() != View.NO_ID) {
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
        out.append(s).append('\n');
    }
}

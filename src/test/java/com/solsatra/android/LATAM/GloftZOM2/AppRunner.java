/*
 * Drives the app under Robolectric as a small activity manager combined with an input player. A
 * stack of Entry objects models the task, and settle works through the starts, permission requests
 * and finishes the app makes, calling the lifecycle in the order a device would. step sends each
 * script line to the views of the topmost window. pass moves time forward while frame redraws
 * dirty windows. report then composes every window into a PNG and prints what is visible.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import static org.robolectric.Shadows.shadowOf;

import com.solsatra.android.wrapper.J2meTestRunner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's run command: the host side only, none of the app's logic. Under Robolectric it
 * starts the manifest's launcher activity (or the one named by -Dactivity), follows the activities
 * the app starts and the results they return, and plays the user's input from the script named by
 * -Dscript. After each step it saves target/run/step-NN.png of the screen and prints the step, the
 * current activity and the texts shown. The pom keeps it out of the normal test run.
 *
 *   mvn -q -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dscript=FILE
 *       [-Dactivity=CLASS] [-Dsize=WxH]
 *
 * Script steps, one a line ('#' starts a comment line):
 *   key NAME|CODE          a key pressed and released: KeyEvent's name without KEYCODE_ (BACK, MENU,
 *                          DPAD_UP, 0..9, STAR, POUND...) or a key code number of two digits or more
 *   hold NAME|CODE MS      a key held down while MS milliseconds pass, then released
 *   touch @id/NAME         a tap on the centre of the view with that id (@android:id/NAME for the
 *   touch "TEXT"           system's ids), or of the view showing that text (case ignored), or on
 *   touch X Y              a point of the screen; always on the topmost window
 *   type TEXT              the text committed into the focused text field, as a soft keyboard does
 *   permission grant|deny  the answer to the pending runtime permission request (as on Android 11
 *                          and later, the second denial of a permission means "don't ask again")
 *   wait MS                MS milliseconds pass for the clock, the main looper and the app's threads
 *
 * -Dsim=MCCMNC,NAME,ISO puts a SIM card in the phone (none by default).
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /** An activity of the task, with the request code its caller started it with (-1: none). */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        /**
         * The activity that started this one for a result, or null for the first activity of the
         * run.
         */
        final Entry caller;
        final int requestCode;
        /**
         * Record which lifecycle calls were already made, so pause, stop, restart and resume are
         * never repeated for one activity.
         */
        boolean resumed, stopped;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** The task, the current activity last. */
    private final List<Entry> stack = new ArrayList<>();
    /** The pending runtime permission request (the system's dialog) and the activity that made it. */
    private ShadowActivity.IntentForResult request;
    private Entry asker;
    /**
     * Counts per permission how often the script denied it. The second denial turns the rationale
     * off, and later requests for it are answered without a dialog.
     */
    private final Map<String, Integer> denials = new HashMap<>();
    /** Activities started and not yet followed, in the order the app started them. */
    private final ArrayDeque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
    private int width, height;
    /**
     * Created on the first frame and reused. Windows draw into it so they redraw as on a device;
     * report uses its own bitmap.
     */
    private Canvas frame;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) throw new IllegalArgumentException("name the script with -Dscript=FILE");
        String size = System.getProperty("size");
        if (size != null) {
            String[] wh = size.split("x");
            // -Dsize=480x320 gives the qualifiers +w480dp-h320dp-land-mdpi. At mdpi one dp is one
            // pixel, so the screen is 480 by 320 pixels.
            RuntimeEnvironment.setQualifiers("+w" + wh[0] + "dp-h" + wh[1] + "dp-"
                    + (Integer.parseInt(wh[0]) > Integer.parseInt(wh[1]) ? "land" : "port") + "-mdpi");
        }
        // The phone's SIM card (-Dsim=MCCMNC,NAME,ISO; none by default): a phone without one reports empty values.
        String[] sim = System.getProperty("sim", ",,").split(",", -1);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The split's limit of -1 keeps empty fields, so the default ',,' gives three empty
        // strings, and an empty MCCMNC marks the SIM absent.
        phone.setSimState(sim[0].isEmpty() ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        phone.setSimOperator(sim[0]);
        phone.setSimOperatorName(sim[1]);
        phone.setSimCountryIso(sim[2]);
        phone.setNetworkOperator(sim[0]);
        phone.setNetworkOperatorName(sim[1]);
        phone.setNetworkCountryIso(sim[2]);
        // The phone's storage: 4 GiB, half of it free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // Read after the qualifiers are set, so they match -Dsize.
        width = app.getResources().getDisplayMetrics().widthPixels;
        height = app.getResources().getDisplayMetrics().heightPixels;
        // Screenshots from an earlier run are deleted, so the folder holds only this run's steps.
        File[] old = new File("target/run").listFiles();
        if (old != null) for (File f : old) f.delete();

        String name = System.getProperty("activity");
        // A name that begins with '.' is relative to the package: '.Main' becomes the package name
        // followed by '.Main'.
        Intent launch = name != null
                ? new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest names no launcher: use -Dactivity=CLASS");
        // An intent that names no activity class of this app is rejected before anything starts.
        if (activityClass(launch) == null) throw new IllegalArgumentException("no activity " + launch.getComponent().getClassName());
        start(launch, null, -1);
        settle();
        report(0, "start", null);
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Once the last activity has finished, the remaining lines are printed but not played.
            if (stack.isEmpty()) {
                System.out.println("the app has ended; not played: " + line);
                continue;
            }
            // settle follows each step, so activities that the input starts are created before the
            // screenshot is taken.
            String note = step(line);
            settle();
            report(++n, line, note);
        }
    }

    /** Plays one line of the script; returns a note when the step found nothing to act on. */
    private String step(String line) throws Exception {
        // Only the first word is split off, so an argument such as typed text keeps its spaces.
        String[] word = line.split("\\s+", 2);
        String arg = word.length > 1 ? word[1] : "";
        // While the system dialog is up, only permission answers and waits are played; any other
        // input would reach the paused activity behind it.
        if (request != null && !word[0].equals("permission") && !word[0].equals("wait")) return "the permission dialog is in front";
        switch (word[0]) {
            case "key": return key(arg, 0);
            case "hold": return key(arg.split("\\s+")[0], Long.parseLong(arg.split("\\s+")[1]));
            case "touch": return touch(arg);
            case "type": return type(arg);
            case "permission": return permission(arg);
            case "wait": pass(Long.parseLong(arg)); return null;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    private String key(String name, long hold) throws InterruptedException {
        // keyCodeFromString takes the constant's name, so 'dpad_up' becomes KEYCODE_DPAD_UP.
        // Single digits are names too ('5' is KEYCODE_5), which is why a bare code needs two
        // digits or more, such as 66 for ENTER.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN && name.matches("\\d\\d+")) code = Integer.parseInt(name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown key: " + name);
        View root = topWindow();
        long now = SystemClock.uptimeMillis();
        // The key goes to the root view of the topmost window, so a dialog in front gets it before
        // the activity does.
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        // The main looper runs between down and up, so work posted on the down happens before the
        // release. The up keeps the down's time as its down time.
        idle();
        pass(hold);
        root.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        return null;
    }

    private String touch(String arg) {
        View root = topWindow();
        // Laying the window out first gives its frame, and points the script gives on the screen
        // are made relative to that frame.
        Rect frame = place(root);
        float x, y;
        if (arg.startsWith("@") || arg.startsWith("\"")) {
            View view = arg.startsWith("\"") ? withText(root, arg.replace("\"", "")) : withId(root, arg);
            if (view == null) return "not on the screen";
            int[] at = new int[2];
            // Window coordinates, which is what the root's dispatchTouchEvent expects.
            view.getLocationInWindow(at);
            x = at[0] + view.getWidth() / 2f;
            y = at[1] + view.getHeight() / 2f;
        } else {
            String[] xy = arg.split("\\s+");
            // Screen points are shifted into the window: a dialog placed at 40,100 receives a
            // touch at 50,120 as 10,20.
            x = Float.parseFloat(xy[0]) - frame.left;
            y = Float.parseFloat(xy[1]) - frame.top;
        }
        long now = SystemClock.uptimeMillis();
        // A tap is a down and an up at the same point. The looper is drained after each, so click
        // handlers posted on the up run before the step ends.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(event);
            event.recycle();
            idle();
        }
        return null;
    }

    private String type(String text) {
        View focus = topWindow().findFocus();
        // Only a focused, editable TextView counts; a plain label that has the focus gets the note
        // instead.
        if (!(focus instanceof TextView) || !focus.onCheckIsTextEditor()) return "no text field has the focus";
        // Committing through an input connection changes the text the way a soft keyboard does, so
        // text watchers and the cursor update as they would for typing.
        focus.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        return null;
    }

    /** The user's answer to the system's permission dialog, delivered as the system delivers it. */
    private String permission(String answer) {
        boolean grant = answer.equals("grant");
        if (!grant && !answer.equals("deny")) throw new IllegalArgumentException("permission grant|deny");
        if (request == null) return "no permission request is pending";
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        for (String permission : asked) {
            if (grant) {
                shadowOf(app).grantPermissions(permission);
            } else {
                // As on Android 11 and later: after the second denial the system no longer asks.
                shadowOf(app).denyPermissions(permission);
                // merge counts the denials: the first leaves the rationale on and the second turns
                // it off. A count above 1 is also what askPermissions checks before answering by
                // itself.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission,
                        denials.merge(permission, 1, Integer::sum) == 1);
            }
        }
        answerPermissions();
        return null;
    }

    /** Sends the permission controller's result: each permission asked, granted or not. */
    private void answerPermissions() {
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        // Each result is read back from the app's permission state, so a permission granted
        // earlier still reports granted even when this request was denied.
        for (int i = 0; i < asked.length; i++) results[i] = app.checkSelfPermission(asked[i]);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Activity sends a result whose who-string has this prefix to onRequestPermissionsResult,
        // which is how the system's answer reaches the app.
        String who = ReflectionHelpers.getStaticField(Activity.class, "REQUEST_PERMISSIONS_WHO_PREFIX");
        shadowOf(asker.activity()).internalCallDispatchActivityResult(who, request.requestCode, Activity.RESULT_OK, data);
        request = null;
        // The asker resumes only if it is still on top; if it finished or started another activity
        // meanwhile, the lifecycle there decides.
        if (asker == top()) resume(asker);
    }

    /** The system's dialog came up: it answers at once when nothing is left to ask. */
    private void askPermissions(ShadowActivity.IntentForResult next) {
        request = next;
        // The dialog covers the asker, which is paused but not stopped, because a dialog leaves
        // the activity behind it visible.
        asker = top();
        pause(asker);
        boolean answered = true;
        for (String permission : next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            // A request for CAMERA, already granted, and a location permission, denied twice,
            // needs no dialog: the result goes back at once, as on a device.
            answered &= app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED || denials.getOrDefault(permission, 0) > 1;
        }
        if (answered) answerPermissions();
    }

    /** Lets ms pass in 16 ms slices: the clock and the main looper advance, the app's threads run. */
    private void pass(long ms) throws InterruptedException {
        // A wait of 40 runs slices of 16, 16 and 8 ms. Each slice sleeps the real time so the
        // app's own threads make progress, then advances the looper's clock by the same amount and
        // draws a frame.
        for (long left = ms; left > 0; left -= 16) {
            Thread.sleep(Math.min(16, left));
            ShadowLooper.idleMainLooper(Math.min(16, left), TimeUnit.MILLISECONDS);
            frame();
        }
    }

    /** As the display's frame clock does: the windows that asked to be redrawn are drawn. */
    private void frame() {
        if (stack.isEmpty()) return;
        if (frame == null) frame = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        for (View root : windows()) {
            // Windows that did not invalidate are skipped, so a busy game redraws in every slice
            // while a still screen costs nothing.
            if (!root.isDirty()) continue;
            place(root);
            root.draw(frame);
        }
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving the clock.
        ShadowLooper.idleMainLooper();
    }

    // ---- the activities of the task

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Follows the activities started and finished until the task is still. */
    private void settle() {
        // Idles before each round so the app's posted work runs, then handles one thing: the next
        // start, a permission request or one finished activity. It returns once none is left.
        for (idle(); top() != null; idle()) {
            // Robolectric hands out the latest start first: a burst is replayed in the order it was made.
            List<ShadowActivity.IntentForResult> burst = new ArrayList<>();
            for (ShadowActivity.IntentForResult n; (n = shadowOf(top().activity()).getNextStartedActivityForResult()) != null; ) burst.add(0, n);
            started.addAll(burst);
            // Starts queued in an earlier round are served first, one per round, so starts made
            // while one is being handled are not lost.
            ShadowActivity.IntentForResult next = started.poll();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                askPermissions(next);
                continue;
            }
            if (next != null) {
                start(next.intent, top(), next.requestCode);
                continue;
            }
            Entry done = null;
            // The last finishing or destroyed entry in the stack is the one handled, so when two
            // are done the upper one goes first.
            for (Entry e : stack) if (e.activity().isFinishing() || e.activity().isDestroyed()) done = e;
            if (done == null) return;
            finish(done);
        }
    }

    private void start(Intent intent, Entry caller, int requestCode) {
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            // An intent for another app, such as a browser view, is logged and ignored, and the
            // current activity stays resumed.
            System.out.println("   started outside the app: " + intent);
            return;
        }
        Entry previous = top();
        // The current activity pauses before the new one is created, as on a device.
        if (previous != null) pause(previous);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            System.out.println("   task cleared");
            for (Entry e : new ArrayList<>(stack)) end(e);
            // Every activity was ended above, so the previous one is forgotten and is not stopped
            // again at the end.
            previous = null;
        }
        Entry entry = null;
        for (Entry e : stack) {
            // REORDER_TO_FRONT reuses any instance of the class in the stack, SINGLE_TOP only the
            // one on top; the last match wins.
            boolean reuse = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
                    || ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && e == previous);
            if (reuse && cls.isInstance(e.activity())) entry = e;
        }
        if (entry != null) {
            System.out.println("   brought to front: " + cls.getName());
            stack.remove(entry);
            stack.add(entry);
            // A reused activity is restarted if it was stopped, gets onNewIntent and then resumes,
            // the order a device uses.
            restart(entry);
            entry.controller.newIntent(intent);
            resume(entry);
        } else {
            System.out.println("   started: " + cls.getName() + (requestCode >= 0 ? " (request " + requestCode + ")" : ""));
            entry = new Entry(Robolectric.buildActivity(cls, intent), caller, requestCode);
            stack.add(entry);
            entry.controller.create();
            // An activity that finishes in onCreate goes straight to onDestroy.
            if (entry.activity().isFinishing()) {
                entry.stopped = true;
            } else {
                entry.controller.start().postCreate(null);
                resume(entry);
            }
        }
        // The previous activity is stopped only after the new one has resumed, and not if it was
        // itself reused or ended. When the new activity finished in onCreate, the previous one
        // stays merely paused until settle finishes the new one.
        if (previous != null && previous != entry && stack.contains(previous) && entry.resumed) stop(previous);
    }

    /** The current activity finished: its result goes to its caller, the one below comes back. */
    private void finish(Entry entry) {
        boolean wasTop = entry == top();
        pause(entry);
        stack.remove(entry);
        ShadowActivity finished = shadowOf(entry.activity());
        System.out.println("   finished: " + entry.activity().getClass().getName() + " (result " + finished.getResultCode() + ")");
        // The one below comes back only when the finished activity was on top; finishing a covered
        // activity changes nothing in front.
        Entry back = wasTop ? top() : null;
        if (back != null) restart(back);
        if (entry.requestCode >= 0 && stack.contains(entry.caller)) {
            // The result is delivered after the restart and before the resume, the order a device
            // uses, and only while the caller is still in the task.
            shadowOf(entry.caller.activity()).callOnActivityResult(entry.requestCode, finished.getResultCode(), finished.getResultIntent());
        }
        if (back != null) resume(back);
        // end runs last, so the finished activity is destroyed after the one below has resumed.
        end(entry);
    }

    private void pause(Entry e) {
        if (!e.resumed) return;
        e.resumed = false;
        // Focus is lost before onPause, as when a window goes behind another.
        e.controller.windowFocusChanged(false).pause();
    }

    private void stop(Entry e) {
        pause(e);
        if (!e.stopped) e.controller.stop();
        e.stopped = true;
    }

    private void restart(Entry e) {
        // onRestart only follows onStop; a merely paused activity resumes directly.
        if (e.stopped) e.controller.restart();
        e.stopped = false;
    }

    /** Resumes the activity and gives its window the focus (the game's canvas draws only then). */
    private void resume(Entry e) {
        restart(e);
        if (!e.resumed) e.controller.resume().visible().topActivityResumed(true).windowFocusChanged(true);
        e.resumed = true;
    }

    private void end(Entry e) {
        stop(e);
        stack.remove(e);
        // An activity that has already reached onDestroy, such as one that finished in onCreate,
        // is not destroyed again.
        if (!e.activity().isDestroyed()) e.controller.destroy();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        // An explicit component names the class. Otherwise the package manager resolves the
        // intent, and a match outside this package counts as no class.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) return null;
            name = info.activityInfo.name;
        }
        try {
            // Loaded without initializing, so a static initializer does not run until the activity
            // is built.
            return (Class<? extends Activity>) Class.forName(name, false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // ---- the screen

    /** The windows of the current activity, bottom first: its own, then its dialogs and popups. */
    private List<View> windows() {
        Activity activity = top().activity();
        View decor = activity.getWindow().getDecorView();
        List<View> roots = new ArrayList<>(List.of(decor));
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            // Dialogs and popups are picked out from the window manager's roots by walking each
            // root's context back to the activity that owns it.
            if (root != decor && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == activity) roots.add(root);
        }
        return roots;
    }

    private View topWindow() {
        List<View> roots = windows();
        return roots.get(roots.size() - 1);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Measures and lays out a window on the screen as the window manager does; returns its frame. */
    private Rect place(View root) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        root.measure(spec(lp.width, width), spec(lp.height, height));
        Rect frame = new Rect();
        // Gravity places the measured window on the screen: a 200 by 100 dialog centred on a 480
        // by 320 screen gets the frame 140,110 to 340,210. Without a gravity it sits at the top
        // left, moved by lp.x and lp.y.
        Gravity.apply(lp.gravity != 0 ? lp.gravity : Gravity.TOP | Gravity.LEFT, root.getMeasuredWidth(), root.getMeasuredHeight(),
                new Rect(0, 0, width, height), lp.x, lp.y, frame);
        // The root is laid out at 0,0 in its own coordinates; callers translate by the frame to
        // put it on the screen.
        root.layout(0, 0, frame.width(), frame.height());
        return frame;
    }

    private static int spec(int size, int screen) {
        // MATCH_PARENT takes the whole screen, WRAP_CONTENT lets the window choose a size up to
        // it, and a fixed size is taken exactly.
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private View withId(View root, String ref) {
        String pkg = ref.startsWith("@android:") ? "android" : app.getPackageName();
        // The name after 'id/' is looked up in the app's or the system's resources; an unknown
        // name gives 0 and so no view.
        int id = app.getResources().getIdentifier(ref.substring(ref.indexOf("id/") + 3), "id", pkg);
        View view = id == 0 ? null : root.findViewById(id);
        // A view that exists but is hidden, or sits inside a hidden parent, counts as absent.
        return view != null && view.isShown() ? view : null;
    }

    private static View withText(View view, String text) {
        // Hidden and gone subtrees are skipped. The search is depth-first and returns the first
        // match in child order.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Views with no size are skipped, so a text that is laid out but collapsed doesn't appear
        // in the report.
        if (view instanceof TextView && view.getWidth() > 0 && view.getHeight() > 0) {
            // Line breaks become spaces so each text stays on the report's single line.
            String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            if (!text.isEmpty()) out.add("[" + text + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Saves target/run/step-NN.png of the screen and prints the step, the activity and the texts. */
    private void report(int n, String step, String note) throws Exception {
        // Step 3, 'key BACK', with a note prints as '03 key BACK (note)'.
        String head = String.format("%02d %s%s", n, step, note == null ? "" : " (" + note + ")");
        if (stack.isEmpty()) {
            System.out.println(head + "  =>  the app has ended");
            return;
        }
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            Rect frame = place(root);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // A window that asks to dim what lies behind it darkens the picture drawn so far: a
            // dimAmount of 0.6 draws black at alpha 153 before the window itself.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            // Each window is drawn at the position of its frame, and the canvas is restored so the
            // next window starts at the origin.
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
            texts(root, texts);
        }
        File file = new File("target/run", String.format("step-%02d.png", n));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A pending permission dialog is not drawn, so the permissions it asks for are listed with
        // the texts instead.
        if (request != null) texts.add("<asked: " + String.join(", ", request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ">");
        System.out.println(head + "  =>  " + top().activity().getClass().getName() + "  " + String.join(" ", texts));
    }
}

/*
 * Runs the app headlessly under Robolectric from a command line and plays Dart's side of the
 * method channel. main runs this class through JUnitCore, beforeApp turns the arguments into
 * static settings and an ordered action list before any activity exists, and the single test start
 * builds the launcher activity, then plays each action in turn. Activities the app starts are kept
 * in the stack field as ActivityControllers, and settle and open drive their lifecycles like a
 * back stack. call invokes handlers on the DartExecutor held by FlutterEngineHolder and waits for
 * the reply. At the end the run prints the outcome and can write PNGs.
 */
package com.app.aihuihua.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.aihuihua.invite.InviteManager;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.app.base.AppStartAct;
import com.weltaria.game.FlutterEngineHolder;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start command: boots the app under Robolectric the way Android starts it (the Application named
 * in the manifest, the launcher AppStartAct, then the screen it opens) and plays Dart's side of the
 * method channel {@value #CHANNEL}.
 *
 * <p>Arguments come from the system property {@code start.args} (split at blanks outside JSON), or from
 * {@code main}'s arguments. They run in order:
 * <ul>
 *   <li>{@code method} or {@code method=JSON}: sends the call to the Java handler (a JSON object arrives
 *   as a Map, a JSON scalar as itself) and prints {@code method -> reply}, {@code method -> error CODE MSG},
 *   {@code method -> notImplemented} or {@code method -> no reply};</li>
 *   <li>{@code --back}: presses the back key on the top activity;</li>
 *   <li>{@code --home}: the user leaves the app (home) and comes back to it;</li>
 *   <li>{@code --video-ready}: the ad stand-in has a rewarded video ready (until one is shown);</li>
 *   <li>{@code --click TEXT}: taps the view showing TEXT (any case; in quotes when it has blanks) in the
 *   showing dialog, else in the top activity;</li>
 *   <li>{@code --idle MS}: lets MS milliseconds of main-thread (and real) time pass.</li>
 * </ul>
 * Settings: {@code --png FILE} (PNG of the top activity's window at the end; a showing dialog goes to
 * FILE-dialog.png), {@code --invite CODE} (invite code held before launch), {@code --timeout MS} (wait
 * for a reply, default 3000), {@code --log} (Android log to stderr), {@code -Dname=value} (a system
 * property set before the stand-in server starts, e.g. {@code -Dstub.server.strategy=FILE}).
 *
 * <p>At the end it prints the calls Java sent to Dart, what reached the Flutter fragment, the top
 * activity and any dialog showing.
 *
 * <p>Also: {@code --qualifiers Q} (device configuration before launch, e.g.
 * {@code zh-rCN}); in a call's arguments {@code $FILES} stands for the app's files directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartApp.LoadedWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Every channel lookup here reads this one name: the handler check, each invoke and the
     * getCallsToDart listing at the end.
     */
    static final String CHANNEL = "com.weltaria.app.channel";
    /**
     * Named as a string and loaded by reflection, so this class compiles and runs whether or not
     * the server class is on the classpath.
     */
    private static final String STUB_SERVER = "com.weltaria.stub.server.LocalServer";

    /**
     * Played in order by start; --idle and --click keep their operand joined by one blank, e.g.
     * "--click OK", so start can tell them apart by prefix.
     */
    private static List<String> actions = new ArrayList<>();
    /**
     * Null means no PNG is written; the dialog PNG name is derived from it.
     */
    private static String pngFile;
    /**
     * Null leaves InviteManager's invite code untouched.
     */
    private static String inviteCode;
    /**
     * Wall-clock limit in milliseconds that call waits for one reply before printing "no reply".
     */
    private static long timeoutMs = 3000;
    /**
     * Null keeps Robolectric's default device configuration.
     */
    private static String qualifiers;

    /** Robolectric's web view never finishes a page: here a page counts as loaded, as it soon is on a device. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        /**
         * The Config annotation registers this shadow, so every WebView in the run reports a
         * finished page at once, and code that waits for 100 goes on without a page ever loading.
         */
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    /**
     * The last element is the top activity; open appends, and settle and open remove finished
     * entries, so top() and topController() always see the newest live controller.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Set at the start of the test and read by every instance method, so none of them may run
     * before start.
     */
    private Application app;

    public static void main(String[] args) {
        // The arguments reach beforeApp through a system property, joined with newlines, so each
        // main argument stays one token even when it holds blanks; the test class itself is run by
        // JUnitCore, not called directly.
        if (args.length > 0) System.setProperty("start.argv", String.join("\n", args));
        // Going through JUnit lets RobolectricTestRunner build the Android environment and the
        // manifest's Application before beforeApp and start run.
        org.junit.runner.Result result = new JUnitCore().run(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println("FAILED: " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.out.flush();
        // The exit code is 1 when beforeApp or start threw, which lets a calling script notice a
        // failed run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs before the Application is created: reads the arguments, starts the stand-in server. */
    @BeforeClass
    public static void beforeApp() {
        List<String> tokens;
        // start.argv, set by main, wins when it is not empty; otherwise start.args is split as one
        // line by splitArgs.
        String argv = System.getProperty("start.argv");
        if (argv != null && !argv.isEmpty()) {
            tokens = new ArrayList<>(Arrays.asList(argv.split("\n")));
        } else {
            // For example the line ping={"a": 1} --back gives the two tokens ping={"a": 1} and
            // --back.
            tokens = splitArgs(System.getProperty("start.args", ""));
        }
        // Replaced rather than appended to, so a second run in the same JVM starts with no
        // leftover actions.
        actions = new ArrayList<>();
        // An option takes the next token only when one is left; a trailing "--png" with nothing
        // after it falls through to the last branch and becomes an action, which start then sends
        // as a channel call named "--png".
        for (Iterator<String> it = tokens.iterator(); it.hasNext(); ) {
            String t = it.next();
            if (t.equals("--png") && it.hasNext()) {
                pngFile = it.next();
            } else if (t.equals("--invite") && it.hasNext()) {
                inviteCode = it.next();
            } else if (t.equals("--timeout") && it.hasNext()) {
                // A value that is not a whole number throws NumberFormatException out of
                // beforeApp, so the class fails before the app is launched.
                timeoutMs = Long.parseLong(it.next());
            } else if (t.startsWith("-D") && t.indexOf('=') > 2) {
                // The split is at the first '=', so "-Da=b=c" sets a to "b=c"; "-D=1" has its '='
                // at index 2, fails the check above and becomes an action instead.
                System.setProperty(t.substring(2, t.indexOf('=')), t.substring(t.indexOf('=') + 1));
            } else if (t.equals("--log")) {
                // Robolectric then copies android.util.Log output to stderr, keeping it apart from
                // the report on stdout.
                ShadowLog.stream = System.err;
            } else if ((t.equals("--idle") || t.equals("--click")) && it.hasNext()) {
                actions.add(t + " " + it.next());
            } else if (t.equals("--qualifiers") && it.hasNext()) {
                qualifiers = it.next();
            } else {
                actions.add(t);
            }
        }
        // Started only after the whole loop, so every -D property is already set when the server
        // reads its settings.
        startStubServer();
    }

    /**
     * Starts the local stand-in server of DESIGN.md §3 when it is in the build (stubs/), before the
     * Application syncs its online parameters. TODO(lead): match the server's start method.
     */
    private static void startStubServer() {
        try {
            // Only a public static no-argument start can be called with a null target; a missing
            // method, or an exception thrown inside start (InvocationTargetException), lands in
            // the second catch and the run goes on without the server.
            Class.forName(STUB_SERVER).getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            System.out.println("stand-in server: not in the build");
        } catch (ReflectiveOperationException e) {
            System.out.println("stand-in server: could not start: " + e);
        }
    }

    @Test
    public void start() throws Exception {
        // By now Robolectric has created the Application named in the manifest and run its
        // onCreate.
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Set after the Application exists but before the launcher is built, so the launcher and
        // later screens see it.
        if (inviteCode != null) InviteManager.getInstance().inviteCode = inviteCode;
        // A browser, as on a phone: web pages opened with a VIEW intent resolve to it.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Applied before the launcher is built, so the first activity is created with that
        // configuration.
        if (qualifiers != null) RuntimeEnvironment.setQualifiers(qualifiers);

        // Launcher, as the home screen starts it.
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(app, AppStartAct.class.getName());
        // Called before building, so getRunningTasks already names AppStartAct while its onCreate
        // runs.
        onTop(AppStartAct.class);
        // setup drives create, start, postCreate and resume and makes the window visible.
        stack.add(Robolectric.buildActivity(AppStartAct.class, launch).setup());
        System.out.println("launcher: " + AppStartAct.class.getName());
        // The launcher may wait before it opens the main screen: let time pass until it starts one.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (shadowOf(app).peekNextStartedActivity() == null) System.out.println("launcher started nothing");
        // Opens the screen the launcher started and drops the launcher if it finished.
        settle();

        // Null when no activity has created the shared engine, in which case every call action
        // prints "no engine".
        DartExecutor dart = dartExecutor();
        if (dart == null) {
            System.out.println("flutter engine: none");
        } else {
            System.out.println("channel " + CHANNEL + ": " + (dart.hasMethodCallHandler(CHANNEL) ? "bound" : "not bound"));
        }

        for (String action : actions) {
            if (action.equals("--back")) {
                // A showing dialog has the key first, as on a device.
                Dialog shown = ShadowDialog.getLatestDialog();
                if (shown != null && shown.isShowing()) {
                    shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    System.out.println("back key -> dialog " + shown.getClass().getName());
                } else {
                    Activity top = top();
                    // With no activity left the back press is skipped, and so is settle.
                    if (top == null) continue;
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    System.out.println("back key -> " + top.getClass().getName());
                }
                settle();
            } else if (action.equals("--home")) {
                ActivityController<? extends Activity> c = topController();
                if (c == null) continue;
                // Only the top activity goes through leaving, pause and stop, then comes back
                // through restart, resume and postResume; the activities beneath keep their state.
                c.userLeaving().pause().stop();
                // Runs the work posted while the app was in the background before the activity
                // comes back.
                shadowOf(Looper.getMainLooper()).idle();
                c.restart().resume().postResume();
                System.out.println("home and back -> " + c.get().getClass().getName());
                settle();
            } else if (action.equals("--video-ready")) {
                AdsManagerTemplate.setVideoReady(true);
                System.out.println("video ready");
            } else if (action.startsWith("--click ")) {
                // Drops "--click " and one pair of surrounding quotes: the token "Sign in" in
                // quotes, kept whole by splitArgs, becomes Sign in.
                String text = action.substring(8).replaceAll("^\"(.*)\"$", "$1");
                Dialog shown = ShadowDialog.getLatestDialog();
                Activity top = top();
                // A showing dialog is searched instead of the activity, as only it would receive
                // the tap on a device.
                View root = shown != null && shown.isShowing() ? shown.getWindow().getDecorView()
                        : top == null ? null : top.getWindow().getDecorView();
                View target = root == null ? null : findText(root, text);
                // performClick returns true only when a click listener ran, so a matching text
                // with no listener also prints "not found".
                System.out.println("click " + text + " -> " + (target != null && target.performClick() ? "clicked" : "not found"));
                settle();
            } else if (action.startsWith("--idle ")) {
                // A value that is not a number throws out of start and fails the run.
                long ms = Long.parseLong(action.substring(7).trim());
                // Real time passes too, so that background work (network answers) goes on meanwhile.
                for (long t = 0; t < ms; t += 20) {
                    // Steps of 20 ms: 50 ms goes as 20, 20 and 10 ms of looper time with 60 ms of
                    // real sleep.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, ms - t)));
                    Thread.sleep(20);
                }
                System.out.println("idle " + ms + " ms");
                settle();
            } else {
                // Any other token is a channel call, as method or method=JSON.
                call(action);
            }
        }

        if (dart != null) {
            // Every call Java made to Dart on the channel during the whole run, in the order the
            // DartExecutor returns them.
            for (MethodCall c : dart.getCallsToDart(CHANNEL)) {
                System.out.println("to Dart: " + c.method + " " + render(c.arguments));
            }
        }
        // Searched from the top activity down, so the newest FlutterFragment is reported.
        FlutterFragment fragment = flutterFragment();
        if (fragment != null) System.out.println("flutter fragment: " + fragment.getEvents());
        Activity top = top();
        System.out.println("top activity: " + (top == null ? "none"
                : top.getClass().getName() + (top.isFinishing() ? " (finishing)" : "")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + describe(dialog));
        } else {
            System.out.println("dialog: none");
        }
        if (pngFile != null && top != null) {
            // Made absolute, so the printed path is exact and getParentFile gives a directory to
            // create even for a bare file name.
            File file = new File(pngFile).getAbsoluteFile();
            savePng(top.getWindow().getDecorView(), file);
            System.out.println("png: " + file);
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                String name = file.getPath();
                // out/a.png becomes out/a-dialog.png, and out/a becomes out/a-dialog.png, so the
                // dialog never overwrites the activity's PNG.
                File dialogFile = new File(name.endsWith(".png") ? name.substring(0, name.length() - 4) + "-dialog.png" : name + "-dialog.png");
                // A dialog has a window of its own, so it is not in the activity's picture and is
                // drawn separately.
                savePng(dialog.getWindow().getDecorView(), dialogFile);
                System.out.println("png: " + dialogFile);
            }
        }
        System.out.flush();
    }

    /** Sends one call as Dart would and prints its reply. */
    private void call(String action) {
        // The replacement runs over the whole action before it is split, so $FILES works inside
        // JSON arguments, e.g. load={"path": "$FILES/a.json"}.
        action = action.replace("$FILES", app.getFilesDir().getPath());
        // Split at the first '=' only: "ping" is sent with null arguments, "set={"a": "x=y"}" with
        // a Map holding "x=y".
        int eq = action.indexOf('=');
        String method = eq < 0 ? action : action.substring(0, eq);
        Object arguments;
        try {
            arguments = eq < 0 ? null : parseJson(action.substring(eq + 1));
        } catch (JSONException e) {
            System.out.println(method + " -> bad arguments: " + e.getMessage());
            return;
        }
        DartExecutor dart = dartExecutor();
        if (dart == null) {
            System.out.println(method + " -> no engine");
            return;
        }
        // The reply can come from another thread, and compareAndSet keeps only the first one, so a
        // handler that answers twice is reported by its first answer.
        final AtomicReference<String> outcome = new AtomicReference<>();
        try {
            dart.invoke(CHANNEL, method, arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    outcome.compareAndSet(null, render(result));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    outcome.compareAndSet(null, "error " + errorCode + " " + errorMessage);
                }

                @Override
                public void notImplemented() {
                    outcome.compareAndSet(null, "notImplemented");
                }
            });
            // Each round advances the looper 20 ms and then sleeps 20 ms, so with the default 3000
            // ms the wait ends after roughly 150 rounds if nothing answers.
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (outcome.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // The sleep is skipped once the reply is in, so a fast handler costs one round.
                if (outcome.get() == null) Thread.sleep(20);
            }
        } catch (Throwable t) {
            // Catches what invoke or the looper throws, including InterruptedException from the
            // sleep, and reports it as the call's outcome instead of failing the whole run.
            outcome.compareAndSet(null, "exception " + t);
        }
        System.out.println(method + " -> " + (outcome.get() == null ? "no reply" : outcome.get()));
        // Activities or dialogs started by the handler are opened here before the next action.
        settle();
    }

    /** Runs pending main-thread work, then opens the activities that were started and drops finished ones. */
    private void settle() {
        try {
            // Runs posted work first, since a startActivity or finish is often posted rather than
            // done at once.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // getNextStartedActivity removes each intent from the queue; at most 20 are opened per
            // settle, which stops a chain of activities that each start another.
            for (int n = 0; n < 20 && (intent = shadowOf(app).getNextStartedActivity()) != null; n++) {
                open(intent);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // stack is not empty here, so top() is not null; finished activities are popped until
            // a live one is on top.
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause().stop().destroy();
                System.out.println("  finished: " + done.get().getClass().getName());
                ActivityController<? extends Activity> back = topController();
                if (back != null) {
                    // The task list names the activity coming back before its resume runs, as it
                    // would on a device.
                    onTop(back.get().getClass());
                    // The one beneath was stopped by open, so it returns through restart rather
                    // than start alone.
                    back.restart().resume().postResume();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (RuntimeException e) {
            // A lifecycle exception is printed rather than thrown, so the remaining actions still
            // run.
            System.out.println("  lifecycle failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    /** An activity of this app is built and shown over the top one; any other intent is only printed. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        String className = null;
        // An explicit intent into another package leaves className null and is only printed.
        if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            className = intent.getComponent().getClassName();
        } else if (intent.getComponent() == null) {
            // An implicit intent counts only when it resolves to an activity of this app; an http
            // VIEW resolves to the browser registered in start and is printed.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                className = info.activityInfo.name;
            }
        }
        Class<? extends Activity> cls = null;
        if (className != null) {
            try {
                Class<?> c = Class.forName(className);
                // A class that is not an Activity leaves cls null and falls to the printout below.
                if (Activity.class.isAssignableFrom(c)) cls = (Class<? extends Activity>) c;
            } catch (ClassNotFoundException e) {
                System.out.println("  started missing class: " + className);
            }
        }
        if (cls == null) {
            System.out.println("  started intent: " + describe(intent));
            return;
        }
        // The order follows a device: the old activity pauses, the new one is created and resumed,
        // then the old one stops and, if it finished itself meanwhile, is destroyed.
        ActivityController<? extends Activity> prev = topController();
        try {
            if (prev != null) prev.pause();
            onTop(cls);
            ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
            stack.add(next);
            System.out.println("  started: " + cls.getName());
            if (prev != null) {
                prev.stop();
                // Handles a screen that calls finish right after starting the next one, such as a
                // launcher that hands over to the main screen.
                if (prev.get().isFinishing()) {
                    prev.destroy();
                    stack.remove(prev);
                    System.out.println("  finished: " + prev.get().getClass().getName());
                }
            }
        } catch (RuntimeException e) {
            // Printed rather than thrown, so the run continues; the previous activity then stays
            // paused on the stack.
            System.out.println("  start failed: " + cls.getName() + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    /**
     * As on a device, ActivityManager.getRunningTasks names the app's own activity in front (Robolectric
     * lists no task unless told).
     */
    private void onTop(Class<?> cls) {
        // Each call replaces the whole list with a single task, so only the newest activity set
        // here is reported.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private ActivityController<? extends Activity> topController() {
        // Null on an empty stack; top() passes this on as a null activity.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Activity top() {
        ActivityController<? extends Activity> c = topController();
        return c == null ? null : c.get();
    }

    private static DartExecutor dartExecutor() {
        // Read afresh on each call, since an activity may create the shared engine after the run
        // has started.
        FlutterEngine engine = FlutterEngineHolder.INSTANCE.getEngine();
        return engine == null ? null : engine.getDartExecutor();
    }

    private FlutterFragment flutterFragment() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            // Only FragmentActivity subclasses are searched; a FlutterFragment in any other
            // activity is not found.
            if (a instanceof androidx.fragment.app.FragmentActivity) {
                for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                    if (f instanceof FlutterFragment) return (FlutterFragment) f;
                }
            }
        }
        return null;
    }

    private static void savePng(View view, File file) throws IOException {
        int w = view.getWidth();
        int h = view.getHeight();
        // A view that was never laid out, such as a dialog not yet drawn, is measured and laid out
        // at the display's full size so the bitmap is not empty.
        if (w <= 0 || h <= 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = file.getParentFile();
        // Missing parent directories are created so a path like out/shots/a.png works on a fresh
        // checkout.
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String describe(Dialog dialog) {
        StringBuilder sb = new StringBuilder(dialog.getClass().getName());
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            // Title and message come from the shadow, which holds what the builder set, and are
            // quoted by render.
            if (shadow.getTitle() != null) sb.append(" title=").append(render(shadow.getTitle().toString()));
            if (shadow.getMessage() != null) sb.append(" message=").append(render(shadow.getMessage().toString()));
        }
        if (dialog.getWindow() != null) {
            List<String> texts = new ArrayList<>();
            // Every visible non-empty text in the dialog's window, in layout order, including
            // button labels.
            collectTexts(dialog.getWindow().getDecorView(), texts);
            sb.append(" texts=").append(render(texts));
        }
        return sb.toString();
    }

    private static View findText(View view, String text) {
        // A hidden or gone view and all its children are skipped, so only what a user can see is
        // tapped.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match ignoring case: "ok" matches "OK" but not "OK!"; the first
        // match in depth-first child order wins.
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty texts are left out so the list shows only visible words.
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder("{");
        if (intent.getAction() != null) sb.append("action=").append(intent.getAction()).append(' ');
        if (intent.getData() != null) sb.append("data=").append(intent.getData()).append(' ');
        if (intent.getType() != null) sb.append("type=").append(intent.getType()).append(' ');
        if (intent.getComponent() != null) sb.append("component=").append(intent.getComponent().flattenToShortString()).append(' ');
        if (intent.getPackage() != null) sb.append("package=").append(intent.getPackage()).append(' ');
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                // A nested Intent in the extras is described recursively; other values go through
                // render, so strings appear quoted.
                sb.append(key).append('=').append(v instanceof Intent ? describe((Intent) v) : render(v)).append(' ');
            }
        }
        // Drops the blank after the last field: an intent with only a VIEW action prints
        // {action=android.intent.action.VIEW}, and an empty one prints {}.
        if (sb.charAt(sb.length() - 1) == ' ') sb.setLength(sb.length() - 1);
        return sb.append('}').toString();
    }

    /** A reply as text: strings quoted, maps and lists in JSON form, numbers and booleans as they are. */
    static String render(Object value) {
        if (value == null) return "null";
        // JSONObject.quote adds quotes and escapes, so hi prints as "hi".
        if (value instanceof CharSequence) return JSONObject.quote(value.toString());
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // A separator is added only once the builder holds more than the opening brace, so
                // there is none before the first entry and an empty map prints {}.
                if (sb.length() > 1) sb.append(", ");
                sb.append(render(e.getKey())).append(": ").append(render(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) value) {
                if (sb.length() > 1) sb.append(", ");
                sb.append(render(o));
            }
            return sb.append(']').toString();
        }
        // The primitive arrays listed print their elements; any other array, such as Object[],
        // falls to String.valueOf.
        if (value instanceof byte[]) return Arrays.toString((byte[]) value);
        if (value instanceof int[]) return Arrays.toString((int[]) value);
        if (value instanceof long[]) return Arrays.toString((long[]) value);
        if (value instanceof float[]) return Arrays.toString((float[]) value);
        if (value instanceof double[]) return Arrays.toString((double[]) value);
        return String.valueOf(value);
    }

    /** JSON as Dart's standard codec delivers it: objects as Maps, arrays as Lists, small ints as Integer. */
    static Object parseJson(String text) throws JSONException {
        // Only the first JSON value in the text is read and converted by fromJson.
        return fromJson(new JSONTokener(text).nextValue());
    }

    private static Object fromJson(Object v) throws JSONException {
        // JSON null becomes Java null, so {"a": null} gives a map holding a with a null value.
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            // Keeps the order in which keys() yields the names.
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, fromJson(o.get(k)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(fromJson(a.get(i)));
            return list;
        }
        // A number that arrives as Long but fits an int is turned into Integer, e.g. 42;
        // 3000000000 stays a Long, and decimals keep their type.
        if (v instanceof Long && (Long) v >= Integer.MIN_VALUE && (Long) v <= Integer.MAX_VALUE) {
            return ((Long) v).intValue();
        }
        return v;
    }

    /** Splits at blanks that are outside JSON strings, objects and arrays. */
    static List<String> splitArgs(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Blanks split only when depth is 0 and no string is open, so JSON arguments with blanks
        // stay one token.
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (inString) {
                cur.append(c);
                // The character after a backslash is copied without checking, so an escaped quote
                // does not end the string.
                if (c == '\\' && i + 1 < line.length()) {
                    cur.append(line.charAt(++i));
                } else if (c == '"') {
                    inString = false;
                }
            } else if (Character.isWhitespace(c) && depth == 0) {
                if (cur.length() > 0) {
                    out.add(cur.toString());
                    cur.setLength(0);
                }
            } else {
                // A quote outside JSON also opens a string, so --click "Sign in" gives the two
                // tokens --click and "Sign in" with its quotes kept.
                if (c == '"') inString = true;
                else if (c == '{' || c == '[') depth++;
                else if ((c == '}' || c == ']') && depth > 0) depth--;
                cur.append(c);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}

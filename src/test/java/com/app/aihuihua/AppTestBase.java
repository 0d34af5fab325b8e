/*
 * Shared base that runs every test class against SDK 35 and keeps one local server for the whole
 * JVM run in a static field. launch clears ConfigReader's cached meta-data and sets up the
 * launcher. It then advances the main looper until the launcher starts another activity, and
 * builds MainGameAct2 from that intent. call sends a method on CHANNEL through the shared Flutter
 * engine and advances the looper until the reply arrives or 5 s pass.
 */
package com.app.aihuihua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weltaria.app.base.AppStartAct;
import com.weltaria.common.ConfigReader;
import com.weltaria.game.FlutterEngineHolder;
import com.weltaria.game.MainGameAct2;
import com.weltaria.stub.server.LocalServer;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts the app as Android does (launcher, then the main screen it opens) and plays Dart's side of
 * the channel. One stand-in server serves the whole run: the sync clients keep the address they
 * were first given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTestBase {
    public static final String CHANNEL = "com.weltaria.app.channel";
    /**
     * Static, so it outlives each test class; startServer creates it only while it is still null.
     */
    protected static LocalServer server;

    /**
     * Controller of the last launched main screen, which tests use to pause, stop, destroy or
     * recreate it.
     */
    protected ActivityController<MainGameAct2> main;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) server = LocalServer.start();
    }

    /** Launcher → main screen; returns the main screen. */
    protected MainGameAct2 launch() {
        forgetLocalSettings();
        Robolectric.buildActivity(AppStartAct.class).setup();
        Intent next = null;
        // Up to 100 steps of 100 ms looper time, 10 s in all, waiting for the launcher to start
        // the next screen; if none starts, next stays null.
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // setup runs the activity through create, start and resume, so the main screen is in front
        // when launch returns.
        main = Robolectric.buildActivity(MainGameAct2.class, next).setup();
        return main.get();
    }

    /**
     * ConfigReader keeps the meta-data it first reads for the whole run, and a thread left over
     * from an earlier test may have read it from that test's app: the next read takes this app's.
     */
    protected static void forgetLocalSettings() {
        try {
            // Clears the private static field by reflection so the next ConfigReader read reloads
            // the meta-data; a missing field fails with AssertionError.
            Field cached = ConfigReader.class.getDeclaredField("metaData");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        // idle(0) runs the main-looper tasks that are already due before asking for the next
        // started activity.
        idle(0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static DartExecutor dart() {
        // Takes the engine from FlutterEngineHolder.INSTANCE, so every test talks to the same
        // engine the app uses.
        return FlutterEngineHolder.INSTANCE.getEngine().getDartExecutor();
    }

    /** Sends a call as Dart does and waits up to 5 s for its reply; "no reply" fails the test. */
    protected static Object call(String method, Object arguments) {
        // The reply is wrapped in a one-element array, so a null success result is told apart from
        // no reply yet.
        final AtomicReference<Object[]> reply = new AtomicReference<>();
        dart().invoke(CHANNEL, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(new Object[]{result});
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors and notImplemented are stored as AssertionErrors and thrown only after
                // the wait, outside the callback.
                reply.set(new Object[]{new AssertionError(method + ": error " + code + " " + message)});
            }

            @Override
            public void notImplemented() {
                reply.set(new Object[]{new AssertionError(method + ": notImplemented")});
            }
        });
        // A 5 s wall-clock deadline. Each round advances looper time by 20 ms and then sleeps 10
        // ms, so work on other threads can post its answer back.
        long deadline = System.currentTimeMillis() + 5000;
        while (reply.get() == null && System.currentTimeMillis() < deadline) {
            idle(20);
            if (reply.get() == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (reply.get() == null) throw new AssertionError(method + ": no reply");
        Object value = reply.get()[0];
        if (value instanceof AssertionError) throw (AssertionError) value;
        return value;
    }
}

/*
 * Sends channel calls as Dart would and checks the replies. They cover app and device values,
 * locale, network and meta-data switches, event forwarding to StatisticUtil and BuglyManager, the
 * exit paths, sensitive-word filtering, the encodingSO/decodingSO round trip and fixed replies.
 * Most tests call launch first and end with assertRepliedOnce, which scans the log for a second
 * reply to a single call. The Bluetooth test runs BluetoothConnectedThread directly on a shadow
 * socket. args builds argument maps from key-value pairs, and event reads recorded events counted
 * back from the end.
 */
package com.app.aihuihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tallara.common.statistic.StatisticUtil;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.common.bluetooth.BluetoothConnectedThread;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.utils.ActivityStack;
import com.weltaria.common.utils.DeviceIdHelper;
import com.weltaria.game.GameActHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * C1 app and device, C5 events, C6 exit, C10 text tools: each through the channel as Dart calls it.
 * Also the Bluetooth reader thread, which no call reaches.
 */
public class AppInfoChannelTest extends AppTestBase {

    @Test
    public void c1AppAndDeviceValues() {
        launch();
        assertEquals("1.0.0", call("getVersionName", null));
        // 35 matches the @Config(sdk = 35) of AppTestBase.
        assertEquals(35, call("getBuildVersionSdkInt", null));
        assertEquals("AI Huihua", call("getApplicationName", null));
        assertEquals("default", call("getChannel", null));
        // The expected id comes from DeviceIdHelper rather than a fixed string, and both
        // getDeviceId and getUMKey must return it.
        String deviceId = DeviceIdHelper.getInstance().getDeviceId();
        assertEquals(deviceId, call("getDeviceId", null));
        assertEquals(deviceId, call("getUMKey", null));
        assertEquals("en_US", call("getOsLanguage", null));
        assertEquals("en", call("getIOSLocalLanguage", null));
        assertEquals(0, call("isForeign", null));
        // The launch above counts at least once, so only a lower bound of 1 is checked.
        assertTrue((Integer) call("getUserLauncherCount", null) >= 1);
        assertTrue((Integer) call("getLauncherDays", null) >= 1);
        assertEquals(1, call("isConnectingNet", null));
        assertEquals(true, call("initStatus", null));
        assertEquals(false, call("isExamine", null));
        assertEquals(0, call("isHidComment", null));
        assertEquals(1, call("isShowShare", null));
        assertEquals(0, call("isB", null));
        assertRepliedOnce();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void languageFollowsTheLocale() {
        launch();
        assertEquals("zh", call("getIOSLocalLanguage", null));
        assertEquals("zh_CN", call("getOsLanguage", null));
    }

    @Test
    public void networkStateAndHiddenCommentVersion() throws Exception {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes isConnectingNet answer 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, call("isConnectingNet", null));

        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        meta.putString("APPVER_TYPE", "GP_HIDDEN_COMMENT0");
        // The edited meta-data is written back into the package info so the next read sees
        // APPVER_TYPE as GP_HIDDEN_COMMENT0, which turns isHidComment to 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals(1, call("isHidComment", null));
    }

    @Test
    public void c5EventsReachTheStatisticsAndCrashStandIns() {
        launch();
        StatisticUtil.clearEvents();
        // Both logs are cleared first so that getLastEvent and the reported list hold only this
        // test's calls.
        BuglyManager.clearReportedExceptions();

        assertEquals(1, call("onNewEvent", args("eventId", "click", "param", args("n", 2))));
        // An event without a duration is recorded with value -1 and type -1, and its params map is
        // kept as sent.
        assertEquals("onNewEvent click params={n=2} value=-1 type=-1", StatisticUtil.getLastEvent().toString());
        // gaming also goes out as the old playtime event, _duration taken as seconds.
        assertEquals(1, call("onNewEvent", args("eventId", "gaming", "param", args("game_name", "g1", "_duration", 30L, "activity_name", "a"))));
        assertEquals("onNewEvent gaming params={game_name=g1, _duration=30} value=-1 type=-1", event(-2));
        // The _duration of 30 becomes value 30000, and game_name g1 becomes the params of the
        // playtime event.
        assertEquals("onEventDuration playtime params=g1 value=30000 type=1", event(-1));
        assertEquals(1, call("onNewEvent", args("eventId", "gaming")));
        // Without any params, playtime is still sent: params 1 and value 1000.
        assertEquals("onEventDuration playtime params=1 value=1000 type=1", event(-1));

        // Dart sends a small du_ms as Integer.
        assertEquals(1, call("onOldEventDuration", args("eventId", "play", "gameName", "g1", "du_ms", 1500)));
        // du_ms is already in milliseconds, so 1500 stays 1500 and gameName becomes the params.
        assertEquals("onEventDuration play params=g1 value=1500 type=1", event(-1));
        int recorded = StatisticUtil.getEvents().size();
        // Without du_ms the reply is 0 and no event is added, so the count is unchanged.
        assertEquals(0, call("onOldEventDuration", args("eventId", "play", "gameName", "g1")));
        assertEquals(recorded, StatisticUtil.getEvents().size());

        assertEquals(1, call("reportError", args("errorString", "boom")));
        List<Throwable> reported = BuglyManager.getReportedExceptions();
        assertEquals(1, reported.size());
        // The error string reaches BuglyManager as the message of a single reported throwable.
        assertEquals("boom", reported.get(0).getMessage());
        assertRepliedOnce();
    }

    @Test
    public void c6NeedSzfExitAndExitOtherSdk() {
        launch();
        assertEquals(0, call("needSZFExit", null));
        // exitApp is cleared first so the assertion below shows that exitOtherSDK set it.
        AppBaseApp.exitApp = false;
        assertEquals(1, call("exitOtherSDK", null));
        assertTrue(AppBaseApp.exitApp);
        // Exactly one log line starting with "exit" is expected under that tag, so the exit is
        // passed on once per call.
        assertEquals(1, ShadowLog.getLogsForTag("PayStandIn").stream().filter(l -> l.msg.startsWith("exit")).count());
    }

    @Test
    public void exitGameEndsTheAppOnceAfterTheMainScreenWasRecreated() {
        launch();
        // Kill records from earlier tests are cleared so that wasKilled below reflects this test
        // only.
        ShadowProcess.clearKilledProcesses();
        // The old screen's onDestroy clears the exit flag.
        main.recreate();
        // If the exit flag were still set after recreate, the checks below could not tell that
        // exitGame set it.
        assertFalse(AppBaseApp.exitApp);

        // A name both handlers know is answered by NativeMethodHandler alone.
        assertEquals(false, call("showCanclePrivacy", null));
        assertEquals(true, call("exitGame", null));
        // exitGame answers true, and no second handler may answer the same call.
        assertRepliedOnce();
        assertTrue(main.get().isFinishing());
        // Every activity still on ActivityStack must be finishing, and a kill must be recorded for
        // this process id.
        for (Activity a : ActivityStack.getInstance().getActivities()) assertTrue(a + " open", a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void c10TextToolsAndFixedReplies() throws Exception {
        // The server hands the word list out as online parameters; the finally block resets it so
        // later tests see no list.
        server.setParams(Collections.singletonMap(GameActHelper.SENSITIVE_WORDS_KEY, "foo,bar"));
        try {
            launch();
            // Polls for up to 100 rounds of 100 ms looper time plus a short sleep until the
            // parameters arrive, since launch returns before the sync ends.
            for (int i = 0; i < 100 && !"foo,bar".equals(OnlineParams.getString(GameActHelper.SENSITIVE_WORDS_KEY)); i++) {
                idle(100);
                Thread.sleep(50);
            }
            // Each found word is replaced by the whole replace string: "foo bar baz" with * gives
            // "* * baz". Without replace the words become empty, which leaves two spaces before
            // "baz".
            assertEquals("* * baz", call("filterSensitiveWord", args("str", "foo bar baz", "replace", "*")));
            assertEquals("  baz", call("filterSensitiveWord", args("str", "foo bar baz")));
            // Without str the reply is an empty string rather than an error.
            assertEquals("", call("filterSensitiveWord", args("replace", "*")));
        } finally {
            server.setParams(Collections.emptyMap());
        }

        Bundle meta = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
        // Key and iv are read from the app's own meta-data, so decoding uses the same values the
        // app uses.
        String key = meta.getString("SO_AES_KEY");
        String iv = meta.getString("SO_AES_IV");
        String encoded = (String) call("encodingSO", args("body", "你好 hello"));
        assertFalse(encoded.isEmpty());
        assertEquals("你好 hello", call("decodingSO", args("body", encoded, "AES_KEY", key, "IV", iv)));
        // With key and iv swapped, decoding fails and the reply is "" rather than an error.
        assertEquals("", call("decodingSO", args("body", encoded, "AES_KEY", iv, "IV", key)));
        assertEquals("", call("encodingSO", args("body", "")));
        assertEquals("", call("decodingSO", args("body", "", "AES_KEY", key, "IV", iv)));

        // drawableToUri answers the default alarm ringtone uri, while getAlarmUri builds a
        // drawable resource uri from the given name.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(), call("drawableToUri", null));
        assertEquals("android.resource://com.app.aihuihua/drawable/btn_back", call("getAlarmUri", "btn_back"));
        // Each of these five names answers a fixed 1; the name is passed as the assertion message,
        // so a failure shows which one broke.
        for (String fixed : new String[]{"toSystemSetting", "onHomeAppear", "isShowVideo", "createVideoBtn", "showVideoSys"}) {
            assertEquals(fixed, 1, call(fixed, null));
        }
        // A name no handler takes still completes Dart's future.
        try {
            // call() turns notImplemented into an AssertionError carrying this message, which
            // shows the call was still answered.
            call("noSuchMethod", null);
        } catch (AssertionError e) {
            assertEquals("noSuchMethod: notImplemented", e.getMessage());
        }
        assertRepliedOnce();
    }

    @Test
    public void bluetoothReaderReportsTheRemoteEndClosingAndClosesTheSocket() throws Exception {
        // A shadow socket needs no hardware, and closing its input feeder ends the reader's stream
        // as if the remote side had closed.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        Handler handler = new Handler(Looper.getMainLooper());
        BluetoothConnectedThread reader = new BluetoothConnectedThread(socket, handler);
        reader.start();
        shadowOf(socket).getInputStreamFeeder().close();
        // Waits up to 5 s for the thread to end after its stream closes.
        reader.join(5000);
        // The thread posts message -1 to the handler when the stream ends.
        assertTrue(handler.hasMessages(-1));
        try {
            // connect throws IOException on the closed socket, which shows that the reader closed
            // it.
            socket.connect();
            fail("socket left open");
        } catch (IOException closed) {
            // expected
        }
    }

    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Takes keys from even positions and values from the following odd ones: args("a", 1, "b",
        // 2) gives {a=1, b=2}.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The recorded statistics event at a negative index from the end, as text. */
    private static String event(int fromEnd) {
        List<StatisticUtil.Event> events = StatisticUtil.getEvents();
        // fromEnd -1 is the last event and -2 the one before it.
        return events.get(events.size() + fromEnd).toString();
    }

    /** No handler of the test answered a call a second time (the channel logs and drops it). */
    private static void assertRepliedOnce() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf keeps a throwable with a null message from causing a
            // NullPointerException during the scan.
            assertFalse(item.tag + ": " + item.msg, item.throwable != null
                    && String.valueOf(item.throwable.getMessage()).contains("Reply already submitted"));
        }
    }
}

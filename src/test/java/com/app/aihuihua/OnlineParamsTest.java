/*
 * Checks that the online parameters the app syncs at start from the local test server answer
 * through the Dart channel, and that they still answer after a restart with no server. It also
 * checks the host lookups, the base URL, the log switch and posted requests. The class setup
 * serves a new-endpoint set and an older set before the Application starts, so every sync in this
 * class brings them. restartApp clears the three config singletons by reflection and runs onCreate
 * again. The first test then puts the hosts address back and forgets the parameters, so later
 * tests sync afresh.
 */
package com.app.aihuihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltaria.app.util.LogUtil;
import com.weltaria.common.config.OnlineParams;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** S1, C2 and postRequest (C10): online parameters synced at start, the host values, posted requests. */
public class OnlineParamsTest extends AppTestBase {
    /**
     * Made unique per run from the nanosecond clock, so a value saved by an earlier run cannot
     * pass the checks, and the restart part of the first test proves that this run's value was
     * persisted.
     */
    private static final String VALUE = "v" + System.nanoTime();

    /** Before the Application starts, so every sync of this class's tests brings these values. */
    @BeforeClass
    public static void serveParams() {
        // i4_a is served by both endpoints with different values to show which one wins, i4_c only
        // by the old one, and i4_b as a number that comes back as the string "7".
        server.setParams(Map.of("i4_a", VALUE, "i4_b", 7)).setOpsParams(Map.of("i4_a", "old", "i4_c", "old-only"));
    }

    @AfterClass
    public static void stopServingParams() {
        // Resets both served sets, so tests of other classes are not handed these values.
        server.setParams(null).setOpsParams(null);
    }

    @Test
    public void syncAtStartAnswersTheServerValuesAndTheyOutliveARestartWithoutTheServer() throws Exception {
        try {
            restartApp();
            launch();
            // Polls for up to 10 s until the values of both endpoints have landed, because the two
            // syncs finish in either order; each round sleeps 50 ms and then calls idle(50).
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                    && !(VALUE.equals(param("i4_a")) && "old-only".equals(param("i4_c"))); ) {
                Thread.sleep(50);
                idle(50);
            }
            assertEquals(VALUE, param("i4_a"));        // the new endpoint wins over the old one
            assertEquals("7", param("i4_b"));
            assertEquals("old-only", param("i4_c"));   // only the old endpoint has it
            assertEquals("def", param("i4_missing"));
            // With a key, getBaseUrl answers that online parameter.
            assertEquals(VALUE, call("getBaseUrl", Map.of("key", "i4_a")));
            // getBaseUrl is given no default here, and for a missing key it answers a fixed string
            // rather than an empty one.
            assertEquals("renwuqingdan-y", call("getBaseUrl", Map.of("key", "i4_missing")));
            for (int i = 0; i < 5; i++) {   // lets the other sync of this start land too
                Thread.sleep(100);
                idle(100);
            }

            // A new start with no server at the hosts' address: the saved values answer.
            System.setProperty("hosts.base", "http://127.0.0.1:" + deadPort());
            restartApp();
            // Only an idle here and no polling: the server cannot be reached, so the values read
            // below can only come from what the first start saved.
            idle(100);
            assertEquals(VALUE, param("i4_a"));
            assertEquals("old-only", param("i4_c"));
        } finally {
            // Runs even on failure: it points the hosts back at the test server and drops the
            // singletons, so the next test starts a fresh sync.
            System.setProperty("hosts.base", server.url());
            forgetOnlineParams();
        }
    }

    @Test
    public void hostValuesComeFromTheHostSettings() {
        System.setProperty("hosts.i4game", server.url() + "/game");
        System.setProperty("hosts.i4game.shop", server.url() + "/shop");
        try {
            launch();
            assertEquals(server.url() + "/cdn-hz", call("getOSSHostUrl", null));
            assertEquals(server.url() + "/shop", call("getGameBizDomainStatic", Map.of("gameName", "i4game", "businessName", "shop")));
            assertEquals(server.url() + "/game", call("getGameBizDomainStatic", Map.of("gameName", "i4game", "businessName", "other")));
            assertEquals("", call("getGameBizDomainStatic", Map.of("gameName", "i4none", "businessName", "shop")));
        } finally {
            System.clearProperty("hosts.i4game");
            System.clearProperty("hosts.i4game.shop");
        }
    }

    @Test
    public void baseUrlIsTheOnlineConfigHostAndLogStateIsTheLogSwitch() throws InterruptedException {
        // With no key, getBaseUrl is the hosts address, which the tests point at the local server.
        assertEquals(server.url(), OnlineParams.getInstance().getBaseUrl());
        for (int i = 0; i < 10; i++) {   // lets the sync of this start end
            Thread.sleep(100);
            idle(100);
        }
        Boolean was = LogUtil.debugEnabled;
        LogUtil.debugEnabled = false;
        try {
            // isLogEnabled follows LogUtil.debugEnabled, and the old value is put back in finally
            // so other tests keep their logging.
            assertFalse(OnlineParams.getInstance().isLogEnabled());
        } finally {
            LogUtil.debugEnabled = was;
        }
    }

    @Test
    public void postRequestAnswersTheDecodedBodyOrMinusOne() throws Exception {
        // The server's echo key must match the key passed in args; the answer is the decoded JSON
        // of paramsDic.
        server.setEchoKey("i4-secret");
        try {
            launch();
            Map<String, Object> args = new HashMap<>();
            args.put("url", server.url() + "/i4/echo");
            args.put("key", "i4-secret");
            args.put("paramsDic", new HashMap<>(Map.of("user", "u1")));
            assertEquals("{\"user\":\"u1\"}", call("postRequest", args));
            // Posting to a closed port fails, and postRequest answers the string "-1" rather than
            // an error reply.
            args.put("url", "http://127.0.0.1:" + deadPort() + "/i4/echo");
            assertEquals("-1", call("postRequest", args));
        } finally {
            server.setEchoKey("");
        }
    }

    /**
     * Reads one key through the Dart call with def "def", so a missing key shows as "def".
     */
    private static Object param(String key) {
        return call("getOnlineParams", Map.of("key", key, "def", "def"));
    }

    /**
     * Binding port 0 lets the system pick a free port, and try-with-resources closes the socket on
     * return, so nothing listens on that port afterwards.
     */
    private static int deadPort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A new start of the process as far as the online parameters go: their singletons are dropped, the Application starts again. */
    private static void restartApp() throws Exception {
        forgetOnlineParams();
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void forgetOnlineParams() throws Exception {
        // Each of the three classes keeps its singleton in a static field named instance, and
        // setting it to null means a new one is built on next use.
        for (String name : new String[]{"OnlineParams", "OnlineConfigManager", "OnlineConfigSync"}) {
            Field f = Class.forName("com.weltaria.common.config." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The static initialized flag is cleared as well, so the next start runs its set-up again
        // instead of treating it as done.
        Field f = OnlineParams.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.set(null, false);
    }
}

/*
 * Robolectric tests of the app's start. Launching MainGameAct2 must give a MainGameApp
 * application, a FlutterFragment in the fragment container, a handler bound on CHANNEL, the stored
 * game id and the recorded open events. An invite code held by InviteManager must reach Dart as
 * exactly one confirmInvite call about three seconds after resume. The back key must go to the
 * Flutter fragment, while the exitGame call finishes the activity and raises AppBaseApp.exitApp.
 */
package com.app.aihuihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tallara.common.statistic.StatisticUtil;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.game.MainGameAct2;
import com.weltaria.game.MainGameApp;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J1–J3: the app's start, the invite sent to Dart, back key and exit. */
public class StartTest extends AppTestBase {

    @Test
    public void launchShowsTheFlutterScreenWithTheChannelBound() {
        // StatisticUtil keeps its events in a static list, so clearing them first makes the checks
        // below see only what this launch recorded.
        StatisticUtil.clearEvents();
        MainGameAct2 act = launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainGameApp);
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FlutterFragment);
        assertTrue(dart().hasMethodCallHandler(CHANNEL));
        // isFlutterEngineReady is answered by NativeMethodHandler alone.
        assertEquals(true, call("isFlutterEngineReady", null));
        // By the time launch returns, the game id must already be saved under GameID in the
        // weltaria_common preferences.
        assertEquals("1049", act.getSharedPreferences("weltaria_common", Context.MODE_PRIVATE).getString("GameID", null));
        List<StatisticUtil.Event> events = StatisticUtil.getEvents();
        // Passing events.toString() as the message prints every recorded event when no event
        // matches.
        assertTrue(events.toString(), events.stream().anyMatch(e -> "AiHuiHua".equals(e.eventId) && "AppOpen".equals(e.params)));
        // The ui_open params are matched by their text, so a map or a string that mentions
        // launcher_page both pass.
        assertTrue(events.toString(), events.stream().anyMatch(e -> "ui_open".equals(e.eventId)
                && e.params.toString().contains("launcher_page")));
    }

    @Test
    public void inviteCodeReachesDartThreeSecondsAfterResume() {
        // The code is put on the singleton before launch so it is pending at resume. The finally
        // block clears it because the singleton outlives this test.
        com.app.aihuihua.invite.InviteManager.getInstance().inviteCode = "ABC123";
        try {
            launch();
            // Together with idle(200) below, this brackets the delay: no confirmInvite after 2900
            // ms, and exactly one after 3100 ms.
            idle(2900);
            assertTrue(confirmInvites().isEmpty());
            idle(200);
            List<MethodCall> sent = confirmInvites();
            assertEquals(1, sent.size());
            assertEquals("ABC123", sent.get(0).arguments);
        } finally {
            com.app.aihuihua.invite.InviteManager.getInstance().inviteCode = null;
        }
    }

    @Test
    public void backKeyGoesToFlutterAndExitGameEndsTheApp() {
        MainGameAct2 act = launch();
        FlutterFragment fragment = (FlutterFragment) act.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        act.onBackPressed();
        // The activity must pass one back press to the fragment, and only one.
        assertEquals(1, fragment.countEvents("onBackPressed"));

        // exitGame must answer true, finish the main screen and set the global exit flag.
        assertEquals(true, call("exitGame", null));
        assertTrue(act.isFinishing());
        assertTrue(AppBaseApp.exitApp);
    }

    /**
     * Only confirmInvite calls are kept from what was sent to Dart on CHANNEL, so other traffic
     * during start does not change the counts.
     */
    private static List<MethodCall> confirmInvites() {
        List<MethodCall> calls = dart().getCallsToDart(CHANNEL);
        calls.removeIf(c -> !"confirmInvite".equals(c.method));
        return calls;
    }
}

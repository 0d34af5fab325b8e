/*
 * Robolectric tests of the upgrade prompt, which depends on the strategy JSON served by
 * LocalServer. The app fetches the strategy asynchronously and shows the dialog only on a resume
 * after the answer has arrived. launchAndResumeUntilShown and resumeUntilShown handle this by
 * pausing and resuming the main screen until ShadowDialog reports a showing dialog. await bounds
 * every wait to five seconds. setUp resets static flags and makes the main screen the top task.
 * The @After method clears the server's strategy so that no later test inherits it. The tests
 * cover an optional update, a forced update, no strategy, a strategy for the installed version,
 * and answers that must not replace the saved strategy.
 */
package com.app.aihuihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallara.appconfig.R;
import com.tallara.appconfig.dialogs.BindingConfigDialog;
import com.tallara.appconfig.utils.DoConfigStore;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.game.MainGameAct2;
import com.weltaria.stub.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** S6: the upgrade prompt, from the main screen's lifecycle and the strategy on the stand-in server. */
public class UpgradeTest extends AppTestBase {
    private static final String OPTIONAL = "{\"isUpdate\":true,\"strategyID\":\"s1\",\"isConstraint\":1,\"isResident\":1,"
            + "\"showCountLimit\":0,\"showFrequencyLimit\":0,\"info\":{\"configTitle\":\"New version 2.0\","
            + "\"configInfo\":\"line 1\\nline 2\",\"configCode\":\"2.0.0\"}}";

    @Before
    public void setUp() {
        // These statics outlive earlier tests, so BindingConfigDialog.isShowing and
        // AppBaseApp.exitApp are set to known values before each test.
        BindingConfigDialog.isShowing = false;
        AppBaseApp.exitApp = true;
        // A device lists the app's own task with the main screen in front; Robolectric lists none.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainGameAct2.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // After setTasks on the ActivityManager shadow, getRunningTasks returns this one entry.
        shadowOf(am).setTasks(List.of(task));
    }

    @After
    public void noStrategy() {
        // Another test that sets no strategy starts with none.
        server.setStrategy(null);
    }

    @Test
    public void optionalUpdateShowsTextsAndItsButtonsOpenTheStoreOrClose() {
        Dialog dialog = launchAndResumeUntilShown(OPTIONAL);
        // The visible, non-empty texts appear in tree order: title, "V" plus configCode, each
        // configInfo line, then the left and right buttons.
        assertEquals(List.of("New version 2.0", "V2.0.0", "line 1", "line 2", "Later", "Update"), texts(dialog.getWindow().getDecorView()));
        while (nextStarted() != null) ;
        dialog.findViewById(R.id.bt_right).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Update opens a store page whose URI ends with the app's package id, and it dismisses the
        // dialog.
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=com.app.aihuihua"));
        assertFalse(dialog.isShowing());

        // The same strategy shows again on a later resume, so the left button is tried on a fresh
        // showing.
        dialog = resumeUntilShown();
        dialog.findViewById(R.id.bt_left).performClick();
        assertFalse(dialog.isShowing());
        // Later starts nothing and leaves the main screen running.
        assertNull(nextStarted());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeClosedAndItsButtonExits() throws InterruptedException {
        // With isConstraint set to 0, the update is forced and the left button reads "Exit game"
        // instead of "Later".
        Dialog dialog = launchAndResumeUntilShown(OPTIONAL.replace("s1", "s2").replace("\"isConstraint\":1", "\"isConstraint\":0"));
        assertEquals("Exit game", ((TextView) dialog.findViewById(R.id.bt_left)).getText().toString());
        // A back press, both down and up, must not dismiss a forced update; the isShowing check
        // below proves it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.findViewById(R.id.bt_right).performClick();
        // idle(0) runs whatever the Update click posted before the check that the forced dialog is
        // still up.
        idle(0);
        assertTrue(dialog.isShowing());
        Thread.sleep(450); // the dialog ignores a second click within 400 ms
        dialog.findViewById(R.id.bt_left).performClick();
        // Exit game finishes the main activity.
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void noStrategyShowsNothing() {
        server.setStrategy(null);
        // The count is taken before launch so that await waits for this launch's request and not
        // for one from an earlier start.
        int before = server.requestCount(LocalServer.STRATEGY_PATH);
        launch();
        // Once the request has been made, the dialog must still not appear over several resumes.
        await(() -> server.requestCount(LocalServer.STRATEGY_PATH) > before);
        assertNoDialogAfterResumes();
    }

    @Test
    public void strategyOfTheInstalledVersionShowsNothingAndALaterUpdateStillShows() {
        // configCode 1.0.0 stands for the installed version here, so this strategy must show
        // nothing.
        server.setStrategy(OPTIONAL.replace("s1", "s3").replace("2.0.0", "1.0.0"));
        launch();
        // The await waits until the fetched strategy has been saved before resumes are tried.
        await(() -> DoConfigStore.loadConfigBean(main.get()) != null);
        assertNoDialogAfterResumes();
        // Next start: the saved strategy (this version) is checked first, then the server's new one shows.
        main.pause().stop().destroy();
        assertNotNull(launchAndResumeUntilShown(OPTIONAL));
    }

    @Test
    public void anErrorCodeOrABadAnswerKeepsTheStoredStrategy() {
        server.setStrategy(OPTIONAL.replace("s1", "s4"));
        launch();
        await(() -> DoConfigStore.loadConfigBean(main.get()) != null);
        // Two bad answers are tried, each after a fresh start: a non-zero code, and code 0 with
        // data that is not an object.
        for (String answer : new String[]{"{\"code\":1,\"data\":{}}", "{\"code\":0,\"data\":\"?\"}"}) {
            int before = server.requestCount(LocalServer.STRATEGY_PATH);
            server.setStrategy(answer);
            main.pause().stop().destroy();
            launch();
            await(() -> server.requestCount(LocalServer.STRATEGY_PATH) > before);
            // Five rounds of 100 ms real sleep plus 100 ms idling give the answer's background
            // handling time to finish before the saved strategy is read.
            for (int i = 0; i < 5; i++) {
                sleep(100);
                idle(100);
            }
            // The answer is passed as the message, so a failure names the answer that wiped the
            // saved strategy.
            assertNotNull(answer, DoConfigStore.loadConfigBean(main.get()));
        }
    }

    private Dialog launchAndResumeUntilShown(String strategy) {
        server.setStrategy(strategy);
        launch();
        return resumeUntilShown();
    }

    /** The answer comes asynchronously: the dialog shows on a resume after it arrived. */
    private Dialog resumeUntilShown() {
        // Each poll pauses and resumes, because the dialog is only shown on a resume. await gives
        // up after five seconds without failing, so the assertNotNull below is what turns a
        // timeout into a failure.
        await(() -> {
            main.pause().resume();
            idle(50);
            return shown() != null;
        });
        assertNotNull("no upgrade dialog", shown());
        return shown();
    }

    private void assertNoDialogAfterResumes() {
        for (int i = 0; i < 5; i++) {
            idle(100);
            main.pause().resume();
            sleep(100);
            idle(100);
        }
        assertNull(shown());
    }

    /**
     * The latest dialog may be an earlier one that was already dismissed, so it counts only while
     * it is showing.
     */
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static void await(BooleanSupplier condition) {
        // The loop alternates idling the looper with real sleeps, because the answer arrives from
        // another thread. It returns silently at the deadline and leaves the failing to the
        // caller's asserts.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle(20);
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption becomes an AssertionError, so the helpers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * The walk is recursive and depth-first. A view that is not VISIBLE adds nothing, and neither
     * do its children. For example, a GONE button's label and a hidden group's texts are both left
     * out.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}

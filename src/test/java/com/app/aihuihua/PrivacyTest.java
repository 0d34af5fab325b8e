/*
 * Checks the privacy calls of the Flutter channel and the screens they open: the settings jump,
 * opening links, the privacy and terms pages, the revoke screen, the GDPR dialog and the web
 * screen. Started intents are read with nextStarted and turned into activities with Robolectric.
 * Two WebView shadows make a page count as loaded or make WebView creation throw. sync serves
 * online parameters and polls until OnlineParams reads them, and the view helpers walk the decor
 * view tree to find the WebView or a TextView by its text.
 */
package com.app.aihuihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AndroidRuntimeException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.common.privacy.base.PrivacyActivity;
import com.common.webview.js.JsBridge;
import com.tallara.common.statistic.StatisticUtil;
import com.weltaria.app.privacy.RecallPrivacyActivity;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.privacy.GDPRHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** C3, S2, S3, S7, S8: the privacy calls, the privacy / terms page, revoke screen, GDPR dialog, web screen. */
public class PrivacyTest extends AppTestBase {
    /**
     * Served as online parameters only; nothing loads them, and the test checks just the view
     * intents that carry them.
     */
    private static final String PRIVACY_URL = "https://example.com/privacy";
    private static final String TERMS_URL = "https://example.com/terms";

    @Test
    public void privacyCallsAreAnswered() {
        launch();
        assertEquals(1, call("isShowPrivacy", null));
        assertEquals(0, call("getShowGDPRPrivacyEnable", null)); // the device's country is outside the EEA
        assertEquals(false, call("showCanclePrivacy", null));

        // The target of the settings jump depends on the manufacturer set here, which gives the
        // component checked below.
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(1, call("jumpPrivacySetting", null));
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", nextStarted().getComponent().getClassName());

        // No app for web pages: a toast instead of an intent.
        Map<String, Object> args = Collections.singletonMap("url", "https://example.com/x");
        // The answer is 1 whether or not anything opens the link; the toast is the only sign of
        // the failure.
        assertEquals(1, call("openUrl", args));
        assertNull(nextStarted());
        assertEquals("当前设备无法打开链接地址", ShadowToast.getTextOfLatestToast());
        // Once a browser takes https view intents, the same call starts a view intent for the
        // link.
        browser();
        assertEquals(1, call("openUrl", args));
        assertView("https://example.com/x", nextStarted());
    }

    @Test
    public void privacyAndTermsShowTheAssetPagesOrOpenTheOnlineOnes() {
        launch();
        assertEquals(1, call("jumpPrivacy", null));
        // With no online URLs the pages come from the app's assets, opened in PrivacyActivity
        // under the given title.
        assertPage("Privacy Policy", "file:///android_asset/privacy.html", nextStarted());
        assertEquals(1, call("jumpTermsService", null));
        assertPage("Terms of Service", "file:///android_asset/agreement.html", nextStarted());

        browser();
        try {
            // ShowPolicy "0" turns isShowPrivacy to 0, and the two URLs make both jumps start view
            // intents instead of the asset screen.
            sync(Map.of("PrivacyPolicyUrl", PRIVACY_URL, "TermsServiceUrl", TERMS_URL, "ShowPolicy", "0"));
            assertEquals(0, call("isShowPrivacy", null));
            call("jumpPrivacy", null);
            assertView(PRIVACY_URL, nextStarted());
            call("jumpTermsService", null);
            assertView(TERMS_URL, nextStarted());
        } finally {
            // An empty answer would leave the old client's cache as it is: the keys are served empty.
            sync(Map.of("PrivacyPolicyUrl", "", "TermsServiceUrl", "", "ShowPolicy", ""));
            // After the keys are blanked, the server stops serving any parameters.
            server.setParams(null);
        }
    }

    @Test
    public void revokeScreenNamesTheAppAndRevokes() {
        launch();
        assertEquals(1, call("jumpRecallPrivacy", null));
        Intent intent = nextStarted();
        assertEquals(RecallPrivacyActivity.class.getName(), intent.getComponent().getClassName());
        RecallPrivacyActivity act = Robolectric.buildActivity(RecallPrivacyActivity.class, intent).setup().get();
        // split with limit -1 keeps a trailing empty part, so a body holding the name three times
        // splits into 4 parts and the count is 4 - 1 = 3.
        assertTrue(text(act, com.weltaria.app.base.R.id.recall_sub_title_tv).endsWith("of AI Huihua"));
        assertEquals(3, text(act, com.weltaria.app.base.R.id.recall_content_tv).split("AI Huihua", -1).length - 1);

        // Events are cleared first, so getLastEvent below can only be the revoke click.
        StatisticUtil.clearEvents();
        act.findViewById(com.weltaria.app.base.R.id.recall_tv).performClick();
        idle(600); // the data is cleared ("pm clear") 500 ms after the event
        assertEquals(Map.of("ui_name", "revokePrivacy_page", "click", "revoke"), StatisticUtil.getLastEvent().params);
        act.findViewById(com.weltaria.app.base.R.id.back_iv).performClick();
        // The back icon finishes the screen.
        assertTrue(act.isFinishing());
    }

    @Test
    public void gdprDialogShowsThePartnerGridAndKeepsTheChoice() {
        launch();
        assertEquals(1, call("showGDPRPrivacy", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(com.lorlatra.gdpr.R.id.gdpr_partner_grid);
        // The grid holds eight partners, and the text of the first item is checked through the
        // adapter's view.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("Google AdMob", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(com.lorlatra.gdpr.R.id.grid_item)).getText().toString());

        // Agreeing closes the dialog and stores the GDPR state code 1.
        dialog.findViewById(com.lorlatra.gdpr.R.id.gdpr_agree_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, GDPRHelper.getGdprStateCode(RuntimeEnvironment.getApplication()));
    }

    /** The page counts as loaded (progress 100), as it soon is on a device. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void webScreenGoesBackShowsTheErrorPageAndServesFeedBackAct() {
        launch();
        call("jumpPrivacy", null);
        Activity act = Robolectric.buildActivity(PrivacyActivity.class, nextStarted()).setup().get();
        WebView web = webView(act);
        ShadowWebView shadow = shadowOf(web);

        // Back steps through the history, then closes.
        shadow.pushEntryToHistory("file:///android_asset/privacy.html");
        shadow.pushEntryToHistory("file:///android_asset/agreement.html");
        // With two history entries, back runs goBack once instead of finishing.
        back(act);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(act.isFinishing());

        // A failed page: the error page; its button reloads, and a finished reload removes it.
        shadow.getWebViewClient().onReceivedSslError(web, new SslErrorHandler(), null);
        // The error page hides the WebView's parent container, not the WebView itself.
        assertEquals(View.GONE, ((View) web.getParent()).getVisibility());
        TextView reload = find(act.getWindow().getDecorView(), "Try again");
        reload.performClick();
        assertEquals(1, shadow.getReloadInvocations());
        // A finished load after the reload shows the container again and takes the retry button
        // out of the tree.
        shadow.getWebViewClient().onPageFinished(web, "file:///android_asset/privacy.html");
        assertEquals(View.VISIBLE, ((View) web.getParent()).getVisibility());
        assertNull(find(act.getWindow().getDecorView(), "Try again"));

        // The bridge registered as FeedBackAct answers the app name, logs events, and closes the
        // screen through finish2.
        JsBridge js = (JsBridge) shadow.getJavascriptInterface("FeedBackAct");
        assertEquals("AI Huihua", js.getAppName());
        js.reportEvent("page_event", "");
        // An empty parameter string is logged as an empty JSON object.
        assertEquals("{}", StatisticUtil.getLastEvent().params);
        js.finish2();
        // idle(0) lets work queued by finish2 run before isFinishing is checked.
        idle(0);
        assertTrue(act.isFinishing());

        // Back with an empty history closes the screen.
        Activity second = Robolectric.buildActivity(PrivacyActivity.class, act.getIntent()).setup().get();
        back(second);
        assertTrue(second.isFinishing());
    }

    /** No web view package on the device: a WebView cannot be created. */
    @Implements(WebView.class)
    public static class NoWebView extends ShadowWebView {
        @Implementation
        protected void __constructor__(Context context) {
            throw new AndroidRuntimeException("no WebView package");
        }
    }

    @Test
    @Config(shadows = NoWebView.class)
    public void webScreenWithoutAWebViewShowsTheErrorPageAgainOnRetry() {
        launch();
        call("jumpPrivacy", null);
        Activity act = Robolectric.buildActivity(PrivacyActivity.class, nextStarted()).setup().get();
        TextView reload = find(act.getWindow().getDecorView(), "Try again");
        // The error page is laid out with a height, so it is shown and not just in the tree.
        assertTrue(((View) reload.getParent()).getHeight() > 0);
        // Retry tries to build a WebView again, fails again, and shows the error page anew; the
        // button is looked up again because it may be a new view.
        reload.performClick();
        idle(100);
        reload = find(act.getWindow().getDecorView(), "Try again");
        assertTrue(reload != null && ((View) reload.getParent()).getHeight() > 0);
    }

    @Test
    public void webScreenLetsGoOfAWebViewWhoseRendererIsGone() {
        launch();
        call("jumpPrivacy", null);
        Activity act = Robolectric.buildActivity(PrivacyActivity.class, nextStarted()).setup().get();
        WebView web = webView(act);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Killed by the system, not crashed: the dead view is detached and destroyed all the same.
        assertTrue(client.onRenderProcessGone(web, gone(false)));
        // The dead view is taken out of its parent and destroyed.
        assertNull(web.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
        // A report for a view that is no longer attached.
        assertTrue(client.onRenderProcessGone(web, gone(true)));
    }

    /**
     * A detail whose didCrash answers the given flag and whose priority at exit is 0.
     */
    private static RenderProcessGoneDetail gone(boolean crash) {
        return new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return crash;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        };
    }

    /**
     * Checks that the intent targets PrivacyActivity, that the screen loaded the asset page, and
     * that the title text is somewhere in its view tree.
     */
    private static void assertPage(String title, String page, Intent intent) {
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        Activity act = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals(page, shadowOf(webView(act)).getLastLoadedUrl());
        assertTrue(find(act.getWindow().getDecorView(), title) != null);
    }

    /**
     * A plain ACTION_VIEW intent whose data is the URL.
     */
    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** A browser on the device, so that web pages resolve. */
    private static void browser() {
        // Adds the activity together with an https ACTION_VIEW filter in the DEFAULT category,
        // which implicit activity intents need in order to resolve.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception, so it is turned into a test
            // failure here.
            throw new AssertionError(e);
        }
    }

    /** Serves the online parameters and waits until the app has synced them (keys not served read ""). */
    private static void sync(Map<String, String> params) {
        server.setParams(params);
        OnlineParams.getInstance().refresh();
        for (String key : List.of("PrivacyPolicyUrl", "TermsServiceUrl", "ShowPolicy")) {
            // Up to 500 rounds of 10 ms idle plus 20 ms sleep, about 15 s per key; a null reads as
            // "", so blanked keys count as synced when they read empty, and no assert follows, so
            // a missed sync shows in the test's own checks.
            for (int i = 0; i < 500 && !params.getOrDefault(key, "").equals(Objects.toString(OnlineParams.getString(key), "")); i++) {
                idle(10);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static void back(Activity act) {
        // Both halves of a key press are sent, as a real back press delivers them.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * The first WebView in a depth-first walk, or null if there is none.
     */
    private static WebView webView(Activity act) {
        List<View> all = new ArrayList<>();
        collect(act.getWindow().getDecorView(), all);
        for (View v : all) if (v instanceof WebView) return (WebView) v;
        return null;
    }

    private static TextView find(View root, String text) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        // contentEquals compares the characters, whatever CharSequence type the view holds.
        for (View v : all) if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        return null;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        // A WebView's own children are not walked, so its inner views are never matched.
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

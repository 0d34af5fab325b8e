/*
 * Checks the share calls of the Flutter channel, the eligible-age dialog and its online settings,
 * the feedback web page, and the store, review and metadata-gated calls. Share calls start chooser
 * intents, and shared checks the inner send intent for its action, MIME type and target package;
 * image and video paths become content URIs under the app's file provider. Apps and intent filters
 * are added to Robolectric's package manager to decide which targets exist. awaitParam refreshes
 * OnlineParams and polls until a served value is read, and cleanup serves blank values before
 * serving none.
 */
package com.app.aihuihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.common.webview.BaseWebViewActivity;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.underage.UnderageManager;
import com.weltaria.game.MainGameAct2;
import com.weltaria.stub.server.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/** C4 share, S4 eligible-age dialog, S5 feedback page, store / review / Oppo calls of C10. */
public class ShareFeedbackAgeTest extends AppTestBase {
    /**
     * Content URI prefix for a file in the app's files folder, as the file provider maps it.
     */
    private static final String PROVIDER = "content://com.app.aihuihua.ComFileProvider/files/";

    @Test
    public void shareCallsStartTheirIntents() throws Exception {
        // FileProvider keeps the folders of the first test's app, whose data folder was another.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MainGameAct2 act = launch();
        String image = new File(act.getFilesDir(), "a.png").getPath();
        // An empty file is enough, because only its path is shared.
        new File(image).createNewFile();
        Map<String, Object> args = Collections.singletonMap("imagePath", image);

        assertEquals(1, call("shareImageSystem", args));
        // The system share has no target package, and its stream is the content URI of the file.
        assertEquals(PROVIDER + "a.png", shared(nextStarted(), "image/*", null).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(1, call("shareImageFacebook", args));
        // These shares name a fixed package and start without it being installed.
        shared(nextStarted(), "image/*", "com.facebook.katana");
        assertEquals(1, call("shareImageInstagram", args));
        shared(nextStarted(), "image/*", "com.instagram.android");
        // WhatsApp and Messenger answer 0 and start nothing until they are installed.
        assertEquals(0, call("shareImageWhatsApp", args));
        assertEquals(0, call("shareImageMessenger", args));
        assertNull(nextStarted());
        install("com.whatsapp");
        install("com.facebook.orca");
        assertEquals(1, call("shareImageWhatsApp", args));
        shared(nextStarted(), "image/*", "com.whatsapp");
        assertEquals(1, call("shareImageMessenger", args));
        shared(nextStarted(), "image/*", "com.facebook.orca");

        // The video share opens the chooser only when some app takes a video; a missing file in the
        // shared folders still gives a content URI.
        Map<String, Object> video = Collections.singletonMap("videoPath", image.replace(".png", ".mp4"));
        assertEquals(1, call("shareVideoSystem", video));
        assertNull(nextStarted());
        ComponentName player = new ComponentName("com.example.share", "com.example.share.Send");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "video/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(player, filter);
        assertEquals(1, call("shareVideoSystem", video));
        assertEquals(PROVIDER + "a.mp4", shared(nextStarted(), "video/*", null).getParcelableExtra(Intent.EXTRA_STREAM).toString());

        assertEquals(true, call("shareText", Collections.singletonMap("text", "hello")));
        assertEquals("hello", shared(nextStarted(), "text/plain", null).getStringExtra(Intent.EXTRA_TEXT));
        // Here showShareApp shares the given text unchanged, unlike the case with AppLocation 1
        // below.
        assertEquals(1, call("showShareApp", Collections.singletonMap("content", "Try it")));
        assertEquals("Try it", shared(nextStarted(), "text/plain", null).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aMissingFileOutsideTheSharedFoldersIsOnlyAMistake() {
        launch();
        ShadowToast.reset();
        // The path is outside every provider root: the image share catches the failure, shows a
        // toast and still answers 1.
        assertEquals(1, call("shareImageSystem", Collections.singletonMap("imagePath", "/nowhere/a.png")));
        assertNull(nextStarted());
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        // The video share has no catch: the handler's exception comes back to Dart as an error reply.
        try {
            call("shareVideoSystem", Collections.singletonMap("videoPath", "/nowhere/a.mp4"));
            fail("no error reply");
        } catch (AssertionError e) {
            // The text of the error reply carries the provider's exception message.
            assertTrue(e.getMessage(), e.getMessage().contains("error error Failed to find configured root"));
        }
        assertNull(nextStarted());
        // Null arguments also answer 1 and start nothing.
        assertEquals(1, call("shareImageSystem", null));
        assertNull(nextStarted());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void eligibleAgeDialogShowsTheAssetTextWithTheLevel() {
        MainGameAct2 act = launch();
        // Under the zh-CN qualifiers the icon is shown with the default level 8.
        assertEquals(8, call("isShowJumpSlts", null));
        // The age line is left out while the under-age icon is shown.
        assertTrue(((String) call("sltsText", null)).endsWith("享受健康生活。"));
        assertEquals(1, call("jumpSlts", null));
        // The dialog text comes from an asset with the level written into its first line.
        assertTrue(ageText(), ageText().startsWith("1. This app is suitable for users aged 8 and over.\n"));
        // The content may be null: the dialog shows without text.
        ShadowDialog.getLatestDialog().dismiss();
        UnderageManager.show(act, "Notice", null, null);
        assertEquals("", ageText());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void onlineLevelAndTipsRuleTheAgeDialog() {
        try {
            // The tips hold a backslash followed by n, and the dialog shows it as a real newline.
            server.setParams(Map.of("underage_limit_level", "12", "underage_limit_tips", "Online\\ntips"));
            launch();
            // Waits until the level is read before making the calls that depend on it.
            awaitParam("underage_limit_level", "12");
            assertEquals(12, call("isShowJumpSlts", null));
            assertEquals(1, call("jumpSlts", null));
            assertEquals("Online\ntips", ageText());
            ShadowDialog.getLatestDialog().dismiss();

            // Outside China the icon is hidden: no level, but the notice text carries the age.
            RuntimeEnvironment.setQualifiers("en-rUS");
            // Qualifiers can change while the test runs, and the calls read the current locale.
            assertEquals(0, call("isShowJumpSlts", null));
            assertTrue(((String) call("sltsText", null)).endsWith("\nSuitable for ages 12 and over."));
            RuntimeEnvironment.setQualifiers("zh-rCN");

            // Level 0 without online tips: the asset gives no text, so no dialog.
            server.setParams(Map.of("underage_limit_level", "0"));
            awaitParam("underage_limit_level", "0");
            // Both sync clients must have dropped the tips, or the older one still answers them.
            awaitParam("underage_limit_tips", "");
            // Level 0 hides the icon, yet jumpSlts still answers 1 while no dialog shows.
            assertEquals(0, call("isShowJumpSlts", null));
            assertEquals(1, call("jumpSlts", null));
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // An empty set would leave the cached values in place: blank them, then serve none.
            server.setParams(Map.of("underage_limit_level", "", "underage_limit_tips", ""));
            awaitParam("underage_limit_level", "");
            server.setParams(Collections.emptyMap());
        }
    }

    @Test
    public void feedbackOpensTheWebPageOfTheFeedbackHost() {
        launch();
        assertEquals(1, call("showFeedback", null));
        Intent page = nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The URL is the server's feedback path followed by a query whose parameters include the
        // package id and the language en.
        assertTrue(url, url.startsWith(server.url() + LocalServer.FEEDBACK_PATH + "?"));
        assertTrue(url, url.contains("pkgid=com.app.aihuihua") && url.contains("lang=en"));
        assertEquals("Feedback", page.getStringExtra("title"));
        BaseWebViewActivity screen = Robolectric.buildActivity(BaseWebViewActivity.class, page).setup().get();
        // The screen loads exactly the url extra into its WebView.
        assertEquals(url, shadowOf(find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void storeReviewAndOppoCalls() {
        MainGameAct2 act = launch();
        assertEquals(1, call("toComment", null));
        // With no store app installed, the review call opens the store's web page for the package.
        assertEquals("https://play.google.com/store/apps/details?id=com.app.aihuihua", nextStarted().getDataString());
        // A store app that takes market:// links gets the page instead of the web.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertEquals(1, call("showSysComment", null));
        // The same details id as the web link, but with the market scheme.
        assertEquals(Uri.parse("market://details?id=com.app.aihuihua"), nextStarted().getData());

        assertEquals(0, call("isHidComment", null));
        assertEquals(0, call("canShowOppoGameCenterStatic", null));
        ShadowPackageManager pm = shadowOf(act.getPackageManager());
        // The metadata is changed inside the installed package info, which the later calls read,
        // and it turns both answers from 0 to 1.
        pm.getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData.putString("APPVER_TYPE", "X_HIDDEN_COMMENT0");
        pm.getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData.putBoolean("canShowOppoGameCenter", true);
        assertEquals(1, call("isHidComment", null));
        assertEquals(1, call("canShowOppoGameCenterStatic", null));

        // Answers 1; what it opens is not checked.
        assertEquals(1, call("openOppoGameCenterStatic", null));
    }

    @Test
    public void foreignAppSharesTheStoreLinkAndReviewsInApp() throws Exception {
        MainGameAct2 act = launch();
        try {
            // forgetLocalSettings runs after the change and again in finally, so no cached setting
            // outlives this test.
            shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData.putInt("AppLocation", 1);
            forgetLocalSettings();
            assertEquals(1, call("showShareApp", Collections.singletonMap("content", "Try it")));
            // The shared text gains a newline and the store link of the package.
            assertEquals("Try it\nhttps://play.google.com/store/apps/details?id=com.app.aihuihua",
                    shared(nextStarted(), "text/plain", null).getStringExtra(Intent.EXTRA_TEXT));
            // The in-app review module is not in this build: nothing opens.
            assertEquals(1, call("toComment", null));
            assertNull(nextStarted());
        } finally {
            forgetLocalSettings();
        }
    }

    /** The chooser's inner send intent, checked for its type and target package. */
    private static Intent shared(Intent started, String type, String pkg) {
        // Shares are wrapped in ACTION_CHOOSER with the send intent in EXTRA_INTENT; a null pkg
        // means the send intent has no explicit component.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(pkg, send.getComponent() == null ? null : send.getComponent().getPackageName());
        return send;
    }

    private static void install(String pkg) {
        // A bare PackageInfo holding only the name is enough to count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The content text of the showing eligible-age dialog. */
    private static String ageText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return ((TextView) d.findViewById(com.weltaria.common.R.id.eligible_content_tv)).getText().toString();
    }

    /** Has the app sync its online parameters from the server until key reads want. */
    private static void awaitParam(String key, String want) {
        OnlineParams.getInstance().refresh();
        // Up to 300 rounds of 20 ms idle plus 20 ms sleep, about 12 s; null reads as "", so a
        // blanked key matches "", and the assert after the loop fails the test if the value never
        // arrives.
        for (int i = 0; i < 300 && !want.equals(Objects.toString(OnlineParams.getString(key), "")); i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(want, Objects.toString(OnlineParams.getString(key), ""));
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // A depth-first search in which the root itself counts and the first match wins.
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }
}

/*
 * Sends the ad methods through the channel and checks both the reply codes and the video_ events
 * recorded in StatisticUtil. Every test starts from the same state set by resetAds. The traced
 * replies are: showVideoAd answers 1 when the video is watched, 0 when it fails and 2 when nothing
 * was shown. isVideoReadyState answers 2 for ready and 0 for not ready. videoEvents reads the
 * events and then clears them, so each check sees only what happened since the previous read.
 */
package com.app.aihuihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.manager.VideoAdManager;

import com.tallara.common.statistic.StatisticUtil;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.AdsManagerTemplateBase;

import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** C7: video, interstitial and banner ads through the channel, VideoAdManager and the ad stand-in. */
public class AdsTest extends AppTestBase {

    @Before
    public void resetAds() {
        AdsManagerTemplate.setVideoReady(false);
        AdsManagerTemplate.setVideoFails(false);
        AdsManagerTemplateBase.setRestoreAds();
        AdsManagerTemplateBase.hideBannerStatic();
        VideoAdManager.skipAds = false;
        launch();
        // Cleared after launch so that events from start-up never reach the first videoEvents
        // call.
        StatisticUtil.clearEvents();
    }

    @After
    public void clearSkip() {
        // skipAds is static and would carry over to later tests, so it is reset after each test as
        // well as before it.
        VideoAdManager.skipAds = false;
    }

    @Test
    public void showVideoAdAnswersByOutcome() {
        Object video = Collections.singletonMap("videoName", "home");
        assertEquals(0, call("isVideoReadyState", null));
        assertEquals(2, call("showVideoAd", video));
        // Not ready: only the click and video_noAds are recorded, and the reply is 2.
        assertEquals(List.of("video_click", "video_noAds"), videoEvents());

        AdsManagerTemplate.setVideoReady(true);
        assertEquals(2, call("isVideoReadyState", null));
        assertEquals(1, call("showVideoAd", video));
        assertEquals(List.of("video_click", "video_play", "video_success"), videoEvents());
        // A shown video is used up, so readiness falls back to 0; that is why the next case calls
        // setVideoReady again.
        assertEquals(0, call("isVideoReadyState", null));

        AdsManagerTemplate.setVideoReady(true);
        AdsManagerTemplate.setVideoFails(true);
        // Ready but failing: play is still recorded, then video_fail, and the reply is 0.
        assertEquals(0, call("showVideoAd", video));
        assertEquals(List.of("video_click", "video_play", "video_fail"), videoEvents());
    }

    @Test
    public void bannerShowsAndHides() {
        assertEquals(1, call("showBanner", null));
        assertTrue(AdsManagerTemplateBase.isBannerShowing());
        // showBanner with no arguments puts the banner at position 1.
        assertEquals(1, AdsManagerTemplateBase.getBannerPosition());
        assertEquals(1, call("hiddenBanner", null));
        assertFalse(AdsManagerTemplateBase.isBannerShowing());
    }

    @Test
    public void removedAdsAllowNoVideoUntilRestored() {
        AdsManagerTemplate.setVideoReady(true);
        assertEquals(true, call("isAllowShowAd", null));
        assertEquals(true, call("setRemoveAds", null));
        assertEquals(false, call("isAllowShowAd", null));
        // Not allowed: no video is shown, the ready one stays.
        assertEquals(2, call("showVideoAd", Collections.singletonMap("videoName", "home")));
        assertEquals(List.of("video_click", "video_noAds"), videoEvents());
        // Restoring brings isAllowShowAd back, and the video that stayed ready plays with reply 1.
        assertEquals(true, call("setRestoreAds", null));
        assertEquals(true, call("isAllowShowAd", null));
        assertEquals(1, call("showVideoAd", Collections.singletonMap("videoName", "home")));
    }

    @Test
    public void closedMainScreenDisablesTheManager() {
        AdsManagerTemplate.setVideoReady(true);
        // Destroying the main screen disables the manager: the calls that still answer report
        // nothing available, and the banner stays hidden.
        main.pause().stop().destroy();
        assertEquals(0, call("isVideoReadyState", null));
        assertEquals(0, call("showInterstitialWithTagName", null));
        call("showBanner", null);
        assertFalse(AdsManagerTemplateBase.isBannerShowing());
        // showVideoAd is never answered while the manager is disabled.
        AtomicReference<Object> reply = new AtomicReference<>();
        // Invoked directly instead of through call(), because call() fails the test when no reply
        // comes within 5 s, and here no reply is the expected outcome.
        dart().invoke(CHANNEL, "showVideoAd", Collections.singletonMap("videoName", "home"), new MethodChannel.Result() {
            public void success(Object result) { reply.set(result); }
            public void error(String code, String message, Object details) { reply.set(code); }
            public void notImplemented() { reply.set("notImplemented"); }
        });
        // Gives any late reply one second of main-looper time before checking that none arrived.
        idle(1000);
        assertNull(reply.get());
        assertTrue(videoEvents().isEmpty());
    }

    @Test
    public void skipAdsAnswersWatchedWithoutAVideo() {
        VideoAdManager.skipAds = true;
        // With skipAds, readiness reports 2 and showVideoAd answers 1 after only the click event,
        // with no play or success event.
        assertEquals(2, call("isVideoReadyState", null));
        assertEquals(1, call("showVideoAd", Collections.singletonMap("videoName", "home")));
        assertEquals(List.of("video_click"), videoEvents());
    }

    private static List<String> videoEvents() {
        List<String> ids = StatisticUtil.getEvents().stream().map(e -> e.eventId)
                .filter(id -> id.startsWith("video_")).collect(Collectors.toList());
        // Clearing after the read means consecutive calls in one test each return only the new
        // events.
        StatisticUtil.clearEvents();
        return ids;
    }
}

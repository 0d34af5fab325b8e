// Stand-in for the ad SDK's video-button listener: receives the rewarded-video button state
// (0 video not allowed, 1 allowed but not ready, 2 ready to play).
package com.weltaria.ad;

public interface IVideoButtonStatusCallback {
    void onVideoButtonStatus(int status);
}

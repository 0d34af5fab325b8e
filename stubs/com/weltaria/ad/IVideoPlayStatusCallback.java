// Stand-in for the ad SDK's video-play listener: receives the play outcome that arrives under
// "afterVideo" (0 the video was watched to the end, 1 it failed or was closed early).
package com.weltaria.ad;

public interface IVideoPlayStatusCallback {
    void onVideoPlayStatus(int status);
}

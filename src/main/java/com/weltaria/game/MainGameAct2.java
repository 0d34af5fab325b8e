/*
 * Hosts a Flutter UI inside a native activity and wires app-wide services to it. onCreate
 * registers the activity with the app-wide holders, sets up a full-screen window, enables the
 * video ad manager and then calls initView. initView makes sure the shared engine in
 * FlutterEngineHolder exists before attaching a FlutterFragment that runs on it. Most later
 * lifecycle callbacks are handed to that fragment, and each resume schedules a delayed push of any
 * pending invite code over the holder's method channel.
 */
package com.weltaria.game;

import app.ads.api.PlatformUtils;
import app.ads.manager.VideoAdManager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.app.aihuihua.AppState;
import com.app.aihuihua.ChannelRegistrar;
import com.app.aihuihua.R;
import com.app.aihuihua.invite.InviteManager;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.base.AppCompatMainAct;
import com.weltaria.app.util.LaunchUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.plugin.common.MethodChannel;

public class MainGameAct2 extends AppCompatMainAct {

    private FlutterFragment flutterFragment;
    private void initView(){
        // This step must come first, because the fragment built below with withCachedEngine looks
        // its engine up by ENGINE_ID instead of creating one.
        if (FlutterEngineHolder.INSTANCE.getEngine() == null){
            FlutterEngineHolder.INSTANCE.initEngine(this);
        }

        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the earlier fragment under
        // this tag, so it is reused and neither a second fragment nor a second channel
        // registration is added.
        flutterFragment = (FlutterFragment) fm.findFragmentByTag("flutter_fragment");
        if (flutterFragment == null) {
            flutterFragment = FlutterFragment.withCachedEngine(FlutterEngineHolder.ENGINE_ID)
                    .renderMode(RenderMode.texture)
                    .build();
            fm.beginTransaction()
                    .add(R.id.fragment_container, flutterFragment, "flutter_fragment")
                    .commit();
            // Channel handlers are registered only on this first-attach path, and only if an
            // engine exists.
            if (FlutterEngineHolder.INSTANCE.getEngine() != null){
                new ChannelRegistrar().register(this, FlutterEngineHolder.INSTANCE.getEngine().getDartExecutor().getBinaryMessenger());
            }
        }
    }
    @Override
    public String getGameName() {
        return "aihuihua";
    }

    private void initExtras(){

    }

    private void initAnalytics(){
    }
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_main;

    }

    /**
     * Sends nothing while the holder has no method channel. It does not check the invite code
     * itself; onResume does that before calling.
     */
    public void sendInviteCodeToFlutter() {
        if (FlutterEngineHolder.INSTANCE.getMethodChannel() == null) {
            return;
        }
        FlutterEngineHolder.INSTANCE.getMethodChannel().invokeMethod(
                "confirmInvite",
                InviteManager.getInstance().inviteCode,
                new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {

                    }

                    @Override
                    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                }
        );

    }
    
    /**
     * Back presses go only to the fragment, so the Flutter side decides what back does.
     */
    @Override
    public void onBackPressed() {
        flutterFragment.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppBaseApp.cur().setMainAct(this);
        UserAppHelper.getInstance().setMainAct(this);

        // Initialisation is skipped whenever AppState already reports it done.
        if (!AppState.isInitialized()) PlatformUtils.init();
        SharedPreferencesUtil.getInstance().setString(this,"GameID", "1049");
        // Window features have to be requested before any content view is installed, so this call
        // comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The cutout field exists only from API 28. SHORT_EDGES lets the full-screen window extend
        // into a notch along the short edges rather than stopping below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PlatformUtils.logEvent(this, "AiHuiHua", "AppOpen");

        BaseActivityHelper.hideVirtualNavigation(this);
        // The ad manager is enabled here and disabled in onDestroy, so it stays active for this
        // activity's lifetime.
        VideoAdManager.getInstance().enable();
        VideoAdManager.getInstance().reportVideo();

        LaunchUtil.onLaunch();
        initExtras();

        initView();
        initAnalytics();
    }

    @Override
    public void onDestroy() {
        AppBaseApp.exitApp = false;
        super.onDestroy();
        VideoAdManager.getInstance().disable();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // FlutterFragment gets no activity-level callbacks on its own, so this override and the
        // similar ones below pass each one to it.
        flutterFragment.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        flutterFragment.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts this check three seconds later on the container view. The invite code
        // is therefore sent again after every return to the foreground, as long as InviteManager
        // holds a non-null, non-empty code.
        findViewById(R.id.fragment_container).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (InviteManager.getInstance().inviteCode != null && !InviteManager.getInstance().inviteCode.isEmpty()){
                    sendInviteCodeToFlutter();
                }
            }
        }, 3000);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        flutterFragment.onTrimMemory(level);
    }

    @Override
    public void onUserLeaveHint() {
        flutterFragment.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus hides the navigation bar again, since onCreate hid it only once.
        if (hasFocus) {
            BaseActivityHelper.hideVirtualNavigation(this);
        }
    }
}

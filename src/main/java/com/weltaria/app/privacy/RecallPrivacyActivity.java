/*
 * Shows a screen whose texts carry the app's own label and, when the revoke control is tapped,
 * reports an event and then wipes this package's user data with a shell command. onCreate inflates
 * the layout before setupViews runs, because setupViews looks views up by id. The wipe runs 500 ms
 * after the report, on a handler created in the click callback.
 */
package com.weltaria.app.privacy;

import app.ads.api.PlatformUtils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weltaria.app.base.R;

import java.io.IOException;

public class RecallPrivacyActivity extends Activity {
    private void setupViews() {
        String appName = getApplicationName();
        String subTitle = String.format(getString(R.string.app_recall_sub_title), appName);
        // The content format receives the label three times and the sub-title once, so the string
        // resources may hold up to three and one placeholders.
        String content = String.format(getString(R.string.app_recall_content), appName, appName, appName);
        ((TextView) findViewById(R.id.recall_sub_title_tv)).setText(subTitle);
        ((TextView) findViewById(R.id.recall_content_tv)).setText(content);

        findViewById(R.id.recall_tv).setOnClickListener(v -> revokeAndClear());
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
    }

    public static Process clearAppUserData(String pkgName) {
        // The package name is appended to a space-separated command, such as "pm clear " plus this
        // package, which Runtime.exec splits on whitespace into arguments.
        return execRuntimeProcess("pm clear " + pkgName);
    }

    public static Process execRuntimeProcess(String cmd) {
        Process p = null;
        try {
            // exec starts the process and returns at once without waiting for it; when it throws
            // IOException, the trace is printed and null is returned, so callers must allow for
            // null.
            p = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return p;
    }

    private void revokeAndClear() {
        PlatformUtils.reportEvent("revokePrivacy_page", "revoke");
        // A Handler built without a Looper uses the calling thread's looper, which is the main
        // thread here since the click listener calls this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAppUserData(getPackageName());
            }
        }, 500);
    }


    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // getApplicationLabel returns a CharSequence, which is cast to String for String.format.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recall_privacy);
        setupViews();

    }
}

/*
 * Decides the underage limit level and shows the eligibility notice. showWithTips picks the text,
 * preferring the online tips over a bundled asset with the level filled in, and hands it to show.
 * show builds an EligibleAgeDialog on the UI thread. The current dialog and its dismiss callback
 * live in static fields, so only one pending callback is kept at a time.
 */
package com.weltaria.common.underage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.ConfigHelper;
import com.weltaria.common.newstatistic.utils.NumberUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class UnderageManager {
    private static EligibleAgeDialog dialog;
    private static EligibleAgeDialog.DismissCallback dismissCallback;

    /**
     * Returns the online level only when it parses to 0, 8, 12 or 16, and otherwise the configured
     * UnderageLimitLevel, which itself defaults to 8. For example, an online value of 14 is
     * rejected and the config value is returned.
     */
    public static int getUnderageLimitLevel() {
        int defaultValue = ConfigHelper.getInt("UnderageLimitLevel", 8);
        String onlineLevel = OnlineParams.getString("underage_limit_level");
        int value = NumberUtil.parseInt(onlineLevel, -1);

        if (value != -1) {
            if (value == 0 || value == 8 || value == 12 || value == 16) {
                return value;//在线配置需在指定等级内
            }
        }
        return defaultValue;
    }

    private static String readStream(InputStream stream) {
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(stream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        StringBuffer result = new StringBuffer();
        try {
            // Each line, including the last, gets a trailing newline. On an I/O error the partial
            // text is discarded and null is returned.
            while ((line = bufReader.readLine()) != null)
                result.append(line).append("\n");
            stream.close();
            inputReader.close();
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void show(final Activity activity, @Nullable final String title, @Nullable final String content, @Nullable final EligibleAgeDialog.DismissCallback callback) {
        // The callback is stored before posting to the UI thread. A second call before dismissal
        // replaces the earlier callback, which then never fires.
        dismissCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new EligibleAgeDialog(activity, title, content, new ContentDialog.ViewDismissListener() {
                    @Override
                    public void viewDismiss() {
                        // The callback is cleared after firing, so each stored callback runs at
                        // most once.
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss();
                            dismissCallback = null;
                        }
                        dialog = null;
                    }
                });
                dialog.show();
            }
        });
    }

    public static void showWithTips(final Activity activity, @Nullable final EligibleAgeDialog.DismissCallback callback) {
        String defaultContent = loadEligibleAgeContent(activity);
        String onlineContent = OnlineParams.getString("underage_limit_tips");
        if (!TextUtils.isEmpty(onlineContent)) {
            defaultContent = onlineContent;
        }
        // When there is neither online nor asset text, no dialog is shown and the callback fires
        // at once so callers still go on.
        if (TextUtils.isEmpty(defaultContent)) {
            if (callback != null) {
                callback.onDismiss();
            }
        } else {
            show(activity, null, defaultContent, callback);
        }
    }


    private static String loadEligibleAgeContent(Activity activity) {
        try {
            int level = getUnderageLimitLevel();
            InputStream stream = activity.getAssets().open("EligibleAgeContent.txt");
            if (stream != null) {
                String content = readStream(stream);
                // Only substituted text is returned: with level 12, "under _age_" becomes "under
                // 12". Level 0, a missing asset, a read failure or text without the placeholder
                // all yield null.
                if (level != 0 && content != null && content.contains("_age_")) {
                    return content.replaceAll("_age_", String.valueOf(level));
                }
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }


    public static void show(final Activity activity) {
        showWithTips(activity, null);
    }
}

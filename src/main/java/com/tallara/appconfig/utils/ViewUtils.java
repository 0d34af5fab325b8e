/*
 * Small view helpers: inflating a layout without a parent and checking whether a named activity
 * class is at the top of the most recent running task.
 */
package com.tallara.appconfig.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public class ViewUtils {


    public static View inflateView(Context context ,int layoutId){
        // With a null root, the layout_* attributes of the layout's root view are not applied.
        return View.inflate(context,layoutId,null);
    }

    // 是否在最顶层activity
    public static boolean isTopActivity(Context context, String activityName) {
        if(context == null || TextUtils.isEmpty(activityName)){
            return false;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            // Matches the fully qualified class name exactly; a short class name never matches.
            if (activityName.equals(tasks.get(0).topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

}

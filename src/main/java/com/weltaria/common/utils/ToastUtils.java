/*
 * A singleton that builds each toast in a Runnable and either runs it right away on the main
 * thread or posts it there from any other thread.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread; they are shown on the main thread with the
 * application context.
 */
public class ToastUtils {
    private static final ToastUtils instance = new ToastUtils();

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance() {
        return instance;
    }

    public void showToast(Context context, String msg) {
        showToast(context, msg, false);
    }

    /**
     * longDuration picks Toast.LENGTH_LONG instead of LENGTH_SHORT. A null context shows nothing.
     */
    public void showToast(Context context, final String msg, final boolean longDuration) {
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding on to an activity; the fallback
        // covers a context whose getApplicationContext gives null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // Running directly on the main thread avoids a needless post; from any other thread the
        // toast is posted, because Toast needs a thread with a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}

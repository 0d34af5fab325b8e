/*
 * Wraps an Android Dialog whose window is untitled, padding-free and transparent, with the
 * subclass's width and wrap-content height. The constructor calls the subclass hooks
 * getDialogSize, createView, isOutsideTouchCancelable and isCancelable, so overrides run before
 * subclass fields are initialized. show and dismiss delegate to the wrapped Dialog, and the
 * Activity is held only through a weak reference.
 */
package com.weltaria.common.underage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public abstract class WindowDialog {
    private DismissListener dismissListener;
    protected Dialog dialog;
    protected WeakReference<Activity> activityRef;

    public WindowDialog(Activity activity) {
        // This is set first so that getActivity already works inside the hooks called below.
        activityRef = new WeakReference<>(activity);
        dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        // Requested before setContentView, because Android requires window features to be set
        // before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DialogSize size = getDialogSize();
        layoutParams.width = size.getWidth();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // createContentView defaults to createView, and subclasses may override it to wrap the
        // view.
        dialog.setContentView(createContentView(activity));
        dialog.setCanceledOnTouchOutside(isOutsideTouchCancelable());
        dialog.setCancelable(isCancelable());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public abstract View createView(Context context);

    protected View createContentView(Context context) {
        return createView(context);
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Skips a second show while the dialog is already visible.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    protected abstract DialogSize getDialogSize();

    /**
     * Call this after construction. The wrapper reads dismissListener when the dialog closes, so a
     * later call replaces the listener in use.
     */
    public void setOnDismissListener(final DismissListener listener) {
        dismissListener = listener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss();
            }
        });
    }

    protected boolean isOutsideTouchCancelable() {
        return false;
    }

    protected boolean isCancelable() {
        return false;
    }

    /**
     * Only the width is kept, because the window height is always WRAP_CONTENT.
     */
    public final class DialogSize {
        private final int width;

        public DialogSize(int width, int height) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }
    }


    public interface DismissListener {
        void onDismiss();

    }
}

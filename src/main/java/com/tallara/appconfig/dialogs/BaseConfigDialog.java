/*
 * Wraps an Android Dialog sized to 80% of the display width, with wrapped height and a transparent
 * background, whose content view is built during construction. The constructor calls the subclass
 * hooks in a fixed order: getLayoutRes and onViewCreated through createView, then
 * isCancelableOnTouchOutside and isCancelable, then onDialogReady. All of these hooks run inside
 * the base constructor, so subclass fields with initializers are not yet assigned when they
 * execute. Callers then use show, dismiss and setDismissListener on the built dialog.
 */
package com.tallara.appconfig.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.weltaria.common.utils.LogUtil;
import com.tallara.appconfig.R;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.data.ConfigBean;
import com.tallara.appconfig.utils.ViewUtils;

import java.lang.ref.WeakReference;

public abstract class BaseConfigDialog {

    private final Dialog dialog;
    /**
     * Held weakly so an open dialog does not keep a finished activity alive; getActivity returns
     * null once it has been collected.
     */
    public WeakReference<Activity> activityRef;

    private DismissListener dismissListener;
    private final Window window;
    protected ConfigBean configBean;
    private int dialogWidth = 0;

    public interface DismissListener {
        void viewDismiss();
    }


    public BaseConfigDialog(Activity activity, ConfigBaseBean config) {
        // Unchecked cast: any config that is not a ConfigBean throws ClassCastException here.
        this.configBean = (ConfigBean) config;
        activityRef = new WeakReference<>(activity);
        dialog = new Dialog(activity, R.style.policy_dialog_style);
        Display display = activity.getWindowManager().getDefaultDisplay();

        window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses the display's pixel width, so 1080 gives 864 after the int truncation.
        dialogWidth = (int) (display.getWidth() * 0.8);
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.print( "DoConfig","dialogOnCancel");
            }
        });
        dialog.setContentView(inflateContent(activity));

        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        dialog.setCancelable(isCancelable());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        onDialogReady();
    }

    private View inflateContent(Context context) {
        return createView(context);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected Activity getActivity() {
        return null != activityRef ? activityRef.get() : null;
    }

    public void dismiss() {
        if (null != dialog) {
            // Uses cancel rather than dismiss, so the cancel listener logs first and then any
            // listener set through setDismissListener fires.
            dialog.cancel();
        }
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
        // Each call replaces the previous dismiss listener on the dialog, and the callback reads
        // the stored field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.viewDismiss();
            }
        });
    }


    protected View createView(Context context) {
        @LayoutRes
        int resId = getLayoutRes(configBean);

        View content = ViewUtils.inflateView(context, resId);
        onViewCreated(content);
        return content;
    }

    @LayoutRes
    protected abstract int getLayoutRes(ConfigBaseBean config);


    protected void onViewCreated(View view) {
    }

    /**
     * Re-reads both cancel flags, for use once subclass state they depend on has been assigned
     * after construction.
     */
    public void applyCancelSettings() {
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        dialog.setCancelable(isCancelable());
    }

    protected abstract boolean isCancelableOnTouchOutside();

    protected abstract boolean isCancelable();

    protected void onDialogReady() {
    }
}

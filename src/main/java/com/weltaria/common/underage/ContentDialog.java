/*
 * Base for dialogs built from one layout resource: WindowDialog inflates getLayoutId() through
 * createView, and this class adds a dismiss hook that forwards to a ViewDismissListener.
 */
package com.weltaria.common.underage;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class ContentDialog extends WindowDialog {
    protected ViewDismissListener callback;

    public ContentDialog(Context context, ViewDismissListener callback) {
        // The context must be an Activity, because any other Context fails this cast with a
        // ClassCastException.
        super((Activity) context);
        this.callback = callback;

        setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                ContentDialog.this.callback.viewDismiss();
            }
        });
        // Runs after super() has already called createView, but before any subclass field
        // initializers or constructor body.
        onContentReady();
    }

    private View inflateLayout(Context context, int layoutId) {
        return View.inflate(context, layoutId, null);
    }

    @Override
    public View createView(Context context) {
        return inflateLayout(context, getLayoutId());
    }

    protected void onContentReady() {
    }

    protected int getLayoutId() {
        return 0;
    }

    public interface ViewDismissListener {
        void viewDismiss();
    }

}

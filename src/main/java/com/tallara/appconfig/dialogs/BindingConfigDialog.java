/*
 * Base for update prompts that show a ConfigBean. The constructor stores the cast strategy, lets
 * the subclass fill in its data, reapplies the cancel settings and clears the shared isShowing
 * flag when the prompt closes. Views are bound later, when the base class hands over the content
 * view through onViewCreated. Clicks on views passed to setClickListeners reach the subclass's
 * onClick. The prompt can be cancelled by back or an outside touch only when it has no strategy.
 */
package com.tallara.appconfig.dialogs;

import android.app.Activity;
import android.view.View;

import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.data.ConfigBean;

public abstract class BindingConfigDialog extends BaseConfigDialog implements View.OnClickListener {

    /**
     * Static and shared by all dialogs; this class only ever sets it to false.
     */
    public static boolean isShowing;
    protected ConfigBean config;

    public BindingConfigDialog(Activity activity, ConfigBaseBean config) {
        super(activity, config);
        // Assigned after super() returns, so during base construction config is null and both
        // cancel checks return true. applyCancelSettings below reapplies the real values.
        this.config = (ConfigBean) config;
        bindData();
        applyCancelSettings();

        this.setDismissListener(new DismissListener() {
            @Override
            public void viewDismiss() {
                isShowing = false;
            }
        });
    }

    protected abstract void bindViews(View view);

    protected abstract void bindData();

    private boolean isConfigNull() {
        return null == config;
    }

    @Override
    public void dismiss() {
        // The flag is cleared both here and in the dismiss listener set in the constructor.
        isShowing = false;
        super.dismiss();
    }


    @Override
    protected boolean isCancelableOnTouchOutside() {
        return isConfigNull();
    }


    /**
     * Package-private: every view given here sends its click to this dialog's onClick.
     */
    void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void onViewCreated(View content) {
        super.onViewCreated(content);
        bindViews(content);
    }

    @Override
    protected boolean isCancelable() {
        return isConfigNull();
    }

}

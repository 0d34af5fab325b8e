/*
 * Builds a centered, dimmed exit-confirmation dialog whose layout is inflated once, in onCreate,
 * through setupWindow. The cancel button only dismisses the dialog. The confirm button gets
 * whatever click listener setPositiveListener has stored at that moment, so that setter must be
 * called before the dialog is first shown. The optional ExitDialogListener set by setCallback is
 * told when the dialog starts and stops.
 */
package com.weltaria.common.exitdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weltaria.common.R;
import com.weltaria.common.utils.CommonUtil;

public class ExitDialog extends Dialog {

    private ExitDialogListener listener;
    private android.view.View.OnClickListener positiveListener;

    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Runs from onCreate. The title feature has to be requested before setContentView, or the
     * window throws once content has been added.
     */
    private void setupWindow(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_exit_dialog);
        /** 对话框可以被用户取消 */
        this.setCancelable(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // dialog的宽高
        lp.width = CommonUtil.dip2px(context, 280);
        lp.height = CommonUtil.dip2px(context, 200);
        // 背景变暗程度
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        // dialog的显示位置
        window.setGravity(Gravity.CENTER);
        // 如果设定了positive监听, 就给确认按钮设置该监听
        if (this.positiveListener != null) {
            View acceptButton = this.findViewById(R.id.com_exit_submityes_btn);
            acceptButton.setOnClickListener(this.positiveListener);
        }
        // 设定不同意的监听
        View cancelButton = this.findViewById(R.id.com_exit_submitno_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialog.this.dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCallback(ExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupWindow(this.getContext());
    }

    @Override
    protected void onStart() {
        // The callback is forwarded after Dialog's own start work, and a null callback is simply
        // skipped.
        super.onStart();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop();
        }
    }

    public void setPositiveListener(android.view.View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    @Override
    public void show() {
        super.show();
    }
}

/*
 * Age-eligibility notice dialog that inflates eligible_age_alert_layout and shows an optional
 * title and body in a scroll view capped at 59% of screen height. It closes on the close button, a
 * back press or an outside touch. WindowDialog calls createView and getDialogSize from its own
 * constructor, so both run before this constructor stores title and content. The text is therefore
 * applied twice: in createView, where it is still empty, and again in the constructor.
 */
package com.weltaria.common.underage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.eligibleage.MaxHeightScrollerView;
import com.weltaria.common.R;

public class EligibleAgeDialog extends ContentDialog {

    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;
    private String title;
    private String content;
    private MaxHeightScrollerView scrollView;
    protected DialogSize size;

    public interface DismissCallback {
        void onDismiss();
    }

    public EligibleAgeDialog(Context context, String title, String content, ViewDismissListener listener) {
        super(context, listener);
        this.title = title;
        // Converts literal backslash-n sequences, such as those from the online config, into real
        // line breaks. A null content stays null.
        this.content = content == null ? null : content.replace("\\n", "\n");

        // The view fields have no initializers, so the references assigned during createView
        // survive. This is where the text actually reaches the screen.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
        if (contentView != null && !TextUtils.isEmpty(this.content)) {
            this.contentView.setText(this.content);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eligible_age_alert_layout;
    }

    @Override
    public View createView(Context context) {
        View v = super.createView(context);

        closeButton = v.findViewById(R.id.eligible_close_iv);
        titleView = v.findViewById(R.id.eligible_title_tv);
        contentView = v.findViewById(R.id.eligible_content_tv);
        scrollView = v.findViewById(R.id.eligible_sv);

        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            this.contentView.setText(content);
        }

        // On a 2000 px tall screen, for example, the scroll area is capped at 1180 px, so long
        // text scrolls instead of growing the dialog.
        int maxHeight = (int) (WindowDialog.getScreenHeight(getActivity()) * 0.59f);
        scrollView.setMaxHeight(maxHeight);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    protected DialogSize getDialogSize() {
        // size is still null on the first call, which comes from the super constructor. The width
        // is 89.2% of screen width, so 1080 px gives 963 px.
        if (size == null) {
            int widthScale = (int) (WindowDialog.getScreenWidth(getActivity()) * 0.892f);
            size = new DialogSize(widthScale, 0);
        }
        return size;
    }

    @Override
    protected boolean isOutsideTouchCancelable() {
        return true;
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }
}

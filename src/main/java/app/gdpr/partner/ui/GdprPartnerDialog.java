/*
 * Builds and shows the consent dialog on the caller's thread; GdprProviderImpl calls it from
 * runOnUiThread. Text comes from the title argument and the app's label, the grid is filled from
 * the given list, and both buttons share one click handler. That handler dismisses the dialog and
 * reports which button was pressed.
 */
package app.gdpr.partner.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlatra.gdpr.R;

import java.util.List;

/**
 * The GDPR consent dialog: a title, a short text naming the app, the grid of partners (3 columns
 * in portrait, 5 in landscape, matching GdprPartnerAdapter) and the agree / refuse buttons. It
 * cannot be dismissed without a choice; the listener hears the choice once.
 */
public class GdprPartnerDialog {

    public interface ChoiceListener {
        void onChoice(boolean agreed);
    }

    public static Dialog show(Activity activity, String title, List<GdprPartnerAdapter.PartnerItem> partners,
                              final ChoiceListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gdpr_dialog_layout);
        // Neither the back key nor a touch outside closes it, so only the two buttons end the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView titleView = dialog.findViewById(R.id.gdpr_title_tv);
        // A null or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        TextView contentView = dialog.findViewById(R.id.gdpr_content_tv);
        // The app label fills the placeholder in the gdpr_content string.
        contentView.setText(activity.getString(R.string.gdpr_content, appName));

        GridView grid = dialog.findViewById(R.id.gdpr_partner_grid);
        // Any orientation other than portrait, including undefined, gets 5 columns.
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        grid.setNumColumns(portrait ? 3 : 5);
        GdprPartnerAdapter adapter = new GdprPartnerAdapter();
        adapter.setData(partners, activity);
        grid.setAdapter(adapter);

        View.OnClickListener choice = new View.OnClickListener() {
            // Shared by both buttons, so a second tap (even on the other button) after the first
            // is ignored and the listener is told once.
            private boolean chosen;

            @Override
            public void onClick(View v) {
                if (chosen) {
                    return;
                }
                chosen = true;
                dialog.dismiss();
                if (listener != null) {
                    // The choice comes from the clicked view's id: the agree button gives true,
                    // the refuse button false.
                    listener.onChoice(v.getId() == R.id.gdpr_agree_btn);
                }
            }
        };
        dialog.findViewById(R.id.gdpr_agree_btn).setOnClickListener(choice);
        dialog.findViewById(R.id.gdpr_refuse_btn).setOnClickListener(choice);
        dialog.show();
        // The grid needs the width: the window takes 85 % of the screen instead of wrapping.
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Returned to the caller; GdprProviderImpl does not keep it.
        return dialog;
    }
}

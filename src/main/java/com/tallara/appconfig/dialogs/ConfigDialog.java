/*
 * Shows a version update prompt with a title, a version label, a line-by-line list of notes and
 * two buttons. BindingConfigDialog's construction binds the views and then fills them from config.
 * The config's isConstraint value decides the buttons: zero turns the left button into a red exit
 * button that finishes the activity, and the right button opens the app market page but closes the
 * dialog only when the value is non-zero. Both buttons share one tap timestamp so that rapid
 * repeats are dropped.
 */
package com.tallara.appconfig.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaria.common.UserApp;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.utils.AppMarketUtil;
import com.weltaria.common.utils.MarketHelper;
import com.tallara.appconfig.R;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.utils.UpdateStatistics;

public class ConfigDialog extends BindingConfigDialog {

    private TextView versionText;
    private TextView versionTextAlt;
    private RecyclerView contentList;
    private TextView titleText;
    private Button rightButton;
    private Button leftButton;
    protected boolean isNormalStyle = true;
    private long lastClickTime;

    public ConfigDialog(Activity activity, ConfigBaseBean config) {
        super(activity, config);
    }

    @Override
    protected int getLayoutRes(ConfigBaseBean config) {
        // Assigned here because this runs from the base constructor, before this class's field
        // initializers.
        isNormalStyle = true;
        return R.layout.do_config_normal_style_default;
    }

    @Override
    protected void bindViews(View view) {
        contentList = view.findViewById(R.id.tv_dialog_rv);
        titleText = view.findViewById(R.id.tv_dialog_title);
        versionText = view.findViewById(R.id.tv_version_name);
        versionTextAlt = view.findViewById(R.id.tv_version_name1);
        rightButton = view.findViewById(R.id.bt_right);
        leftButton = view.findViewById(R.id.bt_left);
    }

    @Override
    protected void bindData() {
        // Runs from BindingConfigDialog's constructor after bindViews, so the views are already bound.
        if (null == config) return;

        //更新标题
        String title = config.getInfo().getConfigTitle();
        //内容
        String content = config.getInfo().getConfigInfo();
        //版本号
        String versionLabel = "V" + config.getInfo().getConfigCode();
        versionText.setText(versionLabel);
        versionTextAlt.setText(versionLabel);
        ConfigContentAdapter adapter = new ConfigContentAdapter(content, isNormalStyle);
        contentList.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        contentList.setAdapter(adapter);
        if (TextUtils.isEmpty(title)) {
            // Falls back to a string resource when the configured title is null or empty.
            title = getActivity().getString(R.string.ask_to_update_new_version);
        }
        titleText.setText(title);

        // In the non-zero case the left button keeps its appearance from the layout.
        if (0 == config.isConstraint()) {
            leftButton.setText(R.string.exit_game);
            leftButton.setBackgroundResource(R.drawable.do_config_bt_red);
            leftButton.setTextColor(activityRef.get().getResources().getColor(R.color.color_red));
        }
        setClickListeners(rightButton, leftButton);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_right) {
            onRightClicked();
        } else if (v.getId() == R.id.bt_left) {
            onLeftClicked();
        }
    }


    /**
     * Records every tap time, even ignored ones. Taps at 1000, 1300 and 1600 ms act only on the
     * first, since each gap of 300 is under 400.
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDouble = (currentTime - lastClickTime) < 400;
        lastClickTime = currentTime;
        return isDouble;
    }


    private void onLeftClicked() {
        if (isDoubleClick()) {
            return;
        }
        handleLeftClick();

    }

    private void onRightClicked() {
        if (isDoubleClick()) {
            return;
        }
        handleRightClick();
    }

    private void handleRightClick() {

        UpdateStatistics.reportClickToMarket();
        Activity activity = activityRef.get();
        if (activity != null) {
            AppMarketUtil.openMarket(activity, UserApp.getAppPkgName(UserApp.curApp()), MarketHelper.getInstance().getMarketParam());
        }
        // With isConstraint zero the dialog stays showing after the market is opened.
        if (0 != config.isConstraint()) {
            dismiss();
        }

    }

    private void handleLeftClick() {
        // Nothing happens, including the statistics report, once the activity has been collected.
        if (null != activityRef && null != activityRef.get()) {
            //强更退出游戏，非强更放弃升级
            if (config.isConstraint() == 0) {
                UpdateStatistics.reportClickExitGame();
                //退出游戏
                ((BaseAct) activityRef.get()).finishAct();
                dismiss();
            } else {
                UpdateStatistics.reportClickGiveUpUpdate();
                //放弃升级
                dismiss();
            }
        }

    }


}

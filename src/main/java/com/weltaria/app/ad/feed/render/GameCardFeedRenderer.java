/*
 * Builds a card for video ads: the ad's media container fills the top 84% of the padded height,
 * and a bottom strip of 16% holds a one-line title on the left and a "play" button on the right.
 * The card becomes adInfo.adContainer, fills the container, and is reported as shown. The whole
 * container then takes clicks. renderSmallImage is empty, so small-image and big ads render
 * nothing here.
 */
package com.weltaria.app.ad.feed.render;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.app.ad.feed.FeedAdRenderer;
import com.weltaria.app.ad.feed.FeedAdsGameInfo;
import com.weltaria.common.utils.CommonUtil;

public class GameCardFeedRenderer extends FeedAdsRenderer {

    @Override
    protected void renderVideo() {
        // 顶部为广告媒体视图，底部由游戏名称和play按钮组成
        int paddingH = CommonUtil.dip2px(context, 4.0F);
        // paddingH (4dp) is applied left and right, and paddingW (6dp) top and bottom. If dip2px
        // gives 8 and 12 for a 300x200 container, then contentW is 284 and contentH is 176. That
        // makes videoH 147 (147.84 truncated) and iconH 28.
        int paddingW = CommonUtil.dip2px(context, 6.0F);
        int contentW = width - paddingH * 2;
        int contentH = height - paddingW * 2;
        int videoH = (int) (contentH * 0.84F);
        int iconH = (int) (contentH * 0.16F);
        RelativeLayout.LayoutParams videoLayout = new RelativeLayout.LayoutParams(contentW, videoH);
        videoLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        adInfo.adContainer = new RelativeLayout(context);
        // mediaContainer must not already have a parent, since Android throws
        // IllegalStateException when adding a view that is attached elsewhere.
        adInfo.adContainer.addView(adInfo.mediaContainer, videoLayout);
        RelativeLayout txtLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams txtLayoutParam = new RelativeLayout.LayoutParams(contentW, iconH);
        txtLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adInfo.adContainer.addView(txtLayout, txtLayoutParam);
        TextView adTitleTxtView = new TextView(context);
        adTitleTxtView.setText(adInfo.title);
        adTitleTxtView.setId(FeedAdRenderer.ID_AD_TITLE);
        adTitleTxtView.setSingleLine();
        adTitleTxtView.setTextColor(Color.parseColor("#212025"));
        adTitleTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        adTitleTxtView.setMaxEms(6);
        adTitleTxtView.setEllipsize(TextUtils.TruncateAt.END);
        adTitleTxtView.setGravity(Gravity.CENTER_VERTICAL);
        adTitleTxtView.setMaxLines(1);
        // The title takes 70% of contentW. The button below takes 25% plus a 2.5% right margin,
        // which leaves a small gap between them.
        RelativeLayout.LayoutParams adTitleTxtParam = new RelativeLayout.LayoutParams((int) (contentW * 0.7F), ViewGroup.LayoutParams.WRAP_CONTENT);
        adTitleTxtParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        adTitleTxtParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        txtLayout.addView(adTitleTxtView, adTitleTxtParam);
        Button adPlayBtn = new Button(context);
        adPlayBtn.setId(FeedAdRenderer.ID_AD_ACTION_BTN);
        adPlayBtn.setText("play");
        adPlayBtn.setTextSize(8.0F);
        adPlayBtn.setTextColor(Color.parseColor("#212025"));
        // The button does not take touches, so taps reach the container's click listener set at
        // the end.
        adPlayBtn.setClickable(false);
        int paddingV = CommonUtil.dip2px(context, 3.0F);
        int paddingH2 = CommonUtil.dip2px(context, 5.0F);
        adPlayBtn.setPadding(paddingH2, paddingV, paddingH2, paddingV);
        int borderColor = Color.parseColor("#CCCCCC");
        int fillColor = Color.parseColor("#FFFFFF");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        // Corner radius and stroke width are given in pixels here, not dp.
        gradientDrawable.setCornerRadius(2);
        gradientDrawable.setStroke(1, borderColor);
        adPlayBtn.setBackgroundDrawable(gradientDrawable);
        RelativeLayout.LayoutParams adPlayBtnParam = new RelativeLayout.LayoutParams((int) (contentW * 0.25F), ViewGroup.LayoutParams.WRAP_CONTENT);
        adPlayBtnParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        adPlayBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adPlayBtnParam.rightMargin = (int) (contentW * 0.025F);
        txtLayout.addView(adPlayBtn, adPlayBtnParam);

        // This padding matches the amounts subtracted for contentW and contentH, so the card's
        // parts fit inside the padded area.
        container.setPadding(paddingH, paddingW, paddingH, paddingW);
        container.addView(adInfo.adContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adInfo.reportShow(container);
        setClickAction(adInfo, container, container);
    }

    @Override
    protected void renderSmallImage() {
    }

}

/*
 * Multiplies a view's text size, padding, fixed width and height, and the margins of linear or
 * constraint layout params by one factor, truncating each product to an int. Values are scaled
 * from their current state, so applying it twice compounds the factor. The view must already have
 * layout params.
 */
package app.gdpr.partner.scale;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 视图缩放工具类
 */
public class ViewScaler {

    /**
     * 按比例缩放视图的文字大小、内边距、宽高和外边距
     */
    public static void scaleView(float scaleFactor, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView)view;
            // getTextSize is in pixels, so the size is set back in pixels to avoid a second
            // density conversion.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textView.getTextSize() * scaleFactor);
        }
        // 缩放内边距
        view.setPadding(
                (int)(view.getPaddingLeft() * scaleFactor),
                (int)(view.getPaddingTop() * scaleFactor),
                (int)(view.getPaddingRight() * scaleFactor),
                (int)(view.getPaddingBottom() * scaleFactor)
        );
        // 获取并缩放布局参数
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative markers that must not be multiplied, so only
        // explicit pixel sizes scale; for example, 100 at 1.5 gives 150 and 33 gives 49.
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int)(layoutParams.width * scaleFactor);
        }
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int)(layoutParams.height * scaleFactor);
        }
        // 处理布局参数中的边距
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)layoutParams;
            linearParams.topMargin = (int)(linearParams.topMargin * scaleFactor);
            linearParams.bottomMargin = (int)(linearParams.bottomMargin * scaleFactor);
            linearParams.leftMargin = (int)(linearParams.leftMargin * scaleFactor);
            linearParams.rightMargin = (int)(linearParams.rightMargin * scaleFactor);
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams)layoutParams;
            constraintParams.topMargin = (int)(constraintParams.topMargin * scaleFactor);
            constraintParams.bottomMargin = (int)(constraintParams.bottomMargin * scaleFactor);
            constraintParams.leftMargin = (int)(constraintParams.leftMargin * scaleFactor);
            constraintParams.rightMargin = (int)(constraintParams.rightMargin * scaleFactor);
        }
        // Reassigning the params makes the view apply the new size and margins.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 批量缩放多个视图
     */
    public static void scaleViews(float scaleFactor, View... views) {
        // Each view is scaled independently by the same factor.
        for (View view : views) {
            scaleView(scaleFactor, view);
        }
    }
}

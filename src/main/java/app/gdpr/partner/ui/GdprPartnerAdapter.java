/*
 * Feeds partner labels into a grid as underlined text views and aligns each label by its column:
 * left in the first, right in the last, centered otherwise. setData stores both the items and the
 * context used for inflating and reading orientation, so it must run before the grid asks for
 * views. An optional text scale, applied through ViewScaler, affects only views inflated after it
 * is set.
 */
package app.gdpr.partner.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.gdpr.partner.scale.ViewScaler;

import com.lorlatra.gdpr.R;

import java.util.ArrayList;
import java.util.List;

public class GdprPartnerAdapter extends BaseAdapter {
    private List<PartnerItem> items = new ArrayList<>();
    private Context context;

    /**
     * Replaces the list rather than appending to it; a null list leaves the adapter empty.
     */
    public void setData(List<PartnerItem> partners,Context context) {
        items.clear();
        this.context = context;
        if (null != partners) items.addAll(partners);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Null until setTextScale is called; each new view is scaled once at inflation, so recycled
     * views are never scaled again.
     */
    private Float textScale;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.gdpr_partner_item_layout, null);
            holder.label = convertView.findViewById(R.id.grid_item);
            holder.label.setPaintFlags(holder.label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            convertView.setTag(holder);
            if (textScale != null) {
                ViewScaler.scaleView(textScale, holder.label);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 判断是否是第一列(位置0)，最后一列(位置4)，其余是中间列
        boolean isFirstColumn, isLastColumn;

        // Portrait assumes three columns and any other orientation five. For example, position 7
        // gives 7 % 3 = 1 in portrait and 7 % 5 = 2 in landscape, both centered, while position 4
        // in landscape gives 4 % 5 = 4, right-aligned.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏：每3个一行 - 只需要处理首尾两列的对齐
            isFirstColumn = (position % 3 == 0);
            isLastColumn = (position % 3 == 2);
        } else {
            // 横屏：每5个一行 - 只需要处理首尾两列的对齐
            isFirstColumn = (position % 5 == 0);
            isLastColumn = (position % 5 == 4);
        }
        // 设置文本对齐方式
        if (isFirstColumn) {
            holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左对齐
        } else if (isLastColumn) {
            holder.label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); // 右对齐
        } else {
            holder.label.setGravity(Gravity.CENTER); // 中间列仍然居中
        }

        holder.label.setText(items.get(position).getText());
        return convertView;
    }

    /**
     * Takes effect only for views inflated after this call.
     */
    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    class ViewHolder {
        TextView label;
    }

    /**
     * getView shows only the text; the title is stored but never read there.
     */
    public static class PartnerItem {
        private String text;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }
    }
}

/*
 * Feeds a RecyclerView one row per line of a text, each row showing the line next to a dot image.
 * A single highlight flag, fixed at construction, picks the dot's selected state and the text
 * colour for every row.
 */
package com.tallara.appconfig.dialogs;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaria.common.utils.LogUtil;
import com.tallara.appconfig.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigContentAdapter extends RecyclerView.Adapter<ConfigContentAdapter.LineViewHolder> {

    private final List<String> lines;
    private final boolean highlighted;

    public ConfigContentAdapter(String content, boolean highlight) {
        this.lines = new ArrayList<>();
        this.highlighted = highlight;

        LogUtil.log("DoConfig", "content...>" + content);
        // Null or empty content yields zero rows. split drops trailing empty strings, so "a\n\nb"
        // gives three rows but "a\nb\n" gives two.
        if (!TextUtils.isEmpty(content)) {
            lines.addAll(Arrays.asList(content.split("\n")));
        }
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        String line = lines.get(position);
        holder.dotImage.setSelected(highlighted);
        holder.contentText.setText(line);
        // Both branches set a colour, so each row's colour comes only from the flag and not from
        // the inflated layout's default.
        if (highlighted)
            holder.contentText.setTextColor(Color.parseColor("#81889C"));
        else
            holder.contentText.setTextColor(Color.parseColor("#747474"));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.do_config_content_item_layout, parent, false);
        return new LineViewHolder(view);
    }

    /**
     * Caches the two child views, which are looked up once per inflated row.
     */
    public static class LineViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentText;
        private final ImageView dotImage;

        public LineViewHolder(View view) {
            super(view);
            dotImage = view.findViewById(R.id.iv_item_dot);
            contentText = view.findViewById(R.id.tv_item_content);
        }

    }


}

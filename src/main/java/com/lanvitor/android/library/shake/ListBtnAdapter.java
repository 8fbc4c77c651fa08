/*
 * Renders each ItemBean as a text row, reusing recycled rows through a ViewHolder and applying
 * defaults where style fields are missing.
 */
package com.lanvitor.android.library.shake;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.library.R;

public class ListBtnAdapter extends ArrayAdapter<ItemBean> {

    public ListBtnAdapter(@NonNull Context context) {
        super(context, R.layout.action_btn);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView,
                        @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; the holder stored as the tag
        // saves a findViewById on reuse.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.action_btn, null);
            holder.textView = convertView.findViewById(R.id.tv_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //按配置set
        ItemBean itemBean = getItem(position);
        String text = itemBean.getText();
        holder.textView.setText(TextUtils.isEmpty(text)?"":text);
        String color = itemBean.getColor();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; an empty
        // color gives black.
        holder.textView.setTextColor(Color.parseColor(TextUtils.isEmpty(color)?"#000000":color));

        holder.textView.getPaint().setFakeBoldText(itemBean.isBold());

        // setTextSize(float) takes sp, so a missing size gives 16sp.
        holder.textView.setTextSize(null != itemBean.getFontSize() ? itemBean.getFontSize() : 16);


        return convertView;
    }

    private static class ViewHolder {
        TextView textView;

    }
}

/*
 * Renders each MazeItem.Function as one row of the bottom_item layout, writing its label into the
 * tv_bottom TextView and reusing recycled rows through a ViewHolder kept in the view's tag.
 */
package com.lanvitor.android.maze;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScreenShotBottomAdapter extends ArrayAdapter<MazeItem.Function> {

    public ScreenShotBottomAdapter(@NonNull Context context) {
        super(context, R.layout.bottom_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // TextView is looked up once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(),R.layout.bottom_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_bottom);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MazeItem.Function function = getItem(position);
        String item = function.getItem();
        // A null label becomes empty text, so a recycled row never keeps the previous row's text.
        if (TextUtils.isEmpty(item)) {
            item = "";
        }
        viewHolder.textView.setText(item);
        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}

/*
 * Binds a list of brands to cells that show each brand's logo and name, and reports the position
 * of a tapped cell through OnItemClickedListener. Each bind refreshes the position stored in the
 * cell's ViewHolder, so a recycled cell reports the row it currently shows.
 */
package com.lanvitor.android.widgets.fullScreenSelector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门品牌适配器
 */

public class HotBrandsAdapter extends BaseAdapter implements View.OnClickListener {
    public Context context;
    public List<Brand> brands = new ArrayList<Brand>();
    public DisplayImageOptions imageOptions;
    /**
     * The ImageLoader singleton, shared with every other user in the process.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public OnItemClickedListener onItemClickedListener;

    public HotBrandsAdapter(Context context, List<Brand> list) {
        this.context = context;
        // Replaces the empty list from the field initializer with the caller's list.
        brands = list;

        // Loading, empty-URI and failure images all use the background color, and logos are cached
        // in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageOnLoading(R.color.carselector_background)
                .showImageForEmptyUri(R.color.carselector_background)
                .showImageOnFail(R.color.carselector_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.carselector_item_pop_brand, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.brand_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.brand_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every logo is requested without checking the URL; an empty or failed one shows the
        // background color.
        imageLoader.displayImage(brands.get(position).getLogo(), holder.iconView, imageOptions);
        holder.nameText.setText(brands.get(position).getName());
        holder.position = position;
        // The tag and the click listener are set on every bind, for new and recycled cells alike.
        convertView.setTag(holder);
        convertView.setOnClickListener(this);

        return convertView;
    }

    public class ViewHolder {
        public ImageView iconView;
        public TextView nameText;
        public int position;
    }

    /**
     * Calls the listener without a null check, so setOnItemClickedListener must run before any
     * cell can be tapped.
     */
    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        onItemClickedListener.onItemClick(holder.position);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Receives the index in brands of the tapped cell.
     */
    public interface OnItemClickedListener {
        void onItemClick(int position);
    }
}

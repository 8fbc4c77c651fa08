/*
 * Lists brands as one sequence of header rows and brand rows: a ClassifiedItem with no object and
 * a catalog becomes a header, and any other item becomes a brand row with name and logo. Tapping a
 * brand row stores selectedPos and hands the OnItemClickListener a map of code, name and logo. The
 * Select given to setSelect decides between single and multiple mode. In multiple mode a row is
 * also highlighted when isSelected finds its code in the Select's selected list.
 */
package com.lanvitor.android.widgets.fullScreenSelector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnItemClickListener;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Brand;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.select.SingleSelect;
import com.lanvitor.android.widgets.fullScreenSelector.util.CommonUtils;
import com.lanvitor.android.widgets.fullScreenSelector.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BrandSelectAdapter extends AbstractSelectAdapter<Map, JSONObject> implements View.OnClickListener {

    public Context context;
    /**
     * Headers and brands share this list, so positions count both kinds of row.
     */
    public List<ClassifiedItem<Brand>> brands;
    public DisplayImageOptions imageOptions;

    public OnItemClickListener<Map> onItemClickListener;
    public Select<Map, JSONObject> select;
    /**
     * Stays true until setSelect receives a Select that is not a SingleSelect.
     */
    public boolean singleMode = true;
    /**
     * Any value above 0 hides the right arrow on every row; the default -1 keeps it.
     */
    public int mode = -1;

    public BrandSelectAdapter(Context context, List<ClassifiedItem<Brand>> list, int mode) {
        this(context, list);
        this.mode = mode;
    }

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
     */
    public BrandSelectAdapter(Context context, List<ClassifiedItem<Brand>> list) {
        this.context = context;
        this.brands = list;

        // Loading, empty and failed images show the transparent color, and images are cached in
        // memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.carselector_transparent)
                .showImageForEmptyUri(R.color.carselector_transparent)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageOnFail(R.color.carselector_transparent)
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


    /**
     * Returns the first row whose catalog code equals section: a blank catalog matches 35, a
     * single character matches its upper-cased char, so "a" matches 65, and a longer catalog
     * matches the sum of its upper-cased chars, so "AB" matches 131; returns -1 when nothing
     * matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String catalog = brands.get(i).getCatalog();
            if (StringUtils.isBlank(catalog)) {
                // 空目录归入 '#'(35) 分组
                if (35 == section) {
                    return i;
                }
            } else {

                char firstChar = catalog.toUpperCase().charAt(0);
                if (catalog.length() > 1) {
                    int tempSection = 0;
                    for (int j = 0; j < catalog.length(); j++) {
                        tempSection += catalog.toUpperCase().charAt(j);
                    }
                    if (tempSection == section) {
                        return i;
                    }
                } else if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.carselector_item_classified_list, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.labelText = (TextView) convertView.findViewById(R.id.label);
            holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            holder.summaryText = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.catalogLayout = convertView.findViewById(R.id.rl_catalog);
            holder.contentLayout = convertView.findViewById(R.id.rl_content);
            holder.bottomLine = convertView.findViewById(R.id.label_bottom_line);
            holder.rightIconView = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.rootView = convertView.findViewById(R.id.root);
            convertView.setTag(holder);
            // One click listener per inflated view; each bind refreshes the holder's position, so
            // onClick sees the row bound last.
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item = (ClassifiedItem<Brand>) getItem(position);
        holder.position = position;
        // Applies to header rows and brand rows alike.
        if (mode > 0) {
            holder.rightIconView.setVisibility(View.GONE);
        }

        // A header row needs both a null object and a catalog that StringUtils.isNULL does not
        // flag; the content part is hidden so that only the catalog shows.
        if (holder.item.getObj() == null && !StringUtils.isNULL(holder.item.getCatalog())) {
            holder.catalogLayout.setVisibility(View.VISIBLE);
            holder.catalogText.setText(holder.item.getCatalog());
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.catalogLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            // In single mode only the last tapped row is highlighted; in multiple mode a row is
            // highlighted when the Select holds its code or when it was tapped last.
            if (singleMode) {
                holder.rootView.setSelected(holder.position == selectedPos);
            } else {
                holder.rootView.setSelected(isSelected(position) || holder.position == selectedPos);
            }

            holder.labelText.setText(holder.item.getObj().getName());

            // With no logo the icon is hidden and no image is requested.
            if (StringUtils.isNULL(holder.item.getObj().getLogo())) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(holder.item.getObj().getLogo(), holder.iconView, imageOptions);
            }

            // The divider is hidden when the next row is a header and shown otherwise, including
            // on the last row.
            if (position < getCount() - 1) {
                if (((ClassifiedItem<Brand>) getItem(position + 1)).getObj() == null) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public static final class ViewHolder {
        public ImageView iconView;
        public TextView labelText;
        public TextView catalogText;
        public TextView summaryText;
        public View catalogLayout;
        public View bottomLine;
        public View rootView;
        public View contentLayout;
        public ClassifiedItem<Brand> item;
        public int position;
        public ImageView rightIconView;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        // Header clicks return before selectedPos moves, the listener call and the redraw.
        ClassifiedItem item = (ClassifiedItem) getItem(holder.position);
        if (item.getObj() == null) {
            return;
        }
        selectedPos = holder.position;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(buildResultMap(item));
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public final Map buildResultMap(ClassifiedItem<Brand> item) {
        Map map = new HashMap();
        map.put("code", item.getObj().getCode());
        map.put("name", item.getObj().getName());
        map.put("logo", item.getObj().getLogo());
        return map;
    }


    @Override
    public void setOnItemClickedListener(OnItemClickListener<Map> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Any argument that is not a SingleSelect, null included, switches to multiple mode, where
     * getView calls isSelected.
     */
    @Override
    public void setSelect(Select<Map, JSONObject> select) {
        this.select = select;
        if (select instanceof SingleSelect) {
            this.singleMode = true;
        } else {
            singleMode = false;
        }
    }

    /**
     * Compares this row's brand code with the "code" entry of each non-null, non-empty map in the
     * Select's selected list; getView calls it only for brand rows, whose object is not null.
     */
    public final boolean isSelected(int position) {
        ClassifiedItem<Brand> item = (ClassifiedItem<Brand>) getItem(position);
        Brand brand = item.getObj();
        List<Map> selectedList = select.getSelectedList();
        for (Map map : selectedList) {
            if (map != null && !map.isEmpty() && map.get("code").equals(brand.getCode())) {
                return true;
            }
        }
        return false;
    }

}

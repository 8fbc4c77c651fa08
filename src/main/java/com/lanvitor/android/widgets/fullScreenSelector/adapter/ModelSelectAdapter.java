/*
 * Lists car models as header rows and model rows in the same layout as the brand list: an item
 * with no object and a catalog becomes a header, and any other item shows only the model name,
 * with icon and right arrow hidden. Tapping a model row sets selectedPos and hands the listener a
 * map of code, name and displayName. A Select given through setSelect chooses single or multiple
 * mode. In multiple mode the highlight depends only on isSelected, which matches the model code
 * against nested "selectedRows" maps in the selected list.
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
import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnItemClickListener;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Model;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.select.SingleSelect;
import com.lanvitor.android.widgets.fullScreenSelector.util.CommonUtils;
import com.lanvitor.android.widgets.fullScreenSelector.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModelSelectAdapter extends AbstractSelectAdapter<Map, JSONObject> implements View.OnClickListener {

    public Context context;
    /**
     * Headers and models share this list, so positions count both kinds of row.
     */
    public List<ClassifiedItem<Model>> models;

    public OnItemClickListener<Map> onItemClickListener;

    public Select<Map, JSONObject> select;
    public boolean singleMode = true;
    /**
     * Values above 2 hide the right arrow on header rows; when no mode is given it stays 0.
     */
    public int mode;

    public ModelSelectAdapter(Context context, List<ClassifiedItem<Model>> list, int mode) {
        this(context, list);
        this.mode = mode;
    }

    public ModelSelectAdapter(Context context, List<ClassifiedItem<Model>> list) {
        this.context = context;
        this.models = list;

        new DisplayImageOptions.Builder()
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
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the first row whose catalog code matches: 35 for a blank catalog, the upper-cased
     * char for one character, such as 66 for "b", or the sum of upper-cased chars for more, such
     * as 65 + 67 = 132 for "AC"; returns -1 when no row matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String catalog = models.get(i).getCatalog();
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
            // Set once per inflated view; onClick finds the row through the holder's position,
            // which each bind refreshes.
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item = (ClassifiedItem<Model>) getItem(position);
        holder.position = position;
        // Model rows hide the arrow below in any case, so this only changes header rows.
        if (mode > 2) {
            holder.rightIconView.setVisibility(View.GONE);
        }

        // A header row needs a null object and a catalog that StringUtils.isNULL does not flag;
        // only the catalog is shown.
        if (holder.item.getObj() == null && !StringUtils.isNULL(holder.item.getCatalog())) {
            holder.catalogLayout.setVisibility(View.VISIBLE);
            holder.catalogText.setText(holder.item.getCatalog());
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.catalogLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            // Unlike the brand list, multiple mode ignores selectedPos, so a row is highlighted
            // only when isSelected finds its code in the Select.
            if (singleMode) {
                holder.rootView.setSelected(holder.position == selectedPos);
            } else {
                holder.rootView.setSelected(isSelected(position));
            }

            holder.rightIconView.setVisibility(View.GONE);
            holder.labelText.setText(holder.item.getObj().getName());

            // Model rows never show an icon, so no image is loaded.
            holder.iconView.setVisibility(View.GONE);

            // The divider is hidden when the next row is a header and shown otherwise, including
            // on the last row.
            if (position < getCount() - 1) {
                if (((ClassifiedItem<Model>) getItem(position + 1)).getObj() == null) {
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
        public ClassifiedItem<Model> item;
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
    public final Map buildResultMap(ClassifiedItem<Model> item) {
        Map map = new HashMap();
        map.put("code", item.getObj().getCode());
        map.put("name", item.getObj().getName());
        map.put("displayName", item.getObj().getDisplayName());
        return map;
    }


    @Override
    public void setOnItemClickedListener(OnItemClickListener<Map> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Anything that is not a SingleSelect, null included, switches to multiple mode, where getView
     * calls isSelected.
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

    @SuppressWarnings("unchecked")
    public final boolean isSelected(int position) {
        ClassifiedItem<Model> item = (ClassifiedItem<Model>) getItem(position);
        Model model = item.getObj();
        List<Map> selectedList = select.getSelectedList();
        for (Map map : selectedList) {
            Map subMap = (Map) map.get("selectedRows");
            subMap = (Map) subMap.get("selectedRows");
            if (subMap.get("code").equals(model.getCode())) {
                return true;
            }

        }
        return false;
    }

}

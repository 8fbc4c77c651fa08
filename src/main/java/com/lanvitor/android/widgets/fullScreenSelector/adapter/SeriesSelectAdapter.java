/*
 * Feeds a list view with classified series entries: an entry with no series object and a catalog
 * string is drawn as a section title, and every other entry is drawn as a selectable series row.
 * getView binds each row through a cached ViewHolder. onClick reads that holder back from the
 * clicked view's tag, records the position, reports the series to the listener as a code/name/logo
 * map and redraws the list. Whether rows highlight by the single clicked position or by the codes
 * held in the Select depends on setSelect, so setSelect has to run before a multi-select list is
 * drawn.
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
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Series;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.select.SingleSelect;
import com.lanvitor.android.widgets.fullScreenSelector.util.CommonUtils;
import com.lanvitor.android.widgets.fullScreenSelector.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Function: 车系选择页面的列表浏览
 */

public class SeriesSelectAdapter<T> extends AbstractSelectAdapter<Map, T> implements View.OnClickListener {

    /**
     * Holds the views of one inflated row plus the item and position last bound to it; it is
     * stored as the row's tag so onClick can tell which entry was tapped even after the row has
     * been recycled.
     */
    public static final class ViewHolder {

        public ClassifiedItem<Series> item;
        public View catalogLayout;
        public View contentLayout;
        public View rootView;

        public View bottomLine;

        public TextView labelText;
        public TextView catalogText;
        public ImageView iconView;
        public ImageView arrowView;
        public TextView summaryText;
        public int position;
    }

    public Context mContext;
    /**
     * Entries in display order, with title entries and series entries mixed in one list; getCount,
     * getItem and getPositionForSection all index it directly.
     */
    public List<ClassifiedItem<Series>> items;
    public OnItemClickListener<Map> onItemClickListener;
    public Select<Map,T> select;
    /**
     * Changed only by setSelect and true by default, so until setSelect runs, rows show the arrow
     * and highlight by selectedPos.
     */
    public boolean singleSelect = true;
    /**
     * Stays -1 unless the three-argument constructor sets it; any value above 1 makes getView hide
     * both the arrow and the icon.
     */
    public int mode = -1;


    public SeriesSelectAdapter(Context context, List<ClassifiedItem<Series>> items) {
        mContext = context;
        this.items = items;
        new DisplayImageOptions.Builder().showImageOnLoading(R.color.carselector_transparent) // resource or drawable
                .showImageForEmptyUri(R.color.carselector_transparent) // resource or drawable
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageOnFail(R.color.carselector_transparent) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }
    public SeriesSelectAdapter(Context context, List<ClassifiedItem<Series>> items, int mode) {
        this(context, items);
        this.mode = mode;
    }
    /**
     * The keys match what isPositionSelected looks up later: its "code" entry is the value
     * compared against the codes in each selected row map.
     */
    public final Map buildSeriesMap(ClassifiedItem<Series> item) {
        Map map = new HashMap();
        map.put("code", item.getObj().getCode());
        map.put("name", item.getObj().getName());
        map.put("logo", item.getObj().getLogo());
        return map;
    }
    /**
     * Multi-select highlight test: it walks every map in the Select's selected list, reads that
     * map's "selectedRows" list, and returns true as soon as one row map's "code" equals this
     * entry's series code. For example, a selected list holding one map whose selectedRows
     * contains {code: "S1"} highlights every position whose series code is "S1". getView calls it
     * only for series rows, because it reads getObj().
     */
    public final boolean isPositionSelected(int position) {
        ClassifiedItem<Series> item = (ClassifiedItem<Series>) getItem(position);
        Series series = item.getObj();

        for (Map map : select.getSelectedList()) {
            List l = (List) map.get("selectedRows");
            if (l != null && l.size() > 0) {
                for (Iterator iterator = l.iterator(); iterator.hasNext();) {
                    Map m = (Map) iterator.next();
                    if (m.get("code").equals(series.getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a section value to the first entry whose catalog produces that value. A single-letter
     * catalog produces its upper-case character code, so "a" and "A" both match section 65. A
     * longer catalog produces the sum of its upper-case character codes, so "AB" matches 65 + 66 =
     * 131. A blank catalog matches only section 35. Returns -1 when nothing matches, including for
     * an empty list.
     */
    @Override
    public int getPositionForSection(int section) {

        for (int i = 0; i < getCount(); i++) {
            String catalog = items.get(i).getCatalog();
            if (StringUtils.isBlank(catalog)) {
                if (35 == section) {
                    return i;
                }
                continue;
            }
            char firstChar = catalog.toUpperCase().charAt(0);
            if (catalog.length() > 1) {
                int c = 0;
                for (int index = 0; index < catalog.length(); index++) {
                    c += catalog.toUpperCase().charAt(index);
                }

                if (c == section) {
                    return i;
                }
            } else {
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A new row is inflated and wired once; a recycled row reuses the holder from its tag and
        // keeps the click listener set here, so onClick always finds a holder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.carselector_item_classified_series_list, null);
            vh.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            vh.labelText = (TextView) convertView.findViewById(R.id.label);
            vh.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            vh.summaryText = (TextView) convertView.findViewById(R.id.tv_summary);
            vh.catalogLayout = convertView.findViewById(R.id.rl_catalog);
            vh.contentLayout = convertView.findViewById(R.id.rl_content);
            vh.bottomLine = convertView.findViewById(R.id.label_bottom_line);
            vh.arrowView = (ImageView) convertView.findViewById(R.id.iv_right);
            vh.rootView = convertView.findViewById(R.id.root);

            convertView.setTag(vh);
            convertView.setOnClickListener(this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Item and position are rebound on every call because a recycled row may now show a
        // different entry.
        vh.item = (ClassifiedItem<Series>) getItem(position);
        vh.position = position;

        // 多选的时候 显示左边的钩与选中状态有关

        if( mode> 1){
            vh.arrowView.setVisibility(View.GONE);
            vh.iconView.setVisibility(View.GONE);
        }
        else if (singleSelect) {
            vh.arrowView.setVisibility(View.VISIBLE);
            vh.iconView.setVisibility(View.GONE);
        }else{
            vh.iconView.setVisibility(View.VISIBLE);
            vh.arrowView.setVisibility(View.GONE);
        }

        // A title row needs a null series object and a catalog that StringUtils.isNULL does not
        // flag; it shows only the catalog text.
        if (vh.item.getObj() == null && !StringUtils.isNULL(vh.item.getCatalog())) {
            //标题
            vh.catalogLayout.setVisibility(View.VISIBLE);
            vh.catalogText.setText(vh.item.getCatalog());
            vh.contentLayout.setVisibility(View.GONE);
        } else {
            vh.catalogLayout.setVisibility(View.GONE);
            vh.contentLayout.setVisibility(View.VISIBLE);
            // Single select compares the row against the position onClick stored last; multi
            // select asks the Select instead.
            if (singleSelect) {
                vh.rootView.setSelected(position == selectedPos);
            }else{
                vh.rootView.setSelected(isPositionSelected(position));
            }
            // 显示内容
            vh.labelText.setText(vh.item.getObj().getName());

            // The divider is hidden when the next entry is a title so a section doesn't end in a
            // double line; the last row keeps it because there is no next entry to check.
            if (position < getCount() - 1) {
                boolean nextIsTitle = (((ClassifiedItem<Series>) getItem(position + 1)).getObj() == null);
                if (nextIsTitle) {
                    vh.bottomLine.setVisibility(View.GONE);
                } else {
                    vh.bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                vh.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isFastDoubleClick flags are dropped before any state changes.
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        ViewHolder vh =(ViewHolder) v.getTag();

        ClassifiedItem<Series> item = (ClassifiedItem<Series>) getItem(vh.position);
        // 如果选中的是标题，则不进行任何操作
        if (item.getObj() == null) {
            return;
        }
        // selectedPos is stored before the listener runs and before the redraw, so the next
        // getView pass highlights this row.
        selectedPos = vh.position;

        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(buildSeriesMap(item));
        }
        notifyDataSetChanged();
    }
    @Override
    public void setOnItemClickedListener(OnItemClickListener<Map> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public void setSelect(Select<Map, T> select) {
        if(select instanceof SingleSelect){
            singleSelect = true;
        }else{
            singleSelect = false;
        }
        this.select = select;
    }
}

/*
 * Shows a flat list of ClassifiedItem rows grouped under catalog headers, where each row's section
 * code comes from the upper-cased characters of its catalog. A subclass turns the raw items into
 * rows through initClassifiedItemList, both at construction and in updateListView. getView uses
 * getSectionForPosition and getPositionForSection together so that a header shows only on the
 * first row of a section, and it looks at the next row's section to decide the divider. Taps go
 * through onClick, which records selectedPos, calls the onItemClick hook and the select listener,
 * then redraws so the highlight moves.
 */
package com.lanvitor.android.widgets.fullScreenSelector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnSelectListener;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.model.Classifier;
import com.lanvitor.android.widgets.fullScreenSelector.util.CommonUtils;
import com.lanvitor.android.widgets.fullScreenSelector.util.StringUtils;

import java.util.List;

public abstract class AbstractPCLClassifiedListAdapter<T> extends BaseAdapter implements SectionIndexer, View.OnClickListener {

    public Context mContext;
    public Classifier<T> mClassifier;
    public DisplayImageOptions imageOptions;
    /**
     * Index of the highlighted row, with -1 meaning none; a tap or setSelectedPos sets it and
     * updateListView resets it.
     */
    public int selectedPos = -1;
    public OnSelectListener<ClassifiedItem> onSelectListener;
    public List<ClassifiedItem<T>> items = null;
    /**
     * Only PROV_LICENSE_ENTRY (0) changes rendering, by hiding the right icon on every row; the
     * default -1 keeps the icon.
     */
    public int mode = -1;
    public static final int PROV_LICENSE_ENTRY = 0;

    public AbstractPCLClassifiedListAdapter(Context context, List<T> items, Classifier<T> classifier) {
        this.mContext = context;
        this.mClassifier = classifier;
        // Loading, empty-URI and failed images all show the transparent color, so the icon area
        // stays blank until a logo arrives; RGB_565 uses two bytes per pixel, and images are
        // cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.attribution_transparent)
                .showImageForEmptyUri(R.color.attribution_transparent)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageOnFail(R.color.attribution_transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // This runs inside the base constructor, before any subclass field initializer or
        // constructor body, so an implementation cannot rely on its own fields here; with the
        // four-argument constructor, mode is also still -1 at this point.
        this.items = initClassifiedItemList(items);
    }

    public AbstractPCLClassifiedListAdapter(Context context, List<T> items, Classifier<T> classifier,
                                            int mode) {
        this(context, items, classifier);
        this.mode = mode;
    }

    /**
     * Builds the rows the adapter shows; it is called with the constructor's list and again by
     * updateListView, and its result replaces items.
     */
    public abstract List<ClassifiedItem<T>> initClassifiedItemList(List<T> items);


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
     * Expects a view produced by getView, whose tag is the ViewHolder set there.
     */
    public ClassifiedItem getItemFromView(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        return holder.item;
    }


    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * Scans rows in order and returns the first whose catalog code equals section, or -1 if none
     * does; a single character compares by its upper-cased char, so "b" matches 66, while a longer
     * catalog compares by its char sum, so "AD" and "BC" both give 133 and the earlier row wins.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String catalog = items.get(i).getCatalog();
            if (StringUtils.isBlank(catalog)) {
                // 空目录归入 '#'(35) 分组
                if (35 == section) {
                    return i;
                }
            } else {

                // Computed before the length check but used only for single-character catalogs.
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

    /**
     * A blank catalog gives 0 and a single character gives its upper-cased char code. A longer catalog gives
     * the sum of its upper-cased char codes, e.g. "ab" -> 65 + 66 = 131.
     */
    @Override
    public int getSectionForPosition(int position) {
        String catalog = items.get(position).getCatalog();
        if (StringUtils.isBlank(catalog)) {
            return 0;
        }
        int tempSection = 0;
        if (catalog.length() > 1) {
            for (int j = 0; j < catalog.length(); j++) {
                tempSection += catalog.toUpperCase().charAt(j);
            }
        } else {
            tempSection = catalog.toUpperCase().charAt(0);
        }
        return tempSection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClassifiedItem<T> item = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.attribution_item_classified_list_pcl, parent, false);

            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.labelText = (TextView) convertView.findViewById(R.id.label);
            holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            holder.summaryText = (TextView) convertView.findViewById(R.id.tv_summary);

            holder.subContentText = (TextView) convertView.findViewById(R.id.tv_sub_content);

            holder.catalogLayout = convertView.findViewById(R.id.rl_catalog);
            holder.bottomLine = convertView.findViewById(R.id.label_bottom_line);
            holder.rightIconView = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.rootView = convertView.findViewById(R.id.root);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A header shows only on the first row of its section: with catalogs "A", "A", "B",
        // position 1 has section 65, whose first row is 0, so its header is hidden.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalogLayout.setVisibility(View.VISIBLE);
            holder.catalogText.setText(item.getCatalog());
            holder.catalogText.setText(item.getCatalog());

            // A catalog such as "#AB" is shown as "AB", while a lone "#" is shown as it is.
            if (item.getCatalog().startsWith("#") && (item.getCatalog().length() > 1)) {
                holder.catalogText.setText(item.getCatalog().substring(1));
            } else {
                holder.catalogText.setText(item.getCatalog());
            }


        } else {
            holder.catalogLayout.setVisibility(View.GONE);
        }
        holder.labelText.setText(item.getLabel());

        if (StringUtils.isBlank(item.getSummary())) {
            holder.summaryText.setVisibility(View.GONE);
        } else {
            holder.summaryText.setText(item.getSummary());
            holder.summaryText.setVisibility(View.VISIBLE);
        }


        // Cleared explicitly so that a recycled view does not keep the previous row's text.
        String subContent = item.getValue();
        if (TextUtils.isEmpty(subContent)) {
            holder.subContentText.setText("");
        } else {
            holder.subContentText.setText(subContent);
        }

        // Icons are hidden for blank URLs and for URLs ending in "null" or "/", so only URLs with
        // a final path segment are loaded.
        if (StringUtils.isBlank(item.getIconUrl()) || item.getIconUrl().endsWith("null") || item.getIconUrl().endsWith("/")) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.iconView, imageOptions);
        }
        // The divider shows only when the next row is in the same section. The last row has no
        // divider.
        if (position < getCount() - 1) {
            if (getSectionForPosition(position + 1) == section) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        // The holder keeps the row bound last, and onClick reads it from there.
        holder.item = item;
        holder.position = position;
        // Recomputed on every bind so that a recycled view does not carry another row's highlight.
        holder.rootView.setSelected(position == selectedPos);
        if (mode == PROV_LICENSE_ENTRY) {
            holder.rightIconView.setVisibility(View.GONE);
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
        public ClassifiedItem item;
        public int position;
        public ImageView rightIconView;
        public TextView subContentText;
    }


    public void onItemClick(View convertView, ClassifiedItem item) {
    }

    /**
     * Final, so subclasses react through onItemClick or the listener instead. A tap that
     * CommonUtils.isFastDoubleClick flags is ignored; otherwise selectedPos is updated before the
     * hook and the listener run, and notifyDataSetChanged then redraws the highlight.
     */
    @Override
    public final void onClick(View v) {
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        selectedPos = holder.position;
        onItemClick(v, holder.item);
        if (onSelectListener != null) {
            // getItemFromView reads the same holder, so the label, value and item passed here all
            // come from holder.item.
            onSelectListener.onSelected(
                    getItemFromView(v).getLabel(),
                    getItemFromView(v).getValue(),
                    holder.position,
                    getItemFromView(v));
        }
        notifyDataSetChanged();

    }

    public void setOnSelectListener(OnSelectListener<ClassifiedItem> listener) {
        onSelectListener = listener;
    }

    /**
     * Redraws at once; a value that matches no position highlights nothing.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    /**
     * Resets the highlight, because old positions may point at different rows in the new list,
     * then rebuilds the rows through the subclass.
     */
    public final void updateListView(final List<T> mItems) {
        this.selectedPos = -1;
        this.items = initClassifiedItemList(mItems);
        notifyDataSetChanged();
    }
}

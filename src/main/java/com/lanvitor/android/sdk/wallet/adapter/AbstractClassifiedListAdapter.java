/*
 * A list adapter for items grouped under catalog headers, with optional icons and summaries and
 * selection of one item. A subclass turns its raw data into ClassifiedItem rows through
 * initClassifiedItemList, which the constructor and updateListView call. Each row gets a section
 * number computed from its catalog. getView shows the header only on the first row of a section,
 * and the divider only when the next row shares that section. Row clicks go through onClick, which
 * records selectedPos, calls the onItemClick hook and the optional listener, then redraws the list
 * so the selected row is highlighted.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.model.ClassifiedItem;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.util.List;

public abstract class AbstractClassifiedListAdapter<T> extends BaseAdapter implements SectionIndexer, View.OnClickListener {
    /**
     * Entry value for which rows show the right-hand arrow. The default of -1 hides it.
     */
    public static final int PROV_CITY_ENTRY = 0;
    /**
     * Position of the highlighted row. -1 means no row is highlighted, and updateListView resets
     * it to -1.
     */
    public int selectedPos = -1;
    public Context mContext;
    public List<ClassifiedItem<T>> classifiedItemList = null;
    public OnSelectListener<ClassifiedItem> selectListener;
    public DisplayImageOptions displayImageOptions;
    public int entry = -1;


    /**
     * initClassifiedItemList runs from here, before any subclass constructor body, so the
     * subclass's own fields are not yet set when it is called.
     */
    public AbstractClassifiedListAdapter(Context mContext, List<T> dataItemList) {
        this.mContext = mContext;
        // Icon loading options: a transparent placeholder while loading, for an empty URI and on
        // failure, with caching in memory and on disk.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)     //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.color.transparent) //设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .considerExifParams(true)            //设置图片可以EXIF
                .showImageOnFail(R.color.transparent)      //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .build();

        this.classifiedItemList = initClassifiedItemList(dataItemList);

    }

    public AbstractClassifiedListAdapter(Context mContext, List<T> dataItemList, int entry) {
        this(mContext, dataItemList);
        this.entry = entry;
    }

    @Override
    public int getCount() {
        return classifiedItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return classifiedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans the rows in order for the first one whose computed section equals the argument,
        // and returns -1 if no row matches.
        for (int i = 0; i < this.getCount(); i++) {
            String sortStr = this.classifiedItemList.get(i).getCatalog();

            if (StringUtils.isBlank(sortStr)) {
                if (35 == section) {
                    return i;
                }
            } else {
                char firstChar = sortStr.toUpperCase().charAt(0);
                // Uses the same key as getSectionForPosition: a catalog of several characters sums
                // the codes of its upper-case characters, and a single character uses its own
                // code.
                if (sortStr.length() > 1) {
                    int total = 0;
                    for (int j = 0; j < sortStr.length(); j++) {
                        total += sortStr.toUpperCase().charAt(j);
                    }
                    if (total == section) {
                        return i;
                    }
                } else {
                    if (firstChar == section) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Sets the highlight from outside the adapter and redraws the list.
     */
    public void setSelectedPos(final int selectedPos) {
        this.selectedPos = selectedPos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getSectionForPosition(int position) {
        // A blank catalog gives section 0. For "a" the key is 65, the code of A. For "AB" it is 65
        // + 66 = 131, so catalogs with the same sum, such as "AB" and "BA", fall into one section.
        String catalog = this.classifiedItemList.get(position).getCatalog();
        if (StringUtils.isBlank(catalog)) {
            return 0;
        }

        if (catalog.length() > 1) {
            int total = 0;
            for (int j = 0; j < catalog.length(); j++) {
                total += catalog.toUpperCase().charAt(j);
            }

            return total;
        } else {
            return catalog.toUpperCase().charAt(0);
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        final ClassifiedItem<T> item = classifiedItemList.get(pos);

        // A new row view gets its holder as its tag and this adapter as its click listener. A
        // recycled view already has both.
        if (convertView == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.walletsdk_item_classified_list, parent, false);

            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_label = (TextView) view.findViewById(R.id.label);
            holder.tv_catalog = (TextView) view.findViewById(R.id.catalog);
            holder.tv_summary = (TextView) view.findViewById(R.id.tv_summary);
            holder.rl_catalog = view.findViewById(R.id.rl_catalog);
            holder.label_bottom_line = view.findViewById(R.id.label_bottom_line);
            holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
            holder.root = view.findViewById(R.id.root);

            view.setTag(holder);
            view.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        int section = getSectionForPosition(pos);

        // The header shows only on the first row of its section. For rows A, A, B the header
        // appears on rows 0 and 2.
        if (pos == getPositionForSection(section)) {
            holder.rl_catalog.setVisibility(View.VISIBLE);
            holder.tv_catalog.setText(item.getCatalog());
            holder.tv_catalog.setText(item.getCatalog());

            // A leading # is dropped from a longer catalog name, so "#Hot" shows as Hot, while a
            // lone "#" is shown as it is.
            if (item.getCatalog().startsWith("#") && item.getCatalog().length() > 1) {
                holder.tv_catalog.setText(item.getCatalog().substring(1));
            } else {
                holder.tv_catalog.setText(item.getCatalog());
            }
        } else {
            holder.rl_catalog.setVisibility(View.GONE);
        }
        holder.tv_label.setText(item.getLabel());

        if (StringUtils.isBlank(item.getSummary())) {
            holder.tv_summary.setVisibility(View.GONE);
        } else {
            holder.tv_summary.setText(item.getSummary());
            holder.tv_summary.setVisibility(View.VISIBLE);
        }

        // The icon is hidden when the URL is blank or ends with "null" or "/", for example a base
        // path with no file name.
        if (StringUtils.isBlank(item.getIconUrl()) || item.getIconUrl().endsWith("null") || (item.getIconUrl().endsWith("/"))) {
            holder.iv_icon.setVisibility(View.GONE);
        } else {
            holder.iv_icon.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.iv_icon, displayImageOptions);
        }

        // The divider under a row shows only when the next row is in the same section. The last
        // row has no divider.
        if (pos < getCount() - 1) {
            int nextSection = getSectionForPosition(pos + 1);
            if (nextSection == section) {
                holder.label_bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder.label_bottom_line.setVisibility(View.GONE);
            }
        } else {
            holder.label_bottom_line.setVisibility(View.GONE);
        }

        // The holder keeps the bound item and its position so that onClick can read them from the
        // tag of the clicked view.
        holder.citem = item;
        holder.pos = pos;

        // Every bind sets the selected state, so a recycled view never keeps the highlight of
        // another position.
        holder.root.setSelected(pos == selectedPos);
        if (entry == PROV_CITY_ENTRY) {
            holder.iv_right.setVisibility(View.VISIBLE);
        } else {
            holder.iv_right.setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public Object[] getSections() {
        // No section objects are supplied. Sections here exist only as the numeric keys computed
        // above.
        return null;
    }

    @Override
    public final void onClick(View v) {
        if(CommonUtils.isFastDoubleClick(v)) {
            return;
        }

        // selectedPos is stored before the hook and the listener run, and the notify call at the
        // end redraws the new highlight.
        ViewHolder viewholder = (ViewHolder) v.getTag();
        selectedPos = viewholder.pos;
        onItemClick(v, ((ViewHolder) v.getTag()).citem);
        if (selectListener != null) {
            selectListener.onSelected(getItemFromView(v).getLabel(), getItemFromView(v).getValue(), viewholder.pos,
                    getItemFromView(v));
        }
        notifyDataSetChanged();
    }

    public ClassifiedItem getItemFromView(View v) {
        return ((ViewHolder) v.getTag()).citem;
    }

    public void setOnSelectListener(OnSelectListener<ClassifiedItem> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Override this method to customize clicking
     *
     * @param view
     * @param cItem
     */
    public void onItemClick(View view, ClassifiedItem cItem) {

    }

    /**
     * Rows that share a section must be next to each other in the returned list, because only the
     * first row of a section gets a header and the divider check looks only at the next row.
     */
    public abstract List<ClassifiedItem<T>> initClassifiedItemList(List<T> dataItemList);


    public final void updateListView(List<T> dataItemList) {
        // Clears the selection, because old positions do not point to the same items in the new
        // list.
        selectedPos = -1;
        this.classifiedItemList = initClassifiedItemList(dataItemList);
        this.notifyDataSetChanged();
    }

    public static final class ViewHolder {
        public TextView tv_catalog;
        public TextView tv_label;
        public View rl_catalog;
        public View label_bottom_line;
        public View root;
        public ImageView iv_icon;
        public ImageView iv_right;
        public ClassifiedItem citem;
        public int pos;
        public TextView tv_summary;
    }
}

/*
 * Shows a two-column list of titles and values for one container type, taking its rows from the
 * fragment arguments as a Parcelable list. newRNInstance fills the rows with the React Native
 * version and the React Native constants serialized to JSON by Gson. newH5Instance fills them with
 * the WebView version and user agent. The factories read the adapters from ContainerAdapterPool
 * when the fragment is created, so the rows are a snapshot taken at that moment. The rows travel
 * in the arguments Bundle, and onCreateView unpacks them into mItemDataList before the list
 * adapter reads it.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.ContainerAdapterPool;

import java.util.ArrayList;
import java.util.List;

public class ContainerInfoFragment extends Fragment {

    public static final String KEY_DATA_LIST = "key_data_list";

    public View mRootView;
    public List<ItemData> mItemDataList;

    /**
     * Parcelable lets the rows be stored in the arguments Bundle, which the framework can save and
     * restore with the fragment.
     */
    public static class ItemData implements Parcelable {
        public String title, content;

        public ItemData() {

        }

        public ItemData(String title, String content) {
            this.title = title;
            this.content = content;
        }

        /**
         * The fields are read in the same order writeToParcel writes them: title, then content.
         * Swapping either side would swap the columns.
         */
        public ItemData(Parcel in) {
            title = in.readString();
            content = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
        }

        /**
         * Used by getParcelableArrayList to rebuild each ItemData from the Parcel.
         */
        public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
            @Override
            public ItemData createFromParcel(Parcel in) {
                return new ItemData(in);
            }

            @Override
            public ItemData[] newArray(int size) {
                return new ItemData[size];
            }
        };
    }

    /**
     * A fragment built with this constructor alone has no arguments, and initData requires them.
     */
    public ContainerInfoFragment() {

    }

    public static ContainerInfoFragment newH5Instance(Context context) {
        ContainerInfoFragment fragment = new ContainerInfoFragment();
        Bundle args = new Bundle();
        List<ItemData> list = new ArrayList<>();
        list.add(new ItemData(context.getString(R.string.jarvis_container_info_version),
                ContainerAdapterPool.getWebViewAdapter().getWebViewVersion()));
        list.add(new ItemData(context.getString(R.string.jarvis_container_info_ua),
                ContainerAdapterPool.getWebViewAdapter().getWebViewUA()));
        // The cast holds because list was created as an ArrayList.
        args.putParcelableArrayList(KEY_DATA_LIST, (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(args);

        return fragment;
    }

    public static ContainerInfoFragment newRNInstance(Context context) {
        ContainerInfoFragment fragment = new ContainerInfoFragment();
        Bundle args = new Bundle();
        List<ItemData> list = new ArrayList<>();
        list.add(new ItemData(context.getString(R.string.jarvis_container_info_version),
                ContainerAdapterPool.getReactNativeAdapter().getReactNativeVersion()));
        // The constants object goes through Gson as a whole. A null value is written as the text
        // "null".
        list.add(new ItemData(context.getString(R.string.jarvis_container_info_constant),
                new Gson().toJson(ContainerAdapterPool.getReactNativeAdapter().getReactNativeConstants())));
        args.putParcelableArrayList(KEY_DATA_LIST, (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.jarvis_fragment_container_info_h5, container, false);

        initData();
        initView();

        return mRootView;
    }

    private void initData() {
        Bundle args = getArguments();
        // Expects the KEY_DATA_LIST entry put by one of the factories. Without it the list would
        // be null and getCount would fail.
        mItemDataList = args.getParcelableArrayList(KEY_DATA_LIST);
    }

    private void initView() {
        ListView lvList = mRootView.findViewById(R.id.lv);
        // Both instance types use the same fragment layout, whatever the container type.
        lvList.setAdapter(new MyAdapter(getContext()));
    }

    public class MyAdapter extends BaseAdapter {
        public Context mContext;

        private MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItemDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows store their ViewHolder in the tag, and recycled rows fetch it back,
            // avoiding repeated lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jarvis_listview_item_container_info, null);
                holder = new ViewHolder();
                holder.root = convertView;
                holder.tvTitle = convertView.findViewById(R.id.tv_title);
                holder.tvContent = convertView.findViewById(R.id.tv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemData item = (ItemData) getItem(position);
            holder.tvTitle.setText(item.title);
            holder.tvContent.setText(item.content);
            // Rows alternate by position: even rows get jarvis_debug_color_FFFFFF and odd rows
            // jarvis_debug_color_F0F0F0, so position 1 takes the second color.
            holder.root.setBackgroundResource(position % 2 == 0 ? R.color.jarvis_debug_color_FFFFFF : R.color.jarvis_debug_color_F0F0F0);

            return convertView;
        }

        public class ViewHolder {
            public View root;
            public TextView tvTitle, tvContent;
        }
    }

}

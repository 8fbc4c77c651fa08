/*
 * A one-level brand picker. The constructor builds the list and adapter and then starts an
 * asynchronous brand query through CarSourceManager, which refills the shared list on success. A
 * brand tap goes through Select.onSelect, and the result is forwarded to OnCommitListener. An
 * optional "unlimited" header clears every selection and commits the formatted result.
 * initListView must run before loadBrands, because the callback writes to brands and adapter.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.AbstractSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.BrandSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnCommitListener;
import com.lanvitor.android.widgets.fullScreenSelector.manager.CarSourceManager;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Brand;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车品牌单级选择器,在选择品牌的时候需要直接调用品牌选择接口
 */
public class CarBrandLevelSelector<T> extends OneLevelSelector<Map, T, ClassifiedItem<Brand>> {

    /**
     * One list instance is shared by the adapter and setListView; loads change its contents in
     * place, so the field must not be reassigned.
     */
    public List<ClassifiedItem<Brand>> brands;
    public AbstractSelectAdapter adapter;
    public CarSourceManager carSourceManager;

    // 不限汽车主品牌的头部以及其他配置
    public View headerView;
    public View headContentView;

    public OnCommitListener<T> onCommitListener;

    public CarBrandLevelSelector(Context context, Select select) {
        super(context, select);
        carSourceManager = CarSourceManager.getInstance(context);
        // Runs before loadBrands, because the query callback depends on brands and adapter already
        // existing.
        initListView();
        loadBrands();
    }

    public final void loadBrands() {
        carSourceManager.queryAllBrands(new QueryBrandsCallback() {
            @Override
            public void onFailure() {
                // On failure the list keeps whatever it held before.
                ToastUtils.show("网络异常");
            }

            @Override
            public void onSuccess(List<ClassifiedItem<Brand>> brandList) {
                // Clear then add replaces the contents, so repeated loads do not accumulate.
                brands.clear();
                brands.addAll(brandList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initListView() {
        brands = new ArrayList<>();
        adapter = new BrandSelectAdapter(mContext, brands);
        setListView(brands, adapter);

        // 承载不限header
        headerView = LayoutInflater.from(mContext).inflate(R.layout.carselector_view_brand_select_list_header, null);
    }

    public void setOnCommitListener(OnCommitListener<T> onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    /**
     * 是否添加不限头部，如果添加了会接受点击不限的消息通知。
     */
    public void withUnlimitedHeader(boolean addUnlimitedHeader) {
        // With false, the header is still attached below, but with its inflated visibility left
        // unchanged and no click handler.
        if (addUnlimitedHeader) {
            headContentView = headerView.findViewById(R.id.list_head_content);
            headContentView.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.tv_star).setVisibility(View.VISIBLE);
            headContentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    headContentView.setSelected(true);
                    // Empties Select's list and passes null before reading getFormatedResult, so
                    // the committed value reflects no brand.
                    select.getSelectedList().clear();
                    select.onSelect(null);
                    T t = select.getFormatedResult();

                    // Refreshes the rows after the selection list was cleared.
                    adapter.updateListView();

                    if (onCommitListener != null) {
                        onCommitListener.onCommit(t);
                    }
                }
            });
            TextView label = (TextView) headerView.findViewById(R.id.label);
            label.setText(R.string.unlimited_brand);
        }

        setHeaders(headerView);
    }

    @Override
    public void onLevelOneClicked(Map brand) {
        // The value returned by onSelect is exactly what the listener receives.
        T t = select.onSelect(brand);

        // headContentView is non-null only when the unlimited header was enabled; a concrete brand
        // tap removes its highlight.
        if (headContentView != null) {
            headContentView.setSelected(false);
        }
        if (onCommitListener != null) {
            onCommitListener.onCommit(t);
        }
    }

    public interface QueryBrandsCallback {

        void onFailure();

        void onSuccess(List<ClassifiedItem<Brand>> brands);
    }
}

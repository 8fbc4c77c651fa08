/*
 * A three-level picker for brand, series and model. Brands load when it is constructed. A brand
 * tap queries its series and shows level two, and a series tap queries its models and shows level
 * three. A model tap nests model into series and series into brand under "selectedRows", then
 * commits the JSONObject that select.onSelect returns. Optional hot-brand and "unlimited" headers
 * are attached once through addHeaders. The selectedBrand, selectedSeries and selectedModel fields
 * carry state between click handlers, so the levels must be tapped in order before the deeper
 * handlers run.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.AbstractSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.BrandSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.HotBrandsAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.ModelSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.SeriesSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnCommitListener;
import com.lanvitor.android.widgets.fullScreenSelector.manager.CarSourceManager;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Brand;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Model;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Series;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.util.ToastUtils;
import com.lanvitor.android.widgets.fullScreenSelector.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车类型三级选择器:品牌、车系、车型，可扩充热门品牌。
 */
public class CarModelLevelSelector extends ThreeLevelSelector<Map, JSONObject, ClassifiedItem<Brand>, ClassifiedItem<Series>, ClassifiedItem<Model>> {
    public static final int BRAND_LEVEL = 0;
    public static final int SERIES_LEVEL = 1;
    public static final int MODEL_LEVEL = 2;

    /**
     * These lists are shared with the adapters, and the query callbacks change them in place
     * before notifying.
     */
    public List<ClassifiedItem<Brand>> brandItems;
    public List<ClassifiedItem<Series>> seriesItems;
    public List<ClassifiedItem<Model>> modelItems;
    public AbstractSelectAdapter brandAdapter;
    public AbstractSelectAdapter seriesAdapter;
    public AbstractSelectAdapter modelAdapter;

    // 不限汽车主品牌的头部以及其他配置
    public View brandHeader;
    public View seriesHeader;
    public View modelHeader;
    public View brandUnlimitedView;
    public View seriesUnlimitedView;
    public View modelUnlimitedView;
    //是否添加了不限头部
    public boolean unlimited = false;

    //是否显示全年款车型
    public boolean allYearModels = false;
    //是否已经加入头部
    public boolean headersAdded = false;

    // 记录选择的车品牌、车系、车型对象
    public Map selectedBrand;
    public Map selectedSeries;
    public Map selectedModel;

    public OnCommitListener<JSONObject> onCommitListener;
    public CarSourceManager carSourceManager;

    //查询热门品牌用
    public List<Brand> hotBrands;
    public HotBrandsAdapter hotBrandsAdapter;
    public GridViewForScrollView hotBrandsGrid;

    public CarModelLevelSelector(Context context, Select select) {
        super(context, select);
        carSourceManager = CarSourceManager.getInstance(context);
        initListView();
        loadBrands();
    }

    private void getPopBrands() {
        // The callback uses hotBrandsAdapter, which exists once withHotBrands has created it just
        // before calling this.
        carSourceManager.queryHotBrands(new QueryHotBrandsCallback() {
            @Override
            public void onFailure() {
                ToastUtils.show("网络异常");
            }

            @Override
            public void onSuccess(List<Brand> brands) {
                hotBrands.clear();
                hotBrands.addAll(brands);
                hotBrandsAdapter.notifyDataSetChanged();
            }
        });
    }

    public final void loadBrands() {
        // Reuses the brand callback type from CarBrandLevelSelector. Failure only shows a toast
        // and leaves brandItems unchanged.
        carSourceManager.queryAllBrands(new CarBrandLevelSelector.QueryBrandsCallback() {
            @Override
            public void onFailure() {
                ToastUtils.show("网络异常");
            }

            @Override
            public void onSuccess(List<ClassifiedItem<Brand>> brands) {
                brandItems.clear();
                brandItems.addAll(brands);
                brandAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initListView() {
        brandItems = new ArrayList<>();
        seriesItems = new ArrayList<>();
        modelItems = new ArrayList<>();

        hotBrands = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The header is inflated in every case; the hot-brand grid and the unlimited row appear
        // only when their with-methods run.
        brandHeader = inflater.inflate(R.layout.carselector_view_brand_select_list_header, null);
        //品牌列表头部的热门品牌网格
        hotBrandsGrid = (GridViewForScrollView) brandHeader.findViewById(R.id.gv_pop_brands);

        seriesHeader = inflater.inflate(R.layout.carselector_view_series_select_list_header, null);
        modelHeader = inflater.inflate(R.layout.carselector_view_model_list_header, null);
        brandAdapter = new BrandSelectAdapter(mContext, brandItems, 2);
        seriesAdapter = new SeriesSelectAdapter(mContext, seriesItems, 2);
        modelAdapter = new ModelSelectAdapter(mContext, modelItems, 2);
        // All three lists and adapters are registered together, before loadBrands can fill the
        // first one.
        setListView(brandItems, seriesItems, modelItems, brandAdapter, seriesAdapter, modelAdapter);
    }

    /**
     * With no listener set, results are discarded.
     */
    public final void notifyCommit(JSONObject c) {
        if (onCommitListener != null) {
            onCommitListener.onCommit(c);
        }
    }

    public interface QueryHotBrandsCallback {

        void onFailure();

        void onSuccess(List<Brand> brands);
    }

    public interface QueryModelCallback {

        void onFailure();

        void onSuccess(List<ClassifiedItem<Model>> models);
    }

    public final void addHeaders() {
        if (!headersAdded) {
            setHeaders(brandHeader, seriesHeader, modelHeader);
            headersAdded = true;
        }
    }

    public void setOnCommitListener(OnCommitListener<JSONObject> onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    /**
     * 是否显示全年款车型
     */
    public void withAllYearModels(boolean show) {
        // Takes effect on the next series tap; models already loaded are left as they are.
        this.allYearModels = show;
    }

    public void withHotBrands() {
        brandHeader.findViewById(R.id.tv_pop_brands).setVisibility(View.VISIBLE);
        brandHeader.findViewById(R.id.gv_pop_brands).setVisibility(View.VISIBLE);

        hotBrandsAdapter = new HotBrandsAdapter(getContext(), hotBrands);
        hotBrandsGrid.setAdapter(hotBrandsAdapter);
        hotBrandsAdapter.setOnItemClickedListener(new HotBrandsAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                Brand brand = hotBrands.get(position);
                // Builds a Map with the "code" key that onLevelOneClicked reads, so a hot-brand
                // tap follows the same path as a tap in the list.
                Map b = new HashMap<>();
                b.put("code", brand.getCode());
                b.put("name", brand.getName());
                b.put("logo", brand.getLogo());
                dismissWindows(0);
                onLevelOneClicked(b);
            }
        });
        // The hot brands load asynchronously, and the grid fills when the query succeeds.
        getPopBrands();
        addHeaders();
    }

    public void withUnlimitedHeader() {
        unlimited = true;
        brandUnlimitedView = brandHeader.findViewById(R.id.list_head_content);
        brandUnlimitedView.setVisibility(View.VISIBLE);
        brandHeader.findViewById(R.id.tv_star).setVisibility(View.VISIBLE);
        brandUnlimitedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlimited brand option commits an empty JSONObject directly. It does not
                // call select or reset the selected maps.
                dismissWindows(0);
                brandAdapter.updateListView();
                seriesAdapter.updateListView();
                modelAdapter.updateListView();

                notifyCommit(new JSONObject());
            }
        });
        TextView label = (TextView) brandHeader.findViewById(R.id.label);
        label.setText(R.string.unlimited_brand);

        TextView seriesLabel = (TextView) seriesHeader.findViewById(R.id.label);
        seriesLabel.setText(R.string.unlimited_series);
        seriesUnlimitedView = seriesHeader.findViewById(R.id.list_head_content);
        seriesUnlimitedView.setVisibility(View.VISIBLE);
        seriesUnlimitedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindows(1);
                seriesAdapter.updateListView();
                modelAdapter.updateListView();
                // Builds a series placeholder that copies the brand's code, name and logo and
                // nests it in the brand. This needs a brand to have been tapped first. For
                // example, brand {code:"B1", name:"N"} gets selectedRows {code:"B1", name:"N",
                // logo:…}.
                selectedSeries = new HashMap<>();
                selectedSeries.put("code", selectedBrand.get("code"));
                selectedSeries.put("name", selectedBrand.get("name"));
                selectedSeries.put("logo", selectedBrand.get("logo"));
                selectedBrand.put("selectedRows", selectedSeries);
                seriesUnlimitedView.setSelected(true);
                notifyCommit(select.onSelect(selectedBrand));
            }
        });

        TextView tv = (TextView) modelHeader.findViewById(R.id.label);
        tv.setText(R.string.unlimited_model);
        modelUnlimitedView = modelHeader.findViewById(R.id.list_head_content);
        modelUnlimitedView.setVisibility(View.VISIBLE);
        modelUnlimitedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model placeholder copies only the series' code and name and is nested twice
                // before the brand map goes to onSelect; a series must have been tapped first.
                selectedModel = new HashMap<>();
                selectedModel.put("code", selectedSeries.get("code"));
                selectedModel.put("name", selectedSeries.get("name"));
                selectedSeries.put("selectedRows", selectedModel);
                modelUnlimitedView.setSelected(true);
                selectedBrand.put("selectedRows", selectedSeries);
                modelAdapter.updateListView();
                notifyCommit(select.onSelect(selectedBrand));
            }
        });

        addHeaders();
    }


    @Override
    public void onLevelOneClicked(Map brand) {
        // Stored before the query so that the series unlimited handler can read it. showLevelTwo
        // runs only after the series arrive.
        this.selectedBrand = brand;
        String brandCode = (String) brand.get("code");
        carSourceManager.querySeriesByBrand(brandCode, new CarSeriesLevelSelector.QuerySeriesCallback() {
            @Override
            public void onFailure() {
                ToastUtils.show("网络异常");
            }

            @Override
            public void onSuccess(List<ClassifiedItem<Series>> seriesList) {
                seriesItems.clear();
                seriesItems.addAll(seriesList);
                seriesAdapter.notifyDataSetChanged();

                showLevelTwo();
            }
        });

        // The series unlimited row is highlighted when Select already holds this whole brand,
        // meaning an entry with no nested series.
        if (unlimited) {
            brandUnlimitedView.setSelected(false);
            boolean chosen = isBrandSelected(brand);
            seriesUnlimitedView.setSelected(chosen);
        }
    }

    /**
     * Matches by "code" across Select's list. For example, an entry {code:"B1"} gives true for
     * brand "B1", but {code:"B1", selectedRows:{…}} gives false.
     */
    public final boolean isBrandSelected(Map brand) {
        for (Map m : select.getSelectedList()) {
            String code = (String) m.get("code");
            if (code.equals((String) brand.get("code"))) {
                if (m.get("selectedRows") == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onLevelTwoClicked(Map series) {
        // The highlights are updated before selectedSeries changes, based on the tapped series.
        if (unlimited) {
            seriesUnlimitedView.setSelected(false);
            boolean chosen = isSeriesSelected(series);
            modelUnlimitedView.setSelected(chosen);
        }
        this.selectedSeries = series;
        String seriesCode = (String) series.get("code");
        String seriesName = (String) series.get("name");
        // The model query uses allYearModels as it stands at the moment of the tap.
        carSourceManager.queryModelBySeries(seriesCode, seriesName, allYearModels, new QueryModelCallback() {
            @Override
            public void onFailure() {
                ToastUtils.show("网络异常");
            }

            @Override
            public void onSuccess(List<ClassifiedItem<Model>> models) {
                modelItems.clear();
                modelItems.addAll(models);
                modelAdapter.notifyDataSetChanged();

                showLevelThree();
            }
        });
    }

    /**
     * Checks each entry's nested series code and skips entries without one. For example,
     * {code:"B1", selectedRows:{code:"S1"}} matches series "S1" whatever model is nested below it.
     */
    public final boolean isSeriesSelected(Map series) {
        for (Map m : select.getSelectedList()) {
            Map selectedRows = (Map) m.get("selectedRows");
            if (selectedRows == null) continue;
            String code = (String) selectedRows.get("code");
            if (code.equals((String) series.get("code"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLevelThreeClicked(Map model) {
        // A concrete model clears all three unlimited highlights.
        if (unlimited) {
            brandUnlimitedView.setSelected(false);
            seriesUnlimitedView.setSelected(false);
            modelUnlimitedView.setSelected(false);
        }
        this.selectedModel = model;
        // Depends on selectedSeries and selectedBrand from earlier taps. The full brand map, with
        // series and model nested inside, is what onSelect receives.
        selectedSeries.put("selectedRows", model);
        selectedBrand.put("selectedRows", selectedSeries);

        notifyCommit(select.onSelect(selectedBrand));
    }
}

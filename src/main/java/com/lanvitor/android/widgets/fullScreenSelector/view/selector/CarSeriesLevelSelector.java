/*
 * Drives a two-level car picker: brands load asynchronously into the first list, a brand click
 * loads that brand's series into the second, and series clicks or the optional "unlimited" header
 * rows build the selection held by the shared Select. Each selected brand is a Map whose
 * "selectedRows" holds one series map in single mode or a list of series maps in multi mode. A row
 * carrying the brand's own code stands for any series of that brand. Single mode commits each
 * series or unlimited choice at once through the commit listener, while multi mode toggles entries
 * in selectedBrands and reports each change to select.onSelect. The header views are attached only
 * by withUnlimitedHeader, and setSelectedList can preload a selection from JSON.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.AbstractSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.BrandSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.SeriesSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnCommitListener;
import com.lanvitor.android.widgets.fullScreenSelector.manager.CarSourceManager;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Brand;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Series;
import com.lanvitor.android.widgets.fullScreenSelector.select.MultiSelect;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.util.StringUtils;
import com.lanvitor.android.widgets.fullScreenSelector.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * 车品牌系列搜索View
 *
 * </pre>
 */
public class CarSeriesLevelSelector<T> extends TwoLevelSelector<Map, T, ClassifiedItem<Brand>, ClassifiedItem<Series>> {

    public static final int BRAND_LEVEL = 0;

    public static final int SERIES_LEVEL = 1;

    public static final int MODEL_LEVEL = 2;

    // 一级列表数据
    public List<ClassifiedItem<Brand>> brandList;

    // 二级列表数据
    public List<ClassifiedItem<Series>> seriesList;

    public AbstractSelectAdapter brandAdapter;

    public AbstractSelectAdapter seriesAdapter;

    /**
     * Set once in the constructor from whether select is a MultiSelect; it decides the shape of
     * each brand's selectedRows and how every click is handled.
     */
    public boolean multiSelect = false;

    public OnCommitListener<T> commitListener;

    /**
     * Last formatted result handed to the listener by commit(); the single-mode brand-unlimited
     * click reports its result without updating this field.
     */
    public T committedResult;

    /**
     * Brand maps of the selection, also what setSelectedList passes to select; entries are copies
     * of list items, so lookups go by code through findSelectedBrand.
     */
    public List<Map> selectedBrands;

    /**
     * After a multi-mode series click this points at the current brand's own selectedRows list, so
     * indexOfSeries searches only that brand's rows.
     */
    public List<Map> selectedSeries;

    /**
     * Brand being edited: the clicked list item in single mode, or the stored copy from
     * selectedBrands after a multi-mode click; it can be left as an empty map after a deselection.
     */
    public Map selectedBrand;

    /**
     * Copy taken just before a brand is removed and selectedBrand cleared, so the next multi-mode
     * click, which finds selectedBrand empty, can restore that brand.
     */
    public Map lastBrand;

    public View brandHeader;

    public View seriesHeader;

    public View brandUnlimitedItem;

    public View seriesUnlimitedItem;

    public CarSourceManager sourceManager;

    /**
     * Lives in the series header despite its name; shown only in multi mode, while seriesArrow is
     * shown only in single mode.
     */
    public ImageView brandIcon;

    public ImageView seriesArrow;


    public CarSeriesLevelSelector(Context context, Select select) {
    super(context, select);
    // The constructor allocates selectedBrands and selectedSeries only in multi-select mode; containsBrand,
    // indexOfSeries and findSelectedBrand iterate them, so they serve that mode.
    if (select instanceof MultiSelect) {
        multiSelect = true;
        selectedBrands = new ArrayList<>();
        selectedSeries = new ArrayList<>();
    } else {
        multiSelect = false;
    }
    sourceManager = CarSourceManager.getInstance(context);
    // initListView reads multiSelect, so the mode has to be set above before this call.
    initListView();
    //设置一级目录Adapter数据
    loadBrands();
    }


    /**
     * 初始化视图
     */
    public void initListView() {
        // The callbacks later refill these same lists in place with clear and addAll and then
        // notify the adapters, so the lists are created once here.
        brandList = new ArrayList<>();
        seriesList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflated without a parent; they are attached to the lists only when withUnlimitedHeader
        // passes them to setHeaders.
        brandHeader = inflater.inflate(R.layout.carselector_view_brand_select_list_header, null);

        seriesHeader = inflater.inflate(R.layout.carselector_view_series_select_list_header, null);
        brandIcon = (ImageView) seriesHeader.findViewById(R.id.iv_icon);
        seriesArrow = (ImageView) seriesHeader.findViewById(R.id.iv_right);
        if (multiSelect) {
            brandIcon.setVisibility(View.VISIBLE);
            seriesArrow.setVisibility(View.GONE);
        } else {
            brandIcon.setVisibility(View.GONE);
            seriesArrow.setVisibility(View.VISIBLE);
        }

        brandAdapter = new BrandSelectAdapter(mContext, brandList, 1);
        seriesAdapter = new SeriesSelectAdapter(mContext, seriesList, 1);

        setListView(brandList, seriesList, brandAdapter, seriesAdapter);
    }





    /**
     * Does nothing while no listener is set, and committedResult then keeps its previous value.
     */
    public final void commit() {
        if (commitListener != null) {
            committedResult = select.getFormatedResult();
            commitListener.onCommit(committedResult);
        }
    }

    /**
     * 检查品牌是否在列表中
     */
    public final boolean containsBrand(Map brand) {
        // Matches by code rather than map identity, because selectedBrands holds copies; a blank
        // target code returns false at the first entry, and an empty selectedBrands also gives
        // false.
        for (Map item : selectedBrands) {
            String brandCode = (String) item.get("code");
            String targetCode = (String) brand.get("code");

            if (StringUtils.isNULL(targetCode)) {
                return false;
            }

            if (brandCode.equals(targetCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position of the first map in selectedSeries whose code equals the given series'
     * code, or -1; onLevelTwoClicked uses this to toggle a series.
     */
    public final int indexOfSeries(Map serie) {

        for (int i = 0; i < selectedSeries.size(); i++) {
            Map item = selectedSeries.get(i);
            if (((String) item.get("code")).equals((String) serie.get("code"))) {
                return i;
            }
        }
        return -1;
    }




    /**
     * 判断该品牌是否已选中不限车系
     */
    public final boolean isItemSelected(Map item) {
        // Detects the unlimited-series choice for a brand: a selected entry with the same code
        // whose selectedRows carries that brand code too. In single mode selectedRows is one map,
        // so {code:B1, selectedRows:{code:B1}} gives true while {code:B1, selectedRows:{code:S7}}
        // gives false.
        if (!multiSelect) {
            for (Object object : select.getSelectedList()) {
                Map selectedItem = (Map) object;
                if (selectedItem != null) {
                    String selectedCode = (String) selectedItem.get("code");
                    String targetCode = (String) item.get("code");

                    if (StringUtils.isNULL(selectedCode) || !selectedCode.equals(targetCode)
                            || selectedItem.get("selectedRows") == null) {
                        continue;
                    }

                    Map selectedRow = (Map) selectedItem.get("selectedRows");
                    if (!((String) selectedRow.get("code")).equals(targetCode)) {
                        continue;
                    }
                    return true;
                }
            }
            return false;
        }

        // Multi mode: selectedRows is a list, and the marker row built by the series-unlimited
        // click sits among ordinary series rows with the brand's code.
        for (Object object : select.getSelectedList()) {
            Map selectedItem = (Map) object;
            String selectedCode = (String) selectedItem.get("code");
            String targetCode = (String) item.get("code");

            if (StringUtils.isNULL(selectedCode) || !selectedCode.equals(targetCode)
                    || selectedItem.get("selectedRows") == null) {
                continue;
            }

            List<Map> rows = (List) selectedItem.get("selectedRows");
            for (Map selectedRow : rows) {
                if (((String) selectedRow.get("code")).equals(targetCode)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asynchronous: the brand list stays empty until onSuccess replaces its contents, and a
     * failure only shows a toast, leaving the list as it was.
     */
    public final void loadBrands(){
        sourceManager.queryAllBrands(new CarBrandLevelSelector.QueryBrandsCallback() {
            @Override
            public void onSuccess(List<ClassifiedItem<Brand>> brands) {

                brandList.clear();
                brandList.addAll(brands);
                brandAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                ToastUtils.show("网络异常");
            }
        });
    }

    public void setOnCommitListener(OnCommitListener<T> commitListener) {
        this.commitListener = commitListener;
    }

    public void setSelectedList(JSONArray jsonArray) {
        // Allocated here as well, so single mode, where the constructor leaves these null, can
        // also be preloaded.
        if (selectedBrands == null) {
            selectedBrands = new ArrayList<>();
            selectedSeries = new ArrayList<>();
        }
        // A null or empty array keeps the previous selection, which is still handed to select at
        // the end.
        if (jsonArray != null && jsonArray.length() > 0) {
            selectedBrands.clear();
            selectedSeries.clear();
            // Rebuilds each brand as a map of name, code and logo, while selectedSeries gathers
            // every brand's series into one flat list; e.g. [{code:B1,
            // selectedRows:[{code:S1},{code:S2}]}] gives selectedBrands [B1] and selectedSeries
            // [S1,S2].
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject brandJson = jsonArray.optJSONObject(i);
                Map brandMap = new HashMap();
                brandMap.put("name", brandJson.optString("name"));
                brandMap.put("code", brandJson.optString("code"));
                brandMap.put("logo", brandJson.optString("logo"));
                selectedBrands.add(brandMap);
                JSONArray seriesArray = brandJson.optJSONArray("selectedRows");
                // A brand without a non-empty selectedRows array gets no selectedRows key at all.
                if (seriesArray != null && seriesArray.length() > 0) {
                    List<Map> seriesMapList = new ArrayList<>();
                    for (int j = 0; j < seriesArray.length(); j++) {
                        JSONObject seriesJson = seriesArray.optJSONObject(j);
                        Map seriesMap = new HashMap();
                        seriesMap.put("name", seriesJson.optString("name"));
                        seriesMap.put("logo", seriesJson.optString("logo"));
                        seriesMap.put("code", seriesJson.optString("code"));

                        seriesMapList.add(seriesMap);
                        selectedSeries.add(seriesMap);
                    }
                    // Single mode keeps one series map as the selected row.
                    brandMap.put("selectedRows", multiSelect ? seriesMapList : seriesMapList.get(0));
                }
            }
        }
        select.setSelectedList(selectedBrands);
    }

    @Override
    public void submit() {
        commit();
    }

    /**
     * Returns the stored map from selectedBrands with the same code, so edits land on the
     * selection rather than on the list item; falls back to the argument when no code matches.
     */
    public final Map findSelectedBrand(Map brand) {
        for (Map item : selectedBrands) {
            if (((String) item.get("code")).equals((String) brand.get("code"))) {
                return item;
            }
        }
        return brand;
    }

    /**
     * A false flag hides the whole header view; either way both headers are handed to setHeaders
     * at the end.
     */
    public void withUnlimitedHeader(boolean showBrandUnlimit, boolean showSeriesUnlimit) {


        brandUnlimitedItem = brandHeader.findViewById(R.id.list_head_content);
        if (showBrandUnlimit) {
            brandUnlimitedItem.setVisibility(View.VISIBLE);
            brandHeader.findViewById(R.id.tv_star).setVisibility(View.VISIBLE);
            brandUnlimitedItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single mode clears the whole selection, reports null to select, closes the
                    // windows and passes the result straight to the listener.
                    if (!multiSelect) {
                        brandUnlimitedItem.setSelected(true);
                        select.getSelectedList().clear();
                        if (selectedBrand != null) {
                            selectedBrand.clear();
                        }
                        select.onSelect(null);
                        brandAdapter.updateListView();
                        seriesAdapter.updateListView();
                        dismissWindows();
                        T result = select.getFormatedResult();
                        if (commitListener != null) {
                            commitListener.onCommit(result);
                        }
                    } else {
                        // Multi mode empties the selection and reports an empty brand map, but
                        // commits nothing.
                        brandUnlimitedItem.setSelected(true);
                        select.getSelectedList().clear();
                        if (selectedBrand == null) {
                            selectedBrand = new HashMap();
                        }
                        selectedBrand.clear();
                        selectedBrands.clear();
                        select.onSelect(selectedBrand);
        brandAdapter.updateListView();
        seriesAdapter.updateListView();
        dismissWindows();

                    }
                }
            });
            ((TextView) brandHeader.findViewById(R.id.label)).setText(R.string.unlimited_brand);
        } else {
            brandUnlimitedItem.setVisibility(View.GONE);
            brandHeader.setVisibility(View.GONE);
        }

        seriesUnlimitedItem = seriesHeader.findViewById(R.id.list_head_content);
        if (showSeriesUnlimit) {
            seriesUnlimitedItem.setVisibility(View.VISIBLE);
            ((TextView) seriesHeader.findViewById(R.id.label)).setText(R.string.unlimited_series);
            seriesUnlimitedItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!multiSelect) {
                        // Stores the brand as its own selectedRows, the marker isItemSelected
                        // looks for, then commits at once; this relies on selectedBrand having
                        // been set by onLevelOneClicked.
                        selectedBrand.put("selectedRows", selectedBrand);
                        select.onSelect(selectedBrand);
                        brandAdapter.updateListView();
                        seriesAdapter.updateListView();
        if (seriesUnlimitedItem != null) {
            seriesUnlimitedItem.setSelected(true);
        }
        commit();
                    } else {
                        // Multi mode toggles: an emptied selectedBrand falls back to lastBrand,
                        // and a brand not yet selected is added as a copy.
                        selectedBrand = selectedBrand.isEmpty() ? lastBrand : selectedBrand;
                        if (!containsBrand(selectedBrand)) {
                            HashMap brand = new HashMap(selectedBrand);
                            selectedSeries = new ArrayList();
                            selectedBrands.add(brand);
                        }

                        // Works on the stored copy and replaces all its series with one row
                        // carrying the brand's own code, which stands for any series.
                        selectedBrand = findSelectedBrand(selectedBrand);
                        selectedBrand.remove("selectedRows");
                        Map rowItem = new HashMap();
                        rowItem.put("name", selectedBrand.get("name"));
                        rowItem.put("code", selectedBrand.get("code"));
                        List rowList = new ArrayList();
                        rowList.clear();
                        rowList.add(rowItem);
                        selectedBrand.put("selectedRows", rowList);
                        seriesAdapter.updateListView();
                        // If the header was already selected, this click turns it off: the brand
                        // is copied into lastBrand, dropped from selectedBrands and cleared, so
                        // select receives an empty map.
                        if (seriesUnlimitedItem.isSelected()) {
                            lastBrand = new HashMap(selectedBrand);
                            selectedBrands.remove(selectedBrand);
                            selectedBrand.clear();
                        }
                        seriesUnlimitedItem.setSelected(!seriesUnlimitedItem.isSelected());
                        select.onSelect(selectedBrand);
                    }
                }
            });
        } else {
            seriesUnlimitedItem.setVisibility(View.GONE);
        seriesHeader.setVisibility(View.GONE);
        }

        setHeaders(brandHeader, seriesHeader);
    }

    @Override
    public void onLevelOneClicked(Map obj) {
        // Keeps the clicked list item itself, so in single mode later clicks write selectedRows
        // into that item.
        selectedBrand = obj;
        final String brandCode = (String) obj.get("code");
        // Series arrive asynchronously, and the second level opens only on success.
        sourceManager.querySeriesByBrand(brandCode, new CarSeriesLevelSelector.QuerySeriesCallback() {
            @Override
            public void onSuccess(List<ClassifiedItem<Series>> series) {
                seriesList.clear();
                seriesList.addAll(series);
                seriesAdapter.updateListView();
                showLevelTwo();
            }

            @Override
            public void onFailure() {
                ToastUtils.show("网络异常");
            }
        });

        if (brandUnlimitedItem != null) {
            brandUnlimitedItem.setSelected(false);
        }
        // Set at once, before the series load, from whether this brand already holds its
        // unlimited-series choice.
        if (seriesUnlimitedItem != null) {
            seriesUnlimitedItem.setSelected(isItemSelected(obj));
        }

    }

    @Override
    public void onLevelTwoClicked(Map obj) {
        if (seriesUnlimitedItem != null){
            seriesUnlimitedItem.setSelected(false);
        }

        // Single mode replaces the brand's one selected row with the clicked series and commits at
        // once.
        if(!multiSelect){
            // 车系
            selectedBrand.put("selectedRows", obj);
            select.onSelect(selectedBrand);
            commit();
    }else {
            // Multi mode uses the same lastBrand fallback and copy-on-first-use as the
            // series-unlimited click, then edits the stored copy.
            selectedBrand = selectedBrand.isEmpty() ? lastBrand : selectedBrand;
            if (!containsBrand(selectedBrand)) {
                HashMap brand = new HashMap(selectedBrand);
                selectedSeries = new ArrayList();
                selectedBrands.add(brand);
            }

            selectedBrand = findSelectedBrand(selectedBrand);
            // selectedSeries now aliases this brand's selectedRows list, so the steps below edit
            // it in place.
            selectedSeries = (List) selectedBrand.get("selectedRows");
            String parentCode = (String) selectedBrand.get("code");
            if (selectedSeries != null && selectedSeries.size() > 0) {
                // Drops the unlimited marker row, whose code equals the brand code, because
                // picking a specific series replaces it.
                for (Iterator<Map> iterator = selectedSeries.iterator(); iterator.hasNext(); ) {
                    Map serie = iterator.next();
                    if (parentCode.equals((String) serie.get("code"))) {
                        iterator.remove();
                    }
                }
            }

            if (selectedSeries == null) {
                selectedSeries = new ArrayList();
            }

            // Toggles the series by code; e.g. with rows [S1], clicking S1 finds index 0 and
            // empties the list, while clicking S2 finds -1 and gives [S1,S2].
            int idx = indexOfSeries(obj);
            if (idx != -1) {
                selectedSeries.remove(idx);
            } else {
                selectedSeries.add(obj);
            }

            if (selectedSeries.size() > 0) {
                selectedBrand.put("selectedRows", selectedSeries);
            } else {
                // With no series left the brand leaves the selection, is kept in lastBrand and
                // cleared, so select receives an empty map.
                lastBrand = new HashMap(selectedBrand);
                selectedBrands.remove(selectedBrand);
                selectedBrand.clear();
            }

        select.onSelect(selectedBrand);
    }

    }



    /**
     * Result callback for CarSourceManager.querySeriesByBrand: onSuccess receives the brand's
     * series, and onFailure carries no detail.
     */
    public interface QuerySeriesCallback{

        void onSuccess(List<ClassifiedItem<Series>> series);

        void onFailure();
    }
}

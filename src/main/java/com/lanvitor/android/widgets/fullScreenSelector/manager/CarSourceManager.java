/*
 * Fetches car brands, hot brands, series and models from the selector web service and flattens the
 * sectioned responses into lists for the selector views, with a header entry ahead of a section's
 * rows. One shared instance comes from getInstance and keeps one list per query kind. Each
 * response clears that list, refills it and passes the same list object to the callback, so a
 * later query of the same kind changes the contents an earlier caller received. Requests run
 * asynchronously through Retrofit's enqueue; a missing body, missing data or failed call ends in
 * the callback's onFailure.
 */
package com.lanvitor.android.widgets.fullScreenSelector.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.network.ServiceAccessor;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Brand;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.ClassifiedModel;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Model;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.NoneStdResponse;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Series;
import com.lanvitor.android.widgets.fullScreenSelector.view.selector.CarBrandLevelSelector;
import com.lanvitor.android.widgets.fullScreenSelector.view.selector.CarModelLevelSelector;
import com.lanvitor.android.widgets.fullScreenSelector.view.selector.CarSeriesLevelSelector;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarSourceManager {

    /**
     * Created on the first getInstance call and reused afterwards; later calls get the existing
     * instance whatever context they pass.
     */
    public static CarSourceManager _instance;
    /**
     * Flattened lists: a header item carrying only the catalog and no object, followed by one item
     * per row of that section.
     */
    public List<ClassifiedItem<Brand>> brandItems;
    public List<ClassifiedItem<Series>> seriesItems;
    public List<ClassifiedItem<Model>> modelItems;
    public List<Brand> hotBrands;

    public CarSourceManager(Context context) {
        brandItems = new ArrayList<>();
        seriesItems = new ArrayList<>();
        modelItems = new ArrayList<>();
        hotBrands = new ArrayList<>();

    }

    public static CarSourceManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new CarSourceManager(context);
        }
        return _instance;
    }

    public void queryAllBrands(final CarBrandLevelSelector.QueryBrandsCallback callback) {

        ServiceAccessor.getSelectorService().queryAllBrands().enqueue(new Callback<NoneStdResponse<List<ClassifiedModel<Brand>>>>() {
            @Override
            public void onResponse(Call<NoneStdResponse<List<ClassifiedModel<Brand>>>> call, Response<NoneStdResponse<List<ClassifiedModel<Brand>>>> response) {

                // Retrofit returns a null body for unsuccessful HTTP responses, so an error status
                // and a response without data both reach the failure branch below.
                List<ClassifiedModel<Brand>> body = response.body() == null ? null : response.body().getData();

                // Cleared before the null check, so after a failed response the list is empty
                // rather than still holding the previous result.
                brandItems.clear();

                if (body == null) {
                    callback.onFailure();
                    return;
                }

                // Example: sections A with rows b1, b2 and B with no rows produce [header A, b1,
                // b2]; B gets no header because a header is added only when i is 0.
                for (ClassifiedModel<Brand> classifiedModel : body) {
                    String catalog = classifiedModel.getSection();
                    List<Brand> brands = classifiedModel.getRows();

                    for (int i = 0; i < brands.size(); i++) {
                        ClassifiedItem<Brand> classifiedItem = new ClassifiedItem<>();
                        if (i == 0) {
                            // section header entry
                            ClassifiedItem<Brand> sectionItem = new ClassifiedItem<>();
                            sectionItem.setCatalog(catalog);
                            brandItems.add(sectionItem);
                        }
                        Brand brand = brands.get(i);
                        classifiedItem.setCatalog(catalog);
                        classifiedItem.setObj(brand);
                        brandItems.add(classifiedItem);
                    }
                }
                callback.onSuccess(brandItems);
            }

            @Override
            public void onFailure(Call<NoneStdResponse<List<ClassifiedModel<Brand>>>> call, Throwable t) {
                callback.onFailure();
            }
        });

    }

    public void queryHotBrands(final CarModelLevelSelector.QueryHotBrandsCallback callback) {

        ServiceAccessor.getSelectorService().queryHotBrands().enqueue(new Callback<NoneStdResponse<List<Brand>>>() {
            @Override
            public void onResponse(Call<NoneStdResponse<List<Brand>>> call, Response<NoneStdResponse<List<Brand>>> response) {

                // Emptied before the check, so a failed response leaves no stale hot brands
                // behind.
                hotBrands.clear();

                if (response.body() == null || response.body().getData() == null) {
                    callback.onFailure();
                    return;
                }
                // Hot brands arrive as a flat list, so they are copied as they are, with no
                // section headers.
                hotBrands.addAll(response.body().getData());
                callback.onSuccess(hotBrands);
            }

            @Override
            public void onFailure(Call<NoneStdResponse<List<Brand>>> call, Throwable t) {
                callback.onFailure();
            }
        });

    }

    /**
     * Builds the model list for one series code. When includeAll is true, each section with models
     * gets an extra synthetic Model right after its header that stands for all of that section's
     * models; defaultDisplayName is only used to build that item's display name.
     */
    public void queryModelBySeries(String code, final String defaultDisplayName, final boolean includeAll, final CarModelLevelSelector.QueryModelCallback callback) {
        ServiceAccessor.getSelectorService().queryModelBySeries(code).enqueue(new Callback<NoneStdResponse<List<ClassifiedModel<Model>>>>() {
            @Override
            public void onResponse(Call<NoneStdResponse<List<ClassifiedModel<Model>>>> call, Response<NoneStdResponse<List<ClassifiedModel<Model>>>> response) {
                List<ClassifiedModel<Model>> body = response.body() == null ? null : response.body().getData();

                modelItems.clear();

                if (body == null) {
                    callback.onFailure();
                    return;
                }
                // Collects one section's model items so the synthetic item, which needs every code
                // in the section, can go ahead of them; it is cleared per section and copied into
                // modelItems with addAll.
                List<ClassifiedItem<Model>> tempList = new ArrayList<>();
                for (ClassifiedModel<Model> classifiedModel : body) {
                    String catalog = classifiedModel.getSection();
                    List<Model> models = classifiedModel.getRows();

                    tempList.clear();

                    ClassifiedItem<Model> sectionItem = new ClassifiedItem<>();
                    sectionItem.setCatalog(catalog);
                    // Unlike brands and series, a header is added here even for a section with no
                    // models.
                    modelItems.add(sectionItem);

                    String brandCode = "";
                    String name = "";
                    String seriesCode = "";
                    String displayName = "";
                    String codeList = "";
                    for (int i = 0; i < models.size(); i++) {
                        ClassifiedItem<Model> item = new ClassifiedItem<>();
                        Model model = models.get(i);
                        item.setCatalog(catalog);
                        item.setObj(model);
                        tempList.add(item);
                        if (includeAll) {
                            // Codes build up with a trailing comma: models m1 and m2 give
                            // "m1,m2,".
                            codeList += model.getCode() + ",";
                            // Series code, brand code and names come from the first model whose
                            // parent is non-empty; TextUtils.isEmpty treats null as empty, so a
                            // model with a null parent leaves them to be set by a later model.
                            if (TextUtils.isEmpty(seriesCode)) {
                                seriesCode = model.getParent();
                                brandCode = model.getBrandCode();
                                name = catalog + "款 全部";
                                displayName = catalog + "款 " + defaultDisplayName;
                            }
                        }
                    }

                    // Per section the order is: header, then the "all" item (when includeAll is
                    // set and the section has models), then the models.
                    if (includeAll && !models.isEmpty()) {
                        ClassifiedItem<Model> item = new ClassifiedItem<>();
                        item.setCatalog(catalog);
                        Model allModelItem = new Model();
                        allModelItem.setBrandCode(brandCode);
                        allModelItem.setName(name);
                        allModelItem.setParent(seriesCode);
                        allModelItem.setDisplayName(displayName);
                        // The includeAll and non-empty check guarantees codeList ends with a
                        // comma, so dropping the last character turns "m1,m2," into "m1,m2".
                        allModelItem.setCode(codeList.substring(0, codeList.length() - 1));
                        item.setObj(allModelItem);
                        modelItems.add(item);
                    }
                    modelItems.addAll(tempList);
                }

                callback.onSuccess(modelItems);

            }

            @Override
            public void onFailure(Call<NoneStdResponse<List<ClassifiedModel<Model>>>> call, Throwable t) {
                callback.onFailure();
            }
        });
    }


    /**
     * Same flattening as queryAllBrands, for one brand's series: sections without rows get no
     * header, and a failure leaves seriesItems empty.
     */
    public void querySeriesByBrand(String brandCode, final CarSeriesLevelSelector.QuerySeriesCallback callback) {
        ServiceAccessor.getSelectorService().querySeriesByBrand(brandCode).enqueue(new Callback<NoneStdResponse<List<ClassifiedModel<Series>>>>() {
            @Override
            public void onResponse(Call<NoneStdResponse<List<ClassifiedModel<Series>>>> call, Response<NoneStdResponse<List<ClassifiedModel<Series>>>> response) {
                List<ClassifiedModel<Series>> body = response.body() == null ? null : response.body().getData();

                seriesItems.clear();

                if (body == null) {
                    callback.onFailure();
                    return;
                }

                for (ClassifiedModel<Series> classifiedModel : body) {
                    String catalog = classifiedModel.getSection();
                    List<Series> seriesList = classifiedModel.getRows();

                    for (int i = 0; i < seriesList.size(); i++) {
                        ClassifiedItem<Series> item = new ClassifiedItem<>();
                        if (i == 0) {
                            // section header entry
                            ClassifiedItem<Series> sectionItem = new ClassifiedItem<>();
                            sectionItem.setCatalog(catalog);
                            seriesItems.add(sectionItem);
                        }
                        Series series = seriesList.get(i);
                        item.setCatalog(catalog);
                        item.setObj(series);
                        seriesItems.add(item);
                    }
                }
                // The callback receives the shared seriesItems list itself, which the next series
                // query clears and refills.
                callback.onSuccess(seriesItems);
            }

            @Override
            public void onFailure(Call<NoneStdResponse<List<ClassifiedModel<Series>>>> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

}

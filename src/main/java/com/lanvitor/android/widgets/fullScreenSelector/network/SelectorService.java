/*
 * Retrofit interface; each method gives a Call the caller must execute or enqueue. Every response
 * is wrapped in NoneStdResponse. Brands, series and models come as ClassifiedModel lists, while
 * hot brands come as a flat list.
 */
package com.lanvitor.android.widgets.fullScreenSelector.network;

import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Brand;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.ClassifiedModel;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Model;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.NoneStdResponse;
import com.lanvitor.android.widgets.fullScreenSelector.network.entity.Series;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The car selector's server: brands grouped by initial, hot brands, series of a brand and models
 * of a series.
 */
public interface SelectorService {

    @GET("selector/brands")
    Call<NoneStdResponse<List<ClassifiedModel<Brand>>>> queryAllBrands();

    @GET("selector/hot_brands")
    Call<NoneStdResponse<List<Brand>>> queryHotBrands();

    /**
     * Series are looked up by a brand code, sent as the brand_code query parameter.
     */
    @GET("selector/series")
    Call<NoneStdResponse<List<ClassifiedModel<Series>>>> querySeriesByBrand(@Query("brand_code") String brandCode);

    /**
     * Models are looked up by a series code, the value a Model keeps in parent.
     */
    @GET("selector/models")
    Call<NoneStdResponse<List<ClassifiedModel<Model>>>> queryModelBySeries(@Query("series_code") String seriesCode);
}

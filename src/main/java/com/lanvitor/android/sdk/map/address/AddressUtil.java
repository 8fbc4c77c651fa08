/*
 * Converts between the two AMap coordinate types and turns a point into a readable address with an
 * asynchronous reverse-geocode query. getLocationNameByPosition builds a fresh GeocodeSearch on
 * each call. Its listener later reports the original point, converted back to LatLng, together
 * with either the formatted address or a fixed not-found message.
 */
package com.lanvitor.android.sdk.map.address;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class AddressUtil {
    /**
     * 将地图 LatLng 数据转化为 LatLonPoint
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    //将经纬度转换为中文地址
    public static void getLocationNameByPosition(Context context, final LatLonPoint latLonPoint, final AddressResultListener listener) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(context.getApplicationContext());
        GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Only a non-null address decides success, and the int result code is not checked.
                // The success text is the formatted address with a suffix meaning "nearby", and a
                // null listener means nothing is reported.
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                    Log.e("Location_FCMap", regeocodeResult.getRegeocodeAddress().getFormatAddress());
                    if (listener != null)
                        listener.onGetLocationResult(convertToLatLng(latLonPoint), regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近");
                } else {
                    if (listener != null)
                        listener.onGetLocationResult(convertToLatLng(latLonPoint), "暂未查询到合适的地址信息");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        };

        geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // Returns at once and the listener fires later, so the address is never available when
        // this method returns.
        geocoderSearch.getFromLocationAsyn(query);
    }


    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public interface AddressResultListener {
        void onGetLocationResult(LatLng latLng, String address);
    }
}

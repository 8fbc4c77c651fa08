/*
 * Activity that lets the user pick a point on an AMap 2D map and hands it back to the app through
 * a local broadcast. On creation the map turns on its own my-location layer, which calls
 * activate(), and this starts a one-shot high-accuracy location request; the first result, good or
 * bad, stops it. A long press clears the map, resolves the tapped position to a place name through
 * AddressUtil and, in the callback, stores the result in markerOption and draws it. The clear
 * button wipes both map and markerOption. The done button broadcasts markerOption and finishes, so
 * it needs a marker placed since the last clear.
 */
package com.lanvitor.android.sdk.map.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.lanvitor.android.sdk.map.R;
import com.lanvitor.android.sdk.map.address.AddressUtil;
import com.lanvitor.android.sdk.map.entity.MapLocation;

/**
 * 高德地图选点页面
 */
public class AMapActivity extends Activity implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnMapLongClickListener,
        LocationSource, AMapLocationListener {

    /**
     * 地图视图组件
     */
    public MapView mapView;

    /**
     * 地图容器
     */
    public AMap aMap;

    /**
     * 定位客户端类
     */
    public AMapLocationClient mLocationClient;

    /**
     * 本地定位结果监听
     */
    public LocationSource.OnLocationChangedListener mListener;

    /**
     * 自定义标注
     */
    public MarkerOptions markerOption;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_amap_layout_view);
        initMapView(savedInstanceState);
    }

    /**
     * 初始化地图视图布局
     *
     * @param savedInstanceState 数据
     */
    private void initMapView(Bundle savedInstanceState) {
        // The MapView must get onCreate with the saved state before getMap() is called;
        // onSaveInstanceState, onResume, onPause and onDestroy below forward the other lifecycle
        // events it needs.
        mapView = (MapView) findViewById(R.id.amap_view);
        mapView.onCreate(savedInstanceState);
        // The guard keeps listeners and location setup from being wired a second time if aMap is
        // already set.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        ((Button) findViewById(R.id.clearMap)).setOnClickListener(this);
        ((Button) findViewById(R.id.doneMap)).setOnClickListener(this);
    }

    /**
     * 设置地图默认的初始值
     */
    private void setUpMap() {
        setUpMapLocation();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLongClickListener(this);
    }

    /**
     * 设置地图定位蓝点
     */
    private void setUpMapLocation() {
        resetLocationStyle();
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Enabling the my-location layer after setLocationSource(this) makes AMap call activate()
        // with its listener, which starts the first location request.
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 定制化我的位置覆盖物的样式,包括我的定位小蓝点
     */
    private void resetLocationStyle() {
        // Also called from activate(), because aMap.clear() there removes overlays and the style
        // is applied again afterwards.
        if (aMap != null) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                    fromResource(R.drawable.location_marker));
            myLocationStyle.strokeColor(Color.BLACK);
            // Alpha 100 of 255 gives a translucent blue fill for the accuracy circle.
            myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
            myLocationStyle.strokeWidth(1.0f);
            aMap.setMyLocationStyle(myLocationStyle);
        }
    }

    /**
     * 销毁定位请求
     */
    private void destroyLocationReq() {
        // The listener is cleared first so that any late location callback fails the null check in
        // onLocationChanged and is ignored.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Setting the client to null means the next activate() builds a fresh client instead of
        // restarting a destroyed one.
        mLocationClient = null;
    }

    /**
     * 停止地图的定位请求
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 清除地图上所有的覆盖物
     */
    private void clearMarkersAtMap() {
        if (aMap != null) {
            aMap.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //缓存地图数据
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        destroyLocationReq();
        //销毁地图数据
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        clearMarkersAtMap();
        resetLocationStyle();
        //初始化定位地图
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(
                    AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
            //开始定位
            mLocationClient.startLocation();
        } else {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        destroyLocationReq();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true below tells AMap the click has been handled, so its default marker-click
        // handling does not run. The marker title is shown as a toast only when it is not empty.
        if (aMap != null && marker != null) {
            ViewHelper.jumpPoint(marker, aMap.getProjection());
            if (!TextUtils.isEmpty(marker.getTitle())) {
                Toast.makeText(this, marker.getTitle(), Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // The map is cleared right away, but markerOption is only replaced once the address lookup
        // calls back. The new marker therefore appears asynchronously, carrying the resolved
        // position and title.
        clearMarkersAtMap();
        AddressUtil.getLocationNameByPosition(this,
                AddressUtil.convertToLatLonPoint(latLng), new AddressUtil.AddressResultListener() {
                    @Override
                    public void onGetLocationResult(LatLng la, String title) {
                        addMarkersToMap(la, title);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.clearMap) {
            clearMarkersAtMap();
            // Resetting markerOption makes the done button reject until a new long press places a
            // marker.
            markerOption = null;
        } else if (viewId == R.id.doneMap) {
            // A missing marker or position shows a toast and keeps the activity open, so the
            // broadcast is sent only for a placed point.
            if (markerOption == null || markerOption.getPosition() == null) {
                Toast.makeText(AMapActivity.this,
                        "地址选择失败,请清除重试", Toast.LENGTH_SHORT).show();
                return;
            }
            sendDataOnKeyDone(markerOption);
            finish();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every result ends the request: success passes the fix to AMap's listener, which draws
        // the blue dot, and then stops. Failure stops first, then picks a message by error code.
        // Codes 12, 14 and 15 get specific hints about permission, weak GPS and a mocked location.
        // Any other nonzero code gets a generic retry message.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                stopLocation();
            } else {
                stopLocation();
                if (aMapLocation.getErrorCode() == 12) {
                    Toast.makeText(AMapActivity.this,
                            "定位权限未开启,请开启定位权限后重试", Toast.LENGTH_SHORT).show();
                } else if (aMapLocation.getErrorCode() == 14) {
                    Toast.makeText(AMapActivity.this,
                            "当前GPS信号差,建议到相对开阔的露天场所再次尝试", Toast.LENGTH_SHORT).show();
                } else if (aMapLocation.getErrorCode() == 15) {
                    Toast.makeText(AMapActivity.this,
                            "定位结果被模拟导致定位失败,请取消模拟地址后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AMapActivity.this,
                            "定位失败,请重新尝试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 添加覆盖物标注到地图上
     */
    private void addMarkersToMap(LatLng location, String title) {
        if (aMap != null && location != null) {
            // Hue 0 picks the default marker colour. The marker is draggable, but only this
            // MarkerOptions is kept, and it holds the position from the lookup.
            markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(0.0f))
                    .position(location)
                    .title(title)
                    .snippet(null)
                    .draggable(true);
            //有标题时显示信息窗口
            if (!TextUtils.isEmpty(title)) {
                aMap.addMarker(markerOption).showInfoWindow();
            } else {
                aMap.addMarker(markerOption);
            }
        }
    }

    /**
     * 地址选择完成的发送数据
     */
    private void sendDataOnKeyDone(MarkerOptions option) {
        Intent intent = new Intent("com.lanvitor.android.sdk.amap_location.receiver");
        // Longitude and latitude are turned into strings and passed in that order, longitude
        // first, together with the marker title.
        MapLocation mapLocation = new MapLocation(
                String.valueOf(option.getPosition().longitude),
                String.valueOf(option.getPosition().latitude), option.getTitle());
        intent.putExtra("amap_locationData", mapLocation);
        //使用本地广播
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}

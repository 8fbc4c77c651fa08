/*
 * Builds a heat map bitmap from recorded touch points and shows it full screen. On creation it
 * measures the display and binds the image and loading views. It then reads every serialized
 * record file in the event-record directory into mSendInfoModels and converts each record's
 * percentage coordinates into screen pixels. HeatMap renders those pixels with radius 25, all
 * synchronously inside onCreate, and the result then replaces the loading view.
 */
package com.lanvitor.android.sdk.heatmap.lib.show;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.heatmap.lib.R;
import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.show.heatmap.HeatMap;
import com.lanvitor.android.sdk.heatmap.lib.show.heatmap.WeightedLatLng;
import com.lanvitor.android.sdk.heatmap.lib.store.file.FileStoreHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShowHeatMapAC extends AppCompatActivity {

    //region 变量
    public ImageView mImageView;
    public View mLlLoadingView;
    public int screenWidth;
    public int screenHeight;

    public List<SendInfoModel> mSendInfoModels = new ArrayList<>();
    public HeatMap heatMap;

    //endregion

    //region onCreate相关方法
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_hot_map_java);
        // Screen size must be measured before loading, because the pixel conversion reads
        // screenWidth and screenHeight. Views are bound before loading so that showResult can use
        // them.
        measureScreen();
        initView();
        loadingMotionEventRecord();
    }

    private void initView() {
        mImageView = findViewById(R.id.iv_hot_map);
        mLlLoadingView = findViewById(R.id.ll_loading);
    }

    private void measureScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    private void loadingMotionEventRecord() {
        loadDataFromFile();
        heatMap =
            new HeatMap.Builder().radius(25).width(screenWidth).height(screenHeight).weightedData(constructMotionEventData()).build();
        Bitmap map = heatMap.generateMap();
        showResult(map);
    }


    private void loadDataFromFile() {
        // Creates the store singleton with this activity as context when nothing has set it up
        // yet.
        if (FileStoreHelper.getINSTANCE() == null) FileStoreHelper.initINSTANCE(this);
        File eventRecordFileDir = FileStoreHelper.getINSTANCE().getEventRecordFileDir();

        if (eventRecordFileDir != null && eventRecordFileDir.exists()) {
            File[] files = eventRecordFileDir.listFiles();
            for (File file : files) {
                List<SendInfoModel> sendInfoModelList = FileStoreHelper.getINSTANCE().getSerializableObj(file);
                mSendInfoModels.addAll(sendInfoModelList);
            }
        }
    }

    private Collection<WeightedLatLng> constructMotionEventData() {
        List<WeightedLatLng> list = new ArrayList<>();
        for (SendInfoModel sendInfoModel : mSendInfoModels) {
            // xAxis and yAxis are numeric strings holding a percentage of the screen; for example,
            // xAxis "50" on a 1080-pixel-wide screen gives round(50 * 1080 / 100) = 540. A
            // non-numeric string makes Float.valueOf throw NumberFormatException.
            int x = Math.round(Float.valueOf(sendInfoModel.xAxis) * screenWidth / 100);
            int y = Math.round(Float.valueOf(sendInfoModel.yAxis) * screenHeight / 100);

            // Every point gets the same weight of 1.0, whatever its samePointCount.
            list.add(new WeightedLatLng(x, y, 1.0));
        }
        return list;
    }

    private void showResult(Bitmap bitmap) {
        mLlLoadingView.setVisibility(View.GONE);
        mImageView.setImageBitmap(bitmap);
    }
    //endregion
}

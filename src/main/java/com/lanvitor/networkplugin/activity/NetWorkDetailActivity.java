/*
 * Shows the details of one captured request, which arrives as a serialized HttpVO in the netDetail
 * extra. initView turns it into five DetailVO rows, in this order: the URL, the parameters, the
 * request header, the response body and the response header. It then hands the rows to
 * NetInfoAdapter.
 */
package com.lanvitor.networkplugin.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.networkplugin.R;
import com.lanvitor.networkplugin.adapter.NetInfoAdapter;
import com.lanvitor.networkplugin.data.DetailVO;
import com.lanvitor.networkplugin.data.HttpVO;

import java.util.ArrayList;
import java.util.List;

public class NetWorkDetailActivity extends AppCompatActivity {

    public HttpVO httpVo;
    public RecyclerView recyclerView;
    public Toolbar toolbar;


    /**
     * The sender must put a Serializable HttpVO under the netDetail key.
     */
    public final void initData() {
        httpVo = (HttpVO) getIntent().getSerializableExtra("netDetail");
    }

    public final void initView() {
        toolbar = findViewById(R.id.tb_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // List order is display order. The first row carries only the URL, with null as its second
        // value.
        List<DetailVO> detailVoList = new ArrayList<>();
        detailVoList.add(new DetailVO(httpVo.url, null, false, 0));
        detailVoList.add(new DetailVO("参数", httpVo.requestParams, true, 1));
        detailVoList.add(new DetailVO("Request Header", httpVo.requestHeader, false, 1));
        detailVoList.add(new DetailVO("Response Body", httpVo.responseBody, true, 1));
        detailVoList.add(new DetailVO("Response Header", httpVo.responseHeader, false, 1));

        recyclerView = findViewById(R.id.rcvy_net_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new NetInfoAdapter(detailVoList));


        // The toolbar's up arrow closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailnetinfo);
        // initData must come first because initView reads httpVo.
        initData();
        initView();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // setStatusBarColor needs API 21. Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, available from
        // API 23, keeps the status bar icons light, as on the capture list screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow()
                .setStatusBarColor(ContextCompat.getColor(this, R.color.net_colorPrimaryDark));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flag = getWindow().getDecorView().getSystemUiVisibility();
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(flag);
            }

        }
    }
}

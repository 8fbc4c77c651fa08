/*
 * Lists captured HTTP exchanges, which it receives from NetWorkPlugin as an observer registered in
 * onCreate and removed in onDestroy. toVoList turns each capture into a title row and a content
 * row. Those rows reach LogAdapter through handler, which runs them on the thread that created the
 * activity. When capture-all is off, only captures whose activityName equals the name passed to
 * START are shown. The options menu switches this mode and clears the list.
 */
package com.lanvitor.networkplugin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.networkplugin.R;
import com.lanvitor.networkplugin.adapter.LogAdapter;
import com.lanvitor.networkplugin.data.HttpDTO;
import com.lanvitor.networkplugin.data.HttpParam;
import com.lanvitor.networkplugin.data.HttpVO;
import com.lanvitor.networkplugin.helper.NetWorkObservable;
import com.lanvitor.networkplugin.helper.NetWorkPlugin;
import com.lanvitor.networkplugin.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class CaptureNetActivity extends AppCompatActivity implements
    NetWorkObservable.NetworkObserver {

    public RecyclerView recyclerView;
    public Handler handler;
    public LogAdapter logAdapter;
    public List<List<HttpVO>> httpVoGroups = new ArrayList<>();
    public String activityName = "";
    public Toolbar toolbar;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context. The name is stored
     * under intent_ac_name for onCreate to read.
     */
    public static void START(Context context, String activityName) {
        Intent intent = new Intent(context, CaptureNetActivity.class);
        intent.putExtra("intent_ac_name", activityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns null to filter a capture out, and callers skip it. Row positions come from
     * httpVoGroups.size(): with 3 groups the title row gets 3 and the content row gets 4.
     */
    public final List<HttpVO> toVoList(HttpDTO dto) {
        if (!NetWorkPlugin.getInstance(this).isCaptureAll() && !activityName
            .equals(dto.activityName)) {

            return null;
        }
        List<HttpVO> vos = new ArrayList<>();
        HttpVO voBase = new HttpVO(HttpVO.TYPE_TITLE);
        voBase.position = httpVoGroups.size();
        voBase.baseUrl = String.valueOf(Utils.formatURL(dto.url));
        HttpVO voContent = new HttpVO(HttpVO.TYPE_CONTENT);
        voContent.method = dto.method;
        voContent.url = dto.url;
        voContent.requestBody = dto.requestBody;
        voContent.position = httpVoGroups.size() + 1;

        voContent.requestHeader = dto.requestHeader;
        voContent.responseBody = Utils.formatJson(dto.responseBody);
        voContent.responseHeader = dto.responseHeader;
        StringBuilder builder = new StringBuilder();
        // GET parameters are parsed from the URL query, and those of any other method from the
        // request body. Each parameter becomes one "key: value" line.
        if (voContent.method.equalsIgnoreCase("GET")) {
            List<HttpParam> params = Utils.getGetParams(dto.url);
            for (HttpParam p : params) {
                builder.append(p.key).append(':').append(' ').append(p.value)
                    .append('\n');
            }

        } else {
            List<HttpParam> params = Utils.getPostParams(dto.requestBody);
            for (HttpParam p : params) {
                builder.append(p.key).append(':').append(' ').append(p.value)
                    .append('\n');
            }
        }
        // Drops the trailing newline, or writes 无 when no parameter was found, so requestParams is
        // never empty.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        } else {
            builder.append("无");
        }
        voContent.requestParams = builder.toString();

        vos.add(voBase);
        vos.add(voContent);
        return vos;
    }


    public final void initView() {
        logAdapter = new LogAdapter(this);
        recyclerView = findViewById(R.id.recy_all_network);

        toolbar = findViewById(R.id.tb_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setAdapter(logAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_net);
        activityName = getIntent().getStringExtra("intent_ac_name");
        initView();

        // handler must exist before registering, because onHttpData and onCaches post to it.
        handler = new Handler();
        logAdapter.clearData();
        NetWorkPlugin.getInstance(this).registerObserver(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_net, menu);
        // Checks the menu item that matches the mode stored in NetWorkPlugin: action_app for
        // capture-all, action_ac for the single-page mode.
        if (NetWorkPlugin.getInstance(this).isCaptureAll()) {
            menu.findItem(R.id.action_app).setChecked(true);
        } else {
            menu.findItem(R.id.action_ac).setChecked(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetWorkPlugin.getInstance(this).unregisterObserver(this);
    }

    @Override
    public void onHttpData(final HttpDTO dto) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                List<HttpVO> vos = toVoList(dto);
                if (vos != null) {
                    logAdapter.addData(vos);
                }
            }
        });

    }

    /**
     * Replaces the whole list: clears it, then re-adds each cached capture that passes toVoList's
     * filter.
     */
    @Override
    public void onCaches(final ArrayList<HttpDTO> dtos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                logAdapter.clearData();
                for (HttpDTO dto : dtos) {
                    List<HttpVO> vos = toVoList(dto);
                    if (vos != null) {
                        logAdapter.addData(vos);
                    }
                }
            }
        });
    }

    /**
     * The chosen mode is stored in NetWorkPlugin and read by toVoList for each later capture.
     * action_clear empties both this list and the plugin's data.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_app) {
            item.setChecked(true);
            NetWorkPlugin.getInstance(this).setCaptureAll(true);
            Toast.makeText(this, "模式：全页面抓包", Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.action_ac) {
            item.setChecked(true);
            NetWorkPlugin.getInstance(this).setCaptureAll(false);
            Toast.makeText(this, "模式：单页面抓包", Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.action_clear) {
            logAdapter.clearData();
            NetWorkPlugin.getInstance(this).clearData();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // setStatusBarColor needs API 21. Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, available from
        // API 23, keeps the status bar icons light against the colored bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.net_colorPrimaryDark));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flag = getWindow().getDecorView().getSystemUiVisibility();
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(flag);
            }

        }
    }
}

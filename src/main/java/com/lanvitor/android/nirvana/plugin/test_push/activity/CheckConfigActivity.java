/*
 * Lists the configuration check results produced by the push test screen. start packs the
 * PluginInfo list into the intent as a parcelable extra. onCreate reads that extra back into
 * pluginInfos and hands the list to a MessageAdapter on a vertical RecyclerView.
 */
package com.lanvitor.android.nirvana.plugin.test_push.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.nirvana.plugin.test_push.R;
import com.lanvitor.android.nirvana.plugin.test_push.adapter.MessageAdapter;
import com.lanvitor.android.nirvana.plugin.test_push.data.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示配置结果
 */

public class CheckConfigActivity extends AppCompatActivity {

    public static final String KEY_PLUGIN_INFO = "plugin_info";

    public RecyclerView recyclerView;

    public List<PluginInfo> pluginInfos;

    public MessageAdapter messageAdapter;

    public static void start(Context context, ArrayList<PluginInfo> pluginInfos){
        Intent intent = new Intent(context, CheckConfigActivity.class);
        intent.putParcelableArrayListExtra(KEY_PLUGIN_INFO, pluginInfos);
        context.startActivity(intent);
    }

    /**
     * Copies the intent's parcelable list into a fresh ArrayList, so pluginInfos is always a new
     * list owned by this activity.
     */
    public final void loadPluginInfos() {
        List<PluginInfo> vaues = getIntent().getParcelableArrayListExtra(KEY_PLUGIN_INFO);
        pluginInfos = new ArrayList<>();
        for (PluginInfo value : vaues) {
            pluginInfos.add(value);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addData below, which is passed pluginInfos.
        loadPluginInfos();
        setContentView(R.layout.activity_check_config);
        recyclerView = findViewById(R.id.error_message);
        messageAdapter = new MessageAdapter();
        recyclerView.setAdapter(messageAdapter);
        // Vertical and not reversed, so items appear top to bottom in the order the list was
        // built.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        messageAdapter.addData(pluginInfos);
    }
}

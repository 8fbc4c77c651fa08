/*
 * Debug menu that routes each button to one tool: scanning or loading a local bundle through
 * RNManager, starting the floating log service, or opening the config, props history or bundle
 * list screens. A single click listener dispatches on view id. Each button is looked up separately
 * and wired only if the inflated layout contains it.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.service.LogFloatService;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.naughty_scan) {
            RNManager.loadScanBundle(MenuActivity.this);
        } else if (id == R.id.naughty_config) {
            Intent intent = new Intent(this, ConfigActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the target when it is already on top of the task
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.naughty_load_local) {
            RNManager.loadLocalBundle(MenuActivity.this);
        } else if (id == R.id.naughty_log) {
            // Starts a service rather than an activity, so this menu stays in front.
            startService(new Intent(this, LogFloatService.class));
        } else if (id == R.id.naughty_props_history) {
            Intent intent = new Intent(this, PropsHistoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.naughty_bundle) {
            Intent intent = new Intent(this, BundleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.naughty_float_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Button scan = findViewById(R.id.naughty_scan);
        Button config = findViewById(R.id.naughty_config);
        Button load_local = findViewById(R.id.naughty_load_local);
        Button log = findViewById(R.id.naughty_log);
        Button props_history = findViewById(R.id.naughty_props_history);
        Button bundle = findViewById(R.id.naughty_bundle);

        // Null checks let a layout leave out any of these buttons; a missing button simply gets no
        // listener.
        if (scan != null) {
            scan.setOnClickListener(this);
        }
        if (config != null) {
            config.setOnClickListener(this);
        }
        if (load_local != null) {
            load_local.setOnClickListener(this);
        }
        if (log != null) {
            log.setOnClickListener(this);
        }

        if (props_history != null) {
            props_history.setOnClickListener(this);
        }
        if (bundle != null) {
            bundle.setOnClickListener(this);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

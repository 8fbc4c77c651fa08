package com.lanvitor.fengche.lib.baseview;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen of the fengche views: clicks of its views come to onClick, and enableNormalTitle
 * gives it the plain title bar whose back arrow closes it.
 */
public class FCBaseViewActivtiy extends AppCompatActivity implements View.OnClickListener {

    public void enableNormalTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * A settings screen with two switches that turn the shake and screenshot triggers on and off
 * through Cuckoo. Each switch starts from the stored state and writes every change straight back.
 */
package com.lanvitor.android.sdk.cuckoo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.R;

public class SettingActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_activity);
        SwitchButton switchShake = findViewById(R.id.switch_shake);
        SwitchButton switchScreenshot = findViewById(R.id.switch_screenshot);
        // The stored states are applied before the listeners are attached, so this setup does not
        // write them back to Cuckoo.
        switchShake.setChecked(Cuckoo.isTriggerEnable("shake"));
        switchScreenshot.setChecked(Cuckoo.isTriggerEnable("screenshot"));
        switchShake.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean _switch) {
                // The boolean is stored as 1 for on and 0 for off.
                Cuckoo.changeTriggerEnable("shake",_switch?1:0);
            }
        });
        switchScreenshot.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean _switch) {
                Cuckoo.changeTriggerEnable("screenshot",_switch?1:0);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon reuses onBackPressed, so it closes the screen the same way the
                // system back key does.
                onBackPressed();
            }
        });
    }
}

/*
 * Shows one button whose every tap asks Prome.checkUpgrade() to check for a new version; the
 * screen keeps no state and shows no result itself.
 */
package com.lanvitor.matador.upgrade;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.prome.Prome;
import com.lanvitor.matador.R;

public class UpgradeActivity extends AppCompatActivity {

    public TextView upgradeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        upgradeButton = findViewById(R.id.activity_upgrade_btn);
        // The result of the check is not handled here and is left to the SDK.
        upgradeButton.setOnClickListener(v -> {
            Prome.checkUpgrade();
        });
    }

}

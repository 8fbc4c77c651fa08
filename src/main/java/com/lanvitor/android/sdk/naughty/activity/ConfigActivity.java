/*
 * Edits string key-value props that RNUtils stores as one JSON object string. Adding reads the
 * stored string, parses it into a map or starts empty, puts the typed pair, writes the map back as
 * JSON and shows it; clearing stores an empty string. The stored JSON is shown when the screen
 * opens.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.util.RNUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView resultText;
    public TextView keyText;
    public TextView valueText;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.naughty_config_add) {
            String props = RNUtils.getConfigProps(this);
            Map<String, Object> propsMap = new HashMap<>();
            if (!TextUtils.isEmpty(props)) {
                // Parsing keeps every stored pair; only a matching key is replaced, so stored
                // {"a":"1"} plus key a, value 2 gives {"a":"2"}.
                propsMap = JSON.parseObject(props, Map.class);
            }
            String key = keyText.getText().toString();
            String value = valueText.getText().toString();
            // An empty key field is stored under the empty-string key; values are always saved as
            // strings.
            propsMap.put(key, value);
            String json = JSON.toJSONString(propsMap);
            RNUtils.saveConfigProps(this, json);
            resultText.setText(json);
        } else if (v.getId() == R.id.naughty_config_clear) {
            // The empty string makes the next add start from an empty map through the isEmpty
            // check above.
            RNUtils.saveConfigProps(this, "");
            resultText.setText("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.naughty_view_config);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.naughty_config_add).setOnClickListener(this);
        findViewById(R.id.naughty_config_clear).setOnClickListener(this);
        resultText = findViewById(R.id.naughty_config_result);
        keyText = findViewById(R.id.naughty_config_key);
        valueText = findViewById(R.id.naughty_config_value);
        resultText.setText(RNUtils.getConfigProps(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

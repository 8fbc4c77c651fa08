/*
 * Shows a recognized VIN for correction and returns it through the router. The route's open method
 * packs the params into intent extras together with the router id. onCreate unpacks them and edits
 * the nested data map in place. On confirm it sends the whole map back to the waiting request and
 * closes.
 */
package com.lanvitor.android.sdk.camera.plugin.vin;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.android.sdk.camera.plugin.utils.BundleUtils;

import java.util.HashMap;
import java.util.Map;

/** The recognized VIN and its picture; the user corrects it and confirms (17 characters). */
public class VINResultActivity extends AppCompatActivity {
    public HashMap<String, Object> mExtraMap;
    public Map<String, Object> mData;
    public int mRequestCode;
    public EditText mEtVin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kirin_activity_vin_result);
        // A missing id reads as 0.
        mRequestCode = getIntent().getIntExtra("__RouterId__", 0);
        mExtraMap = BundleUtils.bundle2Map(getIntent().getExtras());
        // The router id is removed so it is not echoed back inside the result map.
        mExtraMap.remove("__RouterId__");
        // A missing or non-map data entry becomes an empty map; putting it back keeps mExtraMap
        // and mData pointing at the same map.
        mData = mExtraMap.get("data") instanceof Map ? (Map<String, Object>) mExtraMap.get("data") : new HashMap<String, Object>();
        mExtraMap.put("data", mData);
        mEtVin = findViewById(R.id.et_vin);
        mEtVin.setText(mData.get("VINResult") == null ? "" : String.valueOf(mData.get("VINResult")));
        if (mData.get("imagePath") != null) {
            ((ImageView) findViewById(R.id.iv_vin_image)).setImageBitmap(BitmapFactory.decodeFile(String.valueOf(mData.get("imagePath"))));
        }
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed and letters uppercased first, so "abc 123" becomes "ABC123",
                // which has six characters and is refused with a toast.
                String vin = mEtVin.getText().toString().replace(" ", "").toUpperCase();
                if (vin.length() != 17) {
                    Toast.makeText(VINResultActivity.this, "未满17位,请对照检查", Toast.LENGTH_SHORT).show();
                    return;
                }
                mData.put("VINResult", vin);
                // The callback gets the original extras with only data.VINResult replaced.
                Router.invokeCallback(mRequestCode, mExtraMap);
                finish();
            }
        });
    }

    /** kirinVINResult/open */
    public static class VINResultRoute {
        public static void open(Context context, int routerId, Map<String, Object> params) {
            Intent intent = new Intent(context, VINResultActivity.class);
            intent.putExtras(BundleUtils.map2Bundle(params));
            intent.putExtra("__RouterId__", routerId);
            context.startActivity(intent);
        }
    }
}

/*
 * Shows a recognized VIN split across three uppercase fields of 3, 6 and 8 characters beside its
 * captured image, lets the user correct it, and returns the result through the router.
 * VINResultRoute.open packs a router id and a data map into the intent, and onCreate unpacks them
 * in getIntentData before assignView, which needs vin and imagePath. On confirm the three fields
 * are joined, stripped of spaces, required to reach 17 characters and cut to 17. The value is then
 * written into dataMap, and routerData goes to Router.invokeCallback before the activity finishes.
 */
package com.lanvitor.matador.kirin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.camera.plugin.utils.BundleUtils;
import com.lanvitor.android.sdk.fcprompt.toast.FCToast;
import com.lanvitor.android.sdk.mobstat.lib.MobStat;
import com.lanvitor.matador.R;
import com.lanvitor.matador.common.CheNiuTitleBarActivity;

import java.io.File;
import java.util.Map;

/**
 * VIN确认页
 */
public class KirinVinResultActivity extends CheNiuTitleBarActivity {

    /**
     * Read from the "__RouterId__" extra, 0 when absent, and passed to Router.invokeCallback on
     * confirm.
     */
    public int routerId;               //能力id
    public String event;               //业务点event

    /**
     * All intent extras as a map without the router id key; this whole map is what the callback
     * receives.
     */
    public Map<String, Object> routerData;
    /**
     * The "data" entry of routerData; because it is the same map object, putting "VINResult" here
     * on confirm also changes what routerData carries.
     */
    public Map<String, String> dataMap;

    public LinearLayout rootLayout;
    public EditText firstEdit;
    public EditText secondEdit;
    public EditText thirdEdit;
    public Button confirmButton;
    public ImageView imageView;

    /**
     * Starts as the recognized value or "" and is replaced by the edited, 17-character value on
     * confirm.
     */
    public String vin;
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirin_vin_result);

        titleBar.setCenterText("确认信息");

        // Must run before assignView, which splits vin and loads imagePath.
        getIntentData();

        assignView();
        setClickListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//点屏幕空白区域时，隐藏虚拟键盘
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    public final void assignView() {
        rootLayout = (LinearLayout) findViewById(R.id.lib_scanguy_vin_confirm_root_ll);
        firstEdit = (EditText) findViewById(R.id.lib_scanguy_vin_confirm_et_1);
        secondEdit = (EditText) findViewById(R.id.lib_scanguy_vin_confirm_et_2);
        thirdEdit = (EditText) findViewById(R.id.lib_scanguy_vin_confirm_et_3);
        confirmButton = (Button) findViewById(R.id.lib_scanguy_vin_confirm_btn);
        imageView = (ImageView) findViewById(R.id.lib_scanguy_vin_confirm_iv);

        // The 3/6/rest split matches the field limits 3, 6 and 8 set in setClickListener; a
        // shorter vin fills only the fields it reaches, leaving the rest for the user.
        firstEdit.setText(vin.substring(0, Math.min(3, vin.length())));
        secondEdit.setText(vin.substring(Math.min(3, vin.length()), Math.min(9, vin.length())));
        thirdEdit.setText(vin.substring(Math.min(9, vin.length())));

        // Loads the captured image from its file path with corners rounded by 12 pixels.
        Glide.with(imageView)
                .load(new File(imagePath))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                .into(imageView);
    }

    public final void getIntentData() {
        Intent intent = getIntent();
        routerData = BundleUtils.bundle2Map(intent.getExtras());
        // Drops the router id from the map handed back to the callback; the id itself is still
        // read from the intent below.
        routerData.remove("__RouterId__");
        // Assumes a "data" entry holding string values; without it dataMap is null and the lookups
        // below throw.
        dataMap = (Map<String, String>) routerData.get("data");

        event = dataMap.containsKey("event") ? dataMap.get("event") : "";
        vin = dataMap.containsKey("VINResult") ? dataMap.get("VINResult") : "";
        // Removed rather than read so the image path is not sent back in the callback data.
        imagePath = dataMap.containsKey("imagePath") ? dataMap.remove("imagePath") : "";

        routerId = intent.getIntExtra("__RouterId__", 0);
    }

    public final void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root layout's window token so the keyboard closes whichever field has focus.
        inputManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    //设置监听器
    public final void setClickListener() {
        // Any empty field blocks confirmation with the same "under 17" toast as a short value.
        confirmButton.setOnClickListener(v -> {

            //检查vin合法性
            if (TextUtils.isEmpty(firstEdit.getText()) || TextUtils.isEmpty(secondEdit.getText()) || TextUtils.isEmpty(thirdEdit.getText())) {//有一个为空
                FCToast.toast(KirinVinResultActivity.this, "未满17位,请对照检查", 0, 0);
                return;
            }

            //修改结果
            vin = firstEdit.getText() + "" + secondEdit.getText() + "" + thirdEdit.getText();
            if (!TextUtils.isEmpty(vin)) {
                // Spaces are removed before the length check, so "ABC" + "12 456" + "7890ABCD"
                // becomes 16 characters and is rejected.
                vin = vin.replaceAll(" ", "");
                if (vin.length() < 17) {
                    FCToast.toast(KirinVinResultActivity.this, "未满17位,请对照检查", 0, 0);
                    return;
                }
                vin = vin.substring(0, 17);
            }

            //事件埋点
            MobStat.onEvent(event);

            //回调到插件
            dataMap.put("VINResult", vin);
            Router.invokeCallback(routerId, routerData);
            finish();
        });

        // AllCaps runs before the 3-character limit, so typed letters are stored uppercase.
        firstEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(3)});
        firstEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves focus forward once the field holds 3 characters, so typing flows into the
                // next field.
                if (s.length() >= 3) {//当输入框里面的值为3的时候则下一个输入框获取焦点
                    secondEdit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        secondEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)});
        secondEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field sends focus back with the cursor at the end of the first
                // field, so further backspaces keep deleting there.
                if (s.length() <= 0) {
                    firstEdit.requestFocus();
                    firstEdit.setSelection(firstEdit.getText().length());
                } else if (s.length() >= 6) {
                    thirdEdit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        thirdEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
        thirdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the second field, this sets no cursor position, leaving it wherever the
                // second field last had it.
                if (s.length() <= 0) {
                    secondEdit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public static class VINResultRoute {
        /**
         * getIntentData expects data to hold a "data" map of strings with "VINResult", "imagePath"
         * and "event", the shape MatadorVINCameraPluginFactory.deliverResult builds.
         */
        public static void open(Context context, int routerId, Map<String, Object> data) {
            Intent intent = new Intent(context, KirinVinResultActivity.class);
            intent.putExtra("__RouterId__", routerId);
            intent.putExtras(BundleUtils.map2Bundle(data));
            context.startActivity(intent);
        }
    }
}

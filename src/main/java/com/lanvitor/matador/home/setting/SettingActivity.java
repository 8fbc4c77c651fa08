/*
 * Settings screen. onCreate wires the logout button to a confirmation dialog, inserts four rows
 * (clear cache, version info, user agreement, privacy policy) into the container, then calls
 * loadAgreements. Its async callback fills the two agreement URLs that the web view rows open.
 * logout signs the account out, then reopens the login page only if login preparation succeeds.
 */
package com.lanvitor.matador.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.fengche.sdk.io.IOCacheUtils;
import com.lanvitor.matador.common.CheNiuTitleBarActivity;
import com.lanvitor.matador.home.R;
import com.lanvitor.matador.home.widget.SettingItemView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中心
 */

public class SettingActivity extends CheNiuTitleBarActivity {

    /**
     * Both URLs stay null until the loadAgreements callback sets them, so a tap before then passes
     * a null url to the web view route.
     */
    public String userAgreementUrl;
    public String privacyPolicyUrl;
    public View logoutButton;
    public LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        titleBar.setCenterText("设置");

        logoutButton = findViewById(R.id.activity_setting_logout_btn);
        logoutButton.setOnClickListener(v -> new LogoutConfirmDialog(this)
                .withConfirm((dialog, view) -> {
                    dialog.dismiss();
                    logout();
                }).show());

        container = findViewById(R.id.activity_setting_container);

        // Rows are added at indices 0 to 3 in turn, which puts them at the top in this order,
        // ahead of the layout's own children. Each index must not exceed the current child count,
        // so the adds have to stay in this order.
        LinearLayout emptyItem = new SettingItemView(this).setTitle("清空缓存");
        emptyItem.setOnClickListener(v -> {
            IOCacheUtils.clearAllCache(SettingActivity.this);
            SCToast.toast(this, "清除成功", 1);
        });
        container.addView(emptyItem, 0);

        LinearLayout intruct = new SettingItemView(this).setTitle("版本介绍");
        intruct.setOnClickListener(v -> {
            Intent intent = new Intent(this, IntroductionActivity.class);
            startActivity(intent);
        });
        container.addView(intruct, 1);

        LinearLayout userProtocol = new SettingItemView(this).setTitle("用户协议");
        // Unlike the order detail page, nav here carries only a tailMode map with enable false,
        // and no nav enable key.
        userProtocol.setOnClickListener(v -> IntellijCall.create("jarvisWebview", "open")
                .put("url", userAgreementUrl)
                .put("nav", new HashMap<String,Object>(){{
                    put("tailMode", new HashMap<String,Object>(){{put("enable",false);}});
                }})
                .call(SettingActivity.this));
        container.addView(userProtocol, 2);

        LinearLayout privacy = new SettingItemView(this).setTitle("隐私政策");
        privacy.setOnClickListener(v -> IntellijCall.create("jarvisWebview", "open")
                .put("url", privacyPolicyUrl)
                .put("nav", new HashMap<String,Object>(){{
                    put("tailMode", new HashMap<String,Object>(){{put("enable",false);}});
                }})
                .call(SettingActivity.this));
        container.addView(privacy, 3);

        // This runs last, after the rows exist; their click handlers read the URL fields only when
        // tapped.
        loadAgreements();
    }

    /**
     * 加载用户协议和隐私政策链接
     */

    public final void loadAgreements() {
        // On success, the result map carries a JSON string whose agreements array is scanned.
        // MATADOR_USER sets the user agreement URL and MATADOR_SECRET the privacy URL. Other types
        // are skipped, and a later entry of the same type overwrites an earlier one.
        IntellijCall.create("UserAgreement","checkAgreementWhenLogin")
                .call(this,(data -> {
                    boolean isSuccess = (boolean) data.get("succeed");
                    if(isSuccess){
                        try {
                            JSONObject json = new JSONObject((String) data.get("data"));
                            JSONArray array = (JSONArray) json.get("agreements");
                            JSONObject userAgreement;
                            for (int i = 0; i < array.length(); i++) {
                                userAgreement = (JSONObject) array.get(i);
                                if(userAgreement.get("agreementType").equals("MATADOR_USER")){
                                    userAgreementUrl = (String) userAgreement.get("agreementUrl");
                                } else if(userAgreement.get("agreementType").equals("MATADOR_SECRET")){
                                    privacyPolicyUrl = (String) userAgreement.get("agreementUrl");
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed payload is only logged, and any URLs set from earlier
                            // entries are kept.
                            e.printStackTrace();
                        }
                    }
        }));
    }

    /**
     * 退出登录
     **/

    public final void logout() {

        // Logs out without waiting for a result, then asks the login module to prepare. The login
        // page opens with loginAction re_login only when succeed is true; otherwise nothing more
        // happens.
        IntellijCall.create("UserInfo", "logoutAccount")
                .call(SettingActivity.this);

        IntellijCall.create("LoginModeToggle", "prepareLogin").call(this, map -> {
            boolean isSuccess = (boolean) map.get("succeed");
            if (!isSuccess) {
                return;
            }
            IntellijCall.create("LoginModeToggle", "openPage").put("loginAction", "re_login")
                    .call(SettingActivity.this);
        });
    }

}

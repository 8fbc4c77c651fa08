/*
 * Base for the wallet activities: it picks a theme by the host app name from Sdk.getHostInfo and
 * reports page visibility to Umeng analytics. Each lifecycle override calls super first. Resume
 * also notifies BackStackHelper.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.utils.BackStackHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
    public static final String APP_NAME_MCGJ = "mcgj";
    public static final String APP_NAME_CHEHANG168 = "chehang168";

    /**
     * An unchecked generic cast; a wrong target type fails with ClassCastException where the
     * result is assigned, not inside this method.
     */
    public <T extends View> T findById(@IdRes int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = Sdk.getHostInfo().getAppName();
        // Two known host app names get their own themes, and any other name falls back to
        // NormalTheme.
        switch (appName) {
            case APP_NAME_MCGJ:
                setTheme(R.style.McgjTheme);
                break;
            case APP_NAME_CHEHANG168:
                setTheme(R.style.CheHang168Theme);
                break;
            default:
                setTheme(R.style.NormalTheme);
                break;
        }
    }

    /**
     * 友盟统计页面
     */
    @Override
    public void onPause() {
        super.onPause();
        // The page name is the subclass's simple name, so each screen is counted separately;
        // onPageEnd and onPause mirror the onPageStart and onResume pair.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        BackStackHelper.onResume(this);
    }
}

/*
 * The main screen. A bottom navigation bar switches between a web fragment and a MineFragment,
 * which share fragment_container_view and are found by tag. Both are created lazily by the
 * getOrCreate methods. onCreate starts the splash screen, wires the bar, adds the web fragment at
 * once and may forward the launch intent to an order detail page. Tab switches only hide and show
 * fragments, so each keeps its state. Scroll events from the bar are sent to the web page through
 * Jockey, and setScrollNavigation passes JSON the other way.
 */
package com.lanvitor.matador.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.splash.SplashSDK;
import com.lanvitor.matador.common.StatusBarUtil;
import com.lanvitor.matador.home.browser.OrderDetailJumper;
import com.lanvitor.matador.home.widget.BottomNavigationView;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends AppCompatActivity {
    public BottomNavigationView bottomNavigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The splash screen is started right after the layout is set, before the navigation is
        // wired.
        SplashSDK.startSplashScreen(this);

        bottomNavigationView = findViewById(R.id.bottom_navigation_view);

        bottomNavigationView.setOnSelectedListener(new BottomNavigationView.OnSelectedListener() {
            @Override
            public void onSelected(int index) {
                // Index 0 selects the web tab and index 1 the mine tab; any other index does
                // nothing.
                if (index == 0) {
                    // Only looks up the mine fragment without creating it; if it was never added
                    // there is nothing to hide.
                    Fragment mineFragment = getSupportFragmentManager().findFragmentByTag(MineFragment.TAG);
                    JarvisWebviewFragment webFragment = webFragmentOf(HomeActivity.this);
                    if (mineFragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .hide(mineFragment)
                                .show(webFragment)
                                .commit();

                    } else {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .show(webFragment)
                                .commit();
                    }
                } else if (index == 1) {
                    // The web fragment's tag is its class name, the same tag
                    // getOrCreateWebFragment uses.
                    Fragment webFragment = getSupportFragmentManager().findFragmentByTag(JarvisWebviewFragment.class.getName());
                    Fragment mineFragment = mineFragmentOf(HomeActivity.this);
                    if (webFragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .hide(webFragment)
                                .show(mineFragment)
                                .commit();

                    } else {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .show(mineFragment)
                                .commit();
                    }
                }
            }
        });

        bottomNavigationView.setOnScrollNavigateListener(() -> {
            JarvisWebviewFragment webFragment = (JarvisWebviewFragment) getSupportFragmentManager().findFragmentByTag(JarvisWebviewFragment.class.getName());
            // Scroll events are dropped until the web fragment has been added.
            if (webFragment == null) return;
            webFragment.getJockey()
                    .send("ScrollNavigationEvent", webFragment.getWebView());
        });

        // Adds the web fragment up front so the first tab has content before any selection.
        getOrCreateWebFragment();

        OrderDetailJumper jumper = new OrderDetailJumper();
        // The jump runs only when the jumper recognises the launch intent.
        if(jumper.intercept(getIntent())) {
            jumper.toOrderDetail(this, getIntent());
        }

    }

    public static JarvisWebviewFragment webFragmentOf(HomeActivity activity) {
        return activity.getOrCreateWebFragment();
    }
    public static Fragment mineFragmentOf(HomeActivity activity) {
        return activity.getOrCreateMineFragment();
    }

    /**
     * commit() only schedules the transaction, so the tag lookup finds this fragment only once the
     * transaction has run.
     */
    public final Fragment getOrCreateMineFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MineFragment.TAG);
        if (fragment != null) return fragment;

        MineFragment mineFragment = new MineFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_view, mineFragment, MineFragment.TAG)
                .commit();

        return mineFragment;
    }

    public final JarvisWebviewFragment getOrCreateWebFragment() {
        JarvisWebviewFragment fragment = (JarvisWebviewFragment) getSupportFragmentManager().findFragmentByTag(JarvisWebviewFragment.class.getName());
        if (fragment != null) return fragment;

        Intent intent = getIntent();
        intent.getStringExtra("url");
        String towerUrl = intent.getStringExtra("Tower_EXTRA_URL");
        // The "nav" extra must be a HashMap if present; a missing one is replaced with an empty
        // map below.
        HashMap<String, Object> nav = (HashMap<String, Object>) intent.getSerializableExtra("nav");
        intent.getStringExtra("bundleName");

        boolean refreshEnable = intent.getBooleanExtra("refreshEnable", false);
        String refreshProtocol = intent.getStringExtra("refreshProtocol");

        int routerId = intent.getIntExtra("__RouterId__", -1);
        boolean autoPlay = intent.getBooleanExtra("autoPlay", false);

        intent.getStringArrayListExtra("notificationNames");

        if (nav == null) nav = new HashMap<>();
        // These keys overwrite any values from the intent: the native bar is off, the translucent
        // flags are set and the status bar style is light.
        nav.put("enable", false);
        nav.put("translucentMode", true);
        nav.put("disableTranslucentMode", true);
        nav.put("statusBarStyle", "light");

        // Defaults to true. A "bundleName" host entry is read with Boolean.parseBoolean, so only
        // "true" in any case keeps it on. For example, "false" or "yes" both give an empty bundle
        // name.
        boolean useBundle = true;
        Map<String, String> hosts = SCConfig.with().getHostMap();
        if (hosts.containsKey("bundleName")) {
            String useBundleStr = hosts.get("bundleName");
            useBundle = Boolean.parseBoolean(useBundleStr);
        }

        String bundleName;
        if (useBundle) {
            bundleName = "h5_lanvitor_20962#/";
        } else {
            bundleName = "";
        }

        // The base URL is the "cheniu-order" host plus "/#/". If that key is missing, the
        // concatenation produces "null/#/".
        fragment = JarvisWebviewFragment.newInstance(
                SCConfig.with().getHostMap().get("cheniu-order") + "/#/",
                towerUrl, nav, bundleName, refreshEnable, refreshProtocol, autoPlay, routerId);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_view, fragment, JarvisWebviewFragment.class.getName())
                .commit();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The no-argument Handler binds to the looper of the thread running onResume, the main
        // thread. The status bar calls therefore run after onResume returns, not inline. 1810 is
        // only the code matched in handleMessage.
        new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1810: {
                        StatusBarUtil.translucentStatusBar(HomeActivity.this);
                        StatusBarUtil.setDarkStatus(HomeActivity.this, true);
                    }

                }
            }
        }.sendEmptyMessage(1810);
    }

    /**
     * Passes the JSON straight to the navigation bar, which parses it.
     */
    public void setScrollNavigation(String jsonString) {
        bottomNavigationView.setScrollNavigation(jsonString);
    }
}

/*
 * Runs a service that shows a draggable floating button over other apps. Tapping the button opens
 * a list of the registered plugins, and tapping a row closes the list and hands the click to that
 * plugin. The service and the static setup methods share state through static fields: the plugins,
 * their page names, the application and the current page. A plugin registered before init is
 * created by init's loop, and one registered after init is created at once. init also records the
 * last resumed activity that is not a plugin page, which the shared PluginManager reports, and
 * then starts the service.
 */
package com.lanvitor.watchdog.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.watchdog.R;
import com.lanvitor.watchdog.service.adapter.MenuCheckedAdapter;
import com.lanvitor.watchdog.service.helper.Plugin;
import com.lanvitor.watchdog.service.helper.PluginManager;
import com.lanvitor.watchdog.service.listener.SwitchOnTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("ApplySharedPref")
public class PluginCenter extends Service {

    /**
     * Row positions in the menu match the indexes here, because toggleMenu adds the names in list
     * order.
     */
    public static final List<Plugin> plugins = new ArrayList<>();
    // the plugins' own pages, never taken as the current activity
    public static final Set<String> pluginPages = new HashSet<>();
    public static Application application;
    /**
     * Class name of the last resumed activity outside pluginPages. It stays empty until the first
     * such resume.
     */
    public static String currentActivityName = "";
    /**
     * One manager is given to every plugin. It reads the static field on each call, so plugins see
     * whichever page is current at that moment.
     */
    public static final PluginManager pluginManager = new PluginManager() {
        @Override
        public String getCurrentActivityName() {
            return currentActivityName;
        }
    };

    public WindowManager windowManager;
    // the floating switch, and the plugin menu it opens
    public View switchView;
    public View menuView;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new HttpLoggingBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The switch must be added before SwitchOnTouchListener is built. That listener takes the
        // WindowManager.LayoutParams the view was added with and edits them while dragging.
        switchView = LayoutInflater.from(this).inflate(R.layout.interceptor_switch_btn, null);
        windowManager.addView(switchView, windowParams());
        switchView.setOnTouchListener(new SwitchOnTouchListener(switchView, windowManager));
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (menuView != null) {
            windowManager.removeView(menuView);
        }
        windowManager.removeView(switchView);
    }

    /**
     * Works as open and close. A shown menu is removed; otherwise the list is rebuilt from the
     * plugins as they are now, so plugins registered since the last open appear.
     */
    public void toggleMenu() {
        if (menuView != null) {
            windowManager.removeView(menuView);
            menuView = null;
            return;
        }
        List<String> names = new ArrayList<>();
        for (Plugin plugin : plugins) {
            names.add(plugin.getPluginName());
        }
        MenuCheckedAdapter adapter = new MenuCheckedAdapter(names);
        adapter.setOnItemClickListener(new MenuCheckedAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int i) {
                // Closing first takes the remove branch above, so the menu is gone before the
                // plugin handles the click.
                toggleMenu();
                plugins.get(i).onPluginClick(view);
            }
        });
        menuView = LayoutInflater.from(this).inflate(R.layout.menu_checked_window_layout, null);
        RecyclerView list = menuView.findViewById(R.id.recy_function_checked);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        windowManager.addView(menuView, windowParams());
    }

    /**
     * Each call returns new params, so the switch and the menu never share the object the drag
     * listener edits. Being not focusable keeps key input with the app below, and on API 26+
     * overlays must use TYPE_APPLICATION_OVERLAY.
     */
    public static WindowManager.LayoutParams windowParams() {
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    /**
     * Keeps the plugin, with the pages it opens (activity class names), and creates it once the
     * centre is set up.
     */
    public static void registerPlugin(Plugin plugin, String... urls) {
        plugins.add(plugin);
        pluginPages.addAll(Arrays.asList(urls));
        // Before init there is no application, so the plugin is only queued and init's loop
        // creates it later.
        if (application != null) {
            plugin.onCreate(application, pluginManager);
        }
    }

    public static void registerPlugin(Plugin plugin) {
        registerPlugin(plugin, new String[0]);
    }

    public static void init(Application application) {
        PluginCenter.application = application;
        for (Plugin plugin : plugins) {
            plugin.onCreate(application, pluginManager);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Plugin pages are skipped, so the reported name stays on the host page while a
                // plugin screen is shown.
                if (!pluginPages.contains(activity.getClass().getName())) {
                    currentActivityName = activity.getClass().getName();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        application.startService(new Intent(application, PluginCenter.class));
    }

    public class HttpLoggingBinder extends Binder {

        public PluginCenter getService() {
            return PluginCenter.this;
        }
    }
}

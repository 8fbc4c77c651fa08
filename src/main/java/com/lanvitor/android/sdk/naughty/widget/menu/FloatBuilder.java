/*
 * Builds one floating menu window and handles its buttons. getFloatWindow inflates the menu layout
 * once, registers this object as click listener on each button it finds, and wraps the layout with
 * a CircleButton in a FloatWindow that is then cached. On a click the window is first turned mini.
 * Then scan and local loading go to RNManager, the log button starts LogFloatService, and the
 * other buttons open their activities. setPlugin only affects a window built after it is called,
 * since the flag is passed in at construction.
 */
package com.lanvitor.android.sdk.naughty.widget.menu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.activity.BundleActivity;
import com.lanvitor.android.sdk.naughty.activity.ConfigActivity;
import com.lanvitor.android.sdk.naughty.activity.PropsHistoryActivity;
import com.lanvitor.android.sdk.naughty.service.LogFloatService;

public class FloatBuilder implements View.OnClickListener {
	public static FloatBuilder sInstance;

	public FloatWindow floatWindow;
	public boolean isPlugin;

	public static FloatBuilder getInstance() {
		// Creates the instance on the first call; later calls return that same instance.
		if (sInstance == null) {
			synchronized (FloatBuilder.class) {
				sInstance = new FloatBuilder();
			}
		}
		return sInstance;
	}

	public FloatWindow getFloatWindow(Context context) {
		if (context == null) return null;
		// Once built, the cached window is returned for any non-null context, so the window keeps
		// the context of the first call.
		if (floatWindow != null) return floatWindow;
		View content = LayoutInflater.from(context)
            .inflate(R.layout.naughty_float_menu, null);
		if (content != null) {
			Button scan = (Button) content.findViewById(R.id.naughty_scan);
			Button config = (Button) content.findViewById(R.id.naughty_config);
			Button loadLocal = (Button) content.findViewById(R.id.naughty_load_local);
			Button log = (Button) content.findViewById(R.id.naughty_log);
			Button propsHistory = (Button) content.findViewById(R.id.naughty_props_history);
			Button bundle = (Button) content.findViewById(R.id.naughty_bundle);
			// Buttons missing from the layout are skipped rather than wired.
			if (scan != null) {
				scan.setOnClickListener(this);
			}
			if (config != null) {
				config.setOnClickListener(this);
			}
			if (loadLocal != null) {
				loadLocal.setOnClickListener(this);
			}
			if (log != null) {
				log.setOnClickListener(this);
			}
			if (propsHistory != null) {
				propsHistory.setOnClickListener(this);
			}
			if (bundle != null) {
				bundle.setOnClickListener(this);
			}
		}
		floatWindow = new FloatWindow(context, isPlugin, new CircleButton(context), content);
		return floatWindow;
	}


	public boolean isPlugin() {
		return isPlugin;
	}

	@Override public void onClick(View v) {
		Context context = v.getContext();
		// Clicks come only from buttons wired in getFloatWindow, which assigns floatWindow before
		// returning, so it is already set when turnMini runs.
		floatWindow.turnMini();
		int id = v.getId();
		if (id == R.id.naughty_scan) {
			RNManager.loadScanBundle(context);
		} else if (id == R.id.naughty_config) {
			Intent intent = new Intent(context, ConfigActivity.class);
			// NEW_TASK lets the view's context start an activity even when that context is not an
			// Activity. SINGLE_TOP reuses the screen if it is already on top. The two launches
			// below use the same flags.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} else if (id == R.id.naughty_load_local) {
			RNManager.loadLocalBundle(context);
		} else if (id == R.id.naughty_log) {
			context.startService(new Intent(context, LogFloatService.class));
		} else if (id == R.id.naughty_props_history) {
			Intent intent = new Intent(context, PropsHistoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} else if (id == R.id.naughty_bundle) {
			Intent intent = new Intent(context, BundleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}

	public void setPlugin(boolean plugin) {
		this.isPlugin = plugin;
	}
}

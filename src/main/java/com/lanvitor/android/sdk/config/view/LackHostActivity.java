/*
 * Builds a plain text report from the two parcelable ModuleHost lists in the intent, debug first
 * and then release. It shows the report in a scrolling text view made in code, with no layout
 * file.
 */
package com.lanvitor.android.sdk.config.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvitor.android.sdk.config.model.ModuleHost;

import java.util.ArrayList;

/**
 * Lists the hosts that RN modules need and the debug and release host maps lack.
 */
public class LackHostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        append(text, "Debug", getIntent().<ModuleHost>getParcelableArrayListExtra("EXTRA_LACK_DEBUG"));
        append(text, "Release", getIntent().<ModuleHost>getParcelableArrayListExtra("EXTRA_LACK_RELEASE"));
        TextView textView = new TextView(this);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    /**
     * Writes the title line, then one line per module made of the name, a colon and the host
     * list's toString, e.g. "shop: [a.com, b.com]"; a null list leaves only the title.
     */
    public static void append(StringBuilder text, String title, ArrayList<ModuleHost> lacks) {
        text.append(title).append(":\n");
        if (lacks != null) {
            for (ModuleHost lack : lacks) {
                text.append(lack.getModuleName()).append(": ").append(lack.getHosts()).append('\n');
            }
        }
    }
}

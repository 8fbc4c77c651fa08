/*
 * A context wrapper tagged as application or activity. getSystemService returns whatever
 * HookHelper.hookGetSystemService makes of the normal service, and getOriginBaseContext gives back
 * the wrapped context.
 */
package com.lanvitor.android.sdk.heatmap.lib.wrapper;

import android.content.Context;
import android.content.ContextWrapper;

import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;

/** Wraps an application's or activity's base context so its LayoutInflater is a WrapperLayoutInflater2. */
public class WrapperContext extends ContextWrapper {
    public enum Type {
        APPLICATION, ACTIVITY
    }

    public final Type mType;

    public WrapperContext(Context base, Type type) {
        super(base);
        mType = type;
    }

    public Context getOriginBaseContext() {
        return getBaseContext();
    }

    public Type getType() {
        return mType;
    }

    @Override
    public Object getSystemService(String name) {
        // The base lookup runs first, and its result goes to HookHelper along with this wrapper
        // and the service name.
        return HookHelper.hookGetSystemService(this, name, super.getSystemService(name));
    }
}

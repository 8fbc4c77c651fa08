package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

/**
 * Gives the delegate access to the activity's super implementations.
 *
 * @see ISupportActivityForSuper
 * **/
public interface IActivityForSuper {

    Context getSelf();

    /**
     * Implementations call super here; going through the overridden getter would loop back into
     * the delegate.
     */
    FragmentManager superGetFragmentManager();

    LayoutInflater superGetLayoutInflater();

    Object superGetSystemService(@NonNull String name);

    void superAttachBaseContext(Context context);

}

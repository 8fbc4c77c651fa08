/*
 * Entry point of the media picker: with() gives one shared PhoenixOption for the whole process,
 * and start() opens one of three screens chosen by an integer type. start() opens the picker for
 * 1, the camera for 2 and the picture browser for 3. When the context is an Activity it also
 * applies a slide-in animation. The intents carry no extras, and a rapid repeated call or an
 * unknown type opens nothing.
 */
package com.lanvitor.android.sdk.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.android.sdk.media.core.PhoenixOption;
import com.lanvitor.android.sdk.media.core.listener.Starter;
import com.lanvitor.android.sdk.media.ui.camera.CameraActivity;
import com.lanvitor.android.sdk.media.ui.picker.PickerActivity;
import com.lanvitor.android.sdk.media.ui.picker.PictureBrowserActivity;
import com.lanvitor.android.sdk.media.util.DoubleUtils;

/**
 * Entrance for everything of the Phoenix,
 */
public final class SCPicker implements Starter {

    public static volatile PhoenixOption option;

    /**
     * Returns the shared option instance, created lazily.
     */
    public static PhoenixOption with() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second check inside the lock stops two threads that both saw null from
        // each creating one.
        if (option == null) {
            synchronized (SCPicker.class) {
                if (option == null) {
                    option = new PhoenixOption();
                }
            }
        }
        return option;
    }

    @Override
    public void start(Context context, int type) {
        // Calls that come too quickly after the previous one, as judged by DoubleUtils, are
        // dropped so a double tap does not launch two screens.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        switch (type) {
            case 1:
                //start the PickerActivity with intent to pick pictures
                Intent pickerIntent = new Intent(context, PickerActivity.class);
                context.startActivity(pickerIntent);
                // overridePendingTransition exists only on Activity. With another Context, such as
                // an application context, the screen opens without the custom animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.phoenix_activity_in,
                            0);
                }
                break;
            case 2:
                //start the CameraActivity with intent to take a picture
                Intent cameraIntent = new Intent(context, CameraActivity.class);
                context.startActivity(cameraIntent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.phoenix_activity_in,
                            0);
                }
                break;
            case 3:
                //start the PictureBrowserActivity with intent to preview pictures
                Intent previewIntent = new Intent(context, PictureBrowserActivity.class);
                context.startActivity(previewIntent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.phoenix_activity_in,
                            0);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Headless fragment that obtains MediaProjection consent and hands the granted result to
 * ScreenCapture. Adding it makes onCreate launch the system consent screen, and hasRequest is kept
 * in the saved state so a recreated fragment does not prompt again. The answer arrives in
 * onActivityResult, which either reports failure to the listener or starts a ScreenCapture.
 * onDetach calls cancleScreenShot on any capture it started.
 */
package com.lanvitor.android.sdk.cuckoo.trigger.capture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lanvitor.android.sdk.cuckoo.utils.CommonUtils;

public class ProxyFragment extends Fragment{
    public ScreenCapture screenCapture;
    /**
     * Marks the consent result in onActivityResult; results with other codes are ignored.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 10387;
    public CaptureListener mCaptureListener;
    public boolean hasRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is restored before the check, so after recreation it stays true and no second
        // prompt starts.
        if (savedInstanceState != null) {
            hasRequest = savedInstanceState.getBoolean("hasRequest");
        }
        if (!hasRequest) {
            requestScreenShot();
            hasRequest = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(screenCapture != null) {
            // Drops a pending delayed read and stops the projection when the fragment leaves its
            // activity.
            screenCapture.cancleScreenShot();
            screenCapture = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasRequest", hasRequest);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Intent createScreenCaptureIntent() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return mediaProjectionManager.createScreenCaptureIntent();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        hasRequest = savedInstanceState.getBoolean("hasRequest");
    }

    public void requestScreenShot() {
        // Below API 21 nothing is launched and the listener is never called.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent captureIntent = createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
        }
    }

    public void setCaptureListener(CaptureListener captureListener) {
        mCaptureListener = captureListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_MEDIA_PROJECTION) {

            // A denied request or missing data counts as failure; the listener is told only if one
            // has been set.
            if (resultCode != Activity.RESULT_OK || data == null) {
                CommonUtils.log("result code 不正确：" + resultCode);
                if (mCaptureListener != null) {
                    mCaptureListener.onFail();
                }

                return;
            }

            // The application context is passed so the capture does not hold on to the activity.
            screenCapture = new ScreenCapture(getActivity().getApplicationContext(), resultCode, data);
            screenCapture.startScreenShot(mCaptureListener);
        }
    }
}

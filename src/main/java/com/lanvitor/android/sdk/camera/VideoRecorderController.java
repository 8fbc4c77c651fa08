/*
 * Wraps MediaRecorder to record video from Camera1's camera. startRecord either builds and starts
 * a recorder or resumes the existing one. pauseRecord and stopRecord halt the one-second tick, and
 * stopRecord also releases the recorder and hands the camera back. The tick runs on the main
 * thread, so the listener's time callbacks arrive there.
 */
package com.lanvitor.android.sdk.camera;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.lanvitor.android.sdk.camera.model.VideoModel;

import java.io.File;

/** Records video from Camera1's camera with MediaRecorder; ticks each second up to the max duration. */
@SuppressWarnings("deprecation")
public class VideoRecorderController {
    public Camera1 mCamera1;
    public MediaRecorder mRecorder;
    public RecordListener mListener;
    public int mMaxDuration = 15;
    public int mSeconds;
    public boolean mRecording;
    public String mPath;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * With a max of 15, the fifteenth tick reports 15, then calls onVideoReachMaxTime and stops
     * reposting. Ending the recording is left to the listener.
     */
    public Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds++;
            if (mListener != null) mListener.onTimeChanged(mSeconds);
            if (mSeconds >= mMaxDuration) {
                if (mListener != null) mListener.onVideoReachMaxTime();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public VideoRecorderController(Camera1 camera1) {
        mCamera1 = camera1;
    }

    public void setMaxDuration(int seconds) {
        mMaxDuration = seconds;
    }

    public void setRecordListener(RecordListener listener) {
        mListener = listener;
    }

    public boolean isRecord() {
        return mRecording;
    }

    /** Starts a new recording, or resumes a paused one. */
    public void startRecord() {
        try {
            if (mRecorder == null) {
                // Only a new recording resets the count; a resume continues from the paused
                // seconds.
                mSeconds = 0;
                mPath = new File(mCamera1.mPreview.getView().getContext().getExternalCacheDir(),
                        "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
                mRecorder = new MediaRecorder();
                // The camera must be unlocked before MediaRecorder can take it over.
                mCamera1.getCamera().unlock();
                mRecorder.setCamera(mCamera1.getCamera());
                // The sources must be set before the profile, and the output file before prepare,
                // or MediaRecorder throws.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
                // the sensor turn that takePicture also applies: 270 for the front camera
                mRecorder.setOrientationHint(mCamera1.isFacingFront() ? 270 : 90);
                mRecorder.setOutputFile(mPath);
                mRecorder.prepare();
                mRecorder.start();
            } else {
                mRecorder.resume();
            }
            mRecording = true;
            mHandler.postDelayed(mTick, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes a half-built start: the recorder is released and the camera relocked so the
            // preview can use it again.
            mHandler.removeCallbacks(mTick);
            mRecording = false;
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
                if (mCamera1.getCamera() != null) mCamera1.getCamera().lock();
            }
        }
    }

    public void pauseRecord() {
        mHandler.removeCallbacks(mTick);
        if (mRecorder != null) mRecorder.pause();
        mRecording = false;
    }

    /** Ends the recording; the camera goes back to preview. */
    public VideoModel stopRecord() {
        mHandler.removeCallbacks(mTick);
        mRecording = false;
        if (mRecorder == null) return null;
        boolean stopped = true;
        try {
            // stop throws when no valid data was recorded, such as right after start. The partial
            // file is then deleted and null is returned.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            stopped = false;
            new File(mPath).delete();
        }
        mRecorder.release();
        mRecorder = null;
        // Relocking returns the camera to this app after MediaRecorder held it.
        mCamera1.getCamera().lock();
        return stopped ? new VideoModel(mPath, mSeconds) : null;
    }

    public interface RecordListener {
        void onRecordFinished(VideoModel videoModel);

        void onTimeChanged(int sec);

        void onVideoReachMaxTime();
    }
}

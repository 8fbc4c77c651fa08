/*
 * Shows one photo, decoded from a file path passed in the launching intent, in an image view whose
 * height is reset to four thirds of its width, and closes when the continue view is tapped.
 * onCreate reads the intent before building the views, so the bitmap is ready when it is set on
 * the image view.
 */
package com.lanvitor.android.sdk.camera.plugin.multiphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.camera.plugin.R;

/**
 * 多图上传时的预览界面
 */
public class PhotoPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys the launcher must use; both values are read as Strings.
     */
    public static final String EXTRA_IMAGE_PATH = "imagePath";
    public static final String EXTRA_IMAGE_KEY = "imageKey";

    public View mBtnContinues;
    public ImageView mImgPhoto;

    public String mImagePath;
    public String mImageKey;

    /**
     * Stays null when the path extra is missing or empty, or when the file can't be decoded;
     * setting null on the image view shows no image.
     */
    public Bitmap mPhotoBitmap;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_sdk_activity_photo_preview);
        initData();
        initViews();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        this.mImagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        this.mImageKey = intent.getStringExtra(EXTRA_IMAGE_KEY);
        if (!TextUtils.isEmpty(mImagePath)) {
            mPhotoBitmap = BitmapFactory.decodeFile(mImagePath);
        }
    }

    private void initViews() {
        this.mImgPhoto = (ImageView) findViewById(R.id.iv_photo);
        // Posted so it runs after the first layout pass, when getWidth returns the measured width
        // rather than zero.
        mImgPhoto.post(new Runnable() {
            @Override public void run() {
                ViewGroup.LayoutParams layoutParams = mImgPhoto.getLayoutParams();
                // Integer arithmetic gives a 3:4 portrait box: a width of 900 gives a height of
                // 1200, and a width of 1000 gives 1333.
                layoutParams.height = 4 * mImgPhoto.getWidth() / 3;
                mImgPhoto.setLayoutParams(layoutParams);
            }
        });

        this.mBtnContinues = findViewById(R.id.tv_continues);
        this.mBtnContinues.setOnClickListener(this);

        this.mImgPhoto.setImageBitmap(mPhotoBitmap);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_continues) {
            // Just closes the screen; no result is set for the caller.
            finish();
        }
    }

}

/*
 * Finds and reads a VIN from a photo in two stages. parseVin scales the photo to the detector's
 * 384×64 input and takes its ranked boxes. Each confident box is mapped back to photo coordinates
 * with a small horizontal margin. The crop goes to recognizeLine, which grays it and rescales it
 * to the recognizer's 32-pixel height. The first decoded string that passes ValidUtils.checkVIN is
 * returned; otherwise the result is an empty string.
 */
package com.lanvitor.android.chobits;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

import com.lanvitor.android.chobits.util.ValidUtils;

/**
 * 初始化LineDetector检测器和LineRecognizer识别器
 * LineDetector：检测图像中VIN码的位置
 * LineRecognizer：识别出矩形框中VIN码的内容
 *
 */

public class VinRecognitionService {
    public LineDetector detector;
    public LineRecognizer recognizer;

    /**
     * Initializes the detector and the recognizer.
     *
     * @param assetManager The asset manager to be used to load assets.
     */

    public VinRecognitionService(AssetManager assetManager) {
        // A failure loading either model is rethrown as an unchecked exception that names the
        // stage.
        try {
            detector = new LineDetector(assetManager);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing LineDetector!", e);
        }

        try {
            recognizer = new LineRecognizer(assetManager);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing LineRecognizer!", e);
        }
    }

    /**
     * 识别矩形框中图片的内容
     */
    public final String recognizeLine(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        bitmap = recognizer.bitmap2Gray(bitmap, width, height);
        // Keeps the aspect ratio, so a 200×50 crop becomes 128×32. new_width is stored on the
        // recognizer before recognition because its inference reads it.
        if (height != recognizer.IMG_HEIGHT) {
            int new_width = (int) (width * recognizer.IMG_HEIGHT * 1.0 / height);
            recognizer.new_width = new_width;
            bitmap = Bitmap.createScaledBitmap(bitmap, new_width, recognizer.IMG_HEIGHT, true);

        } else {
            recognizer.new_width = width;
        }

        return recognizer.recognition(bitmap);
    }

    /**
     * 从图像中解析VIN码
     *
     * @param bitmap
     * @return VIN code
     */
    public String parseVin(Bitmap bitmap) {
        // Scale factors from detector coordinates back to the photo: a 1152×192 photo gives 3 on
        // both axes.
        final float scaledRatioW = (float) (bitmap.getWidth() * 1.0 / LineDetector.YOLO_INPUT_WIDTH);
        final float scalededRatioH = (float) (bitmap.getHeight() * 1.0 / LineDetector.YOLO_INPUT_HEIGHT);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                LineDetector.YOLO_INPUT_WIDTH, LineDetector.YOLO_INPUT_HEIGHT, true);
        List<Classifier.Recognition> resultList = detector.recognizeImage(scaledBitmap);
        for (Classifier.Recognition result : resultList) {
            RectF location = result.getLocation();
            // Boxes arrive best first, so a valid VIN comes from the most confident box that
            // passes.
            if (location != null && result.getConfidence() >= LineDetector.MINIMUM_DETECT_CONFIDENCE) {
                // Example on a 1152×192 photo with box left 50, top 10, size 200×30: left is 150 −
                // 20 = 130, top 30, width 660 (110%), height 90. Each value is clipped to the
                // photo edge.
                int cropLeft = Math.max(Math.round(location.left * scaledRatioW - location.width() / 10), 0);
                int cropTop = Math.max(Math.round(location.top * scalededRatioH), 0);

                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropLeft, cropTop,
                        Math.min(Math.round(location.width() * scaledRatioW * 11 / 10), bitmap.getWidth() - cropLeft),
                        Math.min(Math.round(location.height() * scalededRatioH), bitmap.getHeight() - cropTop));
                String vinCode = recognizeLine(croppedBitmap);

                if (vinCode != null && ValidUtils.checkVIN(vinCode)) {
                    return vinCode;
                }
            }
        }
        // An empty string, not null, means no box gave a valid VIN.
        return "";
    }
}

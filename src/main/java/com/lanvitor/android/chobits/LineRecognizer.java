/*
 * Reads the characters of one text line with a TensorFlow sequence model that outputs 38 class
 * scores per time step. Callers gray the line, scale it to 32 pixels high and set new_width before
 * calling recognition, because inference uses that width for the tensor. recognition flattens the
 * red channel into floats from 0 to 1 and runs the graph. It picks the best class per step, then
 * collapses the steps: classes 0 and 37 are dropped, a class equal to the previous step's is
 * skipped, and class c maps to ALPHABET character c-1. Any failure results in null.
 */
package com.lanvitor.android.chobits;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class LineRecognizer {

    public final static String TAG = "LineRecognizer";
    // the model file as exported by tensorflow
    public final static String MODEL_FILE = "file:///android_asset/lstm_tf_round.pb";
    public static String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * The 36 ALPHABET characters plus class 0 and class 37, both of which decoding drops.
     */
    public final static int NUM_CLASSES = 38;
    /**
     * Fixed input height; images are scaled to it before inference.
     */
    public int IMG_HEIGHT = 32;

    // nodes in the graph:
    public final static String INPUT_NODE = "the_input:0";
    public final static String OUTPUT_NODE = "blstm2_out/truediv:0";

    /**
     * Input width in pixels for the next inference; set from outside this class and shared by
     * every image in a batch.
     */
    public int new_width;
    public TensorFlowInferenceInterface inferenceInterface;

    public LineRecognizer(AssetManager assetManager) {
        inferenceInterface = new TensorFlowInferenceInterface(assetManager, MODEL_FILE);
    }

    /**
     * Runs the model on the given input.
     *
     * @param inputs : preprocessed input images
     * @param size : number of images in inputs
     * @return raw model output
     */
    public float[] inference(float[] inputs, int size) {
        // The shape is batch × 32 × new_width × 1, so every image in inputs must be 32×new_width.
        inferenceInterface.feed(INPUT_NODE, inputs, size, IMG_HEIGHT, new_width, 1);
        inferenceInterface.run(new String[]{OUTPUT_NODE});
        // Holds new_width/2 steps of 38 scores per image: a new_width of 280 gives 140 steps, or
        // 5320 floats for one image.
        float[] output = new float[size * new_width * NUM_CLASSES / 2];
        inferenceInterface.fetch(OUTPUT_NODE, output);
        return output;
    }

    /**
     * Run inference and decode output
     *
     * @param bitmap: input bitmap
     * @return : decoded str
     */
    public String recognition(Bitmap bitmap) {
        try {
            float[] output = inference(bitmapToFloatArray(bitmap), 1);
            ArrayList<Integer> out_best = new ArrayList<>();
            for (int j = 0; j < output.length; j++) {
                // stop at the first step whose first score is zero
                if (j * NUM_CLASSES < output.length && output[j * NUM_CLASSES] == 0.00000000000f) {
                    break;
                }
                int c;
                // Starting at 0 means a step whose scores are all zero or negative stays class 0,
                // which decoding then drops.
                float maxScore = 0;
                c = 0;
                for (int i = 0; i < NUM_CLASSES; ++i) {
                    if (j * NUM_CLASSES + i >= output.length) {
                        break;
                    }
                    if (output[j * NUM_CLASSES + i] > maxScore) {
                        maxScore = output[j * NUM_CLASSES + i];
                        c = i;
                    }
                }

                out_best.add(c);
            }

            ArrayList<String> outStr = new ArrayList<>();
            int blankIndex = ALPHABET.length() + 1;
            for (int i = 0; i < out_best.size(); i++) {
                // Collapse example: steps [1,1,37,1,11] give '0', then the repeat is skipped and
                // the blank dropped. The next 1 gives '0' again because the previous step was the
                // blank, and 11 gives 'A', so the result is "00A".
                if (out_best.get(i) != blankIndex && out_best.get(i) != 0) {
                    // Boxed Integers are compared with ==, which matches equal values here because
                    // 0–37 lie in the range Java caches.
                    if (i > 0 && out_best.get(i - 1) == out_best.get(i)) {
                        continue;
                    } else {
                        outStr.add(ALPHABET.charAt(out_best.get(i) - 1) + "");
                    }

                }
            }

            String rst = "";
            for (int i = 0; i < outStr.size(); i++) {
                rst += outStr.get(i);
            }

            return rst;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "识别中发生异常:" + e.getStackTrace());
        }

        return null;
    }


    /**
     * Converts from bitmap format (used by Android) to float32 format (used Tensorflow).
     *
     * @param bitmap Bitmap of image to be converted from
     * @return float array of length (bitmap width x bitmap height).
     */
    public static float[] bitmapToFloatArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float[] flatBitmap = new float[height * width];
        Log.i(TAG, "bitmap width:" + width + ",height:" + height);
        Log.i(TAG, "bitmap.getConfig():" + bitmap.getConfig());
        int pixelCount = 0;
        // Row-major, red channel only. After bitmap2Gray the channels carry the gray level, so red
        // stands for brightness: red 128 gives 0.502.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; ++j) {
                int color = bitmap.getPixel(j, i);
                float pixel = Color.red(color) / (float) 255.0;
                flatBitmap[pixelCount++] = pixel;
            }
        }
        return flatBitmap;
    }

    public Bitmap bitmap2Gray(Bitmap bm, int w, int h) {
        // Draws bm at the origin onto a new w×h RGB_565 bitmap with saturation 0, which turns
        // colour into gray; passing the source size keeps the whole image.
        Bitmap grayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bm, 0, 0, paint);
        return grayBitmap;
    }


    /**
     * 多个Bitmap的识别
     */
    public List<String> recognition(List<Bitmap> bitmaps) {
        try {
            // The whole list goes into one tensor, so all bitmaps must share the 32-pixel height
            // and new_width.
            float[] output = inference(bitmapToFloatArray(bitmaps), bitmaps.size());
            int blankIndex = ALPHABET.length() + 1;

            List<String> res = new ArrayList<>();
            ArrayList<Integer> out_best = new ArrayList<>();
            // Takes new_width/4 steps per image, and image k's scores start at k×w×38: a new_width
            // of 280 gives w=70, so image 1 starts at 2660.
            int w = new_width / 4;
            for (int k = 0; k < bitmaps.size(); k++) {
                for (int j = k * w * NUM_CLASSES; j < (k + 1) * w * NUM_CLASSES; j++) {
                    // A zero class-0 score ends this image's sequence early.
                    if (output[j] == 0.00000000000f) {
                        break;
                    }
                    int c;
                    float maxScore = 0;
                    c = 0;
                    for (int p = j, i = 0; p < j + NUM_CLASSES; p++, i++) {
                        if (p >= output.length) {
                            break;
                        }
                        if (output[p] > maxScore) {
                            maxScore = output[p];
                            c = i;
                        }
                    }
                    out_best.add(c);
                    // Together with j++, this moves forward one full step of 38 scores.
                    j = j + NUM_CLASSES - 1;
                }
                ArrayList<String> outStr = new ArrayList<>();
                for (int i = 0; i < out_best.size(); i++) {
                    if (out_best.get(i) != blankIndex && out_best.get(i) != 0) {
                        if (i > 0 && out_best.get(i - 1) == out_best.get(i)) {
                            continue;
                        } else {
                            outStr.add(ALPHABET.charAt(out_best.get(i) - 1) + "");
                        }

                    }
                }
                String rst = "";
                for (int i = 0; i < outStr.size(); i++) {
                    rst += outStr.get(i);
                }
                res.add(rst);
                // Cleared so that decoding for the next image starts empty.
                out_best.clear();
            }

            return res;
        } catch (Exception e) {
            // Errors are logged and the whole batch returns null.
            Log.e(TAG, "识别中发生异常:" + e);
        }

        return null;
    }

    /**
     * Converts from bitmap format (used by Android) to float32 format (used Tensorflow).
     *
     * @param bitmaps List of Bitmaps of image to be converted from
     * @return float array of length (sum height * width of bitmap for each bitmap in list).
     */
    public static float[] bitmapToFloatArray(List<Bitmap> bitmaps) {

        // The total pixel count over all bitmaps sizes the buffer; images are laid out one after
        // another, each row-major.
        int sum = 0;
        for (Bitmap bm : bitmaps) {
            sum += bm.getHeight() * bm.getWidth();
        }
        float[] flatBitmap = new float[sum];
        int pixelCount = 0;

        for (Bitmap bitmap : bitmaps) {

            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; ++j) {
                    int color = bitmap.getPixel(j, i);
                    float pixel = Color.red(color) / (float) 255.0;
                    flatBitmap[pixelCount++] = pixel;
                }
            }
        }

        return flatBitmap;
    }

    /**
     * Returns the first index of the largest value; ties keep the earlier index, and an empty
     * array gives 0.
     */
    public static int argmax(float[] frame) {
        int index = 0;
        for (int i = 1; i < frame.length; ++i) {
            if (frame[index] < frame[i]) {
                index = i;
            }
        }
        return index;
    }
}

/*
 * Runs a YOLO-style grid detector with a single label through TensorFlow to find text-line boxes
 * in a 384×64 bitmap. recognizeImage copies the pixels into reusable int and float buffers and
 * feeds them as a 1×64×384×3 tensor. It then runs the graph and fetches the flat output grid. Each
 * cell and anchor is decoded into a box and a score with sigmoid, exp and softmax. Scores above
 * 0.01 are queued by descending confidence, and at most five results are returned. The buffers are
 * instance fields, so each call overwrites the data from the previous call.
 */
package com.lanvitor.android.chobits;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class LineDetector  implements  Classifier{
    public static final String TAG = "LineDetector";

    // Config values.
    public String inputName;
    // YOLO parameters.
    public String[] outputNames;
    /**
     * The buffers are sized for this input, so callers scale images to exactly 384×64 first, which
     * gives a 12×2 grid at stride 32.
     */
    public static final int YOLO_INPUT_WIDTH = 384;
    public static final int YOLO_INPUT_HEIGHT = 64;

    public static final String MODEL_FILE = "file:///android_asset/yolov2-tiny-voc-vin.pb";

    // Pre-allocated buffers.
    public int[] intValues = new int[YOLO_INPUT_WIDTH * YOLO_INPUT_HEIGHT];
    /**
     * Holds three floats per pixel, in R, G, B order, each scaled to the range 0–1.
     */
    public float[] floatValues = new float[YOLO_INPUT_WIDTH * YOLO_INPUT_HEIGHT * 3];

    public boolean logStats = false;

    public TensorFlowInferenceInterface inferenceInterface;

    /**
     * Width/height pairs in grid units for the three boxes predicted per cell; box b uses
     * ANCHORS[2b] and ANCHORS[2b+1].
     */
    public static final double[] ANCHORS = {
            9.01, 1.09,
            7.11, 1.19,
            7.64, 0.94
    };

    public static final String[] LABELS = {
            "vin",
    };
    public static final int NUM_LABELS = LABELS.length;
    /**
     * Pixels per grid cell; used to map cell indices and anchor units back to pixel coordinates.
     */
    public int stride = 32;
    /**
     * Not applied inside this class; VinRecognitionService filters the returned results against
     * it.
     */
    public static final float MINIMUM_DETECT_CONFIDENCE=0.6f;

    public final float sigmoid(final float x) {
        return (float) (1. / (1. + Math.exp(-x)));
    }

    /**
     * Normalises in place so the values sum to 1. Subtracting the maximum before exp stops large
     * logits from overflowing to infinity. With one label, a finite entry becomes 1.
     */
    public final void softmax(final float[] vals) {
        float max = Float.NEGATIVE_INFINITY;
        for (final float val : vals) {
            max = Math.max(max, val);
        }
        float sum = 0.0f;
        for (int i = 0; i < vals.length; ++i) {
            vals[i] = (float) Math.exp(vals[i] - max);
            sum += vals[i];
        }
        for (int i = 0; i < vals.length; ++i) {
            vals[i] = vals[i] / sum;
        }
    }

    /**
     * Initializes a native TensorFlow session for classifying images.
     *
     * @param assetManager The asset manager to be used to load assets.
     */
    public LineDetector( final AssetManager assetManager) {
        String inputName = "input";
        this.inputName = inputName;
        // Only one output node is named, so splitting gives a one-element array that run and fetch
        // both use.
        this.outputNames = "output".split(",");

        inferenceInterface = new TensorFlowInferenceInterface(assetManager, MODEL_FILE);
    }

    @Override
    public String recognizeImage(List<Bitmap> bitmaps) {
        return null;
    }

    @Override
    public void enableStatLogging(boolean debug) {
        logStats = debug;
    }

    @Override
    public String getStatString() {
        return inferenceInterface.getStatString();
    }

    @Override
    public void close() {
        inferenceInterface.close();
    }

    /**
     * 识别图像
     */
    @Override
    public List<Recognition> recognizeImage(final Bitmap bitmap) {

        // 预处理图像
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // getPixels above needs the bitmap to fit the 384×64 buffer. Each ARGB int is unpacked
        // with shifts of 16, 8 and 0 to get red, green and blue, and alpha is dropped: 0xFF8040C0
        // gives 0.502, 0.251, 0.753.
        for (int i = 0; i < intValues.length; ++i) {
            floatValues[i * 3 + 0] = ((intValues[i] >> 16) & 0xFF) / 255.0f;
            floatValues[i * 3 + 1] = ((intValues[i] >> 8) & 0xFF) / 255.0f;
            floatValues[i * 3 + 2] = (intValues[i] & 0xFF) / 255.0f;
        }

        // 输入像素数据
        inferenceInterface.feed(inputName, floatValues, 1, YOLO_INPUT_HEIGHT, YOLO_INPUT_WIDTH, 3);

        // 运行模型
        inferenceInterface.run(outputNames, logStats);

        // Grid size comes from the bitmap: 384/32 = 12 columns and 64/32 = 2 rows.
        final int gridWidth = bitmap.getWidth() / stride;
        final int gridHeight = bitmap.getHeight() / stride;

        // 获取输出
        final float[] output =
                new float[gridWidth * gridHeight * (NUM_LABELS + 5) * 3];

        // Fills a buffer of 12 columns × 2 rows × 3 boxes × 6 floats = 432 for the default input;
        // each box holds x, y, w, h, objectness, then the class scores.
        inferenceInterface.fetch(outputNames[0], output);

        // 用作输出大小为5的对象集合
        PriorityQueue<Recognition> recognitionPriorityQueue =
                new PriorityQueue<Recognition>(
                        1,
                        new Comparator<Recognition>() {
                            @Override
                            public int compare(final Recognition lhs, final Recognition rhs) {
                                // The arguments are swapped so that the head of the queue has the
                                // highest confidence.
                                return Float.compare(rhs.getConfidence(), lhs.getConfidence());
                            }
                        });

        // 遍历每个网格和每个框，并收集正结果
        for (int gridY = 0; gridY < gridHeight; ++gridY) {
            for (int gridX = 0; gridX < gridWidth; ++gridX) {
                for (int boxIdx = 0; boxIdx < 3; ++boxIdx) {
                    // Row-major layout with 18 floats per cell: gridY=1, gridX=2, boxIdx=1 gives
                    // 216 + 36 + 6 = 258.
                    final int offset =
                            (NUM_LABELS + 5) * 3 * gridWidth * gridY
                                    + (NUM_LABELS + 5) * 3 * gridX
                                    + (NUM_LABELS + 5) * boxIdx;

                    // 计算中心坐标、尺寸和上下区间
                    final float xPos = (gridX + sigmoid(output[offset + 0])) * stride;
                    // Sigmoid keeps the centre inside its cell; adding the cell index and
                    // multiplying by stride gives pixels, so gridX=2 with sigmoid 0.5 gives x=80.
                    final float yPos = (gridY + sigmoid(output[offset + 1])) * stride;
                    // exp of the raw value scales the anchor; with a raw value of 0, box 1 is
                    // 7.11×32 ≈ 227.5 pixels wide.
                    final float w = (float) (Math.exp(output[offset + 2]) * ANCHORS[boxIdx * 2 + 0]) * stride;
                    final float h = (float) (Math.exp(output[offset + 3]) * ANCHORS[boxIdx * 2 + 1]) * stride;
                    // Edges are clamped to the bitmap, so boxes near the border are cut off at the
                    // edge.
                    final RectF rect =
                            new RectF(
                                    Math.max(0, xPos - w / 2),
                                    Math.max(0, yPos - h / 2),
                                    Math.min(bitmap.getWidth() - 1, xPos + w / 2),
                                    Math.min(bitmap.getHeight() - 1, yPos + h / 2));
                    final float confidence = sigmoid(output[offset + 4]);

                    // With the single label and finite scores, softmax gives 1, so class 0 is
                    // chosen.
                    int detectedClass = -1;
                    float maxClass = 0;

                    final float[] classes = new float[NUM_LABELS];
                    for (int c = 0; c < NUM_LABELS; ++c) {
                        classes[c] = output[offset + 5 + c];
                    }
                    softmax(classes);

                    for (int c = 0; c < NUM_LABELS; ++c) {
                        if (classes[c] > maxClass) {
                            detectedClass = c;
                            maxClass = classes[c];
                        }
                    }

                    // The final score is class probability times objectness, which equals
                    // objectness when there is one label; anything above 0.01 is kept for ranking.
                    final float confidenceInClass = maxClass * confidence;
                    if (confidenceInClass > 0.01) {
                            Log.d(TAG, String.format("%s (%d) %f %s",
                                    LABELS[detectedClass],
                                    detectedClass,
                                    confidenceInClass,
                                    rect));
                        // The id is the output offset, which is unique for each cell and box.
                        recognitionPriorityQueue.add(
                                new Recognition(
                                        "" + offset, LABELS[detectedClass], confidenceInClass, rect));
                    }
                }
            }
        }

        final ArrayList<Recognition> recognitions = new ArrayList<Recognition>();
        // Polling drains the queue in confidence order, so the list holds up to five boxes, best
        // first; it is empty when nothing scored above 0.01.
        int recognitionsSize = Math.min(recognitionPriorityQueue.size(), 5);
        for (int i = 0; i < recognitionsSize; ++i) {
            recognitions.add(recognitionPriorityQueue.poll());
        }
        return recognitions;
    }

}

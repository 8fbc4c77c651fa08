/*
 * Defines the recognizer contract: a single-image call that returns ranked Recognition results, a
 * multi-bitmap call that returns a string, stat logging controls, and close to release resources.
 * Recognition holds an id, a title, a confidence from 0 to 1 and a bounding box that can be
 * changed.
 */
package com.lanvitor.android.chobits;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * 图像识别接口
 */
public interface Classifier {
  /**
   * 识别结果
   */
  class Recognition {
    /**
     * 识别结果的标识
     */
    public final String id;

    /**
     * 结果名字
     */
    public final String title;

    /**
     * 可信度
     */
    public final Float confidence;

    /** 位置信息*/
    public RectF location;


    public Recognition(
        final String id, final String title, final Float confidence, final RectF location) {
      this.id = id;
      this.title = title;
      this.confidence = confidence;
      this.location = location;
    }

    public Float getConfidence() {
      return confidence;
    }

    public String getId() {
      return id;
    }


    /**
     * Returns a new RectF copy, so callers can change the returned box without altering the stored
     * location.
     */
    public RectF getLocation() {
      return new RectF(location);
    }

    public String getTitle() {
      return title;
    }

    public void setLocation(RectF location) {
      this.location = location;
    }

    /**
     * Builds text such as "[258] vin (75.0%) RectF(...)": each non-null part is appended with a
     * trailing space, confidence is shown as a percentage with one decimal, and trim removes the
     * final space.
     */
    @Override
    public String toString() {
      String resultString = "";
      if (id != null) {
        resultString += "[" + id + "] ";
      }

      if (title != null) {
        resultString += title + " ";
      }

      if (confidence != null) {
        resultString += String.format("(%.1f%%) ", confidence * 100.0f);
      }

      if (location != null) {
        resultString += location + " ";
      }

      return resultString.trim();
    }
  }
  List<Recognition> recognizeImage(final Bitmap bitmap);

  /**
   * 多个Bitmap的识别
   */
  String recognizeImage(final List<Bitmap> bitmaps);

  void enableStatLogging(final boolean debug);

  String getStatString();

  void close();
}

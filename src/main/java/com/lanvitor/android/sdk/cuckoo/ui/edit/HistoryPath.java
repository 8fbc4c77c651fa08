/*
 * One freehand stroke: its points in bitmap coordinates and a Path that starts at the first point
 * and draws a line to each following one. The Path is derived and never stored. The list and
 * Parcel constructors build it, and getPath rebuilds it when Java deserialization has left it
 * null. Points travel through a Parcel as typed Point entries, and through Java serialization as a
 * count followed by x and y integers.
 */
package com.lanvitor.android.sdk.cuckoo.ui.edit;

import android.graphics.Path;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class HistoryPath implements Parcelable, Serializable {

    public static final long serialVersionUID = 41L;

    // Point is not Serializable, so the coordinates are written by writeObject and readObject.
    public transient ArrayList<Point> points = new ArrayList<>();

    /**
     * Derived from points; generatePath must be called after the list changes, as onTouchEvent
     * does.
     */
    public transient Path path = null;

    public void generatePath() {
        // Resets and drops the old Path before building a new one from all points.
        resetPath();
        path = new Path();
        // A null points list yields an empty Path.
        if (points != null) {
            boolean first = true;
            for (int i = 0; i < points.size(); i++) {
                Point point = points.get(i);
                if (first) {
                    first = false;
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
        }
    }

    public Path getPath() {
        // Null after Java deserialization or resetPath, so it is rebuilt on demand.
        if (path == null) {
            generatePath();
        }
        return path;
    }

    /**
     * Returns the live list; a caller that adds points must then call generatePath.
     */
    public ArrayList<Point> getPoints() {
        return points;
    }

    public void resetPath() {
        if (this.path != null) {
            this.path.reset();
            this.path = null;
        }
    }

    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null list is written as -1 so readObject can restore null. Example: points (3,4) and
        // (5,6) are written as 2, 3, 4, 5, 6.
        int size = this.points == null ? -1 : this.points.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            Point point = this.points.get(i);
            out.writeInt(point.x);
            out.writeInt(point.y);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Field initializers of transient fields do not run during deserialization, so both
        // branches set points here, and path stays null until getPath.
        in.defaultReadObject();
        int size = in.readInt();
        if (size < 0) {
            this.points = null;
        } else {
            this.points = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                int x = in.readInt();
                int y = in.readInt();
                this.points.add(new Point(x, y));
            }
        }
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("Points: " + this.points + "\n");
        return sb.toString();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Only the points are parcelled; the Parcel constructor rebuilds the Path.
        dest.writeTypedList(this.points);
    }

    public HistoryPath(@NonNull ArrayList<Point> points) {
        this.path = null;
        // Copies the given list, so later changes to the caller's list do not alter this stroke.
        this.points = new ArrayList<>(points);
        generatePath();
    }

    private HistoryPath(Parcel in) {
        this.path = null;
        // points already holds the empty list from its field initializer, and readTypedList fills
        // it.
        in.readTypedList(this.points, Point.CREATOR);
        generatePath();
    }

    public static final Parcelable.Creator<HistoryPath> CREATOR =
            new Parcelable.Creator<HistoryPath>() {
                @Override public HistoryPath createFromParcel(Parcel source) {
                    return new HistoryPath(source);
                }

                @Override public HistoryPath[] newArray(int size) {
                    return new HistoryPath[size];
                }
            };
}

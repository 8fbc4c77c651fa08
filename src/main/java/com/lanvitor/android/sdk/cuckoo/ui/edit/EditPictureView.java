/*
 * Image view that draws freehand strokes over a screenshot and renders the final report picture.
 * init creates a screen-sized RGB_565 bitmap with extra rows at the bottom, paints the screenshot
 * into it through canvas, and displays it. Each touch edits the stroke list in draughtPaths, and
 * requestDraw paints all strokes onto that same canvas. undo repaints the background and the
 * remaining strokes, getBitMap adds an id strip below the screenshot, and resetBitmap recycles
 * both bitmaps. init must run before touches, undo or getBitMap, because they use the canvas,
 * bitmap and paint it creates.
 */
package com.lanvitor.android.sdk.cuckoo.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lanvitor.android.sdk.cuckoo.R;
import com.lanvitor.android.sdk.cuckoo.utils.DensityUtils;
import com.lanvitor.android.sdk.cuckoo.utils.DeviceInfoCollector;

import java.util.ArrayList;
import java.util.List;

public class EditPictureView extends AppCompatImageView {

    /**
     * Drawing surface shown by this view and returned by getBitMap; created in init and recycled
     * in resetBitmap.
     */
    public Bitmap bitmap;

    /**
     * Strokes in drawing order, the last being the one a move extends; saved and restored with the
     * view state.
     */
    public DraughtPath draughtPaths = new DraughtPath();

    /**
     * Draws into bitmap; null until init.
     */
    public Canvas canvas;

    public Paint mPaint;

    /**
     * x轴缩放比例
     */
    public float scaleX;

    /**
     * y轴缩放比例
     */
    public float scaleY;

    /**
     * 可以编辑
     */
    public boolean enableEdit;

    /**
     * The screenshot, kept so undo can repaint it under the remaining strokes. resetBitmap
     * recycles it, so this view takes it over from the caller.
     */
    public Bitmap background;



    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);              //设置填充方式为画线
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);             //笔刷图形样式
        mPaint.setAntiAlias(true);                        //抗锯齿
        mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        //设置画笔颜色
        mPaint.setColor(Color.parseColor("#FFF03F19"));
    }

    private void requestDraw() {
        // Paints every stroke over whatever the bitmap holds without clearing it. Repainting
        // unchanged strokes in place leaves them as they were, and undo clears the bitmap first so
        // a removed stroke disappears.
        List<HistoryPath> pathList = draughtPaths.getParcelablePathList();
        for (HistoryPath path : pathList) {
            canvas.drawPath(path.getPath(), mPaint);
        }
        EditPictureView.this.invalidate();
    }

    public Bitmap getBitMap(String trackId) {
        // The id strip is inflated, measured without limits, then laid out one screen wide and
        // 78dp tall.
        View viewBottom = View.inflate(getContext(), R.layout.feed_back_bottom, null);
        viewBottom.setDrawingCacheEnabled(true);
        TextView trackTv = viewBottom.findViewById(R.id.tv_id);
        trackTv.setText("问题ID：" + trackId);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewBottom.measure(width, height);

        Point realScreenSize = DeviceInfoCollector.getRealScreenSize(getContext());
        int bottomWidth=realScreenSize.x;
        int bottomHeight=DensityUtils.dp2px(getContext(),78f);
        // 指定整个View的大小  参数是左上角 和右下角的坐标
        viewBottom.layout(0, 0, bottomWidth, bottomHeight);
        // The strip is drawn from the screenshot's bottom edge into the extra rows init allocated,
        // through the shared canvas, so the view's bitmap itself changes.
        canvas.drawBitmap(viewBottom.getDrawingCache(), 0, realScreenSize.y, null);
        viewBottom.destroyDrawingCache();
        return bitmap;
    }

    public Point getScalePoint(float rawX, float rawY) {
        // Maps a touch point in view coordinates to bitmap coordinates. Example: scaleX 0.5 and
        // scaleY 0.8 turn (100, 80) into (200, 100).
        return new Point((int) (rawX / scaleX), (int) (rawY / scaleY));
    }

    /**
     * Parcelable stroke list with a change flag that add and remove set;
     * EditPictureView.isPictureChanged reads and clears the flag.
     */
    public static class DraughtPath implements Parcelable {
        public List<HistoryPath> parcelablePathList = new ArrayList<>();
        public boolean hasChanged = false;

        public boolean add(HistoryPath path) {
            hasChanged = true;
            return parcelablePathList.add(path);
        }

        public List<HistoryPath> getParcelablePathList() {
            return parcelablePathList;
        }

        public boolean isHasChanged() {
            return hasChanged;
        }

        public HistoryPath remove(int i) {
            hasChanged = true;
            return parcelablePathList.remove(i);
        }

        public void setHasChanged(boolean hasChanged) {
            this.hasChanged = hasChanged;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Written as the list, then one flag byte; the Parcel constructor reads them in the
            // same order.
            parcel.writeTypedList(this.parcelablePathList);
            parcel.writeByte(this.hasChanged ? (byte) 1 : (byte) 0);
        }

        public DraughtPath() {
        }

        public DraughtPath(Parcel in) {
            this.parcelablePathList = in.createTypedArrayList(HistoryPath.CREATOR);
            this.hasChanged = in.readByte() != 0;
        }

        public static final Parcelable.Creator<DraughtPath> CREATOR = new Creator<DraughtPath>() {
            @Override
            public DraughtPath createFromParcel(Parcel parcel) {
                return new DraughtPath(parcel);
            }

            @Override
            public DraughtPath[] newArray(int i) {
                return new DraughtPath[i];
            }
        };
    }

    public EditPictureView(Context context) {
        super(context);
    }

    public EditPictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditPictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Bitmap background, float scaleX, float scaleY, int screenWidth, int screenHeight) {
        initPaint();
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        setImageBitmap(bitmap);
        canvas = new Canvas(bitmap);
        this.background = background;
        canvas.drawBitmap(background, 0, 0, null);
        requestDraw();
    }

    //图片是否被编辑过
    public boolean isPictureChanged() {
        // Read-and-clear: a second call with no new strokes or undo in between returns false.
        boolean pictureChanged = draughtPaths.hasChanged;
        draughtPaths.setHasChanged(false);
        return pictureChanged;
    }

    @Override public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState, with the superclass state under
        // super_data.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("super_data");
        draughtPaths = bundle.getParcelable("save_data");
        // A missing list becomes an empty one, so the touch and undo code can rely on draughtPaths
        // being non-null.
        if (draughtPaths == null) {
            draughtPaths = new DraughtPath();
        }
        super.onRestoreInstanceState(superState);
    }

    @Nullable @Override public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_data", super.onSaveInstanceState());
        bundle.putParcelable("save_data", draughtPaths);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on while marking is off or the view is disabled.
        if (!enableEdit || !isEnabled()) {
            return false;
        }
        int action = event.getAction();
        // Masking drops the pointer-index bits so only the kind of action is compared.
        int pointerIndex = action & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        HistoryPath currentPath = null;
        List<HistoryPath> pathList = draughtPaths.getParcelablePathList();
        // The last stroke is the one a move or up event extends.
        if (pathList.size() > 0) {
            currentPath = pathList.get(pathList.size() - 1);
        }
        switch (pointerIndex) {
            case MotionEvent.ACTION_DOWN:
                // A down event starts a new stroke at the mapped point and marks the list as
                // changed.
                ArrayList<Point> points = new ArrayList<>();
                points.add(getScalePoint(x, y));
                currentPath = new HistoryPath(points);
                currentPath.generatePath();
                draughtPaths.add(currentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.getPoints().add(getScalePoint(x, y));
                    currentPath.generatePath();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.getPoints().add(getScalePoint(x, y));
                    currentPath.generatePath();
                }
                break;
        }

        // Every event that gets this far, including kinds not listed, repaints and is consumed.
        requestDraw();
        return true;
    }

    /**
     * 重置资源
     */
    public void resetBitmap() {
        if (canvas != null) {
            // Detaches the canvas before the bitmap it draws into is recycled.
            canvas.setBitmap(null);
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    public void undo() {
        if (draughtPaths != null && draughtPaths.getParcelablePathList().size() > 0) {
            HistoryPath removePath = draughtPaths.remove(draughtPaths.getParcelablePathList()
                    .size() - 1);
            // Releases the removed stroke's Path.
            removePath.resetPath();
            // Strokes are painted straight into the pixels and cannot be removed one at a time. So
            // the bitmap is cleared and the screenshot repainted, and requestDraw then repaints
            // the strokes that remain.
            bitmap.eraseColor(Color.TRANSPARENT);
            canvas.drawBitmap(background, 0, 0, null);
            requestDraw();
        }
    }
}

/*
 * Shows the device's pictures and videos in a grid, lets the user tick them and passes the ticked
 * ones on. onCreate wires the views and then asks for storage read permission; only when it is
 * granted does loadMedia fill allMedia from the media store and refresh the grid. Taps go to
 * toggle, which adds an entity to pickedMedia or removes it, with a separate limit for pictures
 * and for videos. updateDone then refreshes the done button and the grid, so each cell's order
 * number follows pickedMedia. Done hands a copy of pickedMedia to processMedia; back reports a
 * cancel and closes.
 */
package com.lanvitor.android.sdk.media.ui.picker;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.media.R;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;
import com.lanvitor.android.sdk.media.ui.BaseActivity;
import com.lanvitor.android.sdk.widget.permissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures and videos (its media store, newest first); taps pick up to the
 * option's numbers (0: no limit), done hands the picked files on.
 */
public class PickerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Everything the query returned, in grid order; a grid position indexes straight into this
     * list.
     */
    public final List<MediaEntity> allMedia = new ArrayList<>();
    /**
     * The picked entities in tap order; a cell's badge number is its index here plus one.
     */
    public final List<MediaEntity> pickedMedia = new ArrayList<>();
    public GridView gridView;
    public TextView tvDone;
    public BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        gridView = findViewById(R.id.picker_grid);
        tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        adapter = new MediaAdapter();
        gridView.setAdapter(adapter);
        // The click position maps onto allMedia because the adapter reads the same list at the
        // same index.
        gridView.setOnItemClickListener((parent, view, position, id) -> toggle(allMedia.get(position)));
        // Runs before loading, so the done button starts disabled with a count of zero.
        updateDone();
        // The grid stays empty until permission is granted; a refusal only shows a toast.
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                loadMedia();
            } else {
                showToast(getString(R.string.picture_jurisdiction));
            }
        });
    }

    /** Reads the pictures and/or videos of the option's file type from the media store. */
    public void loadMedia() {
        String image = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        String video = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        // Only videos up to the option's seconds are listed, and the duration column is in
        // milliseconds: 15 seconds becomes DURATION<=15000. The parentheses keep the AND bound to
        // the video clause when it is ORed with pictures.
        if (option.videoSecond > 0) {
            video = "(" + video + " AND " + MediaStore.Video.Media.DURATION + "<=" + option.videoSecond * 1000L + ")";
        }
        // A file type of exactly picture or exactly video selects that clause alone; any other
        // value lists both.
        String selection = option.fileType == MimeType.ofImage() ? image
                : option.fileType == MimeType.ofVideo() ? video : image + " OR " + video;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION};
        // Clearing first means a repeated load replaces the list instead of appending to it.
        allMedia.clear();
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // A null cursor ends the loop at once and leaves the grid empty; the try block closes
            // the cursor.
            while (cursor != null && cursor.moveToNext()) {
                String mimeType = cursor.getString(1);
                allMedia.add(MediaEntity.newBuilder()
                        .localPath(cursor.getString(0))
                        .mimeType(mimeType)
                        .fileType(mimeType != null && mimeType.startsWith("video") ? MimeType.ofVideo() : MimeType.ofImage())
                        .size(cursor.getLong(2))
                        .duration(cursor.getLong(3))
                        .build());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void toggle(MediaEntity entity) {
        // A second tap on a picked entity unpicks it with no limit check, and the badges after it
        // shift down by one.
        if (pickedMedia.remove(entity)) {
            updateDone();
            return;
        }
        // Pictures and videos have separate limits, and only picked entities of the same kind
        // count toward the limit.
        int max = entity.isVideo() ? option.maxVideoNumber : option.maxPictureNumber;
        int count = 0;
        for (MediaEntity picked : pickedMedia) {
            count += picked.isVideo() == entity.isVideo() ? 1 : 0;
        }
        // A limit of 0 or less never blocks. With a limit of 9 and 9 pictures picked, a tenth
        // picture is refused with a toast naming 9.
        if (max > 0 && count >= max) {
            showToast(getString(entity.isVideo() ? R.string.picture_message_video_max_num
                    : R.string.picture_message_max_num, max));
            return;
        }
        pickedMedia.add(entity);
        updateDone();
    }

    public void updateDone() {
        tvDone.setText(getString(R.string.picture_done, pickedMedia.size()));
        tvDone.setEnabled(!pickedMedia.isEmpty());
        // The whole grid is redrawn because removing one entity renumbers every badge after it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            // A copy is passed so later taps can't change the list already handed on.
            processMedia(new ArrayList<>(pickedMedia));
        } else if (v.getId() == R.id.tv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving counts as a cancel and is reported when a listener is set; this holds for both
        // the back key and the back view.
        if (onPickerListener != null) {
            onPickerListener.onPickFailed(getString(R.string.picture_cancel));
        }
        finish();
        overridePendingTransition(0, R.anim.phoenix_activity_out);
    }

    public class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allMedia.size();
        }

        @Override
        public Object getItem(int position) {
            return allMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so the image and badge are set on every call to clear what the
            // previous position left.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_picker, parent, false);
            MediaEntity entity = allMedia.get(position);
            if (imageLoader != null) {
                imageLoader.loadImage(PickerActivity.this, (ImageView) view.findViewById(R.id.iv_picture),
                        entity.getLocalPath(), 0, null);
            }
            // A value of -1 means not picked and gives an empty, unselected badge; index 0 shows
            // "1".
            int index = pickedMedia.indexOf(entity);
            TextView check = view.findViewById(R.id.tv_check);
            check.setText(index < 0 ? "" : String.valueOf(index + 1));
            check.setSelected(index >= 0);
            return view;
        }
    }
}

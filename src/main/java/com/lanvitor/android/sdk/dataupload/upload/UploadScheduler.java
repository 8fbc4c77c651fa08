/*
 * Drains the CSV rows queued in CsvTable for one collect code to the collect server on a
 * background thread. startUpload posts a loop to the shared IO pool that calls uploadBatch until
 * it reports nothing left or throws. Each call reads one batch, gzips it when enabled, POSTs it
 * with app and device headers, and deletes the sent rows only after an HTTP 200. A failure leaves
 * the rows in place, so a later startUpload sends them again. uploadBatch is synchronized, so
 * loops sharing INSTANCE cannot read and send the same rows at the same time.
 */
package com.lanvitor.android.sdk.dataupload.upload;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvitor.android.sdk.clocksync.HttpClockSyncServer;
import com.lanvitor.android.sdk.dataupload.collect.InformationCollector;
import com.lanvitor.android.sdk.dataupload.collect.entity.ExtraMetaInfo;
import com.lanvitor.android.sdk.dataupload.upload.utils.LogUtil;
import com.lanvitor.android.sdk.dataupload.upload.utils.ThreadPoolUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Sends the rows of CsvTable to the collect server, one batch per request, and deletes them once
 * the server has taken them. A batch is the CSV header followed by up to BATCH_SIZE rows of that
 * header.
 */
public final class UploadScheduler {

    public static final String UPLOAD_URL = "https://data-collect.example/collect/upload";
    public static final int BATCH_SIZE = 100;

    public static final UploadScheduler INSTANCE = new UploadScheduler();

    public static UploadScheduler getInstance() {
        return INSTANCE;
    }

    public void startUpload(final String code) {
        ThreadPoolUtil.IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loops until uploadBatch returns false because no rows are left for the code;
                    // an exception ends the loop, and the unsent rows stay in the table.
                    while (uploadBatch(code)) {
                        LogUtil.d("startUpload: batch of " + code + " sent");
                    }
                } catch (Exception e) {
                    LogUtil.d("startUpload: " + code + " failed, kept for the next time: " + e);
                }
            }
        });
    }

    /**
     * @return true when a batch was sent and deleted, false when none is left
     */
    public synchronized boolean uploadBatch(String code) throws IOException {
        SQLiteDatabase database = UploadManager.getCsvDbHelper().getWritableDatabase();
        StringBuilder body = new StringBuilder();
        // fields stays null until the first row is read, and lastId holds the highest _id added to
        // the body so far.
        String fields = null;
        long lastId = -1;
        // Rows come in ascending _id order, at most BATCH_SIZE of them, starting from the lowest
        // _id stored for this code.
        Cursor cursor = database.query("CsvTable", new String[]{"_id", "csvFields", "csvValues"},
                "code = ?", new String[]{code}, null, null, "_id", String.valueOf(BATCH_SIZE));
        try {
            while (cursor.moveToNext()) {
                if (fields == null) {
                    fields = cursor.getString(1);
                    body.append(fields);
                } else if (!fields.equals(cursor.getString(1))) {
                    break;
                }
                // Values are appended right after the header or the previous value, with no
                // separator added here.
                body.append(cursor.getString(2));
                lastId = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        // No row matched the code, so the caller's loop stops.
        if (fields == null) {
            return false;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        Application application = UploadManager.getApplication();
        ExtraMetaInfo info = UploadManager.getExtraMetaInfo();
        Map<String, Object> header = new HashMap<>();
        header.put("Content-Type", "text/csv; charset=utf-8");
        header.put("X-Collect-Code", code);
        header.put("X-App-Name", application.getString(R.string.app_name));
        header.put("X-App-Channel", info.getAppChannel());
        header.put("X-App-Edition", info.getAppEdition());
        header.put("X-Device-Id", String.valueOf(InformationCollector.getInstance().getDeviceId(application)));
        // The already UTF-8 encoded body is compressed, and Content-Encoding tells the server to
        // inflate it.
        if (UploadManager.enableZip) {
            header.put("Content-Encoding", "gzip");
            bytes = gzip(bytes);
        }
        HttpURLConnection connection = HttpClockSyncServer.openHttpUrlConnection("POST", UPLOAD_URL);
        int responseCode = HttpClockSyncServer.connectToServerWriteAndRead(connection, header,
                new ByteArrayInputStream(bytes), new ByteArrayOutputStream());
        // Any status but 200 throws before the delete, so the batch stays and is sent again later.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("upload answered " + responseCode);
        }
        // These are the rows just sent, because they were read as the lowest _ids of this code in
        // order; rows after a header change lie above lastId and stay.
        database.delete("CsvTable", "code = ? AND _id <= ?", new String[]{code, String.valueOf(lastId)});
        return true;
    }

    /**
     * Closing the GZIPOutputStream before toByteArray writes the gzip trailer; reading out before
     * the close would give an incomplete stream.
     */
    public static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream gzip = new GZIPOutputStream(out);
        gzip.write(bytes);
        gzip.close();
        return out.toByteArray();
    }
}

/*
 * Maps one share image reference to an ImageModel holding a local file path. Strings starting with
 * "http" are cached in the store directory under a name derived from the URL, and downloaded only
 * when that file is absent. Strings starting with "/" are used as paths. Anything else must parse
 * as an int resource id, which is decoded and saved as a file.
 */
package com.lanvitor.android.sdk.shareaction.rxprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.model.ImageModel;
import com.lanvitor.android.sdk.shareaction.util.ShareFileUtil;
import com.lanvitor.android.sdk.shareaction.util.ShareImgStoreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.functions.Function;

/**
 * Makes a share image local: an http(s) URL is downloaded into the image store, a resource id is
 * saved as a file, a path is kept.
 */
public class ObtainImagePath implements Function<String, ImageModel> {

    @Override
    public ImageModel apply(String url) throws Exception {
        if (url.startsWith("http")) {
            File file = new File(ShareImgStoreUtil.getStoreDir(), ShareFileUtil.getImgMd5Name(url));
            // An existing file is reused, so a repeated URL skips the network.
            if (!file.exists()) {
                download(url, file);
            }
            return new ImageModel(file.getAbsolutePath());
        }
        if (url.startsWith("/")) {
            return new ImageModel(url);
        }
        // Any other text throws NumberFormatException, which fails the chain.
        int resId = Integer.parseInt(url);
        Bitmap bitmap = BitmapFactory.decodeResource(ShareEngine.getContext().getResources(), resId);
        if (bitmap == null) {
            throw new IOException("share image res " + resId + " not found");
        }
        return new ImageModel(ShareFileUtil.saveImage(ShareEngine.getContext(), bitmap, "resid_" + resId));
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Only status 200 is accepted; any other code ends the share with an IOException.
            if (conn.getResponseCode() != 200) {
                throw new IOException("share image download failed: " + conn.getResponseCode());
            }
            // Writes to a .tmp file and renames it afterwards, so an interrupted download does not
            // leave a partial file under the cached name that the exists check would reuse.
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            tmp.renameTo(file);
        } finally {
            conn.disconnect();
        }
    }
}

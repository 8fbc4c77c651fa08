package com.lanvitor.android.jarvis.webview.bundle.manager.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.UUID;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Convert {@link okhttp3.ResponseBody} to {@link java.io.File}.
 */
public final class FileResponseBodyConverters extends Converter.Factory {

    /**
     * Every downloaded body is written into this directory. The constructor ensures it exists.
     */
    public final File cacheDir;


    public FileResponseBodyConverters(File cacheDir) {
        // A path that cannot be prepared throws IllegalArgumentException carrying the
        // prepareDirectory message.
        String cacheDirMsg = prepareDirectory(cacheDir);
        if (cacheDirMsg != null) throw new IllegalArgumentException(cacheDirMsg);
        this.cacheDir = cacheDir;
    }

    /**
     * Copies in chunks of up to 4096 bytes until end of stream. A 10000-byte stream needs at least
     * three reads (4096 + 4096 + 1808). Neither stream is closed here.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        long total = 0;
        int read;
        byte[] buffer = new byte[4096];
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /**
     * Prepare Directory.
     * Creates the directory if needed and places a hidden file called ".nomedia" in it.
     *
     * @param storeDirectory The target directory.
     * @return an error message, or null on success.
     */
    public static String prepareDirectory(File storeDirectory) {
        String noMediaFlag = ".nomedia";
        // A plain file at the target path is rejected before anything is created.
        if (storeDirectory.exists() && !storeDirectory.isDirectory()) {
            return "Directory required, but now exists a File: " + storeDirectory.getAbsolutePath();
        }
        File noMediaFile = new File(storeDirectory, noMediaFlag);
        boolean isNoMediaAlreadyExisted = noMediaFile.exists();
        if (storeDirectory.exists()) {
            // A ".nomedia" entry that exists but is not a regular file blocks preparation.
            if (isNoMediaAlreadyExisted && !noMediaFile.isFile()) {
                return "Can not prepare this directory: " + storeDirectory.getAbsolutePath();
            }
        } else {
            if (!storeDirectory.mkdirs()) {
                return "mkdirs() failed, please check write permission on: " + storeDirectory.getAbsolutePath();
            }
        }
        try {
            // An existing ".nomedia" is kept. createNewFile returns false if the file appears in
            // the meantime, which is reported as an error.
            if (!isNoMediaAlreadyExisted) {
                if (!noMediaFile.createNewFile()) {
                    return "createNewFile() failed, please check write permission on: " + storeDirectory.getAbsolutePath();
                }
            }
            return null;
        } catch (IOException exception) {
            return "createNewFile() failed because of IOException: " + storeDirectory.getAbsolutePath();
        }
    }

    /**
     * Convert {@link okhttp3.ResponseBody} to {@link java.io.File}.<br>
     *
     * @param type         the api require type, in this case, File.
     * @param annotations  the annotations in retrofit request.
     * @param retrofit     the retrofit instance.
     * @return a {@link retrofit2.Converter} that can convert the body to File, or null for other types.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only a File return type is handled. Returning null lets Retrofit try the next converter
        // factory.
        if (type == File.class) {
            return new Converter<ResponseBody, File>(){
                @Override
                public File convert(ResponseBody value) throws IOException {
                    // A random UUID name keeps concurrent downloads in the same directory from
                    // overwriting each other.
                    File file = new File(cacheDir, UUID.randomUUID().toString());
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        copy(value.byteStream(), outputStream);
                    } finally {
                        // Both the output stream and the response body are closed even when the
                        // copy throws.
                        Util.closeQuietly(outputStream);
                        value.close();
                    }
                    return file;
                }
            };
        }
        return null;
    }

}

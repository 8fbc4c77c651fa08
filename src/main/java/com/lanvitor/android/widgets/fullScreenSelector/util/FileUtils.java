/*
 * Static and instance helpers for app file storage, asset reading, JSON point counting and
 * external-storage queries. Java serialization writes and reads objects in the app's private
 * files, either inline or on a new thread. The instance copy, move and unzip methods work through
 * streams: copy stages data in a sibling ".tmp" file and then renames it, move is a copy followed
 * by deleting the source, and unzip extracts entries under a root it checks by canonical path.
 * getJSONObjectFromAssets feeds countPoints, and the storage helpers report state and free space,
 * returning -1 when StatFs fails.
 */
package com.lanvitor.android.widgets.fullScreenSelector.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件处理工具类
 * 包括 拷贝(含move）、解压、删除等操作
 */

public class FileUtils {

    /**
     * Binary units, so 1 KB is 1024 bytes; SIZE_GB evaluates to 1073741824, which still fits the
     * int expression before it widens to long.
     */
    public static final long SIZE_KB = 1024;

    public static final long SIZE_MB = 1024 * 1024;

    public static final long SIZE_GB = 1024 * 1024 * 1024;

    /**
     * Shared instance created lazily by getInstance; it stays null until the first call.
     */
    public static FileUtils instance;

    /**
     * Creates the app-specific external files and cache directories when external storage is
     * mounted and writable; a null directory is skipped and mkdirs results are ignored. Needs
     * Sdk's host application to be available.
     */
    public FileUtils() {
        if (isSDCanWrite()) {
            File externalDir = Sdk.getHostInfo().getApplication().getExternalFilesDir(null);
            if (externalDir != null) {
                externalDir.mkdirs();
            }
            File cacheExternalDir = Sdk.getHostInfo().getApplication().getExternalCacheDir();
            if (cacheExternalDir != null) {
                cacheExternalDir.mkdirs();
            }
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED and its root is readable; isSDCanWrite
     * and isFileExists both build on this.
     */
    public static boolean isSDCanRead() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                Environment.getExternalStorageDirectory().canRead();
    }

    /**
     * Returns the cached instance, so the constructor's directory setup runs on the first call
     * only.
     */
    public static FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    @SuppressWarnings("all")
    public static void deleteObject(Context context, String filename) {
        // Removes the named file from the app's private files directory; the boolean result of
        // deleteFile is discarded.
        context.deleteFile(filename);
    }

    /**
     * 将JSON，XML等常量保存到一个File文件里面
     *
     * @param filename
     * @param object
     * @param sync     是否同步写到文件
     */
    public static void saveObject(Context context, String filename, Serializable object, boolean sync) {
        // Wrapped in a Runnable so the same write can run inline or on a fresh thread; IO errors
        // are only logged, never reported to the caller.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // MODE_PRIVATE truncates any existing file of this name, so the new object
                    // replaces the old content rather than being appended.
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
                    if (object == null) {
                        deleteObject(context, filename);
                    }
                    try {
                        objectOutputStream.writeObject(object);
                        objectOutputStream.flush();
                        Log.d("FileUtils", "save object success");
                    } finally {
                        objectOutputStream.close();
                    }
                } catch (FileNotFoundException e) {
                    Log.e("FileUtils", "saveObject failed.", e);
                } catch (IOException e) {
                    Log.e("FileUtils", "saveObject failed.", e);
                }
            }
        };
        // With sync false, each call starts its own Thread, so the file may not be written yet
        // when saveObject returns, and two asynchronous saves to one name can finish in either
        // order.
        if (sync) {
            r.run();
        } else {
            new Thread(r).start();
        }
    }


    /**
     * 从filename对应的file里读取缓存的object
     *
     * @param filename
     */
    public static Object loadObject(Context context, String filename) {
        // Stays null when the file can't be opened or the object can't be read or deserialized, so
        // callers must handle null and cast the result themselves.
        Object object = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(context.openFileInput(filename));
            try {
                object = objectInputStream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                objectInputStream.close();
            }
            Log.d("FileUtils", "loadObject success.");
        } catch (IOException e) {
            Log.e("FileUtils", "loadObject failed.", e);
        }
        return object;
    }

    /**
     * Decodes as UTF-8 and appends the lines with their terminators dropped, so a file holding the
     * lines a and b reads back as "ab"; an IOException propagates to the caller.
     */
    public static String readTextFile(File f) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream in = new FileInputStream(f);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String read;
            while ((read = reader.readLine()) != null) {
                sb.append(read);
            }
            reader.close();
        } finally {
            in.close();
        }
        return sb.toString();
    }


    /**
     * Total across seven asset files: car_built.json is counted through its car_built array and
     * the other six through detection_points. A missing asset throws IllegalArgumentException, and
     * an unparsable one passes null on to countPoints.
     */
    public static int getAllPointsNumFromAssets(Context context) {
        int num = 0;
        num += countPoints(getJSONObjectFromAssets(context, "car_built.json"), true);
        num += countPoints(getJSONObjectFromAssets(context, "car_frame.json"), false);
        num += countPoints(getJSONObjectFromAssets(context, "car_left.json"), false);
        num += countPoints(getJSONObjectFromAssets(context, "car_rear.json"), false);
        num += countPoints(getJSONObjectFromAssets(context, "car_right.json"), false);
        num += countPoints(getJSONObjectFromAssets(context, "chetou_close.json"), false);
        num += countPoints(getJSONObjectFromAssets(context, "chetou_open.json"), false);
        return num;
    }

    /**
     * A read failure becomes an IllegalArgumentException, but a JSON syntax error only prints a
     * stack trace and returns null, so callers see the two failures differently.
     */
    public static JSONObject getJSONObjectFromAssets(Context context, String fileName) {
        String json;
        JSONObject jsonObject = null;
        try {
            json = readAssets(context, fileName);
            jsonObject = new JSONObject(json);
        } catch (IOException e) {
            throw new IllegalArgumentException("wrong file name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Decodes with the platform default charset and joins lines without separators. Both streams
     * are closed in finally, where close errors are only printed, while read errors propagate.
     */
    public static String readAssets(Context context, String fileName) throws IOException {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isCarBuilt selects the layout. True sums the "points" length of each "car_built" entry. False
     * counts each "detection_points" entry as 1 if it has a "defects" array, else 2. For example,
     * three entries with one "defects" array give 1 + 2 + 2 = 5. The selected array and its
     * entries must be present.
     */
    public static int countPoints(JSONObject jsonObject, boolean isCarBuilt) {
        int count = 0;
        if (isCarBuilt) {   // 车身
            JSONArray jsonArray = jsonObject.optJSONArray("car_built");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONArray arr = jsonArray.optJSONObject(i).optJSONArray("points");
                count += arr.length();
            }
        } else {   // 车的各种信息、车头
            JSONArray detectionPoints = jsonObject.optJSONArray("detection_points");
            int pointCount = detectionPoints.length();
            for (int i = 0; i < pointCount; i++) {
                JSONObject obj = detectionPoints.optJSONObject(i);
                JSONArray arr = obj.optJSONArray("defects");
                if (arr != null) {
                    count++;
                } else {
                    count += 2;
                }
            }
        }

        return count;
    }


    /**
     * do copy file from srcFile to dstFile
     *
     * @param srcFile the source file original file
     * @param dstFile the dest file
     * @throws java.io.IOException - if an error occurs
     */
    public void copy(File srcFile, File dstFile) throws IOException {
        Log.d("FileUtils", "Copy File[" + srcFile.getAbsolutePath() + "] to [" + dstFile.getAbsolutePath() + "] ...");
        // The FileInputStream opened here is closed by the InputStream overload, on success and on
        // failure alike.
        copy(new FileInputStream(srcFile), dstFile);
        Log.d("FileUtils", "Copy File...DONE");
    }

    public void copy(byte[] data, File dstFile) throws IOException {
        // Sends the bytes through the same temp-file-and-rename path; an empty array yields an
        // empty target file, since the read loop never runs.
        copy(new ByteArrayInputStream(data), dstFile);
    }

    public void copy(InputStream is, File dstFile) throws IOException {
        // Data is staged at the target path plus ".tmp" and renamed onto dstFile only after the
        // whole stream is written, so dstFile is never written directly; for example, /x/a.bin is
        // staged as /x/a.bin.tmp.
        File tempFile = new File(dstFile.getAbsoluteFile() + ".tmp");
        if (tempFile.exists()) {
            Log.d("FileUtils", "temp file exists, delete it.");
            tempFile.delete();
        }
        if (tempFile.isDirectory()) {
            Log.e("FileUtils", "target file is dir.");
        }
        FileOutputStream out;
        try {
            // If the temp file can't be opened, the input stream is closed before rethrowing,
            // because the finally below is not reached on this path.
            out = new FileOutputStream(tempFile);
        } catch (IOException e) {
            is.close();
            throw e;
        }
        byte[] buf = new byte[1024 * 8];
        int rc = 0;
        try {
            Log.d("FileUtils", "copy to temp file[" + tempFile.getAbsolutePath() + "]...");
            int total = 0;
            // Copies 8 KB chunks until read returns -1, flushing after each one; total is an int
            // used only for the log line.
            while ((rc = is.read(buf)) > 0) {
                out.write(buf, 0, rc);
                out.flush();
                total += rc;
            }
            Log.d("FileUtils", "copy to temp file[" + tempFile.getAbsolutePath() + "]... DONE. Length=" + total);

            Log.d("FileUtils", "rename temp file[" + tempFile.getAbsolutePath() + "] to target file[" + dstFile.getAbsolutePath() + "]...");
            // renameTo reports failure with false instead of throwing, so it is turned into an
            // IOException here; the temp file is left in place in that case.
            if (!tempFile.renameTo(dstFile)) {
                throw new IOException("rename temp file[" + tempFile.getAbsolutePath() + "] to target file[" + dstFile.getAbsolutePath() + "] failed");
            }
            Log.d("FileUtils", "rename temp file[" + tempFile.getAbsolutePath() + "] to target file[" + dstFile.getAbsolutePath() + "]... DONE");

        } catch (IOException e) {
            Log.e("FileUtils", "copy failed.", e);
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeded or threw.
            try {
                is.close();
                out.close();
            } catch (IOException e) {
                Log.e("FileUtils", "close stream failed.", e);
            }
        }
    }

    /**
     * move file from srcFile to dstFile
     *
     * @param srcFile :the file source need move
     * @param dstFile :the file dst
     * @throws IOException - if an error occurs
     *                     <ul>
     *                     <li>File[dst] exists</li>
     *                     </ul>
     */
    public void move(File srcFile, File dstFile) throws IOException {
        Log.d("FileUtils", "Move File[" + srcFile.getAbsolutePath() + "] to [" + dstFile.getAbsolutePath() + "] ...");
        // An existing target is refused before any copying starts.
        if (dstFile.exists()) {
            throw new IOException("Target File[" + dstFile.getAbsolutePath() + "] exists");
        } else {
            Log.d("FileUtils", "copy file...");
            copy(srcFile, dstFile);
            Log.d("FileUtils", "delete src file...");
            // A failed source delete is only logged, so after a normal return both files can
            // exist.
            if (srcFile.delete()) {
                Log.d("FileUtils", "delete src file...SUCCESS");
            } else {
                Log.d("FileUtils", "delete src file...FAILED");
            }
            Log.d("FileUtils", "Move File...DONE");
        }
    }


    /**
     * @param zipFilePath path of the zip file
     * @param destDir     directory to extract into
     * @throws IOException
     */
    public void unZipFile(String zipFilePath, File destDir) throws IOException {
        // Wraps the path string in a File and delegates to the File overload.
        unZipFile(new File(zipFilePath), destDir);
    }

    /**
     * @param zipFile the zip file
     * @param destDir directory to extract into
     * @throws IOException
     */
    @SuppressWarnings("rawtypes")
    public void unZipFile(File zipFile, File destDir) throws IOException {
        Log.d("FileUtils", "unZipFile " + zipFile.getAbsolutePath() + " To " + destDir.getAbsolutePath());

        if (!destDir.exists()) {
            Log.d("FileUtils", "mkdirs: " + destDir.getAbsolutePath());
            destDir.mkdirs();
        }
        String destRootDir = destDir.getAbsolutePath();
        // The trailing slash lets entry names be appended by plain concatenation, so /data/out
        // plus a/b.txt becomes /data/out/a/b.txt.
        if (!destRootDir.endsWith("/")) {
            destRootDir += "/";
        }
        String canonicalRootDir = destDir.getCanonicalPath();
        // Adding the separator makes the prefix test match whole directory names: with the root
        // /data/out, /data/out2/x is rejected because it doesn't start with /data/out/.
        String canonicalRootPrefix = canonicalRootDir.endsWith(File.separator)
                ? canonicalRootDir : canonicalRootDir + File.separator;

        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry zipEntry = null;
        try {

        while ((zipEntry = zipInputStream.getNextEntry()) != null) {

            String path = zipEntry.getName();
            File file = new File(destRootDir + path);
            String canonicalPath = file.getCanonicalPath();
            // Each entry must resolve to the root itself or a path beneath it; a name such as ../x
            // resolves outside, which aborts the whole extraction with an IOException and leaves
            // entries already extracted in place.
            if (!canonicalPath.equals(canonicalRootDir) && !canonicalPath.startsWith(canonicalRootPrefix)) {
                zipInputStream.close();
                throw new IOException("Zip entry [" + path + "] is outside of target dir " + destDir.getAbsolutePath());
            }

            // Parents are created for every entry, including ones skipped below, so files whose
            // directory entries come later or not at all can still be written.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Any file name containing .DS_Store is skipped; its data is passed over by the next
            // getNextEntry call.
            if (file.getName().contains(".DS_Store")) {
                Log.d("FileUtils", "ignore file: " + file.getAbsolutePath());
                continue;
            }

            if (zipEntry.isDirectory()) {
                if (!file.exists()) {
                    Log.d("FileUtils", "create dir: " + file.getAbsolutePath());
                    // mkdir creates only one level, which is enough because the parents were
                    // created above.
                    file.mkdir(); //only has first level folder
                }
            } else {
                Log.d("FileUtils", "Extract: " + path + " To " + file.getAbsolutePath());
                if (!file.exists()) {
                    Log.d("FileUtils", "create file: " + file.getAbsolutePath());
                    file.createNewFile();
                }

                // FileOutputStream truncates an existing file, so extracting again overwrites
                // earlier contents.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // zipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry's data, in 1 KB chunks.
                    int temp = 0;
                    byte[] buf = new byte[1024];
                    // 读取数据
                    while ((temp = zipInputStream.read(buf)) > 0) {
                        // 执行写入操作
                        out.write(buf, 0, temp);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            // Closes the zip stream on normal completion and after any exception, including when
            // the outside-root check has already closed it.
            zipInputStream.close();
        }
    }

    /**
     * check if file exists in path
     * path: file system path of the file
     */
    public boolean isFileExists(String path) {
        // Returns false for a null or empty path, and also whenever external storage isn't
        // readable, even for paths that lie elsewhere.
        if (!TextUtils.isEmpty(path) && isSDCanRead()) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * @return 如果SD卡可写，返回true
     */
    public boolean isSDCanWrite() {
        // Adds the requirement that the external storage root be writable on top of isSDCanRead's
        // mounted and readable checks.
        return isSDCanRead() && Environment.getExternalStorageDirectory().canWrite();
    }


    public static long getExternalAvailableSpaceInBytes() {
        long availableSpace = -1L;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The block count is widened to long before multiplying: 1,000,000 available blocks of
            // 4096 bytes give 4,096,000,000, which is above Integer.MAX_VALUE. Any exception
            // leaves the -1 result.
            availableSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableSpace;
    }

    public static long getExternalAvailableSpaceInMB() {
        // Integer division turns the -1 failure value into 0 here and in the KB and GB variants,
        // the same result as a volume with under one unit free.
        return getExternalAvailableSpaceInBytes() / SIZE_MB;
    }

    public static long getExternalAvailableSpaceInKB() {
        return getExternalAvailableSpaceInBytes() / SIZE_KB;
    }

    public static long getExternalAvailableSpaceInGB() {
        return getExternalAvailableSpaceInBytes() / SIZE_GB;
    }

    /**
     * Raw count of available blocks, or -1 if StatFs fails; multiply by the block size to get
     * bytes.
     */
    public static long getExternalStorageAvailableBlocks() {
        long availableBlocks = -1L;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            availableBlocks = statFs.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBlocks;
    }


    public static String getDisplayIndex(JSONObject obj) {
        // optInt yields 0 for a missing or non-numeric index, which displays as "0".
        return getDisplayIndex(obj.optInt("index"));
    }

    /**
     * -1 to -4 map to A to D, any other negative number to "set", and zero or positive numbers to
     * their decimal text; for example, -2 gives "B", -7 gives "set" and 12 gives "12".
     */
    public static String getDisplayIndex(int index) {
        if (index < 0) {
            switch (index) {
                case -1:
                    return "A";
                case -2:
                    return "B";
                case -3:
                    return "C";
                case -4:
                    return "D";
                default:
                    return "set";
            }
        } else {
            return String.valueOf(index);
        }
    }
}

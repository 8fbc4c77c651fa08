/*
 * Collects file helpers for an Android app: a lazily created singleton whose constructor prepares
 * the external files and cache directories, static helpers that read, write, save and delete
 * files, and instance methods that copy data through a temporary file and extract zip archives.
 * The file and byte-array copy overloads wrap their source in a stream and pass it to the stream
 * version, which closes it on every path it reaches. getRootPath chooses external storage when it
 * is mounted and writable and the data directory otherwise. The only shared state is the singleton
 * reference.
 */
package com.lanvitor.fengche.sdk.io;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.DrawableRes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings({"unused"})
public class FileUtils {
  // Volatile so that the unlocked null check in getInstance sees a fully constructed object
  // published by another thread.
  public volatile static FileUtils instance;

  // Double-checked locking: the second check inside the lock stops two threads that both saw null
  // from building two instances; the context passed on later calls is ignored.
  public static FileUtils getInstance(Context context) {
    if (null != instance) return instance;
    synchronized (FileUtils.class) {
      if (instance != null) {
        return instance;
      }
      // The application context is kept so that no activity is tied to the singleton's lifetime.
      instance = new FileUtils(context.getApplicationContext());
    }
    return instance;
  }

  public static boolean isSDCanRead() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
            Environment.getExternalStorageDirectory().canRead();
  }

  public static boolean isSDCanWrite() {
    // Writable requires the state to be MEDIA_MOUNTED and the root to be readable as well as
    // writable.
    return isSDCanRead() && Environment.getExternalStorageDirectory().canWrite();
  }

  /**
   * 保存图片
   */
  public static String saveImage(Context context, @DrawableRes int imageRes, final String imageName) {
    String fileName = context.getFilesDir() + File.separator + imageName + ".jpg";
    File file = new File(fileName);
    // An existing file is returned as is, so a different imageRes under the same imageName still
    // yields the old image.
    if (file.exists()) return fileName;

    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageRes);

    FileOutputStream out;
    try {
      out = new FileOutputStream(file);
      // Quality 100 is the highest JPEG setting.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
      // "" signals that the file could not be opened or written.
      fileName = "";
    }
    return fileName;
  }

  /**
   * 递归删除文件
   *
   * @param file 文件
   */
  public static void deleteRecursive(File file) {
    // Children are deleted first because File.delete only removes a directory once it is empty.
    if (file.isDirectory())
      for (File child : file.listFiles())
        deleteRecursive(child);

    file.delete();
  }

  public static String getPhotoFileName() {
    Date date = new Date(System.currentTimeMillis());
    // The quoted IMG is literal text, so names look like IMG_yyyyMMdd_HHmmss.jpg; two calls within
    // the same second give the same name.
    SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
    return dateFormat.format(date) + ".jpg";
  }

  // 将新照片扫描一下
  public static void scanPhoto(Context context, String photoPath) {
    // Asks the media scanner to index the file at photoPath so it appears in galleries.
    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    File file = new File(photoPath);
    Uri contentUri = Uri.fromFile(file);
    mediaScanIntent.setData(contentUri);
    context.sendBroadcast(mediaScanIntent);
  }





  public FileUtils(Context context) {
    // The directories are created only when external storage is writable; otherwise the
    // constructor does nothing.
    if (isSDCanWrite()) {
      File externalDir = getExtAppDir(context);
      if (null != externalDir)
        externalDir.mkdirs();
      File cacheDir = getExtAppCacheDir(context);
      if (null != cacheDir)
        cacheDir.mkdirs();
    }
  }

  /**
   * copy file
   *
   * @param src  src file
   * @param dest dest file
   * @throws IOException
   */
  public void copy(File src, File dest) throws IOException {
    Log.d(TAG, "Copy File[" + src.getAbsolutePath() + "] to [" + dest.getAbsolutePath() + "] ...");
    copy(new FileInputStream(src), dest);
    Log.d(TAG, "Copy File...DONE");
  }

  /**
   * copy bytes array to file
   *
   * @param src  bytes array
   * @param dest dest file
   * @throws IOException
   */
  public void copy(byte[] src, File dest) throws IOException {
    copy(new ByteArrayInputStream(src), dest);
  }

  /**
   * copy stream to file
   *
   * @param srcStream stream
   * @param dest      dest file
   */
  public void copy(InputStream srcStream, final File dest) throws IOException {
    // Data goes to dest plus ".tmp" and is renamed onto dest only after the loop completes, so
    // dest is never left half written by a failed read or write.
    File tmpFile = new File(dest.getAbsoluteFile() + ".tmp");
    if (tmpFile.exists()) {
      Log.d(TAG, "temp file exists, delete it.");
      tmpFile.delete();
    }

    if (tmpFile.isDirectory()) {
      Log.e(TAG, "target file is dir.");
    }

    FileOutputStream outStream;
    try {
      outStream = new FileOutputStream(tmpFile);
    } catch (IOException e) {
      // The caller's stream is closed before rethrowing because the finally block below is not
      // reached from here.
      srcStream.close();
      throw e;
    }
    byte[] buf = new byte[8192];
    int n;
    int length = 0;
    try {
      Log.d(TAG, "copy to temp file[" + tmpFile.getAbsolutePath() + "]...");
      // A read or write error is logged and rethrown, and the rename is skipped, leaving dest as
      // it was.
      while ((n = srcStream.read(buf)) > 0) {
        outStream.write(buf, 0, n);
        // Flushing after every chunk of up to 8192 bytes pushes each block to the file as it is
        // copied.
        outStream.flush();
        length += n;
      }
      Log.d(TAG, "copy to temp file[" + tmpFile.getAbsolutePath() + "]... DONE. Length=" + length);
      // rename
      Log.d(TAG, "rename temp file[" + tmpFile.getAbsolutePath() + "] to target file[" + dest.getAbsolutePath() + "]...");
      tmpFile.renameTo(dest);
      Log.d(TAG, "rename temp file[" + tmpFile.getAbsolutePath() + "] to target file[" + dest.getAbsolutePath() + "]... DONE");
    } catch (IOException e) {
      Log.e(TAG, "copy failed.", e);
      throw e;
    } finally {
      try {
        srcStream.close();
      } catch (IOException e) {
        Log.e(TAG, "close stream failed.", e);
      }
      try {
        outStream.close();
      } catch (IOException e) {
        Log.e(TAG, "close stream failed.", e);
      }
    }
  }

  /**
   * unzip file
   *
   * @param zipFileFullPath zip file full path
   * @param toDir           to dir
   * @throws IOException
   */
  public void unZipFile(String zipFileFullPath, File toDir) throws IOException {
    unZipFile(new File(zipFileFullPath), toDir);
  }

  /**
   * unzip file
   *
   * @param zipFile zipFile the zip file to unzip
   * @param toDir   the dir to unzip to
   * @throws IOException
   */
  public void unZipFile(File zipFile, File toDir) throws IOException {
    ZipInputStream inZip;

    String parentPath;
    Log.d(TAG, "unZipFile " + zipFile.getAbsolutePath() + " To " + toDir.getAbsolutePath());

    if (!toDir.exists()) {
      Log.d(TAG, "mkdirs: " + toDir.getAbsolutePath());
      toDir.mkdirs();
    }

    // The absolute path with a trailing "/" is the prefix for each entry name; a path such as
    // /data/x becomes /data/x/.
    parentPath = toDir.getAbsolutePath();

    if (!parentPath.endsWith("/")) {
      parentPath = parentPath + "/";
    }

    // entries must stay inside the target dir
    String canonicalDir = toDir.getCanonicalPath() + File.separator;

    inZip = new ZipInputStream(new FileInputStream(zipFile));
    ZipEntry zipEntry;
    String szName = "";

    try {
    while ((zipEntry = inZip.getNextEntry()) != null) {
      szName = zipEntry.getName();

      File newFile = new File(parentPath + szName);
      // Entry names containing ".." can resolve outside toDir: with toDir /data/x, the entry
      // "../y" resolves to /data/y, which lacks the /data/x/ prefix and is skipped.
      if (!newFile.getCanonicalPath().startsWith(canonicalDir)) {
        Log.d(TAG, "ignore entry outside target dir: " + szName);
        continue;
      }
      // mkdirs also creates any missing ancestors, so nested entries need no directory entries.
      if (!newFile.getParentFile().exists())
        newFile.getParentFile().mkdirs();

      // .DS_Store entries are skipped after their parent directories have already been created, so
      // empty folders may remain.
      if (newFile.getName().contains(".DS_Store")) {
        Log.d(TAG, "ignore file: " + newFile.getAbsolutePath());
        continue;
      }
      if (zipEntry.isDirectory()) {
        //获取文件夹路径
        if (!newFile.exists()) {
          Log.d(TAG, "create dir: " + newFile.getAbsolutePath());
          newFile.mkdir();
        }
      } else {
        //文件路径
        Log.d(TAG, "Extract: " + szName + " To " + newFile.getAbsolutePath());
        if (!newFile.exists()) {
          Log.d(TAG, "create file: " + newFile.getAbsolutePath());
          newFile.createNewFile();
        }
        // FileOutputStream truncates, so an existing file at the entry's path is overwritten with
        // the entry's bytes.
        FileOutputStream fos = new FileOutputStream(newFile);
        int len;
        byte[] buffer = new byte[1024];
        try {
          // ZipInputStream.read returns only the current entry's data, ending at its boundary, so
          // each file receives just its own bytes.
          while ((len = inZip.read(buffer)) > 0) {
            fos.write(buffer, 0, len);
          }
          fos.flush();
        } finally {
          fos.close();
        }
      }
    }
    } finally {
      inZip.close();
    }
  }

  /**
   * readFile
   */
  public static String readTextFile(File file) throws IOException {
    InputStream inputStream = new FileInputStream(file);
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    StringBuilder sb = new StringBuilder();
    String line;
    // Line breaks are dropped, so the content of a multi-line file is joined into one line.
    while ((line = reader.readLine()) != null) {
      sb.append(line);
    }
    reader.close();
    inputStream.close();
    return sb.toString();
  }

  public static String readFileString(final String sdstr) {
    // Null is returned for an empty path, a missing file, or any read error, which is only
    // printed.
    if (TextUtils.isEmpty(sdstr)) return null;

    File f = new File(sdstr);

    if (f.exists()) {
      try {
        FileInputStream fi = new FileInputStream(f);
        ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);

        byte[] buf = new byte[1024];

        int l = 0;
        while ((l = fi.read(buf)) != -1)
          bo.write(buf, 0, l);

        byte[] retData = bo.toByteArray();

        bo.close();
        fi.close();

        // The bytes are decoded with the platform default charset, unlike readTextFile, which uses
        // UTF-8.
        return new String(retData);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  public static void saveFile(final String str, final String filePath, final boolean append) {
    // An empty string or path makes this a silent no-op, so an empty string cannot be used to
    // clear a file.
    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(filePath)) return;

    try {
      File f = new File(filePath);
      if (!f.getParentFile().exists()) {
        boolean r = f.getParentFile().mkdirs();
        if (!r) {
          Log.e(FileUtils.class.getSimpleName(), String.format("%s 目标文件夹创建失败", f.getParent()));
          return;
        }
      }

      if (!f.exists())
        f.createNewFile();

      // With append false the file is truncated and replaced; with true the text is added at its
      // end.
      FileOutputStream fos = new FileOutputStream(filePath, append);
      // The writer uses the platform default charset, and any exception is printed, not thrown.
      BufferedWriter bos = new BufferedWriter(new OutputStreamWriter(fos));
      bos.write(str);
      bos.flush();
      bos.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Tag used by the log calls in the copy and unzip methods.
  private static final String TAG = "FileUtils";

  public File createTempFile(final Context context) throws IOException {
    // The name is the current time in milliseconds; two calls in the same millisecond return the
    // same existing file, since createNewFile does not replace it.
    File file = new File(getExtAppCacheDir(context), System.currentTimeMillis() + "");
    file.createNewFile();
    return file;
  }

  public File createTempFile(String prefix, Context context) throws IOException {
    // The prefix is used as the whole file name, so repeated calls with the same prefix share one
    // file.
    File file = new File(getExtAppCacheDir(context), prefix);
    Log.d(TAG, "   ..." + file.getAbsolutePath());
    file.createNewFile();
    return file;
  }


  public static String getFcDebugRuntimeDir() {
    // The path ends in a separator, so callers can append a file name directly.
    return Environment.getExternalStorageDirectory() + File.separator + "FC" + File.separator + "Beta" + File.separator;
  }

  /**
   * Get files dir on SDcard
   *
   * @param context context
   * @return app dir
   */
  public File getExtAppDir(Context context) {
    // getExternalFilesDir can return null when external storage is unavailable, which is why the
    // constructor checks for null.
    File file = context.getExternalFilesDir(null);
    return file;
  }

  /**
   * Get app cache dir on SDcard
   *
   * @param context context
   * @return app cache dir
   */
  public File getExtAppCacheDir(Context context) {
    File file = context.getExternalCacheDir();
    return file;
  }

  public String getRootPath() {
    // When external storage is not writable, the data directory path is returned instead.
    return isSDCanWrite() ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getDataDirectory().getAbsolutePath();
  }

  public String getStorePath() {
    // getRootPath has no trailing slash, so this yields <root>/dfc_store/.
    return getRootPath() + "/dfc_store/";
  }

}

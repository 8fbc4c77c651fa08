/*
 * Retrofit converter factory that, for endpoints declared to return File, streams the response
 * body into a new randomly named file inside a prepared directory and returns that file. The
 * constructor checks the directory once, creating it and a .nomedia marker as needed. It rejects
 * the directory with an IllegalArgumentException if that preparation reports an error.
 */
package retrofit2.ext;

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
 * 对以{@code File}作为转换后的类型时的{@code Converter}。
 */
@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public final class FileResponseBodyConverters extends Converter.Factory {
  public final File directory;

  public FileResponseBodyConverters(File dir) {
    String error = prepareDirectory(dir);
    if (error != null) {
      throw new IllegalArgumentException(error);
    }

    directory = dir;
  }


  public static File getDirectory(FileResponseBodyConverters self) {
    return self.directory;
  }

  /**
   * 保证文件夹可用，并尝试创建.nomedia文件禁止索引<br/>
   * 危险情况：文件夹受限写入。<br/>
   * @param dir 包含path
   * @return 出错时返回错误描述，否则返回null
   */
  public static String prepareDirectory(File dir) {
    // A plain file already at this path can't be used, so this is reported before anything is
    // created.
    if (dir.exists() && !dir.isDirectory()) {
      return "Directory required, but now exists a File: " + dir.getAbsolutePath();
    }

    // 是否存在.nomedia
    boolean existNoMedia;
    File nomedia = new File(dir, ".nomedia");
    existNoMedia = nomedia.exists();

    // mkdirs
    if (!dir.exists()) {
      if (!dir.mkdirs()) {
        return "mkdirs() failed, please check write permission on: " + dir.getAbsolutePath();
      }
    } else {
      // A .nomedia entry that exists but isn't a regular file, such as a directory of that name,
      // makes the directory unusable.
      if (existNoMedia && !nomedia.isFile()) {
        return "Can not prepare this directory: " + dir.getAbsolutePath();
      }
    }

    // 创建.nomedia
    if (!existNoMedia) {
      // This is reached only when the marker is absent. A failure to create it is returned as an
      // error string rather than thrown.
      try {
        if (!nomedia.createNewFile()) {
          return "createNewFile() failed, please check write permission on: " + dir.getAbsolutePath();
        }
      } catch (IOException e) {
        return "createNewFile() failed because of IOException: " + dir.getAbsolutePath();
      }
    }

    return null;
  }

  /**
   * 一次性的文件复制
   */
  public static long copy(InputStream in, OutputStream out) throws IOException {
    long count = 0;
    int n;
    byte[] buffer = new byte[1024 * 4];
    // read returns -1 at end of stream, and only the n bytes actually read are written, so a short
    // final read adds no padding.
    while (-1 != (n = in.read(buffer))) {
      out.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // 类判断
    if (type != File.class) {
      return null;
    }

    return new Converter<ResponseBody, File>() {
      @Override
      public File convert(ResponseBody value) throws IOException {
        FileOutputStream out = null;
        // A random UUID name keeps concurrent downloads into the same directory from overwriting
        // each other.
        File file = new File(getDirectory(FileResponseBodyConverters.this), UUID.randomUUID().toString());
        try {
          out = new FileOutputStream(file);
          copy(value.byteStream(), out);
        } finally {
          Util.closeQuietly(out);
          value.close();
        }

        return file;
      }
    };
  }
}

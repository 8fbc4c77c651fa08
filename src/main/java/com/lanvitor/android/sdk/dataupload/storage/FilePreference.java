/*
 * Stores each key as a file in one directory, much like a preference store kept on disk. The
 * constructor makes sure the directory exists and creates a marker file in it the first time. It
 * then probes that file with a write-and-read-back check. Writers (putString, putByteArray, save)
 * stream bytes into the key's file through copy. Readers (getAsString, getAsByteArray) stream the
 * file back out through fill. Every key name gets the "fr_" prefix, so no key can clash with the
 * marker file.
 */
package com.lanvitor.android.sdk.dataupload.storage;

import android.annotation.TargetApi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;

/**
 * SharedPreference的文件版本
 *
 */
public final class FilePreference {

    public final File mDir;

    public final String mKeyPrefix;

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public FilePreference(File dir) {
        // An existing path must be a directory. A missing path is created with its parents, and a
        // failure here is raised as an unchecked exception.
        if (dir.exists()) {
            if (dir.isFile())
                throw new IllegalArgumentException();
            else if (!dir.isDirectory())
                throw new IllegalArgumentException();
        } else {
            if (!dir.mkdirs())
                throw new RuntimeException(new IOException());
        }

        // 确定该文件夹属于什么类型
        File mark = new File(dir, "FilePreference.dir");
        // The probe runs only when the marker file is first created, so later constructions on the
        // same directory skip the disk test.
        if (!mark.exists()) {
            try {
                mark.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            // make sure read and write enabled
            testReadAndWrite(mark);
        }

        mDir = dir;
        mKeyPrefix = "fr_";
    }

    /**
     * 判断文件是否存在
     *
     * @param key 文件名
     */
    public boolean contains(String key) {
        File file = getStoredFile(key);
        return file.exists();
    }

    /**
     * 填充到给定的字节输出流中
     *
     * @param key          文件名
     * @param outputStream 输出流
     */
    public OutputStream fill(String key, OutputStream outputStream) {
        File file = getStoredFile(key);
        // A missing file yields -1 and an empty one yields 0, and both go to the early return
        // below.
        int length = (int) (file.exists() ? file.length() : -1);

        // 文件不存在或为空，直接返回
        if (length <= 0) {
            return outputStream;
        }

        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));

            // The caller's stream may come back wrapped, so the returned stream is the one to keep
            // using. The flush below still pushes every byte through to the original stream.
            if (!(outputStream instanceof BufferedOutputStream)) {
                outputStream = new BufferedOutputStream(outputStream);
            }

            copy(inputStream, outputStream, 0, Integer.MAX_VALUE);

            outputStream.flush();
            return outputStream;
        } catch (IOException e) {
            // A read error is not raised; the caller gets whatever was copied before it.
            return outputStream;
        } finally {
            closeQuietly(inputStream);
        }
    }

    private File getStoredFile(String key) {
        return new File(mDir, mKeyPrefix + key);
    }

    /**
     * 在内存中获取给定文件的内容
     *
     * @param key 文件名
     */
    public byte[] getAsByteArray(String key) {
        File file = getStoredFile(key);
        // A missing file has length 0, so fill writes nothing and the result is an empty array.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int) file.length());
        fill(key, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * 保存字节数组到给定文件
     *
     * @param key   文件名
     * @param value 文件内容
     */
    public boolean putByteArray(String key, byte[] value) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(value);
        return save(key, byteArrayInputStream, false);
    }

    /**
     * 保存字符串到给定文件
     *
     * @param key   文件名
     * @param value value
     */
    public boolean putString(String key, String value) {
        // Strings are stored as UTF-8, which is the charset the single-argument getAsString reads
        // back with.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(value.getBytes(UTF_8));
        return save(key, byteArrayInputStream, false);
    }

    /**
     * 以UTF-8编码读取文件
     *
     * @param fileName 文件名
     */
    public String getAsString(String fileName) {
        return getAsString(fileName, UTF_8);
    }

    /**
     * 以给定编码读取文件
     *
     * @param fileName 文件名
     */
    public String getAsString(String fileName, Charset charset) {
        return new String(getAsByteArray(fileName), charset);
    }

    /**
     * 从给定InputStream中保存数据到文件
     *
     * @param fileName     文件名
     * @param inputStream  数据来源
     * @param isContinuous 是否以续传的方式 (如果文件已存在)
     */
    public boolean save(String fileName, InputStream inputStream, boolean isContinuous) {
        File storeFile = getStoredFile(fileName);
        BufferedOutputStream bos = null;
        try {
            // With isContinuous false the file is truncated on open, and with true new data is
            // appended after the existing bytes.
            bos = new BufferedOutputStream(new FileOutputStream(storeFile, isContinuous));
            copy(inputStream, bos, 0, Integer.MAX_VALUE);
            bos.flush();

            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(bos);
        }
    }

    /**
     * 从文件仓库中删除某个文件
     *
     * @param fileName 文件名
     * @return 是否删除成功
     */
    public boolean remove(String fileName) {
        File file = getStoredFile(fileName);
        // Returns false when the key's file does not exist or could not be deleted.
        return file.delete();
    }

    /**
     * 直接关闭
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * For arguments that are also Closeable, Java picks the Closeable overload as the more
     * specific one. This version is used only for other AutoCloseable types, and it lets runtime
     * exceptions propagate.
     */
    @TargetApi(19)
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }

    public static long copy(InputStream inputStream, OutputStream outputStream, long skipFrom, long maxLength) throws IOException {
        long skipped = skipFrom;
        if (skipped > 0) {
            // Stops early if skip returns 0 or less, so a skipFrom past the end of the stream just
            // leaves nothing to read.
            while (skipped > 0) {
                long temp = inputStream.skip(skipped);

                if (temp <= 0) {
                    break;
                }

                skipped -= temp;
            }
        }

        byte[] buffer = new byte[4096];

        long read;

        long count = 0;
        // Each read is capped at the smaller of the buffer size and the bytes still allowed. With
        // maxLength 33, a single read asks for at most 33 bytes. The loop ends at end of stream or
        // when maxLength is reached.
        while (maxLength - count > 0 && -1 != (read = inputStream.read(buffer, 0, (int) Math.min(buffer.length, maxLength - count)))) {
            outputStream.write(buffer, 0, (int) read);
            count += read;
        }

        outputStream.flush();

        return count;
    }

    public static boolean testReadAndWrite(File testFile) {
        if (testFile.exists() && !testFile.isFile()) {
            return false;
        }

        // Stores -1 for a missing file so that, after the check, the file can be deleted instead
        // of truncated.
        long initLength = testFile.exists() ? testFile.length() : -1;

        byte[] firstBytes = nextBytes(33);

        OutputStream outputStream = null;
        try {
            // Appends rather than overwriting, so any bytes already in the file survive the probe.
            outputStream = new BufferedOutputStream(new FileOutputStream(testFile, true));
            outputStream.write(firstBytes);
            outputStream.flush();
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(outputStream);
        }


        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(testFile);

            // Skips past the original contents, e.g. 0 bytes for an empty file, and reads back
            // exactly the 33 bytes just appended.
            byte[] secondBytes = readInputStream(inputStream, Math.max(initLength, 0), firstBytes.length);

            if (secondBytes.length != firstBytes.length || !Arrays.equals(secondBytes, firstBytes)) {
                return false;
            }

            // 额外检查，确认流已经到头了
            if (inputStream.read() != -1) {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(inputStream);
        }

        // Restores the file to its earlier state, and the result also depends on that cleanup
        // succeeding.
        return initLength < 0 ? testFile.delete() : truncate(testFile, initLength);
    }

    public static byte[] nextBytes(int demand) {
        byte[] result = new byte[demand];
        new Random().nextBytes(result);
        return result;
    }

    public static byte[] readInputStream(InputStream inputStream, long offset, long maxLength) throws IOException {
        // Uses available() only as a size hint for the buffer, falling back to at most 4096 bytes.
        int len = inputStream.available();
        if (len <= 0) {
            len = (int) Math.min(4096, maxLength);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(len);
        copy(inputStream, outputStream, offset, maxLength);
        return outputStream.toByteArray();
    }

    public static boolean truncate(File file, long targetLength) {
        try {
            // Opening in append mode keeps FileOutputStream from emptying the file before the
            // channel truncates it to the target length.
            FileChannel outChan = new FileOutputStream(file, true).getChannel();
            outChan.truncate(targetLength);
            outChan.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}

/*
 * Static logging facade. v, d, i, w and e forward to android.util.Log only when DEBUG_LEVEL is at
 * or below their Log priority, which runs from 2 for verbose to 6 for error. f appends timestamped
 * lines to a daily file once init has turned file logging on. It goes through writeLineEx, which
 * lazily opens <cache>/Logcat/yyyy-MM-dd.log in append mode, reopens it when the date changes and
 * renames it aside past 10 MiB. With the cache on, lines collect in memory and are copied to the
 * file in chunks. All state is static, and init must run first because getLogDir reads sContext.
 */
package com.lanvitor.android.sdk.heatmap.lib.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    public static final String TAG = "Logger";

    /**
     * Minimum priority to print. The default 3 prints debug and above and drops verbose; 7
     * silences all five console methods, since e needs 6 or less.
     */
    public static int DEBUG_LEVEL = 3;

    /**
     * Set only by init; f writes nothing until it is true.
     */
    public static boolean LOG_FILE;
    /**
     * When true, file output goes into the in-memory sCacheOuter instead of straight to
     * sFileOuter; enableLogFileCacheEx and disableLogFileCacheEx switch it.
     */
    public static boolean LOG_FILE_CACHE;

    /**
     * sDateFormat uses the same day pattern as getLogFile, because writeLine and writeLineEx
     * compare today's formatted name with sLogFile's name to detect a new day.
     */
    public static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static SimpleDateFormat sDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    public static Context sContext;

    public static BufferedWriter sWriter;
    public static File sLogFile;
    public static FileOutputStream sFileOuter;
    public static BufferedOutputStream sBufferOuter;
    public static ByteArrayOutputStream sCacheOuter;

    /**
     * 1 MiB. writeLineEx copies the cache to the file once it holds more than half of this, 524288
     * bytes.
     */
    public static final int CACHE_SIZE = 1048576;


    /**
     * initialize the logger, Log to console
     */
    public static void init(Context context) {
        init(context, 3);
    }

    /**
     * Log level
     */
    public static void init(Context context, int level) {
        init(context, level, false);
    }

    /**
     * @param isLog2File True   to save the log file
     */
    public static void init(Context context, int level, boolean isLog2File) {
        sContext = context.getApplicationContext();
        LOG_FILE = isLog2File;
        // An out-of-range level keeps the current value, so init(context, 1) on a first call
        // leaves DEBUG_LEVEL at 3.
        if (level >= 2 && level <= 7) {
            DEBUG_LEVEL = level;
        }
    }

    public static int getDebugLevel() {
        return DEBUG_LEVEL;
    }

    public static void v(String message) {
        if (DEBUG_LEVEL <= 2) {
            v(TAG, message);
        }
    }

    public static void v(String tag, String message) {
        if (DEBUG_LEVEL <= 2) {
            Log.v(tag, wrapMessage(message));
        }
    }

    public static void d(String message) {
        if (DEBUG_LEVEL <= 3) {
            d(TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG_LEVEL <= 3) {
            Log.d(tag, wrapMessage(message));
        }
    }

    public static void i(String message) {
        if (DEBUG_LEVEL <= 4) {
            i(TAG, message);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG_LEVEL <= 4) {
            Log.i(tag, wrapMessage(message));
        }
    }

    public static void w(String message) {
        if (DEBUG_LEVEL <= 5) {
            w(TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG_LEVEL <= 5) {
            Log.w(tag, wrapMessage(message));
        }
    }

    /**
     * The Throwable overloads log the stack trace text from getStackTraceString, which can be an
     * empty string.
     */
    public static void w(Throwable throwable) {
        if (DEBUG_LEVEL <= 5) {
            w(TAG, throwable);
        }
    }

    public static void w(String tag, Throwable throwable) {
        if (DEBUG_LEVEL <= 5) {
            wEx(tag, throwable);
        }
    }

    public static void wEx(String tag, String message, Throwable throwable) {
        if (DEBUG_LEVEL <= 5) {
            // The message and the stack trace go out as two separate log entries under the same
            // tag.
            w(tag, wrapMessage(message));
            w(tag, getStackTraceString(throwable));
        }
    }

    public static void wEx(String tag, Throwable throwable) {
        if (DEBUG_LEVEL <= 5) {
            w(tag, getStackTraceString(throwable));
        }
    }

    public static void e(String message) {
        if (DEBUG_LEVEL <= 6) {
            e(TAG, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        if (DEBUG_LEVEL <= 6) {
            eEx(TAG, message, throwable);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG_LEVEL <= 6) {
            Log.e(tag, wrapMessage(message));
        }
    }

    public static void e(Throwable throwable) {
        if (DEBUG_LEVEL <= 6) {
            eEx(TAG, throwable);
        }
    }


    public static void eEx(String tag, String message, Throwable throwable) {
        if (DEBUG_LEVEL <= 6) {
            e(tag, wrapMessage(message));
            e(tag, getStackTraceString(throwable));
        }
    }

    public static void eEx(String tag, Throwable throwable) {
        if (DEBUG_LEVEL <= 6) {
            e(tag, getStackTraceString(throwable));
        }
    }

    public static void f(String message) {
        if (LOG_FILE) {
            f(TAG, message);
        }
    }

    public static void f(String tag, String message) {
        if (LOG_FILE) {
            // Produces a line of the form "[Logger] yyyy-MM-dd HH:mm:ss.SSS/message", with the
            // current time filled in.
            String markedText = "[" + tag + "] " + wrapMessageForFile(message);
            writeLineEx(markedText);
        }
    }

    public static void initFileLogger() throws IOException {
        sLogFile = getLogFile();
        // FileWriter opens in append mode, so a restart on the same day adds to the existing file.
        sWriter = new BufferedWriter(new FileWriter(sLogFile, true));
        i("LogFile=" + sLogFile);
    }

    public static void initFileLoggerEx() throws IOException {
        sLogFile = getLogFile();
        // In cache mode the buffered stream wraps a 1 MiB ByteArrayOutputStream, and sFileOuter is
        // written only when the cache is copied. Otherwise the buffered stream wraps the file
        // stream directly.
        if (LOG_FILE_CACHE) {
            sFileOuter = new FileOutputStream(sLogFile, true);
            sCacheOuter = new ByteArrayOutputStream(CACHE_SIZE);
            sBufferOuter = new BufferedOutputStream(sCacheOuter);
        } else {
            sFileOuter = new FileOutputStream(sLogFile, true);
            sBufferOuter = new BufferedOutputStream(sFileOuter);
        }
        i("LogFile=" + sLogFile);
    }

    public static String wrapMessage(String message) {
        return message;
    }

    public static String wrapMessageForFile(String message) {
        return sDateFormat2.format(System.currentTimeMillis()) + "/" + message;
    }

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            // Walks the whole cause chain; if any link is an UnknownHostException, the trace is
            // dropped and an empty string is returned.
            for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
                if (cause instanceof UnknownHostException) {
                    return "";
                }
            }
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            return stringWriter.toString();

        }
    }

    public static File getLogDir() {
        // Prefers <external cache>/Logcat. It falls back to <internal cache>/Logcat when the
        // external directory is missing or Logcat cannot be created there, and returns null when
        // neither works.
        File dir = sContext.getExternalCacheDir();
        if (dir != null) {
            dir = new File(dir, "Logcat");
            if (dir.exists()
                    || dir.mkdir()) {
                return dir;
            }
            dir = sContext.getCacheDir();
            if (dir == null) {
                return null;
            }
            dir = new File(dir, "Logcat");
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    return null;
                }
            }
            return dir;

        }
        dir = sContext.getCacheDir();
        if (dir != null) {
            dir = new File(dir, "Logcat");
            if (dir.exists()
                    || dir.mkdir()) {
                return dir;
            }

        }
        return null;

    }

    @Deprecated
    public static void writeLine(String line) {
        if (sWriter == null || sLogFile == null) {
            try {
                initFileLogger();
            } catch (IOException e) {
                w(e);
            }
        }
        if (!(sDateFormat.format(new Date(System.currentTimeMillis())) + ".log").equals(sLogFile.getName())) {
            try {
                sWriter.close();
            } catch (IOException e) {
                w(e);
            }

            try {
                initFileLogger();
            } catch (IOException e) {
                w(e);
            }
        }

        if (sWriter != null) {
            try {
                sWriter.write(line);
                if (!line.endsWith("\n")) {
                    sWriter.write("\n");
                }
                sWriter.flush();
            } catch (IOException e) {
                w(e);
            }
        } else {
            w("Writer is null, Msg={" + line + "}");
        }

        // 10 * 1024 * 1024 is 10485760 bytes. Past that, the writer is closed and the file is
        // renamed to its path plus a dot and the epoch seconds. The logger then reopens under
        // today's name, which is now free.
        if (sLogFile.length() > 10 * 1024 * 1024) {
            try {
                sWriter.close();
            } catch (IOException e) {
                w(e);
            }
            File backupFile = new File(sLogFile + "." + System.currentTimeMillis() / 1000L);
            if (sLogFile.renameTo(backupFile)) {
                d("Back log file to " + backupFile.getName());
            }

            try {
                initFileLogger();
            } catch (IOException e) {
                w(e);
            }
        }
    }

    public static void writeLineEx(String line) {
        // Opens the file on first use, or again after an earlier open failed.
        if (sBufferOuter == null || sLogFile == null) {
            try {
                initFileLoggerEx();
            } catch (IOException e) {
                w(e);
            }
        }
        // A new day is detected when today's yyyy-MM-dd.log differs from the open file's name.
        // Pending cache bytes are then copied into the old day's file before it is closed and
        // today's file is opened.
        if (!(sDateFormat.format(new Date(System.currentTimeMillis())) + ".log").equals(sLogFile.getName())) {
            if (LOG_FILE_CACHE && sCacheOuter.size() > 0) {
                try {
                    sCacheOuter.writeTo(sFileOuter);
                } catch (IOException e) {
                    w(e);
                }
            }

            try {
                // Closing sBufferOuter also closes what it wraps: the file stream in direct mode,
                // or the cache in cache mode, where closing a ByteArrayOutputStream does nothing.
                // That is why sFileOuter is closed explicitly.
                sBufferOuter.close();
                sFileOuter.close();
            } catch (IOException e) {
                w(e);
            }

            try {
                initFileLoggerEx();
            } catch (IOException e) {
                w(e);
            }
        }

        if (sBufferOuter != null) {
            try {
                sBufferOuter.write(line.getBytes());
                if (!line.endsWith("\n")) {
                    sBufferOuter.write('\n');
                }
                // Flushing after every line pushes the buffered bytes into the cache or the file,
                // so sCacheOuter.size() below already counts this line.
                sBufferOuter.flush();
            } catch (IOException e) {
                w(e);
            }
        } else {
            w("Writer is null, Msg={" + line + "}");
        }

        // Once the cache tops CACHE_SIZE / 2, it is copied to the file in one write and then
        // emptied.
        if (LOG_FILE_CACHE && sCacheOuter.size() > CACHE_SIZE / 2) {
            try {
                sCacheOuter.writeTo(sFileOuter);
                sCacheOuter.reset();
            } catch (IOException e) {
                w(e);
            }
        }

        // length() counts only bytes already on disk, so in cache mode up to about half a MiB of
        // lines sit outside this check. The file is then renamed to path.<epoch seconds> and
        // reopened under today's name.
        if (sLogFile.length() > 10 * 1024 * 1024) {
            try {
                sFileOuter.close();
            } catch (IOException e) {
                w(e);
            }
            File backupFile = new File(sLogFile + "." + System.currentTimeMillis() / 1000L);
            if (sLogFile.renameTo(backupFile)) {
                d("Back log file to " + backupFile.getName());
            }

            try {
                initFileLoggerEx();
            } catch (IOException e) {
                w(e);
            }
        }
    }

    public static File getLogFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.CHINA);
        // getLogDir may return null, and new File(null, name) then resolves the name against the
        // working directory.
        return new File(getLogDir(), dateFormat.format(new Date(
                System.currentTimeMillis())) + ".log");
    }

    /**
     * Both overloads yield only the date, as yyyy-MM-dd.
     */
    public static String formatTime(long timeMillis) {
        return formatTime(new Date(timeMillis));
    }

    public static String formatTime(Date date) {
        return sDateFormat.format(date);
    }

    public static void enableLogFileCache() {
        try {
            enableLogFileCacheEx();
        } catch (IOException e) {
            w(e);
        }
    }

    public static void enableLogFileCacheEx() throws IOException {
        if (LOG_FILE_CACHE) {
            return;
        }
        // Closing the current buffered stream flushes it and, in direct mode, closes the file
        // stream it wraps. A fresh file stream and an empty cache then replace them.
        if (sBufferOuter != null) {
            sBufferOuter.close();
        }
        LOG_FILE_CACHE = true;
        sLogFile = getLogFile();

        sFileOuter = new FileOutputStream(sLogFile, true);
        sCacheOuter = new ByteArrayOutputStream(CACHE_SIZE);
        sBufferOuter = new BufferedOutputStream(sCacheOuter);
    }

    public static void disableLogFileCache() {
        try {
            disableLogFileCacheEx();
        } catch (IOException e) {
            w(e);
        }
    }

    /**
     * Does nothing if caching is already off. Bytes still in the cache are copied to the file
     * before it is dropped.
     */
    public static void disableLogFileCacheEx() throws IOException {
        if (!LOG_FILE_CACHE) {
            return;
        }
        if (sFileOuter != null) {
            sCacheOuter.writeTo(sFileOuter);
            sFileOuter.close();
        }
        LOG_FILE_CACHE = false;
        sCacheOuter = null;
        sLogFile = getLogFile();
        // Back in direct mode, lines go through a buffered stream straight onto a newly opened
        // file stream.
        sFileOuter = new FileOutputStream(sLogFile, true);
        sBufferOuter = new BufferedOutputStream(sFileOuter);
    }

}

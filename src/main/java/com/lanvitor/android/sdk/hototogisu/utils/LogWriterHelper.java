/*
 * Stores each plugin's collected data as line-per-record files in a private store directory and
 * packs them for upload. writeDates picks the current file through getWriteFile, which rolls over
 * to a new timestamped file past the size limit and prunes the oldest files beyond the configured
 * count. It writes a header of field names into a new file, then appends one JSON array per item.
 * markIsArchived renames a plugin's files with the archived suffix, drops expired ones and merges
 * the rest into one, and zipArchived packs all archived files into a timestamped zip and deletes
 * them.
 */
package com.lanvitor.android.sdk.hototogisu.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.lanvitor.android.sdk.hototogisu.HototogisuSdk;
import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;
import com.lanvitor.android.sdk.hototogisu.interfaces.IData;
import com.lanvitor.android.sdk.hototogisu.interfaces.ILogWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 每个插件对应一组日志文件，按行写入，归档后打包成zip
 */
@SuppressWarnings({"WeakerAccess","unused","TryFinallyCanBeTryWithResources"})
public class LogWriterHelper implements ILogWriter{

    // Evaluated once when the class loads, so HototogisuSdk.getApp() must already return the
    // application by then.
    public static final String STORE_ROOT_PATH = HototogisuSdk.getApp().getFilesDir() + File.separator + "cuckoo";
    public static final String STORE_DIR = STORE_ROOT_PATH + File.separator + "store";
    public static final String UPLOAD_DIR = STORE_ROOT_PATH + File.separator + "upload";
    // Despite the suffix, each line holds a JSON array rather than comma-separated text.
    public static final String SUFFIX = ".csv.txt";
    public static final String ARCHIVED_SUFFIX = ".archived";

    public static final LogWriterHelper INSTANCE = new LogWriterHelper();

    // Produces the timestamp in file names such as net_<timestamp>.csv.txt and parses it back
    // whenever files are sorted by creation time.
    public final SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmssSSS", new Locale("zh"));

    // Maps a plugin code to the path of the file it currently writes; a missing or empty entry
    // makes getWriteFile choose again.
    public Map<String, String> pluginStoreDirCache = new HashMap<>();

    public static LogWriterHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 取得插件当前要写入的日志文件；文件超过单文件大小上限时新建，缓存文件个数超限时删除最早创建的文件
     *
     * @param pluginConfig 插件配置对象，包括插件名，日志保存时间等
     * @return 写入的目标文件对象
     */
    @NonNull
    private File getWriteFile(PluginConfig pluginConfig) {
        String storeDirPath = STORE_DIR;
        String pluginCode = pluginConfig.getPluginCode();
        String latestStoreDirPath = pluginStoreDirCache.get(pluginCode);
        boolean isSorted = false;

        // writeDates creates STORE_DIR before calling here, so the listing below expects the
        // directory to exist.
        File dirFile = new File(storeDirPath);
        ArrayList<File> logFileList = new ArrayList<>();
        //取出对应的文件夹下的所有的日志文件，以便后续处理
        for (File file : dirFile.listFiles()) {
            // This is a prefix match; this plugin's .archived files are left out.
            if (file.isFile() && file.getName().startsWith(pluginCode) && !file.getName().endsWith(ARCHIVED_SUFFIX)) {
                logFileList.add(file);
            }
        }
        // When an existing file is reused this way, its path is not put in pluginStoreDirCache, so
        // later calls repeat the listing and sort until generateStoreDir records a new path.
        if (TextUtils.isEmpty(latestStoreDirPath)) {
            if (logFileList.size() == 0) {//创建第一个日志
                latestStoreDirPath = generateStoreDir(storeDirPath, pluginCode);
            } else {//复用最早创建的日志文件
                //按时间升序排放
                Collections.sort(logFileList, new Comparator<File>() {

                    @Override
                    public int compare(File o1, File o2) {
                        // The lazy group takes the text between the first underscore and the next
                        // dot, so "net_T.csv.txt" yields T; text that does not parse makes the
                        // pair compare by path instead.
                        String time1 = CommonUtils.getSubUtilSimple(o1.getName(), "_(.*?)\\.");
                        String time2 = CommonUtils.getSubUtilSimple(o2.getName(), "_(.*?)\\.");
                        try {
                            return logDateFormat.parse(time1).compareTo(logDateFormat.parse(time2));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return o1.compareTo(o2);
                        }
                    }

                });
                isSorted = true;
                latestStoreDirPath = logFileList.get(0).getPath();
            }
        }
        //日志文件超过单文件大小上限时，新建日志文件
        long fileLength = FileUtils.getFileLength(latestStoreDirPath);
        // Rolls over only when the size strictly exceeds the limit: with a 1024-byte limit, a
        // 1025-byte file starts a new one. The new path is added to the list so it counts toward
        // the file limit.
        if (pluginConfig.getSingleLogFileMaxSize() < fileLength) {
            latestStoreDirPath = generateStoreDir(storeDirPath, pluginCode);
            logFileList.add(new File(latestStoreDirPath));
        }
        //如果存在缓存的文件个数大于设置的个数的话，则删除一部分早先创建的日志源文件
        if (logFileList.size() > pluginConfig.getCacheFileNumbers()) {
            // After the earlier sort the rollover path was appended at the end, but it carries the
            // current time, so the list is still oldest first.
            if (!isSorted) {//按时间升序排放，索引为0的文件是创建最早的
                Collections.sort(logFileList, new Comparator<File>() {

                    @Override
                    public int compare(File o1, File o2) {
                        String time1 = CommonUtils.getSubUtilSimple(o1.getName(), "_(.*?)\\.");
                        String time2 = CommonUtils.getSubUtilSimple(o2.getName(), "_(.*?)\\.");
                        try {
                            return logDateFormat.parse(time1).compareTo(logDateFormat.parse(time2));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return o1.compareTo(o2);
                        }
                    }

                });
            }
            //从0到n删除最早的n个日志文件
            for (int i = 0; i < logFileList.size() - pluginConfig.getCacheFileNumbers(); i++) {
                FileUtils.deleteFile(logFileList.get(i));
            }
        }


        // The file may not exist yet; writeDates checks that to decide whether to write the
        // header.
        return new File(latestStoreDirPath);
    }

    @NonNull
    private String generateStoreDir(String storeDirPath, String pluginCode) {
        // Only builds the path and records it as the plugin's current file; nothing is created on
        // disk here.
        String currentTime = logDateFormat.format(new Date());
        String newFilePath = storeDirPath + File.separator + pluginCode + "_" + currentTime + SUFFIX;
        pluginStoreDirCache.put(pluginCode, newFilePath);
        return newFilePath;
    }

    private void addHeader(List<? extends IData> dataList, File file) {
        FileUtils.createOrExistsFile(file);
        // The header is the sorted field names of the first item's class, so dataList must not be
        // empty.
        List<Field> fieldList = DataUtils.getFields(dataList.get(0));
        JsonArray jsonArray = new JsonArray();
        for (Field field : fieldList) {
            jsonArray.add(field.getName());
        }
        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
            writer.append(jsonArray.toString());
            writer.append('\n');
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void clearAllLog() {
        // Only the store directory is emptied; pluginStoreDirCache is kept, so a cached path may
        // name a deleted file, which writeDates then starts again with a header.
        FileUtils.deleteAllInDir(STORE_DIR);
    }

    /**
     * 动作：
     * 1、将原文件名添加.archived后缀；
     * 2、合并.archived后缀的多个日志到第一次命中的日志
     * 3、重命名为“pluginCode+.csv.txt".archived”
     *
     * @param pluginConfig 插件配置对象
     */
    @Override
    public void markIsArchived(@NonNull PluginConfig pluginConfig) {
        File dirFile = new File(STORE_DIR);
        //先根据插件名和是否.archived筛选出来多个文件，然后根据时间升序排列
        final String pluginCode = pluginConfig.getPluginCode();
        // Unlike the prefix test in getWriteFile, this matches the plugin code anywhere in the
        // name and does not skip directories.
        File[] logFileArray = dirFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String fileName = file.getName();
                if (fileName.contains(pluginCode) && !fileName.endsWith(ARCHIVED_SUFFIX)) {
                    return true;
                }
                return false;
            }
        });
        //不存在未归档的此插件日志
        if (logFileArray == null || logFileArray.length == 0) {
            return;
        }
        //按时间升序排放
        Arrays.sort(logFileArray, new Comparator<File>() {

            @Override
            public int compare(File o1, File o2) {
                String time1 = CommonUtils.getSubUtilSimple(o1.getName(), "_(.*?)\\.");
                String time2 = CommonUtils.getSubUtilSimple(o2.getName(), "_(.*?)\\.");
                try {
                    return logDateFormat.parse(time1).compareTo(logDateFormat.parse(time2));
                } catch (ParseException e) {
                    e.printStackTrace();
                    return o1.compareTo(o2);
                }
            }

        });
        // Cleared because the files are about to be renamed, so the next write selects a file
        // again instead of using the old path.
        pluginStoreDirCache.put(pluginCode, "");
        int sign = -1;
        // Walks from newest to oldest, adding .archived to each file. Files older than maxAge are
        // deleted. sign ends at the oldest file still in range. If no file is in range, sign
        // stays -1.
        for (int i = logFileArray.length - 1; i >= 0; i--) {
            File file = logFileArray[i];
            String fileName = file.getName();
            String newName = fileName + ARCHIVED_SUFFIX;
            FileUtils.rename(file, newName);
            // The array entry now points at the renamed path, so the deletes and merges below act
            // on the renamed file.
            logFileArray[i] = new File(file.getPath() + ARCHIVED_SUFFIX);
            // The timestamp is read from the name before the suffix was added.
            String time = CommonUtils.getSubUtilSimple(fileName, "_(.*?)\\.");
            try {
                long timeStamp = logDateFormat.parse(time).getTime();
                // maxAge is compared in milliseconds: with a maxAge of 86400000, a file stamped
                // two days ago is deleted. A file whose time does not parse is neither deleted nor
                // chosen as sign.
                if (System.currentTimeMillis() - timeStamp > pluginConfig.getMaxAge()) {
                    //删除过期日志，保留符合条件的日志时间段
                    FileUtils.deleteFile(logFileArray[i]);
                    continue;
                }
                sign = i;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (sign < 0) {
            return;
        }
        //将第一次命中的文件后面的所有文件合并到此文件
        for (int i = sign + 1; i < logFileArray.length; i++) {
            // Files after sign are newer, so taking them in index order merges them in time order.
            try {
                FileUtils.mergeFile(logFileArray[sign], logFileArray[i]);
                FileUtils.deleteFile(logFileArray[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The merged file ends up with a fixed name such as net.csv.txt.archived, without its
        // timestamp.
        FileUtils.rename(logFileArray[sign], pluginConfig.getPluginCode() + SUFFIX + ARCHIVED_SUFFIX);
    }

    /**
     * 将插件的日志文件移动到目标目录
     *
     * @param pluginCode 插件Code
     * @param targetDir  目标文件路径
     */
    @Override
    public void moveLog(@NonNull String pluginCode, String targetDir) {
        File dirFile = new File(STORE_DIR);
        File[] files = dirFile.listFiles();
        // A null listing is treated as empty; every file whose name contains the code is moved,
        // whether archived or not.
        for (File file : files != null ? files : new File[0]) {
            if (file.getName().contains(pluginCode)) {
                FileUtils.moveFile(file, new File(targetDir + File.separator + file.getName()));
            }
        }
        CommonUtils.log(pluginCode + "迁移完毕");
        // Cleared so the next write does not use a path whose file has just been moved away.
        pluginStoreDirCache.put(pluginCode, "");
    }

    /**
     * 注意csv文件的格式，首行为字段名组成的标题，之后每行为按相同顺序排列的字段值。
     *
     * @param dataList     待写入对象
     * @param pluginConfig 插件配置对象，可以拿到日志文件最大值和日志最大容量
     */
    @Override
    public void writeDates(final List<? extends IData> dataList, PluginConfig pluginConfig) {
        // getWriteFile lists this directory, so it must exist first.
        FileUtils.createOrExistsDir(STORE_DIR);
        final File file = getWriteFile(pluginConfig);
        // The header is written only for a new file. Row values come from each item's own class,
        // so for rows to line up with the header every item needs the first item's class.
        if (!file.exists()) {
            addHeader(dataList, file);
        }

        RandomAccessFile raf = null;
        try {
            // Mode "rw" creates the file if addHeader did not.
            raf = new RandomAccessFile(file, "rw");
            FileChannel fc = raf.getChannel();
            for (IData data : dataList) {
                JsonArray jsonArray = new JsonArray();
                List<String> values = DataUtils.getValues(data);
                for (String value : values) {
                    jsonArray.add(value);
                }

                // Each row goes to the current end of the file, after the header and any earlier
                // rows.
                fc.position(fc.size());
                // With fields a=1 and b=null the written line is ["1",""] followed by a newline.
                ByteBuffer buf = ByteBuffer.wrap((jsonArray.toString() + '\n').getBytes());
                while (buf.hasRemaining()) {
                    fc.write(buf);
                }
                buf.clear();
            }

            fc.close();
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String zipArchived() {
        // The zip is named by the current timestamp, so each call writes a new file under the
        // upload directory.
        String zipFilePath = UPLOAD_DIR + File.separator + logDateFormat.format(new Date()) + ".zip";
        FileUtils.createOrExistsFile(zipFilePath);
        File storeDir = new File(STORE_DIR);
        ZipOutputStream zos = null;
        InputStream is = null;
        try {
            //1、创建zip
            zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
            if (storeDir.isDirectory()) {//如果是目录文件
                File[] files = storeDir.listFiles();
                if (files == null) {
                    // A failed listing makes the method return an empty string.
                    return "";
                }
                for (File logFile : files) {//1、过滤文件；2、文件转流；3、流的写入
                    // Archived files of every plugin are packed, not just one plugin's files.
                    if (!(logFile.isFile() && logFile.getName().contains(ARCHIVED_SUFFIX))) {
                        continue;
                    }
                    byte[] buf = new byte[1024];
                    is = new FileInputStream(logFile);
                    // Entry names drop the suffix, so net.csv.txt.archived becomes net.csv.txt.
                    zos.putNextEntry(new ZipEntry(logFile.getName().replace(ARCHIVED_SUFFIX, "")));
                    // copy文件到zip文件里
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                    is.close();
                }
            }
            zos.close();
        } catch (IOException e) {
            CommonUtils.log("日志压缩失败: " + e .getMessage());
            e.printStackTrace();
            // On failure the method returns before the deletion below, so the archived files are
            // kept.
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //删除所有的.archived文件
        File[] filterFileList = storeDir.listFiles();
        // Reached only after the zip was written and closed.
        for (File logFile : filterFileList != null ? filterFileList : new File[0]) {
            if (!(logFile.isFile() && logFile.getName().contains(ARCHIVED_SUFFIX))) {
                continue;
            }
            logFile.delete();
        }
        return zipFilePath;
    }
}

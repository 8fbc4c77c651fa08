/*
 * Persists batches of SendInfoModel objects as Java-serialized files in a per-app directory and
 * reads them back. One shared instance is built by initINSTANCE; its constructor picks the
 * external "Logs" files directory, falls back to internal storage, and creates a "mer"
 * subdirectory there. getINSTANCE returns null until initINSTANCE has run. writeToFile drains the
 * given list, groups models by pageId and writes each group to its own timestamped .tmp file
 * through createFile and writeObject, and getSerializableObj reads one back through getObject.
 */
package com.lanvitor.android.sdk.heatmap.lib.store.file;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.store.sql.SqlOptionsImp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileStoreHelper implements IFileOption<List<SendInfoModel>> {

    // SingleTon

    public static volatile FileStoreHelper INSTANCE = null;

    public File mEventRecordFileDir;

    public final String sCacheFileDirName;

    public static FileStoreHelper getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Returns null when the file can't be opened or read or a class is missing; the cast is
     * unchecked, so a wrong type fails only at the caller. Closing ois also closes fis, so fis is
     * closed directly only when the ObjectInputStream constructor threw.
     */
    public static <T> T getObject(File serializableFile) {
        T object = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(serializableFile);
            ois = new ObjectInputStream(fis);
            object = (T) ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public static void initINSTANCE(Context context) {
        if (INSTANCE == null) {
            // Double-checked locking on the volatile INSTANCE, using SqlOptionsImp's class as the
            // lock; the application context is stored so no Activity is kept alive.
            synchronized (SqlOptionsImp.class) {
                if (INSTANCE == null)
                    INSTANCE = new FileStoreHelper(context.getApplicationContext());
            }
        }
    }

    /**
     * Returns quietly on a null file, which createFile yields when creation fails; any existing
     * content is overwritten and I/O errors are only printed.
     */
    public static <T> void writeObject(File serializableFile, T object) {
        ObjectOutputStream oos = null;
        if (serializableFile == null){
            return;
        }
        try {
            oos = new ObjectOutputStream(new FileOutputStream(serializableFile));
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initFiles(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback;
        // mkdir makes one level and its result is not checked.
        File logsDir = context.getExternalFilesDir("Logs");
        if (logsDir == null) {
            logsDir = context.getFilesDir();
        }
        mEventRecordFileDir = new File(logsDir, sCacheFileDirName);
        if (!mEventRecordFileDir.exists()) {
            mEventRecordFileDir.mkdir();
        }
    }

    public File getEventRecordFileDir() {
        return mEventRecordFileDir;
    }

    @Nullable
    @Override
    public File createFile(String fileName) {
        // An existing file is returned untouched; null comes back only when createNewFile throws.
        File result = new File(mEventRecordFileDir, fileName);
        if (!result.exists()) {
            try {
                result.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    @Override
    public void writeToFile(List<SendInfoModel> models) {
        // Each pass removes the first remaining model plus every later one with an equal pageId
        // (null matches null), so the caller's list ends empty and must support iterator removal.
        // Example: pageIds A, B, A, null give files holding [A, A], [B] and [null].
        while (models.size() > 0) {
            List<SendInfoModel> sendInfoModels = new ArrayList<>();
            String pageId = null;
            boolean first = true;
            for (Iterator<SendInfoModel> iterator = models.iterator(); iterator.hasNext(); ) {
                SendInfoModel model = iterator.next();
                if (first) {
                    first = false;
                    pageId = model.pageId;
                    sendInfoModels.add(model);
                    iterator.remove();
                } else if (pageId == null ? model.pageId == null : pageId.equals(model.pageId)){
                    sendInfoModels.add(model);
                    iterator.remove();
                }
            }

            // For pageId "p1" and time 1000 the name is "mer_p1_1000.tmp", for a null pageId
            // "mer_1000.tmp"; time is bumped until the name is free so groups written in the same
            // millisecond don't overwrite each other.
            String prefix = sCacheFileDirName + "_" + (pageId == null ? "" : pageId + "_");
            long time = System.currentTimeMillis();
            while (new File(mEventRecordFileDir, prefix + time + ".tmp").exists()) {
                time++;
            }
            File file = createFile(prefix + time + ".tmp");
            FileStoreHelper.writeObject(file, sendInfoModels);
        }
    }

    @Override
    public List<SendInfoModel> getSerializableObj(File file) {
        return FileStoreHelper.getObject(file);
    }

    public FileStoreHelper(Context applicationContext) {
        // Must be set before initFiles, which uses it as the subdirectory name.
        sCacheFileDirName = "mer";
        initFiles(applicationContext);
    }
}

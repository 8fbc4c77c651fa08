/*
 * Installs one batch download on the executor. After checking that the update has not failed and
 * that a body exists, it moves the file into bundleDir/<name>/<version>, unpacks it and records
 * the version in the shared batch idx. The idx is then passed to IndexUtils.saveAndRegister with
 * the bundle's name and version. The owner's callback gets the outcome, which downloadBundles uses
 * to track completion.
 */
package unnamed;

import com.lanvitor.android.jarvis.rn.bundle.manager.RNCallbackManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.JarvisRNBundleIdx;

import java.io.File;
import java.util.HashMap;

import retrofit2.Response;

// 封装zip下载成功的Task
public class ZipDownloadTask implements Runnable {
    public final ZipDownloadCallback owner;
    public final Response<File> response;

    public ZipDownloadTask(ZipDownloadCallback owner, Response<File> response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // 更新已失败时放弃后续任务
        if (RNCallbackManager.getInstance().isUpdateFailed()) {
            if (owner.callback != null) owner.callback.onCallback(false);
            return;
        }

        // Error responses have a null body and are reported as failures.
        File file = response.body();
        if (file == null) {
            if (owner.callback != null) owner.callback.onCallback(false);
            return;
        }

        String filepath = file.getAbsolutePath();
        // 创建升级包目的地
        if (!FileUtils.exists(1, filepath)
                || !FileUtils.mkdirs(owner.pathname)
                // 移动到bundle目录
                || !FileUtils.move(filepath, owner.zipPath)
                || !BundleFileUtils.unpack(owner.manager.context, owner.manager.userId, owner.zipPath)) {
            if (owner.callback != null) owner.callback.onCallback(false);
            return;
        }

        // Edits go into the batch idx object, so entries added by earlier tasks in the batch are
        // kept when it is saved.
        JarvisRNBundleIdx.NameInfo nameInfo = owner.idx.rn.get(owner.bundle.name);
        if (nameInfo == null) {
            nameInfo = new JarvisRNBundleIdx.NameInfo();
            // A new name starts with an empty curVersion, and this task does not set it.
            nameInfo.curVersion = "";
            nameInfo.version = new HashMap<>();
        }

        JarvisRNBundleIdx.VersionInfo versionInfo = new JarvisRNBundleIdx.VersionInfo();
        versionInfo.hosts = owner.bundle.hosts;
        versionInfo.branch = owner.bundle.branch;
        versionInfo.pathname = owner.pathname;
        versionInfo.isUnpack = BundleFileUtils.isUnpack(owner.manager.userId, owner.zipPath);
        nameInfo.version.put(owner.bundle.version, versionInfo);
        owner.idx.rn.put(owner.bundle.name, nameInfo);

        // 注册idx
        if (IndexUtils.saveAndRegister(owner.idx, owner.bundle.name, owner.bundle.version)) {
            if (owner.callback != null) owner.callback.onCallback(true);
        } else {
            if (owner.callback != null) owner.callback.onCallback(false);
        }
    }
}

/*
 * Installs a downloaded H5 bundle zip and records it in the H5 index. A chain of file steps must
 * each succeed in turn. The bundle's config JSON then supplies the name and version, and that
 * version is added to the index and made current. The owner's callback, if set, gets true only
 * when both the index save and the version switch succeed, and false when a file step, the config
 * or the index update fails.
 */
package unnamed;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5ZipConfig;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.JarvisWebviewBundleIdx;

import java.io.File;
import java.util.HashMap;

import retrofit2.Response;

public class H5ZipDownloadTask implements Runnable {

    public final H5ZipDownloadCallback owner;

    public final Response response;

    public H5ZipDownloadTask(H5ZipDownloadCallback owner, Response response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        File downloadFile = (File) response.body();
        // The zip is hashed under tmpZipPath and compared with bundle.md5 before it gets zipPath.
        // It is then extracted into unzipTmpPath, and only a complete extraction moves on to
        // unzipPath and versionDir. Any false ends the chain and falls through to the false
        // callback.
        if ((downloadFile != null) &&
                FileUtils2.exists(1, downloadFile.getAbsolutePath()) &&
                FileUtils2.move(downloadFile.getAbsolutePath(), owner.tmpZipPath) &&
                FileUtils2.md5(owner.tmpZipPath).equals(owner.bundle.md5) &&
                FileUtils2.move(owner.tmpZipPath, owner.zipPath) &&
                FileUtils2.unzip(owner.zipPath, owner.unzipTmpPath) &&
                FileUtils2.move(owner.unzipTmpPath, owner.unzipPath) &&
                FileUtils2.delete(owner.zipPath) &&
                FileUtils2.makeDirs(owner.bundleRootDir) &&
                FileUtils2.move(owner.unzipPath, owner.versionDir)) {
            String configStr = FileUtils2.readText(owner.configPath);
            Gson gson = new Gson();
            H5ZipConfig config = gson.fromJson(configStr, H5ZipConfig.class);
            // A null config covers both an unreadable configPath and empty JSON.
            if (config == null) {
                if (owner.callback != null) {
                    owner.callback.onCallback(false);
                }
                return;
            }
            JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
            JarvisWebviewBundleIdx.NameInfo nameInfo = index.h5.get(config.name);
            // A name seen for the first time starts enabled with no current version. The version
            // added below is then made current.
            if (nameInfo == null) {
                nameInfo = new JarvisWebviewBundleIdx.NameInfo();
                nameInfo.curVersion = "";
                nameInfo.enable = true;
                nameInfo.version = new HashMap<>();
            }
            JarvisWebviewBundleIdx.VersionInfo versionInfo = new JarvisWebviewBundleIdx.VersionInfo();
            versionInfo.env = config.env;
            versionInfo.branch = config.branch;
            versionInfo.pathname = owner.versionDir;
            versionInfo.url = owner.bundle.url;
            // Putting the same version again replaces its entry; for example, a reinstalled 1.0.3
            // now points to the new versionDir.
            nameInfo.version.put(config.version, versionInfo);
            index.h5.put(config.name, nameInfo);
            boolean updateIdx = BundleIndexStore.saveIndex(index);
            if (updateIdx) {
                // setCurrentVersion reloads the index just saved, so the version added above is
                // present and becomes curVersion.
                boolean updateCursor = BundleIndexStore.setCurrentVersion(config.name, config.version);
                if (updateCursor) {
                    if (owner.callback != null) {
                        owner.callback.onCallback(true);
                    }
                    return;
                }
            }
        }
        if (owner.callback != null) {
            owner.callback.onCallback(false);
        }
    }
}

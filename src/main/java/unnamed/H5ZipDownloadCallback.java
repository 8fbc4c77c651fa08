/*
 * Retrofit callback for an H5 bundle zip download that carries every path the install step needs.
 * A response is handed to H5BundleManager.executor as an H5ZipDownloadTask, so the move, hash
 * check and unzip run off the callback thread. A network failure prints the error and reports
 * false to the optional LambdaCallback.
 */
package unnamed;

import com.lanvitor.android.jarvis.webview.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5Bundle;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class H5ZipDownloadCallback implements Callback<File> {

    public final String tmpZipPath;

    public final H5Bundle bundle;

    public final String zipPath;

    public final String unzipTmpPath;

    public final String unzipPath;

    public final String bundleRootDir;

    public final String versionDir;

    public final String configPath;

    public final LambdaCallback callback;

    public H5ZipDownloadCallback(String tmpZipPath, H5Bundle bundle, String zipPath, String unzipTmpPath, String unzipPath, String bundleRootDir, String versionDir, String configPath, LambdaCallback callback) {
        this.tmpZipPath = tmpZipPath;
        this.bundle = bundle;
        this.zipPath = zipPath;
        this.unzipTmpPath = unzipTmpPath;
        this.unzipPath = unzipPath;
        this.bundleRootDir = bundleRootDir;
        this.versionDir = versionDir;
        this.configPath = configPath;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<File> call, final Response<File> response) {
        // The response is passed on as is, without a status check here. The task treats a null
        // body as failure.
        H5BundleManager.executor.execute(new H5ZipDownloadTask(this, response));
    }

    @Override
    public void onFailure(Call<File> call, Throwable t) {
        t.printStackTrace();
        if (callback != null) {
            callback.onCallback(false);
        }
    }
}

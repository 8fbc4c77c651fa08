/*
 * Retrofit callback for one download in a batch update, carrying the shared idx that collects
 * every bundle's version entry. A transport failure reports false at once. Any response, error
 * statuses included, is handed to ZipDownloadTask on the manager's executor, which keeps the idx
 * edits on one thread.
 */
package unnamed;

import com.lanvitor.android.jarvis.rn.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.JarvisRNBundleIdx;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZipDownloadCallback implements Callback<File> {
    public final RNBundleManager2 manager;
    public final LambdaCallback<Boolean> callback;
    public final String pathname;
    public final String zipPath;
    /**
     * The batch idx shared by all callbacks from one downloadBundles call; each task modifies this
     * same object.
     */
    public final JarvisRNBundleIdx idx;
    public final RNBundle bundle;

    public ZipDownloadCallback(RNBundleManager2 manager, LambdaCallback<Boolean> callback, String pathname,
                               String zipPath, JarvisRNBundleIdx idx, RNBundle bundle) {
        this.manager = manager;
        this.callback = callback;
        this.pathname = pathname;
        this.zipPath = zipPath;
        this.idx = idx;
        this.bundle = bundle;
    }

    @Override
    public void onFailure(Call<File> call, Throwable t) {
        t.printStackTrace();
        if (callback != null) callback.onCallback(false);
    }

    @Override
    public void onResponse(Call<File> call, final Response<File> response) {
        manager.executor.execute(new ZipDownloadTask(ZipDownloadCallback.this, response));
    }
}

/*
 * Retrofit callback for downloading one bundle file. It carries the target directory, zip path and
 * bundle through to the install step, and the caller's LambdaCallback receives the result. A
 * transport failure reports false at once. A response is handed to BundleDownloadTask on the
 * manager's executor.
 */
package unnamed;

import com.lanvitor.android.jarvis.rn.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BundleDownloadCallback implements Callback<File> {
    public final String pathname;
    public final String zipPath;
    public final RNBundleManager2 manager;
    public final LambdaCallback<Boolean> callback;
    public final RNBundle bundle;

    public BundleDownloadCallback(RNBundleManager2 manager, LambdaCallback<Boolean> callback, String pathname,
                                  String zipPath, RNBundle bundle) {
        this.manager = manager;
        this.callback = callback;
        this.pathname = pathname;
        this.zipPath = zipPath;
        this.bundle = bundle;
    }

    @Override
    public void onFailure(Call<File> call, Throwable t) {
        t.printStackTrace();
        if (callback != null) callback.onCallback(false);
    }

    @Override
    public void onResponse(Call<File> call, final Response<File> response) {
        // Error responses also go to the task, which reports false when the body is null.
        manager.executor.execute(new BundleDownloadTask(BundleDownloadCallback.this, response));
    }
}

/*
 * Handles the result of a routed call for the add-car dialog. A "success" status opens the
 * "/releaseNewCar" page through JarvisWebViewJumper, and any other or missing status is only
 * logged. The dialog is dismissed in both cases.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.matador.common.JarvisWebViewJumper;
import com.lanvitor.matador.home.AddCarDialog;

import java.util.Map;

public class SellNewResultCallback implements Callback {

    public final AddCarDialog dialog;

    public SellNewResultCallback(AddCarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Map<String, Object> params) {
        if (TextUtils.equals((String) params.get("status"), "success")) {
            JarvisWebViewJumper.openMatador(dialog.getContext(), "/releaseNewCar", false);
        } else {
            Log.i("AddCarDialog", "微信授权失败");
        }
        dialog.dismiss();
    }
}

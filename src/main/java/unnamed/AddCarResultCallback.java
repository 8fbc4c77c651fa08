/*
 * Handles a router result for AddCarDialog: a status of "success" opens the "/releaseCar" page,
 * any other status only logs, and the dialog is dismissed in both cases.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.matador.common.JarvisWebViewJumper;
import com.lanvitor.matador.home.AddCarDialog;

import java.util.Map;

public class AddCarResultCallback implements Callback {

    public final AddCarDialog dialog;

    public AddCarResultCallback(AddCarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Map<String, Object> params) {
        // TextUtils.equals treats a missing status as not equal, so it takes the log branch.
        if (TextUtils.equals((String) params.get("status"), "success")) {
            JarvisWebViewJumper.openMatador(dialog.getContext(), "/releaseCar", false);
        } else {
            Log.i("AddCarDialog", "微信授权失败");
        }
        dialog.dismiss();
    }
}

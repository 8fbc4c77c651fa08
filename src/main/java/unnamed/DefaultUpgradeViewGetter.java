/*
 * Builds the upgrade prompt from the prome_upgrade_view layout. It fills in the version line and
 * description from the UpgradeInfo and wires the caller's upgrade and cancel listeners to the two
 * buttons.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitor.android.sdk.prome.R;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.ui.UpgradeViewGetter;

/**
 * 默认的"发现新版本"视图：版本、说明、升级按钮；强制升级时没有取消按钮
 */
public class DefaultUpgradeViewGetter implements UpgradeViewGetter {

    @Override
    public View getUpgradeView(Context context, ViewGroup parent, UpgradeInfo upgradeInfo,
                               View.OnClickListener onUpgrade, View.OnClickListener onCancel) {
        // Inflated with attachToRoot false, so the caller decides where the returned view is
        // added.
        View view = LayoutInflater.from(context).inflate(R.layout.prome_upgrade_view, parent, false);
        ((TextView) view.findViewById(R.id.prome_upgrade_version)).setText("发现新版本 " + upgradeInfo.getUpgradeVersion());
        ((TextView) view.findViewById(R.id.prome_upgrade_desc)).setText(upgradeInfo.getUpgradeDesc());
        view.findViewById(R.id.prome_upgrade_btn).setOnClickListener(onUpgrade);
        View cancel = view.findViewById(R.id.prome_upgrade_cancel);
        // Only strategy value 1 hides the cancel button, and its listener is attached either way.
        cancel.setVisibility(upgradeInfo.getUpgradeStrategy() == 1 ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(onCancel);
        return view;
    }
}

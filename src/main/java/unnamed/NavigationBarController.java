/*
 * Applies navigation settings and page-load events to an AppBar. updateNavigationConfig turns the
 * nav map into a NavigationConfig and changes only what it sets: visibility, background, title,
 * and the right-hand button's visibility and text. The page callbacks drive the progress bar,
 * which is shown from 0 on start and hidden on finish or error. A title given in nav sets
 * fixedTitle, and from then on changeTitle leaves the title alone.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.lanvitor.android.jarvis.webview.bridge.model.navigation.TitleBarCenter;
import com.lanvitor.android.jarvis.webview.connectors.NavigationInstruction;
import com.lanvitor.android.jarvis.webview.navigation.AppBar;
import com.lanvitor.android.jarvis.webview.navigation.R;
import com.lanvitor.android.jarvis.webview.navigation.parser.model.NavigationConfig;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 按 nav 配置与页面状态更新 AppBar
 */
public class NavigationBarController implements NavigationInstruction {
    public final AppBar appBar;
    // nav 中给定的标题优先于网页标题
    public boolean fixedTitle;

    public NavigationBarController(AppBar appBar) {
        this.appBar = appBar;
    }

    @Override
    public void updateNavigationConfig(Map nav) {
        if (nav == null) return;
        // org.json takes nested maps of any class (Gson drops anonymous ones, such as the callers' {{ }} maps)
        NavigationConfig config = GsonUtil.getGson().fromJson(new JSONObject(nav).toString(), NavigationConfig.class);
        // Absent fields come back null, so each setting applies only when the nav map carries it,
        // and other values keep their earlier state.
        if (config.getEnable() != null) {
            appBar.setVisibility(config.getEnable() ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(config.getBgColor())) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; for example,
            // "#FFFFFF" gives white.
            appBar.setBackgroundColor(Color.parseColor(config.getBgColor()));
        }
        if (config.getCenterMode() != null && config.getCenterMode().getText() != null) {
            appBar.titleView.setText(config.getCenterMode().getText());
            fixedTitle = true;
        }
        if (config.getTailMode() != null && config.getTailMode().getEnable() != null) {
            appBar.moreView.setVisibility(config.getTailMode().getEnable() ? View.VISIBLE : View.GONE);
        }
        if (config.getTailMode() != null) {
            // 右侧按钮显示第一个按钮的文字，未给出时为“更多”
            List<NavigationConfig.BtnBean> btn = config.getTailMode().getBtn();
            String text = btn == null || btn.isEmpty() ? null : btn.get(0).getText();
            // An empty text also falls back to the default string.
            if (TextUtils.isEmpty(text)) appBar.moreView.setText(R.string.jarvis_webview_navigation_more);
            else appBar.moreView.setText(text);
        }
    }

    @Override
    public void changeTitle(TitleBarCenter center) {
        if (!fixedTitle) appBar.titleView.setText(center.text);
    }

    @Override
    public void pageStart() {
        // The bar is reset to 0 before it is shown, so it does not start at the last value from an
        // earlier page.
        appBar.progressBar.setProgress(0);
        appBar.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pageProgress(int percent) {
        appBar.progressBar.setProgress(percent);
    }

    @Override
    public void pageFinish() {
        appBar.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void pageError() {
        appBar.progressBar.setVisibility(View.GONE);
    }
}

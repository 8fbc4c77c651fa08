/*
 * Shows recorded touch points as a heat map drawn in a WebView by the JavaScript page heatmap.html
 * from the app assets. After the page finishes loading, loadEventData moves pending models from
 * TempStore into mSendInfoModels, scales down the same-point counts of the new ones and sums all
 * counts into mTotalCount. The page's paintForAndroidWithCount is then called once per repetition
 * of each point, with fractional coordinates and that total. A chrome client turns page console
 * messages into toasts, and it stops echoing them once the page reports missing WebGL support.
 */
package com.lanvitor.android.sdk.heatmap.lib.show;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.heatmap.lib.R;
import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.store.file.TempStore;

import java.util.ArrayList;
import java.util.List;

public class ShowHeatMapWebAC extends AppCompatActivity {
    public String TAG = "HeatMap-" + ShowHeatMapWebAC.class.getSimpleName();

    //region 变量
    public WebView mWebView;

    //按照同一个点被点击的次数分层
    public int mTotalCount = 0;
    public List<SendInfoModel> mSendInfoModels = new ArrayList<>();

    //endregion


    //region onCreate职能方法
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_hot_map_web);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled") private void initWebView() {
        mWebView = findViewById(R.id.web_hot_map);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl("file:///android_asset/heatmap.html");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Drawing waits for onPageFinished so that the page's JavaScript functions exist when they
        // are called.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadEventData();
                for (SendInfoModel model : mSendInfoModels) {
                    // A record with a count of zero or less is still drawn once; any other record
                    // is drawn samePointCount times, using the count after down-scaling.
                    int realItemCount = model.samePointCount <= 0 ? 1 : model.samePointCount;

                    for (int i = 0; i < realItemCount; i++) {
                        // Coordinates go to the page as fractions of the screen, so xAxis "25"
                        // becomes 0.25.
                        callJsDrawFuncEx(Float.valueOf(model.xAxis) / 100,
                            Float.valueOf(model.yAxis) / 100,
                            mTotalCount);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            public Toast mLastToast;
            // Either WebGL error message sets this to false, and from then on ordinary console
            // messages no longer produce toasts.
            public boolean isSupportWebGL = true;

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if ("Uncaught WebGL not supported".equals(consoleMessage.message())) {
                    isSupportWebGL = false;
                    if (mLastToast != null) mLastToast.cancel();
                    // This toast is not stored in mLastToast, so a later message cannot cancel it.
                    Toast.makeText(ShowHeatMapWebAC.this, "当前手机不支持WebGL", Toast.LENGTH_LONG).show();
                }
                else if (
                    "Uncaught No floating point texture support that is renderable"
                        .equals(consoleMessage.message())) {
                    isSupportWebGL = false;
                    if (mLastToast != null) mLastToast.cancel();
                    Toast.makeText(ShowHeatMapWebAC.this, "当前手机WebGL支持不完整", Toast.LENGTH_LONG).show();
                }
                else {
                    if (isSupportWebGL) {
                        if (mLastToast != null) mLastToast.cancel();
                        // Only the newest console-message toast is kept, and the previous one is
                        // cancelled so toasts do not queue up.
                        mLastToast = Toast.makeText(ShowHeatMapWebAC.this,
                            consoleMessage.message(),
                            Toast.LENGTH_LONG);
                        mLastToast.show();
                    }
                }

                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    private void callJsDrawFunc(float x, float y) {
        mWebView.loadUrl("javascript:paintForAndroid(" + x + "," + y + ")");
    }

    private void callJsDrawFuncEx(float x, float y, int totalCount) {
        mWebView.loadUrl("javascript:paintForAndroidWithCount(" + x + "," + y + "," + totalCount + ")");
    }

    private void loadEventData() {
        mTotalCount = 0;
        // Models already in the list were scaled on an earlier page load. firstNew marks where the
        // new ones start, so only those are scaled, while the total still counts every model.
        int firstNew = mSendInfoModels.size();
        mSendInfoModels.addAll(TempStore.getINSTANCE().getModelToShow());
        //同一个点结果等级下压，便于分层
        for (int i = 0; i < mSendInfoModels.size(); i++) {
            SendInfoModel model = mSendInfoModels.get(i);
            if (i >= firstNew) model.samePointCount = downGrade(model.samePointCount);
            mTotalCount += model.samePointCount;
        }

        // Clearing the pending models stops the next page load from adding the same records again.
        TempStore.getINSTANCE().clearModelToShow();
    }

    //按比例下降
    private int downGrade(int samePointCount) {
        // Divides the count by ten raised to the number of digits in count / 1000. For 25000, top
        // is 25 (two digits), so the result is 25000 / 100 = 250; for 500, top is 0 (one digit),
        // so the result is 500 / 10 = 50. A count of -1000 or less makes top negative and returns
        // 10.
        int top = samePointCount / 1000;
        if (top < 0) return 10;
        int len = String.valueOf(top).length();
        return samePointCount / ((int) Math.pow(10, len));
    }

    //endregion
}

/*
 * Shows a WeChat login screen with a background image scaled to the full screen width, and only
 * allows login once the agreement box is checked. onCreate loads the layout and sets a translucent
 * status bar with dark icons. It then reads the display and bitmap widths to build a uniform scale
 * matrix for the background. The agreed flag is written only by the agreement view's listener and
 * read only by the login button, which shows a prompt while the flag is false and otherwise sends
 * the mini program registration request.
 */
package com.lanvitor.matador.login;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.common.StatusBarUtil;
import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.lanvitor.matador.login.wechat.WeChatOpenMiniProgramToRegister;
import com.lanvitor.matador.login.widget.CheckAgreementView;

/**
 * 微信登录
 */
public class LoginByWeChatActivity extends AppCompatActivity {

    public ImageView bgImage;
    public ImageButton loginButton;
    public CheckAgreementView agreementView;

    /**
     * Starts false, so login is blocked until the agreement view reports a checked state.
     */
    public boolean agreed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_we_chat);

        StatusBarUtil.translucentStatusBar(this);
        StatusBarUtil.setDarkStatus(this, true);

        bgImage = findViewById(R.id.activity_login_by_we_chat_bg);

        Point point = new Point();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // getRealSize gives the full physical display, including the area under the translucent
        // status bar, so the width covers the whole screen.
        manager.getDefaultDisplay().getRealSize(point);

        int displayWidth = point.x;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills in
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.activity_login_by_wechat_bg, options);
        int bitWidth = options.outWidth;

        // One factor on both axes keeps the aspect ratio; for example, a 1080-pixel display and a
        // 720-pixel bitmap give 1.5.
        float drawableScale = displayWidth * 1f / bitWidth;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(drawableScale, drawableScale);

        // An image matrix takes effect only when the ImageView uses the MATRIX scale type.
        bgImage.setImageMatrix(scaleMatrix);

        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(view -> {
            if (!agreed) {
                SCToast.toast(LoginByWeChatActivity.this, "请先同意用户协议及隐私政策", Toast.LENGTH_LONG);
                return;
            }

            new WeChatOpenMiniProgramToRegister(new WeChatEnv(this)).sendReqToRegister();

        });

        agreementView = findViewById(R.id.check_agreement_view);
        agreementView.setOnCheckedChangeListener((buttonView, isChecked) -> agreed = isChecked);
    }
}

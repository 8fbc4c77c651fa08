/*
 * Version introduction screen. On creation it binds the logo and version views, then fills them
 * with the app's icon and version name, read from the package manager.
 */
package com.lanvitor.matador.home.setting;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.matador.common.CheNiuTitleBarActivity;
import com.lanvitor.matador.home.R;

public class IntroductionActivity extends CheNiuTitleBarActivity {

    public ImageView logoImage;
    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        titleBar.setCenterText("版本介绍");
        logoImage = findViewById(R.id.activity_introduction_imgv);
        versionText = findViewById(R.id.activity_introduction_tv);

        // The icon lookup and the version lookup use separate try blocks, so a failure in one is
        // only logged and does not stop the other.
        try {
            PackageManager pm = this.getApplicationContext().getPackageManager();
            String pckgName = this.getPackageName();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pckgName, 0);
            Drawable iconDrawable = pm.getApplicationIcon(applicationInfo);
            logoImage.setImageDrawable(iconDrawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This catches any Exception, not only NameNotFoundException; on failure the text view
        // keeps its layout default.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            versionText.setText("版本号：" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

/*
 * Dialog showing the QR code layout with a close button and a save button. Saving renders the QR
 * drawable into a bitmap, inserts it into the media store and shows a toast with the outcome. The
 * dialog closes only on success, so a failed save leaves it open for another try. The fragment
 * passed in is only stored.
 */
package com.lanvitor.matador.home.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.common.CheNiuDialog;
import com.lanvitor.matador.home.R;

/**
 * Shows the official account's QR code; "save" puts it into the photo album so it can be scanned
 * from WeChat.
 */
public class SaveQRCodeDialog extends CheNiuDialog {

    public final Fragment fragment;

    public SaveQRCodeDialog(Context context, Fragment fragment) {
        super(context, R.style.Common_Dialog_NoBackground);
        this.fragment = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_qr_code);
        findViewById(R.id.dialog_save_qr_code_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_save_qr_code_save).setOnClickListener(v -> saveQRCode());
    }

    public void saveQRCode() {
        Drawable qrCode = ContextCompat.getDrawable(getContext(), R.drawable.official_account_qr_code);
        // The drawable's intrinsic width and height set the bitmap size, and setBounds makes the
        // drawing fill the whole bitmap.
        Bitmap bitmap = Bitmap.createBitmap(qrCode.getIntrinsicWidth(), qrCode.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        qrCode.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        qrCode.draw(new Canvas(bitmap));
        // insertImage returns null when the insert fails, and that null picks the failure toast
        // and keeps the dialog open.
        String uri = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "matador_official_account", null);
        SCToast.toast(getContext(), uri != null ? "二维码已保存到相册，请打开微信扫码关注" : "保存失败，请稍后重试", Toast.LENGTH_SHORT);
        if (uri != null) {
            dismiss();
        }
    }
}

/*
 * Shows a dialog that cannot be canceled, reporting that an ANR log was uploaded and showing its
 * track id. shareAnrDialog is the only entry point, and it builds the dialog on the main thread
 * over Cuckoo's current activity. A share tap builds ShareParams from the track id and a log link,
 * then hands them, with a copy-link action, to the ShareConfig registered with Cuckoo. Every share
 * tap also dismisses the dialog, whether or not the sharing went ahead.
 */
package com.lanvitor.android.sdk.cuckoo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.R;
import com.lanvitor.android.sdk.cuckoo.UploadManager;
import com.lanvitor.android.sdk.cuckoo.share.ShareAction;
import com.lanvitor.android.sdk.cuckoo.share.ShareConfig;
import com.lanvitor.android.sdk.cuckoo.share.ShareParams;
import com.lanvitor.android.sdk.cuckoo.utils.CommonUtils;
import com.lanvitor.android.sdk.widget.toast.SCToast;

import java.util.ArrayList;
import java.util.List;

public class AnrShareDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener {
    public TextView mTvShare;
    public TextView mTvKnow;
    public Activity mActivity;
    public String mTrackId;
    public String mImgUrl;
    /**
     * This key names the copy-link channel in the pair passed to ShareConfig. It has the same
     * value as the key in ExceptionShareDialog.
     */
    public final String SHARE_CHANNEL_COPY_LINK = "cuckoo_exception_share_dialog_copy_link";

    /**
     * Builds a fresh list on every share, holding one pair: the channel key with its ShareAction.
     */
    private List<Pair<String, ShareAction>> getShareActions() {
        List<Pair<String, ShareAction>> list = new ArrayList();
        ShareAction copyLink = new ShareAction() {
            @Override
            public int getImageResId() {
                return R.drawable.cuckoo_copy_link;
            }

            @Override
            public int getNameResId() {
                return R.string.copy_link;
            }

            @Override
            public void onClick() {
                // The clipboard comes from the activity. If the service is null, the copy and its
                // toast are both skipped.
                ClipboardManager cmb = (ClipboardManager) (mActivity.getSystemService(Context.CLIPBOARD_SERVICE));
                if (cmb == null) {
                    return;
                }
                // The link is the selected base URL, then "/log/", then the track id. For example,
                // track id "42" gives base + "/log/42". The same link goes into ShareParams in
                // share().
                cmb.setPrimaryClip(ClipData.newPlainText("链接", UploadManager.BASE_URL_SELECTOR.select() + "/log/" + mTrackId));
                SCToast.toast(mActivity.getApplicationContext(), "", "链接已复制到剪切板", 0);
            }
        };
        list.add(new Pair(SHARE_CHANNEL_COPY_LINK, copyLink));
        return list;
    }

    private void share() {
        // A null or empty track id only logs. onClick still dismisses the dialog afterwards.
        if (TextUtils.isEmpty(mTrackId)) {
            CommonUtils.log("分享ANR日志，但track为空");
            return;
        }
        ShareParams params = new ShareParams("我发现了一个问题!", "问题ID: " + mTrackId, UploadManager.BASE_URL_SELECTOR.select() + "/log/" + mTrackId, "https://img.vendor.example/dio/cuckoo/cuckoo_icon.jpg");
        // With no ShareConfig registered in Cuckoo, an error is logged and no share UI appears.
        ShareConfig config = Cuckoo.getShareConfig();
        if(config==null){
            Log.e("Cuckoo_Share","未配置Cuckoo的分享");
            return;
        }
        config.showShareDialog(mActivity, params,getShareActions());
    }

    /**
     * An empty trackId shows nothing. Posting to the main Looper lets any thread call this. The
     * current activity is read twice when the runnable runs, and if it is null then no dialog is
     * shown.
     */
    public static void shareAnrDialog(String trackId, String imgUrl) {
        if (TextUtils.isEmpty(trackId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Cuckoo.getCurrentActivity() != null) {
                    AnrShareDialog anrShareDialog = new AnrShareDialog(Cuckoo.getCurrentActivity(), trackId, imgUrl);
                    anrShareDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the two TextViews the constructor wired to this
        // listener.
        if (v == mTvShare) {
            // share() opens its UI over mActivity, not this dialog, so dismissing right after does
            // not cut it off.
            share();
            dismiss();
        } else if (v == mTvKnow) {
            dismiss();
        }
    }

    /**
     * Private, so every instance comes from shareAnrDialog.
     */
    private AnrShareDialog(Activity mActivity, String trackId, String imgUrl) {
        super(mActivity, R.style.cuckoo_exception_share_dialog);
        setContentView(R.layout.dialog_share_anr);
        // With cancelable off, back press and outside taps are ignored, so only the two buttons
        // can close the dialog.
        setCancelable(false);
        setOnShowListener(this);
        this.mActivity = mActivity;
        mTrackId = trackId;
        mImgUrl = imgUrl;
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        // The track id fills the %s in the message.
        tvContent.setText(String.format("Cuckoo已完成ANR日志上传。\n日志ID为%s。", mTrackId));
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvKnow = (TextView) findViewById(R.id.tv_know);
        mTvShare.setOnClickListener(this);
        mTvKnow.setOnClickListener(this);
    }


    @Override
    public void onShow(DialogInterface dialog) {


    }
}

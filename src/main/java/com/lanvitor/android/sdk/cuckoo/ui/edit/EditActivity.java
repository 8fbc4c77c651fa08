/*
 * Shows a captured screenshot so the user can draw marks on it, then share or submit it as a
 * problem report. onCreate decodes the screenshot named in the intent, sizes EditPictureView, and
 * after the first layout hands it the bitmap and scale factors. Sharing first gets a track id,
 * cached in trackId, and requests the log upload once. It then renders the picture with an id
 * strip, uploads it when strokes changed or no image URL is cached, and opens the configured share
 * dialog with save and copy-link actions. markEnable, hasUpload, trackId and lastImageUrl survive
 * recreation through the saved-instance bundle.
 */
package com.lanvitor.android.sdk.cuckoo.ui.edit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.RouteModules;
import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.R;
import com.lanvitor.android.sdk.cuckoo.UploadManager;
import com.lanvitor.android.sdk.cuckoo.share.ShareAction;
import com.lanvitor.android.sdk.cuckoo.share.ShareConfig;
import com.lanvitor.android.sdk.cuckoo.share.ShareParams;
import com.lanvitor.android.sdk.cuckoo.utils.CommonUtils;
import com.lanvitor.android.sdk.cuckoo.utils.DensityUtils;
import com.lanvitor.android.sdk.cuckoo.utils.DeviceInfoCollector;
import com.lanvitor.android.sdk.cuckoo.utils.FileUtils;
import com.lanvitor.android.sdk.cuckoo.utils.LogUploadUtils;
import com.lanvitor.android.sdk.widget.toast.SCToast;

import java.util.ArrayList;
import java.util.List;

public class EditActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key for the screenshot file path; goEditActivity sets it and onCreate reads it.
     */
    public static final String EXTRA_SCREEN_SHOT = "screen_shot";
    public static final String KEY_SHARE_RESULT = "shareResult";
    /**
     * {@link #KEY_SHARE_RESULT} 的成功标志
     */
    public static final int KEY_SHARE_SUCCESS = 1;

    /**
     * Request code sent by the save action's permission request; onRequestPermissionsResult saves
     * only for a granted result carrying this code.
     */
    public final int WRITE_PERMISSION_REQUEST_CODE = 101;

    public final String SHARE_CHANNEL_SAVE_PICTURE = "bcjt";    //保存到系统图库

    public final String SHARE_CHANNEL_COPY_LINK = "copy_link";  //复制链接

    public View tvShare, tvFeedback;

    public ImageView ivMark;
    public TextView tvMark;
    public LinearLayout editPicturell;
    public EditPictureView editPictureView;
    /**
     * Whether drawing on the picture is on; the mark button toggles it and refreshUi pushes it to
     * editPictureView.
     */
    public boolean markEnable;
    /**
     * 已保存实例状态，销毁时不清理图片目录
     */
    public boolean isUnCommonDestroy;
    /**
     * Set by notifyUpload so the log upload is requested only once, also across recreation, since
     * it is saved with instance state.
     */
    public boolean hasUpload;
    /**
     * Problem id from UploadManager; once set, executeGetIdTask reuses it instead of asking again.
     * It is printed on the picture and used in the share and copied links.
     */
    public String trackId;
    /**
     * URL of the last uploaded picture; empty or null forces a new upload on the next share.
     */
    public String lastImageUrl;
    /**
     * Last rendered picture, which is the same object as the view's drawing bitmap; null until a
     * share gets an id, so saveBitmap does nothing before that.
     */
    public Bitmap generateBitmap;

    /**
     * Looks up the platform dimension status_bar_height by name; returns 0 when no such resource
     * exists, so the layout math then leaves no room for a status bar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Every click listener set in onCreate routes here, and the branch is chosen by the
        // clicked view's id.
        int i = view.getId();
        if (i == R.id.iv_back) {
            CommonUtils.onEvent("FEEDBACK_EDIT_RETURN");
            onBackPressed();
        } else if (i == R.id.ll_mark) {
            // refreshUi restyles the mark icon and text for the new state.
            markEnable = !markEnable;
            editPictureView.setEnableEdit(markEnable);
            refreshUi();
        } else if (i == R.id.iv_undo) {
            CommonUtils.onEvent("FEEDBACK_EDIT_CANCEL");
            // Undo only acts while marking is on, though the event is logged either way.
            if (markEnable) {
                editPictureView.undo();
            }
        } else if (i == R.id.tv_share) {
            shareBitMap();
        } else if (i == R.id.tv_feedback) {
            // The picture is rendered with the current trackId and written under
            // LogUploadUtils.IMG_DIR. Its file path goes to the routed feedback call, then this
            // screen closes.
            String picPath = FileUtils.saveBitmap(LogUploadUtils.IMG_DIR, generateBitmap(trackId));
            IntellijCall.create("DioFeedback", "open")
                    .put("screenshotFilePath", picPath)
                    .call(this);
            finish();
        }
    }

    public static void goEditActivity(Context context, String screenShotPath) {
        // A missing context or path is ignored without starting anything.
        if (context == null || screenShotPath == null) return;
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra(EXTRA_SCREEN_SHOT, screenShotPath);
        context.startActivity(intent);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_activity);
        //初始化view
        editPicturell = findViewById(R.id.picture_editor_ll);
        editPictureView = findViewById(R.id.edit_picture_view);
        LinearLayout markContainer = findViewById(R.id.ll_mark);
        View back = findViewById(R.id.iv_back);
        ivMark = findViewById(R.id.iv_mark);
        tvMark = findViewById(R.id.tv_mark);
        ImageView undo = findViewById(R.id.iv_undo);
        tvShare = findViewById(R.id.tv_share);
        tvFeedback = findViewById(R.id.tv_feedback);

        //初始化Bitmap
        String screenShotPath = getIntent().getStringExtra(EXTRA_SCREEN_SHOT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 and matches the config of the drawing
        // bitmap created in EditPictureView.init.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        final Bitmap screenBitmap = CommonUtils.getBitMBitmap(screenShotPath, options);
        // A missing or undecodable screenshot shows a toast and finishes the screen.
        if (screenBitmap == null) {
            CommonUtils.showToast(this, "原始图片已删除，无法正常反馈");
            finish();
        }
        //初始化点击事件
        back.setOnClickListener(this);
        markContainer.setOnClickListener(this);
        undo.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);

        final Point realScreenSize = DeviceInfoCollector.getRealScreenSize(this);
        ViewGroup.LayoutParams layoutParams = editPictureView.getLayoutParams();
        // Height left for the picture: the full screen height minus 97.5dp and the status bar
        // height.
        final int viewHeight = realScreenSize.y - DensityUtils.dp2px(this, 97.5f) - getStatusBarHeight();
        // The 76dp strip height is scaled by the same ratio as the picture area. Example: a 2000px
        // screen at density 2 with a 50px status bar gives viewHeight = 2000 - 195 - 50 = 1755 and
        // ratio 0.8775, so bottomHeight = (int)(0.8775 * 152) = 133 and the view is 1888px tall.
        final int bottomHeight = (int) ((viewHeight * 1.0f / realScreenSize.y) * DensityUtils.dp2px(this, 76.0f));
        layoutParams.height = viewHeight + bottomHeight;
        editPictureView.setLayoutParams(layoutParams);

        // init needs the container's width, which is known only after layout. So the bitmap is
        // handed over in a global layout pass, and the listener removes itself so this runs once.
        editPicturell.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        float screenHeightScale = viewHeight * 1.0f / realScreenSize.y;
                        // Horizontal scale is container width over screen width, and vertical
                        // scale is viewHeight over screen height; EditPictureView divides touch
                        // coordinates by these to map onto the full-size bitmap.
                        float xScreenWidthScale = editPicturell.getWidth() * 1.0f / realScreenSize.x;
                        // The drawing bitmap is one screen wide and a screen plus 76dp tall, which
                        // leaves rows below the screenshot for the id strip that getBitMap draws.
                        editPictureView.init(screenBitmap, xScreenWidthScale, screenHeightScale,
                                realScreenSize.x,
                                realScreenSize.y + DensityUtils.dp2px(EditActivity.this, 76f));
                        editPicturell.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

        //初始化 问题反馈按钮
        if (RouteModules.get("DioFeedback") != null) {
            tvFeedback.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onDestroy() {
        // Files under LogUploadUtils.IMG_DIR, including a feedback picture written by onClick, are
        // deleted unless onSaveInstanceState ran first, since the screen may then be recreated.
        if (!isUnCommonDestroy) {
            FileUtils.deleteAllInDir(LogUploadUtils.IMG_DIR);
        }
        // Recycles the drawing bitmap and the screenshot; generateBitmap refers to that same
        // drawing bitmap.
        editPictureView.resetBitmap();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result for WRITE_PERMISSION_REQUEST_CODE saves; a denial, an empty result
        // or any other request code shows the failure toast.
        if (requestCode == WRITE_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveBitmap();
        } else {
            CommonUtils.showToast(this, "保存失败，请提供写入权限");
        }
    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys fall back to marking off, nothing uploaded, and an empty id and URL, so the
        // next share fetches a new id and uploads.
        markEnable = savedInstanceState.getBoolean("markEnable", false);
        hasUpload = savedInstanceState.getBoolean("hasUpload", false);
        trackId = savedInstanceState.getString("trackId", "");
        lastImageUrl = savedInstanceState.getString("lastImageUrl", "");
        // Re-applies the restored marking state to the mark button and the drawing view.
        refreshUi();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tells onDestroy to keep the image directory, because this instance's state was saved.
        isUnCommonDestroy = true;
        outState.putBoolean("markEnable", markEnable);
        outState.putBoolean("hasUpload", hasUpload);
        outState.putString("trackId", trackId);
        outState.putString("lastImageUrl", lastImageUrl);
    }

    //保存图片到系统相册
    private void saveBitmap() {
        // Nothing is saved until a share has rendered the picture.
        if (generateBitmap != null) {
            FileUtils.saveBitmapToAlbum(generateBitmap);
            CommonUtils.showToast(EditActivity.this, "图片已保存到系统图库");
        }
    }

    private void refreshUi() {
        if (markEnable) {
            // The sign event is logged on every refresh with marking on, including after a
            // restore.
            CommonUtils.onEvent("FEEDBACK_EDIT_SIGN");
            ivMark.setImageResource(R.drawable.pencil_mark);
            // The active colour is the same value as the stroke colour set in
            // EditPictureView.initPaint.
            tvMark.setTextColor(Color.parseColor("#FFF03F19"));
        } else {
            ivMark.setImageResource(R.drawable.pencil);
            tvMark.setTextColor(Color.parseColor("#1a1a1a"));
        }
        editPictureView.setEnableEdit(markEnable);
    }

    /*
        1 图片已经改动 或者 从未生成过链接，重新上传生成链接
        2 图片未改动 直接使用原链接
     */
    private void shareBitMap() {
        // Disables the share button until hideLoading, so repeated taps cannot start parallel
        // uploads.
        showLoading();
        executeGetIdTask(new UploadManager.TrackIdCallBack() {
            @Override public void onError(Exception e) {
                hideLoading();
                CommonUtils.showToast(EditActivity.this, "分享失败");
            }

            @Override public void onSuccess(String id) {
                // The id is cached for later shares, the log upload is requested once, and the
                // picture is re-rendered with the id strip before any upload.
                trackId = id;
                notifyUpload(id);
                generateBitmap = generateBitmap(id);
                //图片改动 或者 从未生成过链接，重新上传生成链接
                if (editPictureView.isPictureChanged() || TextUtils.isEmpty(lastImageUrl)) {
                    UploadManager.getInstance()
                            .uploadScreenshot(id, generateBitmap, new UploadManager.UploadCallback() {
                                @Override public void onUploadFailure(Throwable e) {
                                    // the old link no longer shows the picture, so the next share uploads again
                                    lastImageUrl = null;
                                    hideLoading();
                                    CommonUtils.showToast(EditActivity.this, "分享失败");
                                }

                                // Caching the URL lets later shares skip the upload while no new
                                // strokes are drawn.
                                @Override public void onUploadSuccess(String imageUrl) {
                                    lastImageUrl = imageUrl;
                                    shareImage(lastImageUrl);
                                }
                            });
                } else {
                    shareImage(lastImageUrl);
                }
            }
        });
    }


    /*
        当trackId 为空时，获取trackId
     */
    private void executeGetIdTask(final UploadManager.TrackIdCallBack trackIdCallBack) {
        // With no cached id the callback runs when UploadManager answers; with one, it runs at
        // once on the calling thread.
        if (TextUtils.isEmpty(trackId)) {
            UploadManager.getInstance().getId(trackIdCallBack);
        } else {
            trackIdCallBack.onSuccess(trackId);
        }
    }


    /*
        生成最终的图片
     */
    private Bitmap generateBitmap(String id) {
        // Returns the view's own drawing bitmap after the id strip is painted into it, not a copy.
        return editPictureView.getBitMap(id);
    }


    private void showLoading() {
        tvShare.setClickable(false);
        CommonUtils.showLoading(this, "生成图片中");
    }

    private void hideLoading() {
        tvShare.setClickable(true);
        CommonUtils.hideLoading(this);
    }

    private void shareImage(String imageUrl) {
        // Title, the id as description, a link to the log page for trackId on the host chosen by
        // BASE_URL_SELECTOR, and a fixed icon image.
        ShareParams shareParams = new ShareParams("我发现了一个问题!", "问题ID: " + trackId,
                UploadManager.BASE_URL_SELECTOR.select() + "/log/" + trackId,
                "https://img.lanvitor.com/dio/cuckoo/cuckoo_icon.jpg");
        ShareConfig shareConfig = Cuckoo.getShareConfig();

        // Without a share config only an error is logged and no dialog shows; the loading state is
        // cleared in both cases.
        if (shareConfig == null) {
            Log.e("Cuckoo_Share", "未配置Cuckoo的分享");
        } else {
            shareConfig.showShareDialog(this, shareParams, getShareActions());
        }
        hideLoading();
    }

    /**
     * 通知上传日志
     *
     * @param trackId
     */
    private void notifyUpload(String trackId) {
        // The hasUpload guard makes notifyUploadLog run only once.
        if (!hasUpload) {
            hasUpload = true;
            UploadManager.getInstance().notifyUploadLog(true, trackId);
        }
    }

    private List<Pair<String, ShareAction>> getShareActions() {
        // Save comes first, then copy link; each action is keyed by its channel constant.
        List<Pair<String, ShareAction>> shareActions = new ArrayList<>();
        ShareAction copyLinkAction = new ShareAction() {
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
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                // With no clipboard service the copy is skipped without any message.
                if (clipboard == null) {
                    return;
                }
                // Copies the same log-page link that shareImage puts in the share params.
                ClipData clip = ClipData.newPlainText("链接", UploadManager.BASE_URL_SELECTOR.select() + "/log/" +trackId);
                clipboard.setPrimaryClip(clip);
                SCToast.toast(getApplicationContext(), "", "链接已复制到剪切板", 0);
            }
        };

        ShareAction saveToAblumShareAction = new ShareAction() {
            @Override
            public int getImageResId() {
                return R.drawable.save_icon;
            }

            @Override
            public int getNameResId() {
                return R.string.bcjt;
            }

            @Override
            public void onClick() {
                CommonUtils.onEvent("FEEDBACK_EDIT_SAVE");
                // Saves at once when this returns true; otherwise saving happens only in
                // onRequestPermissionsResult, after a granted WRITE_PERMISSION_REQUEST_CODE
                // result.
                if (FileUtils.requestWritePermission(EditActivity.this, WRITE_PERMISSION_REQUEST_CODE)) {
                    saveBitmap();
                }
            }
        };

        shareActions.add(new Pair<>(SHARE_CHANNEL_SAVE_PICTURE, saveToAblumShareAction));
        shareActions.add(new Pair<>(SHARE_CHANNEL_COPY_LINK, copyLinkAction));
        return shareActions;
    }
}

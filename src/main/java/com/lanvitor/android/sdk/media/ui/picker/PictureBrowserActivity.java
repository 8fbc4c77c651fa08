/*
 * Shows the media list from the base activity as a swipeable full-screen pager, where the user can
 * step through images and videos, delete entries, save the current one to local storage and edit a
 * per-item text caption. The position field follows the selected page, and the delete, download,
 * caption editor and save steps all act on it. images is made the same list object as mediaList,
 * so removals and caption edits change the caller's list. Downloads run on a loadDataThread and
 * report back through the handler; isComposite is chosen on the UI thread and read by the worker.
 * Exits pass the list to onPickerListener.onPickSuccess.
 */
package com.lanvitor.android.sdk.media.ui.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvitor.android.sdk.media.R;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;
import com.lanvitor.android.sdk.widget.permissions.RxPermissions;
import com.lanvitor.android.sdk.media.ui.BaseActivity;
import com.lanvitor.android.sdk.media.util.BitmapUtils;
import com.lanvitor.android.sdk.media.util.DebugUtil;
import com.lanvitor.android.sdk.media.util.NetworkUtils;
import com.lanvitor.android.sdk.media.util.PictureFileUtils;
import com.lanvitor.android.sdk.media.util.ScreenUtils;
import com.lanvitor.android.sdk.camera.util.SpUtils;
import com.lanvitor.android.sdk.media.util.ToolbarUtil;
import com.lanvitor.android.sdk.media.widget.PreviewViewPager;
import com.lanvitor.android.sdk.media.widget.dialog.TipsDialog;
import com.lanvitor.android.sdk.media.widget.photoview.OnViewTapListener;
import com.lanvitor.android.sdk.media.widget.photoview.PhotoView;
import com.lanvitor.android.sdk.media.widget.videoview.PhoenixVideoView;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.widget.dialog.listener.OnButtonClickListener;
import com.lanvitor.android.sdk.widget.dialog.widget.SCDialog;
import com.lanvitor.android.sdk.widget.dialog.widget.SCSheetListDialog;
import com.lanvitor.android.sdk.widget.tip.SCTip;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PictureBrowserActivity extends BaseActivity implements View.OnClickListener {
    public ImageButton tv_back;
    public ImageView iv_detete, iv_download, ivEditComment;
    public RelativeLayout rl_title;
    public TextView tv_title, tvComment;
    public LinearLayout llBottomEdit;
    public LayoutInflater inflater;
    public PreviewViewPager viewPager;
    /**
     * Reassigned in setupView to the inherited mediaList object itself, so from then on both names
     * refer to one list.
     */
    public List<MediaEntity> images = new ArrayList<>();
    /**
     * Index of the page currently shown. It is set from currentIndex in setupView, updated by
     * onPageSelected and after a delete, and used as the target of downloads and caption edits.
     */
    public int position = 0;
    /**
     * Read from the directory_path intent extra and passed to PictureFileUtils.createDir when a
     * downloaded file's path is built; it is null if the extra is absent.
     */
    public String directory_path;
    public RxPermissions rxPermissions;
    public PictureFragmentAdapter adapter;
    /**
     * Set by the download flow on the UI thread just before the worker starts, and read by
     * downloadMedia to decide whether the caption is merged into the saved image.
     */
    public boolean isComposite;//是否是图文拼接
    /**
     * Holds the running download worker. onDestroy interrupts it and sets it to null, and the
     * handler and the error runnable check for that, so late results for a destroyed activity are
     * ignored.
     */
    public loadDataThread loadDataThread;
    public PopupWindow mPopWindow;
    /**
     * Working copy of the caption being edited in the popup. It is filled from the item's existing
     * text and from every keystroke, then written to the item and cleared by saveIntroduce.
     */
    public String tempIntroduce = "";
    /**
     * Preference key recording that the edit-caption tooltip has been closed once, so it stops
     * appearing on later visits.
     */
    public final String SP_EDIT_TIP = "edit_tip";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browser);
        setRequestedOrientation(browseOrientation);
        // setupView must run first, because it resolves images and the clamped position that
        // setupData uses for the title and the pager's start page.
        setupView();
        setupData();
    }

    /**
     * 设置数据
     */
    private void setupData() {
        // The display is one-based: with position 2 in a list of 5, the title reads 3/5.
        tv_title.setText((position + 1) + "/" + images.size());
        adapter = new PictureFragmentAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        // Keeps the title, caption text and edit button in step with the page the user lands on.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int postion) {

                tv_title.setText((postion + 1) + "/" + images.size());
                // The listener's parameter shadows the field, so this copies the new index into
                // the field that download and caption editing read.
                position = postion;

                // mediaList and images are the same list, so this is the item on the newly
                // selected page.
                MediaEntity image = mediaList.get(position);
                String introduce = image.getIntroduce();

                if (!TextUtils.isEmpty(introduce)) {
                    tvComment.setText(introduce);
                    tvComment.setVisibility(View.VISIBLE);
                } else {
                    tvComment.setVisibility(View.GONE);
                }

                // The edit button and the dark bottom background show only for items whose file
                // type is image while captions are enabled; other pages get a transparent bar.
                if (enableIntroduce && image.getFileType() == MimeType.ofImage()) {
                    ivEditComment.setVisibility(View.VISIBLE);
                    llBottomEdit.setBackgroundColor(getResources().getColor(R.color.phoenix_transparent_black_75));
                } else {
                    ivEditComment.setVisibility(View.GONE);
                    llBottomEdit.setBackground(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化页面
     */
    private void setupView() {
        ToolbarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.phoenix_transparent_black));
        inflater = LayoutInflater.from(this);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title_bar);
        tv_title = (TextView) findViewById(R.id.picture_title);
        tv_back = (ImageButton) findViewById(R.id.tv_back);
        iv_detete = (ImageView) findViewById(R.id.iv_delete);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        viewPager = (PreviewViewPager) findViewById(R.id.preview_pager);
        llBottomEdit = (LinearLayout) findViewById(R.id.ll_bottom_edit);
        ivEditComment = (ImageView) findViewById(R.id.iv_edit_comment);
        tvComment = findViewById(R.id.tv_comment);

        directory_path = getIntent().getStringExtra("directory_path");

        images = mediaList;
        // An index past the end falls back to the first page, so currentIndex 7 with 5 items opens
        // at 0; an index within range is used as given.
        if (currentIndex > images.size() - 1) {
            position = 0;
        } else {
            position = currentIndex;
        }

        MediaEntity image = mediaList.get(position);
        String introduce = image.getIntroduce();
        // Only the non-empty case touches the caption here; when it is empty, the view keeps
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(introduce)) {
            tvComment.setText(introduce);
            tvComment.setVisibility(View.VISIBLE);
        }

        tv_back.setOnClickListener(this);
        iv_detete.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        ivEditComment.setOnClickListener(this);

        if (enableDelete) {
            iv_detete.setVisibility(View.VISIBLE);
        } else {
            iv_detete.setVisibility(View.GONE);
        }

        if (enableDownload) {
            iv_download.setVisibility(View.VISIBLE);
        } else {
            iv_download.setVisibility(View.GONE);
        }

        // Initial visibility uses isVideo(), while later page changes use the image file type test
        // in onPageSelected.
        if (enableIntroduce && !image.isVideo()) {
            ivEditComment.setVisibility(View.VISIBLE);
        } else {
            ivEditComment.setVisibility(View.GONE);
        }

        if (image.isVideo())
            llBottomEdit.setBackground(null);

        // The tooltip pointing at the edit button appears on each creation until it is closed
        // once; onTooltipClose then stores true under SP_EDIT_TIP and this check skips it
        // afterwards.
        final SpUtils spUtils = new SpUtils(this);
        if (!spUtils.getBoolean(SP_EDIT_TIP, false)){
            SCTip.with(this, new SCTip.Builder()
                    .withTarget(ivEditComment, SCTip.Gravity.TOP)
                    .withStyleId(R.style.phoenix_tip_style)
                    .withTitleText("点击添加文字描述", ContextCompat.getColor(this, R.color.color_comment_text))
                    .withCallback(new SCTip.Callback() {
                        @Override
                        public void onTooltipShown(SCTip.TipView tipView) {
                        }

                        @Override
                        public void onTooltipHidden(SCTip.TipView tipView) {
                        }

                        @Override
                        public void onTooltipFailed(SCTip.TipView tipView) {
                        }

                        @Override
                        public void onTooltipClose(boolean fromUser, boolean containsTouch) {
                            spUtils.putValues(new SpUtils.ContentValue(SP_EDIT_TIP, true));
                        }

                    })
                    .build())
                    .show();
        }
    }

    /**
     * After the base handling, the current list, including any deletions and caption edits, goes
     * to the listener, and the activity finishes with the phoenix_activity_out exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (onPickerListener != null) {
            onPickerListener.onPickSuccess(images);
        }
        finish();
        overridePendingTransition(0, R.anim.phoenix_activity_out);
    }

    @Override
    public void onClick(View v) {
        // The back button mirrors onBackPressed: it reports the list, finishes and plays the exit
        // animation.
        if (v.getId() == R.id.tv_back) {
            if (onPickerListener != null) {
                onPickerListener.onPickSuccess(images);
            }
            finish();
            overridePendingTransition(0, R.anim.phoenix_activity_out);
        } else if (v.getId() == R.id.iv_delete) {
            // Deletion is confirmed through a two-button dialog, and only the right button removes
            // anything.
            final SCDialog scDialog = new SCDialog(PictureBrowserActivity.this);
            scDialog.withRightButton("删除").withLeftButton("取消")
                    .withTitle("确认删除吗")
                    .withRightButton(new OnButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            scDialog.dismiss();
                            int currentItem = viewPager.getCurrentItem();
                            // A pager index beyond the list returns without changing anything.
                            if (images.size() <= currentItem) return;
                            images.remove(currentItem);
                            // Removing the last item reports the now empty list and finishes. The
                            // lines after still run on the finishing activity, but the caption
                            // refresh is skipped because the list is empty.
                            if (images.isEmpty()) {
                                if (onPickerListener != null) {
                                    onPickerListener.onPickSuccess(images);
                                }
                                finish();
                                overridePendingTransition(0, R.anim.phoenix_activity_out);
                            }
                            adapter.notifyDataSetChanged();
                            if (!images.isEmpty()) {
                                // The current item is read back from the pager after the rebuild.
                                // For example, deleting the second of three items leaves index 1,
                                // which now holds the former third item, so its caption is shown
                                // and the title becomes 2/2.
                                position = viewPager.getCurrentItem();
                                MediaEntity current = images.get(position);
                                if (!TextUtils.isEmpty(current.getIntroduce())) {
                                    tvComment.setText(current.getIntroduce());
                                    tvComment.setVisibility(View.VISIBLE);
                                } else {
                                    tvComment.setVisibility(View.GONE);
                                }
                                if (enableIntroduce && current.getFileType() == MimeType.ofImage()) {
                                    ivEditComment.setVisibility(View.VISIBLE);
                                    llBottomEdit.setBackgroundColor(getResources().getColor(R.color.phoenix_transparent_black_75));
                                } else {
                                    ivEditComment.setVisibility(View.GONE);
                                    llBottomEdit.setBackground(null);
                                }
                            }
                            tv_title.setText(String.format("%d/%d", viewPager.getCurrentItem() + 1, adapter.getCount()));
                        }
                    }).withLeftButton(new OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    scDialog.dismiss();
                }
            }).show();

        } else if (v.getId() == R.id.iv_download) {
            // Download acts on the position field; an index outside the list does nothing.
            if (position < 0 || position >= images.size()) return;
            // The video flag comes from the file type and decides both the saved suffix and
            // whether the caption choice is offered.
            final boolean isVideo = images.get(position).getFileType() == MimeType.ofVideo();

            if (rxPermissions == null) {
                rxPermissions = new RxPermissions(PictureBrowserActivity.this);
            }
            // Storage write permission is requested on each tap; the RxPermissions instance is
            // created on first use and kept.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {

                                // A network type of 0 is treated as no connection and stops the
                                // download with a toast.
                                if (NetworkUtils.getNetworkIntType(PictureBrowserActivity.this) == 0) {
                                    showToast(getString(R.string.picture_no_network));
                                    return;
                                }

                                final String introduce = images.get(position).getIntroduce();

                                // The original-or-composite choice is offered only for images,
                                // only while captions are enabled, and only if this item has text.
                                // The chosen option sets isComposite before the download starts;
                                // every other case saves the original.
                                if (!isVideo && enableIntroduce && !TextUtils.isEmpty(introduce)) {
                                    new SCSheetListDialog(PictureBrowserActivity.this)
                                            .withContent("请选择图片保存样式")
                                            .withAction("original", "原图", getResources().getColor(R.color.color_comment_text))
                                            .withAction("composite", "图文拼接", getResources().getColor(R.color.color_comment_text))
                                            .withActionClickListener(new SCSheetListDialog.ActionClickListener() {
                                                @Override
                                                public void actionClick(String tag, String text) {
                                                    if ("original".equals(tag)) {//原图
                                                        isComposite = false;
                                                        showDownLoadDialog(images.get(position), isVideo, "");
                                                    } else {//图文拼接
                                                        isComposite = true;
                                                        showDownLoadDialog(images.get(position), isVideo, introduce);
                                                    }
                                                }
                                            }).show();
                                } else {//原图
                                    isComposite = false;
                                    showDownLoadDialog(images.get(position), isVideo, "");
                                }


                            } else {
                                // A refused permission only shows a toast, and errors from the
                                // request are ignored.
                                showToast(getString(R.string.picture_jurisdiction));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (v.getId() == R.id.rl_container) {


        } else if (v.getId() == R.id.iv_edit_comment) {

            showPopWindow();
        }
    }

    /**
     * 显示下载提示
     *
     * @param image 下载媒体实体类
     */
    private void showDownLoadDialog(final MediaEntity image, final boolean isVideo, final String compositeText) {
        if (image == null) {
            return;
        }


        // Only videos on a network type other than 1 need confirmation. With type 0 the method
        // stops with the no-network toast; otherwise a tips dialog asks first, sized three
        // quarters of the screen width by a quarter of its height (810 by 585 pixels on a 1080 by
        // 2340 screen). Images, and videos on type 1, download at once.
        if (NetworkUtils.getNetworkIntType(PictureBrowserActivity.this) != 1
                && image.getFileType() == MimeType.ofVideo()) {

            if (NetworkUtils.getNetworkIntType(PictureBrowserActivity.this) == 0) {
                showToast(getString(R.string.picture_no_network));
                return;
            }

            final TipsDialog dialog = new TipsDialog(
                    PictureBrowserActivity.this,
                    ScreenUtils.getScreenWidth(PictureBrowserActivity.this) * 3 / 4,
                    ScreenUtils.getScreenHeight(PictureBrowserActivity.this) / 4,
                    R.layout.dialog_tips,
                    R.style.style_dialog);

            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            Button btnCommit = (Button) dialog.findViewById(R.id.btn_commit);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);

            tvTitle.setText(getString(R.string.picture_prompt));
            tvContent.setText(getString(R.string.picture_download));
            btnCancel.setText(getString(R.string.picture_button_cancel));
            btnCommit.setText(getString(R.string.picture_button_download));

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches fetch from the item's online path, even when a local final
                    // path exists.
                    downloadPicture(image.getOnlinePath(), isVideo, compositeText);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            downloadPicture(image.getOnlinePath(), isVideo, compositeText);
        }
    }

    /**
     * 在后台线程下载图片或视频
     *
     * @param url           下载地址
     * @param isVideo       是否为视频
     * @param compositeText 图文拼接时的文字
     */
    private void downloadPicture(String url, boolean isVideo, String compositeText) {
        // The loading dialog shown here is dismissed by the handler on success, or by the error
        // runnable in downloadMedia on failure.
        showLoadingDialog();
        // Videos are saved as .mp4 and every other item as .png.
        String suffix = isVideo ? ".mp4" : ".png";
        // Each call replaces the field with a new worker, and the completion paths check that
        // field before acting.
        loadDataThread = new loadDataThread(url, suffix, compositeText);
        loadDataThread.start();
    }

    /**
     * 初始化适配页面Adapter
     */
    public class PictureFragmentAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // finds it.
            return arg0 == (arg1);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each page is inflated fresh with both a PhotoView and a video view, and only the one
            // matching the item's type is used.
            View contentView = inflater.inflate(R.layout.adapter_preview, container, false);
            final PhotoView imageView = (PhotoView) contentView.findViewById(R.id.preview_image);
            final PhoenixVideoView videoView = (PhoenixVideoView) contentView.findViewById(R.id.preview_video);
            MediaEntity image = images.get(position);

            if (image != null) {

                boolean isVideo;
                String mimeType = image.getMimeType();
                // A non-empty MIME type decides by its video prefix, and only an empty one falls
                // back to the file type; video/mp4 gives a video page, image/png does not.
                if (TextUtils.isEmpty(mimeType)) {
                    isVideo = (image.getFileType() == MimeType.ofVideo());
                } else {
                    isVideo = mimeType.startsWith("video");
                }

                // A local final path is preferred, with the online path as the fallback; the
                // thumbnail below follows the same local-first rule.
                String path = TextUtils.isEmpty(image.getFinalPath()) ? image.getOnlinePath() : image.getFinalPath();

                if (isVideo) {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.register((Activity) container.getContext());
                    videoView.setVideoPath(path, TextUtils.isEmpty(image.getLocalThumbnailPath())
                            ? image.getOnlineThumbnailPath() : image.getLocalThumbnailPath());

                    // Starting a drag pauses this page's video, so it does not keep playing while
                    // the user swipes away.
                    ViewPager.OnPageChangeListener videoPageListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) { // 页面开始跳转，就暂停播放
                                videoView.onPause();
                            }
                        }
                    };
                    // The listener is added to the shared pager and kept in the page's tag so
                    // destroyItem can take it off again; without that, each rebuild would leave
                    // another listener on the pager.
                    viewPager.addOnPageChangeListener(videoPageListener);
                    contentView.setTag(videoPageListener);
                } else {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // A tap on an image shows or hides the title bar and the bottom caption bar
                    // together, based on the bottom bar's current visibility.
                    imageView.setOnViewTapListener(new OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {

                            if (llBottomEdit.getVisibility() == View.VISIBLE) {
                                llBottomEdit.setVisibility(View.INVISIBLE);
                                rl_title.setVisibility(View.INVISIBLE);
                            } else {
                                llBottomEdit.setVisibility(View.VISIBLE);
                                rl_title.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Long presses are consumed with no action, so they go no further.
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return true;
                        }
                    });

                    // The account token, when the SDK provides one, is passed to the image loader;
                    // without an account it is null. Nothing loads if no imageLoader is set.
                    String token = Sdk.getLazyPattern() != null ? Sdk.getLazyPattern().getAccountInfo().getToken() : null;

                    if (imageLoader != null) {
                        imageLoader.loadImage(PictureBrowserActivity.this, imageView, path, 0, token);
                    }
                }
            }

            container.addView(contentView, 0);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Video pages carry their page listener in the tag, and removing it here pairs with
            // the addOnPageChangeListener in instantiateItem.
            Object tag = ((View) object).getTag();
            if (tag instanceof ViewPager.OnPageChangeListener) {
                viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) tag);
            }
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回 POSITION_NONE，删除后 notifyDataSetChanged 会重建页面
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * 下载媒体文件并保存到本地，图文拼接时先把文字合成到图片底部
     *
     * @param url           下载地址
     * @param suffix        文件后缀
     * @param compositeText 图文拼接时的文字
     */
    public void downloadMedia(final String url, final String suffix, final String compositeText) {
        // This runs on the loadDataThread. Success is reported with message 200 to the handler and
        // failure by posting a runnable, so the UI work happens on the handler's thread.
        try {
            URL urlLink = new URL(url);
            final URLConnection conn = urlLink.openConnection();
            // The token header is sent with an empty value when there is no account.
            conn.setRequestProperty("Lanvitor-Security-Token", Sdk.getLazyPattern() != null ? Sdk.getLazyPattern().getAccountInfo().getToken() : "");
            InputStream is;
            // isComposite is read here, on the worker, after the UI thread set it for this
            // download.
            if (isComposite) {
                InputStream networkStream = conn.getInputStream();
                Bitmap source;
                try {
                    // The whole image is decoded into memory before anything is written, and the
                    // network stream is closed even when decoding throws.
                    source = BitmapFactory.decodeStream(networkStream);
                } finally {
                    networkStream.close();
                }
                int width = ScreenUtils.getScreenWidth(PictureBrowserActivity.this);

                // The caption is drawn by laying out the bottom_introduce text view at screen
                // width and dip2px(100) height and taking its drawing cache, which mergeBitmap
                // combines with the downloaded image.
                View view = View.inflate(PictureBrowserActivity.this, R.layout.bottom_introduce, null);
                TextView tvIntroduce = (TextView) view.findViewById(R.id.tv_introduce);
                tvIntroduce.setText(compositeText);
                tvIntroduce.setDrawingCacheEnabled(true);
                tvIntroduce.layout(0, 0, width, ScreenUtils.dip2px(PictureBrowserActivity.this, 100));

                Bitmap target = BitmapUtils.mergeBitmap(source, tvIntroduce.getDrawingCache());
                // The cache and the source bitmap are released once the merged bitmap exists. The
                // merged result is then encoded as PNG into memory, so the same copy loop below
                // can write it.
                tvIntroduce.destroyDrawingCache();
                source.recycle();

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                target.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                is = new ByteArrayInputStream(outputStream.toByteArray());
            } else {
                is = conn.getInputStream();
            }

            // File names are the current time in milliseconds followed by the suffix, so each save
            // gets a new file.
            String fileName = System.currentTimeMillis() + suffix;
            final String FileName = PictureFileUtils.createDir(PictureBrowserActivity.this, fileName, directory_path);
            // Bytes are copied in 8192-byte chunks until read returns -1, with a running total
            // kept for the log line.
            final int BUFFER = 8192;
            byte data[] = new byte[BUFFER];
            int count;
            long total = 0;
            long startTime = System.currentTimeMillis();
            try (BufferedInputStream bis = new BufferedInputStream(is);
                 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(FileName))) {
                while ((count = bis.read(data)) > -1) {
                    total += count;
                    // The logged speed is total bytes over elapsed milliseconds, which equals
                    // kilobytes per second; Math.max(1, ...) avoids dividing by zero in the first
                    // millisecond. For example, 81920 bytes after 40 ms logs 2048.
                    bos.write(data, 0, count);
                    //保存文件
                    DebugUtil.i("Download: " + total + " byte(s)" + "    avg speed: " + (total / Math.max(1, System.currentTimeMillis() - startTime)) + "  (kb/s)");
                }
                bos.flush();

                bos.close();
            }

            // Only after the file is fully written does the handler receive code 200 with the
            // saved path.
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = FileName;
            handler.sendMessage(msg);

        } catch (Exception e) {
            // Any failure from connecting through writing lands here. The UI part runs on the
            // handler's thread and is skipped if onDestroy has already cleared loadDataThread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadDataThread == null) return;
                    dismissLoadingDialog();
                    showToast(getString(R.string.picture_save_error));
                }
            });
            e.printStackTrace();
        }
    }

    public MediaScannerConnection mediaScannerConnection = null;
    /**
     * Created with no looper argument, so it binds to the main thread that constructs the
     * activity; both completion paths of downloadMedia go through it.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 200 marks a finished save, and it is ignored once onDestroy has cleared the
            // worker.
            if (msg.what == 200 && loadDataThread != null) {
                final String fileName = ((String) msg.obj);
                showToast("保存成功");
                dismissLoadingDialog();
                try {
                    // Asks the media scanner to index the new file so it shows up to other apps;
                    // the completion callback does nothing, and failures from the scan request are
                    // swallowed.
                    MediaScannerConnection.scanFile(PictureBrowserActivity.this,
                            new String[]{fileName}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Worker thread that carries the arguments for downloadMedia; one is created per download.
     */
    public class loadDataThread extends Thread {
        public String path;
        public String suffix;
        public String compositeText;

        public loadDataThread(String path, String suffix, String compositeText) {
            this.path = path;
            this.suffix = suffix;
            this.compositeText = compositeText;
        }

        @Override
        public void run() {
            try {
                // downloadMedia catches its own exceptions, so this outer catch only sees what
                // escapes that handling.
                downloadMedia(path, suffix, compositeText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting and clearing the worker, together with dropping queued handler work, makes
        // any result that still arrives later a no-op through the null checks.
        if (loadDataThread != null) {
            loadDataThread.interrupt();
            handler.removeCallbacksAndMessages(null);
            loadDataThread = null;
        }
    }



    private void showPopWindow() {
        // The caption editor is a focusable full-width popup at the bottom of the window, with the
        // keyboard opened right away.
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_comment, null);
        mPopWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setContentView(popView);
        // Adjust-resize lets the popup sit above the keyboard instead of being covered by it.
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //显示输入法
        InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it opens for the edit box without waiting for a tap.
        inputManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

        final EditText commentEdit = (EditText) popView.findViewById(R.id.et_comment);
        final TextView tvCommentLength = (TextView) popView.findViewById(R.id.tv_comment_length);

        // Existing text is preloaded with the cursor at its end and the counter set, so a
        // 12-character caption shows 12/90. tempIntroduce starts from this text, so closing
        // without typing keeps the caption.
        MediaEntity image = mediaList.get(position);
        String introduce = image.getIntroduce();
        if (!TextUtils.isEmpty(introduce)) {
            commentEdit.setText(introduce);
            commentEdit.setSelection(introduce.length());
            tvCommentLength.setText(introduce.length() + "/90");
            tempIntroduce = introduce;
        }

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refreshes the n/90 counter and the working copy that saveIntroduce
                // later stores.
                tvCommentLength.setText(s.length() + "/90");
                tempIntroduce = s.toString();
            }
        });

        // Strips line breaks from whatever is typed or pasted, keeping the caption on one line; it
        // returns the text even when nothing was removed.
        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source.toString().replace("\n", "");
            }
        };

        // The filter is appended after the edit box's existing filters, so any filters already set
        // on it stay in effect.
        InputFilter[] filters = commentEdit.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];

        for (int i = 0; i < newFilters.length - 1; i++) {
            newFilters[i] = filters[i];
        }

        newFilters[newFilters.length - 1] = inputFilter;

        commentEdit.setFilters(newFilters);

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard; the global layout listener then saves the text and
                // closes the popup.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        mPopWindow.setFocusable(true);

        mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Closing is driven by the keyboard: a global layout listener on the decor view watches
        // the visible frame and treats the keyboard going away as the end of editing.
        final ViewTreeObserver viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public int mScreenHeight = 0;
            public int mKeyboardHeight = 0;

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // The display height is fetched on the first pass and cached in the listener.
                if (mScreenHeight <= 0) {
                    mScreenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                }

                // The gap between the display height and the visible frame's bottom is taken as
                // the keyboard height, and more than a fifth of the screen counts as open. On a
                // 2000-pixel screen the threshold is 400: a bottom at 1200 gives 800, so the
                // keyboard is open; a bottom at 2000 gives 0, so the caption is saved and the
                // popup closed.
                int keyboardHeight = mScreenHeight - r.bottom;

                if (Math.abs(keyboardHeight) > mScreenHeight / 5) {
                    mKeyboardHeight = keyboardHeight;
                } else {
                    // The listener removes itself before saving, so the save and dismiss happen
                    // once per popup.
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    saveIntroduce();
                    mPopWindow.dismiss();
                }

            }
        });

    }

    /**
     * 当编辑框关闭时，保存编辑数据
     */
    private void saveIntroduce() {
        // position still points at the page whose caption was edited, and mediaList is the same
        // list as images, so the change is what the caller receives.
        mediaList.get(position).setIntroduce(tempIntroduce);
        tvComment.setText(tempIntroduce);
        if (TextUtils.isEmpty(tempIntroduce)){
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setVisibility(View.VISIBLE);
        }

        // Cleared so the next popup on an item without a caption does not inherit this text.
        tempIntroduce = "";
    }

}

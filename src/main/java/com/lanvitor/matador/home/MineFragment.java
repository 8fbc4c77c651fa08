/*
 * Shows the user's profile page. Each time the fragment resumes or is shown again, it requests
 * user-centre data from the host mapped to "matador" and fills three areas from the response: the
 * header, a row of transaction counters and a list of setting rows. Views are looked up once in
 * onViewCreated, and each later response writes into them, rebuilding the two dynamic lists from
 * scratch. Taps are routed by each item's opt value and url. App-scheme urls go to the router,
 * http urls go to the web-view route, and any other path goes to the in-app page opener.
 */
package com.lanvitor.matador.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.mobstat.lib.MobStat;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.fengche.fcnetwork.res.ResponseError;
import com.lanvitor.android.sdk.network.retrofit.StandCallback;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.common.JarvisWebViewJumper;
import com.lanvitor.matador.home.apis.MatadorApis;
import com.lanvitor.matador.home.pojo.HorizontalDTO;
import com.lanvitor.matador.home.pojo.OptEnum;
import com.lanvitor.matador.home.pojo.UserCenterDTO;
import com.lanvitor.matador.home.pojo.UserInfoDTO;
import com.lanvitor.matador.home.pojo.VerticalDTO;
import com.lanvitor.matador.home.setting.SaveQRCodeDialog;
import com.lanvitor.matador.home.widget.SettingItemView;

import java.util.List;
import java.util.Map;

public class MineFragment extends Fragment {
    public static final String TAG = MineFragment.class.getName();

    /**
     * View references are bound in onViewCreated and written by the fetch callback, so they must
     * be set before a response arrives.
     */
    private ImageView avatarImage;
    private TextView nameText;
    private TextView addressText;
    private ImageView certImage;
    private ImageView industryImage;
    private View completeInfoView;
    private LinearLayout transactionLayout;
    private TextView transactionNameText;
    private LinearLayout transactionItemLayout;
    private View followWeChatView;
    private LinearLayout settingLayout;
    private View userInfoContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    /**
     * Refetches whenever the fragment becomes visible again, for example when a host toggles it
     * with show/hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            fetchUserCenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false forces a fetch on each resume, whatever the real hidden state is.
        onHiddenChanged(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarImage = view.findViewById(R.id.user_avatar);
        nameText = view.findViewById(R.id.user_name);
        addressText = view.findViewById(R.id.user_addr);
        certImage = view.findViewById(R.id.user_cert);
        industryImage = view.findViewById(R.id.user_desc);
        completeInfoView = view.findViewById(R.id.complete_user_info);
        transactionLayout = view.findViewById(R.id.user_transaction);
        transactionNameText = view.findViewById(R.id.user_transaction_name);
        transactionItemLayout = view.findViewById(R.id.user_transaction_item);
        followWeChatView = view.findViewById(R.id.follow_we_chat);
        settingLayout = view.findViewById(R.id.user_setting);
        userInfoContainer=view.findViewById(R.id.fragment_mine_user_info_container);

    }

    /**
     * Builds a Retrofit client from the config host map entry "matador" and enqueues the
     * user-centre request, building a new client on each call. On failure, the views keep the
     * values from the last successful response.
     */
    private void fetchUserCenter() {
        BaseUrlSelector baseUrlSelector = new BaseUrlSelector.Builder()
                .setCustomUrl(SCConfig.with().getHostMap().get("matador"))
                .build();

        NetworkSdk.newRetrofit(baseUrlSelector).create(MatadorApis.class).userCentreInfo().enqueue(new StandCallback<UserCenterDTO>() {
            @Override
            public void onSuccess(UserCenterDTO userCenterDTO) {
                // The response can arrive after the hosting activity is finishing or destroyed,
                // and returning here keeps Glide and getContext away from a dead activity.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                UserInfoDTO userInfoDTO = userCenterDTO.userInfo;

                // Draws the avatar with 16-pixel rounded corners, and binding Glide to the
                // fragment ties the load to the fragment's lifecycle.
                Glide.with(MineFragment.this)
                        .load(userInfoDTO.avatar)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(16)))
                        .into(avatarImage);

                nameText.setText(userInfoDTO.name);
                // An empty area leaves the previous address text in place instead of clearing it.
                if (!TextUtils.isEmpty(userInfoDTO.area)) {
                    addressText.setText(userInfoDTO.area);
                }

                // Only isAuth == 1 sets the certified badge, and any other value leaves the
                // current image unchanged.
                if (userInfoDTO.isAuth == 1) {
                    certImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.owner_icon_certified_personal));
                }

                int workingYear = userInfoDTO.workingYear;

                // Working years map to four badge levels, checked from the highest down: 10 or
                // more gives level 04, 5–9 gives 03, 3–4 gives 02, 1–2 gives 01, and 0 or less
                // clears the badge. For example, workingYear 7 fails >= 10 and passes >= 5, so it
                // shows level 03.
                if (workingYear >= 10) {
                    industryImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.owner_icon_certification_industry04_big));
                } else if (workingYear >= 5) {
                    industryImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.owner_icon_certification_industry03_big));
                } else if (workingYear >= 3) {
                    industryImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.owner_icon_certification_industry02_big));
                } else if (workingYear >= 1) {
                    industryImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.owner_icon_certification_industry01_big));
                } else {
                    industryImage.setImageDrawable(null);
                }

                // The complete-your-profile prompt shows only while the profile is reported
                // incomplete.
                completeInfoView.setVisibility(userInfoDTO.isCompleted() ? View.GONE : View.VISIBLE);

                followWeChatView.setVisibility(userCenterDTO.showOfficialccountRecommond ? View.VISIBLE : View.GONE);
                transactionNameText.setText(userCenterDTO.horizontalListTitle);
                // Both lists must be non-null. Each fill method clears its container before adding
                // rows, so repeated refreshes do not duplicate them.
                fillTransactionItems(userCenterDTO.horizontalList);
                fillSettingItems(userCenterDTO.verticalList);

                // Listeners are set again on each successful response, so the avatar tap uses the
                // userInfoDTO captured from the latest data.
                avatarImage.setOnClickListener(v -> {
                    openOtherUserInfo(userInfoDTO);
                });
                userInfoContainer.setOnClickListener(v->{
                    openFillUserInfo();
                });
                completeInfoView.setOnClickListener(v -> {
                    openFillUserInfo();
                });
                followWeChatView.setOnClickListener(v -> {
                    showWeChatBindDialog();
                });
            }

            @Override
            public void onFailed(ResponseError responseError) {

            }
        });
    }

    /**
     * Logs a stat event when the url contains one of three known substrings, then opens the url. A
     * url matching none of the substrings still opens but logs nothing.
     */
    private void openHorizontalTarget(HorizontalDTO horizontalDTO, boolean hasTitleBar) {
        if (horizontalDTO != null && horizontalDTO.url != null) {
            if (horizontalDTO.url.contains("myCars")) {
                MobStat.onEvent("XCN_APP_PERSONAL_CAR");
            } else if (horizontalDTO.url.contains("myBuyCars")) {
                MobStat.onEvent("XCN_APP_PERSONAL_BUY");
            } else if (horizontalDTO.url.contains("orderList")) {
                MobStat.onEvent("XCN_APP_PERSONAL_ORDER");
            }
        }

        // A null url stops here and nothing is opened.
        if (horizontalDTO.url == null) {
            return;
        }
        // Urls starting with the app's own scheme are dispatched natively through the router,
        // using the first call created from that url.
        if (horizontalDTO.url.startsWith(Sdk.getHostInfo().getScheme())) {
            IntellijCall.create(horizontalDTO.url)[0].call(getContext());
        } else if (horizontalDTO.url.startsWith("http") || horizontalDTO.url.startsWith("https")) {
            IntellijCall.create("jarvisWebview", "open")
                    .put("url", horizontalDTO.url)
                    .call(getContext());
        } else {
            // Anything else is treated as an in-app path, and hasTitleBar decides whether the
            // opened page shows a title bar.
            JarvisWebViewJumper.openMatador(getContext(), horizontalDTO.url, hasTitleBar);
        }
    }

    /**
     * Uses the same three-way url routing as openHorizontalTarget but logs no stat events. The url
     * must be non-null because it is dereferenced directly.
     */
    private void openVerticalTarget(VerticalDTO verticalDTO, boolean hasTitleBar) {
        if (verticalDTO.url.startsWith(Sdk.getHostInfo().getScheme())) {
            // 打开原生
            IntellijCall.create(verticalDTO.url)[0].call(getContext());
        } else if (verticalDTO.url.startsWith("http") || verticalDTO.url.startsWith("https")) {
            // 打开外部链接
            IntellijCall.create("jarvisWebview", "open")
                    .put("url", verticalDTO.url)
                    .call(getContext());
        } else {
            //内部页面
            JarvisWebViewJumper.openMatador(getContext(), verticalDTO.url, hasTitleBar);
        }
    }

    private void openOtherUserInfo(UserInfoDTO userInfo) {
        String url;
        // roleCode 4 selects the self-run profile page and any other role opens the standard one.
        // For example, userId 42 with roleCode 1 gives /otherUserInfo?userId=42.
        if (userInfo.roleCode == 4) {
            url = "/selfRunOtherUserInfo?userId=" + userInfo.userId;
        } else {
            url = "/otherUserInfo?userId=" + userInfo.userId;
        }
        JarvisWebViewJumper.openMatador(getContext(), url, false);
    }

    /**
     * Records the profile-detail stat event, then opens the fill-profile page without a title bar.
     */
    private void openFillUserInfo() {
        MobStat.onEvent("XCN_APP_PERSONAL_DETAIL");
        JarvisWebViewJumper.openMatador(getContext(), "/fillUserInfo", false);
    }

    /**
     * Rows with showVal display their value and hide the arrow. Rows without it show an arrow and
     * an empty value.
     */
    private void fillSettingItems(List<VerticalDTO> verticalDTOList) {
        settingLayout.removeAllViews();
        for (VerticalDTO verticalDTO : verticalDTOList) {
            View settingItemView = new SettingItemView(getContext())
                    .setTitle(verticalDTO.name)
                    .setContent(verticalDTO.showVal ? verticalDTO.value : "")
                    .showArrow(!verticalDTO.showVal);

            settingItemView.setOnClickListener(v -> {
                // The opt string picks the action, and a row whose opt matches none of the four
                // enum values does nothing when tapped.
                if (OptEnum.COPY.value.equals(verticalDTO.opt)) {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the row's value as plain text, then shows a toast saying the copy
                    // worked and the contact can now be added in WeChat.
                    ClipData clipData = ClipData.newPlainText("MIMETYPE_TEXT_PLAIN", verticalDTO.value);
                    clipboardManager.setPrimaryClip(clipData);
                    SCToast.toast(getContext(), "复制成功，请前往微信添加好友", 1);
                } else if (OptEnum.CALL.value.equals(verticalDTO.opt)) {
                    // Opens the dialer prefilled with the value, and the user still has to place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + verticalDTO.value));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (OptEnum.JUMP.value.equals(verticalDTO.opt)) {
                    openVerticalTarget(verticalDTO, true);
                } else if (OptEnum.JUMP_NOT_TITLE.value.equals(verticalDTO.opt)) {
                    openVerticalTarget(verticalDTO, false);
                }
            });

            settingLayout.addView(settingItemView);
        }
    }

    /**
     * Rebuilds the counter row. Each item is inflated against the container without attaching, so
     * its layout params resolve before addView. The value fills the count and the name fills the
     * label.
     */
    private void fillTransactionItems(List<HorizontalDTO> horizontalDTOList) {
        transactionItemLayout.removeAllViews();
        for (HorizontalDTO horizontalDTO : horizontalDTOList) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_transaction, transactionItemLayout, false);
            TextView countView = itemView.findViewById(R.id.user_transaction_item_count);
            TextView nameView = itemView.findViewById(R.id.user_transaction_item_name);

            countView.setText(horizontalDTO.value);
            nameView.setText(horizontalDTO.name);

            itemView.setOnClickListener(v -> {
                // Only JUMP and JUMP_NOT_TITLE are handled here, and the chosen branch decides
                // whether the opened page gets a title bar.
                if (OptEnum.JUMP.value.equals(horizontalDTO.opt)) {
                    openHorizontalTarget(horizontalDTO, true);
                } else if (OptEnum.JUMP_NOT_TITLE.value.equals(horizontalDTO.opt)) {
                    openHorizontalTarget(horizontalDTO, false);
                }
            });

            transactionItemLayout.addView(itemView);
        }
    }

    /**
     * Asks the WeChat module to check binding after phone login. A status of exactly "success"
     * opens the QR-code dialog, and any other result only writes an info log.
     */
    private void showWeChatBindDialog() {
        IntellijCall.create("WeChat", "needBindWxAfterPhoneLogin").call(getContext(), new Callback() {
            @Override
            public void onResult(@NonNull Map<String, Object> parameters) {
                if (TextUtils.equals((String) parameters.get("status"), "success")) {
                    SaveQRCodeDialog saveQRCodeDialog = new SaveQRCodeDialog(getContext(), MineFragment.this);
                    saveQRCodeDialog.show();
                } else {
                    Log.i("AddCarDialog", "微信授权失败");

                }

            }
        });
    }

}

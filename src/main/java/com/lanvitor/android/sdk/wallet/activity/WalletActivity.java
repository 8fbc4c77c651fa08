/*
 * Runs the wallet home screen: balances, a notice line, recharge and withdraw buttons, and a list
 * of entry items. The data lives in the MyWalletInfoModel singleton; each onResume draws the
 * cached info at once through refreshUI, then asks the model to refresh and redraws on success.
 * The item adapter reads the model's list on every call, so refreshUI's notifyDataSetChanged is
 * enough to show new items. A CheckAuthFragment is attached once, and on the first resume
 * enterprise users get their bind status fetched, which the withdraw button needs.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.fragment.CheckAuthFragment;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.MyWalletInfoDTO;
import com.lanvitor.android.sdk.wallet.top.R;
import com.lanvitor.android.sdk.wallet.utils.BackStackHelper;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.SharedPreferencesUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class WalletActivity extends BaseActivity implements View.OnClickListener, BackStackHelper.OnRouteListener {

    public TextView notice_tv;

    /**
     * 我的钱包相关字段
     **/
    public TextView tv_total_balance;
    public TextView tv_real_frozen_amount;
    public TextView tv_available_balance;
    public TextView tv_pending_balance;
    public View recharge_tv;
    public View rechargeWithdrawContainer;
    public View withdraw_tv;
    /**
     * Starts at -1; isEnterpriseUser treats only the value 1 as an enterprise user.
     */
    public int isDFCEnterpriseUser = -1;
    /**
     * Stays -1 until queryBusinessAccountBindStatus gets a non-null bindStatus from the server;
     * while it is -1, withdraw taps by enterprise users do nothing.
     */
    public int bindStatus = -1;
    public int hasPassword = -1;
    /**
     * Derived in refreshUI from the bank card count and passed to the business-account cash-out.
     */
    public boolean hasCard;

    /**
     * Makes the bind-status query run on the first onResume only, not on every return to this
     * screen.
     */
    public boolean isFirstResume = true;

    public RecyclerView mRvItems;
    public ItemAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_wallet); //钱包主程
        initView();

        // The tag check keeps a recreated activity from adding a second copy, since the fragment
        // manager restores the earlier one under the same tag.
        if (getSupportFragmentManager().findFragmentByTag(CheckAuthFragment.class.getName()) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(CheckAuthFragment.newFragment(false), CheckAuthFragment.class.getName())
                    .commit();
        }
    }

    private void initView() {
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.order_list_tv).setOnClickListener(this);
        findViewById(R.id.faq_tv).setOnClickListener(this);

        notice_tv = findById(R.id.notice_tv);

        tv_total_balance = (TextView) findViewById(R.id.tv_total_balance);
        tv_available_balance = (TextView) findViewById(R.id.tv_available_balance);
        tv_pending_balance = (TextView) findViewById(R.id.tv_pending_balance);
        tv_real_frozen_amount = (TextView) findViewById(R.id.tv_real_frozen_amount);
        rechargeWithdrawContainer = findViewById(R.id.recharge_withdraw_container);
        recharge_tv = findById(R.id.recharge_tv);
        recharge_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewChargeMethodActivity.start(WalletActivity.this);
            }
        });
        withdraw_tv = findById(R.id.withdraw_tv);
        withdraw_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the wallet-withdraw entry point in shared preferences before either flow
                // starts.
                SharedPreferencesUtils.setParam(WalletActivity.this, "KEY_WALLET_ENTRANCE_AND_PAY", "WALLET_WITHDRAW");
                // Enterprise users go to the business-account cash-out with the card flag and bind
                // status; everyone else goes through the bank-card auth check, which is given the
                // root view.
                if (isEnterpriseUser()) {
                    if (bindStatus != -1) {
                        PayUtils.cashOutBusinessAccount(WalletActivity.this, hasCard, bindStatus);
                    }
                } else {
                    PayUtils.checkAuthBankCard(WalletActivity.this, findViewById(R.id.root));
                }
            }
        });

        mAdapter = new ItemAdapter();
        mRvItems = findViewById(R.id.rv_items);
        mRvItems.setAdapter(mAdapter);
        mRvItems.setLayoutManager(new LinearLayoutManager(this));
    }


    private boolean isEnterpriseUser() {
        return isDFCEnterpriseUser == 1;
    }

    private void queryBusinessAccountBindStatus() {
        if (!isEnterpriseUser())
            return;

        ServiceAccessor.getWalletSpayService().hasCard().enqueue(new AbsCallback<JsonObject>() {
            @Override
            public void onResponse(Call<StdResponse<JsonObject>> call, Response<StdResponse<JsonObject>> response) {
                super.onResponse(call, response);
                // A missing body or data, an absent key or a JSON null bindStatus leaves
                // bindStatus unchanged, and a failed call does the same.
                JsonObject data = response.body() == null ? null : response.body().getData();
                if (data != null && data.has("bindStatus") && !data.get("bindStatus").isJsonNull()) {
                    bindStatus = data.get("bindStatus").getAsInt();
                }
            }

            @Override
            public void onFailure(Call<StdResponse<JsonObject>> call, Throwable t) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击响应两次
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            // 退出钱包主页
            CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
        } else if (id == R.id.order_list_tv) {
            // 打开交易记录
            Intent toRecord = new Intent(this, TransRecordActivity.class);
            // Opened with no extras, so TransRecordActivity receives billType 0 and a null
            // accountCode.
            CommonUtils.startActivityWithAnim(this, toRecord);
        } else if (id == R.id.faq_tv) {
            // 点击常见问题
            WebViewActivity.start(this, Constant.URL_WALLET_HELP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyWalletInfoModel.getInstance().startRefreshMyWalletInfo(new OnResultListener<MyWalletInfo>() {
            @Override
            public void onSuccess(MyWalletInfo myWalletInfo) {
                refreshUI();
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
        // Draws the cached info now so the screen is filled before the refresh answers; the
        // listener redraws when new data arrives, and a failure keeps the cached values on screen.
        refreshUI();
        if (isFirstResume) {
            queryBusinessAccountBindStatus();
            isFirstResume = false;
        }
    }

    public void refreshUI() {
        final MyWalletInfo myWalletInfo = MyWalletInfoModel.getInstance().getMyWalletInfo();
        boolean openRecharge = myWalletInfo.openRecharge;
        boolean openWithdraw = myWalletInfo.openWithdraw;
        // Hides the whole row when both services are closed; otherwise each button follows its own
        // flag, so with only recharge open just the recharge button shows.
        if (!openRecharge && !openWithdraw) {
            rechargeWithdrawContainer.setVisibility(View.GONE);
        } else {
            rechargeWithdrawContainer.setVisibility(View.VISIBLE);
            recharge_tv.setVisibility(openRecharge ? View.VISIBLE : View.GONE);
            withdraw_tv.setVisibility(openWithdraw ? View.VISIBLE : View.GONE);
        }

        hasCard = myWalletInfo.getBankCardCount() > 0;

        // show notice
        if (StringUtils.isEmpty(myWalletInfo.getNotifyMessage())) {
            notice_tv.setVisibility(View.GONE);
        } else {
            notice_tv.setVisibility(View.VISIBLE);
            // With a URL, the text becomes the message, two spaces and a clickable details link;
            // without one it is the plain message.
            if (!TextUtils.isEmpty(myWalletInfo.getNotifyUrl())) {
                notice_tv.setMovementMethod(LinkMovementMethod.getInstance());
                notice_tv.setText(StringUtils.replaceToClickableText(myWalletInfo.getNotifyMessage() + "  查看详情", "查看详情", new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String notifyUrl = myWalletInfo.getNotifyUrl();
                        // http and https URLs open in the in-app WebViewActivity; any other string
                        // goes to Router.
                        if (URLUtil.isHttpUrl(notifyUrl) || URLUtil.isHttpsUrl(notifyUrl)) {
                            WebViewActivity.start(WalletActivity.this, notifyUrl);
                        } else {
                            Router.start(WalletActivity.this, notifyUrl);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#4DA6FF"));
                        // Colors the link and removes the default underline.
                        ds.setUnderlineText(false);
                    }
                }));
            } else {
                notice_tv.setText(myWalletInfo.getNotifyMessage());
            }
        }

        tv_total_balance.setText(MoneyUtil.format(myWalletInfo.getTotalBalance()));
        tv_available_balance.setText(MoneyUtil.format(myWalletInfo.getAvailableBalance()));
        tv_pending_balance.setText(MoneyUtil.format(myWalletInfo.getPendingBalance()));
        // The frozen amount goes through MoneyUtil.toString, while the other three balances use
        // MoneyUtil.format.
        tv_real_frozen_amount.setText(MoneyUtil.toString(myWalletInfo.getFrozenAmount()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onRoute(Class<? extends Activity> from, Class<? extends Activity> target, boolean closeTarget, Bundle extra) {
        // Accepts every route request without looking at its arguments.
        return true;
    }

    /**
     * Holds no list of its own; every count and bind reads the model's current item list, so it
     * stays in step with what refreshUI last drew.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int type) {
            View itemView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.walletsdk_item_home_item, viewGroup, false);
            VH vh = new VH(itemView);
            return vh;
        }

        @Override
        public int getItemCount() {
            return MyWalletInfoModel.getInstance().getMyWalletInfo().mItems.size();
        }

        @Override
        public void onBindViewHolder(VH vh, int i) {
            final MyWalletInfoDTO.Item item = MyWalletInfoModel.getInstance().getMyWalletInfo().mItems.get(i);
            // A null entry still takes a position but is hidden; visibility is set back for
            // non-null items because a recycled holder may have been hidden before.
            if (item == null) {
                vh.itemView.setVisibility(View.GONE);
                return;
            }
            vh.itemView.setVisibility(View.VISIBLE);

            ImageUtil.load(vh.ivIcon, item.icon);
            vh.tvTitle.setText(item.title);
            vh.tvSubtitle.setText(item.subtitle);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item's protocol string is handed to Router with the tapped view's
                    // context.
                    Router.start(v.getContext(), item.protocol);
                }
            });
        }

        public class VH extends RecyclerView.ViewHolder {
            public ImageView ivIcon;
            public TextView tvTitle;
            public TextView tvSubtitle;

            public VH(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
            }
        }
    }
}

/*
 * Shows the wallet's payment methods in a RecyclerView and tracks which one the user picked. The
 * constructor starts an asynchronous query through PayMethodHelper. When it returns, the list is
 * filtered or reordered, the first method enabled by auth is selected and all rows are redrawn.
 * Rows run as an optional extra-channel row at position 0, then method rows, then a single
 * show-more row while the list is collapsed and holds more than two methods, so adapter positions
 * and list indexes differ by one whenever the extra channel is shown. Methods not yet enabled by
 * auth open an auth flow driven by AuditInfo, which is fetched and cached in mAuditInfo.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.activity.BindBankcardAuthActivity;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;
import com.lanvitor.android.sdk.wallet.model_helper.OnChangedListener;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.model_helper.PayMethodHelper;
import com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo;
import com.lanvitor.android.sdk.wallet.model_helper.items.PayMethodInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.network.response_data.PayMethodListDTO;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PayMethodUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public final class PayMethodListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of method rows shown while collapsed; a longer list shows this many plus one
     * show-more row.
     */
    public static final int PAY_METHOD_DEFAULT_DISPLAY_COUNT = 2;

    /**
     * Cached audit-info result, set by gotoAuth or prepareGotoAuthTips, so later auth clicks reuse
     * it instead of calling the service again.
     */
    public AuditInfo mAuditInfo;
    /**
     * Set to true by the show-more row; nothing in this class sets it back to false.
     */
    public boolean mIsShowAll = false;
    /**
     * Holds an adapter position, not a list index, so it includes the extra-channel offset; -1
     * means nothing is selected, and getPayMethod then returns null.
     */
    public int mSelectedIndex = -1;
    /**
     * Passed to PayMethodUtil.getDisableTip for every row; a value of 0 with business type payment
     * also trims the list when the query returns.
     */
    public long mPayAmount = 0;

    /**
     * True when the helper reports an extra channel marked to show; this adds a row at position 0
     * and shifts every method row down by one.
     */
    public boolean hasExtraChannel = false;

    public final PayMethodHelper mPayMethodHelper;
    /**
     * Holds the helper's list from construction until the query succeeds and replaces it;
     * getItemCount reads it directly in the meantime.
     */
    public List<PayMethodInfo> mPayMethodInfoList;

    public final OnChangedListener<PayMethodInfo> mOnChangedListener;

    public PayMethodListAdapter(String orderFrom, String businessType, OnChangedListener<PayMethodInfo> changedListener) {
        this(orderFrom, businessType, changedListener, null);
    }

    /**
     * The second listener is handed straight to the helper's query; the first is told about
     * selection changes as (previous, new) pairs.
     */
    public PayMethodListAdapter(String orderFrom, String businessType, OnChangedListener<PayMethodInfo> changedListener, final OnChangedListener<PayMethodListDTO.ADChannel> adChannelOnChangedListener) {
        mPayMethodHelper = new PayMethodHelper(orderFrom, businessType);
        mOnChangedListener = changedListener;
        mPayMethodInfoList = mPayMethodHelper.getPayMethodList();
        mPayMethodHelper.startQueryPayMethodList(new OnResultListener<Void>() {
            @Override
            public void onFailure(Throwable tr) {
                // Toasts only when nothing is on screen, so a failed query over an already loaded
                // list stays silent.
                if (mPayMethodInfoList.size() == 0) {
                    NetworkToastUtil.showMessage(tr, "获取支付方式失败");
                }
            }

            @Override
            public void onSuccess(Void data) {
                mPayMethodInfoList = mPayMethodHelper.getPayMethodList();
                // Uses mPayAmount as it stands when the response arrives, so a setPayAmount call
                // made before then decides which branch runs.
                if (mPayAmount == 0L && "payment".equals(mPayMethodHelper.getBusinessType())) {
                    // 支付金额为0时，只保留余额支付（indexId 为 6）
                    Iterator<PayMethodInfo> iterator = mPayMethodInfoList.iterator();
                    while (iterator.hasNext()) {
                        PayMethodInfo payMethodInfo = iterator.next();
                        if (payMethodInfo.getIndexId() != 6) {
                            iterator.remove();
                        }
                    }
                } else {
                    // 将禁用项移到最后
                    moveDisabledMethodsToEnding();
                }

                PayMethodListDTO.ExtraChannel extraChannel = mPayMethodHelper.getExtraChannel();
                // A null channel counts as not shown, which keeps the null extraChannel from ever
                // reaching onBindViewHolder.
                hasExtraChannel = extraChannel != null && extraChannel.isShow();

                int selectIndex = -1;
                // Picks the first method enabled by auth. Example: with an extra channel and the
                // first match at list index 1, adapter position 2 is passed to setSelectedByIndex.
                for (int i = 0; i < mPayMethodInfoList.size(); i++) {
                    PayMethodInfo payMethodInfo = mPayMethodInfoList.get(i);
                    if (payMethodInfo.isChannelEnabledByAuth()) {
                        selectIndex = i;
                        break;
                    }
                }
                if (selectIndex >= 0) {
                    setSelectedByIndex(hasExtraChannel ? selectIndex + 1 : selectIndex);
                }

                // Full refresh because the list object may have been replaced and its size
                // changed.
                notifyDataSetChanged();
            }
        }, adChannelOnChangedListener);

        if ("payment".equals(businessType)) {
            MyWalletInfoModel model = MyWalletInfoModel.getInstance();
            // indexId 6 rows read their balance from MyWalletInfoModel, so the list is reordered
            // and redrawn once the refresh succeeds; a failure keeps the current rows.
            model.startRefreshMyWalletInfo(new OnResultListener<MyWalletInfo>() {
                @Override
                public void onSuccess(MyWalletInfo data) {
                    moveDisabledMethodsToEnding();
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable tr) {
                    // ignore
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int itemCount;
        // Example: three methods collapsed give 3 rows (two methods plus show-more), five methods
        // expanded give 5, and an extra channel adds 1 to either.
        if (mPayMethodInfoList.size() <= PAY_METHOD_DEFAULT_DISPLAY_COUNT) {
            itemCount = mPayMethodInfoList.size();
        } else if (mIsShowAll) {
            itemCount = mPayMethodInfoList.size();
        } else {
            itemCount = PAY_METHOD_DEFAULT_DISPLAY_COUNT + 1; // 另加上一条 展示更多
        }

        if (hasExtraChannel) {
            itemCount += 1;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The extra-channel row always takes position 0 when present.
        if ((position == 0) && hasExtraChannel) {
            return 2;
        }

        // The last position is the show-more row only while collapsed with more than two methods.
        if (getItemCount() == position + 1 && !mIsShowAll && mPayMethodInfoList.size() > PAY_METHOD_DEFAULT_DISPLAY_COUNT) {
            return 1;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is the extra channel, 0 a payment method, and anything else the show-more row.
        if (viewType == 2) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.walletsdk_item_pay_method_offline_recharge, parent, false);
            return new OfflineRechargeHolder(root);
        } else if (viewType == 0) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.walletsdk_item_pay_method, parent, false);
            return new PayMethodHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.walletsdk_item_pay_method_more, parent, false);
            return new ShowAllHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PayMethodHolder) {
            PayMethodHolder payMethodHolder = (PayMethodHolder) holder;
            // getPayMethod removes the extra-channel offset before indexing the list.
            PayMethodInfo payMethodInfo = getPayMethod(position);
            payMethodHolder.update(payMethodInfo, position);
        } else if (holder instanceof OfflineRechargeHolder) {
            OfflineRechargeHolder offlineRechargeHolder = (OfflineRechargeHolder) holder;
            // Re-read from the helper on each bind; this type is only created when hasExtraChannel
            // is true.
            final PayMethodListDTO.ExtraChannel extraChannel = mPayMethodHelper.getExtraChannel();
            ImageUtil.load(offlineRechargeHolder.icon, extraChannel.usableLogoUrl);
            offlineRechargeHolder.title.setText(extraChannel.title);
            offlineRechargeHolder.intro.setText(extraChannel.intro);
            offlineRechargeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the channel's link through the app router.
                    Router.start(v.getContext(), extraChannel.linkUrl);
                }
            });
        }
    }

    @Nullable
    private PayMethodInfo getPayMethod(int index) {
        int itemIndex = getPayMethodItemIndex(index);

        // Out-of-range indexes, such as -1 from an empty selection or the show-more position, give
        // null instead of throwing.
        if (itemIndex >= 0 && itemIndex < mPayMethodInfoList.size()) {
            return mPayMethodInfoList.get(itemIndex);
        }

        return null;
    }

    private int getPayMethodItemIndex(int index) {
        // Example: with the extra-channel row at 0, adapter position 1 maps to list index 0.
        return hasExtraChannel ? index - 1 : index;
    }

    private void gotoAuth(final Context context) {
        // The first call fetches audit info behind a loading dialog; later calls use the cached
        // value.
        if (mAuditInfo == null) {
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show();

            ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {
                @Override
                public void onResponse(Call<StdResponse<AuditInfo>> call, Response<StdResponse<AuditInfo>> response) {
                    // super runs first so the base callback still sees every response.
                    super.onResponse(call, response);
                    loadingDialog.dismiss();
                    // A missing body or data is handled like a network failure: toast and no
                    // navigation.
                    if (response.body() == null || response.body().getData() == null) {
                        ToastUtil.show("很抱歉，系统在开小差，请稍后再试～");
                        return;
                    }

                    AuditInfo auditInfo = response.body().getData();
                    mAuditInfo = auditInfo;

                    gotoAuth(context, auditInfo);
                }

                @Override
                public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable t) {
                    loadingDialog.dismiss();
                    ToastUtil.show("很抱歉，系统在开小差，请稍后再试～");
                }
            });
        } else {
            gotoAuth(context, mAuditInfo);
        }
    }

    private void gotoAuth(Context context, AuditInfo auditInfo) {
        // The URL for this auth type is looked up before the switch; only the company and shop
        // branches use it.
        final int authType = auditInfo.getAuthType();
        final String protocol = auditInfo.getAuthUrl(authType);
        switch (authType) {
            // Only a toast; no navigation.
            case AuditInfo.AUTH_TYPE_NO_PERMISSION:
                ToastUtil.show("您暂无操作权限");
                break;
            case AuditInfo.AUTH_TYPE_PERSON: {
                // Individual auth goes to the bank-card binding screen.
                context.startActivity(new Intent(context, BindBankcardAuthActivity.class));
            }
            break;
            case AuditInfo.AUTH_TYPE_COMPANY_AUTH: {
                // Company auth asks first; only the right button routes to the auth URL.
                final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setConfirmTitle("企业认证");
                confirmDialog.setMessage("请先完成企业认证");
                confirmDialog.setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setRightButton("去企业认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        Router.start(v.getContext(), protocol);
                    }
                });
                confirmDialog.show();
            }
            break;
            case AuditInfo.AUTH_TYPE_SHOP_NEW_AUTH: {
                // Shop auth routes straight to the URL with no dialog.
                Router.start(context, protocol);
            }
            break;
            default: {
                // ignore
            }
        }
    }

    /**
     * Takes an adapter position. It refreshes the old and new rows and fires the listener only
     * when the new method has no disable tip.
     */
    private void setSelectedByIndex(int index) {
        int i = getPayMethodItemIndex(index);
        // Rejects positions that map to no method, such as the extra-channel row at 0.
        if (i < 0 || i >= mPayMethodInfoList.size()) {
            return;
        }

        int lastIndex = mSelectedIndex;
        PayMethodInfo prevPayMethod = getPayMethod(lastIndex);
        if (prevPayMethod != null) {
            // When the current selection has a disable tip, only its row is refreshed and the
            // selection stays as it is.
            String disableReason = PayMethodUtil.getDisableTip(prevPayMethod, mPayAmount);
            if (disableReason != null) {
                notifyItemChanged(lastIndex);
                return;
            }
        }

        // 更新上次选中index
        if (lastIndex >= 0) {
            // Redraws the old row so its selector clears.
            notifyItemChanged(lastIndex);
        }

        // 更新此次选中index
        PayMethodInfo payMethod = getPayMethod(index);
        if (payMethod == null) {
            // 再次确认当前角标匹配到支付方式
            return;
        }
        // A disabled target is only redrawn; mSelectedIndex and the listener stay unchanged.
        String disableReason = PayMethodUtil.getDisableTip(payMethod, mPayAmount);
        if (disableReason != null) {
            notifyItemChanged(index);
            return;
        }

        mSelectedIndex = index;
        notifyItemChanged(index);

        if (mOnChangedListener != null) {
            // prevPayMethod is null when there was no earlier selection.
            mOnChangedListener.onChanged(prevPayMethod, payMethod);
        }
    }

    /**
     * Stable partition in place: methods with a disable tip go to the end and each group keeps its
     * order. Example: [A, B(disabled), C, D(disabled)] becomes [A, C, B, D].
     */
    private void moveDisabledMethodsToEnding() {
        List<PayMethodInfo> disabledPayMethodInfoList = new ArrayList<>();
        for (int i = 0; i < mPayMethodInfoList.size(); i++) {
            PayMethodInfo methodInfo = mPayMethodInfoList.get(i);
            String disableTip = PayMethodUtil.getDisableTip(methodInfo, mPayAmount);
            if (disableTip != null) {
                PayMethodInfo removedMethod = mPayMethodInfoList.remove(i);
                disabledPayMethodInfoList.add(removedMethod);
                // Step back because remove shifted the next element into slot i; without this,
                // that element would be skipped.
                --i;
            }
        }
        mPayMethodInfoList.addAll(disabledPayMethodInfoList);
    }

    public void saveCurrentSelection() {
        PayMethodInfo payMethodInfo = getSelectedPayMethod();
        // Passes null when nothing is selected.
        mPayMethodHelper.saveLastSelectPayMethod(payMethodInfo);
    }

    @Nullable
    public PayMethodInfo getSelectedPayMethod() {
        return getPayMethod(mSelectedIndex);
    }

    public String getSelectedPayMethodChannelName() {
        PayMethodInfo payMethod = getSelectedPayMethod();
        // Returns an empty string rather than null when nothing is selected.
        return payMethod == null ? "" : payMethod.getChannelName();
    }

    /**
     * Redraw lets each row recompute its disable tip; the order and the selection are not
     * recomputed here.
     */
    public void setPayAmount(long payAmount) {
        mPayAmount = payAmount;
        notifyDataSetChanged();
    }

    /**
     * Hides the tip first and shows it only if the audit-info response yields a label. The
     * response is cached in mAuditInfo, so clicking the label goes straight to navigation.
     */
    public void prepareGotoAuthTips(final TextView textView) {
        final int blueColor = textView.getResources().getColor(R.color.blue);

        textView.setVisibility(View.GONE);
        ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {
            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call, Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                if (response.body() == null || response.body().getData() == null) {
                    // Leaves the tip hidden when the body or data is missing.
                    return;
                }

                AuditInfo auditInfo = response.body().getData();
                mAuditInfo = auditInfo;

                int authType = auditInfo.getAuthType();
                SpannableString selectableString = null;
                // Company auth gets one label and the other three known types share the other
                // label; any other type gets none, and the tip stays hidden.
                switch (authType) {
                    case AuditInfo.AUTH_TYPE_COMPANY_AUTH: {
                        selectableString = new SpannableString("企业认证");
                    }
                    break;
                    case AuditInfo.AUTH_TYPE_NO_PERMISSION:
                    case AuditInfo.AUTH_TYPE_PERSON:
                    case AuditInfo.AUTH_TYPE_SHOP_NEW_AUTH: {
                        selectableString = new SpannableString("实名认证");
                    }
                    break;
                    default: {
                        // ignore
                    }
                }
                if (selectableString != null) {
                    // The span covers characters 0 to 4, which is the whole label in both cases,
                    // and colors it blue.
                    selectableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // mAuditInfo was set above, so this skips the loading dialog and
                            // request.
                            gotoAuth(widget.getContext());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(blueColor);
                        }
                    }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // Without LinkMovementMethod the TextView would not pass taps to the
                    // ClickableSpan.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setVisibility(View.VISIBLE);
                    // TextUtils.concat keeps the span from selectableString in the combined text.
                    textView.setText(TextUtils.concat("开通更多支付方式需要", selectableString));
                }
            }

            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable t) {
                // The tip stays hidden after the toast.
                ToastUtil.show("很抱歉，系统在开小差，请稍后再试～");
            }
        });
    }

    public final class ShowAllHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewGroup show_more_area;
        public TextView show_more_tip_tv;

        public ShowAllHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            show_more_area = itemView.findViewById(R.id.show_more_area);
            show_more_tip_tv = itemView.findViewById(R.id.show_more_tip_tv);
        }

        @Override
        public void onClick(View v) {
            mIsShowAll = true;
            // The show-more row sits right after the collapsed methods. Example: five methods and
            // no extra channel put it at 2. Row 2 is rebound as the third method, and 5 - 2 - 1 =
            // 2 rows are inserted at 3 and 4.
            int morePosition = hasExtraChannel ? PAY_METHOD_DEFAULT_DISPLAY_COUNT + 1 : PAY_METHOD_DEFAULT_DISPLAY_COUNT;
            notifyItemChanged(morePosition);
            notifyItemRangeInserted(morePosition + 1, mPayMethodInfoList.size() - PAY_METHOD_DEFAULT_DISPLAY_COUNT - 1);
        }
    }

    /**
     * Views for the extra-channel row at position 0.
     */
    public static class OfflineRechargeHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView intro;

        public OfflineRechargeHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_name);
            intro = itemView.findViewById(R.id.tv_summary);
        }
    }

    /**
     * Row for one payment method. update sets the position this holder reports when clicked.
     */
    public final class PayMethodHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewGroup root;
        public TextView tv_name;
        public TextView tv_summary;
        public ImageView iv_select;
        public ImageView iv_icon;
        public View divide_line;
        /**
         * Adapter position from the last bind; onClick uses it as the new mSelectedIndex.
         */
        public int mPosition;

        public PayMethodHolder(View itemView) {
            super(itemView);

            root = (ViewGroup) itemView;
            root.setOnClickListener(this);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_summary = itemView.findViewById(R.id.tv_summary);
            iv_select = itemView.findViewById(R.id.iv_select);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            divide_line = itemView.findViewById(R.id.divide_line);
        }

        @Override
        public void onClick(View v) {
            // This path does not check disable tips. It runs only through the click listener set
            // in update for enabled methods that auth allows.
            if (mSelectedIndex != mPosition) {
                int lastIndex = mSelectedIndex;
                mSelectedIndex = mPosition;

                // refresh previous
                notifyItemChanged(lastIndex);
                // The new row's selector is set directly instead of notifying its position.
                iv_select.setSelected(true);
                if (mOnChangedListener != null) {
                    // The previous method is null when nothing was selected before.
                    mOnChangedListener.onChanged(getPayMethod(lastIndex), getSelectedPayMethod());
                }
            }
        }

        public void update(PayMethodInfo payMethodInfo, int position) {
            mPosition = position;
            tv_name.setText(payMethodInfo.getTitle());
            // indexId 6 shows the wallet balance instead of the method's intro.
            if (payMethodInfo.getIndexId() == 6) {
                MyWalletInfo myWalletInfo = MyWalletInfoModel.getInstance().getMyWalletInfo();
                tv_summary.setText(StringUtils.format("可使用余额：%s元", MoneyUtil.toString(myWalletInfo.getBalance())));
            } else {
                tv_summary.setText(payMethodInfo.getIntro());
            }
            iv_select.setSelected(mSelectedIndex == position);

            boolean methodSupported = PayMethodUtil.isSupported(payMethodInfo);
            String disableReason = PayMethodUtil.getDisableTip(payMethodInfo, mPayAmount);
            // Unsupported or disabled methods get the disabled logo, and the row is disabled so it
            // shows as unavailable.
            if (!methodSupported || disableReason != null) {
                ImageUtil.load(iv_icon, payMethodInfo.getDisableLogoUrl());
                iv_select.setEnabled(false);
                root.setEnabled(false);
                root.setActivated(payMethodInfo.isChannelEnabledByAuth());
                // When the method is only unsupported, disableReason is null and the summary is
                // cleared.
                tv_summary.setText(disableReason);
                // The holder's own onClick is used here, but the row was just disabled.
                root.setOnClickListener(this);
            } else {
                iv_select.setEnabled(true);
                root.setEnabled(true);
                // Captured as final for the listener, so each bind fixes whether a click selects
                // the method or starts auth.
                final boolean isChannelEnabled = payMethodInfo.isChannelEnabledByAuth();
                root.setActivated(isChannelEnabled);
                ImageUtil.load(iv_icon, isChannelEnabled ? payMethodInfo.getUsableLogoUrl() : payMethodInfo.getDisableLogoUrl());

                // A new listener on each bind replaces the one set in the constructor or by an
                // earlier bind.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isChannelEnabled) {
                            PayMethodHolder.this.onClick(v);
                        } else {
                            // Methods not enabled by auth open the auth flow instead of becoming
                            // selected.
                            gotoAuth(v.getContext());
                        }
                    }
                });
            }
        }
    }
}

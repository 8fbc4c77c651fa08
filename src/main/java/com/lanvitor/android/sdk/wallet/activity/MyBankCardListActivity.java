/*
 * Lists the user's bank cards and fetches them from the server again on every onResume. onRefresh
 * splits the returned cards into business-account cards and personal ones. The personal cards
 * refill bankCardList, the list that BankCardAdapter shares. The first business card, if any, goes
 * to a header that exists only for enterprise users. Tapping a card opens
 * MyBankCardDetailActivity, and the add-card footer asks for the password before opening
 * AddBankCardActivity.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.adapter.BankCardAdapter;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.api.model.ListResult;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.widgets.BusinessAccountCard;
import com.lanvitor.widgets.niuxlistview.NiuXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示银行卡列表的 Activity
 */
public class MyBankCardListActivity extends BaseActivity implements View.OnClickListener, NiuXListView.INiuXListViewListener {

    /**
     * Read in onCreate with a default of false, so a launch without it adds no business-account
     * header.
     */
    public static final String KEY_IS_ENTERPRISE_USER = "IS_ENTERPRISE_USER";
    /**
     * Stays null unless isEnterpriseUser is true; initBusinessAccount checks for this before
     * touching it.
     */
    public View mHeaderView;

    /**
     * The same instance is given to BankCardAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public final List<BankCard> bankCardList = new ArrayList<>();
    public BankCardAdapter adapter;
    public NiuXListView listView;

    public boolean isEnterpriseUser;
    public View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_my_bank_card_list);
        isEnterpriseUser = getIntent().getBooleanExtra(KEY_IS_ENTERPRISE_USER, false);
        initView();
    }

    /**
     * Called from initView before the footer and adapter are attached.
     */
    private void addHeader() {
        if (!isEnterpriseUser) {
            return;
        }
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.walletsdk_view_business_account_card_header, null);
        listView.addHeaderView(mHeaderView);
    }

    /**
     * A null bankCard means the server returned no business card, so the header shows an add entry
     * instead of a card. Each refresh sets the listeners again, so a card tap always uses the
     * latest card.
     */
    private void initBusinessAccount(final @Nullable BankCard bankCard) {
        if (!isEnterpriseUser || mHeaderView == null) {
            return;
        }
        final View addCardView = mHeaderView.findViewById(R.id.add_new_business_account_card);
        final BusinessAccountCard businessCard = (BusinessAccountCard) mHeaderView.findViewById(R.id.business_account_card_container);
        if (bankCard == null) {
            businessCard.setVisibility(View.GONE);
            addCardView.setVisibility(View.VISIBLE);
            // The URL may be null, and the click handler then does nothing.
            final String protocol = PayUtils.generateReactNativePageUrl("dfc_wallet_rn", "/BusinessAccount/Modify");
            addCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (protocol != null) {
                        Router.start(view.getContext(), protocol);
                    }
                }
            });
        } else {
            businessCard.setVisibility(View.VISIBLE);
            addCardView.setVisibility(View.GONE);
            businessCard.setBankCard(bankCard);
            businessCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCardItemClick(bankCard);
                }
            });
        }
    }

    private void initView() {
        root = findViewById(R.id.root);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        listView = (NiuXListView) findViewById(android.R.id.list);
        addHeader();
        View addCardFooter = LayoutInflater.from(this).inflate(R.layout.walletsdk_view_my_bank_card_add_card_footer, null);
        addCardFooter.findViewById(R.id.ll_add_card).setOnClickListener(this);
        listView.addFooterView(addCardFooter);
        adapter = new BankCardAdapter(this, bankCardList);
        listView.setAdapter(adapter);
        listView.setNiuXListViewListener(this);
        // Pull-to-load is turned off, which matches the empty onLoadMore; only pull-to-refresh
        // calls onRefresh.
        listView.setPullLoadEnable(false);
        listView.setShowRefreshTime(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows, so the header count is subtracted. With 2
                // headers, position 3 gives index 1, the second personal card. Header and footer
                // taps fall outside 0..size-1 and are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < bankCardList.size()) {
                    BankCard bankCard = bankCardList.get(index);
                    onCardItemClick(bankCard);
                }
            }
        });
    }

    public void onAddCardClick() {
        // The verified string is not used here; only success of the password check opens
        // AddBankCardActivity.
        PasswordHelper.showInputPassWord(findViewById(R.id.root), new PasswordHelper.VerifyPwdAdapter() {
            @Override
            public void onVerifyCurrentPwdSuccess(String rsaStr) {
                Intent intent = new Intent(MyBankCardListActivity.this, AddBankCardActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then CommonUtils.finishActivityWithAnim with the same
        // slide_right_out used by the cancel icon.
        super.onBackPressed();
        CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
    }

    public void onCardItemClick(BankCard bankCard) {
        Intent intent = new Intent(MyBankCardListActivity.this, MyBankCardDetailActivity.class);
        // The detail screen reads this back with getSerializableExtra under the same key.
        intent.putExtra(MyBankCardDetailActivity.KEY_BANK_CARD, bankCard);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
        } else if (id == R.id.ll_add_card) {
            onAddCardClick();
        }
    }


    @Override
    public void onRefresh() {
        // Runs from onResume and from the list's pull-to-refresh; "N" is passed through as given.
        MobilePayResClient.getInstance().getMyBankCards(this, "N", new AbstractRestClient.ResponseCallBack() {

            @Override
            public void onSuccess(final Response response) {
                // Stopping the refresh first in both callbacks ends the refresh state whatever the
                // outcome.
                listView.stopRefresh();
                ListResult listResult = (ListResult) response.getModel();

                // Clearing before addAll keeps repeated refreshes from duplicating cards.
                bankCardList.clear();

                List<BankCard> bankCards = listResult.getList();

                List<BankCard> businessAccountCards = new ArrayList<>();
                List<BankCard> personalCards = new ArrayList<>();
                // For example, with cards [business A, personal B, business C, personal D], the
                // header gets A, C is not shown, and the list shows B and D.
                for (BankCard item : bankCards) {
                    if (item.isBussinessAccountCard()) {
                        businessAccountCards.add(item);
                    } else {
                        personalCards.add(item);
                    }
                }

                // An empty business list passes null, which makes the header show the add entry.
                initBusinessAccount(businessAccountCards.isEmpty() ? null : businessAccountCards.get(0));
                bankCardList.addAll(personalCards);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(final Response response, final Throwable t) {
                listView.stopRefresh();
                // On failure bankCardList is left as it was, so the previous cards stay visible.
                NetworkToastUtil.showResponseMessage(response, t, R.string.load_failed);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes cards deleted in the detail screen or added through
        // AddBankCardActivity show up on return.
        onRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Static entry point; isEnterpriseUser decides whether the business-account header is built.
     */
    public static void open(Context context, boolean isEnterpriseUser) {
        //open native Page
        Intent intent = new Intent(context, MyBankCardListActivity.class);
        intent.putExtra(KEY_IS_ENTERPRISE_USER, isEnterpriseUser);
        context.startActivity(intent);
    }
}

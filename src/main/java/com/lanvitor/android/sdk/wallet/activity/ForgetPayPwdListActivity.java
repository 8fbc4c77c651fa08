/*
 * Lists the user's bank cards so one can be chosen to recover the payment password, or a new card
 * can be added. onResume reloads both the card list and the authentication state, while
 * pull-to-refresh reloads only the list. The list response sets the header text and the add-card
 * footer: the footer shows for zero or one card and is removed for two or more. Tapping a card
 * opens ForgetPayPwdDetailActivity in rebind mode. Tapping the footer opens AddBankCardActivity
 * when the last audit response reported authentication, and BindBankcardAuthActivity otherwise;
 * both paths record the route taken under KEY_FORGET_PWD.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.adapter.BankCardAdapter;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.api.model.ListResult;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.SharedPreferencesUtils;
import com.lanvitor.widgets.niuxlistview.NiuXListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;

public class ForgetPayPwdListActivity extends BaseActivity implements View.OnClickListener,NiuXListView.INiuXListViewListener {
    public NiuXListView xListView;
    public BankCardAdapter adapter;
    public View footView;
    public View headView;
    public TextView tv_headview;
    public final String TAG = "ForgetPayPwdList";
    /**
     * Shared with the adapter; it is cleared and refilled in place so the adapter keeps pointing
     * at the same list.
     */
    public final List<BankCard> bankCardList = new ArrayList();
    /**
     * Stays false until an audit response with data arrives, so a footer tap before then leads to
     * the authentication screen.
     */
    public boolean isAuth = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_forget_pwd_list);
        PaymentInfo.getInstance().putIntoFlow(this);
        initView();
    }

    private void initView(){
        xListView = (NiuXListView) findViewById(R.id.xlv_back_card_list);
        headView = LayoutInflater.from(this).inflate(R.layout.walletsdk_headview_forget_paypwd_list,null);
        tv_headview =(TextView) headView.findViewById(R.id.tv_headview);
        xListView.addHeaderView(headView);

        footView = LayoutInflater.from(this).inflate(R.layout.walletsdk_footview_forget_paypwd_list,null);
        footView.findViewById(R.id.rl_add_card).setOnClickListener(this);
        xListView.addFooterView(footView);
        // Hidden until the first list response decides whether adding a card is offered.
        footView.setVisibility(View.INVISIBLE);

        adapter = new BankCardAdapter(this,bankCardList);
        xListView.setAdapter(adapter);
        xListView.setNiuXListViewListener(this);
        // Pull-up loading is off, which is why onLoadMore is empty.
        xListView.setPullLoadEnable(false);
        xListView.setShowRefreshTime(false);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted first.
                // With one header, the first card is at position 1, which maps to index 0. Taps on
                // the header or footer fall outside the range and are ignored.
                position = position - xListView.getHeaderViewsCount();
                if (position >= 0 && position < bankCardList.size()) {
                    BankCard card = bankCardList.get(position);
                    onCardItemClick(card);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        if (id == R.id.tv_cancel) {
            CommonUtils.finishActivityWithAnim(this,R.anim.slide_right_out);

        }else if(id == R.id.rl_add_card){
            // isAuth comes from the latest requestHasAuth response, so the target depends on that
            // reply having arrived.
            if(isAuth){
                gotoActivity(AddBankCardActivity.class);
            }else{
                gotoActivity(BindBankcardAuthActivity.class);
            }
        }
    }

    private void gotoActivity(Class targetClass) {
        // Marks that the add-card route began from password recovery; onCardItemClick stores a
        // different value under the same key.
        SharedPreferencesUtils.setCacheParam(this, "KEY_FORGET_PWD",
                "FORGET_PWD_ADD_CARD");
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so the list and the authentication state refresh
        // after returning from the add or bind screens.
        requestBankCardList();
        requestHasAuth();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void requestBankCardList() {
        MobilePayResClient.getInstance().getMyBankCards(this, "W", new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onFailure(Response response, Throwable e) {
                Log.e(TAG, "requestBankcardlist fail");
                xListView.stopRefresh();
                NetworkToastUtil.showResponseMessage(response, e,R.string.load_failed);
            }

            @Override
            public void onSuccess(Response response) {
                Log.e(TAG, "requestBankcardlist success");
                xListView.stopRefresh();
                ListResult<BankCard> listResult = (ListResult<BankCard>) response.getModel();
                Log.e(TAG, "listResult is " + listResult.toString());

                // The old cards are cleared even when the new list is null, so an empty response
                // empties the screen.
                bankCardList.clear();
                if (listResult.getList() != null) {
                    bankCardList.addAll(listResult.getList());
                }
                // Re-attach the footer in case an earlier load removed it; the branch for two or
                // more cards removes it again.
                xListView.removeFooterView(footView);
                xListView.addFooterView(footView);
                // With 0 cards, the footer shows and the header keeps its default text. With 1
                // card, the footer shows and the header offers rebinding or adding. With 3 cards,
                // the footer is removed and only rebinding is offered.
                if (listResult.getList() == null || listResult.getList().size() < 1) {
                    footView.setVisibility(View.VISIBLE);
                } else if (listResult.getList().size() < 2) {
                    tv_headview.setText("请通过重新绑定银行卡或添加银行卡以找回支付密码");
                    footView.setVisibility(View.VISIBLE);
                } else{
                    if(xListView.getXHeaderView() == null){
                        xListView.addHeaderView(headView);
                    }
                    tv_headview.setText("请通过重新绑定银行卡以找回支付密码");
                    footView.setVisibility(View.GONE);
                    xListView.removeFooterView(footView);
                }

                adapter.notifyDataSetChanged();
            }
        });

    }
    private void requestHasAuth(){
        ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {
            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call, retrofit2.Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                // A null body or null data leaves isAuth unchanged, and a failure is ignored the
                // same way.
                if (response.body() != null && response.body().getData() != null) {
                    isAuth = response.body().getData().isAuthenticated();
                }
            }
            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable t) {

            }
        });
    }
    @Override
    public void onRefresh() {
        requestBankCardList();
    }

    @Override
    public void onLoadMore() {

    }

    private void onCardItemClick(BankCard bankCard) {
        SharedPreferencesUtils.setCacheParam(this, "KEY_FORGET_PWD", "FORGET_PWD_CLICK_CARD");
        Intent intent = new Intent(this,ForgetPayPwdDetailActivity.class);
        // Rebind mode makes the detail screen send this verify type; because the card goes in as
        // BANK_CARD, that screen keeps the number field editable and shows the card only as a
        // hint.
        intent.putExtra("verify_type","rebind");
        intent.putExtra("BANK_CARD",bankCard);
        startActivity(intent);
    }
}

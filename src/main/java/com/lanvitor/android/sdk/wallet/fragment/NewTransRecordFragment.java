/*
 * Shows a paged list of bill records in a pull-to-refresh list view and fetches each page over the
 * network. onCreateView inflates the layout once and reuses it, and initView wires the adapter and
 * listener and then starts a refresh. The list view then calls back into onRefresh or onLoadMore.
 * Both callbacks build a request with getCall, which picks an endpoint from the fragment arguments
 * and the current mType filter, and write the results into the shared items list that the adapter
 * reads. updateListView then syncs the empty view and ends the loading state; switchType changes
 * the filter and needs initView to have run first.
 */
package com.lanvitor.android.sdk.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.adapter.TransRecordAdapter;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.model.Bill;
import com.lanvitor.android.sdk.wallet.api.model.BillsData;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.widgets.niuxlistview.NiuXListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class NewTransRecordFragment extends BaseFragment implements NiuXListView.INiuXListViewListener {
    public static final String KEY_BILL_TYPE = "billType";
    public static final String KEY_ACCOUNT_CODE = "accountCode";

    public View thisFragment;
    public NiuXListView mListView;

    public final List<Bill> items = new ArrayList<>();
    public TransRecordAdapter mAdapter;

    public String mType = "0";

    /**
     * Builds the arguments that getCall reads: BillType picks the endpoint (1, 2 or anything else)
     * and accountCode is sent only for type 1.
     */
    public static Bundle createEarnestMoneyArguments(int BillType, String accountCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BILL_TYPE, BillType);
        bundle.putString(KEY_ACCOUNT_CODE, accountCode);
        return bundle;
    }

    /**
     * Pages start at 1, since onRefresh asks for page 1. Without arguments, billType stays 0 and
     * accountCode stays null, so the default bill list is queried; type 2 sends neither mType nor
     * accountCode.
     */
    private Call<StdResponse<BillsData>> getCall(int pageIndex) {
        int billType = 0;
        String accountCode = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            billType = bundle.getInt(KEY_BILL_TYPE);
            accountCode = bundle.getString(KEY_ACCOUNT_CODE);
        }

        // 1: earnest money bills, 2: pending bills, anything else: normal bills
        switch (billType) {
            case 1:
                return ServiceAccessor.getWalletSpayService()
                        .getEarnestMoneyBillList(mType, pageIndex, BillsData.PAGE_SIZE, accountCode);
            case 2:
                return ServiceAccessor.getWalletSpayService().getPendingBillList(pageIndex, BillsData.PAGE_SIZE);
            case 0:
            default:
                return ServiceAccessor.getWalletSpayService().getBillList(mType, pageIndex, BillsData.PAGE_SIZE);
        }
    }


    /**
     * Called after every response and every failure, so the refresh and load-more indicators stop
     * even on error, and the empty view always follows the current item count.
     */
    private void updateListView() {
        if (items.size() == 0) {
            mListView.showEmptyView();
        } else {
            mListView.hideEmptyView();
        }

        mAdapter.notifyDataSetChanged();
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Keeps the inflated view when the fragment's view is recreated. A reused view must first
        // be detached from its old parent, because an Android view can have only one parent and
        // adding it again would throw.
        if (thisFragment == null) {
            thisFragment = inflater.inflate(R.layout.walletsdk_fragment_base_list, container, false);
            initView(inflater);
        } else {
            ViewGroup parent = (ViewGroup) thisFragment.getParent();
            if (parent != null) {
                parent.removeView(thisFragment);
            }
        }
        return thisFragment;
    }

    public void initView(LayoutInflater inflater) {
        mListView = thisFragment.findViewById(android.R.id.list);

        mListView.addHeaderView(inflater.inflate(R.layout.walletsdk_view_default_margin, null));
        mListView.setShowRefreshTime(false);
        mListView.setEmptyView(R.drawable.ic_empty_bill, "没有相关明细", "", NiuXListView.MODE_NO_OPT, null, null);
        mAdapter = new TransRecordAdapter(thisFragment.getContext(), items);
        mListView.setAdapter(mAdapter);

        //init listen
        mListView.setNiuXListViewListener(this);
        // The listener is set before the refresh starts, since the refresh and load-more callbacks
        // land in this fragment.
        mListView.startRefresh();
    }

    @Override
    public void onRefresh() {
        // Load-more is off while page 1 reloads and comes back only from isHasMore on success, so
        // after a failed refresh it stays off.
        mListView.setPullLoadEnable(false);
        getCall(1).enqueue(new AbsCallback<BillsData>() {
            @Override
            public void onResponse(Call<StdResponse<BillsData>> call, Response<StdResponse<BillsData>> response) {
                super.onResponse(call, response);
                // Non-2xx answers go through the same onFailure path as network errors, so they
                // show the same toast and also stop the indicators.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BillsData billsData = response.body().getData();
                // A refresh replaces the whole list: it clears first and then adds page 1.
                items.clear();

                items.addAll(billsData.getItems());
                mListView.setPullLoadEnable(billsData.isHasMore());
                updateListView();
            }

            @Override
            public void onFailure(Call<StdResponse<BillsData>> call, Throwable t) {
                NetworkToastUtil.showMessage(t, thisFragment.getContext().getString(R.string.load_failed));
                updateListView();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The next page comes from the item count. If PAGE_SIZE were 20, then 40 items gives 1 +
        // 40/20 = page 3, and an empty list gives page 1.
        int pIndex = items.isEmpty() ? 1 : (1 + items.size() / BillsData.PAGE_SIZE);
        getCall(pIndex).enqueue(new AbsCallback<BillsData>() {
            @Override
            public void onResponse(Call<StdResponse<BillsData>> call, Response<StdResponse<BillsData>> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BillsData billsData = response.body().getData();
                // Load-more appends to what is already shown, unlike onRefresh, which clears
                // first.
                items.addAll(billsData.getItems());
                mListView.setPullLoadEnable(billsData.isHasMore());
                updateListView();
            }

            @Override
            public void onFailure(Call<StdResponse<BillsData>> call, Throwable t) {
                NetworkToastUtil.showMessage(t, thisFragment.getContext().getString(R.string.load_failed));
                updateListView();
            }
        });
    }

    public void switchType(String type) {
        // mType is set before the refresh, so the getCall made by that refresh already uses the
        // new filter; mListView must already exist.
        mType = type;
        mListView.startRefresh();
    }
}

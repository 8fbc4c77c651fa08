/*
 * Headless fragment that checks whether the host user may use the wallet and finishes the host
 * activity when a check fails. onCreate reads the password flag and calls getAuth, which fetches
 * audit info. Personal accounts then go to checkHasPassword or to BindBankcardAuthActivity;
 * company accounts pass through company-auth, operate-permission, password and bound-card checks.
 * When the bind activity returns, onActivityResult fetches audit info again, checks the password
 * if required, and uses drawAConclusion to finish the host if anything is still missing.
 * isAuthenticated and isSetPassword carry the outcome between these asynchronous callbacks.
 */
package com.lanvitor.android.sdk.wallet.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.activity.BindBankcardAuthActivity;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.utils.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;

/**
 * 该 Fragment 用于检查宿主的钱包权限。
 *
 * 检查规则：
 *      1. 根据是否为企业类型判断检查个人认证还是企业认证
 *      2. 钱包权限包含的两项：{真实姓名认证、支付密码}，完全控制在该 Fragment 内部。
 *
 */

public final class CheckAuthFragment extends Fragment {
    public static final String KEY_CHECK_PASSWORD_ADDITIONAL = "key_check_password_additional";
    /**
     * Request code for BindBankcardAuthActivity; onActivityResult ignores every other code.
     */
    public static final int REQUEST_CODE_AUTHENTICATE = 301;

    /**
     * Created by getAuth and shared with checkHasPassword and onDestroy; onActivityResult uses its
     * own local dialog instead.
     */
    public LoadingDialog loadingDialog;
    /**
     * When true, a payment password is required in addition to real-name authentication.
     */
    public boolean mCheckPasswordAdditional = false;
    public boolean isAuthenticated = false;
    public boolean isSetPassword = false;
    /**
     * True while onActivityResult's audit request is in flight; getAuth returns early while it is
     * set.
     */
    public boolean mIsGettingRealNameInfo;

    /**
     * The flag travels in the arguments Bundle so that onCreate can read it and it survives
     * fragment recreation.
     */
    public static CheckAuthFragment newFragment(boolean checkPasswordAdditional) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_CHECK_PASSWORD_ADDITIONAL, checkPasswordAdditional);
        CheckAuthFragment fragment = new CheckAuthFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != REQUEST_CODE_AUTHENTICATE) {
            return;
        }

        // Re-checks only when something is still missing. Example: isAuthenticated already true
        // with no password required ignores the result, and the host stays open.
        if (!isAuthenticated || (mCheckPasswordAdditional && !isSetPassword)) {
            final Activity activity = getActivity();

            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            mIsGettingRealNameInfo = true;
            ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {

                @Override
                public void onResponse(Call<StdResponse<AuditInfo>> call, retrofit2.Response<StdResponse<AuditInfo>> response) {
                    super.onResponse(call, response);
                    loadingDialog.dismiss();
                    mIsGettingRealNameInfo = false;
                    // Only an authenticated response changes state; a null body, null data or an
                    // unauthenticated result goes to drawAConclusion, which finishes the host.
                    if (response.body() != null && response.body().getData() != null && response.body().getData().isAuthenticated()) {
                        isAuthenticated = true;

                        // If no password check is needed, nothing more runs here and the host
                        // stays open.
                        if (mCheckPasswordAdditional && !isSetPassword) {
                            loadingDialog.show();
                            MobilePayResClient.getInstance().hasPassword(new AbstractRestClient.ResponseCallBack() {
                                @Override
                                public void onFailure(Response response, Throwable throwable) {
                                    loadingDialog.dismiss();
                                    drawAConclusion();
                                }

                                @Override
                                public void onSuccess(Response response) {
                                    loadingDialog.dismiss();
                                    JSONObject data = (JSONObject) response.getData();
                                    // r_code in the response data is read as whether a password
                                    // already exists; a missing key reads as false through
                                    // optBoolean.
                                    isSetPassword = data.optBoolean("r_code");
                                    if (mCheckPasswordAdditional) {
                                        // An existing password ends the flow with the host open;
                                        // otherwise the set-password popup is shown, and its
                                        // failure finishes the activity captured at the top.
                                        if (!isSetPassword) {
                                            PasswordHelper.showSetPassWord(activity.findViewById(android.R.id.content), new PasswordHelper.OnResultListener() {
                                                @Override
                                                public void onSuccess() {
                                                    isSetPassword = true;
                                                }

                                                @Override
                                                public void onFailed() {
                                                    activity.finish();
                                                }
                                            });
                                        }
                                    } else {
                                        drawAConclusion();
                                    }
                                }
                            });
                        }
                    } else {
                        drawAConclusion();
                    }
                }

                @Override
                public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable throwable) {
                    loadingDialog.dismiss();
                    mIsGettingRealNameInfo = false;
                    // A failed request is judged on the flags as they stood before the request,
                    // which normally still means unauthenticated, so the host is finished.
                    drawAConclusion();
                }
            });
        }
    }

    /**
     * Finishes the host when real-name auth is missing, or when a password is required but not
     * set; otherwise it leaves the host running. getActivity may be null once the fragment is
     * detached, hence the check.
     */
    private void drawAConclusion() {
        if (!isAuthenticated || (mCheckPasswordAdditional && !isSetPassword)) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // We don't need a UI.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Expects creation through newFragment; the flag must be read before getAuth, because the
        // callbacks depend on it.
        mCheckPasswordAdditional = args.getBoolean(KEY_CHECK_PASSWORD_ADDITIONAL);
        getAuth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the dialog created by getAuth is dismissed here; the local dialog in
        // onActivityResult is not tracked.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void getAuth() {
        if (mIsGettingRealNameInfo) {
            return;
        }
        // Captured once and used by later callbacks, whereas finishActivity reads getActivity
        // again at call time.
        final Activity activity = getActivity();

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {

            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.show("很抱歉，系统在开小差，请稍后再试～");
                activity.finish();
            }

            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call,
                    retrofit2.Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                loadingDialog.dismiss();

                // A reply without a body or data counts like a network failure: toast and finish.
                if (response.body() == null || response.body().getData() == null) {
                    ToastUtil.show("很抱歉，系统在开小差，请稍后再试～");
                    finishActivity();
                    return;
                }
                final AuditInfo auditInfo = response.body().getData();
                if (!auditInfo.isCompanyType()) {
                    // Missing personal state returns with no action, leaving the host open.
                    if (null == auditInfo.personRealNameState) {
                        return;
                    }
                    // 不是商家
                    if (auditInfo.personRealNameState.hasPersonAuth()) {
                        isAuthenticated = true;

                        // The null callback means that when a password already exists nothing
                        // further runs after the check.
                        if (mCheckPasswordAdditional) {
                            loadingDialog.show();
                            checkHasPassword(null);
                        }
                    } else {
                        isAuthenticated = false;
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            // The result arrives in onActivityResult under
                            // REQUEST_CODE_AUTHENTICATE, which re-checks authentication there.
                            startActivityForResult(new Intent(activity, BindBankcardAuthActivity.class),
                                    REQUEST_CODE_AUTHENTICATE);
                        }
                    }
                } else {
                    if (null == auditInfo.businessRealNameState) {
                        return;
                    }
                    // 是商家
                    if (auditInfo.needCompanyAuth() || auditInfo.isNotShopAuthCompleted()) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                        confirmDialog.setConfirmTitle("企业认证");
                        confirmDialog.setMessage("请先完成企业认证");
                        confirmDialog.setLeftButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                finishActivity();
                            }
                        });

                        confirmDialog.setRightButton("去企业认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();

                                Router.start(activity, auditInfo.businessRealNameState.toShopAuthUrl);
                                finishActivity();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        // Without new auth, a user lacking operate permission is told and the host
                        // finished. Otherwise the business protocol page opens if one is given,
                        // and the host stays.
                        if (!auditInfo.hasNewAuth()) {
                            if (!auditInfo.hasOperateAuth()) {
                                ToastUtil.show("您暂无操作权限");
                                finishActivity();
                            } else {
                                String businessProtocol = auditInfo.getBusinessProtocol();
                                if (!TextUtils.isEmpty(businessProtocol)) {
                                    Router.start(activity, businessProtocol);
                                }
                            }
                        } else {
                                // 认证完成，判断是否有适合的银行卡
                            if (!WalletSdk.getConfig().isBandCardNecessary()) {
                                return;
                            }
                            // The callback fires only when a password exists or has just been set;
                            // the set-password failure and cancel paths finish the host inside
                            // checkHasPassword.
                            checkHasPassword(new OnResultListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean hasPassword) {
                                    if (null == auditInfo.businessRealNameState) {
                                        finishActivity();
                                        return;
                                    }

                                    // Types 1 and 2 differ only in the bind-card status passed: 0
                                    // versus getCompanyBindCardStatus(). With a card, innerInState
                                    // 1 keeps the host open; any other value shows a toast and
                                    // finishes. Unknown types finish at once.
                                    switch (auditInfo.businessRealNameState.authType) {
                                        case 1: {
                                            if (auditInfo.hasCard() != 1) { // 有卡返回码为 1
                                                // mCancelListener finishes the host if the bind-card
                                                // page is cancelled.
                                                PayUtils.gotoBusinessBindCardPage(getActivity(), 0, mCancelListener);
                                                break;
                                            }

                                            if (auditInfo.innerInState == 1) {
                                                // 审核通过的状态
                                            } else {
                                                ToastUtil.show("钱包开通审核中");
                                                finishActivity();
                                            }
                                            break;
                                        }

                                        case 2: {
                                            if (auditInfo.hasCard() != 1) {
                                                PayUtils.gotoBusinessBindCardPage(getActivity(), auditInfo.getCompanyBindCardStatus(), mCancelListener);
                                                break;
                                            }

                                            if (auditInfo.innerInState == 1) {
                                                // 审核通过的状态
                                            } else {
                                                ToastUtil.show("钱包开通审核中");
                                                finishActivity();
                                            }
                                            break;
                                        }

                                        default: {
                                            finishActivity();
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    // ignore
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    private void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * On a request failure it shows the response message, with a fallback text, and finishes the
     * host. On success it calls the callback at once when a password exists; otherwise it shows
     * the set-password popup, whose success calls the callback and whose failure or cancel
     * runnable finishes the host.
     */
    private void checkHasPassword(final OnResultListener<Boolean> callback) {
        final Activity activity = getActivity();
        MobilePayResClient.getInstance().hasPassword(new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onFailure(Response response, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                NetworkToastUtil.showResponseMessage(response, t, "网路异常");
                activity.finish();
            }

            @Override
            public void onSuccess(Response response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject object = (JSONObject) response.getData();
                isSetPassword = object.optBoolean("r_code");
                if (!isSetPassword) {
                    // Re-reads getActivity because the fragment may have detached while the
                    // request ran; in that case the popup is skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    PasswordHelper.showSetPassWord(getActivity().findViewById(android.R.id.content), new PasswordHelper.OnResultListener() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                // The callback runs before isSetPassword becomes true, so code
                                // inside it still sees the old false value.
                                callback.onSuccess(true);
                            }
                            isSetPassword = true;
                        }

                        @Override
                        public void onFailed() {
                            activity.finish();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }
            }
        });
    }

    /**
     * Used as a plain cancel callback for the business bind-card page; cancelling there finishes
     * the host through finishActivity.
     */
    public SearchManager.OnCancelListener mCancelListener = new SearchManager.OnCancelListener() {
        @Override
        public void onCancel() {
            finishActivity();
        }
    };

}

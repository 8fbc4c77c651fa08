/*
 * Drives a cascading picker that runs from province to city to bank branch, each step a
 * full-screen popup whose list is fetched from BankDataRestClient in the view's load task. Every
 * popup is pushed onto a shared static stack and removed again when dismissed. closeAllWindows
 * tears down the whole chain once a branch is chosen or the province load ends badly.
 * OnSelectListener gets the option's value and label at each level.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.BankDataRestClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.ClassifiedItem;
import com.lanvitor.android.sdk.wallet.api.model.ListResult;
import com.lanvitor.android.sdk.wallet.api.model.Option;
import com.lanvitor.android.sdk.wallet.widgets.FullScreenSelectPopWindow;
import com.lanvitor.android.sdk.wallet.widgets.OptionSelectWithSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BankHelper {
    /**
     * Each option becomes a ClassifiedItem keeping the option, its label and its value. The
     * keyword is the label, then "|", then its pinyin joined with no separator, so label L with
     * pinyin P gives "L|P". An empty list gives an empty result.
     */
    public static List<ClassifiedItem> optionToCI(List<Option> options) {
        List<ClassifiedItem> cis = new ArrayList<>();
        for (Option option : options) {
            ClassifiedItem<Option> ci = new ClassifiedItem<>();
            ci.setObj(option);
            ci.setLabel(option.getLabel());
            ci.setValue(option.getValue());
            String indexes = PinyinUtils.hanziToPinyinArrWithoutPhonetic(option.getLabel(), "");
            ci.setKeyword(option.getLabel() + "|" + indexes);
            cis.add(ci);
        }
        return cis;
    }

    /**
     * Static stack of open picker windows shared by all three selectors; it keeps a reference to
     * each window until it is popped or dismissed.
     */
    public static final Stack<PopupWindow> windowStack = new Stack<>();

    /**
     * Each window is popped before it is dismissed, so the dismiss listener's remove finds nothing
     * and cannot disturb the loop.
     */
    public static void closeAllWindows() {
        while (!windowStack.empty()) {
            PopupWindow window = windowStack.pop();
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
    }

    /**
     * The listener is set before the push, so a window closed on its own, such as by back, drops
     * out of the stack and is not dismissed again later.
     */
    private static void pushWindow(final PopupWindow window) {
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowStack.remove(window);
            }
        });
        windowStack.push(window);
    }

    /**
     * Last step: a committed branch closes every stacked window, including the province and city
     * popups, before the listener hears of it. Unlike the other steps, this one keeps its search
     * bar.
     */
    public static void showBranchSelector(final View anchor, final OnSelectListener listener, final String bank, final String city) {
        final Context context = anchor.getContext();

        final FullScreenSelectPopWindow window = new FullScreenSelectPopWindow(anchor);
        window.setTitle(R.string.select_branch);

        final OptionSelectWithSearchView view = new OptionSelectWithSearchView(context);
        view.setShowSideBar(false);
        view.setOnCommitListener(new OptionSelectWithSearchView.OnCommitListener() {
            @Override
            public void onCommit(Option option) {
                closeAllWindows();
                if (listener != null) {
                    listener.onBankBranchSelected(option.getValue(), option.getLabel());
                }
            }
        });
        view.setLoadDataTask(new Runnable() {
            @Override
            public void run() {
                // Queries branches with the bank and the city code chosen in the previous step.
                BankDataRestClient.getInstance(context).getBranchByBankCity(context, bank, city, new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onFailure(Response response, Throwable t) {
                        NetworkToastUtil.showResponseMessage(response, t, R.string.load_failed);
                    }

                    @Override
                    public void onSuccess(Response response) {
                        ListResult<Option> result = (ListResult<Option>) response.getModel();
                        view.setFullItems(optionToCI(result.getList()));
                    }
                });
            }
        });

        window.setView(view);
        window.show();
        pushWindow(window);
    }

    /**
     * Middle step: a committed city is reported, then the branch selector opens on top. This
     * window stays on the stack until closeAllWindows removes it.
     */
    public static void showCitySelector(final View anchor, final OnSelectListener listener, final String bank, final String province) {
        final Context context = anchor.getContext();

        final FullScreenSelectPopWindow window = new FullScreenSelectPopWindow(anchor);
        window.setTitle(R.string.select_city);
        final OptionSelectWithSearchView view = new OptionSelectWithSearchView(context);
        view.setShowSideBar(false);
        view.removeSearchBar();
        view.setOnCommitListener(new OptionSelectWithSearchView.OnCommitListener() {
            @Override
            public void onCommit(Option option) {
                if (listener != null) {
                    listener.onCitySelected(option.getValue(), option.getLabel());
                }
                showBranchSelector(anchor, listener, bank, option.getValue());
            }
        });
        view.setLoadDataTask(new Runnable() {
            @Override
            public void run() {
                BankDataRestClient.getInstance(context).getCityByBankProvince(context, bank, province, new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onFailure(Response response, Throwable t) {
                        NetworkToastUtil.showResponseMessage(response, t, R.string.load_failed);
                    }

                    @Override
                    public void onSuccess(Response response) {
                        ListResult<Option> result = (ListResult<Option>) response.getModel();
                        view.setFullItems(optionToCI(result.getList()));
                    }
                });
            }
        });

        window.setView(view);
        window.show();
        pushWindow(window);
    }

    /**
     * Entry point of the cascade; a committed province is reported, then the city selector opens
     * on top.
     */
    public static void showProvinceSelector(final View anchor, final OnSelectListener listener, final String bank) {
        final Context context = anchor.getContext();
        final FullScreenSelectPopWindow window = new FullScreenSelectPopWindow(anchor);
        window.setTitle(R.string.select_province);
        final OptionSelectWithSearchView view = new OptionSelectWithSearchView(context);
        view.setShowSideBar(false);
        view.removeSearchBar();
        view.setOnCommitListener(new OptionSelectWithSearchView.OnCommitListener() {
            @Override
            public void onCommit(Option option) {
                if (listener != null) {
                    listener.onProvinceSelected(option.getValue(), option.getLabel());
                }
                BankHelper.showCitySelector(anchor, listener, bank, option.getValue());
            }
        });
        view.setLoadDataTask(new Runnable() {
            @Override
            public void run() {
                BankDataRestClient.getInstance(context).getProvinceByBank(context, bank, new AbstractRestClient.ResponseCallBack() {
                    // An empty list closes the whole chain and the tip says the card is not
                    // supported. A non-empty list keeps the picker open, and the tip warns that a
                    // wrong branch means the money won't arrive.
                    private void onReceivedList(boolean isEmptyList) {
                        if (isEmptyList) {
                            closeAllWindows();
                        }
                        showTipDialog(context, isEmptyList);
                    }

                    @Override
                    public void onFailure(Response response, Throwable t) {
                        // A failure whose message contains "404" counts as an empty province list,
                        // not an error; any other failure shows a toast and closes the chain.
                        if (response != null && response.getMessage().contains("404")) {
                            onReceivedList(true);
                        } else {
                            NetworkToastUtil.showResponseMessage(response, t, R.string.load_failed);
                            closeAllWindows();
                        }
                    }

                    @Override
                    public void onSuccess(Response response) {
                        ListResult<Option> result = (ListResult<Option>) response.getModel();
                        List<Option> list = result.getList();
                        // A null list skips filling the view but still counts as empty, so null
                        // and size 0 both lead to onReceivedList(true).
                        if (list != null) {
                            view.setFullItems(optionToCI(list));
                        }
                        onReceivedList(list == null || list.size() == 0);
                    }
                });
            }
        });

        window.setView(view);
        window.show();
        pushWindow(window);
    }

    /**
     * setCancelable(false) blocks back and setCanceledOnTouchOutside(false) blocks outside taps,
     * so only the button closes the dialog.
     */
    public static void showTipDialog(Context context, boolean isEmptyList) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(isEmptyList ?
                        "暂不支持该卡转出，请更换其他银行卡" :
                        "若支行信息不正确，将不会到账哦！")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Called in the order province, city, branch; code is the option's value and name is its
     * label.
     */
    public interface OnSelectListener {

        void onProvinceSelected(String code, String name);

        void onCitySelected(String code, String name);

        void onBankBranchSelected(String code, String name);
    }
}

/*
 * Hosts the agreement-update dialog and is started with an AgreementWithVersionDTO extra. onCreate
 * shows an update prompt that lists each agreement as a tappable link. Declining once swaps in a
 * reject prompt, and declining again finishes every task of the app. Agreeing in either prompt
 * calls markProtocol, and the activity finishes only when the server confirms. Back presses and
 * dialog cancelling are disabled, and onDestroy clears the controller's waitingConfirm flag.
 */
package com.lanvitor.matador.agreement;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.common.CheNiuAlertDialog;

import java.util.List;

public class UserAgreementDialogActivity extends AppCompatActivity {
    public AgreementWithVersionDTO agreementDto;

    /**
     * 关闭应用所有Task
     */
    public final void finishAllTasks() {
        // Closes every task of this app, not just this activity, which ends the app's visible UI.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
    }

    public final CharSequence buildUpdateMessage() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("为了保护您的权益，我们更新了");
        // The agreement names sit inside the fixed sentence, so an empty or null list leaves the
        // two text parts joined with nothing between them.
        appendAgreementLinks(ssb, agreementDto.agreements);
        ssb.append("。您需要同意后才能使用我们的服务。");
        return ssb;
    }

    public final CharSequence buildRejectMessage() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("如果您不同意");
        appendAgreementLinks(ssb, agreementDto.agreements);
        ssb.append("。您将无法使用部分核心功能。");
        return ssb;
    }

    public final void appendAgreementLinks(SpannableStringBuilder ssb, List<AgreementDTO> agreements) {
        // A null list adds nothing. Names are joined with "、", so A, B and C become "A、B、C", with
        // no separator after the last.
        for (int i = 0; agreements != null && i < agreements.size(); i++) {
            final AgreementDTO agreement = agreements.get(i);
            SpannableString linkSpan = new SpannableString(agreement.agreementName);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Tapping a name opens its URL through the router's jarvisWebview open call,
                    // with this activity as the caller.
                    IntellijCall.create("jarvisWebview", "open")
                            .put("url", agreement.agreementUrl)
                            .call(UserAgreementDialogActivity.this);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the default link drawing but removes its underline.
                    ds.setUnderlineText(false);
                }
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F01D24"));
            // Both spans cover the whole name.
            linkSpan.setSpan(clickableSpan, 0, agreement.agreementName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            linkSpan.setSpan(colorSpan, 0, agreement.agreementName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(linkSpan);
            if (i < agreements.size() - 1) {
                if (agreements.size() > 1) {
                    ssb.append("、");
                }
            }
        }
    }

    public final void showUpdateDialog() {
        CheNiuAlertDialog dialog = new CheNiuAlertDialog(this)
                .withTitle("温馨提示")
                .withContent(buildUpdateMessage())
                .withLeft("不同意", (dlg, dialogView) -> {
                    dlg.dismiss();
                    // The first refusal only swaps in the reject prompt.
                    showRejectDialog();
                })
                .withRight("同意", (dlg, dialogView) -> {
                    UserAgreementController controller = new UserAgreementController();
                    // Each tap creates a new controller. The activity finishes only on a confirmed
                    // mark, so after a failure the user stays here.
                    controller.markProtocol((result) -> {
                        if (result) {
                            finish(); // 确认版本时，才关闭
                        }
                    });
                });
        // Cancelling is blocked so the only ways out are the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    public final void showRejectDialog() {
        CheNiuAlertDialog dialog = new CheNiuAlertDialog(this)
                .withTitle("温馨提示")
                .withContent(buildRejectMessage())
                .withLeft("不同意", (dlg, dialogView) -> {
                    dlg.dismiss();
                    // A second refusal closes the whole app.
                    finishAllTasks();
                })
                .withRight("同意", (dlg, dialogView) -> {
                    UserAgreementController controller = new UserAgreementController();
                    controller.markProtocol((result) -> {
                        if (result) {
                            finish(); // 确认版本时，才关闭
                        }
                    });
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agreementDto = (AgreementWithVersionDTO) getIntent().getSerializableExtra("AgreementWithVersionDTO");
        // Without the extra, no dialog is shown.
        if (agreementDto == null) {
            return;
        }
        showUpdateDialog();
    }

    @Override
    public void onDestroy() {
        // Lets the next obtainDialog call open a new dialog.
        UserAgreementController.waitingConfirm = false;
        super.onDestroy();
    }

    /**
     * Not calling super keeps the activity open, so the user must make a choice in the dialog.
     */
    @Override
    public void onBackPressed() {
        // 阻止 Back 操作
    }

}

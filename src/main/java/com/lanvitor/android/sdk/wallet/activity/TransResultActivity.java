/*
 * Displays the outcome of a payment, recharge or collection. start packs the type, success flag
 * and amount into the intent under the KEY_ constants, and onCreate reads them back to pick an
 * icon, a title and a message. The only action is a cancel button that closes the screen.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;

public class TransResultActivity extends BaseActivity {

    public static final String KEY_TRANSACTION_TYPE = "TRANSACTION_TYPE"; // String
    public static final String KEY_RESULT = "RESULT";  // boolean
    public static final String KEY_TRANSACTION_AMOUNT = "TRANSACTION_AMOUNT";  // String

    public static void start(Context context, String transactionType, boolean result, String amount) {
        Intent intent = new Intent(context, TransResultActivity.class);
        intent.putExtra(KEY_TRANSACTION_TYPE, transactionType);
        intent.putExtra(KEY_RESULT, result);
        intent.putExtra(KEY_TRANSACTION_AMOUNT, amount);
        // Starting an activity from a non-Activity context such as an application or service
        // requires FLAG_ACTIVITY_NEW_TASK, because there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_transaction_result);

        final Intent intent = getIntent();
        final String transactionType = intent.getStringExtra(KEY_TRANSACTION_TYPE);
        // A missing result extra counts as failure.
        final boolean result = intent.getBooleanExtra(KEY_RESULT, false);
        String transactionAmount = intent.getStringExtra(KEY_TRANSACTION_AMOUNT);

        final ImageView iv_result = (ImageView) findViewById(R.id.iv_result);
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        final TextView tv_message = (TextView) findViewById(R.id.tv_message);

        // Any type other than the three known strings, null included, leaves the label empty, so
        // the title is only the success or failure word.
        String typeName = "";
        if ("payment".equals(transactionType)) {
            typeName = "支付";
        } else if ("recharge".equals(transactionType)) {
            typeName = "充值";
        } else if ("directpay".equals(transactionType)) {
            typeName = "收款";
        }
        String title = typeName + (result ? "成功" : "失败");

        // On failure the message repeats the title; only success builds a longer message, e.g.
        // type "recharge" with amount "50" gives the success word, the recharge label, 50 and the
        // currency unit.
        String message = title;
        if (result) {
            message = "成功" + typeName + transactionAmount + "元";
            iv_result.setImageResource(R.drawable.ic_result_success);
        } else {
            iv_result.setImageResource(R.drawable.ic_result_failed);
        }
        tv_message.setText(message);
        tv_title.setText(title);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

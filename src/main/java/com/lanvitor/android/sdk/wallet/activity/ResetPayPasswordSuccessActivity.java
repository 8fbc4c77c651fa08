/*
 * Shows a confirmation screen after the pay password is reset. open() starts it from the given
 * Context, and the confirm button simply closes it.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.wallet.R;

public class ResetPayPasswordSuccessActivity extends BaseActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, ResetPayPasswordSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.walletsdk_activity_reset_pay_password_success);

        // Closing is the only action on this screen, and nothing is passed back to whoever opened
        // it.
        findById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}

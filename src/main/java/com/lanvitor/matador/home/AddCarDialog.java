/*
 * A bottom sheet with close, sell-used, sell-new and buy buttons. Each action button first runs
 * the WeChat "needBindWxAfterPhoneLogin" call, and a per-action result callback holding this
 * dialog decides what happens next.
 */
package com.lanvitor.matador.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanvitor.android.router.core.IntellijCall;

import unnamed.AddCarResultCallback;
import unnamed.BuyResultCallback;
import unnamed.SellNewResultCallback;

public class AddCarDialog extends BottomSheetDialog {
    public View sellUsedBtn;
    public View buyBtn;
    public View sellNewBtn;
    public View closeBtn;
    public AddCarDialog(@NonNull Context context) {
        super(context, R.style.Common_Dialog_NoBackground);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the window decor padding before the content is set, so the sheet layout is not
        // inset from the screen edges.
        getWindow().getDecorView().setPadding(0,0,0,0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_car);

        closeBtn = findViewById(R.id.dialog_add_car_close_btn);
        sellUsedBtn = findViewById(R.id.dialog_add_car_sell_used);
        sellNewBtn = findViewById(R.id.dialog_add_car_sell_new);
        buyBtn = findViewById(R.id.dialog_add_car_buy);

        closeBtn.setOnClickListener(view -> dismiss());


        // The three action buttons share the same bind check and differ only in the callback
        // class. Each callback gets this dialog so it can act on it once the result arrives.
        sellUsedBtn.setOnClickListener(view -> {
            IntellijCall.
                    create("WeChat", "needBindWxAfterPhoneLogin")
                    .call(getContext(), new AddCarResultCallback(AddCarDialog.this));
        });

        sellNewBtn.setOnClickListener(view -> {
            IntellijCall.
                    create("WeChat", "needBindWxAfterPhoneLogin")
                    .call(getContext(), new SellNewResultCallback(AddCarDialog.this));
        });

        buyBtn.setOnClickListener(view -> {
            IntellijCall.
                    create("WeChat", "needBindWxAfterPhoneLogin")
                    .call(getContext(), new BuyResultCallback(AddCarDialog.this));
        });
    }
}

package com.lanvitor.matador.home.router;

import android.content.Context;
import android.content.Intent;

import com.lanvitor.matador.home.HomeActivity;

public class HomePageRouter {

    public static void openHomePage(Context context, int page) {

        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}

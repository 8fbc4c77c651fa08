package com.lanvitor.matador.router;

import android.content.Context;
import android.text.TextUtils;

import com.lanvitor.android.router.core.Callable;
import com.lanvitor.android.router.core.Router;

public class PageControllerRouter {

    /**
     * Only a null, empty or "home" page opens the home page; any other value does nothing.
     */
    public static void open(Context context, String page) {
        if (TextUtils.isEmpty(page) || TextUtils.equals("home", page)) {
            try {
                Callable<?> callable = Router.parse("mat://open/home_page");
                callable.call(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Application entry point: it stores itself in the static instance field during attachBaseContext,
 * so getInstance works before onCreate, then onCreate runs the shared startup setup, registers the
 * user-agreement lifecycle callback and starts Fresco.
 */
package com.lanvitor.matador;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanvitor.matador.agreement.UserAgreementLifecycle;

public class App extends Application {
    public static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseConfig.initApp(this);
        registerActivityLifecycleCallbacks(new UserAgreementLifecycle());
        Fresco.initialize(this);
    }

}

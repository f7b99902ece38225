package com.melnelio.jiakao.client;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melnelio.app.account.AccountManager;

public class JiaKaoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        AccountManager.getManager().init(this);
    }
}

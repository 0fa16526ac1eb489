// Stand-in for the maker's common library (com.hfd.common): the base Application, which keeps the
// application context for the static helpers (ToastUtil, SPUtils).
package com.hfd.common.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

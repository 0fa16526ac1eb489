// Stand-in for the maker's common library (com.hfd.common): short toasts with the application context.
package com.hfd.common.util;

import android.widget.Toast;

import com.hfd.common.base.BaseApplication;

public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToasts(String msg) {
        showShortToast(msg);
    }
}

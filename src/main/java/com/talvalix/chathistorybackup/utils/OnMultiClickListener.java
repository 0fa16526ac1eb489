/*
 * Debounces clicks: onClick forwards to onMultiClick only when 1000 ms have passed since the last
 * forwarded click, timed by one static field shared by every instance.
 */
package com.talvalix.chathistorybackup.utils;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static long lastClickTime;

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}

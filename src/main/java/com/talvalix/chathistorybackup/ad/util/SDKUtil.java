package com.talvalix.chathistorybackup.ad.util;

import android.content.Context;

import com.anythink.core.api.ATSDK;

/**
 * Starts the ad SDK. Every screen calls initSDK before loading an ad, and only the first call
 * initialises.
 */
public class SDKUtil {
    private static final String AD_APP_ID = "a_chathistorybackup";
    private static final String AD_APP_KEY = "k_chathistorybackup";
    private static boolean initialised;

    public static void initSDK(Context context) {
        if (initialised) {
            return;
        }
        ATSDK.init(context.getApplicationContext(), AD_APP_ID, AD_APP_KEY);
        initialised = true;
    }
}

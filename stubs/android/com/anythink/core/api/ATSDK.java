// Stand-in for the AnyThink ad SDK: its entry point. The stand-in serves placeholder ads offline,
// so init only records the app's credentials.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    private static String appId;
    private static String appKey;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }
}

// Stand-in for the AnyThink ad SDK: interstitials loaded automatically per placement. An added
// placement fills at once; show plays the placeholder ad through show, payment and close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATShowConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ATInterstitialAutoAd {
    private static final Set<String> placementIds = new HashSet<>();
    private static ATInterstitialAutoLoadListener loadListener;

    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        loadListener = listener;
        if (placementIds != null) {
            for (String placementId : placementIds) {
                addPlacementId(placementId);
            }
        }
    }

    public static void addPlacementId(String placementId) {
        placementIds.add(placementId);
        loadListener.onInterstitialAutoLoaded(placementId);
    }

    public static void removePlacementId(String placementId) {
        placementIds.remove(placementId);
    }

    public static boolean isAdReady(String placementId) {
        return placementIds.contains(placementId);
    }

    /**
     * The activity is ignored and all callbacks run before show returns; the real SDK shows the ad
     * there and reports close once the user dismisses it.
     */
    public static void show(Activity activity, String placementId, ATShowConfig showConfig,
                            ATInterstitialAutoEventListener listener, ATAdRevenueListener revenueListener) {
        ATAdInfo info = new ATAdInfo(placementId, showConfig, new HashMap<>());
        listener.onInterstitialAdShow(info);
        revenueListener.onAdRevenuePaid(info);
        listener.onInterstitialAdClose(info);
    }
}

// Stand-in for the AnyThink ad SDK: rewarded videos loaded automatically per placement. An added
// placement fills at once; show plays the placeholder video to its end and rewards the user. The
// placement's local extra comes back in the ad's ext info as "at_reward_info".
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATShowConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATRewardVideoAutoAd {
    private static final Set<String> placementIds = new HashSet<>();
    private static final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private static ATRewardVideoAutoLoadListener loadListener;

    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        loadListener = listener;
        if (placementIds != null) {
            for (String placementId : placementIds) {
                addPlacementId(placementId);
            }
        }
    }

    public static void addPlacementId(String placementId) {
        placementIds.add(placementId);
        loadListener.onRewardVideoAutoLoaded(placementId);
    }

    public static void removePlacementId(String placementId) {
        placementIds.remove(placementId);
    }

    public static boolean isAdReady(String placementId) {
        return placementIds.contains(placementId);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        localExtras.put(placementId, localExtra);
    }

    /**
     * The activity is ignored and reward, play end and close fire before show returns, whereas the
     * real SDK plays the video in that activity and reports reward and close as the user watches
     * and dismisses it.
     */
    public static void show(Activity activity, String placementId, ATShowConfig showConfig,
                            ATRewardVideoAutoEventListener listener, ATAdRevenueListener revenueListener) {
        Map<String, Object> extInfo = new HashMap<>();
        if (localExtras.containsKey(placementId)) {
            extInfo.put("at_reward_info", localExtras.get(placementId));
        }
        ATAdInfo info = new ATAdInfo(placementId, showConfig, extInfo);
        listener.onRewardedVideoAdPlayStart(info);
        revenueListener.onAdRevenuePaid(info);
        listener.onReward(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onRewardedVideoAdClosed(info);
    }
}

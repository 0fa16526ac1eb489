// Stand-in for the AnyThink ad SDK: a rewarded video ad instance; load fills it at once.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATBaseAd;

public class ATRewardVideoAd extends ATBaseAd {
    private ATRewardVideoExListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        fill();
        listener.onRewardedVideoAdLoaded();
    }
}

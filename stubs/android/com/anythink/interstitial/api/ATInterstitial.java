// Stand-in for the AnyThink ad SDK: an interstitial ad instance; load fills it at once.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATBaseAd;
import com.anythink.nativead.api.ATNativeAdCustomRender;

public class ATInterstitial extends ATBaseAd {
    private ATInterstitialExListener listener;
    private ATNativeAdCustomRender customRender;

    public ATInterstitial(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    /** Renders interstitials filled by a native ad source; the stand-in fills with its own placeholder. */
    public void setNativeAdCustomRender(ATNativeAdCustomRender customRender) {
        this.customRender = customRender;
    }

    public void load() {
        fill();
        listener.onInterstitialAdLoaded();
    }
}

// Stand-in for the AnyThink ad SDK: the native ad loader. A request fills at once and caches one
// self-render placeholder ad, which getNativeAd hands out.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.ATShowConfig;

import java.util.Collections;
import java.util.List;

public class ATNative extends ATBaseAd {
    private ATNativeNetworkListener listener;
    private ATAdInfo cached;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void setAdListener(ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeAdRequest() {
        cached = fill();
        listener.onNativeAdLoaded();
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(cached != null);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        return cached != null ? Collections.singletonList(cached) : Collections.emptyList();
    }

    /** Takes the cached ad out of the cache, or returns null when there is none. */
    public NativeAd getNativeAd(ATShowConfig showConfig) {
        if (cached == null) {
            return null;
        }
        cached = null;
        return new NativeAd(context, new ATAdInfo(placementId, showConfig, localExtra));
    }
}

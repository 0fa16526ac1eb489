// Stand-in for the AnyThink ad SDK: the app's own rendering for a banner or interstitial placement
// that a native ad source fills. The stand-in fills those placements with its own placeholder, so
// it never asks for this view.
package com.anythink.nativead.api;

import android.view.View;

public interface ATNativeAdCustomRender {
    View getMediationViewFromNativeAd(ATNativeMaterial material, ATNativePrepareInfo prepareInfo);
}

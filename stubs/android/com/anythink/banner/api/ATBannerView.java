// Stand-in for the AnyThink ad SDK: the banner view. loadAd fills it at once with the
// placeholder ad, sized by the "key_height" local extra when given.
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.ATShowConfig;
import com.anythink.nativead.api.ATNativeAdCustomRender;

import java.util.HashMap;
import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATShowConfig showConfig;
    private Map<String, Object> localExtra = new HashMap<>();
    private ATBannerExListener listener;
    private ATAdRevenueListener revenueListener;
    private ATAdSourceStatusListener statusListener;
    private ATNativeAdCustomRender customRender;

    public ATBannerView(Context context) {
        super(context);
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        ATBaseAd.entryAdScenario(placementId, scenarioId);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setShowConfig(ATShowConfig showConfig) {
        this.showConfig = showConfig;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        statusListener = listener;
    }

    /** Renders banners filled by a native ad source; the stand-in's banners are its own placeholder. */
    public void setNativeAdCustomRender(ATNativeAdCustomRender customRender) {
        this.customRender = customRender;
    }

    /**
     * Fills the view at once with a placeholder and fires the filled, loaded, show and revenue
     * callbacks within this call. The AnyThink SDK instead requests an ad over the network and
     * reports later, possibly through onBannerFailed, which this stub never calls.
     */
    public void loadAd() {
        ATAdInfo info = new ATAdInfo(placementId, showConfig, localExtra);
        Object height = localExtra.get("key_height");
        View ad = ATBaseAd.placeholderView(getContext());
        ad.setOnClickListener(v -> listener.onBannerClicked(info));
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, height instanceof Integer ? (Integer) height : LayoutParams.MATCH_PARENT));
        statusListener.onAdSourceLoadFilled(info);
        listener.onBannerLoaded();
        listener.onBannerShow(info);
        revenueListener.onAdRevenuePaid(info);
    }

    public void destroy() {
        removeAllViews();
    }
}

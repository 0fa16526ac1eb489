// Stand-in for the AnyThink ad SDK: one native ad, self-rendered by the app (the express path
// shows the placeholder ad). prepare wires the registered views' clicks and reports the impression.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATBaseAd;
import com.anythink.dlopt.api.ATAppDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final Context context;
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material = new ATNativeMaterial();
    private final List<View> wiredViews = new ArrayList<>();
    private ATNativeEventExListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATAdRevenueListener revenueListener;
    private ATAppDownloadListener downloadListener;

    NativeAd(Context context, ATAdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        revenueListener = listener;
    }

    /** Only app-download ads report downloads; the stand-in's ad is not one. */
    public void setAdDownloadListener(ATAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void renderAdContainer(ATNativeView container, View selfRenderView) {
        View view = selfRenderView != null ? selfRenderView : ATBaseAd.placeholderView(context);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    public void prepare(ATNativeView view, ATNativePrepareInfo prepareInfo) {
        for (View clickView : prepareInfo.getClickViewList()) {
            clickView.setOnClickListener(v -> eventListener.onAdClicked(view, adInfo));
            wiredViews.add(clickView);
        }
        View closeView = prepareInfo.getCloseView();
        if (closeView != null) {
            closeView.setOnClickListener(v -> dislikeListener.onAdCloseButtonClick(view, adInfo));
            wiredViews.add(closeView);
        }
        eventListener.onAdImpressed(view, adInfo);
        revenueListener.onAdRevenuePaid(adInfo);
    }

    /** Unwires the views prepare wired (the SDK's own spelling). */
    public void destory() {
        for (View view : wiredViews) {
            view.setOnClickListener(null);
        }
        wiredViews.clear();
    }

    public void onPause() {
        // The placeholder ad plays no video, so there is nothing to pause.
    }

    public void onResume() {
        // Nothing was paused.
    }
}

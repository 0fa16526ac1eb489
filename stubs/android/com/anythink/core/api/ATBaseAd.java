// Stand-in for the AnyThink ad SDK: what the stand-in's loadable ads share (a helper of the
// stand-in, not an SDK type). Every placement fills at once with a placeholder ad.
package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.anythink.dlopt.api.ATAppDownloadListener;

import java.util.HashMap;
import java.util.Map;

public abstract class ATBaseAd {
    protected final Context context;
    protected final String placementId;
    protected Map<String, Object> localExtra = new HashMap<>();
    private ATAdRevenueListener revenueListener;
    private ATAdSourceStatusListener statusListener;
    private ATAppDownloadListener downloadListener;
    private ATAdMultipleLoadedListener multipleLoadedListener;

    protected ATBaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Records that the user reached a place where an ad of the placement may show. */
    public static void entryAdScenario(String placementId, String scenarioId) {
        Log.i("ATSDK", "entryAdScenario placementId=" + placementId + " scenarioId=" + scenarioId);
    }

    /** The placeholder ad's look: a solid block reading 广告. */
    public static View placeholderView(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        return view;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        statusListener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setAdMultipleLoadedListener(ATAdMultipleLoadedListener listener) {
        multipleLoadedListener = listener;
    }

    /** Placements fill at once, so an ad is ready as soon as it exists. */
    public boolean isAdReady() {
        return true;
    }

    /** Fills the placement and tells the status listener. */
    protected ATAdInfo fill() {
        ATAdInfo info = new ATAdInfo(placementId, null, localExtra);
        statusListener.onAdSourceLoadFilled(info);
        return info;
    }
}

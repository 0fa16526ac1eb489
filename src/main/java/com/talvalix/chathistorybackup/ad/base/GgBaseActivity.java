package com.talvalix.chathistorybackup.ad.base;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.nativead.api.ATNativeAdCustomRender;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.hfd.common.base.BaseActivity;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.ad.util.SelfRenderViewUtil;

/**
 * Base activity of the ad side, holding the listeners and the custom render that the screens hand
 * to the ad SDK.
 */
public class GgBaseActivity extends BaseActivity {
    private static final String TAG = "GgBaseActivity";

    /** Logs each paid impression. */
    public static class AdRevenueListenerImpl implements ATAdRevenueListener {
        @Override
        public void onAdRevenuePaid(ATAdInfo adInfo) {
            Log.i(TAG, "onAdRevenuePaid:\n" + adInfo.toString());
        }
    }

    /** Logs each ad source that fills a placement. */
    public static class ATAdSourceStatusListenerImpl implements ATAdSourceStatusListener {
        @Override
        public void onAdSourceLoadFilled(ATAdInfo adInfo) {
            Log.i(TAG, "onAdSourceLoadFilled:\n" + adInfo.toString());
        }
    }

    /** Renders a native-filled banner or interstitial in the app's own self-render layout. */
    public static class NativeAdCustomRender implements ATNativeAdCustomRender {
        private final Context context;

        public NativeAdCustomRender(Context context) {
            this.context = context;
        }

        @Override
        public View getMediationViewFromNativeAd(ATNativeMaterial material, ATNativePrepareInfo prepareInfo) {
            View selfRenderView = LayoutInflater.from(context).inflate(R.layout.native_ad_selfrender, null);
            SelfRenderViewUtil.bindSelfRenderView(context, material, selfRenderView, prepareInfo);
            return selfRenderView;
        }
    }
}

// Stand-in for the AnyThink ad SDK: the container the app lays out for a native ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;

public class ATNativeView extends ATNativeAdView {

    public ATNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

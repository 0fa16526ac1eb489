// Stand-in for the AnyThink ad SDK: the material of a self-render native ad. The stand-in's
// placeholder ad has texts only, no images, and is not an app-download ad (interaction type 0).
package com.anythink.nativead.api;

public class ATNativeMaterial {

    public String getTitle() {
        return "广告标题";
    }

    public String getDescriptionText() {
        return "广告描述";
    }

    public String getCallToActionText() {
        return "查看详情";
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public int getNativeAdInteractionType() {
        return 0;
    }
}

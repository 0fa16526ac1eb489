package com.talvalix.chathistorybackup.ad.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.hfd.common.util.ImageLoaderManager;
import com.talvalix.chathistorybackup.R;

import java.util.Arrays;

/**
 * Fills the self-render layout (native_ad_selfrender) with a native ad's material and registers
 * its views with the SDK: all of them respond as the ad, and the close view dismisses it.
 */
public class SelfRenderViewUtil {

    public static void bindSelfRenderView(Context context, ATNativeMaterial material, View selfRenderView, ATNativePrepareInfo prepareInfo) {
        ImageView iconView = selfRenderView.findViewById(R.id.native_ad_icon);
        TextView titleView = selfRenderView.findViewById(R.id.native_ad_title);
        TextView descView = selfRenderView.findViewById(R.id.native_ad_desc);
        ImageView imageView = selfRenderView.findViewById(R.id.native_ad_image);
        TextView ctaView = selfRenderView.findViewById(R.id.native_ad_cta);
        View closeView = selfRenderView.findViewById(R.id.native_ad_close);

        titleView.setText(material.getTitle());
        descView.setText(material.getDescriptionText());
        ctaView.setText(material.getCallToActionText());
        bindImage(context, material.getIconImageUrl(), iconView);
        bindImage(context, material.getMainImageUrl(), imageView);

        prepareInfo.setClickViewList(Arrays.asList(iconView, titleView, descView, imageView, ctaView));
        prepareInfo.setCtaView(ctaView);
        prepareInfo.setCloseView(closeView);
    }

    /** An image the material lacks is hidden rather than left as an empty box. */
    private static void bindImage(Context context, String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoaderManager.loadImage(context, url, view);
        }
    }
}

/*
 * Shows a pet lookup screen: the user types a pet name, picks one of five category tabs, and the
 * query button fetches pet details from the server into a detail panel. Around that flow it places
 * four ad kinds, each gated by LCAppcation.isShowAd with its own number: banner 1, interstitial 2,
 * reward video 3 and native 4. Banner, native and interstitial are set up in initView and loaded
 * or shown after a delay posted on mHandler. The reward video is set up on each query tap, and
 * with it on, the query runs only once the video has played to its end and been closed, tracked by
 * rewardVideoPlayedToEnd. onDestroy cancels pending handler steps, then detaches the listeners and
 * auto-load placement ids registered along the way.
 */
package com.talvalix.chathistorybackup.fragment.lilv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.dlopt.api.ATAppDownloadListener;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.hfd.common.base.BaseFragment;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.ImageLoaderManager;
import com.hfd.common.util.ToastUtil;
import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.MainActivity;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.ad.base.GgBaseActivity;
import com.talvalix.chathistorybackup.ad.util.SDKUtil;
import com.talvalix.chathistorybackup.ad.util.SelfRenderViewUtil;
import com.talvalix.chathistorybackup.bean.PetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class LiLvFragment extends BaseFragment {
    /**
     * Log tag shared by every Log call here, including the static helpers.
     */
    private static final String TAG = "LiLvFragment";
    private EditText editText;
    /**
     * The five category tabs act as one single-choice group driven by tvSelect; the remaining text
     * views show fields of the first row returned by getAnswer.
     */
    private TextView tvQuery, tvFelidae, tvCanidae, tvReptiles, tvSmallPets, tvAquarium,
            tvMane, tvPersonality, tvLifespan,
            tvDescription, tvPhysical, tvFeature, tvAttention;
    /**
     * Detail panel, made visible by getAnswer only after a reply with code 200 and a non-empty
     * data list.
     */
    private LinearLayout llPetBottom;
    private ImageView ivPet;
    private final List<String> mData = new ArrayList<>();
    /**
     * Selected category as a string from "0" to "4". It starts at "0", so the first tab is
     * highlighted when initView calls tvSelect, and a query sent without touching a tab uses that
     * category.
     */
    private String petType = "0";
    /** Runs the delayed ad steps; what is still waiting is dropped in onDestroy. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int setLayout() {
        return R.layout.fragment_lilv;
    }

    @Override
    protected void initView() {
        // Views are looked up once here; the click handlers set in initClick dereference these
        // fields, so they rely on initView having run first.
        editText = fvbi(R.id.ed_pet);
        tvFelidae = fvbi(R.id.tv_felidae);
        tvCanidae = fvbi(R.id.tv_canidae);
        tvReptiles = fvbi(R.id.tv_reptiles);
        tvSmallPets = fvbi(R.id.tv_small_pets);
        tvAquarium = fvbi(R.id.tv_aquarium);
        tvQuery = fvbi(R.id.tv_query);
        llPetBottom = fvbi(R.id.ll_pet_bottom);

        ivPet = fvbi(R.id.iv_pet);
        tvMane = fvbi(R.id.tv_pet_mane);
        tvPersonality = fvbi(R.id.tv_pet_personality);
        tvLifespan = fvbi(R.id.tv_pet_lifespan);
        tvDescription = fvbi(R.id.tv_pet_description);
        tvPhysical = fvbi(R.id.tv_pet_physical);
        tvFeature = fvbi(R.id.tv_pet_feature);
        tvAttention = fvbi(R.id.tv_pet_attention);

        // Container views are looked up whatever the ad flags say. The ad objects themselves exist
        // only when their flag check below passes, which is why onDestroy null-checks them.
        mBannerViewContainer = fvbi(R.id.adview_container);
        mLiLvATNativeView =  fvbi(R.id.native_ad_view);
        mLiLvSelfRenderView = fvbi(R.id.native_selfrender_view);
        // Banner order: the view is created and added to the container before the placement,
        // scenario and show config are set, and the load is deferred one second on mHandler, so
        // onDestroy can drop it if the fragment goes away first.
        if(LCAppcation.getInstance().isShowAd(1)){
            initHfBannerView();
            addHfBannerViewToContainer();
            mBannerView.setPlacementId(LCAppcation.bannerAdId);
            // This scenario id is the same one getHfBannerATShowConfig puts into the show config.
            ATBannerView.entryAdScenario(LCAppcation.bannerAdId, "banner_ad_show_1");
            mBannerView.setShowConfig(getHfBannerATShowConfig());

            mHandler.postDelayed(() -> loadHfBannerAd(), 1000);
        }


        // The ATNative must exist before loadYsAd sends its request. The show is tried once, two
        // seconds later; if nothing is ready by then, showYsAd is not called and no retry is
        // scheduled.
        if (LCAppcation.getInstance().isShowAd(4)) {
            initYsATNativeAd(LCAppcation.naviteAdId);

            // getWidth returns 0 until the view has been laid out, which is usual this early, so
            // the screen width is the fallback. The height keeps a 4:3 ratio, e.g. 1080 px wide
            // gives 1080 * 3 / 4 = 810 px.
            int yswidth = 0;
            if (mLiLvATNativeView.getWidth() != 0) {
                yswidth = mLiLvATNativeView.getWidth();
            } else {
                yswidth = getResources().getDisplayMetrics().widthPixels;
            }
            int ysheight = yswidth * 3 / 4;

            loadYsAd(yswidth, ysheight);
            // Called here for its logging of readiness and cache contents; the show decision comes
            // from the second call inside the delayed step.
            isYsAdReady();

            mHandler.postDelayed(() -> {
                // The scenario is entered just before the readiness check, with the same id that
                // getYsATShowConfig passes to getNativeAd.
                ATNative.entryAdScenario(LCAppcation.naviteAdId, "native_ad_show_1");
                if (isYsAdReady()) {
                    showYsAd();
                }
            }, 2000);
        }

        // Auto-load is started for the interstitial id, and after two seconds the ad is shown only
        // if mInterstitialAd reports ready. The show itself goes through the auto-load API with
        // autoCpEventListener.
        if(LCAppcation.getInstance().isShowAd(2)){
            initCpInterstitialAd();
            initCpAutoLoad();
            isCpAdReady();
            mHandler.postDelayed(() -> {
                ATInterstitial.entryAdScenario(LCAppcation.interstitialAdId, "interstitial_ad_show_1");

                if (mInterstitialAd.isAdReady()) {
                    showCpAd();
                }
            }, 2000);
        }


        // Highlights the tab matching the current petType, which is "0" on first creation.
        tvSelect(petType);
    }

    @Override
    protected void initClick() {
        // With reward ads on, each tap re-registers auto-load, builds a fresh ATRewardVideoAd and,
        // one second later, shows the video if that object is ready. The query then runs from
        // autoJlEventListener.onRewardedVideoAdClosed, not here. If the ad is not ready after the
        // delay, that tap neither shows a video nor runs the query.
        tvQuery.setOnClickListener(v -> {
            if (LCAppcation.getInstance().isShowAd(3)) {
                initJlAutoLoad();
                initJlRewardVideoAd(LCAppcation.rewardVideoAdId);

                isJlAdReady();

                mHandler.postDelayed(() -> {
                    ATRewardVideoAd.entryAdScenario(LCAppcation.rewardVideoAdId, "reward_video_ad_show_1");
                    if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
                        showJlAd();
                    }
                }, 1000);
            } else {
                // With reward ads off, the query runs at once.
                queryAnswer();
            }
        });
        // Each tab stores its code in petType before calling tvSelect, so the highlight and the
        // value later sent by getAnswer stay in step.
        tvFelidae.setOnClickListener(v -> {
            petType = "0";
            tvSelect("0");
        });
        tvCanidae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                petType = "1";
                tvSelect(petType);
            }
        });
        tvReptiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                petType = "2";
                tvSelect(petType);
            }
        });
        tvSmallPets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                petType = "3";
                tvSelect(petType);
            }
        });
        tvAquarium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                petType = "4";
                tvSelect(petType);
            }
        });

    }


    @Override
    protected void initData() {

    }

    private void queryAnswer() {
        // Input is trimmed, so text made only of spaces counts as empty and sends nothing; the
        // same trimmed text is what getAnswer receives.
        if (editText.getText().toString().trim().isEmpty()) {
            return;
        }
        if (petType.isEmpty()) {
            return;
        }
        getAnswer(editText.getText().toString().trim(), petType);
    }

    private void tvSelect(String petType) {
        // Every tab is first reset to unselected with the default color, then only the one
        // matching petType is highlighted in white. A value outside "0" to "4" leaves all five
        // reset.
        tvFelidae.setSelected(false);
        tvCanidae.setSelected(false);
        tvReptiles.setSelected(false);
        tvSmallPets.setSelected(false);
        tvAquarium.setSelected(false);

        tvFelidae.setTextColor(ContextCompat.getColor(mContext, R.color.anythink_333333));
        tvCanidae.setTextColor(ContextCompat.getColor(mContext, R.color.anythink_333333));
        tvReptiles.setTextColor(ContextCompat.getColor(mContext, R.color.anythink_333333));
        tvSmallPets.setTextColor(ContextCompat.getColor(mContext, R.color.anythink_333333));
        tvAquarium.setTextColor(ContextCompat.getColor(mContext, R.color.anythink_333333));
        // A switch on a String compares with equals after calling hashCode, so a null petType here
        // would throw NullPointerException.
        switch (petType) {
            case "0":
                tvFelidae.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvFelidae.setSelected(true);
                break;
            case "1":
                tvCanidae.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvCanidae.setSelected(true);
                break;
            case "2":
                tvReptiles.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvReptiles.setSelected(true);
                break;
            case "3":
                tvSmallPets.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvSmallPets.setSelected(true);
                break;
            case "4":
                tvAquarium.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvAquarium.setSelected(true);
                break;
        }
    }


    private void getAnswer(String petName, String petType) {
        // Query parameters are the name and category code, plus a fixed first page of up to 20
        // rows; only the first row of the reply is shown.
        Map<String, String> normalParams = new HashMap<>();
        normalParams.put("petName", petName);
        normalParams.put("petType", petType);
        normalParams.put("page", "1");
        normalParams.put("num", "20");
        // The callback is typed to PetBean, so onResponse receives the parsed reply, while network
        // or parse failures arrive in onError.
        HttpBuiler.getInfo(LCAppcation.serverUrl() + "/weixinliaotian/pet/info/list", normalParams).build().execute(new GenericsCallback<PetBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any request failure shows a short toast and leaves the previous result on
                // screen.
                ToastUtil.showShortToasts("查询失败");
            }

            @Override
            public void onResponse(PetBean response, int id) {
                // Only code 200 with a non-empty data list fills the panel. Code 200 with null or
                // empty data changes nothing and shows no toast, while any other code shows a
                // toast.
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        if (!response.getData().isEmpty()) {
                            // Server fields map to views by position, not by matching names:
                            // getFeature fills tvDescription, getCharacterDetail fills tvPhysical,
                            // getCareKnowledge fills tvFeature and getFeedPoints fills
                            // tvAttention.
                            PetBean.DataDTO dtoData = response.getData().get(0);
                            ImageLoaderManager.loadImage(mContext, dtoData.getCoverImageUrl(), ivPet);
                            tvMane.setText(dtoData.getPetName());
                            tvPersonality.setText(dtoData.getCharacters());
                            tvLifespan.setText(dtoData.getLifeSpan());
                            tvDescription.setText(dtoData.getFeature());
                            tvPhysical.setText(dtoData.getCharacterDetail());
                            tvFeature.setText(dtoData.getCareKnowledge());
                            tvAttention.setText(dtoData.getFeedPoints());
                            // Once shown, the panel stays visible; later failed or empty queries
                            // do not hide it.
                            llPetBottom.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtil.showShortToasts("未识别该宠物");
                }
            }
        });
    }

    /**
     * Drops the delayed ad steps still waiting and tears down each ad kind the fragment may have
     * created, detaching this fragment's listeners from the SDK objects that hold them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message queued on this handler, not just one
        // runnable.
        mHandler.removeCallbacksAndMessages(null);

        // Views are removed from the container before the banner is destroyed; both fields stay
        // null when the banner flag was off.
        if(mBannerViewContainer != null){
            mBannerViewContainer.removeAllViews();
        }
        if(mBannerView != null){
            mBannerView.destroy();
        }


        // destroyYsAd checks mNativeAd itself, so this call runs whether or not a native ad was
        // ever shown.
        destroyYsAd();

        if (mATNative != null) {
            mATNative.setAdListener(null);
            mATNative.setAdSourceStatusListener(null);
            mATNative.setAdMultipleLoadedListener(null);
        }


        // The map holds each reward placement id added in initJlAutoLoad. It is empty if no query
        // was tapped with reward ads on, and then the loop does nothing.
        for (Map.Entry<String, Boolean> entry : mJlAutoLoadPlacementIdMap.entrySet()) {
            String placementId = entry.getKey();
            ATRewardVideoAutoAd.removePlacementId(placementId);
        }

        // Clears the listeners on the ATRewardVideoAd built by the most recent query tap.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setAdSourceStatusListener(null);
            mRewardVideoAd.setAdDownloadListener(null);
            mRewardVideoAd.setAdListener(null);
            mRewardVideoAd.setAdMultipleLoadedListener(null);
        }

        // Removes the interstitial ids that initCpAutoLoad registered; with the interstitial flag
        // off the map is empty and nothing is removed.
        for (String placementId : mCpAutoLoadPlacementIdMap.keySet()) {
            ATInterstitialAutoAd.removePlacementId(placementId);
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdSourceStatusListener(null);
            mInterstitialAd.setAdListener(null);
        }

    }

    /**
     * The ad objects below stay null until their flag check in initView or the query tap creates
     * them.
     */
    private ATBannerView mBannerView;
    private ATNative mATNative;
    private FrameLayout mBannerViewContainer;
    private ATNativeView mLiLvATNativeView;
    private View mLiLvSelfRenderView;
    private ATRewardVideoAd mRewardVideoAd;
    /**
     * Native ad currently bound to mLiLvATNativeView; showYsAd releases the previous one before
     * replacing it.
     */
    private NativeAd mNativeAd;

    /**
     * Scenario id matches the one entered before the delayed show in initView.
     */
    private ATShowConfig getYsATShowConfig() {

        ATShowConfig.Builder builder = new ATShowConfig.Builder();

        builder.scenarioId("native_ad_show_1");
        builder.showCustomExt("native_ad_show_custom_ext");
        return builder.build();
    }

    /**
     * Runs when the user taps the native ad's close button and hides and releases the native ad.
     */
    private void exitYsNativePanel() {
        destroyYsAd();
    }

    /**
     * Acts only once a native ad has been shown: the container is cleared and hidden before the ad
     * itself is released.
     */
    public void destroyYsAd() {
        if (mNativeAd != null) {
            mLiLvATNativeView.removeAllViews();
            mLiLvATNativeView.setVisibility(View.GONE);
            mNativeAd.destory();
        }
    }

    private void initYsATNativeAd(String placementId) {
        // The network listener only reports through printLogOnUI; showing is driven by the delayed
        // readiness check in initView, not by onNativeAdLoaded.
        mATNative = new ATNative(getActivity(), placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                printLogOnUI("onNativeAdLoaded load success...");
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                printLogOnUI("onNativeAdLoadFail load fail..." + "：" + adError.getFullErrorInfo());
            }
        });
        mATNative.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }

    private void loadYsAd(int width, int height) {
        // The SDK is initialized before each request, and the width and height computed in
        // initView go in as the key_width and key_height local extras.
        SDKUtil.initSDK(getActivity());

        printLogOnUI(getString(R.string.anythink_ad_status_loading));
        Map<String, Object> mapATNativeLocalParams = new HashMap<>();
        mapATNativeLocalParams.put("key_width", width);
        mapATNativeLocalParams.put("key_height", height);
        mATNative.setLocalExtra(mapATNativeLocalParams);
        mATNative.makeAdRequest();
    }

    private boolean isYsAdReady() {
        // Readiness comes from checkAdStatus; the cache list is only logged, its size counted as 0
        // when the list is null.
        boolean isReady = mATNative.checkAdStatus().isReady();

        printLogOnUI("isAdReady：" + isReady);

        List<ATAdInfo> adCaches = mATNative.checkValidAdCaches();
        Log.i(TAG, "Valid Cahce size:" + (adCaches != null ? adCaches.size() : 0));
        if (adCaches != null) {
            for (ATAdInfo cacheInfo : adCaches) {
                Log.i(TAG, "\nCahce detail:" + cacheInfo.toString());
            }
        }
        return isReady;
    }

    private void showYsAd() {
        // Takes a cached ad under the native scenario config; null means nothing is cached, and
        // the else branch only logs.
        NativeAd tempNativeAd = mATNative.getNativeAd(getYsATShowConfig());
        if (tempNativeAd != null) {
            // The previous ad is released before the reference is replaced, so this fragment holds
            // at most one native ad at a time.
            if (mNativeAd != null) {
                mNativeAd.destory();
            }
            mNativeAd = tempNativeAd;
            mNativeAd.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());
            mNativeAd.setNativeEventListener(new ATNativeEventExListener() {
                @Override
                public void onDeeplinkCallback(ATNativeAdView nativeAdView, ATAdInfo atAdInfo, boolean isDeeplinkSuccess) {
                    printLogOnUI("onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isDeeplinkSuccess);
                }

                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                    printLogOnUI("native ad onAdImpressed:\n" + entity.toString());
                    // Impressions are passed to MainActivity.reportInfo, as the banner,
                    // interstitial and reward paths do on their show or play-start events.
                    MainActivity.reportInfo(entity);
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                    printLogOnUI("native ad onAdClicked:\n" + entity.toString());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView nativeAdView) {
                    printLogOnUI("onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView nativeAdView) {
                    printLogOnUI("onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView nativeAdView, int i) {
                    printLogOnUI("onAdVideoProgress");
                }
            });

            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView nativeAdView, ATAdInfo entity) {
                    printLogOnUI("native ad onAdCloseButtonClick");
                    exitYsNativePanel();
                }
            });

            // The container is cleared before rendering so views from a previous ad are not left
            // behind.
            mLiLvATNativeView.removeAllViews();
            ATNativePrepareInfo prepareInfo = null;
            try {
                // prepareInfo is created first so bindSelfRenderView can record the views it
                // binds, including the call-to-action view read below.
                prepareInfo = new ATNativePrepareExInfo();
                // Express ads render into the container alone; self-render ads are first bound to
                // mLiLvSelfRenderView, and that view is then placed in the container.
                if (mNativeAd.isNativeExpress()) { //native express
                    mNativeAd.renderAdContainer(mLiLvATNativeView, null);
                } else {//self-render
                    SelfRenderViewUtil.bindSelfRenderView(getActivity(), mNativeAd.getAdMaterial(), mLiLvSelfRenderView, prepareInfo);
                    mNativeAd.renderAdContainer(mLiLvATNativeView, mLiLvSelfRenderView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //自渲染且为下载类型的素材
            if (!mNativeAd.isNativeExpress() && 1 == mNativeAd.getAdMaterial().getNativeAdInteractionType() && prepareInfo.getCtaView() != null && prepareInfo.getCtaView() instanceof TextView) {
                TextView ctaTextView = (TextView) (prepareInfo.getCtaView());
                mNativeAd.setAdDownloadListener(new ATAppDownloadListener() {
                    @Override
                    public void onDownloadStart(ATAdInfo adInfo, final long totalBytes, final long currBytes, final String fileName, final String appName) {
                        // Each callback posts its label change through runOnUiThread, so the
                        // TextView is touched on the main thread whatever thread the callback
                        // arrives on; getActivity is read at callback time.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ctaTextView.setText("暂停下载");
                                printLogOnUI("onDownloadStart totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                            }
                        });
                    }

                    @Override
                    public void onDownloadUpdate(ATAdInfo adInfo, final long totalBytes, final long currBytes, String fileName, final String appName) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ctaTextView.setText("暂停下载");
                                printLogOnUI("onDownloadUpdate totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                            }
                        });

                    }

                    @Override
                    public void onDownloadPause(ATAdInfo adInfo, final long totalBytes, final long currBytes, String fileName, final String appName) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ctaTextView.setText("恢复下载");
                                printLogOnUI("onDownloadPause totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                            }
                        });

                    }

                    @Override
                    public void onDownloadFinish(ATAdInfo adInfo, final long totalBytes, String fileName, final String appName) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ctaTextView.setText("立即安装");
                                printLogOnUI("onDownloadFinish totalBytes:" + totalBytes + ",appName:" + appName);
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail(ATAdInfo adInfo, final long totalBytes, final long currBytes, String fileName, final String appName) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ctaTextView.setText("开始下载");
                                printLogOnUI("onDownloadFail totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                            }
                        });

                    }

                    @Override
                    public void onInstalled(ATAdInfo adInfo, String fileName, final String appName) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ctaTextView.setText("打开应用");
                                printLogOnUI("onInstalled appName:" + appName);
                            }
                        });

                    }
                });
            }
            // prepare is called after rendering and after the optional download listener is set,
            // and only then is the container made visible.
            mNativeAd.prepare(mLiLvATNativeView, prepareInfo);
            mLiLvATNativeView.setVisibility(View.VISIBLE);
        } else {
            printLogOnUI("this placement no cache!");
        }
    }

    /**
     * The body is empty here, so the strings passed in by the native-ad code have no visible
     * effect unless a subclass overrides this method.
     */
    protected void printLogOnUI(String logString) {
    }

    /** Banner*/
    private void initHfBannerView() {
        // The banner view is visible from creation; only onBannerClose hides it again, and
        // loadHfBannerAd shows it.
        mBannerView = new ATBannerView(getActivity());
        mBannerView.setVisibility(View.VISIBLE);
        mBannerView.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());
        mBannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo entity, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo) {
                Log.i(TAG, "onDownloadConfirm:" + entity.toString() + " networkConfirmInfo:" + networkConfirmInfo);
            }

            @Override
            public void onBannerLoaded() {
                Log.i(TAG, "onBannerLoaded");

            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.i(TAG, "onBannerFailed: " + adError.getFullErrorInfo());
            }

            @Override
            public void onBannerClicked(ATAdInfo adInfo) {
                Log.i(TAG, "onBannerClicked:" + adInfo.toString());
            }

            @Override
            public void onBannerShow(ATAdInfo adInfo) {
                Log.i(TAG, "onBannerShow:" + adInfo.toString());
                // The container is shown again on each show event, and the ad info goes to
                // MainActivity.reportInfo.
                mBannerViewContainer.setVisibility(View.VISIBLE);
                MainActivity.reportInfo(adInfo);
            }

            @Override
            public void onBannerClose(ATAdInfo adInfo) {
                // Closing hides both the banner view and its container; loadHfBannerAd is what
                // makes them visible again.
                mBannerView.setVisibility(View.GONE);
                mBannerViewContainer.setVisibility(View.GONE);
                Log.i(TAG, "onBannerClose:" + adInfo.toString());
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                Log.i(TAG, "onBannerAutoRefreshed:" + adInfo.toString());
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i(TAG, "onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
            }
        });
        mBannerView.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }

    private void loadHfBannerAd() {
        // Runs one second after initView through mHandler. The banner is requested at the full
        // screen width and 90 dp high, e.g. at density 2.75 that is dip2px(90) = 248 px.
        SDKUtil.initSDK(getActivity());
        mBannerView.setVisibility(View.VISIBLE);
        mBannerViewContainer.setVisibility(View.VISIBLE);

        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", getResources().getDisplayMetrics().widthPixels);
        localMap.put("key_height", dip2px(90));
        mBannerView.setLocalExtra(localMap);

        mBannerView.setNativeAdCustomRender(new GgBaseActivity.NativeAdCustomRender(getActivity()));

        mBannerView.loadAd();
    }

    private void addHfBannerViewToContainer() {
        // Needs both views to exist; the banner fills the container's width and takes the height
        // already set on the container's layout params, which may be a fixed size or a constant
        // such as WRAP_CONTENT.
        if (mBannerViewContainer != null && mBannerView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    mBannerViewContainer.getLayoutParams().height);
            mBannerViewContainer.addView(mBannerView, layoutParams);
        }
    }

    private ATShowConfig getHfBannerATShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();

        // Scenario id matches the one entered for the banner placement in initView.
        builder.scenarioId("banner_ad_show_1");
        builder.showCustomExt("banner_ad_show_custom_ext");
        return builder.build();
    }

    public int dip2px(float dpValue) {
        // Converts dp to pixels with the display density, adding 0.5 before the int cast to round
        // to the nearest value for positive input: 90 dp at density 2.0 gives 180.5, cast to 180;
        // at 2.75 gives 248.0, cast to 248.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** reward video*/
    private void initJlRewardVideoAd(String placementId) {
        // Built fresh on each query tap with the reward id. Its listeners only log; showing and
        // the follow-up query go through the auto-load API and autoJlEventListener instead.
        mRewardVideoAd = new ATRewardVideoAd(mContext, placementId);
        mRewardVideoAd.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());
        mRewardVideoAd.setAdListener(new ATRewardVideoExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo) {
                Log.i(TAG, "onDownloadConfirm: " + entity.toString());
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayStart:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayEnd:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayFailed error: " + adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayClicked: " + entity.toString());
            }

            @Override
            public void onAgainReward(ATAdInfo entity) {
                Log.i(TAG, "onAgainReward:\n" + entity.toString());
                printJlRewardInfo("onAgainReward rewardInfo", entity);

            }

            @Override
            public void onAgainRewardFailed(ATAdInfo entity) {
                Log.i(TAG, "onAgainRewardFailed:\n" + entity.toString());
                printJlRewardInfo("onAgainRewardFailed rewardInfo", entity);
            }

            @Override
            public void onRewardedVideoAdLoaded() {

                Log.i(TAG, "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {

                Log.i(TAG, "onRewardedVideoAdFailed error:" + errorCode.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {

                Log.i(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

                Log.i(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {

                Log.i(TAG, "onRewardedVideoAdPlayFailed:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {

                Log.i(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

                Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
            }

            @Override
            public void onReward(ATAdInfo entity) {

                Log.e(TAG, "onReward:\n" + entity.toString());
                printJlRewardInfo("onReward rewardInfo", entity);
            }

            @Override
            public void onRewardFailed(ATAdInfo entity) {

                Log.i(TAG, "onRewardFailed:\n" + entity.toString());
                printJlRewardInfo("onRewardFailed rewardInfo", entity);
            }
        });
        mRewardVideoAd.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }

    private void loadJlAd() {
        // The SDK is initialized before the null check; without an ATRewardVideoAd nothing is
        // loaded. A user id and custom data string go in as local extras before load.
        SDKUtil.initSDK(mContext);
        if (mRewardVideoAd == null) {
            return;
        }

        Map<String, Object> localMap = new HashMap<>();
        localMap.put("user_id", "test_userid_001");
        localMap.put("user_custom_data", "test_userdata_001");
        mRewardVideoAd.setLocalExtra(localMap);
        mRewardVideoAd.load();
    }

    /**
     * Reward placement ids registered with auto-load, each removed in onDestroy; the only value
     * ever stored is true.
     */
    private final Map<String, Boolean> mJlAutoLoadPlacementIdMap = new HashMap<>();

    private void initJlAutoLoad() {
        // Auto-load is initialized with autoJlLoadListener before the id is added, and the id is
        // recorded so onDestroy can remove it later.
        ATRewardVideoAutoAd.init(mContext, null, autoJlLoadListener);
        mJlAutoLoadPlacementIdMap.put(LCAppcation.rewardVideoAdId, true);
        ATRewardVideoAutoAd.addPlacementId(LCAppcation.rewardVideoAdId);
    }

    private void isJlAdReady() {
        if (mRewardVideoAd == null) {
            return;
        }
        // Asks auto-load whether the reward id is ready, but returns without asking when no
        // ATRewardVideoAd has been built yet.
        ATRewardVideoAutoAd.isAdReady(LCAppcation.rewardVideoAdId);
    }

    /**
     * Set when a reward video plays to its end and consumed on close: only then does closing the
     * video run queryAnswer, and the reset means the next close needs another full play.
     */
    private boolean rewardVideoPlayedToEnd = false;

    private void showJlAd() {
        // Shows through auto-load with autoJlEventListener, so the play-end and close events that
        // gate the query come from that listener, not from the listeners set on mRewardVideoAd.
        ATRewardVideoAutoAd.show(getActivity(), LCAppcation.rewardVideoAdId, getJlATShowConfig(),
                autoJlEventListener, new GgBaseActivity.AdRevenueListenerImpl());
    }

    private ATShowConfig getJlATShowConfig() {

        // Scenario id matches the one entered just before the delayed reward show in initClick.
        ATShowConfig.Builder builder = new ATShowConfig.Builder();

        builder.scenarioId("reward_video_ad_show_1");// Custom scenario ID at the time of display
        builder.showCustomExt("reward_video_ad_show_custom_ext"); // Custom information
        return builder.build();
    }

    /**
     * Gates the query: play start reports to MainActivity, play end sets rewardVideoPlayedToEnd,
     * and close runs queryAnswer only when that flag is set.
     */
    final ATRewardVideoAutoEventListener autoJlEventListener = new ATRewardVideoAutoEventListener() {
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());
            MainActivity.reportInfo(entity);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayEnd" + 1 + ":\n" + entity.toString());
            rewardVideoPlayedToEnd = true;
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayFailed:\n" + entity.toString());
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
            // A close with no prior play-end event runs no query and leaves the flag false.
            if (rewardVideoPlayedToEnd) {
                rewardVideoPlayedToEnd = false;
                queryAnswer();
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
        }

        @Override
        public void onReward(ATAdInfo entity) {
            Log.e(TAG, "onReward:\n" + entity.toString());
            printJlRewardInfo("onReward rewardInfo", entity);
        }

        @Override
        public void onRewardFailed(ATAdInfo entity) {
            Log.e(TAG, "onRewardFailed:\n" + entity.toString());
            printJlRewardInfo("onRewardFailed rewardInfo", entity);
        }

        @Override
        public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
            Log.i(TAG, "onDeeplinkCallback:\n" + entity.toString() + "| isSuccess:" + isSuccess);
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
            Log.i(TAG, "onDownloadConfirm:\n" + atAdInfo.toString());
        }

        @Override
        public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdAgainPlayStart:\n" + entity.toString());
        }

        @Override
        public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdAgainPlayEnd:\n" + entity.toString());
        }

        @Override
        public void onRewardedVideoAdAgainPlayFailed(AdError errorCode, ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdAgainPlayFailed:\n" + entity.toString() + "｜error：" + errorCode.getFullErrorInfo());
        }

        @Override
        public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdAgainPlayClicked:\n" + entity.toString());
        }

        @Override
        public void onAgainReward(ATAdInfo entity) {
            Log.i(TAG, "onAgainReward:\n" + entity.toString());
            printJlRewardInfo("onAgainReward rewardInfo", entity);
        }

        @Override
        public void onAgainRewardFailed(ATAdInfo entity) {
            Log.i(TAG, "onAgainRewardFailed:\n" + entity.toString());
            printJlRewardInfo("onAgainRewardFailed rewardInfo", entity);
        }
    };

    public final ATRewardVideoAutoLoadListener autoJlLoadListener = new ATRewardVideoAutoLoadListener() {
        @Override
        public void onRewardVideoAutoLoaded(final String placementId) {
            // Each auto load refreshes the reward local extras using the app's reward id instead
            // of the callback's placementId; that is the one id this fragment registers in
            // initJlAutoLoad.
            initJlPlacementIdLocalExtra(LCAppcation.rewardVideoAdId);
            Log.i(TAG, "PlacementId:" + LCAppcation.rewardVideoAdId + ": onRewardVideoAutoLoaded");
        }

        @Override
        public void onRewardVideoAutoLoadFail(final String placementId, AdError errorCode) {
            Log.i(TAG, "PlacementId:" + placementId + ": onRewardVideoAutoLoadFail:\n" + errorCode.getFullErrorInfo());
        }
    };

    /**
     * Static, so it touches only the SDK and the log. The custom data appends the placement id and
     * the current time in milliseconds, e.g. id p1 at time 12345 gives test_userdata_001_p1_12345,
     * so calls made at different milliseconds give different strings.
     */
    public static void initJlPlacementIdLocalExtra(String placementId) {

        String curT = System.currentTimeMillis() + "";

        //Create this data identification each time you get the ad.
        String userdata = "test_userdata_001" + "_" + placementId + "_" + curT;

        Map<String, Object> localMap = new HashMap<>();
        localMap.put("user_id", "test_userid_001");
        localMap.put("user_custom_data", userdata);
        Log.i(TAG, "Set PlacementId:" + placementId + ": UserId:" + "test_userid_001" + "| userdata:" + userdata);
        ATRewardVideoAutoAd.setLocalExtra(placementId, localMap);

    }

    /**
     * Logs each entry of the at_reward_info map from the ad's extra info. A null extra map, a
     * missing key or a value that is not a Map logs nothing; the cast is unchecked, so keys are
     * taken to be Strings.
     */
    private static void printJlRewardInfo(String logTitle, ATAdInfo entity) {
        Map<String, Object> extInfo = entity.getExtInfoMap();//Reward info 返回的内容

        if (extInfo != null) {
            Object rewardInfoObj = extInfo.get("at_reward_info");
            if (rewardInfoObj instanceof Map) {
                Map<String, Object> rewardInfoMap = (Map<String, Object>) rewardInfoObj;
                Set<Map.Entry<String, Object>> entrySet = rewardInfoMap.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();

                    Object value = entry.getValue();
                    Log.e(TAG, logTitle + ": key=" + key + ", value=" + value);
                }

            }
        }

    }

    /**
     * Interstitial placement ids registered with auto-load, removed one by one in onDestroy.
     */
    private final Map<String, Boolean> mCpAutoLoadPlacementIdMap = new HashMap<>();
    private ATInterstitial mInterstitialAd;

    private void initCpInterstitialAd() {
        // Its listeners only log; the ad is shown through the auto-load API with
        // autoCpEventListener, while initView's delayed step asks this object whether it is ready.
        mInterstitialAd = new ATInterstitial(mContext, LCAppcation.interstitialAdId);
        mInterstitialAd.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());
        mInterstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                Log.i(TAG, "onDownloadConfirm: adInfo=" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdLoaded() {
                Log.i(TAG, "onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.i(TAG, "onInterstitialAdLoadFail:\n" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdClicked:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdShow:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdClose:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdVideoStart:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdVideoEnd:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.i(TAG, "onInterstitialAdVideoError:\n" + adError.getFullErrorInfo());
            }
        });

        mInterstitialAd.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }

    private void initCpAutoLoad() {
        // Auto-load is initialized with autoLoadListener before the id is added; recording the id
        // lets onDestroy remove it.
        ATInterstitialAutoAd.init(mContext, null, autoLoadListener);

        String placementId = LCAppcation.interstitialAdId;
        mCpAutoLoadPlacementIdMap.put(placementId, true);
        ATInterstitialAutoAd.addPlacementId(placementId);
    }

    private ATShowConfig getCpATShowConfig() {

        // Scenario id matches the one entered before the delayed interstitial show in initView.
        ATShowConfig.Builder builder = new ATShowConfig.Builder();

        builder.scenarioId("interstitial_ad_show_1"); // Custom scenario ID at the time of display
        builder.showCustomExt("interstitial_ad_show_custom_ext"); // Custom information
        return builder.build();
    }

    private void loadCpAd() {
        // Initializes the SDK, returns when no ATInterstitial exists, and otherwise loads with the
        // custom native renderer set and an empty local-extra map.
        SDKUtil.initSDK(mContext);
        if (mInterstitialAd == null) {
            return;
        }

        Map<String, Object> localMap = new HashMap<>();

        mInterstitialAd.setNativeAdCustomRender(new GgBaseActivity.NativeAdCustomRender(mContext));

        mInterstitialAd.setLocalExtra(localMap);

        mInterstitialAd.load();
    }

    private void isCpAdReady() {
        ATInterstitialAutoAd.isAdReady(LCAppcation.interstitialAdId);
    }

    private void showCpAd() {
        // Shows through auto-load for the interstitial id, using autoCpEventListener, which
        // reports the show to MainActivity.reportInfo.
        ATInterstitialAutoAd.show(getActivity(), LCAppcation.interstitialAdId, getCpATShowConfig(), autoCpEventListener,
                new GgBaseActivity.AdRevenueListenerImpl());
    }

    /**
     * Both auto-load outcomes are only logged; readiness is checked separately by the delayed step
     * in initView.
     */
    private final ATInterstitialAutoLoadListener autoLoadListener = new ATInterstitialAutoLoadListener() {
        @Override
        public void onInterstitialAutoLoaded(final String placementId) {
            Log.i(TAG, "PlacementId:" + placementId + ": onInterstitialAutoLoaded");
        }

        @Override
        public void onInterstitialAutoLoadFail(final String placementId, AdError errorCode) {
            Log.i(TAG, "PlacementId:" + placementId + ": onInterstitialAutoLoadFail:\n" + errorCode.getFullErrorInfo());
        }
    };


    private final ATInterstitialAutoEventListener autoCpEventListener = new ATInterstitialAutoEventListener() {
        @Override
        public void onInterstitialAdClicked(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdClicked:" + entity.toString());

        }

        @Override
        public void onInterstitialAdShow(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdShow1111111111:" + entity.toString());
            // Only the show event reports to MainActivity; the other interstitial events just log.
            MainActivity.reportInfo(entity);
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdClose:" + entity.toString());
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
            Log.i(TAG, "onInterstitialAdVideoStart:" + adInfo.toString());
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
            Log.i(TAG, "onInterstitialAdVideoEnd:" + adInfo.toString());
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            Log.i(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
        }

        @Override
        public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
            Log.i(TAG, "onDeeplinkCallback:\n" + entity.toString() + "| isSuccess:" + isSuccess);
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
            Log.i(TAG, "onDownloadConfirm:\n" + atAdInfo.toString());
        }
    };


}

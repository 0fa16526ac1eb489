/*
 * Shows the home screen, which offers two chat sources for backup plus two "mine" rows. It also
 * shows up to three ads: a native ad, a banner ad and an interstitial ad, each gated by
 * LCAppcation.isShowAd with its own index. initView creates each ad object, starts its request and
 * queues delayed steps on a main-thread Handler: the native ad is shown after 2 s if ready, the
 * banner loads after 1 s, and the interstitial is shown after 2 s through the auto-load manager.
 * Clicks store source and mine and then open BackupActivity, either directly or after a
 * storage-permission check answered through EasyPermissions callbacks. onDestroy drops queued
 * steps, destroys the native and banner ads, unregisters auto-load placements and clears
 * listeners.
 */
package com.talvalix.chathistorybackup.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.hfd.common.base.BaseFragment;
import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.MainActivity;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.ad.base.GgBaseActivity;
import com.talvalix.chathistorybackup.ad.util.SDKUtil;
import com.talvalix.chathistorybackup.ad.util.SelfRenderViewUtil;
import com.talvalix.chathistorybackup.dialog.PermissionDialog;
import com.talvalix.chathistorybackup.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Request code for the storage request; onPermissionsGranted acts only when the result carries
     * this code, so grants from other requests do not re-run the check.
     */
    private static final int RC_STORAGE_PERMISSION = 1001;
    private final List<String> mData = new ArrayList<>();
    /**
     * Placement ids registered with ATInterstitialAutoAd, kept so onDestroy can remove each one;
     * as map keys a repeated id is stored once, and the value is always true.
     */
    private final Map<String, Boolean> mCpAutoLoadPlacementIdMap = new HashMap<String, Boolean>();
    private LinearLayout llWX;
    private LinearLayout llQQ;
    /**
     * Set by the click handlers just before checkPermissions or startAct and read by startAct as
     * an intent extra; after an asynchronous permission grant it holds whatever the last clicked
     * row stored.
     */
    private String source;
    /**
     * "yes" for the two own-backup rows and "no" for the two new-backup entries, passed on
     * unchanged as the "mine" extra.
     */
    private String mine;
    private RelativeLayout rlMineWX;
    private RelativeLayout rlMineQQ;
    /**
     * 原生广告相关对象
     **/
    private View mSelfRenderView;
    /**
     * Hidden by destroyYsAd and made visible again only at the end of showYsAd, after prepare has
     * bound the ad.
     */
    private ATNativeView mATNativeView;//开发者自己传入，作为容器被返回使用。
    private ATNative mATNative;
    /**
     * The native ad currently on screen, null until showYsAd gets one from the cache; onPause and
     * onResume forward to it, and a replaced ad is destroyed first.
     */
    private NativeAd mNativeAd;
    /** start 横幅广告相关对象 **/
    private ATBannerView mBannerView;
    /**
     * Holds mBannerView; made visible when loading starts or a banner shows, and hidden when the
     * banner is closed.
     */
    private FrameLayout mBannerViewContainer;
    /** 插屏广告相关对象**/
    private ATInterstitial mInterstitialAd;
    /** Runs the delayed ad steps; what is still waiting is dropped in onDestroy. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    public static final String NATIVE_EXPRESS_TYPE = "2";
    public static final String NATIVE_SELF_RENDER_TYPE = "1";

    @Override
    protected int setLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        llWX = fvbi(R.id.ll_home_wx);
        llQQ = fvbi(R.id.ll_home_qq);
        rlMineWX = fvbi(R.id.rl_home_mine_wx);
        rlMineQQ = fvbi(R.id.rl_home_mine_qq);
        mATNativeView = fvbi(R.id.native_ad_view);
        mSelfRenderView = fvbi(R.id.native_selfrender_view);
        mBannerViewContainer = fvbi(R.id.adview_container);
        if (LCAppcation.getInstance().isShowAd(4)) {
            //加载原生(开发者自身容器) NativeAd
            initYsATNativeAd(LCAppcation.naviteAdId);
            // At initView the container is usually not laid out yet, so getWidth returns 0 and the
            // screen width is used instead.
            int width;
            //判断容器宽度是否存在，不存在直接获取屏幕宽度
            if (mATNativeView.getWidth() != 0) {
                width = mATNativeView.getWidth();
            } else {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            // The requested height is three quarters of the width in integer pixels; for example,
            // a 1080 px width gives 1080 * 3 / 4 = 810 px.
            loadYsAd(width, width * 3 / 4);
            // Check native ad is ready.
            isYsAdReady();
            // The scenario entry is recorded before the ready check, and the check runs 2 s after
            // the request. If the ad is still not ready then, nothing is shown and this code does
            // not retry.
            mHandler.postDelayed(() -> {
                ATNative.entryAdScenario(LCAppcation.naviteAdId, "native_ad_show_1");
                if (isYsAdReady()) {
                    showYsAd();
                }
            }, 2000);
        }

        if (LCAppcation.getInstance().isShowAd(1)) {
            // The view must exist before it is added to the container; if the order were swapped,
            // mBannerView would be null and addHfBannerViewToContainer would add nothing.
            initHfBannerView();
            addHfBannerViewToContainer();
            mBannerView.setPlacementId(LCAppcation.bannerAdId);
            //场景的entryId
            ATBannerView.entryAdScenario(LCAppcation.bannerAdId, "banner_ad_show_1");
            mBannerView.setShowConfig(getHfBannerATShowConfig());
            // Loading waits 1 s after the view is attached; loadHfBannerAd sets size extras and a
            // custom renderer before calling loadAd.
            mHandler.postDelayed(() -> {
                loadHfBannerAd();
            }, 1000);
        }

        if (LCAppcation.getInstance().isShowAd(2)) {
            // Two objects serve the interstitial: an ATInterstitial carrying listeners and the
            // auto-load manager. The delayed check asks the ATInterstitial for readiness, but the
            // ad is shown through ATInterstitialAutoAd.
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
    }

    @Override
    protected void initClick() {
        // The new-backup entries need storage access, so they go through checkPermissions.
        llWX.setOnClickListener(view -> {
            mine = "no";
            source = "wechat";
            checkPermissions();
        });
        llQQ.setOnClickListener(view -> {
            mine = "no";
            source = "qq";
            checkPermissions();
        });
        // The own-backup rows open BackupActivity directly, without a permission check.
        rlMineWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mine = "yes";
                source = "wechat";
                startAct();
            }
        });
        rlMineQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mine = "yes";
                source = "qq";
                startAct();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * If storage access is missing, this shows the explanation dialog and starts the system
     * request at the same time. The answer reaches onRequestPermissionsResult, and a grant calls
     * back into this method, which then finds the permission present and calls startAct.
     */
    private void checkPermissions() {
        boolean present = PermissionUtils.hasStoragePermissions(getActivity());
        if (!present) {
            PermissionDialog permissionDialog = new PermissionDialog(mContext, "存储权限使用说明：用于向您提供聊天备份功能时使用，不会用于其他目的。拒绝将无法使用聊天备份功能");
            permissionDialog.show();
            PermissionUtils.requestStoragePermissions(getActivity(), RC_STORAGE_PERMISSION);
        } else {
            startAct();
        }
    }

    /**
     * Passes the current source and mine values as the "source" and "mine" extras, which
     * BackupActivity reads to choose the chat source and own-backup mode.
     */
    private void startAct() {
        Intent intent = new Intent(mContext, BackupActivity.class);
        intent.putExtra("source", source);//接收微信或QQ
        intent.putExtra("mine", mine);//接收我的备份
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // mNativeAd is null until the first native ad is shown, so the forward is skipped before
        // then.
        if (mNativeAd != null) {
            mNativeAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mNativeAd != null) {
            mNativeAd.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Delayed ad steps still waiting are dropped, and listeners are cleared so later SDK
        // callbacks no longer reach this destroyed fragment. The banner container is emptied
        // before the banner itself is destroyed.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);

        //原生(开发者自身容器) NativeAd
        destroyYsAd();
        //原生(渲染的容器) & NativeAd
        if (mATNative != null) {
            // Clearing all three listeners keeps later load results from calling back into this
            // fragment.
            mATNative.setAdListener(null);
            mATNative.setAdSourceStatusListener(null);
            mATNative.setAdMultipleLoadedListener(null);
        }
        if (mBannerViewContainer != null) {
            mBannerViewContainer.removeAllViews();
        }
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        // Each placement recorded by initCpAutoLoad is removed from the auto-load manager, so it
        // stops loading ads for this screen.
        for (String placementId : mCpAutoLoadPlacementIdMap.keySet()) {
            ATInterstitialAutoAd.removePlacementId(placementId);
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdSourceStatusListener(null);
            mInterstitialAd.setAdListener(null);
        }
    }

    /*****************广告加载开始*********************** **/
    /*** 原生广告(开发者自定义容器)相关 ***/
    private ATShowConfig getYsATShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.scenarioId("native_ad_show_1");
        builder.showCustomExt("native_ad_show_custom_ext");
        return builder.build();
    }

    /**
     * 退出Native Panel
     */
    private void exitYsNativePanel() {
        destroyYsAd();
    }

    /**
     * 销毁广告
     */
    public void destroyYsAd() {
        if (mNativeAd != null) {
            mATNativeView.removeAllViews();
            mATNativeView.setVisibility(View.GONE);
            mNativeAd.destory();
        }
    }

    /**
     * 原生广告-加载部分
     *
     * @param placementId 广告位id
     */
    private void initYsATNativeAd(String placementId) {

        mATNative = new ATNative(getActivity(), placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                printLogOnUI("onNativeAdLoaded" + " load success...");
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                printLogOnUI("onNativeAdLoadFail" + " load fail...：" + adError.getFullErrorInfo());
            }
        });

        //增加状态回调。用于返回各种广告状态。
        mATNative.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }

    /**
     * 原生广告-请求广告
     * 请求广告完成后，广告数据会在接口回调回来
     */
    private void loadYsAd(int width, int height) {

        SDKUtil.initSDK(getActivity());
        printLogOnUI(getString(R.string.anythink_ad_status_loading));

        //传入期望的广告宽高
        Map<String, Object> localMap = new HashMap<>();
        // Width and height are passed in pixels as Integer values under the keys the SDK reads for
        // expected ad size.
        localMap.put("key_width", width);
        localMap.put("key_height", height);
        mATNative.setLocalExtra(localMap);

        mATNative.makeAdRequest();
    }

    /**
     * 判断广告是否有效/有缓存
     */
    private boolean isYsAdReady() {

        boolean isReady = mATNative.checkAdStatus().isReady();
        printLogOnUI("isAdReady：" + isReady);
        List<ATAdInfo> caches = mATNative.checkValidAdCaches();
        int size = caches != null ? caches.size() : 0;
        Log.i(TAG, "Valid Cahce size:" + size);
        if (caches != null) {
            for (ATAdInfo item : caches) {
                Log.i(TAG, "\nCahce detail:" + item.toString());
            }
        }

        return isReady;
    }

    /**
     * 原生自定义容器-显示广告 代码片段
     */
    private void showYsAd() {
        NativeAd nativeAd = mATNative.getNativeAd(getYsATShowConfig());
        if (nativeAd != null) {
            // The previous ad is destroyed before the reference is replaced, so it is not left
            // alive unreferenced.
            if (mNativeAd != null) {
                mNativeAd.destory();
            }
            mNativeAd = nativeAd;


            //增加收益回调(不设置无法收到广告收益回调)
            mNativeAd.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());

            mNativeAd.setNativeEventListener(new ATNativeEventExListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    printLogOnUI("native ad onAdImpressed:\n" + entity.toString());
                    // Each impression is passed to MainActivity.reportInfo; clicks, video events
                    // and deeplink results are only logged.
                    MainActivity.reportInfo(entity);
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    printLogOnUI("native ad onAdClicked:\n" + entity.toString());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    printLogOnUI("onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    printLogOnUI("onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    printLogOnUI("onAdVideoProgress");
                }

                @Override
                public void onDeeplinkCallback(ATNativeAdView adView, ATAdInfo adInfo, boolean isSuccess) {
                    printLogOnUI("onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
                }
            });
            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    printLogOnUI("native ad onAdCloseButtonClick");
                    exitYsNativePanel();
                }
            });


            // Views of an earlier ad are removed before the new one is rendered into the same
            // container.
            mATNativeView.removeAllViews();
            //分两种类型广告渲染
            ATNativePrepareInfo atPrepareInfo = null;
            try {

                atPrepareInfo = new ATNativePrepareExInfo();
                // A native ad that is not an express template needs its material bound into
                // mSelfRenderView, and the clickable views are recorded in atPrepareInfo for
                // prepare.
                boolean isSelfRender = !mNativeAd.isNativeExpress();

                if (isSelfRender) {
                    //自渲染类型 bind 自定义view到ATPrepareInfo
                    SelfRenderViewUtil.bindSelfRenderView(getActivity(), mNativeAd.getAdMaterial(), mSelfRenderView, atPrepareInfo);
                    //渲染到ATNativeView
                    mNativeAd.renderAdContainer(mATNativeView, mSelfRenderView);
                } else {
                    //模板渲染广告到容器
                    mNativeAd.renderAdContainer(mATNativeView, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 交互类型 1 为下载类广告
            if (!(mNativeAd.isNativeExpress()) && mNativeAd.getAdMaterial().getNativeAdInteractionType() == 1) {
                // The CTA view is set only when binding registered it; a non-TextView CTA gets no
                // download listener, and its label stays as bound.
                if (atPrepareInfo.getCtaView() != null && atPrepareInfo.getCtaView() instanceof TextView) {
                    final TextView ctaTextView = ((TextView) atPrepareInfo.getCtaView());
                    mNativeAd.setAdDownloadListener(new ATAppDownloadListener() {
                        @Override
                        public void onDownloadStart(ATAdInfo atAdInfo, final long totalBytes, final long currBytes, final String fileName, final String appName) {
                            // Download callbacks may arrive off the main thread, so each label
                            // change is posted to the UI thread. The text always shows the user's
                            // next action, such as pausing while downloading or opening once
                            // installed.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ctaTextView.setText("暂停下载");
                                    printLogOnUI("onDownloadStart totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                                }
                            });
                        }

                        @Override
                        public void onDownloadUpdate(ATAdInfo atAdInfo, final long totalBytes, final long currBytes, final String fileName, final String appName) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ctaTextView.setText("暂停下载");
                                    printLogOnUI("onDownloadUpdate totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                                }
                            });
                        }

                        @Override
                        public void onDownloadPause(ATAdInfo atAdInfo, final long totalBytes, final long currBytes, final String fileName, final String appName) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ctaTextView.setText("恢复下载");
                                    printLogOnUI("onDownloadPause totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFinish(ATAdInfo atAdInfo, final long totalBytes, final String fileName, final String appName) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ctaTextView.setText("立即安装");
                                    printLogOnUI("onDownloadFinish totalBytes:" + totalBytes + ",appName:" + appName);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFail(ATAdInfo atAdInfo, final long totalBytes, final long currBytes, final String fileName, final String appName) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ctaTextView.setText("开始下载");
                                    printLogOnUI("onDownloadFail totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                                }
                            });
                        }

                        @Override
                        public void onInstalled(ATAdInfo atAdInfo, final String fileName, final String appName) {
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
            }

            // For template ads, atPrepareInfo is a fresh ATNativePrepareExInfo with nothing bound
            // by this code.
            mNativeAd.prepare(mATNativeView, atPrepareInfo);
            mATNativeView.setVisibility(View.VISIBLE);
        } else {
            printLogOnUI("this placement no cache!");
        }
    }


    /***横幅广告(开发者自定义容器)相关 ***/
    private void initHfBannerView() {
        mBannerView = new ATBannerView(getActivity());
        mBannerView.setVisibility(View.VISIBLE);

        //增加收益回调(不设置无法收到广告收益回调)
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
            public void onBannerLoaded(){
                Log.i(TAG, "onBannerLoaded");
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.i(TAG, "onBannerFailed: " + adError.getFullErrorInfo());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.i(TAG, "onBannerClicked:" + entity.toString());
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.i(TAG, "onBannerShow:" + entity.toString());
                mBannerViewContainer.setVisibility(View.VISIBLE);
                // Reported on each onBannerShow; auto-refreshed banners only reach
                // onBannerAutoRefreshed, which logs.
                MainActivity.reportInfo(entity);
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                mBannerView.setVisibility(View.GONE);
                mBannerViewContainer.setVisibility(View.GONE);
                Log.i(TAG, "onBannerClose:" + entity.toString());
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Log.i(TAG, "onBannerAutoRefreshed:" + entity.toString());
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i(TAG, "onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
            }
        });

        //增加状态回调。用于返回各种广告状态。
        mBannerView.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }

    /**
     * Banner广告-请求广告
     */
    private void loadHfBannerAd() {
        SDKUtil.initSDK(getActivity());

        mBannerView.setVisibility(View.VISIBLE);
        mBannerViewContainer.setVisibility(View.VISIBLE);
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", getResources().getDisplayMetrics().widthPixels);
        localMap.put("key_height", dip2px(90));

        mBannerView.setLocalExtra(localMap);

        //设置自渲染
        mBannerView.setNativeAdCustomRender(new GgBaseActivity.NativeAdCustomRender(getActivity()));


        //开始加载
        mBannerView.loadAd();
    }

    /**
     * 添加banner到容器
     */
    private void addHfBannerViewToContainer() {
        if (mBannerViewContainer != null && mBannerView != null) {
            mBannerViewContainer.addView(mBannerView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            mBannerViewContainer.getLayoutParams().height));
        }
    }

    /**
     * 横幅广告-显示广告 代码片段
     */
    private ATShowConfig getHfBannerATShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.scenarioId("banner_ad_show_1");
        builder.showCustomExt("banner_ad_show_custom_ext");
        return builder.build();
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest: adding 0.5 before the
     * int cast truncates toward the closer value, e.g. 90 at density 2.75 gives 247.5 + 0.5 = 248.
     */
    public int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /***插屏广告相关 ***/
    private void initCpInterstitialAd() {
        mInterstitialAd = new ATInterstitial(mContext, LCAppcation.interstitialAdId);

        //增加收益回调(不设置无法收到广告收益回调)
        mInterstitialAd.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());

        mInterstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onDeeplinkCallback(final ATAdInfo adInfo, final boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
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
                Log.i(TAG, "onInterstitialAdLoadFail:" + "\n" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdClicked:" + "\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdShow:" + "\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdClose:" + "\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdVideoStart:" + "\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdVideoEnd:" + "\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.i(TAG, "onInterstitialAdVideoError:" + "\n" + adError.getFullErrorInfo());

            }
        });

        //增加状态回调。用于返回各种广告状态。
        mInterstitialAd.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }

    /**
     * Starts the auto-load manager with no initial placements and then adds the interstitial
     * placement. The id is also recorded in the map so onDestroy can remove it.
     */
    private void initCpAutoLoad() {
        //初始化插屏自动加载并登记广告位
        ATInterstitialAutoAd.init(mContext, null, autoLoadListener);
        String placementId = LCAppcation.interstitialAdId;
        mCpAutoLoadPlacementIdMap.put(placementId, true);
        ATInterstitialAutoAd.addPlacementId(placementId);
    }

    private ATShowConfig getCpATShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.scenarioId("interstitial_ad_show_1");
        builder.showCustomExt("interstitial_ad_show_custom_ext");
        return builder.build();
    }

    /**
     * Returns after initializing the SDK if the interstitial has not been created. Otherwise it
     * sets the custom renderer and empty local extras before calling load.
     */
    private void loadCpAd() {
        SDKUtil.initSDK(mContext);
        if (mInterstitialAd == null) {
            return;
        }
        HashMap<String, Object> localMap = new HashMap<>();

        //设置自渲染
        mInterstitialAd.setNativeAdCustomRender(new GgBaseActivity.NativeAdCustomRender(mContext));
        mInterstitialAd.setLocalExtra(localMap);
        mInterstitialAd.load();
    }

    private void isCpAdReady() {
        ATInterstitialAutoAd.isAdReady(LCAppcation.interstitialAdId);
    }

    /**
     * Shows the auto-loaded interstitial for the placement in the host activity, using the
     * interstitial scenario config. Events go to autoCpEventListener and revenue goes to a new
     * AdRevenueListenerImpl.
     */
    private void showCpAd() {
        ATInterstitialAutoAd.show(getActivity(), LCAppcation.interstitialAdId, getCpATShowConfig(), autoCpEventListener, new GgBaseActivity.AdRevenueListenerImpl());
    }

    /**
     * Receives auto-load results for registered placements; both success and failure are only
     * logged, and showing is decided by the delayed check in initView.
     */
    private final ATInterstitialAutoLoadListener autoLoadListener = new ATInterstitialAutoLoadListener() {
        @Override
        public void onInterstitialAutoLoaded(String placementId) {
            Log.i(TAG, "PlacementId:" + placementId + ": onInterstitialAutoLoaded");
        }

        @Override
        public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
            Log.i(TAG, "PlacementId:" + placementId + ": onInterstitialAutoLoadFail:\n" + adError.getFullErrorInfo());
        }
    };

    /**
     * Event listener for interstitials shown by showCpAd; only onInterstitialAdShow reports to
     * MainActivity, and the other callbacks log.
     */
    private final ATInterstitialAutoEventListener autoCpEventListener = new ATInterstitialAutoEventListener() {

        @Override
        public void onInterstitialAdClicked(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdClicked:" + entity.toString());
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdShow1111111111:" + entity.toString());
            MainActivity.reportInfo(entity);
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdClose:" + entity.toString());
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdVideoStart:" + entity.toString());
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdVideoEnd:" + entity.toString());
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            Log.i(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
        }


        @Override
        public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
            Log.i(TAG, "onDeeplinkCallback:" + "\n" + entity.toString() + "| isSuccess:" + isSuccess);
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo) {
            Log.i(TAG, "onDownloadConfirm:" + "\n" + entity.toString());
        }
    };


    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-running checkPermissions after a grant finds the permission present and opens
        // BackupActivity with the source and mine stored at click time.
        if (requestCode == RC_STORAGE_PERMISSION) checkPermissions();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; after an ordinary denial nothing
        // happens, and tapping an entry again repeats the request.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            new AppSettingsDialog.Builder(this)
                    .setTitle("需要存储权限")
                    .setRationale("存储权限被永久拒绝，需要在设置中手动授权")
                    .build()
                    .show();
        }
    }

    public void onGrantPermissionClick(View view) {
    }


    /**
     * The body is empty, so every printLogOnUI call in this class has no effect; the Log.i calls
     * still write to the log.
     */
    protected void printLogOnUI(String log) {
    }
}

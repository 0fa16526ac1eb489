package com.talvalix.chathistorybackup;

import android.provider.Settings;
import android.text.TextUtils;

import com.hfd.common.base.BaseApplication;
import com.talvalix.chathistorybackup.ad.util.SDKUtil;

/**
 * The Application. Holds this phone's id for backups, the ad placement ids and the server address.
 */
public class LCAppcation extends BaseApplication {

    private static LCAppcation instance;
    /** The app's display name, shown in the consent dialog. */
    public static String packageName;
    /** This phone's id on the backup server. */
    public static String oaid;

    public static String bannerAdId = "b_chat_backup_banner";
    public static String interstitialAdId = "b_chat_backup_interstitial";
    public static String rewardVideoAdId = "b_chat_backup_reward";
    public static String naviteAdId = "b_chat_backup_native";

    public static LCAppcation getInstance() {
        return instance;
    }

    /**
     * The backup server's address. The system property server.url points it elsewhere, for
     * example at a server on this machine.
     */
    public static String serverUrl() {
        return System.getProperty("server.url", "http://203.0.113.10:8100");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        packageName = getString(R.string.app_name);
        oaid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SDKUtil.initSDK(this);
    }

    /**
     * 1 banner, 2 interstitial, 3 rewarded video, 4 native: a type is on when its placement id is
     * set.
     */
    public boolean isShowAd(int type) {
        switch (type) {
            case 1:
                return !TextUtils.isEmpty(bannerAdId);
            case 2:
                return !TextUtils.isEmpty(interstitialAdId);
            case 3:
                return !TextUtils.isEmpty(rewardVideoAdId);
            case 4:
                return !TextUtils.isEmpty(naviteAdId);
            default:
                return false;
        }
    }
}

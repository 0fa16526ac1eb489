/*
 * Checks when each ad type appears on the home and backup screens by advancing Robolectric's
 * main-looper clock and reading the impressions MainActivity.reportInfo logs. reported() turns
 * those log lines into placement ids in the order they were logged, and the tests compare that
 * list or count entries in it. The ids are static fields on LCAppcation; one test blanks them to
 * switch a type off, and restoreIds puts them back after every test.
 */
package com.talvalix.chathistorybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeMaterial;
import com.hfd.common.util.SPUtils;
import com.talvalix.chathistorybackup.fragment.home.BackupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Ads on the home and backup screens, through the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Read once when the class loads, before any test changes them, so they keep the real ids for
     * restoreIds and for matching log lines.
     */
    public static final String BANNER = LCAppcation.bannerAdId;
    public static final String INTERSTITIAL = LCAppcation.interstitialAdId;
    public static final String REWARD = LCAppcation.rewardVideoAdId;
    public static final String NATIVE = LCAppcation.naviteAdId;

    @Before
    public void setUp() {
        // Marks consent as given so that MainActivity opens without the consent dialog.
        SPUtils.setParam("agreed", true);
    }

    /**
     * The ids are static and outlive one test, so a blanked id would otherwise leak into the tests
     * that run after it.
     */
    @After
    public void restoreIds() {
        LCAppcation.bannerAdId = BANNER;
        LCAppcation.interstitialAdId = INTERSTITIAL;
        LCAppcation.rewardVideoAdId = REWARD;
        LCAppcation.naviteAdId = NATIVE;
    }

    /** Runs the main looper's tasks due within the next ms milliseconds. */
    public static void idle(long ms) {
        // The main looper runs delayed tasks only when the test moves its clock forward, so every
        // ad delay is stepped through here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The placements whose impressions MainActivity.reportInfo logged, once per impression. */
    public static List<String> reported() {
        List<String> ids = new ArrayList<>();
        // Each log line adds every placement id it contains, so the list keeps log order, with one
        // entry per impression.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            for (String id : Arrays.asList(BANNER, INTERSTITIAL, REWARD, NATIVE)) {
                if (item.msg.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** The native ad is shown in its container with the material bound, and closing removes it. */
    public static void assertNativeAdShownAndClosable(View screen) {
        ViewGroup nativeView = screen.findViewById(R.id.native_ad_view);
        assertTrue(nativeView.isShown());
        // The expected texts are read from a new ATNativeMaterial, so the bound title, description
        // and call to action must equal what a default material returns.
        ATNativeMaterial material = new ATNativeMaterial();
        assertEquals(material.getTitle(), ((TextView) nativeView.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(material.getDescriptionText(), ((TextView) nativeView.findViewById(R.id.native_ad_desc)).getText().toString());
        assertEquals(material.getCallToActionText(), ((TextView) nativeView.findViewById(R.id.native_ad_cta)).getText().toString());
        nativeView.findViewById(R.id.native_ad_close).performClick();
        assertEquals(View.GONE, nativeView.getVisibility());
        assertEquals(0, nativeView.getChildCount());
    }

    /** The banner container shows the banner view holding a filled ad. */
    public static boolean bannerShown(View screen) {
        ViewGroup container = screen.findViewById(R.id.adview_container);
        // The container must hold exactly one view, the banner, and that view must hold exactly
        // one child, the filled ad.
        return container.isShown() && container.getChildCount() == 1
                && ((ViewGroup) container.getChildAt(0)).getChildCount() == 1;
    }

    @Test
    public void homeShowsBannerAfterOneSecondThenNativeAndInterstitialAfterTwo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing is shown at 900 ms but the banner is at 1100 ms, which places the banner delay
        // between those two times.
        idle(900);
        assertFalse(bannerShown(activity.getWindow().getDecorView()));
        assertFalse(activity.findViewById(R.id.native_ad_view).isShown());
        assertEquals(Arrays.asList(), reported());

        idle(200);
        assertTrue(bannerShown(activity.getWindow().getDecorView()));
        assertFalse(activity.findViewById(R.id.native_ad_view).isShown());
        assertEquals(Arrays.asList(BANNER), reported());

        // By 2100 ms the native ad and then the interstitial have been logged, in that order after
        // the banner.
        idle(1000);
        assertEquals(Arrays.asList(BANNER, NATIVE, INTERSTITIAL), reported());
        assertNativeAdShownAndClosable(activity.getWindow().getDecorView());
    }

    @Test
    public void backupScreenShowsBannerAndNativeAndAnInterstitialOnEachAction() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupActivity.class)
                .putExtra("source", "wechat").putExtra("mine", "no");
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        // The first fragment added is the image tab, the one the pager shows first.
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        idle(2500);
        assertTrue(bannerShown(page));
        assertNativeAdShownAndClosable(page);
        assertEquals(0, Collections.frequency(reported(), INTERSTITIAL));

        // After the backup tap, the interstitial is absent at 1900 ms and logged at 2000 ms.
        page.findViewById(R.id.tv_backup).performClick();
        idle(1900);
        assertEquals(0, Collections.frequency(reported(), INTERSTITIAL));
        idle(100);
        assertEquals(1, Collections.frequency(reported(), INTERSTITIAL));
        // The delete tap brings a second interstitial 2000 ms later.
        page.findViewById(R.id.tv_delete).performClick();
        idle(2000);
        assertEquals(2, Collections.frequency(reported(), INTERSTITIAL));
    }

    @Test
    public void screensLeftWithinTheirAdDelaysLoadAndShowNoAdLater() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_tab_pet).performClick();
        // Runs the tab switch's pending transaction so the pet fragment is attached before the
        // activity is destroyed.
        idle(0);
        main.pause().stop().destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupActivity.class)
                .putExtra("source", "wechat").putExtra("mine", "no");
        Robolectric.buildActivity(BackupActivity.class, intent).setup().pause().stop().destroy();
        // 3000 ms passes every delay the other tests see, so any timer still running after destroy
        // would show up in reported().
        idle(3000);
        assertEquals(Arrays.asList(), reported());
    }

    @Test
    public void aTypeSwitchedOffRunsNoneOfItsAdCode() {
        // An empty id makes isShowAd(1) false: the banner container stays empty and no banner is
        // reported, while the native ad and the interstitial still come.
        LCAppcation.bannerAdId = "";
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        idle(3000);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adview_container)).getChildCount());
        assertEquals(Arrays.asList(NATIVE, INTERSTITIAL), reported());

        // Called directly to reset the ids between cases inside this one test; clearing the log
        // then keeps the earlier launch's impressions out of the next count.
        restoreIds();
        LCAppcation.naviteAdId = "";
        ShadowLog.clear();
        home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        idle(3000);
        assertFalse(home.findViewById(R.id.native_ad_view).isShown());
        assertEquals(Arrays.asList(BANNER, INTERSTITIAL), reported());

        restoreIds();
        LCAppcation.interstitialAdId = "";
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(3000);
        assertEquals(Arrays.asList(BANNER, NATIVE), reported());
    }
}

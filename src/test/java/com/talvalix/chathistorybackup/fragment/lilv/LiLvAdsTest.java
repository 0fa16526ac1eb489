/*
 * Checks the pet tab's ads and the rewarded-video gate in front of a pet query, using AdsTest's
 * helpers to read which ad placements were reported. Opening the tab must show a banner, a native
 * ad and an interstitial, in that order. A video closed early must send no request. A video played
 * to its end must lead to one query, answered by the test server. With the reward placement
 * cleared, a query must run without any video. The log is cleared before each phase whose reported
 * ads are checked.
 */
package com.talvalix.chathistorybackup.fragment.lilv;

import static com.talvalix.chathistorybackup.AdsTest.BANNER;
import static com.talvalix.chathistorybackup.AdsTest.INTERSTITIAL;
import static com.talvalix.chathistorybackup.AdsTest.NATIVE;
import static com.talvalix.chathistorybackup.AdsTest.REWARD;
import static com.talvalix.chathistorybackup.AdsTest.assertNativeAdShownAndClosable;
import static com.talvalix.chathistorybackup.AdsTest.bannerShown;
import static com.talvalix.chathistorybackup.AdsTest.idle;
import static com.talvalix.chathistorybackup.AdsTest.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.hfd.common.util.SPUtils;
import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.MainActivity;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;

import chatserver.ChatServer;

/** Ads on the pet tab; with rewarded videos on, a query runs only after a video played to its end. */
@RunWith(RobolectricTestRunner.class)
public class LiLvAdsTest {
    /**
     * Started only partway through the test, so it can still be null when tearDown runs.
     */
    private ChatServer server;

    @After
    public void tearDown() {
        // rewardVideoAdId is static, so the empty value set below would otherwise carry into later
        // tests in the same JVM.
        LCAppcation.rewardVideoAdId = REWARD;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void petTabShowsItsAdsAndQueriesOnlyAfterTheRewardedVideoPlayedToItsEnd() throws Exception {
        SPUtils.setParam("agreed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2500);
        // Cleared after launch so that only the pet tab's ads count in the check below.
        ShadowLog.clear();
        activity.findViewById(R.id.tv_tab_pet).performClick();
        idle(2500);
        // Index 1 is the pet tab, the second fragment the manager holds.
        LiLvFragment pet = (LiLvFragment) activity.getSupportFragmentManager().getFragments().get(1);
        View screen = pet.requireView();
        assertTrue(bannerShown(screen));
        assertEquals(Arrays.asList(BANNER, NATIVE, INTERSTITIAL), reported());
        assertNativeAdShownAndClosable(screen);

        // A video closed before its end unlocks nothing: no request reaches the server address.
        ((EditText) screen.findViewById(R.id.ed_pet)).setText("布偶");
        // A listening socket on a free loopback port serves as the server address; any connection
        // attempt would be accepted well within the 500 ms timeout.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // server.url is set before the callback fires, so any request the callback starts
            // would go to the probe.
            System.setProperty("server.url", "http://127.0.0.1:" + probe.getLocalPort());
            // Only the close callback is invoked, with no reward event before it, as when the user
            // shuts a video before its end.
            pet.autoJlEventListener.onRewardedVideoAdClosed(new ATAdInfo(REWARD, null, new HashMap<>()));
            probe.setSoTimeout(500);
            probe.accept();
            // Reaching this line means accept returned a connection; the timeout is the expected
            // path.
            throw new AssertionError("queried after a video closed early");
        } catch (SocketTimeoutException expected) {
            // no request
        }

        server = TestSupport.startServer();
        ShadowLog.clear();
        screen.findViewById(R.id.tv_query).performClick();
        // Nothing is reported 900 ms after the tap and the reward video is reported by 1000 ms, so
        // the video is expected a second after the tap.
        idle(900);
        assertEquals(Arrays.asList(), reported());
        idle(100);
        assertEquals(Arrays.asList(REWARD), reported());
        View panel = screen.findViewById(R.id.ll_pet_bottom);
        // The answer comes back from the server, so the test polls until the panel shows instead
        // of checking it at once.
        TestSupport.waitUntil(panel::isShown);
        assertEquals("布偶猫", ((TextView) screen.findViewById(R.id.tv_pet_mane)).getText().toString());

        // With rewarded videos off, the query runs at once.
        LCAppcation.rewardVideoAdId = "";
        // Switches the category before the second query.
        screen.findViewById(R.id.tv_canidae).performClick();
        ((EditText) screen.findViewById(R.id.ed_pet)).setText("柴犬");
        screen.findViewById(R.id.tv_query).performClick();
        TextView name = screen.findViewById(R.id.tv_pet_mane);
        TestSupport.waitUntil(() -> name.getText().toString().equals("柴犬"));
        // Still only the one earlier reward, so no video played for this query.
        assertEquals(Arrays.asList(REWARD), reported());
    }
}

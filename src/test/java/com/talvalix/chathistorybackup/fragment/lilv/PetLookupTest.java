/*
 * Runs lookups on MainActivity's pet tab against the test server and checks what the tab shows.
 * setUp starts the server, builds the activity, switches to the tab and idles the main looper.
 * tearDown puts back the static reward placement id and stops the server. The first test compares
 * the filled panel with the matching row of pets.tsv. The second test checks that a blank name and
 * an unknown name leave the panel hidden and show exactly one toast.
 */
package com.talvalix.chathistorybackup.fragment.lilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hfd.common.util.SPUtils;
import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.MainActivity;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import chatserver.ChatServer;

/** The pet tab (LiLvFragment, MainActivity's second tab) looking pets up on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PetLookupTest {
    /**
     * Captured when the instance is built, before setUp or any test changes the static field, so
     * tearDown can restore it; JUnit builds a fresh instance for each test.
     */
    private final String rewardVideoAdId = LCAppcation.rewardVideoAdId;
    private ChatServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SPUtils.setParam("agreed", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_pet).performClick();
        // Runs the work posted by the tab switch, so the pet fragment's views are attached before
        // a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        LCAppcation.rewardVideoAdId = rewardVideoAdId;
        server.stop();
    }

    @Test
    public void knownNameInItsCategoryFillsThePanelAfterTheVideo() throws Exception {
        View panel = activity.findViewById(R.id.ll_pet_bottom);
        ImageView image = activity.findViewById(R.id.iv_pet);
        // The starting state is checked first (panel gone, no image), so the checks at the end
        // prove that the lookup filled both.
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(image.getDrawable());
        activity.findViewById(R.id.tv_canidae).performClick();
        query("柯基犬");
        // The rewarded video is shown a second after the tap; the lookup runs once it has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitUntil(() -> panel.getVisibility() == View.VISIBLE);

        String[] pet = null;
        // Reads stubs/server/pets.tsv relative to the working directory and keeps the row that
        // starts with category 1 and the name. If no row matches, pet stays null and the loop
        // below throws.
        for (String line : Files.readAllLines(Paths.get("stubs/server/pets.tsv"), StandardCharsets.UTF_8)) {
            if (line.startsWith("1\t柯基犬\t")) {
                pet = line.split("\t");
            }
        }
        int[] views = {R.id.tv_pet_mane, R.id.tv_pet_personality, R.id.tv_pet_lifespan, R.id.tv_pet_description,
                R.id.tv_pet_physical, R.id.tv_pet_feature, R.id.tv_pet_attention};
        // Columns pair with the views by position: views[0], tv_pet_mane, is checked against
        // pet[1], the name, and the other six views against columns 3 to 8. Column 2 is not
        // compared.
        int[] columns = {1, 3, 4, 5, 6, 7, 8};
        for (int i = 0; i < views.length; i++) {
            assertEquals(pet[columns[i]], ((TextView) activity.findViewById(views[i])).getText().toString());
        }
        // Glide fetches the cover image from the server and sets it into the view.
        TestSupport.waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void blankNameSendsNothingAndUnknownNameIsNotRecognised() throws Exception {
        // With rewarded videos off, both queries run at once without advancing the clock.
        LCAppcation.rewardVideoAdId = "";
        query("   ");
        query("独角兽");
        // Waits for the unknown name's toast. shownToastCount of 1 then shows that the blank query
        // before it produced no toast.
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未识别该宠物", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // A blank name sent as "" would match every cat and fill the panel.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pet_bottom).getVisibility());
    }

    /**
     * Types the name and taps query, without waiting for any answer.
     */
    private void query(String name) {
        ((EditText) activity.findViewById(R.id.ed_pet)).setText(name);
        activity.findViewById(R.id.tv_query).performClick();
    }
}

/*
 * Drives MainActivity under Robolectric through the consent dialog: confirming it shows the home
 * tab, picking the pet tab swaps the visible content, and a later launch shows no dialog. Each
 * test starts with fresh application state, so no consent is stored and the dialog opens on the
 * first launch. A second test follows the dialog's privacy link and its quit button.
 */
package com.talvalix.chathistorybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hfd.common.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchAsksConsentThenShowsHomeAndPetTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is shown from onCreate, so it already exists once setup returns.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The title text includes the app's display name, which LCAppcation reads at start.
        assertTrue(((TextView) consent.findViewById(R.id.tv_title)).getText().toString().contains(LCAppcation.packageName));

        consent.findViewById(R.id.btn_confirm).performClick();
        assertFalse(consent.isShowing());
        assertTrue(activity.findViewById(R.id.ll_home_wx).isShown());
        assertTrue(activity.findViewById(R.id.ll_home_qq).isShown());

        activity.findViewById(R.id.tv_tab_pet).performClick();
        // The tab switch commits a transaction, which runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tv_query).isShown());
        assertFalse(activity.findViewById(R.id.ll_home_wx).isShown());

        // Agreed once: the next launch asks no more.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the first one, so the second launch opened none because
        // "agreed" was stored when the first dialog was confirmed.
        assertEquals(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void quitClosesTheAppAndTheLinksOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView text = consent.findViewById(R.id.tv_title);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The title carries exactly two links; the second opens WebActivity with the privacy
        // policy title and address as extras.
        assertEquals(2, links.length);
        links[1].onClick(text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("privacy_policy.htm"));

        // Quit finishes the activity without storing consent.
        consent.findViewById(R.id.tv_quit).performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives each of the app's dialogs inside a real MainActivity built by Robolectric and checks what
 * the dialog shows and which listener calls its buttons make. Each test shows a dialog, takes it
 * from ShadowDialog.getLatestDialog(), clicks its views and compares the shared calls list with
 * the expected sequence. Click throttling is timed by the wall clock, so the tests sleep through
 * afterThrottle between clicks that must each count. The loading tests go through the static
 * LoadingDialogUtil, whose state outlives a single activity, so they start with forceHideLoading.
 */
package com.talvalix.chathistorybackup.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.hfd.common.util.SPUtils;
import com.talvalix.chathistorybackup.MainActivity;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.TestSupport;
import com.talvalix.chathistorybackup.utils.LoadingDialogUtil;
import com.talvalix.chathistorybackup.utils.LocalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialogs the app offers to other code. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private MainActivity activity;
    /**
     * Listener callbacks append here in order; each test gets a fresh instance, so the list starts
     * empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Stored before the activity is built, so the flag is already in place when MainActivity
        // starts.
        SPUtils.setParam("agreed", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * OnMultiClickListener drops a click within 1 s (wall clock) of the last one it let through,
     * in any dialog.
     */
    private static void afterThrottle() throws InterruptedException {
        // A full second, no shorter than the window described above, or the next click would be
        // dropped as well.
        Thread.sleep(1000);
    }

    @Test
    public void commonDialogReportsSureAndQuitFromCancelAndCloseAlike() throws Exception {
        CommonDialog commonDialog = new CommonDialog(activity, "确定删除选中的文件吗？");
        commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onSureClickListener() {
                calls.add("sure");
            }

            @Override
            public void onQuitClickListener() {
                calls.add("quit");
            }
        });
        commonDialog.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除选中的文件吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // Confirm and cancel clicked back to back are both expected to reach the listener, while
        // the two close clicks after the pause give only one more "quit" because the second falls
        // inside the window.
        dialog.findViewById(R.id.btn_confirm).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        afterThrottle();
        View close = dialog.findViewById(R.id.tv_close);
        close.performClick();
        close.performClick();
        assertEquals(Arrays.asList("sure", "quit", "quit"), calls);
        afterThrottle();
        // After another pause the same close view counts again, so the throttle is timed and not a
        // one-shot lock.
        close.performClick();
        assertEquals(Arrays.asList("sure", "quit", "quit", "quit"), calls);
        // The dialog stays until its user dismisses it.
        assertTrue(dialog.isShowing());
        commonDialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wheelViewDialogReportsTheItemThePickerShows() throws Exception {
        WheelViewDialog wheelViewDialog = new WheelViewDialog(activity, LocalData.getInstance().getZXDKList(), "贷款年限");
        wheelViewDialog.setOnDialogClickListener(new WheelViewDialog.OnDialogClickListener() {
            @Override
            public void onSureClickListener(String msg) {
                calls.add(msg);
            }

            @Override
            public void onCancelClickListener() {
                calls.add("cancel");
            }
        });
        wheelViewDialog.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("贷款年限", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        // Index 2 of getZXDKList() is expected to display as "3年", which the last assertion
        // checks.
        wheel.setValue(2);

        // The pause comes before the first click so that a click let through shortly before cannot
        // swallow it.
        afterThrottle();
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Sent right after cancel, this confirm falls inside the window and is expected to be
        // dropped, leaving only "cancel".
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList("cancel"), calls);
        afterThrottle();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The reported text must be the label the wheel displays at its current value, not the raw
        // index.
        assertEquals(Arrays.asList("cancel", wheel.getDisplayedValues()[wheel.getValue()]), calls);
        assertEquals("3年", calls.get(1));
    }

    @Test
    public void loadingDialogShowsOnceForTwoShowsAndPlaysTheLottieAnimation() throws Exception {
        // Clears whatever an earlier test left in the static helper, then takes the count of shown
        // dialogs as a baseline.
        LoadingDialogUtil.forceHideLoading();
        int shown = ShadowDialog.getShownDialogs().size();
        LoadingDialogUtil.showLoading(activity, "上传中");
        LoadingDialogUtil.showLoading(activity, "上传中");
        // A second show while one is already up is expected to reuse it, so only one new dialog
        // appears.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("上传中", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(dialog.findViewById(R.id.progress_bar).isShown());
        // Two shows need two hides: the first hide leaves the dialog up and the second closes it.
        LoadingDialogUtil.hideLoading();
        assertTrue(dialog.isShowing());
        LoadingDialogUtil.hideLoading();
        assertFalse(dialog.isShowing());
        assertFalse(LoadingDialogUtil.isShowing());

        // With a null message and the LOTTIE type, both the progress bar and the message text are
        // expected to be hidden.
        LoadingDialogUtil.showLoading(activity, null, false, LoadingDialog.AnimationType.LOTTIE);
        Dialog lottieDialog = ShadowDialog.getLatestDialog();
        LottieAnimationView lottie = lottieDialog.findViewById(R.id.lottie_animation);
        assertTrue(lottie.isShown());
        assertFalse(lottieDialog.findViewById(R.id.progress_bar).isShown());
        assertFalse(lottieDialog.findViewById(R.id.tv_message).isShown());
        // The composition is expected to arrive later, so waitUntil keeps idling the main looper
        // until it is set.
        TestSupport.waitUntil(() -> lottie.getComposition() != null);
        assertFalse(lottie.getComposition().getLayers().isEmpty());
        LoadingDialogUtil.hideLoading();
        assertFalse(lottieDialog.isShowing());
    }

    @Test
    public void aLoadingCancelledByTheUserIsShownAfreshOnTheNextScreen() {
        LoadingDialogUtil.forceHideLoading();
        LoadingDialogUtil.showLoading(activity);
        // The back press cancels the dialog, and the helper must then report it gone without any
        // hideLoading call.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(LoadingDialogUtil.isShowing());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoadingDialogUtil.showLoading(next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The new dialog must be built on the new activity, and a single hide is enough, so the
        // cancelled show left nothing behind.
        assertSame(next, ((ContextWrapper) dialog.getContext()).getBaseContext());
        LoadingDialogUtil.hideLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionDialogShowsItsText() {
        new PermissionDialog(activity, "存储权限使用说明").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("存储权限使用说明", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }
}

/*
 * Drives MainActivity under Robolectric to check the storage-permission gate on the home tab's
 * chat-app entries. Each test taps an entry, reads the explanation dialog and the permission
 * request recorded by the shadow activity, then feeds a result back through
 * onRequestPermissionsResult and checks which activity is started next. setUp stores an oaid and
 * the agreement flag before the activity is built, so the activity is created with both already in
 * place.
 */
package com.talvalix.chathistorybackup.fragment.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.hfd.common.util.SPUtils;
import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.MainActivity;
import com.talvalix.chathistorybackup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** The storage permission in front of the home tab's chat-app entries. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Both storage permissions in the order the request is expected to list them;
     * assertArrayEquals compares the order too.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The system's permission screen. */
    private static final String SYSTEM_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private MainActivity activity;

    @Before
    public void setUp() {
        LCAppcation.oaid = "phone-permission";
        SPUtils.setParam("agreed", true);
        // setup() runs create, start, resume and visible, so the home tab's views exist when a
        // test clicks them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void entryAsksForStorageAndAGrantOpensTheLocalFiles() {
        activity.findViewById(R.id.ll_home_wx).performClick();
        // getLatestDialog returns the last dialog shown anywhere in the app; it is kept so the
        // test can later prove that no second dialog appeared.
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        assertTrue(((TextView) explanation.findViewById(R.id.tv_content)).getText().toString().startsWith("存储权限使用说明"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Robolectric records requestPermissions as a started activity with the system's request
        // action, and that intent has to be drained here before the app's own intents can be read.
        assertEquals(SYSTEM_REQUEST, shadowOf(activity).getNextStartedActivity().getAction());
        // getNextStartedActivity removes each intent it returns, so null here means the tap
        // started nothing beyond the permission request.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is set on the application shadow before the callback, so later permission
        // checks find the permissions held; the callback alone does not change what a permission
        // check returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The recorded request code is passed back, as the system would, so the app can match the
        // result to its own request.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertOpened("wechat");

        // With the permission held, the other entry opens at once: no new explanation, no request.
        activity.findViewById(R.id.ll_home_qq).performClick();
        assertOpened("qq");
        // The same dialog object as before shows that the second tap opened no new explanation.
        assertSame(explanation, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyAPermanentDenialLeadsToTheSettingsDialog() {
        activity.findViewById(R.id.ll_home_qq).performClick();
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(SYSTEM_REQUEST, shadowOf(activity).getNextStartedActivity().getAction());
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        PackageManager packageManager = activity.getPackageManager();
        for (String permission : STORAGE) {
            // While a rationale would still be shown, the denial counts as an ordinary one.
            shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(requestCode, STORAGE, denied);
        // An ordinary denial starts nothing: no settings dialog and no backup screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // "Don't ask again": the system would no longer show a rationale.
        for (String permission : STORAGE) {
            shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, false);
        }
        activity.onRequestPermissionsResult(requestCode, STORAGE, denied);
        // With no rationale left, the denial is taken as permanent, and the settings dialog is
        // started through EasyPermissions' holder activity.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Takes the next started intent and expects BackupActivity with the given source and "mine"
     * set to "no"; each call consumes one intent, so the calls must follow the order of the taps.
     */
    private void assertOpened(String source) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(source, intent.getStringExtra("source"));
        assertEquals("no", intent.getStringExtra("mine"));
    }
}

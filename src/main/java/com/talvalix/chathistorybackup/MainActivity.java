/*
 * Hosts two tabs in one container, the home tab and the pet tab, and on a launch where consent is
 * not yet stored shows FristDialog over them. showTab adds each tab's fragment the first time it
 * is picked and afterwards only shows or hides it, so each tab keeps its state while the activity
 * lives. Consent is kept under the "agreed" preference, which is written only by the confirm
 * button; quitting finishes the activity without writing it, so the dialog appears again on the
 * next launch. Permission results reach this activity and are passed on to every fragment it
 * holds.
 */
package com.talvalix.chathistorybackup;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.anythink.core.api.ATAdInfo;
import com.hfd.common.util.SPUtils;
import com.talvalix.chathistorybackup.ad.base.GgBaseActivity;
import com.talvalix.chathistorybackup.dialog.FristDialog;
import com.talvalix.chathistorybackup.fragment.home.HomeFragment;
import com.talvalix.chathistorybackup.fragment.lilv.LiLvFragment;

/**
 * The launcher: the home tab and the pet tab, and the consent dialog on first launch.
 */
public class MainActivity extends GgBaseActivity {
    private static final String TAG = "MainActivity";
    private static final String KEY_AGREED = "agreed";

    /**
     * The two fragments line up by index with the two tab views, and showTab reads tabs[i] for
     * every index of this array, so both arrays must stay the same length and order.
     */
    private final Fragment[] fragments = {new HomeFragment(), new LiLvFragment()};
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_pet)};
        for (int i = 0; i < tabs.length; i++) {
            int index = i;
            // index is copied into a per-pass local so that each listener keeps its own tab number
            // for the lambda.
            tabs[i].setOnClickListener(v -> showTab(index));
        }
        showTab(0);

        // getParam returns Object and the false default makes the cast give false on a first
        // launch, which opens the dialog.
        if (!(Boolean) SPUtils.getParam(KEY_AGREED, false)) {
            FristDialog fristDialog = new FristDialog(this);
            fristDialog.setOnDialogClickListener(new FristDialog.OnDialogClickListener() {
                @Override
                public void onSureClickListener() {
                    SPUtils.setParam(KEY_AGREED, true);
                    fristDialog.dismiss();
                }

                @Override
                public void onQuitClickListener() {
                    fristDialog.dismiss();
                    // Dismissed before finishing so the dialog's window is not still attached when
                    // the activity goes.
                    finish();
                }
            });
            fristDialog.show();
        }
    }

    /**
     * Marks only the picked tab as selected and sends every change through one transaction. For
     * example, a first tap on the pet tab adds and shows fragment 1 and hides fragment 0; later
     * taps only show and hide.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setSelected(i == index);
            if (i == index) {
                // isAdded guards against adding the same fragment twice, which the fragment
                // manager would reject.
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.fl_main_container, fragments[i]);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    /**
     * Storage permission is asked for by the activity, so its result is handed on to the tabs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every added fragment gets every result, hidden ones included, so each fragment has to
        // check that requestCode is its own before acting.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reports an ad impression.
     */
    public static void reportInfo(ATAdInfo atAdInfo) {
        // AdsTest counts impressions by finding placement ids in log lines under this tag, so
        // changing the tag or dropping the placement id from the message breaks those checks.
        Log.i(TAG, "ad impression: " + atAdInfo.getPlacementId() + " " + atAdInfo);
    }
}

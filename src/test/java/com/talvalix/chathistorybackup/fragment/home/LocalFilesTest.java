/*
 * Builds a fixed tree of files under Robolectric's external storage, then opens BackupActivity in
 * local mode for the WeChat and QQ sources and checks which files each of the four tabs lists. It
 * also checks how a row shows size, date and kind, and how selection and deletion behave. Tabs are
 * switched through the ViewPager, and showTab waits until the tab's scan has filled its
 * RecyclerView. Row names are read sorted, so checks don't depend on scan order, and checkbox
 * states come back in that same sorted order.
 */
package com.talvalix.chathistorybackup.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The phone's chat files listed by type in BackupActivity (mine=no), selected and deleted.
 * Note: Robolectric names its storage folder after the test, so test names must not contain the
 * chat apps' path keywords (qq, wechat, weixin, micromsg, tencent).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    /**
     * A fixed time in epoch milliseconds set on every file, so the expected date text can be built
     * from the same value.
     */
    private static final long MODIFIED = 1_700_000_000_000L;
    /**
     * Root of the shared storage; every path passed to make() is relative to it.
     */
    private File storage;

    @Before
    public void setUp() throws IOException {
        LCAppcation.oaid = "phone-local-files";
        storage = Environment.getExternalStorageDirectory();
        // On a phone, Download lies inside the shared storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // Making the public directories point at storage puts the Download/... files below under
        // the same root as Tencent/...; trip.jpg is 2048 bytes so its size label has a value to
        // check, while the other files only need to exist.
        make("Download/WeChat/trip.jpg", 2048);
        make("Download/WeChat/talk.mp4", 10);
        // mmexport1 and trip both belong to the WeChat image tab, cat.png is expected only under
        // QQ, and stray.jpg, lying directly in Download, under neither.
        make("Tencent/MicroMsg/WeiXin/mmexport1.jpg", 10);
        make("Tencent/MicroMsg/0123456789abcdef0123456789abcdef/voice2/note.amr", 10);
        make("Tencent/MicroMsg/Download/plan.docx", 10);
        make("Tencent/MicroMsg/Download/sheet.xlsx", 10);
        make("Tencent/QQfile_recv/cat.png", 10);
        make("Tencent/QQfile_recv/song.mp3", 10);
        make("Tencent/QQfile_recv/paper.pdf", 10);
        make("Download/QQ/movie.mkv", 10);
        make("Download/stray.jpg", 10);
    }

    @Test
    public void eachTabListsTheAppsFilesOfItsTypeAndRowsSelect() throws Exception {
        ActivityController<BackupActivity> controller = open("wechat");
        BackupActivity activity = controller.get();
        TextView selectAll = activity.findViewById(R.id.tv_select_all);
        RecyclerView images = showTab(activity, 0);
        assertEquals(Arrays.asList("mmexport1", "trip"), names(images));
        View trip = row(images, "trip");
        // 2048 bytes / 1024 = 2.0, shown with one decimal and the KB unit.
        assertEquals("2.0 KB", text(trip, R.id.tvFileSize));
        // Formats the same time with the same pattern, default locale and default time zone, so
        // the expected text holds wherever the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(MODIFIED)), text(trip, R.id.tvFileDate));

        // Select-all toggles: the first click checks every row, the second clears them all.
        selectAll.performClick();
        assertEquals(Arrays.asList(true, true), checked(images, R.id.cbPreviewSelect));
        selectAll.performClick();
        assertEquals(Arrays.asList(false, false), checked(images, R.id.cbPreviewSelect));
        // A click on the row toggles its checkbox in the same way a click on the checkbox does.
        row(images, "mmexport1").performClick();
        assertEquals(Arrays.asList(true, false), checked(images, R.id.cbPreviewSelect));
        trip.findViewById(R.id.cbPreviewSelect).performClick();
        assertEquals(Arrays.asList(true, true), checked(images, R.id.cbPreviewSelect));
        // Leaves every image row checked before moving on, so the next tab's "全选" label shows that
        // no state carried over.
        selectAll.performClick();

        // The next tab is scanned afresh, so its select-all starts again from "select".
        RecyclerView videos = showTab(activity, 1);
        assertEquals(Collections.singletonList("talk"), names(videos));
        assertEquals("全选", selectAll.getText().toString());
        selectAll.performClick();
        assertEquals(Collections.singletonList(true), checked(videos, R.id.cbPreviewSelect));

        // The audio tab finds note.amr in the voice2 folder nested below MicroMsg.
        assertEquals(Collections.singletonList("note"), names(showTab(activity, 2)));
        RecyclerView documents = showTab(activity, 3);
        assertEquals(Arrays.asList("plan", "sheet"), names(documents));
        // plan.docx is labelled "Word文档" and sheet.xlsx "Excel文档".
        assertEquals("Word文档", text(row(documents, "plan"), R.id.tvFileType));
        assertEquals("Excel文档", text(row(documents, "sheet"), R.id.tvFileType));
        // Document rows use cbRightSelect rather than cbPreviewSelect.
        row(documents, "sheet").findViewById(R.id.cbRightSelect).performClick();
        assertEquals(Arrays.asList(false, true), checked(documents, R.id.cbRightSelect));
        // The WeChat activity runs through its remaining lifecycle before the QQ one opens.
        controller.pause().stop().destroy();

        // For QQ the files come from Tencent/QQfile_recv and Download/QQ, one per tab.
        activity = open("qq").get();
        assertEquals(Collections.singletonList("cat"), names(showTab(activity, 0)));
        assertEquals(Collections.singletonList("movie"), names(showTab(activity, 1)));
        assertEquals(Collections.singletonList("song"), names(showTab(activity, 2)));
        assertEquals(Collections.singletonList("paper"), names(showTab(activity, 3)));
    }

    @Test
    public void confirmedDeleteRemovesTheSelectedFilesAndCancelKeepsThem() throws Exception {
        BackupActivity activity = open("wechat").get();
        RecyclerView documents = showTab(activity, 3);
        row(documents, "plan").performClick();
        // The delete button lives in the tab's page, which is the list's parent view.
        View delete = ((View) documents.getParent()).findViewById(R.id.tv_delete);

        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must leave both the file and its row.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(storage, "Tencent/MicroMsg/Download/plan.docx").exists());
        assertEquals(Arrays.asList("plan", "sheet"), names(documents));

        delete.performClick();
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitUntil idles the main looper until the adapter's count drops to one.
        TestSupport.waitUntil(() -> documents.getAdapter().getItemCount() == 1);
        assertFalse(new File(storage, "Tencent/MicroMsg/Download/plan.docx").exists());
        assertTrue(new File(storage, "Tencent/MicroMsg/Download/sheet.xlsx").exists());
        assertEquals(Collections.singletonList("sheet"), names(documents));
    }

    private void make(String path, int size) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength creates the file if needed and sizes it, so its contents are zero bytes.
            out.setLength(size);
        }
        // Set after the size, since writing would move the modified time again.
        file.setLastModified(MODIFIED);
    }

    private static ActivityController<BackupActivity> open(String source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupActivity.class)
                .putExtra("source", source).putExtra("mine", "no");
        // setup() takes the activity through create, start and resume, so the pager and its first
        // tab exist.
        return Robolectric.buildActivity(BackupActivity.class, intent).setup();
    }

    /** Selects a tab as the user does and waits for its scan to fill the list. */
    private static RecyclerView showTab(BackupActivity activity, int tab) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.vp_backup);
        pager.setCurrentItem(tab);
        // The view can still be missing right after a switch, so both conditions are checked.
        TestSupport.waitUntil(() -> list(activity) != null && list(activity).getChildCount() > 0);
        return list(activity);
    }

    private static RecyclerView list(BackupActivity activity) {
        // Takes the first fragment that is resumed and has a view as the shown tab.
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed() && f.getView() != null).map(f -> f.getView()).findFirst().orElse(null);
        return page == null ? null : page.findViewById(R.id.rv_backup);
    }

    private static List<String> names(RecyclerView list) {
        // Idles the main looper first so pending binds land before the names are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tvFileName));
        }
        Collections.sort(names);
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tvFileName))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The rows' checkboxes, in the order of their names. */
    private static List<Boolean> checked(RecyclerView list, int checkbox) {
        List<Boolean> checked = new ArrayList<>();
        // Looks each row up by name, so the order follows names() and not the screen.
        for (String name : names(list)) {
            checked.add(((CheckBox) row(list, name).findViewById(checkbox)).isChecked());
        }
        return checked;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

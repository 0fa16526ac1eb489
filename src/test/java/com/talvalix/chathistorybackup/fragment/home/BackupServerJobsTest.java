package com.talvalix.chathistorybackup.fragment.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.TestSupport;
import com.talvalix.chathistorybackup.utils.LoadingDialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chatserver.ChatServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Back up, my backups, export and delete backups (BackupActivity's BackupFragment tabs) against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupServerJobsTest {
    /**
     * The oaid given to the app in setUp; upload and list use it to seed and read this phone's
     * records.
     */
    private static final String PHONE = "phone-1";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        // Rewrites server.url for every test, so a URL that an earlier test pointed elsewhere does
        // not carry over.
        server = TestSupport.startServer();
        LCAppcation.oaid = PHONE;
    }

    @After
    public void tearDown() {
        // Stops the server through its reference, which works even after a test has changed
        // server.url.
        server.stop();
    }

    @Test
    public void backUpSendsTheSelectedWeChatImagesAndSaysWhenItCannot() throws Exception {
        // Files placed in Download/WeChat are expected to become the image tab's three rows.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WeChat");
        dir.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            Files.write(new File(dir, name).toPath(), ("image " + name).getBytes());
        }
        BackupActivity activity = launch("wechat", "no");
        RecyclerView rows = rows(activity, "image");
        TestSupport.waitUntil(() -> rows.getChildCount() == 3);
        TextView backup = page(activity, "image").findViewById(R.id.tv_backup);
        assertEquals("备份", backup.getText().toString());

        // Local rows show names without the extension, so "a" and "c" select a.jpg and c.jpg.
        tap(rows, "a");
        tap(rows, "c");
        backup.performClick();
        TestSupport.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoadingDialogUtil.isShowing());
        JsonArray stored = list(PHONE);
        // Only the two selected files are stored, each with type 1 and useType 1, the codes that
        // the next test pairs with the WeChat image tab.
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), fileNames(stored));
        for (JsonElement record : stored) {
            assertEquals(1, record.getAsJsonObject().get("type").getAsInt());
            assertEquals(1, record.getAsJsonObject().get("useType").getAsInt());
        }
        // The downloaded bytes equal what was written to a.jpg, so the file itself went up and not
        // only its record.
        assertEquals("image a.jpg", new String(download(stored.get(0).getAsJsonObject())));

        // A refused or failed backup takes the loading down too, and says so.
        LCAppcation.oaid = "";
        // With an empty oaid the backup is refused with the "缺少oaid" toast, and the loading must
        // still be gone.
        backup.performClick();
        TestSupport.waitUntil(() -> "缺少oaid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoadingDialogUtil.isShowing());
        // Port 0 gets a free port and the try block closes that socket again, so nothing listens
        // there when the app connects and the upload fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("server.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        backup.performClick();
        TestSupport.waitUntil(() -> "备份失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoadingDialogUtil.isShowing());
    }

    @Test
    public void myBackupsListThisPhonesBackupsOfTheSourceAndType() throws Exception {
        // Each later record differs from this one in a single field (type 2, useType 2 or another
        // oaid), so only this one belongs in the WeChat image tab.
        upload(PHONE, 1, 1, "wechat.jpg");
        upload(PHONE, 2, 1, "wechat.mp4");
        upload(PHONE, 1, 2, "qq.jpg");
        upload("phone-2", 1, 1, "other.jpg");

        BackupActivity wechat = launch("wechat", "yes");
        TestSupport.waitUntil(() -> rows(wechat, "image").getChildCount() > 0);
        assertEquals(Arrays.asList("wechat.jpg"), names(rows(wechat, "image")));
        ((ViewPager) wechat.findViewById(R.id.vp_backup)).setCurrentItem(1);
        // Page 1 is the video tab, which must show only the type 2 record.
        TestSupport.waitUntil(() -> rows(wechat, "video").getChildCount() > 0);
        assertEquals(Arrays.asList("wechat.mp4"), names(rows(wechat, "video")));

        // The QQ source shows the useType 2 record and none of the WeChat ones.
        BackupActivity qq = launch("qq", "yes");
        TestSupport.waitUntil(() -> rows(qq, "image").getChildCount() > 0);
        assertEquals(Arrays.asList("qq.jpg"), names(rows(qq, "image")));
    }

    @Test
    public void exportSavesTheSelectedBackupsOnThePhone() throws Exception {
        upload(PHONE, 1, 1, "one.jpg");
        upload(PHONE, 1, 1, "two.jpg");
        BackupActivity activity = launch("wechat", "yes");
        RecyclerView rows = rows(activity, "image");
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        TextView export = page(activity, "image").findViewById(R.id.tv_backup);
        // In mine mode the same button exports instead of backing up.
        assertEquals("导出", export.getText().toString());

        tap(rows, "one.jpg");
        tap(rows, "two.jpg");
        export.performClick();
        // Exports are expected in Download/聊天记录备份 under their backup names, each with a toast that
        // holds the saved path.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "聊天记录备份");
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File saved = new File(dir, name);
            // The toast naming a file's path is taken as the sign that this file has been saved.
            TestSupport.waitUntil(() -> ShadowToast.showedToast(saved.getAbsolutePath()));
            // upload() stores each name as its file's bytes, so equal contents prove the right
            // backup went to each name.
            assertArrayEquals(name.getBytes(), Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void deleteRemovesTheConfirmedBackupsAndShowsTheRest() throws Exception {
        upload(PHONE, 1, 1, "a.jpg");
        upload(PHONE, 1, 1, "b.jpg");
        upload(PHONE, 1, 1, "c.jpg");
        BackupActivity activity = launch("wechat", "yes");
        RecyclerView rows = rows(activity, "image");
        TestSupport.waitUntil(() -> rows.getChildCount() == 3);
        View delete = page(activity, "image").findViewById(R.id.tv_delete);

        tap(rows, "b.jpg");
        delete.performClick();
        // Delete asks first; the positive button confirms.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting on the row count lets the delete and the list refresh finish before the checks
        // run.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), names(rows));
        // The server's records match the rows, so the delete reached the server and not only the
        // screen.
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), fileNames(list(PHONE)));

        // Deleting the last ones empties the list on screen too.
        tap(rows, "a.jpg");
        tap(rows, "c.jpg");
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> rows.getChildCount() == 0);
        assertEquals(0, list(PHONE).size());
    }

    @Test
    public void nothingIsSentWithoutASelectionOrAConfirmation() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WeChat");
        dir.mkdirs();
        Files.write(new File(dir, "a.jpg").toPath(), "image".getBytes());
        BackupActivity local = launch("wechat", "no");
        TestSupport.waitUntil(() -> rows(local, "image").getChildCount() == 1);
        // No row is selected, so pressing backup must not raise the loading dialog.
        page(local, "image").findViewById(R.id.tv_backup).performClick();
        assertFalse(LoadingDialogUtil.isShowing());

        upload(PHONE, 1, 1, "kept.jpg");
        BackupActivity mine = launch("wechat", "yes");
        RecyclerView rows = rows(mine, "image");
        TestSupport.waitUntil(() -> rows.getChildCount() == 1);
        page(mine, "image").findViewById(R.id.tv_delete).performClick();
        // Delete with nothing selected must not even ask; null means no alert dialog was shown in
        // this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(rows, "kept.jpg");
        page(mine, "image").findViewById(R.id.tv_delete).performClick();
        // Declining must keep the backup on the server and show no toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("kept.jpg"), fileNames(list(PHONE)));
        assertNull(ShadowToast.getLatestToast());
    }

    private static BackupActivity launch(String source, String mine) {
        Intent intent = new Intent().putExtra("source", source).putExtra("mine", mine);
        return Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
    }

    /**
     * A tab is found by the "type" argument its fragment carries; a missing one fails the test and
     * names the type.
     */
    private static View page(BackupActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.equals(f.requireArguments().getString("type"))) {
                return f.requireView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView rows(BackupActivity activity, String type) {
        return page(activity, type).findViewById(R.id.rv_backup);
    }

    /**
     * Reads only the rows currently laid out, in their order on screen.
     */
    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvFileName)).getText().toString());
        }
        return names;
    }

    private static void tap(RecyclerView rows, String name) {
        // A name that isn't shown gives index -1, and getChildAt(-1) returns null, so the click
        // fails the test.
        rows.getChildAt(names(rows).indexOf(name)).performClick();
    }

    /** Stores a backup on the server as the app's upload does; the file holds its own name. */
    private static void upload(String oaid, int type, int useType, String name) throws Exception {
        // A multipart form with oaid, type, useType, name and a file part whose bytes are the name
        // itself.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("oaid", oaid).addFormDataPart("type", "" + type).addFormDataPart("useType", "" + useType)
                .addFormDataPart("file", name, RequestBody.create(MediaType.get("application/octet-stream"), name.getBytes()))
                .addFormDataPart("name", name).build();
        HTTP.newCall(new Request.Builder().url(base() + "/weixinliaotian/system/userInfo/upload").post(body).build()).execute().close();
    }

    private static JsonArray list(String oaid) throws Exception {
        Request request = new Request.Builder().url(base() + "/weixinliaotian/system/userInfo/oaid/" + oaid).build();
        // The records sit in the "data" array of the JSON object the server returns.
        return JsonParser.parseString(HTTP.newCall(request).execute().body().string()).getAsJsonObject().getAsJsonArray("data");
    }

    private static byte[] download(JsonObject record) throws Exception {
        // fixedUrl holds a path on the server, so it is joined to the base URL.
        Request request = new Request.Builder().url(base() + record.get("fixedUrl").getAsString()).build();
        return HTTP.newCall(request).execute().body().bytes();
    }

    private static List<String> fileNames(JsonArray records) {
        List<String> names = new ArrayList<>();
        for (JsonElement record : records) {
            names.add(record.getAsJsonObject().get("fileName").getAsString());
        }
        return names;
    }

    private static String base() {
        return System.getProperty("server.url");
    }
}

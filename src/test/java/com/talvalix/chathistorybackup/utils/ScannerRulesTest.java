/*
 * Builds files under Robolectric's external storage folder and runs the app's WeChat and QQ scans
 * over them, comparing the paths found relative to that folder. The scan helper installs a
 * listener, starts a scan and waits for onScanComplete, keeping its file list and stats. A fake
 * media library is a ContentProvider registered under the "media" authority that returns rows for
 * the given files. The progress listener is set through a static method, and tearDown calls
 * EnhancedFileScanner.release after each test.
 */
package com.talvalix.chathistorybackup.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.talvalix.chathistorybackup.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The rules the local-file scan rests on: which folders are entered, which files count for a type
 * and a chat app, duplicates, stats, and the two Download helpers. Robolectric names its storage
 * folder after the test, so test names must not contain qq, wechat, weixin, micromsg or tencent.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {
    /**
     * 32 lowercase hex characters, used as the account folder name under MicroMsg.
     */
    private static final String HEX = "0123456789abcdef0123456789abcdef";
    private File storage;
    /**
     * Set by onScanComplete inside scan(), so it holds the stats of the latest scan.
     */
    private EnhancedFileScanner.ScanStats stats;

    @Before
    public void setUp() {
        // Every relative path below starts from this folder.
        storage = Environment.getExternalStorageDirectory();
        // On a phone, Download, Pictures and DCIM lie inside the shared storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
    }

    @After
    public void tearDown() {
        EnhancedFileScanner.release();
    }

    @Test
    public void foldersEnteredAndSkipped() throws Exception {
        make("Tencent/MicroMsg/" + HEX + "/image2/ab/cd/deep.jpg", 1);
        make("Tencent/MicroMsg/" + HEX + "/cache/cached.jpg", 1);
        make("Tencent/MicroMsg/.hidden/hidden.jpg", 1);
        make("Download/WeChat/received.jpg", 1);
        make("Download/a/b/c/weixin_near.jpg", 1);
        make("Download/a/b/c/d/weixin_far.jpg", 1);
        make("Download/loose.jpg", 1);
        make("Tencent/QQfile_recv/recv.jpg", 1);
        make("Tencent/QQfile_recv/temp/partial.jpg", 1);
        make("Tencent/MobileQQ/123456789/photo/mine.jpg", 1);

        // Under MicroMsg the nested image2 folders are entered, but cache and dot-folders are not.
        // Under Download, a weixin-named file counts three folders down (a/b/c) but not four
        // (a/b/c/d). loose.jpg, with no chat-app folder or name, is left out.
        assertEquals(Arrays.asList("Download/WeChat/received.jpg", "Download/a/b/c/weixin_near.jpg",
                "Tencent/MicroMsg/" + HEX + "/image2/ab/cd/deep.jpg"), scan("wechat", "image"));
        // For QQ, QQfile_recv and a numbered account's photo folder count, while the temp folder
        // under QQfile_recv is skipped.
        assertEquals(Arrays.asList("Tencent/MobileQQ/123456789/photo/mine.jpg", "Tencent/QQfile_recv/recv.jpg"),
                scan("qq", "image"));
    }

    @Test
    public void filesCountForTheirTypeByExtensionAndForTheirApp() throws Exception {
        // Extensions match regardless of case (A.JPG), and heic, webm, amr and apk each fall into
        // one type. "f" has no extension and ".jpg" is only an extension, and the expected lists
        // include neither of them under any type.
        for (String name : new String[]{"A.JPG", "b.heic", "c.webm", "d.amr", "e.apk", "f", ".jpg"}) {
            make("Download/WeChat/" + name, 1);
        }
        // The QQ file must not appear in the WeChat scans, and webp counts as an image for QQ.
        make("Tencent/QQfile_recv/q.webp", 1);

        assertEquals(Arrays.asList("Download/WeChat/A.JPG", "Download/WeChat/b.heic"), scan("wechat", "image"));
        assertEquals(Collections.singletonList("Download/WeChat/c.webm"), scan("wechat", "video"));
        assertEquals(Collections.singletonList("Download/WeChat/d.amr"), scan("wechat", "audio"));
        assertEquals(Collections.singletonList("Download/WeChat/e.apk"), scan("wechat", "document"));
        assertEquals(Collections.singletonList("Tencent/QQfile_recv/q.webp"), scan("qq", "image"));
    }

    @Test
    public void duplicatesRemovedAndStatsCountEachFileOnce() throws Exception {
        // Reached from the Download root, from Download/WeChat and from the media library.
        File twice = make("Download/WeChat/twice.jpg", 1000);
        File libraryOnly = make("Pictures/WeiXin/IMG_2.jpg", 500);
        File own = make("DCIM/Camera/own.jpg", 10);
        // The library lists twice.jpg (also on disk), IMG_2.jpg (reachable only through the
        // library), own.jpg (a camera file of no chat app) and gone.jpg (missing on disk). Only
        // the first two are expected in the result.
        ShadowContentResolver.registerProviderInternal("media", mediaLibrary(twice, libraryOnly, own,
                new File(storage, "Download/WeChat/gone.jpg")));

        assertEquals(Arrays.asList("Download/WeChat/twice.jpg", "Pictures/WeiXin/IMG_2.jpg"), scan("wechat", "image"));
        // Worked numbers: 1000 + 500 gives 1500 bytes in 2 files, so twice.jpg counts once even
        // though it is reached three ways.
        assertEquals(2, stats.totalFiles);
        assertEquals(1500, stats.totalSize);
        assertEquals(2, stats.imageCount);
        assertEquals(1500, stats.imageSize);
        assertEquals(0, stats.videoCount);

        // getScanStats counts by each BackupFile's given type, not by extension. twice.jpg counts
        // as video (1000), IMG_2.jpg as audio (500), own.jpg as document (10), and own.jpg again
        // as "other". The "other" entry adds only to the totals, giving 4 files and 1000 + 500 +
        // 10 + 10 = 1520 bytes with no image.
        EnhancedFileScanner.ScanStats mixed = EnhancedFileScanner.getScanStats(Arrays.asList(
                new BackupFile(twice, "video"), new BackupFile(libraryOnly, "audio"),
                new BackupFile(own, "document"), new BackupFile(own, "other")));
        assertEquals(Arrays.asList(4, 1520, 0, 1, 1000, 1, 500, 1, 10), Arrays.asList(mixed.totalFiles,
                (int) mixed.totalSize, mixed.imageCount, mixed.videoCount, (int) mixed.videoSize,
                mixed.audioCount, (int) mixed.audioSize, mixed.documentCount, (int) mixed.documentSize));
    }

    @Test
    public void downloadHelpersListRelatedFilesWithTheirType() throws Exception {
        // For WeChat, wx.jpg and memo.txt in Download/WeChat and wx_clip.mp4 in MiBrowser are
        // expected. weixin_x.jpg in misc, page.html and stray.pdf are not. Types come from
        // extensions, with .txt counting as a document.
        make("Download/WeChat/wx.jpg", 1);
        make("Download/WeChat/memo.txt", 1);
        make("Download/MiBrowser/wx_clip.mp4", 1);
        make("Download/MiBrowser/page.html", 1);
        make("Download/misc/weixin_x.jpg", 1);
        make("Download/stray.pdf", 1);
        make("Download/QQ/qpic.jpg", 1);
        make("Download/QQ/voice.mp3", 1);
        make("Download/qq_share.pdf", 1);

        // A listed chat folder is reached from the Download root and again from its own entry,
        // yet each file is listed once.
        assertEquals(Arrays.asList("Download/MiBrowser/wx_clip.mp4 video",
                "Download/WeChat/memo.txt document", "Download/WeChat/wx.jpg image"),
                listed(WeChatPathScanner.scanDownloadWeChatFiles()));
        // For QQ, both files in Download/QQ and qq_share.pdf at the Download root are listed, with
        // mp3 as audio and pdf as document.
        assertEquals(Arrays.asList("Download/QQ/qpic.jpg image", "Download/QQ/voice.mp3 audio",
                "Download/qq_share.pdf document"), listed(QQPathScanner.scanDownloadQQFiles()));
    }

    @Test
    public void aStoppedScanStopsWalkingAndReportsNothingMore() throws Exception {
        make("Download/WeChat/late.jpg", 1);
        // Counted down only after stopAllScans, so the scan thread is held inside getFilesDir
        // until the stop has been issued.
        CountDownLatch stopped = new CountDownLatch(1);
        Thread[] scan = new Thread[1];
        // The scan waits inside its path lookup until it has been stopped.
        Context waiting = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                // Records the scan's thread so the test knows the scan has started and can join it
                // later.
                scan[0] = Thread.currentThread();
                // Interrupts are gathered while spinning and set again before returning, so a stop
                // that interrupts the thread is still visible to the scan; the busy loop itself
                // does not end on an interrupt.
                boolean interrupted = Thread.interrupted();
                while (stopped.getCount() > 0) {
                    interrupted |= Thread.interrupted();
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return super.getFilesDir();
            }
        };
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of every listener call, so any callback after
        // onScanStart, completion and error included, would show up in the list.
        EnhancedFileScanner.setProgressListener((EnhancedFileScanner.ScanProgressListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{EnhancedFileScanner.ScanProgressListener.class},
                (proxy, method, args) -> calls.add(method.getName())));
        EnhancedFileScanner.scanWeChatFilesEnhanced(waiting, "image");
        TestSupport.waitUntil(() -> scan[0] != null);
        // Runs any callbacks posted to the main looper so they reach the list before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onScanStart"), calls);

        EnhancedFileScanner.stopAllScans();
        stopped.countDown();
        // Waits up to 10 s for the scan thread to end before idling again and checking.
        scan[0].join(10_000);
        shadowOf(Looper.getMainLooper()).idle();
        // After the stop, neither progress nor completion may be reported.
        assertEquals(Collections.singletonList("onScanStart"), calls);
    }

    /** Runs the app's scan for one chat app and type; the files found, relative to the storage. */
    private List<String> scan(String app, String type) throws InterruptedException {
        // A list, so the waitUntil lambda can see the result the callback adds.
        List<List<BackupFile>> done = new ArrayList<>();
        EnhancedFileScanner.setProgressListener(new EnhancedFileScanner.ScanProgressListener() {
            @Override
            public void onScanStart(String app, String type) {
            }

            @Override
            public void onScanProgress(int scannedDirs, int totalDirs) {
            }

            @Override
            public void onDirectoryScanned(String dirPath, int filesFound, int totalFiles) {
            }

            @Override
            public void onScanComplete(List<BackupFile> files, EnhancedFileScanner.ScanStats scanStats) {
                done.add(files);
                stats = scanStats;
            }

            @Override
            public void onScanError(String error) {
                throw new AssertionError(error);
            }
        });
        if ("wechat".equals(app)) {
            EnhancedFileScanner.scanWeChatFilesEnhanced(RuntimeEnvironment.getApplication(), type);
        } else {
            EnhancedFileScanner.scanQQFilesEnhanced(RuntimeEnvironment.getApplication(), type);
        }
        // Blocks until the first completion; only that completion's list is used.
        TestSupport.waitUntil(() -> !done.isEmpty());
        List<String> paths = new ArrayList<>();
        for (BackupFile file : done.get(0)) {
            // Every returned file must carry the type the scan was asked for.
            assertEquals(type, file.getType());
            paths.add(relative(file));
        }
        // Sorted so the comparison does not depend on the order of the walk.
        Collections.sort(paths);
        return paths;
    }

    private List<String> listed(List<BackupFile> files) {
        List<String> listed = new ArrayList<>();
        for (BackupFile file : files) {
            listed.add(relative(file) + " " + file.getType());
        }
        Collections.sort(listed);
        return listed;
    }

    private String relative(BackupFile file) {
        // Cuts off the storage path and the separator after it, which assumes the file lies under
        // storage.
        return file.getPath().substring(storage.getAbsolutePath().length() + 1);
    }

    private File make(String path, int size) throws IOException {
        File file = new File(storage, path);
        // Creates any missing folders. setLength then gives the file exactly size bytes, which are
        // what the size stats add up.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** The phone's media library holding these files (whether or not they are still on disk). */
    private static ContentProvider mediaLibrary(File... files) {
        return new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Row values come in a fixed order (id, file name, size, last-modified in seconds,
                // absolute path) and are labelled with whatever projection the query passes. The
                // test therefore assumes the scanner asks for the columns in that order.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (int i = 0; i < files.length; i++) {
                    cursor.addRow(new Object[]{i + 1, files[i].getName(), files[i].length(),
                            files[i].lastModified() / 1000, files[i].getAbsolutePath()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
    }
}

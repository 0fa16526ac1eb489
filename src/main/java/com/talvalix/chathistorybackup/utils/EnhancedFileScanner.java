/*
 * Finds WeChat or QQ files of one type (image, video, audio or document) on a background thread
 * and reports the results to one listener on the main thread. Each scan walks a list of candidate
 * directories recursively, pruning subdirectories by name, path and depth. On Android Q and later
 * it also queries MediaStore, then removes duplicate paths and totals the results into a
 * ScanStats. The executor, the listener and the two progress counters are static and shared by
 * both scan kinds. Scans run one after another, and stopAllScans interrupts the running one, which
 * silences its callbacks.
 */
package com.talvalix.chathistorybackup.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EnhancedFileScanner {
    private static final String TAG = "EnhancedFileScanner";

    // 扫描进度回调
    public interface ScanProgressListener {
        /**
         * All listener methods run on the main thread, because the notify helpers post them
         * through mainHandler.
         */
        void onScanStart(String app, String type);
        /**
         * Counts only the top-level candidate paths plus one MediaStore step, not the
         * subdirectories reached while walking them.
         */
        void onScanProgress(int scannedDirs, int totalDirs);
        /**
         * filesFound counts matches directly inside dirPath. totalFiles counts matches in dirPath
         * and everything below it, not a running total for the whole scan.
         */
        void onDirectoryScanned(String dirPath, int filesFound, int totalFiles);
        void onScanComplete(List<BackupFile> files, ScanStats stats);
        void onScanError(String error);
    }

    // 扫描统计信息
    public static class ScanStats {
        /**
         * Per-type counts and byte sums add only into the matching fields, so totalFiles can
         * exceed the sum of the four counts when a file's type is none of them.
         */
        public int totalFiles;
        public long totalSize;
        public int imageCount;
        public long imageSize;
        public int videoCount;
        public long videoSize;
        public int audioCount;
        public long audioSize;
        public int documentCount;
        public long documentSize;

        @Override
        public String toString() {
            // Sizes are bytes divided by 1024 twice, so 5,242,880 bytes prints as 5.0 MB.
            return String.format(Locale.getDefault(),
                    "总计: %d 文件 (%.1f MB)\n" +
                            "图片: %d (%.1f MB)\n" +
                            "视频: %d (%.1f MB)\n" +
                            "音频: %d (%.1f MB)\n" +
                            "文档: %d (%.1f MB)",
                    totalFiles, totalSize / 1024.0 / 1024.0,
                    imageCount, imageSize / 1024.0 / 1024.0,
                    videoCount, videoSize / 1024.0 / 1024.0,
                    audioCount, audioSize / 1024.0 / 1024.0,
                    documentCount, documentSize / 1024.0 / 1024.0);
        }

        public String toShortString() {
            return String.format(Locale.getDefault(),
                    "%d文件 (%.1fMB)",
                    totalFiles, totalSize / 1024.0 / 1024.0);
        }
    }

    /**
     * Bound to the main looper so every listener callback lands on the UI thread whichever thread
     * posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ScanProgressListener progressListener;
    private static ExecutorService scanExecutor = Executors.newSingleThreadExecutor();
    private static int totalDirectories = 0;
    private static int scannedDirectories = 0;

    // 最大扫描深度限制
    private static final int MAX_SCAN_DEPTH = 8;
    /**
     * The directory walk stops at MAX_SCAN_DEPTH.
     */
    private static final int MAX_DOWNLOAD_SCAN_DEPTH = 6;

    public static void setProgressListener(ScanProgressListener listener) {
        // Only one listener is held for both scan kinds. A later call replaces the earlier
        // listener, and null silences callbacks.
        progressListener = listener;
    }

    /**
     * 增强版扫描 - 整合所有扫描方式
     */
    public static void scanWeChatFilesEnhanced(Context context, String fileType) {
        // A shut-down executor, after release or a failed stop, is replaced so the scan still
        // runs. Because there is only one thread, scans queued back to back run in call order,
        // never side by side.
        if (scanExecutor == null || scanExecutor.isShutdown() || scanExecutor.isTerminated()) {
            scanExecutor = Executors.newSingleThreadExecutor();
        }
        scanExecutor.execute(() -> {
            try {
                List<BackupFile> allFiles = new ArrayList<>();
                // The progress counters are static and shared by both scan kinds. Resetting them
                // here works because the single-thread executor runs one scan at a time, and a
                // scan stopped on an earlier executor counts no further.
                scannedDirectories = 0;

                // 通知开始
                notifyScanStart("wechat", fileType);

                // 1. 扫描微信专用目录
                List<String> wechatPaths = WeChatPathScanner.getValidWeChatPaths(context);
                // The download paths include the public Downloads folder itself as well as folders
                // inside it, so the walk can reach the same file twice. removeDuplicates handles
                // this later.
                List<String> allWeChatPaths = new ArrayList<>(wechatPaths);
                allWeChatPaths.addAll(getDownloadWeChatPaths());

                // Example: 3 app paths plus 11 download paths gives 15. On Q and later progress
                // reaches 15/15, but below Q the MediaStore step is skipped and it stops at 14/15.
                totalDirectories = allWeChatPaths.size() + 1; // +1 for MediaStore

                // 2. 扫描每个微信路径
                for (String path : allWeChatPaths) {
                    File dir = new File(path);
                    // A missing path still counts toward progress, so the progress total stays
                    // reachable.
                    if (dir.exists() && dir.isDirectory()) {
                        List<BackupFile> files = scanDirectoryRecursive(dir, fileType, "wechat", 0);
                        allFiles.addAll(files);
                    }
                    updateProgress();
                }

                // 3. 扫描媒体库
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Files found here carry a MediaStore id, but walked copies of the same path
                    // come first in allFiles and survive deduplication instead.
                    List<BackupFile> mediaFiles = scanMediaStore(context, fileType, "wechat");
                    allFiles.addAll(mediaFiles);
                    updateProgress();
                }

                // 4. 去重
                List<BackupFile> uniqueFiles = removeDuplicates(allFiles);

                // 5. 统计信息
                ScanStats stats = getScanStats(uniqueFiles);

                // 回调完成
                notifyScanComplete(uniqueFiles, stats);

            } catch (Exception e) {
                // Only exceptions that escape the steps above reach here. MediaStore failures are
                // caught inside scanMediaStore and only shorten the result.
                Log.e(TAG, "微信文件扫描失败", e);
                notifyScanError("微信文件扫描失败: " + e.getMessage());
            }
        });
    }

    /**
     * 增强版QQ扫描
     */
    public static void scanQQFilesEnhanced(Context context, String fileType) {
        // Same flow as the WeChat scan, with QQ paths and "qq" filters, sharing the same executor,
        // counters and listener.
        if (scanExecutor == null || scanExecutor.isShutdown() || scanExecutor.isTerminated()) {
            scanExecutor = Executors.newSingleThreadExecutor();
        }
        scanExecutor.execute(() -> {
            try {
                List<BackupFile> allFiles = new ArrayList<>();
                scannedDirectories = 0;

                // 通知开始
                notifyScanStart("qq", fileType);

                // 1. 扫描QQ专用目录
                List<String> qqPaths = QQPathScanner.getValidQQPaths(context);
                List<String> allQQPaths = new ArrayList<>(qqPaths);
                allQQPaths.addAll(getDownloadQQPaths());

                // With 8 download paths always added, the total is the number of valid QQ paths
                // plus 9.
                totalDirectories = allQQPaths.size() + 1; // +1 for MediaStore

                // 2. 扫描每个QQ路径
                for (String path : allQQPaths) {
                    File dir = new File(path);
                    if (dir.exists() && dir.isDirectory()) {
                        List<BackupFile> files = scanDirectoryRecursive(dir, fileType, "qq", 0);
                        allFiles.addAll(files);
                    }
                    updateProgress();
                }

                // 3. 扫描媒体库
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    List<BackupFile> mediaFiles = scanMediaStore(context, fileType, "qq");
                    allFiles.addAll(mediaFiles);
                    updateProgress();
                }

                // 4. 去重
                List<BackupFile> uniqueFiles = removeDuplicates(allFiles);

                // 5. 统计信息
                ScanStats stats = getScanStats(uniqueFiles);

                // 回调完成
                notifyScanComplete(uniqueFiles, stats);

            } catch (Exception e) {
                Log.e(TAG, "QQ文件扫描失败", e);
                notifyScanError("QQ文件扫描失败: " + e.getMessage());
            }
        });
    }

    /**
     * 递归扫描目录（带深度限制）
     */
    private static List<BackupFile> scanDirectoryRecursive(File directory, String fileType,
                                                           String appType, int currentDepth) {
        // Collects files that match both the requested type and the app's path keywords, from this
        // directory and from the subdirectories that shouldRecurseIntoDirectory allows. An empty
        // list means the directory is missing, unreadable, too deep, or its walk was stopped.
        List<BackupFile> files = new ArrayList<>();

        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return files;
        }

        // A stopped scan walks no further.
        if (Thread.currentThread().isInterrupted()) {
            return files;
        }

        // 限制扫描深度
        if (currentDepth > MAX_SCAN_DEPTH) {
            // The root is depth 0, so directories at depths 0 through 8 are listed and anything
            // deeper is cut off.
            Log.w(TAG, "达到最大扫描深度: " + directory.getAbsolutePath() + " (深度: " + currentDepth + ")");
            return files;
        }

        File[] children = directory.listFiles();
        // listFiles returns null when the directory cannot be read, for example without storage
        // permission. That directory is skipped, not failed.
        if (children == null) {
            Log.w(TAG, "无法访问目录: " + directory.getAbsolutePath());
            return files;
        }

        // 记录扫描信息
        Log.d(TAG, "扫描目录: " + directory.getAbsolutePath() + " (深度: " + currentDepth + "), 文件数: " + children.length);

        int directoryFiles = 0;

        for (File child : children) {
            // A file is kept only if its full path contains an app keyword. So walking the whole
            // Downloads folder for WeChat keeps Download/WeiXin/a.jpg but drops
            // Download/Chrome/a.jpg.
            if (child.isFile()) {
                // 文件类型匹配
                if (FileScanner.isFileTypeMatch(child, fileType)) {
                    // 检查文件是否是目标应用的
                    if (isFromTargetApp(child.getAbsolutePath(), appType)) {
                        files.add(new BackupFile(child, fileType));
                        directoryFiles++;
                        Log.v(TAG, "找到文件: " + child.getName());
                    }
                }
            } else if (child.isDirectory()) {
                // 根据更智能的逻辑决定是否递归
                if (shouldRecurseIntoDirectory(child, appType, currentDepth)) {
                    // The child's decision uses the parent's depth, and the child is scanned at
                    // depth + 1.
                    files.addAll(scanDirectoryRecursive(child, fileType, appType, currentDepth + 1));
                } else {
                    Log.d(TAG, "跳过目录: " + child.getAbsolutePath());
                }
            }
        }

        // 通知扫描进度
        notifyDirectoryScanned(directory.getAbsolutePath(), directoryFiles, files.size());

        return files;
    }

    /**
     * 决定是否递归到子目录 - 智能判断逻辑
     */
    private static boolean shouldRecurseIntoDirectory(File directory, String appType, int depth) {
        // Both strings are lowercased, so every keyword and pattern below must be lowercase to
        // match.
        String dirName = directory.getName().toLowerCase();
        String dirPath = directory.getAbsolutePath().toLowerCase();

        // 总是跳过的系统目录
        if (isSystemDirectory(dirName)) {
            return false;
        }

        // 微信/QQ目录的智能判断
        if ("wechat".equals(appType)) {
            // For "wechat" and "qq" the app-specific rule decides alone, so the generic depth rule
            // below applies only to other app types.
            return shouldRecurseWeChatDirectory(dirName, dirPath, depth);
        } else if ("qq".equals(appType)) {
            return shouldRecurseQQDirectory(dirName, dirPath, depth);
        }

        // 通用目录：浅层总是递归，深层根据名称判断
        if (depth < 3) {
            // Only other app types reach this point.
            return true;
        }

        // 深层目录的判断逻辑
        return isRelevantDirectory(dirName, dirPath, appType);
    }

    /**
     * Any name starting with a dot is also skipped, since the dot test runs on the first loop
     * pass. The other entries match only as whole names, so "logs" is skipped but "logs2" is not.
     */
    private static boolean isSystemDirectory(String dirName) {
        String[] systemDirs = {
                "cache", "lib", "code_cache", "app_crash",
                "app_webview", "app_sandbox", "temp", "tmp",
                "log", "logs", "backup", "recycle",
                "trash", "thumbnails", ".thumbnails", ".trashed",
                ".stfolder", ".tmp", "libs", "bin", "obj",
                "build", ".idea", ".gradle"
        };

        for (String systemDir : systemDirs) {
            if (dirName.equals(systemDir) || dirName.startsWith(".")) {
                return true;
            }
        }

        return false;
    }

    /**
     * The name tests come first and allow recursion at any depth that scanDirectoryRecursive still
     * permits. The path test only widens the depth limit, and everything else is walked only near
     * the root.
     */
    private static boolean shouldRecurseWeChatDirectory(String dirName, String dirPath, int depth) {
        // 微信特定的目录模式
        if (dirName.matches("[a-f0-9]{32}")) { // 32位十六进制目录名
            // Lowercase-only hex works because dirName is already lowercased. Any 32-character
            // name of 0-9 and a-f qualifies.
            return true;
        }

        // Plain substring tests, so broad words like "file" also match names such as "profile".
        if (dirName.contains("wechat") || dirName.contains("weixin") || dirName.contains("微信") ||
                dirName.contains("micromsg") || dirName.contains("image") || dirName.contains("video") ||
                dirName.contains("voice") || dirName.contains("audio") || dirName.contains("picture") ||
                dirName.contains("photo") || dirName.contains("file") || dirName.contains("document") ||
                dirName.contains("download") || dirName.contains("recv")) {
            return true;
        }

        // 路径相关
        if (dirPath.contains("wechat") || dirPath.contains("weixin") || dirPath.contains("微信") ||
                dirPath.contains("tencent")) {
            // dirPath includes the directory's own name. Example: an unmatched "misc" under
            // /Tencent is entered when its parent is at depth 4, but not at depth 5.
            return depth < 5; // 微信路径下更深一点
        }

        // Outside app paths, unmatched directories are entered only from depths 0 to 2.
        return depth < 3;
    }

    /**
     * Same order of tests as the WeChat rule: the name allows any depth, the path allows depth
     * below 5, and anything else is entered only below 3.
     */
    private static boolean shouldRecurseQQDirectory(String dirName, String dirPath, int depth) {
        // QQ特定的目录模式
        if (dirName.matches("\\d{5,}")) { // QQ号通常是5位以上数字
            // Any name of five or more digits qualifies, such as "12345".
            return true;
        }

        if (dirName.contains("qq") || dirName.contains("tencent") || dirName.contains("腾讯") ||
                dirName.contains("mobileqq") || dirName.contains("file") || dirName.contains("recv") ||
                dirName.contains("receive") || dirName.contains("download") || dirName.contains("image") ||
                dirName.contains("video") || dirName.contains("picture") || dirName.contains("photo") ||
                dirName.contains("audio") || dirName.contains("voice")) {
            return true;
        }

        // 路径相关
        if (dirPath.contains("qq") || dirPath.contains("tencent") || dirPath.contains("腾讯")) {
            // The path contains the directory's own name, so a name containing "qq" would already
            // have passed the name test.
            return depth < 5; // QQ路径下更深一点
        }

        return depth < 3;
    }

    /**
     * Used only by the generic branch of shouldRecurseIntoDirectory, which the two app types never
     * reach.
     */
    private static boolean isRelevantDirectory(String dirName, String dirPath, String appType) {
        if ("wechat".equals(appType)) {
            return dirName.contains("wechat") || dirName.contains("weixin") ||
                    dirPath.contains("tencent") || dirName.matches("[a-f0-9]{32}");
        } else {
            return dirName.contains("qq") || dirName.contains("tencent") ||
                    dirName.matches("\\d{5,}");
        }
    }

    /**
     * 媒体库扫描
     */
    private static List<BackupFile> scanMediaStore(Context context, String fileType, String appType) {
        // Returns the app's files that MediaStore indexes for the requested type, newest first.
        // Rows are checked again with isFromTargetApp and must still exist on disk.
        List<BackupFile> files = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        Uri queryUri;
        String[] projection;

        // 构建查询条件
        String selection = buildMediaStoreSelection(appType);
        String[] selectionArgs = buildMediaStoreSelectionArgs(appType);

        // "document" has no single media table and goes to the Files table. Any other type returns
        // an empty list without a query.
        switch (fileType) {
            case "image":
                queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media.DATA
                };
                break;
            case "video":
                queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                projection = new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.DATA
                };
                break;
            case "audio":
                queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATE_MODIFIED,
                        MediaStore.Audio.Media.DATA
                };
                break;
            case "document":
                return scanDocumentsMediaStore(context, appType);
            default:
                return files;
        }

        // The DATA column holds an absolute file path, and the LIKE arguments match against it.
        try (Cursor cursor = resolver.query(queryUri, projection, selection,
                selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {

            // moveToFirst returns false on an empty result, so no column lookups or logging happen
            // then.
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

                int count = 0;
                do {
                    long id = cursor.getLong(idColumn);
                    String displayName = cursor.getString(nameColumn);
                    long size = cursor.getLong(sizeColumn);
                    long dateModified = cursor.getLong(dateColumn);
                    String path = cursor.getString(dataColumn);

                    // 验证文件是否来自目标应用
                    if (path != null && isFromTargetApp(path, appType)) {
                        // Index rows can point at deleted files, so existence is checked before a
                        // BackupFile is made.
                        File file = new File(path);
                        if (file.exists()) {
                            BackupFile backupFile = new BackupFile(file, fileType);
                            backupFile.setMediaStoreId(id);
                            files.add(backupFile);
                            count++;
                        }
                    }

                } while (cursor.moveToNext());

                Log.d(TAG, "媒体库扫描找到" + appType + "的" + fileType + "文件: " + count + "个");
            }

        } catch (Exception e) {
            Log.e(TAG, "扫描媒体库失败", e);
        }

        return files;
    }

    /**
     * 扫描文档媒体库
     */
    private static List<BackupFile> scanDocumentsMediaStore(Context context, String appType) {
        // Queries the Files table for documents whose MIME type is in a fixed list and whose path
        // matches the app patterns. Results are tagged "document" whatever their MIME type.
        List<BackupFile> files = new ArrayList<>();

        // Below Q this returns nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return files;
        }

        ContentResolver resolver = context.getContentResolver();
        // The "external" volume covers shared storage, the same place the directory walk looks.
        Uri queryUri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE
        };

        // 文档MIME类型
        String selection = buildDocumentsMediaStoreSelection(appType);
        // Gives 7 MIME values and then 6 path patterns, matching the 13 placeholders in the
        // selection in order.
        String[] selectionArgs = buildDocumentsMediaStoreSelectionArgs(appType);

        // Same row handling as scanMediaStore, including the existence check and a catch that
        // returns whatever was collected before a failure.
        try (Cursor cursor = resolver.query(queryUri, projection, selection,
                selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {

            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

                int count = 0;
                do {
                    long id = cursor.getLong(idColumn);
                    String displayName = cursor.getString(nameColumn);
                    long size = cursor.getLong(sizeColumn);
                    long dateModified = cursor.getLong(dateColumn);
                    String path = cursor.getString(dataColumn);

                    if (path != null && isFromTargetApp(path, appType)) {
                        File file = new File(path);
                        if (file.exists()) {
                            BackupFile backupFile = new BackupFile(file, "document");
                            backupFile.setMediaStoreId(id);
                            files.add(backupFile);
                            count++;
                        }
                    }

                } while (cursor.moveToNext());

                Log.d(TAG, "媒体库扫描找到" + appType + "的文档文件: " + count + "个");
            }

        } catch (Exception e) {
            Log.e(TAG, "扫描文档媒体库失败", e);
        }

        return files;
    }

    // 辅助方法
    private static String buildMediaStoreSelection(String appType) {
        // The clause is the same for both apps. Only the arguments from
        // buildMediaStoreSelectionArgs differ, and there must be exactly six of them to fill these
        // six placeholders.
        return MediaStore.MediaColumns.DATA + " LIKE ? OR " +
                MediaStore.MediaColumns.DATA + " LIKE ? OR " +
                MediaStore.MediaColumns.DATA + " LIKE ? OR " +
                MediaStore.MediaColumns.DATA + " LIKE ? OR " +
                MediaStore.MediaColumns.DATA + " LIKE ? OR " +
                MediaStore.MediaColumns.DATA + " LIKE ?";
    }

    /**
     * Any appType other than "wechat" gets the QQ patterns. % is the SQL LIKE wildcard, so each
     * pattern matches the text anywhere in the path.
     */
    private static String[] buildMediaStoreSelectionArgs(String appType) {
        if ("wechat".equals(appType)) {
            return new String[]{
                    "%WeChat%", "%MicroMsg%", "%weixin%",
                    "%Download/WeChat%", "%Download/weixin%", "%download/微信%"
            };
        } else {
            return new String[]{
                    "%QQ%", "%mobileqq%", "%qqfile_recv%",
                    "%Download/QQ%", "%Download/qq%", "%download/腾讯%"
            };
        }
    }

    private static String buildDocumentsMediaStoreSelection(String appType) {
        // The seven placeholders must stay in step with the seven entries of docMimeTypes.
        String mimeTypes = MediaStore.Files.FileColumns.MIME_TYPE + " IN (?, ?, ?, ?, ?, ?, ?)";
        String pathSelection = buildMediaStoreSelection(appType);

        // The parentheses keep the ORed path tests grouped, so every row must match a MIME type
        // and at least one path.
        return mimeTypes + " AND (" + pathSelection + ")";
    }

    private static String[] buildDocumentsMediaStoreSelectionArgs(String appType) {
        // The order matters: these fill the IN placeholders, which come before the path
        // placeholders in the selection.
        String[] docMimeTypes = {
                "application/pdf",
                "application/msword",
                "application/vnd.ms-excel",
                "application/vnd.ms-powerpoint",
                "text/plain",
                "application/zip",
                "application/vnd.rar"
        };

        String[] pathArgs = buildMediaStoreSelectionArgs(appType);
        // 7 + 6 = 13 arguments, one for each ? in buildDocumentsMediaStoreSelection.
        String[] allArgs = new String[docMimeTypes.length + pathArgs.length];

        System.arraycopy(docMimeTypes, 0, allArgs, 0, docMimeTypes.length);
        System.arraycopy(pathArgs, 0, allArgs, docMimeTypes.length, pathArgs.length);

        return allArgs;
    }

    /**
     * The last gate for every file, from the walk and from MediaStore: a case-insensitive
     * substring test on the full path.
     */
    private static boolean isFromTargetApp(String filePath, String appType) {
        if (filePath == null) return false;

        String lowerPath = filePath.toLowerCase();

        if ("wechat".equals(appType)) {
            return lowerPath.contains("wechat") ||
                    lowerPath.contains("weixin") ||
                    lowerPath.contains("micromsg") ||
                    lowerPath.contains("tencent/micromsg");
        } else if ("qq".equals(appType)) {
            // Any path containing "qq" anywhere matches, including folder names such as QQBrowser.
            return lowerPath.contains("qq") ||
                    lowerPath.contains("tencent/qq") ||
                    lowerPath.contains("tencent/mobileqq") ||
                    lowerPath.contains("qqfile_recv") ||
                    lowerPath.contains("qq_images");
        }

        return false;
    }

    /**
     * These become top-level scan roots for WeChat. Roots that do not exist are skipped by the
     * caller but still count toward the progress total.
     */
    private static List<String> getDownloadWeChatPaths() {
        List<String> paths = new ArrayList<>();
        File sdcard = Environment.getExternalStorageDirectory();
        String sdcardPath = sdcard.getAbsolutePath();

        // The whole Downloads folder is walked too. Its files are kept only when their path
        // carries a WeChat keyword, and the named subfolders below are reached again through it.
        paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        paths.add(sdcardPath + "/Download/WeChat");
        paths.add(sdcardPath + "/Download/WeiXin");
        paths.add(sdcardPath + "/Download/微信");
        paths.add(sdcardPath + "/Download/tencent");
        paths.add(sdcardPath + "/Download/Tencent");
        paths.add(sdcardPath + "/Download/QQBrowser");
        paths.add(sdcardPath + "/Download/MiBrowser");
        paths.add(sdcardPath + "/Download/HuaweiBrowser");
        paths.add(sdcardPath + "/Download/UCBrowser");
        paths.add(sdcardPath + "/Download/Chrome");

        return paths;
    }

    /**
     * 从下载目录扫描QQ的方法
     */
    private static List<String> getDownloadQQPaths() {
        // QQ's top-level roots: the Downloads folder plus 7 subfolders, 8 entries in all.
        List<String> paths = new ArrayList<>();
        File sdcard = Environment.getExternalStorageDirectory();
        String sdcardPath = sdcard.getAbsolutePath();

        paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        paths.add(sdcardPath + "/Download/QQ");
        paths.add(sdcardPath + "/Download/qq");
        paths.add(sdcardPath + "/Download/腾讯");
        paths.add(sdcardPath + "/Download/tencent");
        paths.add(sdcardPath + "/Download/Tencent");
        paths.add(sdcardPath + "/Download/QQfile_recv");
        paths.add(sdcardPath + "/Download/QQFiles");

        return paths;
    }

    /**
     * 去重（按路径）
     */
    static List<BackupFile> removeDuplicates(List<BackupFile> files) {
        // Keeps the first entry for each path and preserves order. In the scans, walked files come
        // before MediaStore files, so the walked copy wins.
        List<BackupFile> uniqueFiles = new ArrayList<>();
        HashSet<String> seenPaths = new HashSet<>();

        for (BackupFile file : files) {
            String path = file.getPath();
            // The path is compared as an exact string, so two spellings of the same file are kept
            // as separate entries.
            if (!seenPaths.contains(path)) {
                seenPaths.add(path);
                uniqueFiles.add(file);
            }
        }

        Log.d(TAG, "去重前: " + files.size() + ", 去重后: " + uniqueFiles.size());
        return uniqueFiles;
    }

    /**
     * 获取扫描统计信息
     */
    public static ScanStats getScanStats(List<BackupFile> files) {
        // An empty list gives all-zero stats.
        ScanStats stats = new ScanStats();

        stats.totalFiles = files.size();
        // The total comes from FileScanner, while the per-type sums below come from each file's
        // getSize.
        stats.totalSize = FileScanner.getTotalSize(files);

        // Files whose type is none of the four cases fall through the switch and add to the totals
        // only.
        for (BackupFile file : files) {
            switch (file.getType()) {
                case "image":
                    stats.imageCount++;
                    stats.imageSize += file.getSize();
                    break;
                case "video":
                    stats.videoCount++;
                    stats.videoSize += file.getSize();
                    break;
                case "audio":
                    stats.audioCount++;
                    stats.audioSize += file.getSize();
                    break;
                case "document":
                    stats.documentCount++;
                    stats.documentSize += file.getSize();
                    break;
            }
        }

        return stats;
    }

    // 通知方法
    // A scan stopped by stopAllScans runs on an interrupted thread and reports nothing more.
    private static void notifyScanStart(String app, String type) {
        // The listener is read when the posted task runs on the main thread, not when it is
        // posted, so clearing it in between drops the callback.
        if (Thread.currentThread().isInterrupted()) return;
        mainHandler.post(() -> {
            if (progressListener != null) {
                progressListener.onScanStart(app, type);
            }
        });
    }

    private static void notifyDirectoryScanned(String dirPath, int found, int total) {
        if (Thread.currentThread().isInterrupted()) return;
        mainHandler.post(() -> {
            if (progressListener != null) {
                progressListener.onDirectoryScanned(dirPath, found, total);
            }
        });
    }

    /**
     * Increments on the scan thread. The posted task reads both counters when it runs, so it shows
     * their values at that moment rather than at posting.
     */
    private static void updateProgress() {
        if (Thread.currentThread().isInterrupted()) return;
        scannedDirectories++;
        // Posted only when the thread is not interrupted, so a stopped scan leaves the last
        // reported count in place.
        mainHandler.post(() -> {
            if (progressListener != null) {
                progressListener.onScanProgress(scannedDirectories, totalDirectories);
            }
        });
    }

    /**
     * The same list object is handed to the listener, and the scan thread does not touch it after
     * this post.
     */
    private static void notifyScanComplete(List<BackupFile> files, ScanStats stats) {
        if (Thread.currentThread().isInterrupted()) return;
        mainHandler.post(() -> {
            if (progressListener != null) {
                progressListener.onScanComplete(files, stats);
            }
        });
    }

    private static void notifyScanError(String error) {
        if (Thread.currentThread().isInterrupted()) return;
        mainHandler.post(() -> {
            if (progressListener != null) {
                progressListener.onScanError(error);
            }
        });
    }

    /**
     * 停止所有扫描
     */
    public static void stopAllScans() {
        // Without a live executor there is nothing to stop, and no replacement is made.
        if (scanExecutor != null && !scanExecutor.isShutdown()) {
            // shutdownNow drops queued scans and interrupts the running one, which then stops
            // walking and reports nothing more. A new executor replaces it so later scan calls
            // still have one to use.
            scanExecutor.shutdownNow();
            scanExecutor = Executors.newSingleThreadExecutor(); // 重新创建（下次使用）
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        // stopAllScans leaves a fresh executor, which is then shut down. A later scan call sees it
        // shut down and creates another, so scanning still works after release.
        stopAllScans();
        if (scanExecutor != null) {
            scanExecutor.shutdown();
        }
        // Clearing the listener also drops any callbacks already posted but not yet run.
        progressListener = null;
    }
}

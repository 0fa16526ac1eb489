/*
 * Builds candidate WeChat storage directories from five fixed groups, keeps those that exist and
 * look WeChat-related, and separately walks Download-area folders to collect WeChat-related files
 * as BackupFile entries tagged image, video, audio or document. getWeChatPaths concatenates the
 * groups in order, and getValidWeChatPaths probes each candidate with hasWeChatFiles, which looks
 * only at direct children. scanDownloadWeChatFiles walks every existing Download candidate with
 * scanDownloadDirectory, which descends only into WeChat-named subfolders and keeps files passing
 * isWeChatRelatedFile. Every method is static and nothing is shared between calls but the log tag.
 */
package com.talvalix.chathistorybackup.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信根目录扫描器 - 自动探测各种可能的微信存储位置
 */
public class WeChatPathScanner {

    private static final String TAG = "WeChatPathScanner";

    /**
     * 获取所有可能的微信根目录路径
     * @param context 上下文
     * @return 微信根目录路径列表
     */
    public static List<String> getWeChatPaths(Context context) {
        // The groups are appended with no deduplication, so a directory can appear twice; on API
        // 30+ the Download/WeChat entry comes from both the scoped and the Download group when the
        // public Downloads folder is external storage plus "/Download". The logged count includes
        // such repeats and paths that may not exist.
        List<String> weChatPaths = new ArrayList<>();

        // 1. 传统路径
        weChatPaths.addAll(getTraditionalWeChatPaths());

        // 2. 分区存储路径
        weChatPaths.addAll(getScopedWeChatPaths(context));

        // 3. 厂商特定路径
        weChatPaths.addAll(getManufacturerWeChatPaths());

        // 4. 基于包名的路径
        weChatPaths.addAll(getPackageBasedWeChatPaths(context));

        // 5. Download目录下的路径
        weChatPaths.addAll(getDownloadWeChatPaths());


        Log.d(TAG, "找到微信路径数量: " + weChatPaths.size());
        return weChatPaths;
    }
    /**
     * 获取Download目录下的所有可能微信目录
     */
    public static List<String> getDownloadWeChatPaths() {
        List<String> paths = new ArrayList<>();
        // Entries are absolute path strings built by concatenation; nothing here checks that a
        // folder exists, which is left to the callers.
        String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

        // 1. 标准Download目录
        paths.add(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

        // 2. Download下的子目录
        paths.add(externalStorage + "/Download/WeChat");
        paths.add(externalStorage + "/Download/WeiXin");
        paths.add(externalStorage + "/Download/微信");
        paths.add(externalStorage + "/Download/tencent");
        paths.add(externalStorage + "/Download/Tencent");
        paths.add(externalStorage + "/Download/QQBrowser");
        paths.add(externalStorage + "/Download/MiBrowser");
        paths.add(externalStorage + "/Download/HuaweiBrowser");




        return paths;
    }


    /**
     * 传统微信路径
     */
    private static List<String> getTraditionalWeChatPaths() {
        List<String> paths = new ArrayList<>();
        String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

        // "Tencent" and "tencent" are separate entries so both spellings are tried on
        // case-sensitive file systems.
        paths.add(externalStorage + "/Tencent/MicroMsg");
        paths.add(externalStorage + "/tencent/MicroMsg");
        paths.add(externalStorage + "/Tencent/MicroMsg/WeiXin");

        // 可能的别名
        paths.add(externalStorage + "/Tencent/MicroMsg/wx");
        paths.add(externalStorage + "/Tencent/MicroMsg/Download");

        // 其他可能的位置
        paths.add(externalStorage + "/WeiXin");

        return paths;
    }

    /**
     * 分区存储时代的路径（Android 11+）
     */
    private static List<String> getScopedWeChatPaths(Context context) {
        // Everything added here depends on API 30 (R) or later; on older releases this group
        // contributes an empty list.
        List<String> paths = new ArrayList<>();

        // getExternalFilesDirs 返回应用特定目录，只保留包含微信包名的目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getExternalFilesDirs returns one app-specific directory per storage volume and may
            // hold null for a volume that is unavailable, hence the null check.
            File[] externalDirs = context.getExternalFilesDirs(null);
            for (File dir : externalDirs) {
                if (dir != null) {
                    String dirPath = dir.getAbsolutePath();
                    if (dirPath.contains("com.tencent.mm")) {
                        // Two entries per match: the directory itself and the same path with every
                        // "/files" removed, e.g. ".../Android/data/com.tencent.mm/files" becomes
                        // ".../Android/data/com.tencent.mm".
                        paths.add(dirPath);
                        // 微信可能存储在应用数据目录
                        paths.add(dirPath.replace("/files", "")); // 上级目录
                    }
                }
            }

            // 公共目录下的微信子目录
            paths.add(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/WeChat");
            // Concatenating a File with a String uses its path, so each entry is a public media
            // folder plus a WeiXin subfolder.
            paths.add(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/WeiXin");
            paths.add(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + "/WeiXin");
            paths.add(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC) + "/WeiXin");
        }

        return paths;
    }

    /**
     * 各厂商特定路径
     */
    private static List<String> getManufacturerWeChatPaths() {
        List<String> paths = new ArrayList<>();
        // These vendor-named folders are added on every device; the actual maker is not checked.
        String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

        // 华为
        paths.add(externalStorage + "/Huawei/WeChat");
        paths.add(externalStorage + "/Huawei/WeiXin");
        paths.add(externalStorage + "/Huawei/Download/WeChat");

        // 小米/MIUI
        paths.add(externalStorage + "/MIUI/wechat");
        paths.add(externalStorage + "/Xiaomi/WeChat");
        paths.add(externalStorage + "/MIUI/download/wechat");

        // OPPO/ColorOS
        paths.add(externalStorage + "/ColorOS/WeChat");
        paths.add(externalStorage + "/Funtouch/WeChat");
        paths.add(externalStorage + "/Download/ColorOS/WeChat");

        // Samsung/One UI
        paths.add(externalStorage + "/Samsung/WeChat");
        paths.add(externalStorage + "/Download/Samsung/WeChat");

        // OnePlus
        paths.add(externalStorage + "/OnePlus/WeChat");
        paths.add(externalStorage + "/Download/OnePlus/WeChat");

        return paths;
    }

    /**
     * 基于包名的路径探测
     */
    private static List<String> getPackageBasedWeChatPaths(Context context) {
        List<String> paths = new ArrayList<>();

        // 微信包名：com.tencent.mm
        String weChatPackage = "com.tencent.mm";

        // 检查可能的数据目录
        paths.add(Environment.getExternalStorageDirectory() + "/Android/data/" + weChatPackage);
        // The first entry is WeChat's folder under Android/data on external storage; the second is
        // a child named after the WeChat package inside this app's own data directory, the parent
        // of getFilesDir, added only when that parent is not null.
        File parentDir = context.getFilesDir().getParentFile();
        if (parentDir != null) {
            paths.add(parentDir.getAbsolutePath() + "/" + weChatPackage);
        }

        return paths;
    }

    /**
     * 验证路径是否有效（简单验证）
     */
    public static List<String> getValidWeChatPaths(Context context) {
        // A candidate is kept only if it exists, is a directory and passes hasWeChatFiles; a
        // duplicate in the input stays duplicated in the result.
        List<String> allPaths = getWeChatPaths(context);
        List<String> validPaths = new ArrayList<>();

        for (String path : allPaths) {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                // 检查是否有微信相关的文件或目录
                if (hasWeChatFiles(dir)) {
                    validPaths.add(path);
                    Log.d(TAG, "有效微信路径: " + path);
                }
            }
        }

        return validPaths;
    }

    /**
     * 检查目录是否包含微信相关文件
     */
    private static boolean hasWeChatFiles(File directory) {
        if (!directory.exists() || !directory.isDirectory()) {
            return false;
        }

        // 检查常见微信目录结构
        File[] files = directory.listFiles();
        // listFiles returns null for an unreadable directory or an I/O error, which counts as no
        // match; only direct children are inspected, never deeper levels.
        if (files == null) return false;

        // 包含以下任一模式即视为有效
        for (File file : files) {
            // Name and full path are both lowercased, so matching ignores case, e.g. a child named
            // "MicroMsg" hits "micromsg".
            String name = file.getName().toLowerCase();
            String path = file.getAbsolutePath().toLowerCase();

            // 检查文件夹名特征
            if (name.contains("encent.mm") ||        // 包含 "encent.mm" 即可
                    name.contains("micromsg") ||
                    name.contains("weixin") ||
                    name.contains("wx_") ||
                    name.contains("mmexport") ||
                    name.contains("wx_camera_") ||
                    name.contains("wxv_") ||
                    path.contains("/videocache/")) {
                return true;
            }

            // 检查MD5格式的用户目录（32位十六进制）
            if (file.isDirectory() && name.matches("[a-f0-9]{32}")) {
                // Since the name was lowercased first, a 32-character hex name in upper case
                // matches too; plain files with such names do not count.
                return true;
            }

            // 检查Download下的微信文件
            if (path.contains("/download/") &&
                    (name.contains("wechat") ||
                            name.contains("weixin") ||
                            name.contains("微信") ||
                            name.startsWith("mm"))) {
                // Applies only to children whose lowercased path contains "/download/", e.g.
                // "/storage/emulated/0/Download/mm123.jpg" passes through the "mm" prefix alone.
                return true;
            }
        }

        // Any single matching child is enough; the loop returns at the first one.
        return false;
    }

    /**
     * 扫描Download目录下的微信文件
     */
    public static List<BackupFile> scanDownloadWeChatFiles() {
        // One list gathers the files from every Download candidate before duplicates are removed.
        List<BackupFile> allBackupFiles = new ArrayList<>();
        List<String> downloadPaths = getDownloadWeChatPaths();

        // A file under Download/WeChat is reached once from the Download root and again from its
        // own entry, so the second copy is dropped by path.
        for (String path : downloadPaths) {
            File dir = new File(path);
            // Candidates that do not exist or are not directories are skipped without logging.
            if (dir.exists() && dir.isDirectory()) {
                // 扫描Download目录，但只查找微信相关文件
                scanDownloadDirectory(dir, "wechat", allBackupFiles);
            }
        }
        allBackupFiles = EnhancedFileScanner.removeDuplicates(allBackupFiles);

        Log.d(TAG, "在Download目录中找到微信文件: " + allBackupFiles.size() + "个");
        return allBackupFiles;
    }

    /**
     * 扫描Download目录（特殊处理）
     */
    private static void scanDownloadDirectory(File directory, String appName,
                                              List<BackupFile> backupFiles) {
        // An unreadable directory ends this branch quietly rather than aborting the whole scan.
        File[] files = directory.listFiles();
        if (files == null) return;

        for (File file : files) {
            // Files at every visited level go through the filter, but recursion enters only
            // subfolders whose lowercased name contains wechat, weixin, 微信 or tencent; other
            // subfolders and everything beneath them are never visited, and depth is not limited.
            if (file.isFile()) {
                // 只添加微信相关的文件
                if (isWeChatRelatedFile(file)) {
                    // The type comes from the extension alone, never from file contents.
                    String fileType = getFileTypeFromExtension(file.getName());
                    backupFiles.add(new BackupFile(file, fileType));
                }
            } else if (file.isDirectory()) {
                // 递归扫描可能的微信子目录
                String dirName = file.getName().toLowerCase();

                // 检查目录名是否和微信相关
                if (dirName.contains("wechat") ||
                        dirName.contains("weixin") ||
                        dirName.contains("微信") ||
                        dirName.contains("tencent")) {

                    scanDownloadDirectory(file, appName, backupFiles);
                }
            }
        }
    }

    /**
     * 检查文件是否和微信相关（基于文件名和路径）
     */
    private static boolean isWeChatRelatedFile(File file) {
        // Because the lowercased absolute path is tested too, every file inside a folder whose
        // path holds wechat, weixin, 微信 or tencent matches whatever its name, e.g.
        // ".../Download/WeChat/report.pdf"; the name prefixes decide only for files elsewhere,
        // such as "mmexport1700.jpg" directly in Download.
        String name = file.getName().toLowerCase();
        String path = file.getAbsolutePath().toLowerCase();

        // 微信文件命名特征
        return name.startsWith("mmexport") ||           // 微信导出文件
                name.startsWith("wx_") ||                // 微信文件
                name.startsWith("wxv_") ||               // 微信视频
                name.startsWith("video_") ||             // 微信视频
                name.contains("wechat") ||               // 包含wechat
                name.contains("weixin") ||               // 包含weixin
                name.contains("微信") ||                 // 包含微信
                path.contains("wechat") ||               // 路径包含wechat
                path.contains("weixin") ||               // 路径包含weixin
                path.contains("微信") ||                 // 路径包含微信
                path.contains("tencent");                // 路径包含tencent
    }

    /**
     * 根据扩展名判断文件类型
     */
    private static String getFileTypeFromExtension(String fileName) {
        // Checks run in image, video, audio, document order, and any unlisted or empty extension
        // also yields "document", e.g. "clip.MP4" gives "video" and "notes.xyz" gives "document".
        String extension = getFileExtension(fileName);

        if (isImageExtension(extension)) {
            return "image";
        } else if (isVideoExtension(extension)) {
            return "video";
        } else if (isAudioExtension(extension)) {
            return "audio";
        } else if (isDocumentExtension(extension)) {
            return "document";
        } else {
            return "document";
        }
    }

    private static String getFileExtension(String fileName) {
        // dotIndex > 0 treats a leading dot as no extension, so ".nomedia" gives "" while
        // "a.tar.gz" gives "gz"; lowercasing makes it comparable with the lowercase lists below.
        int dotIndex = fileName.lastIndexOf('.');
        return (dotIndex > 0) ? fileName.substring(dotIndex + 1).toLowerCase() : "";
    }

    private static boolean isImageExtension(String extension) {
        // Matching is exact, so the extension must already be lowercase and carry no dot, as
        // getFileExtension returns it.
        String[] imageExtensions = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};
        for (String ext : imageExtensions) {
            if (ext.equals(extension)) return true;
        }
        return false;
    }

    private static boolean isVideoExtension(String extension) {
        String[] videoExtensions = {"mp4", "avi", "mkv", "mov", "wmv", "flv", "3gp", "m4v", "webm"};
        for (String ext : videoExtensions) {
            if (ext.equals(extension)) return true;
        }
        return false;
    }

    private static boolean isAudioExtension(String extension) {
        String[] audioExtensions = {"mp3", "wav", "aac", "flac", "m4a", "ogg", "wma", "amr"};
        for (String ext : audioExtensions) {
            if (ext.equals(extension)) return true;
        }
        return false;
    }

    private static boolean isDocumentExtension(String extension) {
        String[] documentExtensions = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "zip", "rar", "7z"};
        for (String ext : documentExtensions) {
            if (ext.equals(extension)) return true;
        }
        return false;
    }


}

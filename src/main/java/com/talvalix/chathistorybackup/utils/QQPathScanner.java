/*
 * Assembles candidate directories for one chat app, then either narrows them or walks them.
 * getQQPaths concatenates string lists from five builders in a fixed order, and none of them check
 * the disk, so the result can hold missing folders and repeated entries. getValidQQPaths keeps the
 * candidates that exist and whose immediate children pass the name tests in hasQQFiles.
 * scanDownloadQQFiles walks the Download candidates separately, keeps files judged related by name
 * or path, types each by extension and removes repeats.
 */
package com.talvalix.chathistorybackup.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QQPathScanner {
    private static final String TAG = "QQPathScanner";
    
    /**
     * 获取所有可能的QQ数据路径
     */
    public static List<String> getQQPaths(Context context) {
        // Nothing is deduplicated: on API level R and later the Download/QQ folder is added both
        // by getScopedQQPaths and by getDownloadQQPaths, and the logged count includes such
        // repeats.
        List<String> qqPaths = new ArrayList<>();
        
        // 传统路径
        qqPaths.addAll(getTraditionalQQPaths());
        
        // Android 11分区存储适配路径
        qqPaths.addAll(getScopedQQPaths(context));
        
        // 厂商定制路径
        qqPaths.addAll(getManufacturerQQPaths());
        
        // 基于包名的路径
        qqPaths.addAll(getPackageBasedQQPaths(context));

        // Download目录中的QQ文件路径
        qqPaths.addAll(getDownloadQQPaths());

        Log.d(TAG, "找到QQ路径数量: " + qqPaths.size());
        
        return qqPaths;
    }

    /**
     * 获取Download目录中的QQ文件路径
     */
    public static List<String> getDownloadQQPaths() {
        // The first entry is the Download root itself, and the named subfolders after it lie
        // inside that root, so a walk of the root can reach them a second time.
        List<String> paths = new ArrayList<>();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        
        // 标准Download目录
        paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        
        // 常见的QQ在Download目录中的位置
        paths.add(sdcardPath + "/Download/QQ");
        paths.add(sdcardPath + "/Download/qq");
        paths.add(sdcardPath + "/Download/腾讯");
        paths.add(sdcardPath + "/Download/tencent");
        paths.add(sdcardPath + "/Download/Tencent");
        paths.add(sdcardPath + "/Download/QQfile_recv");
        paths.add(sdcardPath + "/Download/QQFiles");
        paths.add(sdcardPath + "/Download/QQDownload");
        
        return paths;
    }

    /**
     * 传统QQ路径
     */
    private static List<String> getTraditionalQQPaths() {
        // Fixed paths under the external storage root. Parent and child folders both appear, and
        // each is later checked on its own.
        List<String> paths = new ArrayList<>();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        
        paths.add(sdcardPath + "/Tencent");
        paths.add(sdcardPath + "/tencent");
        paths.add(sdcardPath + "/Tencent/QQfile_recv");
        paths.add(sdcardPath + "/Tencent/QQ_Files");
        paths.add(sdcardPath + "/Tencent/QQ_images");
        paths.add(sdcardPath + "/Tencent/QQ_Images");
        paths.add(sdcardPath + "/Tencent/QQ_collection");
        paths.add(sdcardPath + "/Tencent/QQbrowser");
        
        return paths;
    }

    /**
     * Android 11分区存储适配路径
     */
    private static List<String> getScopedQQPaths(Context context) {
        List<String> paths = new ArrayList<>();
        
        // Runs only on API level R and later, so on older releases this builder adds nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 使用应用专属目录
            File[] externalDirs = context.getExternalFilesDirs(null);
            // getExternalFilesDirs lists the calling app's own files directories, one per storage
            // volume, with null for a volume that is unavailable, hence the null check.
            for (File dir : externalDirs) {
                if (dir != null) {
                    String path = dir.getAbsolutePath();
                    // QQ数据通常在这些路径
                    if (path.contains("com.tencent.mobileqq")) {
                        paths.add(path);
                        // Removes every "/files" occurrence, e.g. .../Android/data/pkg/files
                        // becomes .../Android/data/pkg, so both the files folder and its package
                        // root are added.
                        paths.add(path.replace("/files", ""));
                    }
                }
            }
            
            // 公共目录下的QQ路径
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/QQ");
            // Concatenating a File with a string uses its path, so these become e.g. <external
            // root>/DCIM/QQ.
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/QQ");
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/QQ");
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/QQ");
        }
        
        return paths;
    }

    /**
     * 厂商定制路径
     */
    private static List<String> getManufacturerQQPaths() {
        // Vendor-specific folder names under the external storage root, added without any
        // existence check.
        List<String> paths = new ArrayList<>();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        
        // 华为
        paths.add(sdcardPath + "/Huawei/QQ");
        paths.add(sdcardPath + "/Huawei/QQfile_recv");
        paths.add(sdcardPath + "/Huawei/Download/QQ");
        
        // 小米
        paths.add(sdcardPath + "/MIUI/qq");
        paths.add(sdcardPath + "/Xiaomi/QQ");
        paths.add(sdcardPath + "/MIUI/download/qq");
        
        // OPPO / vivo
        paths.add(sdcardPath + "/ColorOS/QQ");
        paths.add(sdcardPath + "/Funtouch/QQ");
        paths.add(sdcardPath + "/Download/ColorOS/QQ");
        
        // Samsung
        paths.add(sdcardPath + "/Samsung/QQ");
        paths.add(sdcardPath + "/Download/Samsung/QQ");
        
        return paths;
    }

    /**
     * 基于包名的路径
     */
    private static List<String> getPackageBasedQQPaths(Context context) {
        List<String> paths = new ArrayList<>();
        String packageName = "com.tencent.mobileqq";
        
        // 外部存储
        paths.add(Environment.getExternalStorageDirectory() + "/Android/data/" + packageName);
        
        // 当前包内部存储
        File packageDir = context.getFilesDir().getParentFile();
        // getFilesDir's parent is this app's own private data directory, so this entry is a
        // subfolder there named after the package string. A null parent adds nothing.
        if (packageDir != null) {
            paths.add(packageDir.getAbsolutePath() + "/" + packageName);
        }
        
        return paths;
    }

    /**
     * 获取有效的QQ路径（验证路径是否存在且可访问）
     */
    public static List<String> getValidQQPaths(Context context) {
        // Checks each candidate in getQQPaths order, so a path listed twice and valid is kept
        // twice. hasQQFiles examines only the directory's immediate children.
        List<String> allPaths = getQQPaths(context);
        List<String> validPaths = new ArrayList<>();
        
        for (String path : allPaths) {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory() && hasQQFiles(dir)) {
                validPaths.add(path);
                Log.d(TAG, "有效QQ路径: " + path);
            }
        }
        
        return validPaths;
    }

    /**
     * 检查目录是否包含QQ文件（通过特征文件名）
     */
    private static boolean hasQQFiles(File dir) {
        // Returns on the first child that passes any test, and an unlistable directory gives
        // false.
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        
        File[] files = dir.listFiles();
        if (files == null) return false;
        
        for (File file : files) {
            // Names are lowercased first, so QQ_Photo.jpg passes the qq_ prefix test. The
            // screenshot prefix accepts any file named that way, whatever app made it.
            String fileName = file.getName().toLowerCase();
            String filePath = file.getAbsolutePath().toLowerCase();
            
            // QQ文件特征检测
            if (fileName.contains("qqfile") || 
                fileName.contains("qq_recv") || 
                fileName.contains("qqdownload") ||
                fileName.startsWith("qq_") ||
                fileName.contains("qqimage") ||
                fileName.contains("qqpic") ||
                fileName.startsWith("screenshot") ||
                fileName.contains("qqvideo") ||
                fileName.contains("shortvideo") ||
                fileName.contains("mobileqq") ||
                fileName.contains("com.tencent.mobileqq")) {
                return true;
            }
            
            // 检查是否是QQ的文件目录（通常是纯数字的QQ号）
            if (file.isDirectory() && fileName.matches("\\d{5,}")) {
                // matches needs the whole name to be digits, at least five of them: a folder named
                // 1234567 passes, while 1234 or 12345a does not.
                return true;
            }
            
            // Download目录中的QQ文件特征检测
            if (filePath.contains("/download/")) {
                if (fileName.contains("qq") || 
                    fileName.contains("tencent") ||
                    fileName.contains("腾讯") ||
                    fileName.startsWith("qq_")) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * 专门用于获取Download目录中的QQ文件
     */
    public static List<BackupFile> scanDownloadQQFiles() {
        List<BackupFile> qqFiles = new ArrayList<>();
        List<String> downloadPaths = getDownloadQQPaths();
        
        // A file under Download/QQ is reached once from the Download root and again from its own
        // entry, so the second copy is dropped by path.
        for (String path : downloadPaths) {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                scanDownloadDirectory(dir, "qq", qqFiles);
            }
        }
        qqFiles = EnhancedFileScanner.removeDuplicates(qqFiles);
        
        Log.d(TAG, "在Download目录中找到QQ文件: " + qqFiles.size() + "个");
        return qqFiles;
    }

    /**
     * 扫描Download目录中的QQ相关文件
     */
    private static void scanDownloadDirectory(File directory, String appName, List<BackupFile> fileList) {
        // Has no depth limit: recursion continues through any subfolder whose lowercased name
        // contains qq, tencent or 腾讯, and other subfolders are not entered at all.
        File[] files = directory.listFiles();
        if (files == null) return;
        
        for (File file : files) {
            if (file.isFile()) {
                // 检查文件是否与QQ相关
                if (isQQRelatedFile(file)) {
                    String fileType = getFileTypeFromExtension(file.getName());
                    BackupFile backupFile = new BackupFile(file, fileType);
                    fileList.add(backupFile);
                }
            } else if (file.isDirectory()) {
                // 检查子目录是否与QQ相关
                String dirName = file.getName().toLowerCase();
                if (dirName.contains("qq") || dirName.contains("tencent") || dirName.contains("腾讯")) {
                    scanDownloadDirectory(file, appName, fileList);
                }
            }
        }
    }

    /**
     * 检查文件是否与QQ相关
     */
    private static boolean isQQRelatedFile(File file) {
        // Because the full lowercased path is also tested, every file below a folder whose name
        // contains qq passes, e.g. Download/QQ/report.pdf. A file directly in the Download root
        // passes only through its own name or a token in a folder above it.
        String fileName = file.getName().toLowerCase();
        String filePath = file.getAbsolutePath().toLowerCase();
        
        return fileName.startsWith("qq_") ||
               fileName.startsWith("qqimage") ||
               fileName.startsWith("qqfile") ||
               fileName.contains("tencent") ||
               fileName.contains("qq") ||
               fileName.contains("腾讯") ||
               filePath.contains("qq") ||
               filePath.contains("tencent") ||
               filePath.contains("腾讯");
    }

    /**
     * 根据文件扩展名获取文件类型
     */
    private static String getFileTypeFromExtension(String fileName) {
        // Tests run image, video, audio, then document, and anything unmatched also becomes
        // document: photo.heic, voice.amr and a name without an extension all end up as document.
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
            return "document"; // 默认作为文档处理
        }
    }

    private static String getFileExtension(String fileName) {
        // The dot must not be the first character, so .hidden yields an empty string, while
        // a.b.JPG yields jpg.
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex > 0) {
            return fileName.substring(lastDotIndex + 1).toLowerCase();
        }
        return "";
    }

    private static boolean isImageExtension(String extension) {
        // Exact comparison is enough because getFileExtension already lowercases the extension.
        String[] imageExtensions = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
        for (String ext : imageExtensions) {
            if (ext.equals(extension)) return true;
        }
        return false;
    }

    private static boolean isVideoExtension(String extension) {
        String[] videoExtensions = {"mp4", "avi", "mkv", "mov", "wmv", "flv", "3gp"};
        for (String ext : videoExtensions) {
            if (ext.equals(extension)) return true;
        }
        return false;
    }

    private static boolean isAudioExtension(String extension) {
        String[] audioExtensions = {"mp3", "wav", "aac", "flac", "m4a"};
        for (String ext : audioExtensions) {
            if (ext.equals(extension)) return true;
        }
        return false;
    }

    private static boolean isDocumentExtension(String extension) {
        String[] documentExtensions = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "zip", "rar"};
        for (String ext : documentExtensions) {
            if (ext.equals(extension)) return true;
        }
        return false;
    }
}

/*
 * Walks directories to collect files of one category that belong to one chat app, wrapping each as
 * a BackupFile. scanFiles hands each existing root to scanDirectory. scanDirectory recurses with a
 * depth counter, prunes cache-like and hidden folders, and keeps a file only when isFileTypeMatch
 * accepts its extension and isFromTargetApp accepts its lowercased absolute path. All matches go
 * into one list passed down the recursion, and getTotalSize sums the sizes of such a list.
 */
package com.talvalix.chathistorybackup.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanner {
    private static final String TAG = "FileScanner";
    
    // 文件类型扩展名映射
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "avi", "mkv", "mov", "wmv", "flv", "3gp", "m4v", "webm"};
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "wav", "aac", "flac", "m4a", "ogg", "wma", "amr"};
    private static final String[] DOCUMENT_EXTENSIONS = {
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", 
            "zip", "rar", "7z", "apk", "html", "htm"
    };

    /**
     * Missing or non-directory paths are only logged, so an empty or all-invalid array yields an
     * empty list, and a root given twice is scanned twice.
     */
    private static List<BackupFile> scanFiles(String[] paths, String fileType, String appName) {
        List<BackupFile> files = new ArrayList<>();
        
        for (String path : paths) {
            File directory = new File(path);
            if (directory.exists() && directory.isDirectory()) {
                Log.d(TAG, "扫描路径: " + path);
                scanDirectory(directory, fileType, appName, files, 0);
            } else {
                Log.d(TAG, "路径不存在: " + path);
            }
        }
        
        Log.d(TAG, "扫描到 " + appName + " 的 " + fileType + " 文件数量: " + files.size());
        return files;
    }

    /**
     * Roots start at depth 0 and the guard trips above 5: for root/a/b/c/d/e/f, folder e (depth 5)
     * is listed but f (depth 6) is not.
     */
    private static void scanDirectory(File directory, String fileType, String appName, List<BackupFile> files, int depth) {
        if (depth > 5) {
            Log.w(TAG, "达到最大递归深度: " + directory.getAbsolutePath());
            return;
        }

        File[] children = directory.listFiles();
        if (children == null) {
            Log.w(TAG, "无法访问目录: " + directory.getAbsolutePath());
            return;
        }

        for (File file : children) {
            if (file.isDirectory()) {
                if (!shouldSkipDirectory(file)) {
                    scanDirectory(file, fileType, appName, files, depth + 1);
                }
            } else {
                if (isFileTypeMatch(file, fileType) && isFromTargetApp(file, appName)) {
                    BackupFile backupFile = new BackupFile(file, fileType);
                    files.add(backupFile);
                }
            }
        }
    }

    /**
     * Prunes a folder whose lowercased name exactly matches one of these, or any name starting
     * with a dot, such as .thumbnails.
     */
    private static boolean shouldSkipDirectory(File directory) {
        String name = directory.getName().toLowerCase();
        
        // 跳过系统目录和缓存目录
        return name.equals("cache") ||
               name.equals("lib") ||
               name.equals("code_cache") ||
               name.equals("app_crash") ||
               name.equals("app_webview") ||
               name.equals("app_sandbox") ||
               name.startsWith(".");
    }

    /**
     * fileType must be one of the four lowercase category names, and anything else, including
     * Video, returns false. IMG.JPG counts as image because the extension arrives lowercased.
     */
    public static boolean isFileTypeMatch(File file, String fileType) {
        String extension = getFileExtension(file.getName());
        
        switch (fileType) {
            case "video":
                return contains(VIDEO_EXTENSIONS, extension);
            case "image":
                return contains(IMAGE_EXTENSIONS, extension);
            case "audio":
                return contains(AUDIO_EXTENSIONS, extension);
            case "document":
                return contains(DOCUMENT_EXTENSIONS, extension);
            default:
                return false;
        }
    }

    /**
     * Runs substring tests on the whole lowercased path, so a matching folder anywhere above the
     * file counts, and for appName "qq" any path containing qq passes. Other appName values,
     * compared case-sensitively, return false.
     */
    private static boolean isFromTargetApp(File file, String appName) {
        String path = file.getAbsolutePath().toLowerCase();
        
        if ("wechat".equals(appName)) {
            return path.contains("wechat") || 
                   path.contains("weixin") || 
                   path.contains("micromsg") ||
                   path.contains("tencent/micromsg");
        } else if ("qq".equals(appName)) {
            return path.contains("qq") || 
                   path.contains("tencent/qq") || 
                   path.contains("tencent/mobileqq") ||
                   path.contains("qqfile_recv") ||
                   path.contains("qq_images");
        }
        
        return false;
    }

    /**
     * A dot in first position does not count, so .nomedia and README give an empty string, while
     * photo.tar.GZ gives gz.
     */
    private static String getFileExtension(String fileName) {
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex > 0) {
            return fileName.substring(lastDotIndex + 1).toLowerCase();
        }
        return "";
    }

    /**
     * Rejects files that have no extension.
     */
    private static boolean contains(String[] array, String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        
        for (String item : array) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件总大小
     */
    public static long getTotalSize(List<BackupFile> files) {
        long totalSize = 0;
        for (BackupFile file : files) {
            totalSize += file.getSize();
        }
        return totalSize;
    }
}

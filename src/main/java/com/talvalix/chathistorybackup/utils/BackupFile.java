package com.talvalix.chathistorybackup.utils;

import java.io.File;
import java.util.Locale;

/**
 * A file on the phone found by a scan, with its type ("image", "video", "audio" or "document")
 * and whether it is selected in the list.
 */
public class BackupFile {
    private final File file;
    private final String type;
    private boolean selected;
    private long mediaStoreId = -1;

    public BackupFile(File file, String type) {
        this.file = file;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public long getSize() {
        return file.length();
    }

    public File getCurrentFile() {
        return file;
    }

    /**
     * The lowercased text after the last dot, "" when the name has none (a leading dot does not
     * count).
     */
    public String getExtension() {
        String name = file.getName();
        int lastDotIndex = name.lastIndexOf('.');
        return lastDotIndex > 0 ? name.substring(lastDotIndex + 1).toLowerCase(Locale.ROOT) : "";
    }

    public String getFormattedSize() {
        long size = getSize();
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f KB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f MB", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.getDefault(), "%.1f GB", size / 1024.0 / 1024.0 / 1024.0);
    }

    public String getFormattedDate() {
        return TimeUtil.formatTime(file.lastModified(), "yyyy-MM-dd HH:mm");
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMediaStoreId(long mediaStoreId) {
        this.mediaStoreId = mediaStoreId;
    }
}

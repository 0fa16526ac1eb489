/*
 * Shows local BackupFile entries as rows of item_backup_file, choosing the layout from the type
 * string "image", "video", "document" or "audio". Image and video thumbnails and audio and video
 * durations are produced on a two-thread pool. Bitmaps go through an LRU cache keyed by path and
 * video durations go through a map. A result is posted back to the row only if the row's tag still
 * holds the path the job loaded. Selection lives on each BackupFile and is toggled by row or
 * checkbox taps. updateData empties both caches before swapping the list, and release stops the
 * pool and frees the shared MediaMetadataRetriever.
 */
package com.talvalix.chathistorybackup.fragment.Adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.utils.BackupFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackupFileAdapter extends RecyclerView.Adapter<BackupFileAdapter.ViewHolder> {

    private List<BackupFile> fileList;
    private OnItemClickListener listener;

    /**
     * Two worker threads shared by all four loaders, so thumbnail and duration jobs queue behind
     * one another in submission order.
     */
    private ExecutorService thumbnailExecutor = Executors.newFixedThreadPool(2);
    /**
     * One retriever serves every duration job; each use holds its monitor because setDataSource
     * and extractMetadata act on shared state.
     */
    private MediaMetadataRetriever metadataRetriever;
    /**
     * Keyed by file path and sized in KiB, so a path's bitmap is reused by later posts until
     * evicted or cleared.
     */
    private LruCache<String, Bitmap> thumbnailCache;
    /**
     * Checked before a job is queued, again when it starts and again before its result is shown;
     * release leaves it false, so no new loads start until updateData sets it back.
     */
    private boolean isAdapterActive = true;

    // 视频时长缓存
    private Map<String, String> videoDurationCache = new ConcurrentHashMap<>();

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public BackupFileAdapter(List<BackupFile> fileList) {
        this.fileList = fileList;
        this.metadataRetriever = new MediaMetadataRetriever();
        initThumbnailCache();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The budget is one eighth of the maximum heap, in KiB. Example: a 256 MiB heap gives 262144
     * KiB and a cache of 32768 KiB, and a 200x150 RGB_565 bitmap (60000 bytes) counts as 58 toward
     * it.
     */
    private void initThumbnailCache() {
        // 初始化缩略图缓存
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        thumbnailCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // 注意：不要在这里回收bitmap，因为它可能正在被UI使用
            }
        };
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_backup_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position outside the current list leaves the holder untouched instead of throwing.
        if (position < 0 || position >= fileList.size()) {
            return;
        }

        BackupFile file = fileList.get(position);
        // Strings other than the four cases get no type-specific views, so the row shows only
        // name, size and date.
        String type = file.getType();

        // 重置所有视图
        resetAllViews(holder);
        // Background jobs post their results only while the holder still shows the file they
        // loaded.
        holder.itemView.setTag(file.getPath());

        // 根据类型显示不同布局
        switch (type) {
            case "image":
                setupImageLayout(holder, file, position);
                break;
            case "video":
                setupVideoLayout(holder, file, position);
                break;
            case "document":
                setupDocumentLayout(holder, file);
                break;
            case "audio":
                setupAudioLayout(holder, file);
                break;
        }

        // 设置文件名（去除扩展名）
        holder.tvFileName.setText(getDisplayFileName(file));
        // Size and date are shown for every type, formatted by BackupFile.
        holder.tvFileSize.setText(file.getFormattedSize());
        holder.tvFileDate.setText(file.getFormattedDate());
        // 设置复选框状态
        setCheckboxState(holder, file.isSelected(), type);

        // 设置点击事件
        setupClickListeners(holder, position);
    }

    /**
     * Holders are recycled, so every optional view is hidden and the preview is set to transparent
     * before the new type's views are enabled. Otherwise a reused row would show the previous
     * file's thumbnail until its own job finished.
     */
    private void resetAllViews(ViewHolder holder) {
        // 重置所有视图的可见性
        holder.flPreviewContainer.setVisibility(View.GONE);
        holder.ivFilePreview.setImageResource(android.R.color.transparent);
        holder.ivVideoPlay.setVisibility(View.GONE);
        holder.tvVideoDuration.setVisibility(View.GONE);
        holder.cbPreviewSelect.setVisibility(View.GONE);

        holder.viewDivider1.setVisibility(View.GONE);
        holder.tvAudioDuration.setVisibility(View.GONE);
        holder.viewDivider2.setVisibility(View.GONE);
        holder.tvFileType.setVisibility(View.GONE);
        holder.cbRightSelect.setVisibility(View.GONE);
    }

    /**
     * Starts two independent jobs, one for the frame and one for the duration, and either may
     * finish first.
     */
    private void setupVideoLayout(ViewHolder holder, BackupFile file, int position) {
        holder.flPreviewContainer.setVisibility(View.VISIBLE);
        holder.ivVideoPlay.setVisibility(View.VISIBLE);
        holder.cbPreviewSelect.setVisibility(View.VISIBLE);
        loadVideoThumbnail(holder, file, position);
        loadVideoDuration(holder, file);
        holder.tvFileName.setText(getDisplayFileName(file));
    }

    private void setupImageLayout(ViewHolder holder, BackupFile file, int position) {
        holder.flPreviewContainer.setVisibility(View.VISIBLE);
        holder.cbPreviewSelect.setVisibility(View.VISIBLE);
        loadImageThumbnail(holder, file, position);
        holder.tvFileName.setText(getDisplayFileName(file));
    }

    private void setupAudioLayout(ViewHolder holder, BackupFile file) {
        holder.cbRightSelect.setVisibility(View.VISIBLE);
        // The label becomes visible before its text is loaded and stays empty until the job posts
        // a value.
        holder.tvAudioDuration.setText("");
        holder.tvAudioDuration.setVisibility(View.VISIBLE);
        holder.viewDivider1.setVisibility(View.VISIBLE);
        loadAudioDuration(holder, file);
        holder.tvFileType.setVisibility(View.VISIBLE);
        holder.tvFileType.setText("音频文件");
        holder.viewDivider2.setVisibility(View.VISIBLE);
    }

    /**
     * The label comes from the file extension, so one "document" type can read as several
     * different kinds of file.
     */
    private void setupDocumentLayout(ViewHolder holder, BackupFile file) {
        holder.cbRightSelect.setVisibility(View.VISIBLE);
        holder.tvFileType.setVisibility(View.VISIBLE);
        holder.tvFileType.setText(getDocumentTypeName(file.getExtension()));
        holder.viewDivider2.setVisibility(View.VISIBLE);
    }

    /**
     * The preview checkbox serves images and videos and the right checkbox serves every other
     * type, matching which one is visible.
     */
    private void setCheckboxState(ViewHolder holder, boolean selected, String type) {
        if ("video".equals(type) || "image".equals(type)) {
            holder.cbPreviewSelect.setChecked(selected);
        } else {
            holder.cbRightSelect.setChecked(selected);
        }
    }

    /**
     * Listeners are reinstalled on each bind, and each lambda captures this bind's holder, file,
     * type and position. A row tap needs a listener, while a checkbox tap flips the flag even
     * without one. Both are ignored while isAdapterActive is false.
     */
    private void setupClickListeners(ViewHolder holder, int position) {
        BackupFile file = fileList.get(position);
        String type = file.getType();

        // 整个item点击
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && isAdapterActive) {
                boolean isSelected = !file.isSelected();
                file.setSelected(isSelected);
                setCheckboxState(holder, isSelected, type);
                listener.onItemClick(position);
            }
        });

        // 整个item长按
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null && isAdapterActive) {
                listener.onItemLongClick(position);
            }
            // Returns true even when ignored, so the long press is consumed and no click follows.
            return true;
        });

        // 选择框点击
        View.OnClickListener checkListener = v -> {
            if (isAdapterActive) {
                boolean isSelected = !file.isSelected();
                file.setSelected(isSelected);
                setCheckboxState(holder, isSelected, type);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        };

        // The listener goes to whichever checkbox this type shows.
        if ("video".equals(type) || "image".equals(type)) {
            holder.cbPreviewSelect.setOnClickListener(checkListener);
        } else {
            holder.cbRightSelect.setOnClickListener(checkListener);
        }
    }

    // 获取显示用的文件名（去除扩展名）
    private String getDisplayFileName(BackupFile file) {
        // Examples: "report.final.pdf" becomes "report.final", "README" has no dot and stays
        // whole, and ".nomedia" stays whole because a dot at index 0 is not > 0.
        String fileName = file.getName();
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex > 0) {
            return fileName.substring(0, lastDotIndex);
        }
        return fileName;
    }

    private String getDocumentTypeName(String extension) {
        // Matching is case-insensitive, so "PDF" and "pdf" give the same label; an unlisted
        // extension falls to the generic label.
        switch (extension.toLowerCase()) {
            case "doc":
            case "docx":
                return "Word文档";
            case "xls":
            case "xlsx":
                return "Excel文档";
            case "ppt":
            case "pptx":
                return "PPT文档";
            case "pdf":
                return "PDF文档";
            case "txt":
                return "文本文件";
            case "zip":
            case "rar":
            case "7z":
                return "压缩文件";
            default:
                return "文档文件";
        }
    }

    // 加载视频缩略图
    private void loadVideoThumbnail(ViewHolder holder, BackupFile file, int position) {
        if (!isAdapterActive) return;

        final String filePath = file.getPath();

        // Queued work may start long after the bind, so the flag is read again inside the job.
        thumbnailExecutor.execute(() -> {
            if (!isAdapterActive) return;

            try {
                // Returns null when no frame can be extracted, and then nothing is cached or
                // posted, so the preview stays transparent.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                        MediaStore.Images.Thumbnails.MINI_KIND);

                if (bitmap != null && !bitmap.isRecycled() && isAdapterActive) {
                    // 缓存缩略图
                    thumbnailCache.put(filePath, bitmap);

                    // 在主线程更新UI
                    holder.itemView.post(() -> {
                        // Loading runs off the main thread, and by the time it finishes the holder
                        // may be bound to another row. The bitmap is applied only if the holder is
                        // still at the position and file it was requested for. It is read back from
                        // the cache, so an entry evicted in between leaves the preview empty.
                        if (isAdapterActive && holder.getAdapterPosition() == position && filePath.equals(holder.itemView.getTag())) {
                            // 再次检查bitmap是否有效
                            Bitmap cachedBitmap = thumbnailCache.get(filePath);
                            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                                holder.ivFilePreview.setImageBitmap(cachedBitmap);
                                holder.ivFilePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure is only printed; the row keeps its transparent preview and the job
                // ends.
                e.printStackTrace();
            }
        });
    }

    // 加载图片缩略图
    private void loadImageThumbnail(ViewHolder holder, BackupFile file, int position) {
        if (!isAdapterActive) return;

        final String filePath = file.getPath();

        // Decoding happens on the pool because a full-size image decode on the main thread would
        // stall scrolling.
        thumbnailExecutor.execute(() -> {
            if (!isAdapterActive) return;

            try {
                // 计算图片尺寸，避免OOM
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and
                // returns no pixels, so the sample size can be chosen before any memory is
                // allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inSampleSize = calculateInSampleSize(options, 200, 200);
                options.inJustDecodeBounds = false;
                // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, halving each
                // cached thumbnail.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

                if (bitmap != null && !bitmap.isRecycled() && isAdapterActive) {
                    // 缓存缩略图
                    thumbnailCache.put(filePath, bitmap);

                    // 在主线程更新UI
                    holder.itemView.post(() -> {
                        // Same check as for video: the holder must still be at this position and
                        // tagged with this path, otherwise the bitmap stays only in the cache.
                        if (isAdapterActive && holder.getAdapterPosition() == position && filePath.equals(holder.itemView.getTag())) {
                            // 再次检查bitmap是否有效
                            Bitmap cachedBitmap = thumbnailCache.get(filePath);
                            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                                holder.ivFilePreview.setImageBitmap(cachedBitmap);
                                holder.ivFilePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 加载视频时长
    private void loadVideoDuration(ViewHolder holder, BackupFile file) {
        if (!isAdapterActive) return;

        final String filePath = file.getPath();
        // On a hit the duration is shown at once and no job is queued.
        if (videoDurationCache.containsKey(filePath)) {
            holder.tvVideoDuration.setText(videoDurationCache.get(filePath));
            holder.tvVideoDuration.setVisibility(View.VISIBLE);
            return;
        }

        thumbnailExecutor.execute(() -> {
            if (!isAdapterActive) return;

            try {
                String duration;
                // 共享的retriever不能被两个线程同时使用
                synchronized (metadataRetriever) {
                    // Setting the source and reading the duration share one lock so another job
                    // cannot change the retriever's file in between.
                    metadataRetriever.setDataSource(filePath);
                    duration = metadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION);
                }
                // A file without a duration leaves the label hidden; a non-numeric value throws
                // NumberFormatException and is caught below.
                if (duration != null && isAdapterActive) {
                    long durationMs = Long.parseLong(duration);
                    final String formattedDuration = formatDuration(durationMs);
                    // Cached before posting, so even if the row has moved on, the next bind of
                    // this path is served from the map.
                    videoDurationCache.put(filePath, formattedDuration);

                    holder.itemView.post(() -> {
                        // Only the tag is compared here, not the position, unlike the thumbnail
                        // posts.
                        if (isAdapterActive && filePath.equals(holder.itemView.getTag())) {
                            holder.tvVideoDuration.setText(formattedDuration);
                            holder.tvVideoDuration.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 加载音频时长
    private void loadAudioDuration(ViewHolder holder, BackupFile file) {
        // Audio durations are not cached, so every bind of an audio row queues a fresh extraction.
        if (!isAdapterActive) return;

        final String filePath = file.getPath();

        thumbnailExecutor.execute(() -> {
            if (!isAdapterActive) return;

            try {
                String duration;
                // 共享的retriever不能被两个线程同时使用
                synchronized (metadataRetriever) {
                    metadataRetriever.setDataSource(filePath);
                    duration = metadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION);
                }
                if (duration != null && isAdapterActive) {
                    long durationMs = Long.parseLong(duration);
                    final String formattedDuration = formatDuration(durationMs);

                    holder.itemView.post(() -> {
                        if (isAdapterActive && filePath.equals(holder.itemView.getTag())) {
                            // Only the text is set; setupAudioLayout already made the label
                            // visible.
                            holder.tvAudioDuration.setText(formattedDuration);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 格式化时长显示
    private String formatDuration(long millis) {
        // Example: 3725000 ms gives 3725 s, 62 min and 1 h; after the remainders this prints
        // "01:02:05". 59000 ms prints "00:59", and hours are not wrapped, so 100 hours prints
        // "100:00:00".
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        seconds = seconds % 60;
        minutes = minutes % 60;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    // 计算图片采样率
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // Doubles the sample size while both halved sides divided by it still reach the target.
        // Example: a 4000x3000 image at 200x200 goes 1, 2, 4, 8, then stops because 1500/8 = 187 <
        // 200, so it decodes at about 500x375. If the bounds pass failed, the sides are not above
        // the target and the size stays 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return fileList != null ? fileList.size() : 0;
    }

    // 更新数据
    public void updateData(List<BackupFile> newFileList) {
        // 1. 标记适配器为不活动状态
        isAdapterActive = false;

        // 2. 等待正在执行的任务完成
        try {
            // Blocks the calling thread for 50 ms while the flag is false; jobs that check it in
            // that window stop early.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The flag is restored before the caches are emptied and the list swapped, so jobs for the
        // new rows can start as soon as notifyDataSetChanged rebinds them.
        isAdapterActive = true;

        // 3. 清理缓存
        clearThumbnailCache();

        // 4. 替换数据
        this.fileList = newFileList;

        // 5. 刷新UI
        notifyDataSetChanged();
    }


    // 全选/取消全选
    public void selectAll(boolean selected) {
        // Changes every flag in the current list, then one full rebind redraws all checkboxes.
        if (fileList != null) {
            for (BackupFile file : fileList) {
                file.setSelected(selected);
            }
            notifyDataSetChanged();
        }
    }

    // 获取选中的文件
    public List<BackupFile> getSelectedFiles() {
        List<BackupFile> selected = new ArrayList<>();
        // Returns the selected files in list order as a new list; the BackupFile objects
        // themselves are shared with the adapter.
        for (BackupFile file : fileList) {
            if (file.isSelected()) {
                selected.add(file);
            }
        }
        return selected;
    }

    // 清理缓存
    public void clearThumbnailCache() {
        // evictAll only drops the cache's references and recycles nothing; the duration map is
        // emptied too.
        if (thumbnailCache != null) {
            thumbnailCache.evictAll();
        }
        videoDurationCache.clear();
    }

    // 释放资源
    public void release() {
        // Set first so queued jobs exit at their first check and running ones skip posting.
        isAdapterActive = false;

        clearThumbnailCache();

        if (thumbnailExecutor != null && !thumbnailExecutor.isShutdown()) {
            // shutdownNow drops queued jobs and interrupts running ones; the pool cannot accept
            // work afterwards.
            thumbnailExecutor.shutdownNow();
        }

        if (metadataRetriever != null) {
            // Waits for a job that is using the retriever, as the jobs wait for each other.
            synchronized (metadataRetriever) {
                try {
                    metadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks each child view up once by id so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        // 预览区域
        FrameLayout flPreviewContainer;
        ImageView ivFilePreview;
        ImageView ivVideoPlay;
        TextView tvVideoDuration;
        CheckBox cbPreviewSelect;

        // 信息区域
        TextView tvFileName;
        TextView tvFileSize;
        TextView tvFileDate;
        TextView tvAudioDuration;
        TextView tvFileType;

        // 分隔线
        View viewDivider1;
        View viewDivider2;

        // 右侧选择框
        CheckBox cbRightSelect;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // 预览区域
            flPreviewContainer = itemView.findViewById(R.id.flPreviewContainer);
            ivFilePreview = itemView.findViewById(R.id.ivFilePreview);
            ivVideoPlay = itemView.findViewById(R.id.ivVideoPlay);
            tvVideoDuration = itemView.findViewById(R.id.tvVideoDuration);
            cbPreviewSelect = itemView.findViewById(R.id.cbPreviewSelect);

            // 信息区域
            tvFileName = itemView.findViewById(R.id.tvFileName);
            tvFileSize = itemView.findViewById(R.id.tvFileSize);
            tvFileDate = itemView.findViewById(R.id.tvFileDate);
            tvAudioDuration = itemView.findViewById(R.id.tvAudioDuration);
            tvFileType = itemView.findViewById(R.id.tvFileType);

            // 分隔线
            viewDivider1 = itemView.findViewById(R.id.viewDivider1);
            viewDivider2 = itemView.findViewById(R.id.viewDivider2);

            // 右侧选择框
            cbRightSelect = itemView.findViewById(R.id.cbRightSelect);
        }
    }
}

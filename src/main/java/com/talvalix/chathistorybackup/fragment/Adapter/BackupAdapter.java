/*
 * Shows a list of BackBean.DataBean items as rows of item_backup_file, choosing the row layout
 * from each item's numeric type. Types 1 and 2 get a preview image loaded from the item's URL with
 * a checkbox over it, and types 3 and 4 get a checkbox on the right. Each item's own selected flag
 * holds the selection state. Row taps and checkbox taps flip that flag, re-sync the visible
 * checkbox and report the position to the listener. selectAll and updateData change the items and
 * rebind every row, and getSelectedFiles reads the flags back.
 */
package com.talvalix.chathistorybackup.fragment.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hfd.common.util.ImageLoaderManager;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.bean.BackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is kept on the data items rather than in the adapter, so it survives rebinding and is
 * visible to whoever holds the same list.
 */
public class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.ViewHolder> {

    private final Context mContext;

    private List<BackBean.DataBean> fileList;
    private OnItemClickListener listener;
    /**
     * Gates click handling; updateData sets it to false only for the length of its sleep and back
     * to true before swapping the list.
     */
    private boolean isAdapterActive = true;
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public BackupAdapter(Context context, List<BackBean.DataBean> fileList) {
        this.mContext = context;
        this.fileList = fileList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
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
        // A position outside the current list leaves the holder as it was last bound instead of
        // throwing.
        if (position < 0 || position >= fileList.size()) {
            return;
        }

        BackBean.DataBean file = fileList.get(position);
        // Types other than 1 to 4 match no case, so after the reset such a row shows only its file
        // name with no checkbox at all.
        int type = file.getType();

        // 重置所有视图
        resetAllViews(holder);

        // 根据类型显示不同布局（1图片 2视频 3音频 4文档）
        switch (type) {
            case 1:
                setupImageLayout(holder,file);
                break;
            case 2:
                setupVideoLayout(holder,file);
                break;
            case 4:
                setupDocumentLayout(holder);
                break;
            case 3:
                setupAudioLayout(holder);
                break;
        }

        // 设置文件名
        holder.tvFileName.setText(file.getFileName());
        // Size and date are hidden for every row here whatever the type, because only the name is
        // filled in.
        holder.tvFileSize.setVisibility(View.GONE);
        holder.tvFileDate.setVisibility(View.GONE);
        // 设置复选框状态
        setCheckboxState(holder, file.isSelected(), type);

        // 设置点击事件
        setupClickListeners(holder, position);
    }

    /**
     * Holders are recycled, so every optional view is hidden first and each setup method turns on
     * only what its type needs; without this a row reused from another type would keep that type's
     * checkbox or dividers. The preview bitmap itself is not cleared here.
     */
    private void resetAllViews(ViewHolder holder) {
        // 重置所有视图的可见性
        holder.flPreviewContainer.setVisibility(View.GONE);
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
     * Same as the image layout plus the play icon; the preview is the item's URL passed to
     * ImageLoaderManager, not a frame decoded here.
     */
    private void setupVideoLayout(ViewHolder holder, BackBean.DataBean file) {
        holder.flPreviewContainer.setVisibility(View.VISIBLE);
        holder.ivVideoPlay.setVisibility(View.VISIBLE);
        holder.cbPreviewSelect.setVisibility(View.VISIBLE);
        ImageLoaderManager.loadImage(mContext,file.getUrl(),holder.ivFilePreview);
    }

    private void setupImageLayout(ViewHolder holder, BackBean.DataBean file) {
        holder.flPreviewContainer.setVisibility(View.VISIBLE);
        holder.cbPreviewSelect.setVisibility(View.VISIBLE);
        ImageLoaderManager.loadImage(mContext,file.getUrl(),holder.ivFilePreview);
    }

    /**
     * Audio rows show the type label and both dividers, but the duration field stays hidden
     * because this bean supplies no duration.
     */
    private void setupAudioLayout(ViewHolder holder) {
        holder.cbRightSelect.setVisibility(View.VISIBLE);
        holder.tvAudioDuration.setVisibility(View.GONE);
        holder.viewDivider1.setVisibility(View.VISIBLE);
        holder.tvFileType.setVisibility(View.VISIBLE);
        holder.tvFileType.setText("音频文件");
        holder.viewDivider2.setVisibility(View.VISIBLE);
    }

    /**
     * Document rows show only the right checkbox and the second divider; the type label stays
     * hidden.
     */
    private void setupDocumentLayout(ViewHolder holder) {
        holder.cbRightSelect.setVisibility(View.VISIBLE);
        holder.tvFileType.setVisibility(View.GONE);
        holder.viewDivider2.setVisibility(View.VISIBLE);
    }

    /**
     * The preview checkbox serves types 1 and 2 and the right checkbox serves all others, matching
     * which one the setup methods made visible.
     */
    private void setCheckboxState(ViewHolder holder, boolean selected, int type) {
        if (type == 1 || type == 2) {
            holder.cbPreviewSelect.setChecked(selected);
        } else {
            holder.cbRightSelect.setChecked(selected);
        }
    }

    /**
     * Listeners are reinstalled on every bind, and each lambda captures this bind's holder, item,
     * type and position. A row tap does nothing while no listener is set, but a checkbox tap still
     * flips the flag and only skips the callback.
     */
    private void setupClickListeners(ViewHolder holder, int position) {
        BackBean.DataBean file = fileList.get(position);
        int type = file.getType();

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
            // Returns true even when the press is ignored, so the long press is consumed and no
            // click follows it.
            return true;
        });

        // 选择框点击
        View.OnClickListener checkListener = v -> {
            if (isAdapterActive) {
                boolean isSelected = !file.isSelected();
                file.setSelected(isSelected);
                // The CheckBox has already toggled itself on click; this re-applies the flag so
                // box and data agree.
                setCheckboxState(holder, isSelected, type);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        };

        // The listener goes to whichever checkbox this type shows.
        if (type == 1 || type == 2) {
            holder.cbPreviewSelect.setOnClickListener(checkListener);
        } else {
            holder.cbRightSelect.setOnClickListener(checkListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return fileList != null ? fileList.size() : 0;
    }

    // 更新数据
    public void updateData(List<BackBean.DataBean> newFileList) {
        // 1. 标记适配器为不活动状态
        isAdapterActive = false;

        // 2. 短暂等待
        try {
            // Blocks the calling thread for 50 ms while the flag is false, so clicks arriving on
            // other threads in that window are ignored.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isAdapterActive = true;

        // 3. 替换数据
        this.fileList = newFileList;

        // 4. 刷新UI
        notifyDataSetChanged();
    }


    // 全选/取消全选
    public void selectAll(boolean selected) {
        if (fileList != null) {
            // Example: selectAll(true) on three items sets all three flags, then one full rebind
            // redraws every checkbox.
            for (BackBean.DataBean file : fileList) {
                file.setSelected(selected);
            }
            notifyDataSetChanged();
        }
    }

    // 获取选中的文件
    public List<BackBean.DataBean> getSelectedFiles() {
        List<BackBean.DataBean> selected = new ArrayList<>();
        // Returns the selected items in list order as a new list; the items themselves are shared
        // with the adapter.
        for (BackBean.DataBean file : fileList) {
            if (file.isSelected()) {
                selected.add(file);
            }
        }
        return selected;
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

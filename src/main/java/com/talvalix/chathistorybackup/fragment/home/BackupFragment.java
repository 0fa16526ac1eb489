/*
 * Shows one kind of chat file ("image", "video", "audio" or "document") from one source, in one of
 * two modes picked by the mine argument. With mine "no" it lists files that EnhancedFileScanner
 * finds on the device, which the user can upload or delete from disk. With any other value it
 * lists the server's backup entries for LCAppcation.oaid, which the user can download or delete on
 * the server. Each onResume reloads the list for the current mode. Native, banner and interstitial
 * ads run beside this through delayed tasks on mHandler; onDestroyView cancels those tasks and
 * detaches the ad listeners.
 */
package com.talvalix.chathistorybackup.fragment.home;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.dlopt.api.ATAppDownloadListener;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.nativead.api.NativeAd;
import com.hfd.common.base.BaseFragment;
import com.hfd.common.model.PublicData;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.ToastUtil;
import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.MainActivity;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.ad.base.GgBaseActivity;
import com.talvalix.chathistorybackup.ad.util.SDKUtil;
import com.talvalix.chathistorybackup.ad.util.SelfRenderViewUtil;
import com.talvalix.chathistorybackup.bean.BackBean;
import com.talvalix.chathistorybackup.fragment.Adapter.BackupAdapter;
import com.talvalix.chathistorybackup.fragment.Adapter.BackupFileAdapter;
import com.talvalix.chathistorybackup.utils.BackupDownloadManager;
import com.talvalix.chathistorybackup.utils.BackupFile;
import com.talvalix.chathistorybackup.utils.EnhancedFileScanner;
import com.talvalix.chathistorybackup.utils.LoadingDialogUtil;
import com.youth.banner.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

/**
 * initView reads the arguments and finds the views that initClick and initData use, so those two
 * must run after initView.
 */
public class BackupFragment extends BaseFragment {


    // 参数键名
    private static final String ARG_SOURCE = "source";
    /**
     * Compared against "image", "video", "audio" and "document" when choosing the layout, the
     * upload type code and the server filter.
     */
    private static final String ARG_TYPE = "type";
    /**
     * Its value "no" selects local-file mode. Any other value selects server-backup mode.
     */
    private static final String ARG_MINE = "mine";
    /**
     * Compared with "wechat" and "qq". uploadFile treats every value other than "wechat" as
     * useType "2", but getList keeps entries only for those two exact values.
     */
    private String source;
    private String type;
    /**
     * The click handlers and initData use Objects.equals, so a null here counts as server mode.
     * setupRecyclerView calls mine.equals directly, so it needs a non-null value.
     */
    private String mine;
    private RecyclerView rvBackup;
    /**
     * onScanComplete replaces this reference with the scanner's result list, so performDelete and
     * the item click handler work on whatever list the latest scan delivered.
     */
    private List<BackupFile> fileList = new ArrayList<>();
    /**
     * getList clears and refills this same instance, which is also the list handed to
     * BackupAdapter, so the adapter and the fragment share one list object.
     */
    private List<BackBean.DataBean> backupBeanList = new ArrayList<>();
    /**
     * Only one of the two adapters is created, depending on mine; the other stays null for the
     * fragment's lifetime.
     */
    private BackupFileAdapter adapter;
    private BackupAdapter backupAdapter;
    private static final String TAG = "BackupFragment";
    /**
     * Created in initView, before setupRecyclerView. getList relies on it both for buildFullUrl
     * and for downloads.
     */
    private BackupDownloadManager backupDownloadManager;
    /**
     * Holds the native ad loader, while mNativeAd holds the ad currently rendered into
     * mATNativeView. showYsAd destroys the previous mNativeAd before replacing it.
     */
    private ATNative mATNative;
    private NativeAd mNativeAd;
    private ATNativeView mATNativeView;
    private View mSelfRenderView;
    private TextView tvDelete;
    private TextView tvBackup;
    /**
     * Parent of mBannerView. Its visibility is switched by the banner load, show and close
     * callbacks.
     */
    private FrameLayout mBannerViewContainer;
    private ATBannerView mBannerView;
    /** Runs the delayed ad steps; what is still waiting is dropped with the view. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Storing the three values as fragment arguments lets them be read again in initView when the
     * system recreates the fragment.
     */
    public static BackupFragment newInstance(String source, String type, String mine) {
        BackupFragment fragment = new BackupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        args.putString(ARG_TYPE, type);
        args.putString(ARG_MINE, mine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_backup;
    }

    @Override
    protected void initView() {
        // Without arguments all three fields stay null, and setupRecyclerView then needs mine and
        // type to be non-null.
        if (getArguments() != null) {
            source = getArguments().getString(ARG_SOURCE);
            type = getArguments().getString(ARG_TYPE);
            mine = getArguments().getString(ARG_MINE);
        }

        rvBackup = fvbi(R.id.rv_backup);
        tvDelete = fvbi(R.id.tv_delete);
        tvBackup = fvbi(R.id.tv_backup);
        mBannerViewContainer = fvbi(R.id.adview_container);
        mATNativeView = fvbi(R.id.native_ad_view);
        mSelfRenderView = fvbi(R.id.native_selfrender_view);
        // Must exist before the list loads, because getList calls buildFullUrl on it for every
        // entry it receives.
        backupDownloadManager = new BackupDownloadManager(mContext);
        setupRecyclerView();

    }

    @Override
    protected void initClick() {
        // The ad branch and the upload or download below are independent: the action starts at
        // once and does not wait for the interstitial, which may appear up to 2 seconds later.
        tvBackup.setOnClickListener(v -> {
            if (LCAppcation.getInstance().isShowAd(2)) {
                //插屏
                initCpInterstitialAd();
                initCpAutoLoad();
                isCpAdReady();
                // The 2000 ms delay gives the auto-load time to fetch an ad. If the view is
                // destroyed first, onDestroyView removes this pending task.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ATInterstitial.entryAdScenario(LCAppcation.interstitialAdId, "interstitial_ad_show_1");
                        //判断广告是否准备好，准备好之后就可以调用show()方法进行广告展示
                        if (mInterstitialAd.isAdReady()) {
                            showCpAd();
                        }
                    }
                }, 2000);
                //插屏

            }
            // Local mode uploads the checked device files; server mode downloads the checked
            // backup entries.
            if (Objects.equals(mine, "no")) {
                uploadFile(adapter.getSelectedFiles());
            } else {
                downloadFile(backupAdapter.getSelectedFiles());
            }
        });
        // Runs the same delayed interstitial flow as the backup button, then opens the matching
        // confirmation dialog. Nothing is deleted until the user confirms.
        tvDelete.setOnClickListener(v -> {
            if (LCAppcation.getInstance().isShowAd(2)) {
                //插屏
                initCpInterstitialAd();
                initCpAutoLoad();
                isCpAdReady();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ATInterstitial.entryAdScenario(LCAppcation.interstitialAdId, "interstitial_ad_show_1");
                        //判断广告是否准备好，准备好之后就可以调用show()方法进行广告展示
                        if (mInterstitialAd.isAdReady()) {
                            showCpAd();
                        }
                    }
                }, 2000);
                //插屏

            }
            if (Objects.equals(mine, "no")) {
                showDeleteConfirmDialog(adapter.getSelectedFiles());
            } else {
                showDeleteDialog(backupAdapter.getSelectedFiles());
            }
        });
    }

    /**
     * Hides the loading dialog and toasts the saved file's absolute path on success. The error
     * branch only toasts the message. Whether a loading dialog is shown before the download
     * depends on BackupDownloadManager.
     */
    private void downloadFile(List<BackBean.DataBean> dataBeanList) {
        backupDownloadManager.downloadBackupFiles(dataBeanList, new BackupDownloadManager.DownloadCallback() {
            @Override
            public void onSuccess(File file, int position) {
                LoadingDialogUtil.hideLoading();
                ToastUtil.showShortToast(file.getAbsolutePath());
            }

            @Override
            public void onError(String error) {
                ToastUtil.showShortToast(error);
            }
        });
    }

    @Override
    protected void initData() {
        // The button reads "备份" (backup) in local mode and "导出" (export) in server mode.
        tvBackup.setText(Objects.equals(mine, "no") ? "备份" : "导出");
        //原生
        if (LCAppcation.getInstance().isShowAd(4)) {
            initYsATNativeAd(LCAppcation.naviteAdId);
            // Before layout the view reports width 0, so the screen width is used instead. For
            // example, 1080 px wide gives a height of 1080 * 3 / 4 = 810 px in integer math.
            int width = mATNativeView.getWidth() != 0 ? mATNativeView.getWidth() : getResources().getDisplayMetrics().widthPixels;
            loadYsAd(width, width * 3 / 4);
            // Called here only for its logging of cache state; the result is rechecked inside the
            // posted task.
            isYsAdReady();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Records the scenario entry before the readiness check, so it is logged
                    // whether or not an ad is shown.
                    ATNative.entryAdScenario(LCAppcation.naviteAdId, "native_ad_show_1");
                    if (isYsAdReady()) {
                        showYsAd();
                    }
                }
            }, 2000);
        }
        //原生

       //横幅
        if (LCAppcation.getInstance().isShowAd(1)){
            initHfBannerView();
            addHfBannerViewToContainer();
            mBannerView.setPlacementId(LCAppcation.bannerAdId);
            ATBannerView.entryAdScenario(LCAppcation.bannerAdId, "banner_ad_show_1");
            mBannerView.setShowConfig(getHfBannerATShowConfig());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHfBannerAd();
                }
            }, 1000);
        }
        //横幅
    }


    /**
     * 配置RecyclerView
     */
    private void setupRecyclerView() {


        // Needs non-null mine and type. "image" and "video" get a 3-column grid with nested
        // scrolling turned off; every other type gets a vertical list. Both modes share this
        // layout choice and differ only in adapter and item type.
        if (mine.equals("no")) {
            adapter = new BackupFileAdapter(fileList);
            Log.i("11111", "adapter-----"+adapter);
            if (type.equals("image")||type.equals("video")){
                rvBackup.setLayoutManager(new GridLayoutManager(getContext(),3));
                rvBackup.setNestedScrollingEnabled(false);
            }else {
                rvBackup.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            rvBackup.setAdapter(adapter);

            // Both callbacks take no visible action; selection state is kept inside the adapter,
            // which getSelectedFiles reads later.
            adapter.setOnItemClickListener(new BackupFileAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    BackupFile file = fileList.get(position);
                }

                @Override
                public void onItemLongClick(int position) {

                }
            });
        } else {
            backupAdapter = new BackupAdapter(mContext, backupBeanList);
            if (type.equals("image")||type.equals("video")){
                rvBackup.setLayoutManager(new GridLayoutManager(getContext(),3));
                rvBackup.setNestedScrollingEnabled(false);
            }else {
                rvBackup.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            rvBackup.setAdapter(backupAdapter);

            backupAdapter.setOnItemClickListener(new BackupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    BackBean.DataBean file = backupBeanList.get(position);
                }

                @Override
                public void onItemLongClick(int position) {

                }
            });
        }
    }

    /**
     * 外部调用：设置全选状态
     */
    public void setSelectAll(boolean selectAll) {
        // Acts only on the local-mode adapter. In server mode adapter is null, so the call is just
        // logged and backupAdapter is left unchanged.
        if (adapter != null) {
            Log.i("11111", "点击了全选状态为：" + selectAll);
            adapter.selectAll(selectAll);
        } else {
            Log.i("11111", "adapter为空：");
        }
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirmDialog(List<BackupFile> files) {
        // Returns with no dialog when the fragment is not attached or nothing is checked, so
        // performDelete never sees an empty list from here.
        if (getContext() == null || files.isEmpty()) {
            return;
        }

        int size = files.size();

        new android.app.AlertDialog.Builder(getContext())
                .setTitle("确认删除")
                .setMessage("确定要删除选中的 " + size + " 个文件吗？")
                .setPositiveButton("删除", (dialog, which) -> {
                    // Files are removed only after the positive button is pressed; cancelling
                    // leaves both the list and the disk untouched.
                    performDelete(files);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteDialog(List<BackBean.DataBean> files) {
        // Same guard as the local dialog: no dialog when detached or when no server entry is
        // selected.
        if (getContext() == null || files.isEmpty()) {
            return;
        }

        int size = files.size();

        new android.app.AlertDialog.Builder(getContext())
                .setTitle("确认删除")
                .setMessage("确定要删除选中的 " + size + " 个文件吗？")
                .setPositiveButton("删除", (dialog, which) -> {
                    Delete(files);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Joins the selected ids into one path segment, each followed by a comma. For example, ids 5
     * and 9 produce ".../remove/5,9,". A code of 200 reloads the list through getList; any other
     * code gives no feedback, while a network error toasts "删除失败" (delete failed).
     */
    private void Delete(List<BackBean.DataBean> dataList) {
        StringBuilder idStr = new StringBuilder();
        for (BackBean.DataBean dataBean : dataList) {
            idStr.append(dataBean.getId()).append(",");
        }
        HttpBuiler.deleteItem(LCAppcation.serverUrl() + "/weixinliaotian/system/userInfo/remove/" + idStr).build()
                .execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(PublicData response, int id) {
                        if (response.getCode() == 200) {
                            getList(LCAppcation.oaid);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShortToast("删除失败");
                    }
                });
    }

    /**
     * 实际执行删除操作
     */
    private void performDelete(List<BackupFile> files) {
        // Only meaningful in local mode, where adapter exists. Each file is removed from fileList
        // by equals, deleted from disk, and the adapter is refreshed with the shortened list.
        if (adapter == null) {
            return;
        }

        // 从列表中移除选中的文件
        for (BackupFile file : files) {
            fileList.remove(file);
            deletePhysicalFile(file);
            adapter.updateData(fileList);
        }
    }

    /**
     * 删除物理文件
     */
    private void deletePhysicalFile(BackupFile file) {
        // A path that no longer exists is skipped silently. A failed delete or a thrown exception
        // is only logged, so the loop in performDelete moves on to the next file.
        try {
            File physicalFile = new File(file.getPath());
            if (physicalFile.exists()) {
                boolean deleted = physicalFile.delete();
                if (!deleted) {
                    Log.e(TAG, "文件删除失败: " + file.getPath());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "删除文件时出错", e);
        }
    }

    /**
     * Shows the loading dialog first. Every exit path then hides it: the empty-list return, both
     * response branches and the error callback.
     */
    public void uploadFile(List<BackupFile> dataList) {
        LoadingDialogUtil.showLoading(mContext);
        if (dataList.isEmpty()) {
            LoadingDialogUtil.hideLoading();
            return;
        }
        // getUploadParams reads the first file's type for the whole batch, so the call relies on
        // the empty check above and sends one type code for all files.
        HashMap<String, String> params = getUploadParams(dataList);
        // "1" for "wechat" and "2" otherwise, the same useType codes getList uses to split entries
        // between "wechat" and "qq".
        params.put("useType", Objects.equals(source, "wechat") ? "1" : "2");
        HashMap<String, List<File>> fileMap = new HashMap<>();
        HashMap<String, List<String>> nameMap = new HashMap<>();
        List<File> multipartFilesList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
            // Builds two parallel lists, so the name at index i belongs to the file at index i.
            // All files go under the multipart key "file" and all names under "name".
            for (BackupFile bean : dataList) {
                multipartFilesList.add(bean.getCurrentFile());
                nameList.add(bean.getName());
            }
        fileMap.put("file", multipartFilesList);
        nameMap.put("name", nameList);
        HttpBuiler.postFileBuilder(LCAppcation.serverUrl() + "/weixinliaotian/system/userInfo/upload",
                params, fileMap, nameMap).build()
                .execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(PublicData response, int id) {
                        if (response.getCode() == 200) {
                            ToastUtil.showShortToast(response.getMessage());
                            LoadingDialogUtil.hideLoading();
                        } else {
                            ToastUtil.showShortToast(response.getMessage());
                            LoadingDialogUtil.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialogUtil.hideLoading();
                        ToastUtil.showShortToast("备份失败");
                    }
                });
    }

    /**
     * Maps the type to a numeric code: image 1, video 2, audio 3, document 4. Any other type
     * string leaves "type" out of the parameters. The list must be non-empty because get(0) is
     * read.
     */
    private static HashMap<String, String> getUploadParams(List<BackupFile> dataList) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oaid", LCAppcation.oaid);
        switch (dataList.get(0).getType()) {
            case "image":
                params.put("type", "1");
                break;
            case "video":
                params.put("type", "2");
                break;
            case "audio":
                params.put("type", "3");
                break;
            case "document":
                params.put("type", "4");
                break;
        }
        return params;
    }

    /**
     * Fetches every backup stored for the given oaid, then keeps only entries matching this
     * fragment's source and type. The request itself carries no query parameters.
     */
    public void getList(String oaid) {
        HashMap<String, String> params = new HashMap<>();
        HttpBuiler.getInfo(LCAppcation.serverUrl() + "/weixinliaotian/system/userInfo/oaid/" + oaid, params).build()
                .execute(new GenericsCallback<BackBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("getList错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(BackBean response, int id) {
                        if (response.getCode() == 200) {
                            // Clearing in place keeps the list identity shared with backupAdapter.
                            // A response with any code other than 200 leaves the previous entries
                            // on screen.
                            backupBeanList.clear();
                            for (BackBean.DataBean bean : response.getData()) {
                                // Each entry's download URL is rebuilt from its fixed URL by the
                                // download manager before filtering, so even entries that are
                                // filtered out get a rewritten URL.
                                bean.setUrl(backupDownloadManager.buildFullUrl(bean.getFixedUrl()));
                                // "wechat" keeps useType 1 and "qq" keeps useType 2, then the type
                                // code must match: image 1, video 2, audio 3, document 4. For
                                // example, source "qq" with type "video" keeps only entries with
                                // useType 2 and type 2.
                                if (source.equals("wechat") && bean.getUseType() == 1) {
                                    if (type.equals("image") && bean.getType() == 1) {
                                        backupBeanList.add(bean);
                                    } else if (type.equals("video") && bean.getType() == 2) {
                                        backupBeanList.add(bean);
                                    } else if (type.equals("audio") && bean.getType() == 3) {
                                        backupBeanList.add(bean);
                                    } else if (type.equals("document") && bean.getType() == 4) {
                                        backupBeanList.add(bean);
                                    }
                                } else if (source.equals("qq") && bean.getUseType() == 2) {
                                    if (type.equals("image") && bean.getType() == 1) {
                                        backupBeanList.add(bean);
                                    } else if (type.equals("video") && bean.getType() == 2) {
                                        backupBeanList.add(bean);
                                    } else if (type.equals("audio") && bean.getType() == 3) {
                                        backupBeanList.add(bean);
                                    } else if (type.equals("document") && bean.getType() == 4) {
                                        backupBeanList.add(bean);
                                    }
                                }
                            }
                            backupAdapter.updateData(backupBeanList);
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        // The current native ad is resumed before the fragment's own resume work. onPause mirrors
        // this in the opposite order, pausing the ad before super.onPause.
        if (mNativeAd != null) {
            mNativeAd.onResume();
        }
        super.onResume();

        // Runs on every resume, so returning to the fragment rescans the device in local mode or
        // refetches from the server in server mode.
        if (Objects.equals(mine, "no")) {
            // 设置进度监听器
            EnhancedFileScanner.setProgressListener(new EnhancedFileScanner.ScanProgressListener() {
                @Override
                public void onScanStart(String app, String type) {
                    // Every callback except onDirectoryScanned hops to the UI thread through
                    // getActivity(). Most of these bodies are empty; only completion touches the
                    // list.
                    getActivity().runOnUiThread(() -> {
                    });
                }

                @Override
                public void onDirectoryScanned(String dirPath, int filesInDir, int totalFiles) {
                    Log.d("ScanProgress", "扫描目录: " + new File(dirPath).getName() +
                            ", 本目录找到: " + filesInDir + "个, 总计: " + totalFiles + "个");
                }

                @Override
                public void onScanProgress(int scannedDirs, int totalDirs) {
                    getActivity().runOnUiThread(() -> {
                    });
                }

                @Override
                public void onScanComplete(List<BackupFile> results, EnhancedFileScanner.ScanStats stats) {
                    getActivity().runOnUiThread(() -> {
                        // Replaces fileList with the scanner's list rather than copying into it,
                        // so later deletes act on the scanner's result list.
                        fileList = results;

                        adapter.updateData(fileList);
                    });
                }

                @Override
                public void onScanError(String error) {
                    getActivity().runOnUiThread(() -> {
                    });
                }
            });
            // Any source other than "wechat" is scanned with the QQ scanner.
            if ("wechat".equals(source)) {
                EnhancedFileScanner.scanWeChatFilesEnhanced(getContext(), type);
            } else {
                EnhancedFileScanner.scanQQFilesEnhanced(getContext(), type);
            }
        } else {
            getList(LCAppcation.oaid);
        }
    }

    @Override
    public void onPause() {
        if (mNativeAd != null) {
            mNativeAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ad tasks, such as the 2-second show or the 1-second banner load, so they
        // cannot run against views that are already gone.
        mHandler.removeCallbacksAndMessages(null);
        destroyYsAd();
        if (mATNative != null) {
            mATNative.setAdListener(null);
            mATNative.setAdSourceStatusListener(null);
            mATNative.setAdMultipleLoadedListener(null);
        }
        // Removes every placement that initCpAutoLoad registered. Only the map's keys are used;
        // the Boolean values are never read.
        Iterator<String> iterator = mCpAutoLoadPlacementIdMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            ATInterstitialAutoAd.removePlacementId(key);
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdSourceStatusListener(null);
            mInterstitialAd.setAdDownloadListener(null);
            mInterstitialAd.setAdListener(null);
            mInterstitialAd.setAdMultipleLoadedListener(null);
        }
        // The container is emptied before the banner is destroyed, detaching the view from the
        // hierarchy first.
        if (mBannerViewContainer != null){
            mBannerViewContainer.removeAllViews();
        }
        if (mBannerView != null){
            mBannerView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        // Scanner and adapter resources live until the fragment itself is destroyed, not just its
        // view, so they survive a view rebuild.
        super.onDestroy();

        // 释放扫描器资源
        EnhancedFileScanner.release();

        // 释放适配器资源
        if (adapter != null) {
            adapter.release();
        }
    }


    /**
     * Has an empty body, so every status message the ad callbacks pass here is discarded.
     */
    protected void printLogOnUI(String string) {

    }


    /**
     * The scenario id matches the one passed to ATNative.entryAdScenario in initData.
     */
    private ATShowConfig getYsATShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.scenarioId("native_ad_show_1");
        builder.showCustomExt("native_ad_show_custom_ext");
        return builder.build();
    }
    private void exitYsNativePanel() {
        destroyYsAd();
    }
    /**
     * Does nothing until an ad has been shown. It clears and hides the container before destroying
     * the ad, so no stale ad view remains visible.
     */
    public void destroyYsAd() {
        if (mNativeAd != null) {
            mATNativeView.removeAllViews();
            mATNativeView.setVisibility(View.GONE);
            mNativeAd.destory();
        }
    }
    /**
     * Load success and failure are only routed to printLogOnUI; showing is driven by the timed
     * readiness check in initData.
     */
    private void initYsATNativeAd(String placementId) {
        mATNative = new ATNative(getActivity(), placementId, new ATNativeNetworkListener() {

            @Override
            public void onNativeAdLoaded() {
                printLogOnUI("onNativeAdLoaded load success...");
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                printLogOnUI("onNativeAdLoadFail load fail...：" + adError.getFullErrorInfo());
            }
        });
        mATNative.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }

    /**
     * Initializes the SDK before each request and passes the target size through the "key_width"
     * and "key_height" local extras.
     */
    private void loadYsAd(int w, int h) {
        SDKUtil.initSDK(getActivity());
        printLogOnUI(getString(R.string.anythink_ad_status_loading));
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", w);
        localMap.put("key_height", h);
        mATNative.setLocalExtra(localMap);
        mATNative.makeAdRequest();
    }

    /**
     * Returns the loader's ready flag. It also logs how many valid ads are cached and each cached
     * ad's details.
     */
    private boolean isYsAdReady() {

        boolean isReady = mATNative.checkAdStatus().isReady();
        printLogOnUI("isAdReady：" + isReady);
        List<ATAdInfo> loadedCaches = mATNative.checkValidAdCaches();
        Log.i(TAG, "Valid Cahce size:" + ((loadedCaches != null) ? loadedCaches.size() : 0));
        if (loadedCaches != null) {
            for (ATAdInfo info : loadedCaches) {
                Log.i(TAG, "\nCahce detail:" + info.toString());
            }
        }
        return isReady;

    }
    /**
     * Takes a cached ad for the configured scenario. When none is available it only logs. When one
     * is available, the previous ad is destroyed before the reference is replaced.
     */
    private void showYsAd() {
        NativeAd ad = mATNative.getNativeAd(getYsATShowConfig());
        if (ad != null) {
            if (mNativeAd != null) {
                mNativeAd.destory();
            }
            mNativeAd = ad;
            mNativeAd.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());
            mNativeAd.setNativeEventListener(new ATNativeEventExListener() {

                @Override
                public void onDeeplinkCallback(ATNativeAdView view, ATAdInfo adInfo, boolean isSuccess) {
                    printLogOnUI("onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
                }

                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    printLogOnUI("native ad onAdImpressed:\n" + entity.toString());
                    MainActivity.reportInfo(entity);
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    printLogOnUI("native ad onAdClicked:\n" + entity.toString());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    printLogOnUI("onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    printLogOnUI("onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int i) {
                    printLogOnUI("onAdVideoProgress");
                }

            });
            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    printLogOnUI("native ad onAdCloseButtonClick");
                    exitYsNativePanel();
                }
            });

            // Clears any earlier ad out of the container before rendering the new one into it.
            mATNativeView.removeAllViews();
            ATNativePrepareInfo atNativePrepareInfo = null;
            try {
                atNativePrepareInfo = new ATNativePrepareExInfo();
                // Express ads render into the container alone. Other ads first have their material
                // bound into mSelfRenderView, which fills atNativePrepareInfo, and then render
                // with that view.
                if (mNativeAd.isNativeExpress()) {//模版渲染
                    mNativeAd.renderAdContainer(mATNativeView, null);
                } else {//自渲染
                    SelfRenderViewUtil.bindSelfRenderView(getActivity(), mNativeAd.getAdMaterial(), mSelfRenderView, atNativePrepareInfo);
                    mNativeAd.renderAdContainer(mATNativeView, mSelfRenderView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Download-progress labels are wired only for non-express ads whose call-to-action
            // view is a TextView.
            if (!mNativeAd.isNativeExpress()) {
                // 1 = 下载类广告
                if (mNativeAd.getAdMaterial().getNativeAdInteractionType() == 1) {

                    if (atNativePrepareInfo.getCtaView() != null && atNativePrepareInfo.getCtaView() instanceof TextView) {
                        final TextView ctaTextView = ((TextView) atNativePrepareInfo.getCtaView());
                        // The call-to-action text follows the download state: "暂停下载" (pause
                        // download) while starting or updating, "恢复下载" (resume download) when
                        // paused, "立即安装" (install now) when finished, "开始下载" (start download)
                        // after a failure, and "打开应用" (open app) once installed.
                        mNativeAd.setAdDownloadListener(new ATAppDownloadListener() {

                            @Override
                            public void onDownloadStart(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName) {
                                // Each callback updates a TextView, so the update is posted to the
                                // UI thread through getActivity().
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctaTextView.setText("暂停下载");
                                        printLogOnUI("onDownloadStart totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                                    }
                                });
                            }

                            @Override
                            public void onDownloadUpdate(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctaTextView.setText("暂停下载");
                                        printLogOnUI("onDownloadUpdate totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                                    }
                                });
                            }

                            @Override
                            public void onDownloadPause(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctaTextView.setText("恢复下载");
                                        printLogOnUI("onDownloadPause totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                                    }
                                });
                            }

                            @Override
                            public void onDownloadFinish(ATAdInfo entity, long totalBytes, String fileName, String appName) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctaTextView.setText("立即安装");
                                        printLogOnUI("onDownloadFinish totalBytes:" + totalBytes + ",appName:" + appName);
                                    }
                                });
                            }

                            @Override
                            public void onDownloadFail(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctaTextView.setText("开始下载");
                                        printLogOnUI("onDownloadFail totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",appName:" + appName);
                                    }
                                });
                            }

                            @Override
                            public void onInstalled(ATAdInfo entity, String fileName, String appName) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctaTextView.setText("打开应用");
                                        printLogOnUI("onInstalled appName:" + appName);
                                    }
                                });
                            }
                        });
                    }
                }

            }

            // Binds the ad to the container, using the prepare info filled during self-render
            // binding, and only then makes the container visible.
            mNativeAd.prepare(mATNativeView, atNativePrepareInfo);

            mATNativeView.setVisibility(View.VISIBLE);

        } else {
            printLogOnUI("this placement no cache!");
        }
    }





    /**
     * Replaced by a new instance on every backup or delete tap, in initCpInterstitialAd.
     */
    private ATInterstitial mInterstitialAd;
    /**
     * Records every interstitial placement added to auto-load, so onDestroyView can remove each
     * one.
     */
    private final Map<String, Boolean> mCpAutoLoadPlacementIdMap = new HashMap<>();
    /**
     * Every listener callback here only logs; the impression reporting for shown ads lives in
     * autoCpEventListener instead.
     */
    private void initCpInterstitialAd() {
        mInterstitialAd = new ATInterstitial(mContext, LCAppcation.interstitialAdId);
        mInterstitialAd.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());
        mInterstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.i(TAG, "onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.i(TAG, "onInterstitialAdLoadFail:\n" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdClicked:\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdShow:\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdClose:\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdVideoStart:\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                Log.i(TAG, "onInterstitialAdVideoEnd:\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.i(TAG, "onInterstitialAdVideoError:\n" + adError.getFullErrorInfo());
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                Log.i(TAG, "onDownloadConfirm: adInfo=" + adInfo.toString());
            }
        });
        mInterstitialAd.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }
    /**
     * Initializes auto-load with autoLoadListener, then records and adds the placement. Repeated
     * taps put the same key again, so the map keeps a single entry.
     */
    private void initCpAutoLoad() {
        ATInterstitialAutoAd.init(mContext, null, autoLoadListener);
        String placementId = LCAppcation.interstitialAdId;
        mCpAutoLoadPlacementIdMap.put(placementId, Boolean.TRUE);
        ATInterstitialAutoAd.addPlacementId(placementId);
    }
    private final ATInterstitialAutoLoadListener autoLoadListener = new ATInterstitialAutoLoadListener() {

        @Override
        public void onInterstitialAutoLoaded(String placementId) {
            Log.i(TAG, "PlacementId:" + placementId + ": onInterstitialAutoLoaded");
        }

        @Override
        public void onInterstitialAutoLoadFail(String placementId, AdError errorCode) {
            Log.i(TAG, "PlacementId:" + placementId + ": onInterstitialAutoLoadFail:\n" + errorCode.getFullErrorInfo());
        }
    };
    /**
     * Passed to ATInterstitialAutoAd.show. Its show callback reports the impression through
     * MainActivity.reportInfo; the other callbacks only log.
     */
    private final ATInterstitialAutoEventListener autoCpEventListener = new ATInterstitialAutoEventListener() {
        @Override
        public void onInterstitialAdClicked(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdClicked:" + entity.toString());
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo entity) {

            Log.i(TAG, "onInterstitialAdShow1111111111:" + entity.toString());
            MainActivity.reportInfo(entity);
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdClose:" + entity.toString());
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdVideoStart:" + entity.toString());
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdVideoEnd:" + entity.toString());
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            Log.i(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
        }

        @Override
        public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
            Log.i(TAG, "onDeeplinkCallback:" + "\n" + entity.toString() + "| isSuccess:" + isSuccess);
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo) {
            Log.i(TAG, "onDownloadConfirm:" + "\n" + entity.toString());
        }
    };
    /**
     * The scenario id matches the one passed to ATInterstitial.entryAdScenario in the click
     * handlers.
     */
    private ATShowConfig getCpATShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.scenarioId("interstitial_ad_show_1");
        builder.showCustomExt("interstitial_ad_show_custom_ext");
        return builder.build();
    }
    /**
     * Initializes the SDK, then returns early when no interstitial has been created yet. Otherwise
     * it attaches a custom native renderer and an empty local-extra map before loading.
     */
    private void loadCpAd() {
        SDKUtil.initSDK(mContext);
        if (null == mInterstitialAd) {
            return;
        }
        Map<String, Object> localMap = new HashMap<>();
        mInterstitialAd.setNativeAdCustomRender(new GgBaseActivity.NativeAdCustomRender(mContext));
        mInterstitialAd.setLocalExtra(localMap);
        mInterstitialAd.load();
    }
    /**
     * Queries auto-load readiness for the configured placement and does not return the answer.
     */
    private void isCpAdReady() {
        ATInterstitialAutoAd.isAdReady(LCAppcation.interstitialAdId);
    }
    /**
     * Shows through the auto-load API using the hosting activity, the interstitial show config,
     * autoCpEventListener and a revenue listener.
     */
    private void showCpAd() {
        ATInterstitialAutoAd.show(getActivity(), LCAppcation.interstitialAdId, getCpATShowConfig(), autoCpEventListener, new GgBaseActivity.AdRevenueListenerImpl());
    }



    /**
     * Creates a new banner view on each call. A show makes the container visible and reports the
     * impression; a close hides both the banner and its container.
     */
    private void initHfBannerView() {
        mBannerView = new ATBannerView(getActivity());
        mBannerView.setVisibility(View.VISIBLE);

        mBannerView.setAdRevenueListener(new GgBaseActivity.AdRevenueListenerImpl());
        mBannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onBannerLoaded() {
                Log.i(TAG, "onBannerLoaded");
            }

            @Override
            public void onBannerFailed(AdError errorCode) {
                Log.i(TAG, "onBannerFailed: " + errorCode.getFullErrorInfo());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.i(TAG, "onBannerClicked:" + entity.toString());
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.i(TAG, "onBannerShow:" + entity.toString());
                mBannerViewContainer.setVisibility(View.VISIBLE);
                MainActivity.reportInfo(entity);
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                mBannerView.setVisibility(View.GONE);
                mBannerViewContainer.setVisibility(View.GONE);
                Log.i(TAG, "onBannerClose:" + entity.toString());
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Log.i(TAG, "onBannerAutoRefreshed:" + entity.toString());
            }

            @Override
            public void onBannerAutoRefreshFail(AdError errorCode) {
                Log.i(TAG, "onBannerAutoRefreshFail: " + errorCode.getFullErrorInfo());
            }
            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo entity, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
            }
            @Override
            public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo) {
                Log.i(TAG, "onDownloadConfirm:" + entity.toString()+" networkConfirmInfo:"+networkConfirmInfo);

            }
        });
        mBannerView.setAdSourceStatusListener(new GgBaseActivity.ATAdSourceStatusListenerImpl());
    }
    /**
     * Requests a banner as wide as the screen and 90 dp tall in pixels; for example, a density of
     * 3.0 gives 270 px. Both views are made visible before loading.
     */
    private void loadHfBannerAd() {

        SDKUtil.initSDK(getActivity());
        mBannerView.setVisibility(View.VISIBLE);
        mBannerViewContainer.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("key_width", getResources().getDisplayMetrics().widthPixels);
        map.put("key_height", dip2px(90));
        mBannerView.setLocalExtra(map);
        mBannerView.setNativeAdCustomRender(new GgBaseActivity.NativeAdCustomRender(getActivity()));
        mBannerView.loadAd();
    }
    /**
     * Adds the banner only when both views exist. It takes its height from the container's own
     * layout params, so the container must already have layout params from inflation.
     */
    private void addHfBannerViewToContainer() {
        if (mBannerViewContainer!= null && mBannerView != null) {
            mBannerViewContainer.addView(mBannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mBannerViewContainer.getLayoutParams().height));
        }
    }
    private ATShowConfig getHfBannerATShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.scenarioId("banner_ad_show_1");
        builder.showCustomExt("banner_ad_show_custom_ext");
        return builder.build();
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 90
     * dp at density 2.75 gives 247.5 + 0.5 = 248.0, so 248 px.
     */
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

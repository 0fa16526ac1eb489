/*
 * Downloads each listed backup as its own asynchronous OkHttp request, building the address from
 * the server base and the entry's fixedUrl. Each response body is written to Download/<app
 * name>/<fileName>, and the result is posted to the main thread. Every file ends in exactly one
 * callback: onSuccess with the file and its list index, or onError.
 */
package com.talvalix.chathistorybackup.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.bean.BackBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads backups from the server into Download/<app name> on the phone. Callbacks run on the
 * main thread, one per file.
 */
public class BackupDownloadManager {
    private final Context context;
    /**
     * One client serves every request from this manager, so all its downloads share one connection
     * pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The OkHttp callbacks run on background threads, so results are posted through this handler
     * to reach the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DownloadCallback {
        void onSuccess(File file, int position);

        void onError(String error);
    }

    public BackupDownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The server gives each backup's address as a path on the server.
     */
    public String buildFullUrl(String fixedUrl) {
        return LCAppcation.serverUrl() + fixedUrl;
    }

    public void downloadBackupFiles(List<BackBean.DataBean> files, DownloadCallback callback) {
        // The folder is worked out once for the whole batch but is only created after a successful
        // response.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                context.getString(R.string.app_name));
        for (int i = 0; i < files.size(); i++) {
            BackBean.DataBean bean = files.get(i);
            // position is the index in files, so the caller can map a result back to its row even
            // though the calls finish in any order.
            int position = i;
            Request request = new Request.Builder().url(buildFullUrl(bean.getFixedUrl())).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError("下载失败: " + e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response on every path frees its connection, including when the
                    // status check throws.
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            throw new IOException("HTTP " + r.code());
                        }
                        dir.mkdirs();
                        // The name comes from the server as given, and REPLACE_EXISTING overwrites
                        // any file with that name, so two entries sharing a fileName leave only
                        // the last one to finish.
                        File file = new File(dir, bean.getFileName());
                        try (InputStream in = r.body().byteStream()) {
                            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        mainHandler.post(() -> callback.onSuccess(file, position));
                    } catch (IOException e) {
                        // A non-2xx status or a failed write is routed to onFailure, so the caller
                        // gets onError and no onSuccess for that file.
                        onFailure(call, e);
                    }
                }
            });
        }
    }
}

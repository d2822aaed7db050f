/*
 * Downloads an update package on the IntentService worker thread, then opens the system installer.
 * onHandleIntent reads the URL extra, picks a file in the app's external download folder or
 * internal files, streams the response into a .tmp file and renames it, so a half-written package
 * never carries the final name. Toasts are posted to the main looper. Intents are handled one at a
 * time in arrival order, so two requests never write the same file at once.
 */
package com.valredor.yundihealth.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valredor.yundihealth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本 apk，下载完成后打开安装界面。
 * CheckUpdate 用 "apkDownloadUrl" 传下载地址。
 */
public class DownloadService extends IntentService {

    private static final String TAG = DownloadService.class.getSimpleName();
    public static final String EXTRA_APK_DOWNLOAD_URL = "apkDownloadUrl";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Main-thread handler created in onCreate; Toasts cannot be shown from the worker thread.
     */
    private Handler mHandler;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadUrl = intent == null ? null : intent.getStringExtra(EXTRA_APK_DOWNLOAD_URL);
        // A missing intent or empty URL ends the request without any Toast.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        showToast(R.string.update_download_start);
        // The name is the URL's last path segment, e.g. a URL ending in /files/app.apk saves as
        // app.apk.
        File apkFile = new File(getDownloadDir(), getFileName(downloadUrl));
        try {
            download(downloadUrl, apkFile);
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + downloadUrl, e);
            // Removes the target file so a failed attempt leaves no package under the final name.
            apkFile.delete();
            showToast(R.string.update_download_failed);
            return;
        }
        installApk(apkFile);
    }

    /**
     * 下载到临时文件，完成后改名为 apk
     */
    private void download(String downloadUrl, File apkFile) throws IOException {
        // Writing to a sibling .tmp file means the final name appears only through the rename at
        // the end.
        File tempFile = new File(apkFile.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
        // 15 s to connect and 30 s between reads; a timeout surfaces as an IOException and the
        // failure Toast.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            // Any final status other than 200, e.g. 404, becomes an IOException.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams close even when the copy fails partway; out closes first.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // Removes an earlier package with the same name so the rename can succeed.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        if (!tempFile.renameTo(apkFile)) {
            tempFile.delete();
            throw new IOException("rename failed: " + apkFile);
        }
    }

    /**
     * 打开系统安装界面
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), APK_MIME_TYPE);
        // NEW_TASK is required because startActivity is called from a service, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private File getDownloadDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // Falls back to internal storage when external storage is not available.
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            // The mkdirs result is ignored; a failure shows up later as an IOException from
            // FileOutputStream.
            dir.mkdirs();
        }
        return dir;
    }

    private static String getFileName(String downloadUrl) {
        String path = Uri.parse(downloadUrl).getLastPathSegment();
        // Only the last path segment is used, so a query string does not affect the name; no
        // segment gives update.apk.
        return TextUtils.isEmpty(path) ? "update.apk" : path;
    }

    private void showToast(final int resId) {
        // Posted because onHandleIntent runs on a worker thread without a Looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

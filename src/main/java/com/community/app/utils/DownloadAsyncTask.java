/*
 * Downloads an APK over HTTP GET on the task's worker thread into the app's files folder, while a
 * second thread polls the byte count once a second to drive the dialog's percent bar. The two
 * threads share total, now and isDownloading: the worker advances now, and the poller, once now
 * reaches total with the download still live, checks the file with isSignedLikeThisApp and
 * launches the installer. The cancel view or any failure clears isDownloading, which stops both
 * loops, and onPostExecute then toasts the outcome from isSuccessed.
 */
package com.community.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.community.app.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Downloads an APK to the app's own files folder behind a non-cancelable progress dialog, then
 * starts the installer only if the file is signed like this app.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, Void> {

    private Context context;

    // Written by the download thread and read by the progress thread.
    private volatile long total = 0;
    private volatile long now = 0;

    /**
     * Stays true while the download may still lead to an install; the cancel view, an exception or
     * an incomplete transfer set it false.
     */
    private volatile boolean isDownloading;
    private volatile boolean isSuccessed = false;

    /**
     * Absolute path of the downloaded file, set before the connection opens and read by the poller
     * thread.
     */
    private String file_path;

    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView text_progressBar;
    private View calcel_progressBar;

    public DownloadAsyncTask(Context context) {
        isDownloading = true;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.update_view, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progressBar);
        text_progressBar = (TextView) view.findViewById(R.id.update_gress);
        calcel_progressBar = view.findViewById(R.id.update_cancel);
        progressBar.setMax(100);
        // Cancelling stops the read loop and ends the poller without installing; the dialog is
        // dismissed here because setCancelable(false) keeps the back key from closing it.
        calcel_progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDownloading = false;
                isSuccessed = false;
                ToastUtils.show(context, "取消更新");
                progressDialog.dismiss();
            }
        });
        progressDialog = new AlertDialog.Builder(context, R.style.customDialog).setView(view)
                .setCancelable(false).create();
    }

    @Override
    protected Void doInBackground(String... params) {
        String httpUrl = params[0];
        try {
            // Only this app can write its files folder, so the package that passed the signature
            // check is the one the installer reads; the installer only needs to read it.
            File appFolder = context.getFilesDir();
            File file = new File(appFolder, "yzzs.apk");
            // "rwd" makes each write reach storage synchronously; an older yzzs.apk is overwritten
            // from offset zero and then cut to the new length by setLength.
            RandomAccessFile apkFile = new RandomAccessFile(file, "rwd");
            file.setReadable(true, false);
            file_path = file.getAbsolutePath();
            URL url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                total = conn.getContentLength();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            while (isDownloading) {
                                if (total == now) {
                                    break;
                                }
                                Thread.sleep(1000);
                                // Example: now 2,500,000 of total 10,000,000 gives 0.25 × 100 =
                                // 25, shown as "25%".
                                publishProgress((int) (((float) now / total) * 100));
                            }
                            // Reached when now equals total or after a stop; the install runs only
                            // if nothing cleared isDownloading and the archive's package name and
                            // signer set match the installed app.
                            if (isDownloading && isSignedLikeThisApp(context, file_path)) {
                                context.startActivity(getInstallNewPackageIntent(file_path));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                apkFile.setLength(total);
                InputStream is = conn.getInputStream();
                byte[] buffer = new byte[1024 * 4];
                int len;
                // isDownloading is checked after each read, so a cancel takes effect within one
                // more 4 KB chunk.
                while ((-1 != (len = is.read(buffer)) && isDownloading)) {
                    apkFile.write(buffer, 0, len);
                    now += len;
                }
                apkFile.close();
                is.close();
                conn.disconnect();
                // Only a 200 response whose every byte arrived succeeds; a cancel, a stream that
                // ends short of Content-Length or any other status leaves this false and
                // onPostExecute reports failure. Clearing isDownloading ends the progress thread.
                isSuccessed = isDownloading && now == total;
                isDownloading = isSuccessed;
            } else {
                // A non-200 status starts no poller and leaves isSuccessed false, so onPostExecute
                // reports failure.
                apkFile.close();
            }
        } catch (Exception e) {
            // Stops the poller if it was already started; isSuccessed keeps its earlier false.
            isDownloading = false;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressBar.setProgress(values[0]);
        text_progressBar.setText(values[0] + "%");
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread after doInBackground returns; the installer is started by the
        // poller, not here.
        progressDialog.dismiss();
        if (isSuccessed) {
            ToastUtils.show(context, "下载完成");
        } else {
            ToastUtils.show(context, "下载失败");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    /**
     * Returns true only for an archive that parses, declares this app's package name and carries
     * exactly the same set of signatures as the installed app; the set comparison ignores order,
     * and an unreadable archive or missing signatures give false.
     */
    public static boolean isSignedLikeThisApp(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent getInstallNewPackageIntent(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity launch the installer from any Context, not
        // only an Activity.
        intent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

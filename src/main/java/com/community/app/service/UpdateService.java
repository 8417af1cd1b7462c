/*
 * Downloads an update APK on a background thread and drives one status notification. A second
 * thread polls the shared byte counters once a second and posts progress to MyHandler, which
 * redraws the notification. Errors replace it with a message. When a finished download passes
 * DownloadAsyncTask.isSignedLikeThisApp, the installer is launched and a tappable install
 * notification is shown. State lives in static fields set in onStartCommand, which must therefore
 * run before any handler message.
 */
package com.community.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.community.app.R;
import com.community.app.utils.DownloadAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动应用升级服务
 */

public class UpdateService extends Service {

    /**
     * Absolute path of the downloaded file, set by the download thread and read both for the
     * installer launch and by MyHandler's what 3 branch.
     */
    private static String apkPath;
    private MyHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent with no URL, so nothing is started.
        if (intent != null) {
            handler = new MyHandler(getApplicationContext());

            manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setContentTitle("业主助手更新");
            builder.setContentText("更新中");
            builder.setSmallIcon(R.drawable.icon_logo_64);
            builder.setOngoing(true);

            //点击头部通知设置为无效 避免内容变成文件下载路径
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 1, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
            // Reset because a failed run leaves it false, which would stop the new poller at once
            // and skip installation.
            isDownloading = true;//上次下载失败后重新开始
            myDownloadThread = new MyDownloadThread(intent.getStringExtra("url"));
            myDownloadThread.start();
        }
        return START_STICKY;
    }

    private static NotificationManager manager;
    private static NotificationCompat.Builder builder;
    private static MyDownloadThread myDownloadThread;

    /**
     * Writes the response body into the app's files directory; total and now are volatile because
     * the poller reads them while this thread updates them.
     */
    class MyDownloadThread extends Thread {
        /**
         * Stays -1 until the server answers 200; it then holds the Content-Length, which is also
         * -1 when the header is absent.
         */
        volatile int total = -1;
        volatile int now;
        String downloadUrl;

        public MyDownloadThread(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void run() {
            try {
                //存在应用自己的目录 其他应用无法在校验后替换安装包
                File file = new File(getFilesDir(), "yzzs.apk");
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                file.setReadable(true, false);//安装程序需要读取
                apkPath = file.getAbsolutePath();
                URL url = new URL(downloadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(5 * 1000);
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    total = connection.getContentLength();//最大进度
                    //再开一个线程
                    new Thread() {
                        public void run() {
                            try {
                                // Loops until every byte is counted or isDownloading drops; for
                                // example, now 512000 of total 2048000 gives arg1 25.
                                while (isDownloading && total != now) {
                                    Thread.sleep(1000);
                                    //发送消息到主线程  告诉他现在的进度
                                    Message msg = Message.obtain();
                                    float percent = (now / (float) total);
                                    msg.arg1 = (int) (100.0F * percent);
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                                //下载完成 且与本应用签名一致 则发送消息到主线程 通知直接安装
                                if (isDownloading && DownloadAsyncTask.isSignedLikeThisApp(UpdateService.this, apkPath)) {
                                    // Message 3 swaps the progress notification for the install
                                    // one before the installer activity starts.
                                    handler.sendEmptyMessage(3);
                                    Intent intent = getInstallNewPackageIntent(apkPath);
                                    startActivity(intent);
                                } else if (isDownloading) {
                                    sendErrMsg("安装包校验失败");
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                    raf.setLength(total);//预先设定文件大小
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[1024 * 4];
                    while (true) {
                        int len = is.read(buffer);
                        if (-1 == len) {
                            break;
                        }
                        raf.write(buffer, 0, len);
                        // Only incremented here; the poller compares it to total to detect
                        // completion.
                        now += len;
                    }
                    raf.close();
                    is.close();
                    connection.disconnect();
                    // A short body leaves now below total, so the poller would never exit unless
                    // the flag is cleared.
                    if (now != total) {
                        sendErrMsg("网络异常");
                        isDownloading = false;//数据未收全 终止进度线程
                    }
                } else {
                    // No poller was started on this path, so the flag is left as is.
                    raf.close();
                    sendErrMsg("服务器异常 更新失败");
                }
            } catch (Exception e) {
                sendErrMsg("网络异常");
                // Stops a poller that may already be running.
                isDownloading = false;//终止之前创建的进度线程
                e.printStackTrace();
            }
        }

        /**
         * 发送信息 改变通知显示内容
         *
         * @param s
         */
        private void sendErrMsg(final String s) {
            // what 2 tells MyHandler to replace the notification with text s.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = s;
            handler.sendMessage(msg);
        }

    }

    /**
     * Shared by the download thread, the poller and onStartCommand; it is volatile so the poller
     * sees a reset or a failure promptly.
     */
    private volatile boolean isDownloading= true;//是否仍在下载
    /**
     * 下载进度刷新、错误提示 和 下载完成后的安装通知
     */
    static class MyHandler extends Handler {

        Context context ;

        /**
         * Runs on the looper of the thread that built it in onStartCommand; what 1 updates
         * progress, 2 shows an error and 3 shows the install prompt.
         */
        public MyHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                builder.setProgress(myDownloadThread.total, myDownloadThread.now, false);
                builder.setContentText("更新中: " + msg.arg1 + " %");
                manager.notify(1, builder.build());
            }
            if (msg.what == 2) {
                // A fresh builder drops the progress bar and the ongoing flag, so the error
                // notification can be dismissed.
                builder = new NotificationCompat.Builder(context);
                builder.setContentTitle("业主助手更新");
                builder.setContentText(msg.obj.toString());
                builder.setSmallIcon(R.drawable.icon_logo_64);

                PendingIntent pi1 = PendingIntent.getActivity(context, 1, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pi1);

                manager.notify(1, builder.build());
            }
            if (msg.what == 3) {
                builder = new NotificationCompat.Builder(context);
                builder.setContentTitle("业主助手更新");
                builder.setContentText("更新完成");
                builder.setSmallIcon(R.drawable.icon_logo_64);
                builder.setOngoing(false);

                Intent intent = getInstallNewPackageIntent(apkPath);  //安装
                // FLAG_CANCEL_CURRENT discards any earlier request-code-1 PendingIntent, such as
                // the empty one from onStartCommand.
                PendingIntent pi1 = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pi1);
                builder.setAutoCancel(true);
                //点击后 还可以及时进行安装
                manager.notify(1, builder.build());//1是通知编号

            }
            super.handleMessage(msg);
        }
    }

    /**
     * 获得 下载后的文件安装意图
     *
     * @param apkPath
     * @return
     */
    private static Intent getInstallNewPackageIntent(String apkPath) {
        // Builds an ACTION_VIEW intent with a file URI and the APK MIME type; NEW_TASK is needed
        // because callers are a service thread and a notification, not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

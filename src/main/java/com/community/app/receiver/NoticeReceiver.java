/*
 * Handles JPush custom-message broadcasts and ignores other actions. The message payload is parsed
 * as JSON into a NoticeBean and shown as a system notification that opens NoticeDetailActivity for
 * that notice. A HomeFragment.ACTION_REFRESH_NOTICE broadcast then tells the home screen to reload
 * its notices.
 */
package com.community.app.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.community.app.R;
import com.community.app.activity.NoticeDetailActivity;
import com.community.app.bean.NoticeBean;
import com.community.app.fragment.HomeFragment;
import com.google.gson.Gson;

public class NoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context contenxt, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) { //通知来了
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // The EXTRA_MESSAGE string must be a JSON object matching NoticeBean; its title and id
            // feed the notification.
            NoticeBean notice = new Gson().fromJson(msg, NoticeBean.class);
            showNofication(contenxt, notice);
            // The broadcast has no extras, so receivers only learn that notices changed.
            Intent intent_noticeRefresh = new Intent(HomeFragment.ACTION_REFRESH_NOTICE);//向Home发送更新广播
            contenxt.sendBroadcast(intent_noticeRefresh);
        }
    }

    /**
     * 显示 通知
     *
     * @param context
     */
    @SuppressLint("NewApi")
    private void showNofication(Context context, NoticeBean notice) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(notice.getNotice_title())
                .setContentText("    点击查看消息详情");
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("notice_id", notice.getNotice_id());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its notice_id extra
        // is replaced by the newest notice; notification id 1 likewise replaces any earlier notice
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT, null);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(1, builder.build());
    }

}

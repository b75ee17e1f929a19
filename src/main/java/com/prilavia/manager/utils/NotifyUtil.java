/*
 * Shows and clears a download-progress notification through the system NotificationManager, using
 * the application context from App. notifyProgress drops calls that come within 500 ms of the last
 * post, tracked in a shared static timestamp. It always posts under id 9000, so cancel(9000)
 * removes it.
 */
package com.prilavia.manager.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.prilavia.manager.R;
import com.driver.util.App;

public class NotifyUtil {
    /**
     * Time of the last post in milliseconds; it starts at 0, so the first call always posts.
     */
    private static long lastNotifyTime;

    public static void cancel(int progress) {
        NotificationManager systemService = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        systemService.cancel(progress);
    }

    public static void notifyProgress(int progress) {
        // For example, calls at 0, 300 and 600 ms post only the first and third.
        if(System.currentTimeMillis() - lastNotifyTime <= 500) {
            return;
        }
        lastNotifyTime = System.currentTimeMillis();
        NotificationManager systemService = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String ch_4 = "channel_id3";
        String ch_5 = "channel_name3";
        Notification.Builder builder;
        // Android O and later need a channel; creating the same channel id on each call does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel5 = new NotificationChannel(ch_4, ch_5, NotificationManager.IMPORTANCE_LOW);
            systemService.createNotificationChannel(notificationChannel5);
            builder = new Notification.Builder(App.getContext(), ch_4);
        } else {
            builder = new Notification.Builder(App.getContext());
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.push_large_icon));
        builder.setSmallIcon(R.drawable.push_small_icon);
        builder.setTicker("下载中...");//通知首次出现在通知栏，带上升动画效果的
        builder.setContentText("下载中，请稍后...");//设置通知内容
        builder.setContentTitle("趣租房商家");//设置通知标题
        // The maximum of 100 makes progress a percentage.
        builder.setProgress(100, progress, false);
        builder.setAutoCancel(true);//用户点击就自动消失
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // With FLAG_ONLY_ALERT_ONCE, later updates under the same id do not alert again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        // A fixed id makes each post replace the previous one.
        systemService.notify(9000, notification);
    }
}

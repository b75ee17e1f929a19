/*
 * Turns incoming IM messages into system notifications. The eager singleton registers itself with
 * MessageEvent when the class loads, and update passes each TIMMessage to pushNotify. Messages
 * from the "admin" peer always play a sound, and when they are text with a summary they show that
 * summary through notifyCustomer. Every other message must pass a chain of filters before
 * notifyMessage shows a fixed text. Both notify methods post under the same pushId, so a new
 * notification replaces the one showing, and reset cancels it.
 */
package com.prilavia.manager.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.prilavia.im.Foreground;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.model.CustomMessage;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.MessageFactory;
import com.prilavia.im.model.TextMessage;
import com.prilavia.manager.R;
import com.prilavia.manager.view.LoadingActivity;
import com.prilavia.manager.view.TabActivity;
import com.driver.util.App;
import com.driver.util.StringUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * 推送管理
 */
public class PushUtil implements Observer {

    private static final String TAG = PushUtil.class.getSimpleName();
    private static int pushNum = 0;

    /**
     * Created when the class loads, so the first use of the class (for example getInstance) is
     * what subscribes to MessageEvent, and the process has exactly one such observer.
     */
    private static PushUtil instance = new PushUtil();

    public static PushUtil getInstance() {
        return instance;
    }

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * Notification id shared by notifyMessage, notifyCustomer and reset. Because the id is fixed,
     * the system replaces the notification already shown instead of adding another.
     */
    private final int pushId = 2;

    private void pushNotify(TIMMessage data) {
        // The admin branch runs before the foreground, self, do-not-disturb and custom-message
        // filters, so admin messages notify and play the sound even while the app is in the
        // foreground.
        if ("admin".equals(data.getConversation().getPeer())) {
            Message message = com.prilavia.im.model.MessageFactory.getMessage(data);
            // Only a TextMessage with a non-empty summary shows a notification; other admin
            // message types only play the sound below.
            if (message instanceof TextMessage) {
                if (!StringUtil.isNullOrEmpty(message.getSummary())) {
                    notifyCustomer(message.getSummary());
                }
            }

            SoundPlayUtil.playMp3("manager.mp3");

        } else {
            // 在前台时不需要消息通知
            if (data == null || Foreground.get().isForeground()) {
                return;
            }

            // 消息类型：im 系统消息不处理
            if (data.getConversation().getType() != TIMConversationType.Group
                    && data.getConversation().getType() != TIMConversationType.C2C) {
                return;
            }

            // 自己发出的消息不处理
            if (data.isSelf()) {
                return;
            }

            // 勿扰消息不处理
            if (data.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                return;
            }

            // 不展示协议消息
            Message message = MessageFactory.getMessage(data);
            if (message instanceof CustomMessage) {
                return;
            }

            // true selects the TabActivity target in notifyMessage.
            notifyMessage(true);
        }
    }

    /**
     * Shows the fixed new-message notification. When type is true it opens TabActivity directly
     * with FLAG_UPDATE_CURRENT; when false it opens LoadingActivity with no flags. Both targets
     * carry tabId 3 and messageType 1.
     */
    public void notifyMessage(boolean type) {
        NotificationManager mNotificationManager =
                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(App.getContext());
        // Notification channels exist only from Android O (API 26), and on those systems the
        // builder must name a channel or the notification is not shown. Creating the same channel
        // id on every call keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mNotificationChannel = new NotificationChannel(
                    "channel_id2", "channel_name2", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
            builder.setChannelId("channel_id2");
        }
        // 设置state bar的 Notification图标
        builder.setLargeIcon(BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.push_large_icon));
        builder.setSmallIcon(R.drawable.push_small_icon);
        builder.setTicker("你收到了一条新私信");
        builder.setContentTitle("趣租房商家");
        builder.setContentText("你收到了一条新私信");
        builder.setAutoCancel(true);
        builder.setFullScreenIntent(null, true);

        if (type) {
            Intent mIntent = new Intent(App.getContext(), TabActivity.class);
            mIntent.putExtra("tabId", 3);
            mIntent.putExtra("messageType", 1);
            // Request code 0 and the same target class make this match any earlier PendingIntent
            // for TabActivity, because extras are not part of intent matching. FLAG_UPDATE_CURRENT
            // therefore overwrites that intent's extras with these.
            PendingIntent mContentIntent = PendingIntent.getActivity(App.getContext(), 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(mContentIntent);
        } else {
            Intent mIntent = new Intent(App.getContext(), LoadingActivity.class);
            mIntent.putExtra("tabId", 3);
            mIntent.putExtra("messageType", 1);
            PendingIntent mContentIntent = PendingIntent.getActivity(App.getContext(), 0, mIntent, 0);
            builder.setContentIntent(mContentIntent);
        }

        builder.setFullScreenIntent(null, true);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
        notification.defaults = Notification.DEFAULT_ALL;
        mNotificationManager.notify(pushId, notification);
    }

    /**
     * Shows the given text as ticker and body and opens TabActivity on tabId 2. It uses the same
     * channel and pushId as notifyMessage, so it replaces a message notification that is still
     * showing.
     */
    public void notifyCustomer(String message) {
        NotificationManager mNotificationManager =
                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(App.getContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mNotificationChannel = new NotificationChannel(
                    "channel_id2", "channel_name2", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
            builder.setChannelId("channel_id2");
        }

        // 设置state bar的 Notification图标
        builder.setLargeIcon(BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.push_large_icon));
        builder.setSmallIcon(R.drawable.push_small_icon);
        builder.setTicker(message);
        builder.setContentTitle("趣租房商家");
        builder.setContentText(message);
        builder.setAutoCancel(true);
        Intent mIntent = new Intent(App.getContext(), TabActivity.class);
        mIntent.putExtra("tabId", 2);
        // This matches the TabActivity PendingIntent from notifyMessage (same class, request code
        // 0), so FLAG_UPDATE_CURRENT swaps its extras to tabId 2 without messageType.
        PendingIntent mContentIntent = PendingIntent.getActivity(App.getContext(), 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(mContentIntent);
        builder.setFullScreenIntent(null, true);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        mNotificationManager.notify(pushId, notification);
    }

    public static void resetPushNum() {
        pushNum = 0;
    }

    /**
     * Removes whichever notification notifyMessage or notifyCustomer posted last, since both use
     * pushId.
     */
    public void reset() {
        NotificationManager mNotificationManager =
                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only TIMMessage payloads from MessageEvent reach pushNotify; other observables and
        // argument types are ignored.
        if (o instanceof MessageEvent && arg instanceof TIMMessage) {
            TIMMessage data = (TIMMessage) arg;
            if (data != null) {
                pushNotify(data);
            }
        }
    }
}

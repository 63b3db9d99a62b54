/* Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry): the pieces the app calls. */
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Tells the user of new chat messages with a status bar notification.
 */
public class EaseNotifier {
    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTIFY_ID = 341;

    private final Context appContext;
    private final NotificationManager notificationManager;

    public EaseNotifier(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Shows the newest message, its sender as the title.
     */
    public void onNewMsg(EMMessage message) {
        String text;
        if (message.getType() == EMMessage.Type.TXT) {
            text = ((EMTextMessageBody) message.getBody()).getMessage();
        } else {
            text = "[" + message.getType().name() + "]";
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getFrom())
                .setContentText(text)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}

/*
 * Turns Firebase messages that carry a notification payload into system notifications. The title
 * and body come from the payload, plus an optional "push" value from the data map. Tapping the
 * notification opens InitActivity with that value as the "push" extra. The notification channel id
 * is read from the UMENG_CHANNEL manifest meta-data and falls back to "google". Apart from logging
 * new tokens, the other callbacks only call the superclass.
 */
package com.dravavik.mall.mvvm.v.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.InitActivity;
import com.dravavik.mall.util.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

/**
 *  Firebase 消息推送
 */
public class FCMService extends FirebaseMessagingService {
    /**
     * 读取 UMENG_CHANNEL 渠道名，取不到时返回 "google"
     */
    public String getChannelName(Context mContext){

        // This default is returned if the meta-data is absent or any lookup fails.
        String channel = "google";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                // If the application has no meta-data bundle at all, the resulting exception is
                // caught below and "google" is kept.
                String versionResult = applicationInfo.metaData.getString("UMENG_CHANNEL");
                if (versionResult != null) {
                    channel = versionResult.trim();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return channel;

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data-only messages have no notification part, so this method shows nothing for them.
        if (remoteMessage.getNotification() != null) {
            //获取推送通知标题和内容
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            //获取推送的个性数据（标识等）
            Map<String, String> tempMap = remoteMessage.getData();
            String pushData = null;
            // When the "push" key is absent, pushData stays null and the intent's "push" extra is
            // null.
            if (tempMap.keySet().contains("push"))
                pushData = tempMap.get("push");
            //显示通知
            showNotification(getApplicationContext(), pushData, notification.getTitle(), notification.getBody());
        }
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogUtil.logDebug("testFcm",token);
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
    }

    //自定义通知栏
    private void showNotification(Context context, String pushData, String title, String content){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Intent intent = new Intent(context, InitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("push", pushData);
        intent.putExtras(bundle);
        // This random value from 1 to 1,000,000 is both the PendingIntent request code and the
        // notification id. Each notification therefore gets its own PendingIntent and does not
        // replace an earlier one, unless two random values happen to match.
        int id = new Random().nextInt(1000000) + 1;
        String channel = getChannelName(context);
        // FLAG_UPDATE_CURRENT means that if a matching PendingIntent already exists, its extras
        // are replaced with this intent's "push" value.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only once per id. The title of the message that creates it
            // becomes the channel's visible name, and Android keeps a channel's importance, light
            // and vibration settings fixed after creation.
            if (manager.getNotificationChannel(channel) == null) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channel, title, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.rgb(255, 0, 42));
                notificationChannel.enableVibration(true);
                // The array alternates wait and vibrate times in milliseconds, starting with a 100
                // ms wait.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                manager.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(context, channel);
            builder.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_app_logo_notify_white)
                    .setColor(Color.rgb(255,0,42))
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(false);
            notification = builder.build();
        } else {
            builder = new NotificationCompat.Builder(context, channel);
            builder.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_app_logo_notify_white)
                    .setColor(Color.rgb(255,0,42))
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .setTicker(title)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(false)
                    .setLights(Color.rgb(255, 0, 42), 1, 1)
                    .setPriority(Notification.PRIORITY_HIGH);
            notification = builder.build();
        }
        manager.notify(id, notification);
    }
}

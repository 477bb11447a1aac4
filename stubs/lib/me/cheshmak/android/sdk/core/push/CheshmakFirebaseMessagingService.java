package me.cheshmak.android.sdk.core.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.cheshmak.android.sdk.core.Cheshmak;

/**
 * Stand-in for the Cheshmak SDK's push service, which no registry serves. A Cheshmak message
 * carries the data key "cheshmak" and is shown as a plain notification of its "title" and
 * "message"; the push token is kept in the SDK's preferences.
 */
public class CheshmakFirebaseMessagingService extends FirebaseMessagingService {

    public boolean isCheshmakMessage(RemoteMessage remoteMessage) {
        return remoteMessage.getData().containsKey("cheshmak");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("cheshmak", "Cheshmak", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(remoteMessage.getData().hashCode(), new NotificationCompat.Builder(this, "cheshmak")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("message"))
                .build());
    }

    @Override
    public void onNewToken(String token) {
        Cheshmak.prefs(this).edit().putString("token", token).apply();
    }
}

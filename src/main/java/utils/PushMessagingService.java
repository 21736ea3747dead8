package utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telbetro.HomeActivity;
import com.telbetro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import models.NotificationModel;

/**
 * Receives the messages pushed to the topic HomeActivity subscribes to. Each one is stored for
 * NotificationActivity, raises the badge count that HomeActivity shows, and is shown as a
 * notification that opens HomeActivity with from="notification".
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }
        String type = data.containsKey("type") ? data.get("type") : "0";

        NotificationModel model = new NotificationModel();
        model.setTitle(title);
        model.setDesc(message);
        model.setType(type);
        model.setImage(data.get("image"));
        // NotificationAdapter parses the time in this form.
        model.setTime(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
        new DataBaseNotification(this).insertNotifData(model);

        int count = Integer.parseInt(Pref.getStringValue(this, Config.NOTIFICATION_COUNT, "0")) + 1;
        Pref.setStringValue(this, Config.NOTIFICATION_COUNT, String.valueOf(count));

        showNotification(title, message, type);
    }

    private void showNotification(String title, String message, String type) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("from", "notification");
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The sound and vibrate switches of SettingsActivity decide how the notification alerts.
        boolean sound = Pref.getStringValue(this, Config.NOTIFICATION_SOUND, "").equals("onSound");
        boolean vibrate = Pref.getStringValue(this, Config.NOTIFICATION_VIBRATE, "").equals("onVibrate");
        int defaults = 0;
        if (sound) {
            defaults |= android.app.Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= android.app.Notification.DEFAULT_VIBRATE;
        }

        // From Android 8 the channel, not the notification, decides sound and vibration, and a
        // channel keeps them once created: each combination of the two settings has its own channel.
        String channelId = Config.PUSH_NOTIFICATION + (sound ? "Sound" : "") + (vibrate ? "Vibrate" : "");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(Config.NOTIFICATION_ID, builder.build());
    }
}

/*
 * Posts one notification with id 1, titled with the static SliderManager.cityCode and worded with
 * SliderManager.servCond, so those fields must be set before the service is started. Starting it
 * again replaces the earlier notification with the same id. The service is never bound.
 */
package com.weather.meteorology.fastweather;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the status-bar notification of the condition that the main screen shows
 * (SliderManager.servCond) for its city. Touching it opens SplashScreen.
 */
public class BackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Request code 1 and no flags: touching the notification launches SplashScreen.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
                new Intent(this, SplashScreen.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.mostlysunny)
                .setAutoCancel(true)
                .setContentTitle(SliderManager.cityCode)
                .setContentText(SliderManager.servCond);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(1, builder.build());
        // If the process is killed, the system does not restart the service, so the notification
        // is posted again only when something starts it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

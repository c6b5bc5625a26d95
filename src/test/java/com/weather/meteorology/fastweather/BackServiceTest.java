/*
 * Launches the main screen for a Berlin GPS fix and takes the service intent the screen started.
 * It then runs BackService with that intent itself, because Robolectric only records started
 * services. Finally it reads notification 1 from the shadow NotificationManager and checks its
 * title, its text and the activity that touching it opens.
 */
package com.weather.meteorology.fastweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The notification of the shown condition. */
@RunWith(StubRunner.class)
public class BackServiceTest {

    @Test
    public void startedByTheMainScreenItNotifiesTheShownCondition() throws Exception {
        Device.start(52.52, 13.405);
        SplashScreen screen = MainScreenTest.launch();
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(BackService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Berlin", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mostly Sunny", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

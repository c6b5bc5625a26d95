package com.weather.meteorology.fastweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

/** Plays the device's part for a test: a fresh process, an ANDROID_ID and an optional GPS fix. */
public class Device {

    static int devices = 0;

    /** A new device with no state left from an earlier test; lat and lng null for no GPS fix. */
    static Application start(Double lat, Double lng) {
        SliderManager.gpsCity = null;
        SliderManager.gpsCountry = null;
        MyWidgetProvider.index = 0;
        MyWidgetProvider.clickCount = 2;
        MyWidgetProvider.id = 1;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                "device" + System.nanoTime() + (devices++));
        if (lat != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        return app;
    }

    /** Lets the threads that SliderManager starts post their work, then runs it. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

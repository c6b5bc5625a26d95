/*
 * Drives SplashScreen and Add through Robolectric against the ForecastStub servers. launch builds
 * the screen and settles the threads SliderManager starts, swipe sends a down and an up event
 * through dispatchTouchEvent, and text reads a TextView. Each test begins with Device.start, so no
 * saved city, GPS fix or widget state carries over. The fixes used are Berlin (52.52, 13.405) and
 * Ankara (39.925, 32.866).
 */
package com.weather.meteorology.fastweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the launcher opens it, and the Add screen. */
@RunWith(StubRunner.class)
public class MainScreenTest {

    static SplashScreen launch() throws InterruptedException {
        // setup() runs the activity through create, start, resume and visible, so its views have
        // sizes for swipe. settle then lets the manager's background loads post their results.
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Device.settle();
        return screen;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A horizontal swipe that starts on the view: leftwards when the finger moves left. */
    static void swipe(Activity activity, View view, boolean leftwards) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The move starts at the view's centre and goes 100 pixels sideways with no vertical
        // change, which passes SplashScreen's 50-pixel and horizontal-over-vertical tests.
        // getLocationInWindow gives window coordinates, the same space as the touch events.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f, dx = leftwards ? -100 : 100;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event carries only the end point; the screen measures from the down point it
        // stored.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        Device.settle();
    }

    @Test
    public void startWithGpsFixShowsTheCitysWeather() throws Exception {
        Device.start(52.52, 13.405);
        SplashScreen screen = launch();
        assertEquals("Berlin", text(screen, R.id.country));
        assertEquals("7 \u2103", text(screen, R.id.temp));
        assertEquals("Mostly Sunny", text(screen, R.id.condition));
        assertEquals("12 km/h W", text(screen, R.id.wind_speed));
        assertEquals("Humidity  61%", text(screen, R.id.humidity));
        // The date depends on the clock, so only its presence is checked.
        assertFalse(text(screen, R.id.date).isEmpty());
        assertEquals("2/8 \u2103", text(screen, R.id.monday_temp));
        assertEquals("0/5 \u2103", text(screen, R.id.thursday_temp));
        assertEquals("7 \u2103", text(screen, R.id.time1_temp));
        assertEquals("9 \u2103", text(screen, R.id.time4_temp));
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(BackService.class.getName(), service.getComponent().getClassName());
        // The city found by GPS is shown but not added to the saved list.
        assertEquals(0, screen.manager.cityList.length());
    }

    @Test
    public void dayAndHourStripsPageToTheLastPartialPageAndBack() throws Exception {
        Device.start(52.52, 13.405);
        SplashScreen screen = launch();
        JSONArray days = screen.manager.weatherInfo, hours = screen.manager.weatherHourlyInfo;
        // Pages of four days start at 0, 4 and then 8. Berlin has 10 days, so after two left
        // swipes the first slot shows day 8 and the third slot, which would hold day 10, is empty.
        swipe(screen, screen.manager.slide2, true);
        swipe(screen, screen.manager.slide2, true);
        assertEquals(days.getJSONObject(8).getString("weekday"), text(screen, R.id.monday));
        assertEquals("", text(screen, R.id.wednesday));
        swipe(screen, screen.manager.slide2, false);
        assertEquals(days.getJSONObject(4).getString("weekday"), text(screen, R.id.monday));

        // Berlin has 13 hours, so three left swipes go 0, 4, 8, 12, leaving hour 12 alone on the
        // last page. Two right swipes then go back to 8 and 4.
        for (int page = 0; page < 3; page++) {
            swipe(screen, screen.manager.slide4, true);
        }
        assertEquals(hours.getJSONObject(12).getString("time"), text(screen, R.id.time1));
        assertEquals("", text(screen, R.id.time2));
        swipe(screen, screen.manager.slide4, false);
        assertEquals(hours.getJSONObject(8).getString("time"), text(screen, R.id.time1));
        swipe(screen, screen.manager.slide4, false);
        assertEquals(hours.getJSONObject(4).getString("time"), text(screen, R.id.time1));
        // The day strip kept its page while the hour strip paged.
        assertEquals(days.getJSONObject(4).getString("weekday"), text(screen, R.id.monday));
    }

    @Test
    public void fullLastPagesWrapToTheFirstAndPagingGoesOn() throws Exception {
        // Ankara's 12 days make three full pages, so four left swipes go 0, 4, 8, wrap to 0, then
        // 4. Its 8 hours make two pages, so three swipes go 0, 4, 0, 4.
        Device.start(39.925, 32.866);
        SplashScreen screen = launch();
        JSONArray days = screen.manager.weatherInfo, hours = screen.manager.weatherHourlyInfo;
        assertEquals(12, days.length());
        for (int page = 0; page < 4; page++) {
            swipe(screen, screen.manager.slide2, true);
        }
        assertEquals(days.getJSONObject(4).getString("weekday"), text(screen, R.id.monday));
        assertEquals(8, hours.length());
        for (int page = 0; page < 3; page++) {
            swipe(screen, screen.manager.slide4, true);
        }
        assertEquals(hours.getJSONObject(4).getString("time"), text(screen, R.id.time1));
    }

    @Test
    public void cityPagingGoesThroughTheSavedCitiesAndBack() throws Exception {
        // Device.start returns the app, so Berlin is saved for the same fresh device before
        // launch; Ankara comes from the GPS fix and shows first.
        new Parser(Device.start(39.925, 32.866)).SaveCity("Berlin, Germany");
        SplashScreen screen = launch();
        View elsewhere = screen.findViewById(R.id.country);
        assertEquals("Ankara", text(screen, R.id.country));
        // The country label lies outside both strips, so these swipes page the cities. With two
        // cities, left twice wraps back to Ankara, and right twice does the same the other way.
        swipe(screen, elsewhere, true);
        assertEquals("Berlin", text(screen, R.id.country));
        assertEquals("2/8 \u2103", text(screen, R.id.monday_temp));
        swipe(screen, elsewhere, true);
        assertEquals("Ankara", text(screen, R.id.country));
        swipe(screen, elsewhere, false);
        assertEquals("Berlin", text(screen, R.id.country));
        swipe(screen, elsewhere, false);
        assertEquals("Ankara", text(screen, R.id.country));
        assertEquals("4/14 \u2103", text(screen, R.id.monday_temp));
    }

    @Test
    public void withoutForecastForTheLocationAddOpensAndTheNewCityShows() throws Exception {
        // With no fix, this device's location is the geo-IP answer, Reykjavik, for which the
        // servers have no forecast (see ParserTest). The screen therefore toasts and opens Add for
        // request 1 on its own.
        Device.start(null, null);
        SplashScreen screen = launch();
        assertEquals("Your location can't be found. Please, add your city.", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Add.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.requestCode);

        Add add = Robolectric.buildActivity(Add.class, opened.intent).setup().get();
        EditText city = add.findViewById(R.id.city);
        city.setText("Ankara");
        add.findViewById(R.id.save).performClick();
        // Text without a comma is not saved, and Add stays open.
        assertFalse(add.isFinishing());
        assertEquals(0, new Parser(add).GetCityList().length());

        city.setText("Ankara, Turkey");
        add.findViewById(R.id.save).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Ankara", new Parser(add).GetCityList().getJSONObject(0).getString("city"));

        // receiveResult hands the result to onActivityResult with the request code of the opened
        // intent, as Android does after Add finishes.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals("Ankara", text(screen, R.id.country));
        assertEquals("4/14 \u2103", text(screen, R.id.monday_temp));
    }

    @Test
    public void menuOpensAdd() {
        Device.start(52.52, 13.405);
        // The menu is clicked without settling the background loads; item 0 is the single Add
        // item.
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(screen).clickMenuItem(0);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Add.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.requestCode);
    }

    @Test
    public void serversOutOfReachShowNoData() throws Exception {
        Device.start(52.52, 13.405);
        // With the servers stopped, every request fails. finally brings them back, because later
        // tests share the one server process.
        StubRunner.servers(false);
        try {
            SplashScreen screen = launch();
            assertEquals(screen.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
        } finally {
            StubRunner.servers(true);
        }
    }
}

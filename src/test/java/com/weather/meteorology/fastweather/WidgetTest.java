/*
 * Each test gets a fresh device from Device.start with Berlin and then Ankara saved and the list
 * fetched once through Parser. It then places MyWidgetProvider through the HomeScreen shadow. text
 * reads a TextView from the views the shadow holds for the placed widget. press clicks a view and
 * runs the main looper, so the provider's work is done before the next read.
 */
package com.weather.meteorology.fastweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** The home-screen widget, placed after the app has loaded the saved cities. */
@RunWith(StubRunner.class)
@Config(shadows = HomeScreen.class)
public class WidgetTest {

    Application app;
    HomeScreen home;
    /**
     * The widget id from createWidget, which text and press read from.
     */
    int placed;

    /** Places the widget on a home screen that draws it anew from the views it was last given. */
    @Before
    public void place() {
        app = Device.start(null, null);
        Parser parser = new Parser(app);
        parser.SaveCity("Berlin, Germany");
        parser.SaveCity("Ankara, Turkey");
        // The list is fetched before the widget is placed; placedBeforeAnyCityIsListedShowsNoCity
        // clears the "Test" preferences to undo this.
        parser.GetCityList();
        home = Shadow.extract(AppWidgetManager.getInstance(app));
        // Each update rebuilds the views instead of applying the new RemoteViews to the old ones,
        // so text always reads the latest update.
        home.setAlwaysRecreateViewsDuringUpdate(true);
        placed = home.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
    }

    String text(int id) {
        return ((TextView) home.getViewFor(placed).findViewById(id)).getText().toString();
    }

    void press(int id) {
        home.getViewFor(placed).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFirstSavedCity() {
        assertEquals("Berlin", text(R.id.txtcity));
        assertEquals("Mostly Sunny", text(R.id.txtwhether));
        assertEquals("7 \u2103", text(R.id.txtbigdegree));
    }

    @Test
    public void buttonsStepThroughTheSavedCities() {
        // With two saved cities, two left presses come back to Berlin.
        press(R.id.brnleft);
        assertEquals("Ankara", text(R.id.txtcity));
        assertEquals("12 \u2103", text(R.id.txtbigdegree));
        press(R.id.brnleft);
        assertEquals("Berlin", text(R.id.txtcity));
        press(R.id.btnright);
        assertEquals("Berlin", text(R.id.txtcity));
        press(R.id.brnleft);
        press(R.id.btnright);
        assertEquals("Berlin", text(R.id.txtcity));
    }

    @Test
    public void tickShowsItsFrameEveryTenSecondsAndKeepsTheButtons() {
        // A second createWidget sends a second update, which this test counts as one tick. After
        // 10 seconds of looper time its frame shows, and another 10 seconds brings the next frame;
        // the buttons still work afterwards.
        home.createWidget(MyWidgetProvider.class, R.layout.widget_layout); // a second update, one tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("10:25", text(R.id.txttime));
        assertEquals("59", text(R.id.txtbigdegree));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("10:20", text(R.id.txttime));
        press(R.id.brnleft);
        assertEquals("Ankara", text(R.id.txtcity));
    }

    @Test
    public void placedBeforeAnyCityIsListedShowsNoCity() {
        app.getSharedPreferences("Test", Context.MODE_PRIVATE).edit().clear().commit();
        // A new widget placed after the preferences are cleared shows an empty city name.
        placed = home.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        assertEquals("", text(R.id.txtcity));
    }
}

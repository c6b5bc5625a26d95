package com.weather.meteorology.fastweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** The home-screen widget, placed after the app has loaded the saved cities (jobs 10 to 12). */
@RunWith(StubRunner.class)
@Config(shadows = HomeScreen.class)
public class WidgetTest {

    View widget;

    @Before
    public void place() {
        Application app = Device.start(null, null);
        Parser parser = new Parser(app);
        parser.SaveCity("Berlin, Germany");
        parser.SaveCity("Ankara, Turkey");
        parser.GetCityList();
        HomeScreen home = Shadow.extract(AppWidgetManager.getInstance(app));
        widget = home.getViewFor(home.createWidget(MyWidgetProvider.class, R.layout.widget_layout));
    }

    String text(int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    void press(int id) {
        widget.findViewById(id).performClick();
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
    public void tickShowsItsFrameEveryTenSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("10:25", text(R.id.txttime));
        assertEquals("59", text(R.id.txtbigdegree));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("10:20", text(R.id.txttime));
    }
}

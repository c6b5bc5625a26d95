/*
 * Runs as a single JUnit test in which Robolectric, the StubRunner servers and Device make up the
 * device, steered by the gps and add system properties. After launch and after each added city,
 * print shows the main screen's labels, the latest toast and any activity opened for a result. The
 * widget part uses the HomeScreen shadow from @Config. NATIVE graphics mode lets root.draw paint
 * real pixels for the screenshot.
 */
package com.weather.meteorology.fastweather;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user opens it, with Robolectric as the device: mvn test -Dtest=Start
 * [-Dgps=lat,lng] [-Dadd="City, Country;..."]. It prints what the main screen shows, adds each
 * city given through the menu and Add, saves the screen to target/main-screen.png, then
 * places the widget, presses its buttons and prints what it shows.
 */
@RunWith(StubRunner.class)
@Config(shadows = HomeScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Joins the views' texts with " | "; every id must name a TextView, or the cast fails.
     */
    static String show(View root, int... ids) {
        StringBuilder line = new StringBuilder();
        for (int id : ids) {
            line.append(((TextView) root.findViewById(id)).getText()).append(" | ");
        }
        return line.toString();
    }

    @Test
    public void run() throws Exception {
        String gps = System.getProperty("gps", "");
        // With no gps property, both values are null and Device.start sets no fix. A value such as
        // "52.52,13.405" gives lat 52.52 and lng 13.405; fix is read only when gps is not empty.
        String[] fix = gps.split(",");
        Device.start(gps.isEmpty() ? null : Double.valueOf(fix[0]), gps.isEmpty() ? null : Double.valueOf(fix[1]));
        SplashScreen screen = MainScreenTest.launch();
        View root = screen.getWindow().getDecorView();
        print(screen, root);
        // Splitting "" gives one empty entry, which is skipped; "Berlin, Germany;;Ankara, Turkey"
        // yields two cities.
        for (String city : System.getProperty("add", "").split(";")) {
            if (city.isEmpty()) {
                continue;
            }
            System.out.println("Menu, " + screen.getString(R.string.add_city) + ": typed " + city);
            shadowOf(screen).clickMenuItem(0);
            ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
            Add add = Robolectric.buildActivity(Add.class, opened.intent).setup().get();
            ((EditText) add.findViewById(R.id.city)).setText(city);
            add.findViewById(R.id.save).performClick();
            System.out.println("Add finished: " + add.isFinishing());
            // Only a finished Add hands its result code back. A rejected city leaves Add open and
            // the main screen unchanged.
            if (add.isFinishing()) {
                shadowOf(screen).receiveResult(opened.intent, shadowOf(add).getResultCode(), null);
                Device.settle();
            }
            print(screen, root);
        }
        // The decor view already has its size from setup(), so the bitmap matches the laid-out
        // screen.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream fails if the target folder does not exist; under Maven it does.
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/main-screen.png");

        // Shadow.extract returns the HomeScreen shadow because @Config installs it for
        // AppWidgetManager. createWidget places the provider's widget, and getViewFor gives its
        // current views.
        HomeScreen home = Shadow.extract(AppWidgetManager.getInstance(screen));
        View widget = home.getViewFor(home.createWidget(MyWidgetProvider.class, R.layout.widget_layout));
        int[] shown = {R.id.txtcity, R.id.txtwhether, R.id.txtbigdegree, R.id.txttime};
        System.out.println("Widget: " + show(widget, shown));
        // Presses the left button twice, then the right one, settling after each; the label
        // printed is the pressed button's own text.
        for (int button : new int[]{R.id.brnleft, R.id.brnleft, R.id.btnright}) {
            widget.findViewById(button).performClick();
            Device.settle();
            System.out.println("Widget after " + ((TextView) widget.findViewById(button)).getText() + ": " + show(widget, shown));
        }
    }

    static void print(SplashScreen screen, View root) {
        System.out.println("City, temperature, condition, wind, humidity, date: "
                + show(root, R.id.country, R.id.temp, R.id.condition, R.id.wind_speed, R.id.humidity, R.id.date));
        System.out.println("Days: " + show(root, R.id.monday, R.id.monday_temp, R.id.tuesday, R.id.tuesday_temp,
                R.id.wednesday, R.id.wednesday_temp, R.id.thursday, R.id.thursday_temp));
        System.out.println("Hours: " + show(root, R.id.time1, R.id.time1_temp, R.id.time2, R.id.time2_temp,
                R.id.time3, R.id.time3_temp, R.id.time4, R.id.time4_temp));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        System.out.println("Opened: " + (opened == null ? "nothing" : opened.intent.getComponent().getShortClassName()
                + " for request " + opened.requestCode));
    }
}

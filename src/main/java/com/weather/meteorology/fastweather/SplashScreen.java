/*
 * Creates SliderManager on the main layout and reads every gesture in dispatchTouchEvent before
 * the views get it. The down point is kept in downX/downY. On the up event, a mostly horizontal
 * move of more than 50 pixels pages the strip the finger went down on. The menu's single item
 * opens Add for request 1, and a RESULT_OK answer makes the manager show the last saved city.
 */
package com.weather.meteorology.fastweather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

/**
 * The launcher and main screen: hosts SliderManager and turns horizontal swipes into its paging
 * calls, on the day strip, the hour strip or anywhere else for the cities.
 */
public class SplashScreen extends Activity {

    SliderManager manager;
    float downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        manager = new SliderManager(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The down point is kept so the up event can measure the move and isOn can tell which
        // strip it started on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // For example, dx = -100 with dy = 10 is a left swipe, while dx = 40, or dx = 60 with
            // dy = 80, does nothing.
            if (Math.abs(dx) > 50 && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                boolean left = dx < 0;
                // slide2 is tested first, so if both strips contain the down point, the day strip
                // pages.
                if (isOn(manager.slide2)) {
                    if (left) manager.DayToLeft(); else manager.DayToRight();
                } else if (isOn(manager.slide4)) {
                    if (left) manager.TimeToLeft(); else manager.TimeToRight();
                } else {
                    if (left) manager.PageToLeft(); else manager.PageToRight();
                }
            }
        }
        // Every event, swipes included, still goes on to the views.
        return super.dispatchTouchEvent(event);
    }

    private boolean isOn(View view) {
        Rect rect = new Rect();
        // Uses the on-screen rectangle so it can be compared with the window coordinates of the
        // down point; a null view or one not visible never matches.
        return view != null && view.getGlobalVisibleRect(rect) && rect.contains((int) downX, (int) downY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.add_city);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item opens Add, since only one is added; request code 1 must match the check in
        // onActivityResult.
        startActivityForResult(new Intent(this, Add.class), 1);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            manager.ShowLastCity();
        }
    }
}

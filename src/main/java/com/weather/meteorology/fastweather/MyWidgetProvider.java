/*
 * Drives a home-screen weather widget. Each update or button broadcast reads a cached list of
 * cities from shared preferences, takes the entry at a static index, asks a Parser for that city's
 * hourly and current conditions, and pushes a rebuilt RemoteViews. onUpdate also starts a Handler
 * that re-arms itself every ten seconds and, while clickCount is 2, alternates the widget between
 * two fixed readings. State lives in static fields shared across receiver instances. setNight must
 * run before an icon name is built, and context must be assigned before any view is made.
 */
package com.weather.meteorology.fastweather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * Action strings of the two button broadcasts; onReceive compares the incoming action with
     * them to move the city index.
     */
    public static final String MyOnClick1 = "myOnClickTag1";
    public static final String MyOnClick2 = "myOnClickTag2";

    /**
     * clickCount picks the entry read from each string-array resource and gates the timed loop,
     * which repaints only when it is 2. index is the position in cityList of the city shown.
     */
    public static int clickCount = 2, index = 0;

    public static String gpsCountry;
    public static String gpsCity;
    public static String cityCode;
    public static String countryCode;
    /**
     * Prefix put before icon names: "nt_" at night and empty by day, as set by setNight.
     */
    public static String icoPart = "";

    /**
     * Results of the last Parser calls for the selected city; null until SetCityDetails has
     * fetched them.
     */
    public static JSONArray weatherInfo = null;
    public static JSONArray weatherHourlyInfo = null;
    // Empty until this process has read the cached list, as when a click starts it.
    public static JSONArray cityList = new JSONArray();

    /**
     * Assigned in onUpdate and onReceive and read by setButtons, the handler and SetCityDetails,
     * so it must be set before they run.
     */
    Context context;

    /**
     * Self-rescheduling timer: each message first books the next one ten seconds out, then may
     * toggle between two fixed displays using the static id.
     */
    private class RecordHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Re-arming before any repaint keeps the ten-second period whether or not this tick
            // changes the widget.
            RecordPeriodic(10000);

            // For any other clickCount the tick only re-arms the timer and leaves the widget
            // unchanged.
            if (clickCount == 2) {

                // id flips between 1 and 0 on each tick, so the widget alternates between 10:25
                // with 59 and 10:20 with 57 every ten seconds.
                if (id == 1) {

                    RemoteViews remoteViews = new RemoteViews(context
                            .getPackageName(),
                            R.layout.widget_layout);

                    remoteViews.setTextViewText(R.id.txttime,  "10:25"  );
                    remoteViews.setTextViewText(R.id.txtbigdegree, "59");
                    remoteViews.setImageViewResource(R.id.brnicon, R.drawable.nt_partlycloudy);
                    setButtons(remoteViews);

                    pushWidgetUpdate(context.getApplicationContext(),
                            remoteViews);
                    id = 0;

                } else {
                    RemoteViews remoteViews = new RemoteViews(context
                            .getPackageName(),
                            R.layout.widget_layout);

                    remoteViews.setTextViewText(R.id.txttime, "10:20" );
                    remoteViews.setTextViewText(R.id.txtbigdegree, "57");
                    remoteViews.setImageViewResource(R.id.brnicon, R.drawable.mostlysunny);
                    setButtons(remoteViews);

                    pushWidgetUpdate(context.getApplicationContext(),
                            remoteViews);
                    id = 1;
                }


            }
        }

        /**
         * Removing any pending message with code 0 before posting keeps at most one tick queued,
         * so repeated calls restart the countdown rather than stacking loops.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };


    /**
     * Static so that RecordPeriodic on any instance reaches the one timer; each onUpdate replaces
     * it.
     */
    static RecordHandler handler;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds ){


        // Chooses the night prefix before anything builds an icon name.
        setNight();

        Parser parser = new Parser(context);
        // The "Test" preferences hold "cityListCache", a JSON array of objects with "country" and
        // "city" fields; until the app has listed the cities it reads as an empty list.
        SharedPreferences sharedPref = context.getSharedPreferences("Test", Context.MODE_PRIVATE);

        // A malformed cache leaves cityList as it was and only prints the stack trace.
        try {
            cityList = new JSONArray(sharedPref.getString("cityListCache", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A Handler built with no Looper argument runs its messages on the thread that created it.
        // The handler is shared, so the loop of an earlier update moves to this one and ends.
        handler = new RecordHandler();
        // Queues the first tick ten seconds from now.
        RecordPeriodic(10000);


        this.context = context;

        // A view carrying only the button intents, pushed before the city lookup below, so the
        // widget has working buttons even before that lookup pushes its own view.
        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(),
                R.layout.widget_layout);

        setButtons(remoteViews);
        pushWidgetUpdate(context.getApplicationContext(), remoteViews);


        // Loads the city at the current index and pushes the full display, replacing the view
        // above.
        SetCityDetails();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class passes standard widget broadcasts, such as updates, on to onUpdate before
        // the code below runs.
        super.onReceive(context, intent);
        // A new receiver instance handles each broadcast, so the field must be set here too
        this.context = context;

        setNight();

        // brnleft sends MyOnClick1, which moves forward and wraps from the last city back to the
        // first: with three cities, index 2 becomes 3 and resets to 0.
        if ( MyOnClick1.equals(intent.getAction())) {

            index++;
            if (index >= cityList.length()) {
                index = 0;
            }

        } else if (MyOnClick2.equals(intent.getAction())) {

            // MyOnClick2, from btnright, steps back but stops at 0 rather than wrapping to the
            // end.
            index--;
            if (index < 0) {
                index = 0;
            }

        }

        // Runs for every broadcast reaching this method, including update broadcasts that super
        // already passed on to onUpdate.
        SetCityDetails();
    }

    /**
     * Cycles clickCount forward through 0 to 4, with 4 wrapping to 0, then repaints icon,
     * background colour and all text from the matching array entries.
     */
    private void rightFunction(Context context) {
        clickCount = clickCount + 1;
        if (clickCount == 5) {
            clickCount = 0;
        }

        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(),
                R.layout.widget_layout);


        // Each value pairs an icon with a background colour; any value not matched by the first
        // four branches takes the last one.
        if (clickCount == 0) {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.mostlycloudy);
            remoteViews.setImageViewResource(R.id.imageback, R.color.red);
        } else if (clickCount == 1) {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.mostlysunny);
            remoteViews.setImageViewResource(R.id.imageback, R.color.green);
        } else if (clickCount == 2) {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.nt_partlycloudy);
            remoteViews.setImageViewResource(R.id.imageback, R.color.blue);
        } else if (clickCount == 3) {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.mostlysunny);
            remoteViews.setImageViewResource(R.id.imageback, R.color.black);
        } else {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.sunny);
            remoteViews.setImageViewResource(R.id.imageback, R.color.white);
        }


        // The getters index the resource arrays by clickCount, so with values up to 4 each array
        // needs at least five entries.
        remoteViews.setTextViewText(R.id.txtcity, getcity(context));
        remoteViews.setTextViewText(R.id.txttime, gettime(context));
        remoteViews.setTextViewText(R.id.txtampm, getampm(context));
        remoteViews.setTextViewText(R.id.txtwhether, getweather(context));
        remoteViews.setTextViewText(R.id.txtbigdegree, getDegree(context));
        remoteViews.setTextViewText(R.id.txtsmalldegreeup, getupDegree(context));
        remoteViews.setTextViewText(R.id.txtsmalldegreedown, getdownDegree(context));

        pushWidgetUpdate(context.getApplicationContext(), remoteViews);
    }


    /**
     * Steps index back one, clamped at 0, then moves clickCount down with -1 wrapping to 4, and
     * repaints like rightFunction.
     */
    private void leftFunc(Context context) {
        index = index - 1;
        if (index < 0) {
            index = 0;
        }

        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(),
                R.layout.widget_layout);

        clickCount = clickCount - 1;
        if (clickCount == -1) {
            clickCount = 4;
        }
        if (clickCount == 0) {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.mostlycloudy);
            remoteViews.setImageViewResource(R.id.imageback, R.color.red);
        } else if (clickCount == 1) {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.mostlysunny);
            remoteViews.setImageViewResource(R.id.imageback, R.color.green);
        } else if (clickCount == 2) {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.nt_partlycloudy);
            remoteViews.setImageViewResource(R.id.imageback, R.color.blue);
        } else if (clickCount == 3) {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.mostlysunny);
            remoteViews.setImageViewResource(R.id.imageback, R.color.black);
        } else {
            remoteViews.setImageViewResource(R.id.brnicon, R.drawable.sunny);
            remoteViews.setImageViewResource(R.id.imageback, R.color.white);
        }


        remoteViews.setTextViewText(R.id.txtcity, getcity(context));
        remoteViews.setTextViewText(R.id.txttime, gettime(context));
        remoteViews.setTextViewText(R.id.txtampm, getampm(context));
        remoteViews.setTextViewText(R.id.txtwhether, getweather(context));
        remoteViews.setTextViewText(R.id.txtbigdegree, getDegree(context));
        remoteViews.setTextViewText(R.id.txtsmalldegreeup, getupDegree(context));
        remoteViews.setTextViewText(R.id.txtsmalldegreedown, getdownDegree(context));

        pushWidgetUpdate(context.getApplicationContext(), remoteViews);
    }

    /** Every view pushed carries the buttons' intents, as each update replaces the last. */
    private void setButtons(RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.brnleft, getPendingSelfIntent(context, MyOnClick1));
        remoteViews.setOnClickPendingIntent(R.id.btnright, getPendingSelfIntent(context, MyOnClick2));
    }

    /**
     * Both buttons use request code 0, so their PendingIntents are told apart only by the action
     * string.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // An explicit intent directed at the current class (the "self").
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private static CharSequence getcity(Context context) {

        // getcity and gettime reset clickCount to 0 when it is past their array's end; that shared
        // counter also gates the timer loop. The getters below read clickCount without a check.
        String[] msg = context.getResources().getStringArray(R.array.city_array);
        if (clickCount >= msg.length) {
            clickCount = 0;
        }
        return msg[clickCount];
    }

    private static CharSequence gettime(Context context) {

        String[] msg = context.getResources().getStringArray(R.array.time_array);
        if (clickCount >= msg.length) {
            clickCount = 0;
        }
        return msg[clickCount];
    }

    private static CharSequence getampm(Context context) {

        String[] msg = context.getResources().getStringArray(R.array.ampm_array);
        return msg[clickCount];
    }

    private static CharSequence getweather(Context context) {

        String[] msg = context.getResources().getStringArray(R.array.whether_array);
        return msg[clickCount];
    }

    private static CharSequence getDegree(Context context) {

        String[] msg = context.getResources().getStringArray(R.array.degree_array);
        return msg[clickCount];
    }

    private static CharSequence getupDegree(Context context) {

        String[] msg = context.getResources().getStringArray(R.array.degreeup_array);
        return msg[clickCount];
    }

    private static CharSequence getdownDegree(Context context) {

        String[] msg = context.getResources().getStringArray(R.array.degreedown_array);
        return msg[clickCount];
    }

    /**
     * Targets the provider's component rather than single widget ids, so every placed copy of the
     * widget gets the same views.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

    /**
     * Does nothing until onUpdate has created the handler, so a process started by a click alone
     * runs no timer.
     */
    public void RecordPeriodic(int sleepDuration) {
        if (handler != null) {
            handler.sleep(sleepDuration);
        }
    }
    /**
     * Which fixed reading the timer shows next: 1 gives 10:25, any other value 10:20.
     */
    public static int id = 1;

    /**
     * Rebuilds the display for cityList[index]: re-reads the cache, fetches data through Parser
     * and pushes the result. The time, am/pm and high/low texts still come from the resource
     * arrays at clickCount.
     */
    private void SetCityDetails(){

        Parser parser = new Parser(context);
        SharedPreferences sharedPref = context.getSharedPreferences("Test", Context.MODE_PRIVATE);

        try {
            cityList = new JSONArray(sharedPref.getString("cityListCache", "[]"));

        // An empty cache, or an index past the end of a shorter list, makes getJSONObject throw
        // JSONException; the catch below then runs and nothing is pushed.
        JSONObject city = cityList.getJSONObject(index);
        countryCode = city.getString("country");
        cityCode = city.getString("city");
        weatherInfo = parser.GetDailyData(countryCode,cityCode);
            weatherHourlyInfo = parser.GetHourlyData(countryCode,cityCode);
        // data is read as temperature, condition, icon code and humidity at positions 0 to 3.
        String[] data = parser.GetNowConditions(countryCode,cityCode);
            RemoteViews remoteViews = new RemoteViews(context
                    .getPackageName(),
                    R.layout.widget_layout);

            String temp = "", icon = "", cond = "";

        // With no hourly entries, temp, icon and cond stay empty and the current-conditions array
        // is not consulted either.
        if (weatherHourlyInfo instanceof JSONArray && weatherHourlyInfo.length() > 0) {

            // The current hour is the first hourly entry.
            JSONObject ai = weatherHourlyInfo.getJSONObject(0);
            temp = ai.getString("temp") + "\u2103";
            icon = ai.getString("icon");
            cond = ai.getString("condition");
            String wsKM = ai.getString("wind_speed");
            String wsDir = ai.getString("wind_dir");
            String ws = wsKM + " km/h " + wsDir;
            String huma = context.getResources().getString(R.string.humadity);

            // When current conditions are present they override the hourly temperature, icon and
            // condition.
            if (data != null) {
                temp = data[0] + " \u2103";
                icon = data[2];
                huma = data[3];
                cond = data[1];

            }
        }


            remoteViews.setTextViewText(R.id.txtcity, cityCode);
            setButtons(remoteViews);
            // The resource name joins "bi_", the night prefix and the icon code, so code "x" at
            // 20:00 looks up bi_nt_x.
            remoteViews.setImageViewResource(R.id.brnicon,getDrawable(context, "bi_"+icoPart+icon));
            remoteViews.setTextViewText(R.id.txttime, gettime(context));
            remoteViews.setTextViewText(R.id.txtampm, getampm(context));
            remoteViews.setTextViewText(R.id.txtwhether, cond);
            remoteViews.setTextViewText(R.id.txtbigdegree, temp);
            remoteViews.setTextViewText(R.id.txtsmalldegreeup, getupDegree(context));
            remoteViews.setTextViewText(R.id.txtsmalldegreedown, getdownDegree(context));

            pushWidgetUpdate(context.getApplicationContext(),
                    remoteViews);

        //date get
        SimpleDateFormat sdf = new SimpleDateFormat("d LLL, EEE");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());


    } catch (JSONException e) {
            e.printStackTrace();
    }

    }




    /**
     * Hours 0 to 5 and 19 to 23 count as night: at 18:30 the hour is 18, not greater than 18, so
     * the day prefix stays.
     */
    private void setNight(){
        Calendar calendar=Calendar.getInstance();
        int hour24hrs = calendar.get(Calendar.HOUR_OF_DAY);

        if (hour24hrs < 6 || hour24hrs > 18)
            icoPart = "nt_";
        else
            icoPart = "";
    }


    /**
     * Finds a drawable by name at runtime; getIdentifier returns 0 when no drawable has that name.
     */
    private int getDrawable(Context context, String name) {
        // A null argument throws the JUnit assertion error here rather than reaching
        // getIdentifier.
        Assert.assertNotNull(context);
        Assert.assertNotNull(name);
        return context.getResources().getIdentifier(
                name, "drawable", context.getPackageName());
    }

}

/*
 * Drives a weather screen: it resolves a location, loads daily and hourly forecasts through
 * Parser, and fills a current-conditions panel and two four-slot rows (days and hours) in the host
 * activity's views. The constructor binds views in initGUI and then shows the current location
 * through SetCurrentInfo. SetCurrentInfo then loads the saved-city list on the handler's thread.
 * The swipe methods move cityIndex through that list, or page dayTab and hourTab in steps of swipe
 * entries. ShowDayInfo and ShowTimeInfo reset those counters and raise dayStart or hourStart when
 * a page runs past the end, and public entry points report failures with a short toast.
 */
package com.weather.meteorology.fastweather;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderManager {

	public Activity activity;
	public static final String MY_SERVICE = "com.weather.meteorology.fastweather.BackService";
	
	String day;

	/**
	 * These are loaded in initGUI from two resources: rotateimage, rotateimage1 and rotateimage2
	 * come from slide, and the others from slide1. Left moves play the slide ones and right moves
	 * play the slide1 ones.
	 */
	Animation rotateimage, rotateimage1, rotateimage2, rotateimage3, rotateimage4, rotateimage5;

	TextView country, temp, w_speed,
			condition,  currentDate;
	LinearLayout slide2, slide4, slide5;
	ImageView weather;

	TextView day1, day2, day3, day4;
	TextView day1_temp, day2_temp, day3_temp, day4_temp;
	ImageView day1_icon, day2_icon, day3_icon, day4_icon;
	TextView time1, time2, time3, time4;
	TextView time1_temp, time2_temp, time3_temp, time4_temp;
	ImageView time1_icon, time2_icon, time3_icon, time4_icon;
	TextView monday, tuesday, wed, thurs;
	TextView monday_temp, tues_temp, wed_temp, thurs_temp;
	ImageView monday_icon, tues_icon, wed_icon, thurs_icon;

	TypedArray menuIcons;
	TextView mAppName;
	Context context;
	ProgressDialog progress;
	
	LinearLayout frame, slide3, slide8;
	
	/**
	 * ShowDayInfo and ShowTimeInfo raise dayStart and hourStart when a page was partial or empty.
	 * The next left move then restarts at page 0 without incrementing, and the next right move
	 * jumps to a computed page.
	 */
	Boolean dayStart=false;
	Boolean hourStart=false;
	Boolean backSet=false;
	Boolean notified=false;
	/**
	 * These are the current page indexes of the daily and hourly rows; page p starts at entry p *
	 * swipe.
	 */
	Integer dayTab=0;
	Integer timeTab=0;
	/**
	 * This is the number of entries per page, matching the four views bound per row in initGUI;
	 * slot i shows entry start + i.
	 */
	Integer swipe=4;
	Integer hourTab=0;
	/**
	 * The value -1 means the resolved current location; 0 and above index cityList.
	 */
	Integer cityIndex=-1;
	static String countryCode=null;
	static String cityCode=null;
	static String cityName=null;
	/**
	 * Either "" or "nt_". It is prefixed to icon names to pick night artwork; setNight sets it.
	 */
	static String icoPart="";
	static String servCond;
	/**
	 * These are static, so a location resolved once is reused by later SetCurrentInfo calls
	 * instead of being looked up again.
	 */
	static String gpsCity, gpsCountry;
	JSONArray weatherInfo=null;
	JSONArray weatherHourlyInfo=null;
	JSONArray cityList=null;
	
	
	/**
	 * Slot views are in display order; list position i receives the i-th entry of a page.
	 */
	List<TextView> titleList= new ArrayList<TextView>();
	List<TextView> tempList= new ArrayList<TextView>();
	List<ImageView> iconList= new ArrayList<ImageView>();
    List<TextView> timeTitleList= new ArrayList<TextView>();
	List<TextView> timeTempList= new ArrayList<TextView>();
	List<ImageView> timeIconList= new ArrayList<ImageView>();
	String[] menutitles;
	public boolean isclicked = true;
	public boolean isclicked1 = true;
	public boolean isclicked2 = true;

	/**
	 * The handler is created on the constructing thread, so posted runnables run there rather than
	 * on the short-lived threads that post them.
	 */
	final Handler mHandler = new Handler();
	
	/**
	 * Loads the city at cityIndex; the paging methods post it after starting their animation.
	 */
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
			SetCityInfo(cityIndex);			
	    }
	};
	
	/**
	 * Fills cityList from Parser. It is posted at the end of SetCurrentInfo, and paging through
	 * cities relies on it having run.
	 */
	final Runnable currentBuffer = new Runnable() {
	    public void run() {
			Parser parser = new Parser(activity);
			cityList = parser.GetCityList();
	    }
	};	
	
	public SliderManager(Activity _activity) {

		// permitAll lifts StrictMode's thread checks, so blocking calls made on this thread are
		// not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		activity = _activity;
		// initGUI has to run first because SetCurrentInfo writes into the views it binds.
		try{	
			initGUI();
			SetCurrentInfo();						
		} catch (Exception e) {

			e.printStackTrace();
			ShowMessage();
		}
	}

	public void PageToLeft() {
		// Steps forward through saved cities and wraps to the current location. With two cities,
		// indexes 0 and 1 show them. Index 2 is neither above nor below the length, so it shows
		// the current location. Index 3 exceeds the length and resets to -1.
		try {
				cityIndex = cityIndex + 1;
				if (cityIndex > cityList.length()) {
					cityIndex =-1;
					SetCurrentInfo();
				} else {
					if (cityIndex < cityList.length()) {
                        temp.startAnimation(rotateimage2);
                        w_speed.startAnimation(rotateimage2);
						frame.startAnimation(rotateimage2);
						// The thread only posts mUpdateResults, so loading happens on mHandler's
						// thread after the animations have started.
						Thread t = new Thread() {
						public void run() {
				        	mHandler.post(mUpdateResults);
				        }
				        };
				        t.start();	
					} else {
						SetCurrentInfo();
					}					
				}						
		} catch (Exception e) {
			e.printStackTrace();
			ShowMessage();
		}

	}

	public void PageToRight() {
		try {

			// Steps back; reaching -1 or below clamps to -1 and shows the current location,
			// otherwise that saved city is loaded.
			cityIndex = cityIndex - 1;
			if (cityIndex <= -1) {
				cityIndex =-1;
				SetCurrentInfo();
			} else {
				if (cityIndex < cityList.length()) {
                        temp.startAnimation(rotateimage5);
                        w_speed.startAnimation(rotateimage5);
						frame.startAnimation(rotateimage5);
						Thread t = new Thread() {
						public void run() {
				        	mHandler.post(mUpdateResults);
				        }
				        };
				        t.start();	
					} else {
						SetCurrentInfo();
					}						
			}						
		} catch (Exception e) {
			e.printStackTrace();
			ShowMessage();
		}
	}

	public void TimeToLeft() {
		try { 
			if (weatherHourlyInfo != null) {
				// After a partial last page, ShowTimeInfo has already reset hourTab to 0, so
				// skipping the increment shows page 0.
				if(!hourStart){
				hourTab=hourTab+1;
				}
				Integer start=hourTab;
				start=start*swipe;				
				// Wraps when the count is a multiple of swipe: with 8 entries, page 2 would start
				// at 8, so it goes back to page 0.
				if (start >= weatherHourlyInfo.length()) {	
					start=0;
					hourTab=0;
				}
				// Cleared before ShowTimeInfo, which raises it again if this page runs past the
				// end.
				hourStart=false;
			   ShowTimeInfo(start);
			   slide4.startAnimation(rotateimage);
			}
			} catch (Exception e) {
			e.printStackTrace();
			ShowMessage();
		}
	}

	public void TimeToRight() {
		try { 
			if (weatherHourlyInfo != null) {
				if(!hourStart){
					hourTab=hourTab-1;
				}else{
					// Jumps to the page before the last, partial one. With 10 entries: 10 / 4 = 2,
					// minus 1 gives page 1, which starts at 4.
					hourTab=(int) (Math.ceil(weatherHourlyInfo.length()/swipe)-1);	
				}
				// Moving right from page 0 stays on page 0.
				if (hourTab < 0) {	
					hourTab=0;
				}
				Integer start=hourTab;
				start=start*swipe;
	
				hourStart=false;

				 ShowTimeInfo(start);
				 slide4.startAnimation(rotateimage3);
			}
			} catch (Exception e) {
			e.printStackTrace();
			ShowMessage();
		}
	}	

	public void DayToLeft() {
		try { 
			if (weatherInfo != null) {
				if(!dayStart){
				dayTab=dayTab+1;
				}
				Integer start=dayTab;
				start=start*swipe;
				
				if (start >= weatherInfo.length()) {	
					start=0;
					dayTab=0;
				}
				dayStart=false;

				ShowDayInfo(start);
				 slide2.startAnimation(rotateimage);
			}
			} catch (Exception e) {
			e.printStackTrace();
			ShowMessage();
		}
	}

	public void DayToRight() {
		try { 
			if (weatherInfo != null) {
				if(!dayStart){
					dayTab=dayTab-1;
				}else{
					// Uses the same page computation as TimeToRight; the division is integer
					// before ceil, so 10 days give 10 / 4 = 2, minus 1, page 1 starting at entry
					// 4.
					dayTab=(int) (Math.ceil(weatherInfo.length()/swipe)-1);	
				}
				if (dayTab < 0) {	
					dayTab=0;
				}
				Integer start=dayTab;
				start=start*swipe;
	
				dayStart=false;

				 ShowDayInfo(start);
				 slide2.startAnimation(rotateimage3);
			}
			} catch (Exception e) {
			e.printStackTrace();
			ShowMessage();
		}
	}
	
	/**
	 * setNight runs first so icoPart is set before any icon name is built from it.
	 */
	private void initGUI() {
		setNight();
		day1 = activity.findViewById(R.id.monday);
		day2 = activity.findViewById(R.id.tuesday);
		day3 = activity.findViewById(R.id.wednesday);
		day4 = activity.findViewById(R.id.thursday);
		titleList.add(day1);
		titleList.add(day2);
		titleList.add(day3);
		titleList.add(day4);
		titleList.add(day4);	
		
		day1_temp = activity.findViewById(R.id.monday_temp);
		day2_temp = activity.findViewById(R.id.tuesday_temp);
		day3_temp = activity.findViewById(R.id.wednesday_temp);
		day4_temp = activity.findViewById(R.id.thursday_temp);
		tempList.add(day1_temp);
		tempList.add(day2_temp);
		tempList.add(day3_temp);
		tempList.add(day4_temp);	
		
		time1 = activity.findViewById(R.id.time1);
		time2 = activity.findViewById(R.id.time2);
		time3 = activity.findViewById(R.id.time3);
		time4 = activity.findViewById(R.id.time4);
		timeTitleList.add(time1);
		timeTitleList.add(time2);
		timeTitleList.add(time3);
		timeTitleList.add(time4);
		
		time1_temp = activity.findViewById(R.id.time1_temp);
		time2_temp = activity.findViewById(R.id.time2_temp);
		time3_temp = activity.findViewById(R.id.time3_temp);
		time4_temp = activity.findViewById(R.id.time4_temp);
		timeTempList.add(time1_temp);
		timeTempList.add(time2_temp);
		timeTempList.add(time3_temp);
		timeTempList.add(time4_temp);				
								
		
        day1_icon = activity.findViewById(R.id.monday_icon);
        day2_icon = activity.findViewById(R.id.tuesday_icon);
        day3_icon = activity.findViewById(R.id.wednesday_icon);
        day4_icon = activity.findViewById(R.id.thursday_icon);
        
        time1_icon = activity.findViewById(R.id.icon1);
        time2_icon = activity.findViewById(R.id.icon2);
        time3_icon = activity.findViewById(R.id.icon3);
        time4_icon = activity.findViewById(R.id.icon4);		        
        iconList.add(day1_icon);
        iconList.add(day2_icon);
        iconList.add(day3_icon);
        iconList.add(day4_icon);
        
        timeIconList.add(time1_icon);
        timeIconList.add(time2_icon);
        timeIconList.add(time3_icon);
        timeIconList.add(time4_icon);               
								
				
		rotateimage = AnimationUtils
				.loadAnimation(activity, R.anim.slide);
		rotateimage1 = AnimationUtils
				.loadAnimation(activity, R.anim.slide);
		rotateimage3 = AnimationUtils
				.loadAnimation(activity, R.anim.slide1);
		rotateimage4 = AnimationUtils
				.loadAnimation(activity, R.anim.slide1);
		rotateimage2 = AnimationUtils
				.loadAnimation(activity, R.anim.slide);
		rotateimage5 = AnimationUtils
				.loadAnimation(activity, R.anim.slide1);		
						
				
		// slide2 holds the daily row and gets a fixed background; slide4 is the hourly row
		// animated when hours are paged.
		slide2 = activity.findViewById(R.id.slide2);
		slide2.setBackgroundResource(R.drawable.cont_3);
		slide5 = activity.findViewById(R.id.slide5);
		slide3 = activity.findViewById(R.id.slide3);
		slide4 = activity.findViewById(R.id.slide4);
	
		frame = activity.findViewById(R.id.frame);
		
		country = activity.findViewById(R.id.country);
		temp = activity.findViewById(R.id.temp);
		w_speed = activity.findViewById(R.id.wind_speed);
		weather = activity.findViewById(R.id.wheater);
		condition = activity.findViewById(R.id.condition);
		currentDate = activity.findViewById(R.id.date);
				
	}
	
	/**
	 * Posts notification id 1, which opens SplashScreen and uses a drawable looked up by icon
	 * name. The notified flag limits this to one post, and SetCityDetails sets the same flag.
	 */
	private void SetNotifyBay(String icon,String Condition, String City) {
	        if (!notified) {
		    	Intent notificationIntent = new Intent(activity, SplashScreen.class);
		    	PendingIntent contentIntent = PendingIntent.getActivity(activity, 1,	notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

				NotificationManager nm=(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

				Resources res = activity.getResources();
		        NotificationCompat.Builder builder =
		        new NotificationCompat.Builder(activity);

		        builder.setContentIntent(contentIntent)
		                    .setSmallIcon(getDrawable(activity, icon))
		                    .setLargeIcon(BitmapFactory.decodeResource(res, getDrawable(activity, icon)))
		                    .setAutoCancel(true)
		                    .setContentTitle(City)
		                    .setContentText(Condition);
		        Notification n = builder.build();

		        nm.notify(1, n);
		        notified=true;
			}    	
	}	

  /**
   * Resolves the location in three stages. It first uses the cached static values or
   * Parser.GetLocation. It falls back to an IP lookup when a code is empty or matches the listed
   * name. It makes a second IP lookup when either forecast comes back null or empty.
   */
  private void SetCurrentInfo() {	  
			Parser parser = new Parser(activity);
			if (gpsCity == null) {
			String[] Info = parser.GetLocation(activity);
			countryCode=Info[0];
			cityCode=Info[1];
			gpsCountry = countryCode;
			gpsCity = cityCode;
			} else {
				countryCode=gpsCountry;
				cityCode=gpsCity;	
			}
			// fall back to IP based lookup when the location is unknown
			if (countryCode == null || countryCode.isEmpty() || cityCode == null || cityCode.isEmpty() || "massachusetts".equals(cityCode)) {
			String[] Info = parser.getCityCountryByIp();
			countryCode=Info[0];
			cityCode=Info[1];
			gpsCountry = countryCode;
			gpsCity = cityCode;			
			}
	
			weatherInfo=parser.GetDailyData(countryCode, cityCode);
			weatherHourlyInfo=parser.GetHourlyData(countryCode, cityCode);	
			
			if (weatherInfo == null || weatherInfo.length()==0 || weatherHourlyInfo == null || weatherHourlyInfo.length() == 0) {
				String[] Info = parser.getCityCountryByIp();
				countryCode=Info[0];
				cityCode=Info[1];
				gpsCountry = countryCode;
				gpsCity = cityCode;				
				weatherInfo=parser.GetDailyData(countryCode, cityCode);
				weatherHourlyInfo=parser.GetHourlyData(countryCode, cityCode);				
			}			
			
			// If every attempt failed, Add is started with request code 1 and a toast asks for a
			// city; the rendering below still runs with whatever data there is.
			if (weatherInfo == null || weatherInfo.length()==0 || weatherHourlyInfo == null || weatherHourlyInfo.length() == 0) {
				Intent i1 = new Intent(activity, Add.class);
				activity.startActivityForResult(i1,1);
				Toast toast = Toast.makeText(activity.getApplicationContext(), "Your location can't be found. Please, add your city.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();				
			}
			
			country.setText(cityCode);
			SetCityDetails();
			ShowDayInfo(0);
			ShowTimeInfo(0);	
			
			// cityList is loaded only after the current location has been rendered, through
			// mHandler.
			Thread t = new Thread() {
			public void run() {
			mHandler.post(currentBuffer);
			}
			};
			t.start();	
			
	    
	  }
  
  /**
   * Negative indexes are clamped to 0, and indexes at or beyond the list length do nothing. There
   * is no location fallback here; only a null daily result is fetched a second time.
   */
  private void SetCityInfo(Integer index) {	  
		  try {
			  if (index < 0) {
				  index = 0;
			  }
			  if (index < cityList.length()) {
				JSONObject city = cityList.getJSONObject(index);
				Parser parser = new Parser(activity);
				String Country=city.getString("country");
				String City=city.getString("city");
				
				countryCode=Country;
				cityCode=City;
				
				weatherInfo=parser.GetDailyData(Country, City);
				weatherHourlyInfo=parser.GetHourlyData(Country, City);
				
				if (weatherInfo == null) {
					weatherInfo=parser.GetDailyData(Country, City);
				}
								
				country.setText(City);
				SetCityDetails();
				ShowDayInfo(0);
				ShowTimeInfo(0);
			}
		  } catch (JSONException e) {
				e.printStackTrace();
			}
	  }
  
  /**
   * The first hourly entry supplies temperature, icon, condition and wind. When GetNowConditions
   * returns data, its element 0 replaces the temperature, element 2 replaces the icon, and element
   * 3, if present, fills the humidity line.
   */
  private void SetCityDetails() {
		  try {
			  	Parser parser = new Parser(activity);
				String[] data = parser.GetNowConditions(countryCode, cityCode);
				if (weatherHourlyInfo instanceof JSONArray
						&& weatherHourlyInfo.length() > 0) {
					JSONObject ai = weatherHourlyInfo.getJSONObject(0);
							String tmp = ai.getString("temp")+"\u2103";
							String icon = ai.getString("icon");
							String cond = ai.getString("condition");
							String windKM = ai.getString("wind_speed");
							String windDir = ai.getString("wind_dir");
							String WindInfo =windKM+" km/h "+windDir;
							String HumidityTitle = activity.getResources().getString(R.string.humadity);
				if (data != null) {
				tmp=data[0]+" \u2103";
				icon=data[2];
				String humidity = data[3];
				if (humidity != null) {
				TextView humidityView = activity.findViewById(R.id.humidity);
				humidityView.setText(HumidityTitle+"  "+humidity);
				}					
				}
				temp.setText(tmp);
				// Drawable names are built as bi_ plus the night prefix plus the icon; icon "x" at
				// night gives "bi_nt_x".
				weather.setImageResource(getDrawable(activity, "bi_"+icoPart+icon));
				setBackgroundPicture(icon);
				condition.setText(cond);
				w_speed.setText(WindInfo);
				// Only on the first pass is servCond set and BackService stopped and started
				// again.
				if (!notified) {
					servCond=cond;
					activity.stopService(new Intent(activity, BackService.class));
					activity.startService(new Intent(activity, BackService.class));
					notified=true;
				}		
				}		
				// The pattern gives day of month, standalone short month and short weekday in the
				// default locale.
				SimpleDateFormat dayFormat = new SimpleDateFormat("d LLL, EEE");
		  		Calendar calendar = Calendar.getInstance();
				String weekDayTmp = dayFormat.format(calendar.getTime());	
		  		currentDate.setText(weekDayTmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}			  
  }
  
  /**
   * Fills the four day slots from entry start onward. Slots past the end are blanked, dayTab is
   * reset to 0 and dayStart is raised. With 6 days, start 4 fills two slots and blanks two.
   */
  private void ShowDayInfo(Integer start) {
	  if (weatherInfo != null) {
		  try {
				for (int i = 0; i < swipe; i++) {
					if (start < weatherInfo.length() ) {
						JSONObject item = weatherInfo.getJSONObject(start);
						String weekDay = item.getString("weekday");
						String temp =item.getString("low")+"/"+item.getString("high") + " \u2103";
						String icon = item.getString("icon");
						iconList.get(i).setImageResource(getDrawable(activity,icon));
						titleList.get(i).setText(weekDay);
						tempList.get(i).setText(temp);
					} else {
						titleList.get(i).setText("");
						tempList.get(i).setText("");
						iconList.get(i).setImageResource(android.R.color.transparent);
						dayTab=0;
						dayStart=true;
					}	
					start=start+1;
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				  
	  } 
  } 
  
  /**
   * Fills the hourly row the same way as ShowDayInfo, using the time and temp fields and resetting
   * hourTab and hourStart when it runs past the end.
   */
  private void ShowTimeInfo(Integer start) {
	  if (weatherHourlyInfo != null) {
		  try {
				for (int i = 0; i < swipe; i++) {
					if (start < weatherHourlyInfo.length() ) {
						JSONObject item = weatherHourlyInfo.getJSONObject(start);
						String weekDay = item.getString("time");
						String temp =item.getString("temp")+" \u2103";
						String icon = item.getString("icon");
						timeIconList.get(i).setImageResource(getDrawable(activity,icon));
						timeTitleList.get(i).setText(weekDay);
						timeTempList.get(i).setText(temp);
					} else {
						timeTitleList.get(i).setText("");
						timeTempList.get(i).setText("");
						timeIconList.get(i).setImageResource(android.R.color.transparent);
						hourTab=0;
						hourStart=true;
					}	
					start=start+1;
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				  
	  } 
  }   
  
  
	/**
	 * Resolves a drawable by resource name in the app package; a null context or name fails with
	 * AssertionFailedError, and an unknown name yields 0.
	 */
	private int getDrawable(Context context, String name) {
		Assert.assertNotNull(context);
		Assert.assertNotNull(name);
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}
	
	/**
	 * The background drawable name is back_ plus the night prefix plus the icon; any failure is
	 * only printed.
	 */
	private void setBackgroundPicture(String icon) {               
        try {
            new Parser(activity);
            frame.setBackgroundResource(getDrawable(activity, "back_"+icoPart+icon));    
        } catch (Exception e) {
            e.printStackTrace();           
        }           
	}	
	/**
	 * Returns null on any failure, because every exception is swallowed.
	 */
	private Drawable loadImageFromURL(String url, String name) {
        Drawable drawable = null;
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            drawable = Drawable.createFromStream(is, name);
        } catch (Exception e) {}
        return drawable;
	}
	
	private void ShowMessage() {

		String message =activity.getResources().getString(R.string.nodata);
		Toast toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0 , 0);
		toast.show();
		
	}
	
	/**
	 * Hours 0 to 5 and 19 to 23 count as night; hours 6 and 18 are still day.
	 */
	private void setNight() {
		Calendar c1 = Calendar.getInstance();
		int h = c1.get(Calendar.HOUR_OF_DAY);
		if (h < 6 | h > 18) {
			icoPart="nt_";
		} else {
			icoPart="";
		}
	}
	
	  /**
	   * Reloads the list and shows its last entry. An empty list gives index -1, which SetCityInfo
	   * clamps to 0 and then skips because 0 is not below 0.
	   */
	  public void ShowLastCity() {
		  Parser parser = new Parser(activity);
		  cityList = parser.GetCityList();
		  SetCityInfo(cityList.length()-1);
	  }	
		
}

/*
 * Fetches weather, location, photo and saved-city data over HTTP for the app and turns the JSON
 * replies into arrays, strings or ConditionItem lists. Each request URL is built by replacing
 * %PLACEHOLDER% tokens in a template field, mostly with place names normalized by ClearLocString
 * and a language code mapped by GetWunderCode, and is then sent through getJSON. getJSON reads and
 * writes a response cache in the "Test" SharedPreferences, keyed by the URL plus a stamp that
 * changes every 15 minutes, so repeated calls inside one window reuse the stored body. When a
 * place cannot be resolved from GPS coordinates or a forecast reply is missing, methods fall back
 * to getCityCountryByIp, which gives a {country, region} pair. The constructor must run first,
 * since it sets the thread policy and fills the language-code table.
 */
package com.weather.meteorology.fastweather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Parser {

    /**
     * URL templates; each public method copies one and substitutes its %...% tokens per call, so
     * the fields themselves are never changed after the constructor sets them.
     */
    String dailyURL, hourlyURL, addCityUrl, CityListUrl, DeleteCityUrl, CityPicture,
            pictureURL, satelliteURL, conditionURL, googleLocationUrl, ipToCityUrl, ipURL,
            nowConditions, camPhotos, autoComplete;
    String City, Country;
    private static final String WIFI_SERVICE = null;
    HttpEntity entity;
    Context ctx;
    HttpGet httpget;
    HttpPost httppost;
    /**
     * Maps lowercase two-letter locale language codes to the codes sent in the %LANG% slot; filled
     * by InitWunderCode and read by GetWunderCode.
     */
    HashMap<String, String> codeList = new HashMap<String, String>();
    HttpResponse response = null;
    HttpClient client = new DefaultHttpClient();
    /**
     * Retry counter shared by GetDailyData and GetHourlyData: each IP-based fallback attempt
     * increments it, the daily path stops retrying once it reaches 3 and the hourly path once it
     * reaches 5, and the shown code only ever increments it.
     */
    int DailyTryFix = 0;

    public Parser(Context ct) {

        dailyURL = "http://api.forecast.example/daily/%COUNTRY_CODE%/%CITY%/%LANG%";
        hourlyURL = "http://api.forecast.example/hourly/%COUNTRY_CODE%/%CITY%/%LANG%";
        addCityUrl = "http://api.forecast.example/postUserCity/%DEVICE%/%CITY%";
        CityListUrl = "http://api.forecast.example/userCityList/";
        DeleteCityUrl = "http://api.forecast.example/deleteUserCity/%DEVICE%/%CITY%";
        CityPicture = "https://www.flickr.com/services/rest/?method=flickr.photos.search&api_key=YOUR_FLICKR_API_KEY&per_page=1&group_id=1463451@N25&format=json&lat=%lat%&lon=%lon%&radius=32&safe_search=moderate";
        pictureURL = "http://farm%farm%.static.flickr.com/%server%/%id%_%secret%.jpg";
        satelliteURL = "http://api.forecast.example/satellite/%COUNTRY%/%CITY%/en";
        conditionURL = "http://api.forecast.example/conditions/%COUNTRY_CODE%/%CITY%/%LANG%";
        googleLocationUrl = "http://api.forecast.example/location/%LAT_LANG%";
        ipToCityUrl = "http://www.geoplugin.net/json.gp";
        ipURL = "http://api.forecast.example/ip";
        nowConditions = "http://api.forecast.example/now/%COUNTRY_CODE%/%CITY%";
        camPhotos = "http://api.forecast.example/photos/%COUNTRY_CODE%/%CITY%";
        autoComplete = "http://api.forecast.example/autoComplete/%KEYWORD%";
        // permitAll lifts the StrictMode checks on this thread, so the blocking HTTP calls made by
        // every method here do not raise the network-on-main-thread error when called from the UI
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ctx = ct;
        System.setProperty("http.keepAlive", "true");
        // Must run before any GetWunderCode lookup, otherwise every language code would pass
        // through unmapped.
        InitWunderCode();

    }

    public JSONArray GetDailyData(String Country, String City) {
        try {

            // Takes the language from the app's resource configuration, unlike GetHourlyData and
            // GetConditionsList, which read Locale.getDefault().
            String LangCode = ctx.getResources().getConfiguration().locale.getLanguage();
            String DailyNew = dailyURL;
            DailyNew = DailyNew.replace("%COUNTRY_CODE%", ClearLocString(Country));
            DailyNew = DailyNew.replace("%CITY%", ClearLocString(City));
            DailyNew = DailyNew.replace("%LANG%", GetWunderCode(LangCode.trim()));
            // Cached fetch: a second call for the same country, city and language within the same
            // 15-minute window returns the stored body without a request.
            String data = getJSON(DailyNew, 5000, true);
            if (data != null) {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray != null && jsonArray instanceof JSONArray) {
                    return jsonArray;
                } else {
                    // A null body triggers one IP-based lookup and a nested call with that country
                    // and region; the nested result is not returned here, so this call still
                    // returns null, and a null IP lookup makes the indexing throw into the catch
                    // below.
                    if (DailyTryFix < 3) {
                        String[] tmpCityCountry = getCityCountryByIp();
                        GetDailyData(tmpCityCountry[0], tmpCityCountry[1]);
                        DailyTryFix++;
                    }
                    return null;
                }
            } else {
                if (DailyTryFix < 3) {
                    String[] tmpCityCountry = getCityCountryByIp();
                    GetDailyData(tmpCityCountry[0], tmpCityCountry[1]);
                    DailyTryFix++;
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as GetDailyData against the hourly template; a null body makes the JSONArray
     * constructor throw, so the method returns null from the catch.
     */
    public JSONArray GetHourlyData(String Country, String City) {
        try {

            String LangCode = Locale.getDefault().getLanguage();
            String HourlyNew = hourlyURL;
            HourlyNew = HourlyNew.replace("%COUNTRY_CODE%", ClearLocString(Country));
            HourlyNew = HourlyNew.replace("%CITY%", ClearLocString(City));
            HourlyNew = HourlyNew.replace("%LANG%", GetWunderCode(LangCode.trim()));
            String data = getJSON(HourlyNew, 5000, true);
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray != null && jsonArray instanceof JSONArray) {
                return jsonArray;
            } else {
                if (DailyTryFix < 5) {
                    String[] tmpCityCountry = getCityCountryByIp();
                    GetHourlyData(tmpCityCountry[0], tmpCityCountry[1]);
                    DailyTryFix++;
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores Val under key plus the current 15-minute stamp, so it is visible to CheckCache only
     * until the window changes; any exception while writing is ignored and the value is simply not
     * cached.
     */
    private void SaveToCache(String key, String Val) {
        // SAVE DATA TO CACHE
        try {
            String cacheKey = key + GetCacheKey();
            SharedPreferences sharedPref = ctx.getSharedPreferences("Test",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(cacheKey, Val);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the stored body for key in the current 15-minute window, or null on a miss,
     * including any lookup made in a new window.
     */
    private String CheckCache(String key) {
        // CHECK CACHE
        String cacheKey = key + GetCacheKey();
        SharedPreferences sharedPref = ctx.getSharedPreferences("Test",
                Context.MODE_PRIVATE);

        return sharedPref.getString(cacheKey, null);
    }

    /**
     * Builds a stamp of the current hour plus a quarter-hour index. Example: at minute 37, 37 / 15
     * is integer division giving 2, so the stamp is the yyyyMMddHH text followed by "2"; minutes
     * 0-14 give 0 and 45-59 give 3.
     */
    private String GetCacheKey() {
        Calendar c = Calendar.getInstance();
        int quarterStamp = (int) Math.floor(c.get(Calendar.MINUTE) / 15);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH");
        String formattedDate = df.format(c.getTime());
        formattedDate += quarterStamp;

        return formattedDate;
    }

    /**
     * The timeout argument is not read; requests use DefaultHttpClient's own settings.
     */
    private String getJSON(String url, int timeout, Boolean Cache) {
        String jsonData = CheckCache(url);
        // Goes to the network when there is no cached body, when Cache is false, or when the
        // cached body contains "massachusetts" in any letter case; otherwise the cached text is
        // returned as is.
        if (jsonData == null || Cache == false || jsonData.toLowerCase().contains("massachusetts")) {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream cont = httpEntity.getContent();

                jsonData = convertStreamToString(cont);
                // The cache holds the HTML-decoded text, the same form that is returned, so a
                // later cache hit matches a fresh fetch.
                SaveToCache(url, clearString(jsonData));

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the request threw, jsonData still holds the cached value or null from above, and
            // that is what gets decoded and returned.
            jsonData = clearString(jsonData);
        }
        return jsonData;
    }

    /**
     * Html.fromHtml decodes entities such as &amp; and drops tags, so JSON bodies carrying
     * HTML-escaped text parse as plain characters.
     */
    public String clearString(String html) {
        return Html.fromHtml(html).toString();
    }

    /**
     * Only a value containing a comma is sent; any other input returns false without a request or
     * a toast.
     */
    public Boolean SaveCity(String City) {
        try {
            String savedMsg;
            if (City.contains(",")) {
                String CityString = City;
                // Uri.encode percent-encodes the comma and spaces so the city fits in one path
                // segment of the add-city URL.
                CityString = Uri.encode(CityString);
                String android_id = Settings.Secure.getString(ctx.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String addCityUrlNew = addCityUrl;
                addCityUrlNew = addCityUrlNew.replace("%DEVICE%", android_id);
                addCityUrlNew = addCityUrlNew.replace("%CITY%", CityString);
                // The reply body is ignored; success is shown whenever no exception occurs,
                // without checking what the server answered.
                getJSON(addCityUrlNew, 5000, false);
                savedMsg = ctx.getResources().getString(R.string.saved);
                Toast toast = Toast.makeText(ctx.getApplicationContext(), savedMsg,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
                toast.show();
                return true;
            }
        } catch (Exception ex) {
            String savedMsg = ctx.getResources().getString(R.string.error);
            Toast toast = Toast.makeText(ctx.getApplicationContext(), savedMsg,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return false;
    }

    /**
     * Returns {country, city}, either from a per-window cache, from the location service fed GPS
     * coordinates, or from the IP lookup.
     */
    public String[] GetLocation(Context ctx) {
        // The key combines minute % 15 with the quarter-hour stamp added inside CheckCache.
        // Example: at minute 37 the key is "GetLocation7" plus the stamp ending in 2, so each
        // minute inside a window uses its own entry.
        int cacheApp = Calendar.getInstance().get(Calendar.MINUTE) % 15;
        String cacheKey = "GetLocation" + cacheApp;
        String cached = CheckCache(cacheKey);
        // Cached values have the form "Country:City", so index 0 is the country and index 1 the
        // city.
        String[] cacheData = cached != null ? cached.split(":") : null;
        String[] cityCountry = null;
        if (cacheData != null) {
            cityCountry = new String[2];
            cityCountry[0] = cacheData[0];
            cityCountry[1] = cacheData[1];
        } else {
            String locationTmp = googleLocationUrl;
            String Coords = GetCoords();
            // GetCoords returns the "bos" literal when it has no GPS fix, and that same literal
            // instance is compared here, so the no-fix case goes straight to the IP lookup.
            if (Coords == null || Coords == "bos") {
                cityCountry = getCityCountryByIp();
                return cityCountry;
            }
            locationTmp = locationTmp.replace("%LAT_LANG%", Coords);
            String data = getJSON(locationTmp, 5000, true);
            try {
                JSONObject address = new JSONObject(data);
                String Country = address.getString("country");
                String City = address.getString("city");
                // Only a result whose city is neither "massachusetts" nor "Massachusetts" is
                // cached; those names are treated as a failed lookup and replaced by the IP-based
                // answer.
                if (!"massachusetts".equals(City) && City != null && Country != null
                        && !"Massachusetts".equals(City)) {
                    SaveToCache(cacheKey, Country + ":" + City);
                    cityCountry = new String[2];
                    cityCountry[0] = Country;
                    cityCountry[1] = City;
                } else {
                    cityCountry = getCityCountryByIp();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                cityCountry = getCityCountryByIp();
            }
        }
        return cityCountry;
    }

    public JSONArray GetCityList() {
        JSONArray fulllist = null;
        try {
            String android_id = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String cityURL = CityListUrl;
            cityURL = cityURL + android_id;
            Log.d("cityURL : ", cityURL);
            // Always fetched fresh (Cache false) so edits made by SaveCity or DeleteCity show up
            // at once.
            String data = getJSON(cityURL, 0, false);
            JSONArray jsonArray = new JSONArray(data);
            // the widget reads the list from here
            ctx.getSharedPreferences("Test", Context.MODE_PRIVATE).edit()
                    .putString("cityListCache", jsonArray.toString()).commit();
            return jsonArray;
        } catch (Exception e) {
        }
        // Stays null when any step throws, including a null body or non-array JSON.
        return fulllist;
    }

    public void DeleteCity(String SearchVal) {
        try {
            String android_id = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String DeleteCityUrlNew = DeleteCityUrl;
            DeleteCityUrlNew = DeleteCityUrlNew
                    .replace("%DEVICE%", android_id);
            // SearchVal is inserted without encoding, unlike SaveCity, so callers must pass a
            // value already fit for a URL path.
            DeleteCityUrlNew = DeleteCityUrlNew.replace("%CITY%", SearchVal);
            getJSON(DeleteCityUrlNew, 0, false);
            String deletedMsg = ctx.getResources().getString(R.string.deleted);
            Toast toast = Toast.makeText(ctx.getApplicationContext(),
                    deletedMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ex) {
            String deletedMsg = ctx.getResources().getString(R.string.error);
            Toast toast = Toast.makeText(ctx.getApplicationContext(),
                    deletedMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public String GetCityPicture() {
        try {
            // Uses GPS coordinates only; when there is no fix, "bos" has no comma, coorData[1]
            // throws, and the method returns null.
            String Coords = GetCoords();
            String[] coorData = Coords.split(",");
            String CityPictureTmp = CityPicture;
            CityPictureTmp = CityPictureTmp.replace("%lat%", coorData[0].trim());
            CityPictureTmp = CityPictureTmp.replace("%lon%", coorData[1].trim());
            String data = getJSON(CityPictureTmp, 5000, true);
            // Flickr answers with JSONP; strip the callback wrapper
            int start = data.indexOf("(") + 1;
            int end = data.length() - 1;
            String jSONString = data.substring(start, end);
            JSONObject address = new JSONObject(jSONString);
            JSONArray jsonArray = address.getJSONObject("photos").getJSONArray(
                    "photo");
            // Only the first photo is used; an empty photo array throws and the method returns
            // null.
            JSONObject jObj = jsonArray.getJSONObject(0);
            String farm = jObj.getString("farm");
            String server = jObj.getString("server");
            String id = jObj.getString("id");
            String secret = jObj.getString("secret");
            // The image address is assembled from the photo's farm, server, id and secret fields
            // in the pictureURL template.
            String pictureTmp = pictureURL;
            pictureTmp = pictureTmp.replace("%farm%", farm);
            pictureTmp = pictureTmp.replace("%server%", server);
            pictureTmp = pictureTmp.replace("%id%", id);
            pictureTmp = pictureTmp.replace("%secret%", secret);
            return pictureTmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String GetSatellitePicture(String Country, String City) {
        String Picture = null;
        try {
            String url = satelliteURL;
            url = url.replace("%CITY%", ClearLocString(City));
            url = url.replace("%COUNTRY%", ClearLocString(Country));
            // Not cached, so each call makes a request; the language segment of the URL is always
            // "en".
            JSONObject data = new JSONObject(getJSON(url, 5000, false));
            if (data != null) {
                Picture = data.getJSONObject("satellite").getString(
                        "image_url_vis");
                // The returned image address uses "#" where "&" belongs between query parameters,
                // so it is turned back into "&".
                Picture = Picture.replace("#", "&");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Picture;
    }

    public String[] GetConditionsList(String Country, String City) {
        try {
            // Uppercasing has no effect on the lookup, because GetWunderCode lowercases its
            // argument first.
            String LangCode = Locale.getDefault().getLanguage().toUpperCase();
            String conditionURLNew = conditionURL;
            conditionURLNew = conditionURLNew
                    .replace("%COUNTRY_CODE%", ClearLocString(Country));
            conditionURLNew = conditionURLNew.replace("%CITY%", ClearLocString(City));
            conditionURLNew = conditionURLNew.replace("%LANG%",
                    GetWunderCode(LangCode));
            Log.v("condURL", conditionURLNew);
            String data = getJSON(conditionURLNew, 5000, true);
            // One retry when the first attempt yields nothing; a second null makes the JSONArray
            // constructor throw and the method return null.
            if (data == null) {
                data = getJSON(conditionURLNew, 5000, true);
            }
            JSONArray json = new JSONArray(data);
            ArrayList<String> TempList = new ArrayList<String>();
            if (json instanceof JSONArray) {

                for (int i = 0; i < json.length(); i++) {
                    JSONObject c = json.getJSONObject(i);
                    String title = c.getString("title");
                    String condition = c.getString("fcttext_metric");
                    String icon = c.getString("icon");
                    // Each entry is "title@@forecast text@@icon"; callers split on "@@" to get the
                    // three parts back.
                    condition = title + "@@" + condition + "@@" + icon;
                    TempList.add(condition);
                }

                return TempList.toArray(new String[TempList.size()]);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns {temp, weather, icon, relative_humidity} from the current-conditions endpoint, or
     * null if either argument is null or any step fails.
     */
    public String[] GetNowConditions(String Country, String City) {
        if (Country != null && City != null) {
            try {
                String nowConditionsNew = nowConditions;
                nowConditionsNew = nowConditionsNew.replace("%COUNTRY_CODE%", ClearLocString(Country));
                nowConditionsNew = nowConditionsNew.replace("%CITY%", ClearLocString(City));
                String data = getJSON(nowConditionsNew, 5000, true);
                JSONObject json = new JSONObject(data);
                return new String[]{json.getString("temp"), json.getString("weather"), json.getString("icon"),
                        json.getString("relative_humidity")};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ArrayList<ConditionItem> GetPhotos(String Country, String City) {
        try {
            String photoURL = camPhotos;
            photoURL = photoURL.replace("%COUNTRY_CODE%", ClearLocString(Country));
            photoURL = photoURL.replace("%CITY%", ClearLocString(City));
            String data = getJSON(photoURL, 5000, true);
            JSONArray json = new JSONArray(data);
            if (json instanceof JSONArray) {
                ArrayList<ConditionItem> ItemList = new ArrayList<ConditionItem>();
                // Stops after the first ten entries (indexes 0-9) whatever the array length.
                for (int i = 0; i < json.length(); i++) {
                    if (i > 9) {
                        break;
                    }
                    JSONObject c = json.getJSONObject(i);
                    String title = c.getString("linktext");
                    String icon = c.getString("image");
                    ConditionItem item_details = new ConditionItem();
                    item_details.setDescription(title);
                    item_details.setIcon(icon);
                    ItemList.add(item_details);
                }
                return ItemList;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins every line with a trailing "\n"; the first readLine is appended before the loop, so an
     * empty stream yields the text "null\n". Returns null if reading throws.
     */
    public String convertStreamToString(InputStream is) {
        try {
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = myReader.readLine();
            sb.append(line + "\n");
            while ((line = myReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Lowercases before lookup, so "DE" and "de" both give "DL"; a code missing from the table is
     * returned lowercased, for example "EN" becomes "en".
     */
    public String GetWunderCode(String Code) {
        Code = Code.toLowerCase();
        if (codeList.containsKey(Code)) {
            return codeList.get(Code);
        } else {
            return Code;
        }
    }

    /**
     * Keys are what Locale.getLanguage returns, which is why Hebrew and Indonesian appear under
     * the legacy Java codes "iw" and "in".
     */
    public void InitWunderCode() {
        codeList.put("de", "DL");
        codeList.put("zh", "CN");
        codeList.put("cs", "CZ");
        codeList.put("nl", "DL");
        codeList.put("fr", "FR");
        codeList.put("it", "IT");
        codeList.put("ja", "JP");
        codeList.put("ko", "KR");
        codeList.put("pl", "PL");
        codeList.put("ru", "RU");
        codeList.put("es", "SP");
        codeList.put("ar", "AR");
        codeList.put("bg", "BU");
        codeList.put("ca", "CA");
        codeList.put("hr", "CR");
        codeList.put("da", "DK");
        codeList.put("fi", "FI");
        codeList.put("el", "GR");
        codeList.put("iw", "IL");
        codeList.put("hi", "HI");
        codeList.put("hu", "HU");
        codeList.put("in", "ID");
        codeList.put("lv", "LV");
        codeList.put("lt", "LT");
        codeList.put("nb", "NO");
        codeList.put("pt", "BR");
        codeList.put("ro", "RO");
        codeList.put("sr", "SR");
        codeList.put("sk", "SK");
        codeList.put("sl", "SL");
        codeList.put("sv", "SW");
        codeList.put("tl", "TL");
        codeList.put("th", "TH");
        codeList.put("tr", "TR");
        codeList.put("uk", "UA");
        codeList.put("vi", "VU");
    }

    /**
     * Returns {country name, region name}, with the region standing in for the city; null on any
     * failure, so callers indexing the result must expect that.
     */
    public String[] getCityCountryByIp() {
        try {
            JSONObject json = new JSONObject(getJSON(ipToCityUrl, 5000, true));
            String Country = json.getString("geoplugin_countryName");
            String City = json.getString("geoplugin_regionName");
            return new String[]{Country, City};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getIPAddress() {
        String Result = null;
        try {
            JSONObject json = new JSONObject(getJSON(ipURL, 5000, true));
            Result = json.getString("ip");
        } catch (Exception ex) {

        }
        return Result;
    }

    /**
     * Only builds the autocomplete address; the keyword is percent-encoded and no request is made
     * here.
     */
    public String GetSuggestionURL(String Keyword) {
        String newAutoComplete = autoComplete;
        newAutoComplete = newAutoComplete.replace("%KEYWORD%", Uri.encode(Keyword));
        Log.d("Auto Complete Link", newAutoComplete);
        return newAutoComplete;
    }

    /**
     * Normalizes a place name for a URL segment: trims, percent-encodes, lowercases in English
     * rules and removes every "the%20". Example: " The Hague" becomes "hague".
     */
    private String ClearLocString(String loc) {
        String clearStr = Uri.encode(loc.trim());
        clearStr = clearStr.replace("+", "%20");
        clearStr = clearStr.replace(" ", "%20");
        clearStr = clearStr.toLowerCase(Locale.ENGLISH);
        clearStr = clearStr.replace("the%20", "");
        return clearStr;
    }


    /**
     * Coordinates come from the IP lookup; the fixed pair is returned whenever that lookup or
     * parsing fails.
     */
    public String GetCoordsForMap() {
        String coords = "39.925533,32.866287";
        try {
            JSONObject json = new JSONObject(getJSON(ipToCityUrl, 5000, true));
            String lat = json.getString("geoplugin_latitude");
            String lng = json.getString("geoplugin_longitude");
            coords = lat + "," + lng;
        } catch (Exception e) {

        }
        return coords;
    }

    /**
     * Returns "lat,lng" from the GPS provider's last known fix; with no fix getLastKnownLocation
     * gives null, the next line throws, and the "bos" marker is returned.
     */
    public String GetCoords() {
        String result = "bos";
        try {
            LocationManager locManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            String locProvider = LocationManager.GPS_PROVIDER;
            Location lastLoc = locManager.getLastKnownLocation(locProvider);
            double longitude = lastLoc.getLongitude();
            double latitude = lastLoc.getLatitude();
            result = latitude + "," + longitude;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Hashes the platform-default-charset bytes of s with MD5 and appends Integer.toHexString of
     * each byte's unsigned value; returns an empty string if MD5 is not available.
     */
    private static String md5(String s) {
        String encodedString = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            encodedString = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return encodedString;
    }
}

/*
 * Stand-in for the servers that Parser calls and that can't be had here: the forecast API
 * (api.forecast.example), the geo-IP lookup (www.geoplugin.net) and the photo search
 * (www.flickr.com, HTTPS). It answers from stubs/data.json and keeps each device's saved cities in
 * memory. Plain HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 with the key that the build makes in
 * target/stub.jks; stubs/hosts points the names at 127.0.0.1. It runs in a JVM of its own
 * (java ForecastStub, from the project's folder), so that the test JVM's security providers
 * don't serve its TLS.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastStub {

    static HttpServer http;
    static HttpsServer https;
    static JSONObject data;
    /** Saved cities by device id, each {"country", "city"}, in the order saved. */
    static final Map<String, List<JSONObject>> saved = new HashMap<>();

    public static void start() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream("target/stub.jks")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", ForecastStub::handle);
        https.createContext("/", ForecastStub::handle);
        http.start();
        https.start();
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        String caller = ex.getRemoteAddress().getAddress().getHostAddress();
        Object body = null;
        try {
            JSONObject city = p.length > 3 ? city(p[2], p[3]) : null;
            switch (p.length > 1 ? p[1] : "") {
                case "daily": body = city == null ? new JSONArray() : daily(city); break;
                case "hourly": body = city == null ? new JSONArray() : hourly(city); break;
                case "now": body = city == null ? null : now(city); break;
                case "conditions": body = city == null ? new JSONArray() : conditions(city); break;
                case "satellite": body = city == null ? null : satellite(city); break;
                case "photos": body = city == null ? new JSONArray() : webcams(city); break;
                case "postUserCity": body = save(p[2], p[3]); break;
                case "userCityList": body = new JSONArray(saved.getOrDefault(p[2], new ArrayList<>())); break;
                case "deleteUserCity": body = delete(p[2], p[3]); break;
                case "location": body = nearest(p[2]); break;
                case "ip": body = new JSONObject().put("ip", caller); break;
                case "json.gp": body = geoIp(caller); break;
                // Any path starting with /services is answered as a photo search, whatever its
                // method or API key. The Flickr API instead chooses the call by its method
                // parameter and checks the key.
                case "services": body = "jsonFlickrApi(" + photoSearch(query(ex)) + ")"; break;
                default: break;
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        byte[] out = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The city of the data with this country and name, as the forecast paths give them, or null. */
    static JSONObject city(String country, String name) throws JSONException {
        JSONArray cities = data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            if (c.getString("country").equalsIgnoreCase(country) && c.getString("city").equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    static String conditionText(String icon) {
        switch (icon) {
            case "sunny": return "Sunny";
            case "mostlysunny": return "Mostly Sunny";
            default: return "Mostly Cloudy";
        }
    }

    /** One entry a day from today on: weekday, low, high and icon. */
    static JSONArray daily(JSONObject city) throws JSONException {
        JSONArray days = city.getJSONArray("daily"), out = new JSONArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < days.length(); i++) {
            JSONArray d = days.getJSONArray(i);
            out.put(new JSONObject().put("weekday", day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH))
                    .put("low", d.get(0)).put("high", d.get(1)).put("icon", d.get(2)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    /** One entry an hour from this hour on. */
    static JSONArray hourly(JSONObject city) throws JSONException {
        JSONArray hours = city.getJSONArray("hourly"), out = new JSONArray();
        Calendar hour = Calendar.getInstance();
        for (int i = 0; i < hours.length(); i++) {
            JSONArray h = hours.getJSONArray(i);
            out.put(new JSONObject().put("time", new SimpleDateFormat("HH:00").format(hour.getTime()))
                    .put("temp", h.get(0)).put("icon", h.get(1)).put("condition", conditionText(h.getString(1)))
                    .put("wind_speed", h.get(2)).put("wind_dir", h.get(3)));
            hour.add(Calendar.HOUR_OF_DAY, 1);
        }
        return out;
    }

    /** The current hour's conditions. */
    static JSONObject now(JSONObject city) throws JSONException {
        JSONObject first = hourly(city).getJSONObject(0);
        return new JSONObject().put("temp", first.get("temp")).put("weather", first.get("condition"))
                .put("icon", first.get("icon")).put("relative_humidity", city.getString("humidity"));
    }

    static JSONArray conditions(JSONObject city) throws JSONException {
        JSONArray days = daily(city), out = new JSONArray();
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            out.put(new JSONObject().put("title", d.get("weekday")).put("icon", d.get("icon"))
                    .put("fcttext_metric", conditionText(d.getString("icon")) + ". High " + d.get("high")
                            + "C. Low " + d.get("low") + "C."));
        }
        return out;
    }

    /** The satellite image of the city's area; its query is joined with '#', which Parser turns into '&'. */
    static JSONObject satellite(JSONObject city) throws JSONException {
        String url = "http://api.forecast.example/satellite/image.png?lat=" + city.get("lat") + "#lon=" + city.get("lng");
        return new JSONObject().put("satellite", new JSONObject().put("image_url_vis", url));
    }

    static JSONArray webcams(JSONObject city) throws JSONException {
        JSONArray cams = city.getJSONArray("webcams"), out = new JSONArray();
        for (int i = 0; i < cams.length(); i++) {
            out.put(new JSONObject().put("linktext", cams.getJSONArray(i).get(0)).put("image", cams.getJSONArray(i).get(1)));
        }
        return out;
    }

    /** Saves "City, Country" for the device. */
    static JSONObject save(String device, String value) throws JSONException {
        String[] parts = value.split(",");
        JSONObject entry = new JSONObject().put("country", parts[1].trim()).put("city", parts[0].trim());
        saved.computeIfAbsent(device, d -> new ArrayList<>()).add(entry);
        return entry;
    }

    /** Removes the device's cities named by value, as "City" or "City, Country". */
    static JSONArray delete(String device, String value) throws JSONException {
        List<JSONObject> list = saved.getOrDefault(device, new ArrayList<>());
        for (JSONObject c : new ArrayList<>(list)) {
            String city = c.getString("city");
            if (value.trim().equalsIgnoreCase(city) || value.trim().equalsIgnoreCase(city + ", " + c.getString("country"))) {
                list.remove(c);
            }
        }
        return new JSONArray(list);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The nearest city within 50 km of "lat,lng", or null. */
    static JSONObject nearest(String latLng) throws JSONException {
        String[] ll = latLng.split(",");
        double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
        JSONArray cities = data.getJSONArray("cities");
        JSONObject best = null;
        double bestKm = 50;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            double d = km(lat, lng, c.getDouble("lat"), c.getDouble("lng"));
            if (d <= bestKm) {
                bestKm = d;
                best = new JSONObject().put("country", c.get("country")).put("city", c.get("city"));
            }
        }
        return best;
    }

    static JSONObject geoIp(String address) throws JSONException {
        JSONObject place = data.getJSONObject("geoip").optJSONObject(address);
        if (place == null) {
            return null;
        }
        return new JSONObject().put("geoplugin_countryName", place.get("country"))
                .put("geoplugin_regionName", place.get("region"))
                .put("geoplugin_latitude", place.get("lat")).put("geoplugin_longitude", place.get("lng"));
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        for (String pair : ex.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return q;
    }

    /** The photos within radius km of lat, lon. */
    static JSONObject photoSearch(Map<String, String> q) throws JSONException {
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        double radius = Double.parseDouble(q.get("radius"));
        JSONArray photos = data.getJSONArray("photos"), found = new JSONArray();
        for (int i = 0; i < photos.length(); i++) {
            JSONObject ph = photos.getJSONObject(i);
            if (km(lat, lon, ph.getDouble("lat"), ph.getDouble("lon")) <= radius) {
                found.put(new JSONObject().put("farm", ph.get("farm")).put("server", ph.get("server"))
                        .put("id", ph.get("id")).put("secret", ph.get("secret")));
            }
        }
        // The Flickr API's search answer also carries paging counts, a "stat" field and more
        // fields per photo, such as owner and title. This answer gives only farm, server, id and
        // secret.
        return new JSONObject().put("photos", new JSONObject().put("photo", found));
    }
}

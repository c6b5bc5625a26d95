/*
 * Calls Parser's network methods one at a time against the ForecastStub servers, each on a fresh
 * device from Device.start, and checks the shapes and values returned. A known city gets data,
 * while an unknown one gets empty arrays or null. Saved cities are added, listed and deleted on
 * the server, and with the servers stopped the calls give null or false.
 */
package com.weather.meteorology.fastweather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Parser against the stand-in servers. */
@RunWith(StubRunner.class)
public class ParserTest {

    /**
     * Berlin's GPS fix, used by whereAmI and pictures; GetCoords is expected to give it back as
     * "lat,lng".
     */
    static final double BERLIN_LAT = 52.52, BERLIN_LNG = 13.405;

    @Test
    public void forecasts() throws Exception {
        Parser parser = new Parser(Device.start(null, null));
        JSONArray daily = parser.GetDailyData("Germany", "Berlin");
        assertEquals(10, daily.length());
        assertEquals("sunny", daily.getJSONObject(0).getString("icon"));
        JSONArray hourly = parser.GetHourlyData("Germany", "Berlin");
        assertEquals(13, hourly.length());
        JSONObject hour = hourly.getJSONObject(0);
        // GetNowConditions gives temperature, condition text, icon and humidity in that order, and
        // the first hourly entry carries the same condition.
        assertArrayEquals(new String[]{"7", "Mostly Sunny", "mostlysunny", "61%"},
                parser.GetNowConditions("Germany", "Berlin"));
        assertEquals("Mostly Sunny", hour.getString("condition"));
        String[] conditions = parser.GetConditionsList("Turkey", "Ankara");
        assertEquals(12, conditions.length);
        // The start of each entry depends on the weekday, so only its end is checked: the forecast
        // text and the icon, joined by "@@".
        assertTrue(conditions[0], conditions[0].endsWith("@@Sunny. High 14C. Low 4C.@@sunny"));
        assertEquals("DL", parser.GetWunderCode("DE"));
        // "DE" maps to "DL", while "en" comes back as it went in.
        assertEquals("en", parser.GetWunderCode("en"));
    }

    @Test
    public void unknownCityHasNoForecast() {
        Parser parser = new Parser(Device.start(null, null));
        assertEquals(0, parser.GetDailyData("Iceland", "Reykjavik").length());
        assertEquals(0, parser.GetHourlyData("Iceland", "Reykjavik").length());
        assertNull(parser.GetNowConditions("Iceland", "Reykjavik"));
        assertNull(parser.GetSatellitePicture("Iceland", "Reykjavik"));
    }

    @Test
    public void savedCities() throws Exception {
        Parser parser = new Parser(Device.start(null, null));
        assertTrue(parser.SaveCity("Ankara, Turkey"));
        assertTrue(parser.SaveCity("Berlin, Germany"));
        JSONArray list = parser.GetCityList();
        assertEquals(2, list.length());
        assertEquals("Turkey", list.getJSONObject(0).getString("country"));
        assertEquals("Ankara", list.getJSONObject(0).getString("city"));
        // Deleting by city name alone removes Ankara and leaves Berlin as the only entry.
        parser.DeleteCity("Ankara");
        list = parser.GetCityList();
        assertEquals(1, list.length());
        assertEquals("Berlin", list.getJSONObject(0).getString("city"));
    }

    @Test
    public void cityWithoutCommaIsNotSaved() {
        Parser parser = new Parser(Device.start(null, null));
        assertFalse(parser.SaveCity("Ankara"));
        assertEquals(0, parser.GetCityList().length());
    }

    @Test
    public void whereAmI() {
        Parser parser = new Parser(Device.start(BERLIN_LAT, BERLIN_LNG));
        assertEquals("52.52,13.405", parser.GetCoords());
        // The GPS fix resolves to Germany/Berlin. getCityCountryByIp answers for the loopback
        // address the server sees, and GetCoordsForMap takes the geo-IP coordinates, not the fix.
        assertArrayEquals(new String[]{"Germany", "Berlin"}, parser.GetLocation(null));
        assertArrayEquals(new String[]{"Iceland", "Reykjavik"}, parser.getCityCountryByIp());
        assertEquals("64.1466,-21.9426", parser.GetCoordsForMap());
        assertEquals("127.0.0.1", parser.getIPAddress());
    }

    @Test
    public void withoutGpsFixTheLocationIsTheGeoIpAnswer() {
        Parser parser = new Parser(Device.start(null, null));
        // With no fix, GetLocation falls back to the geo-IP answer.
        assertArrayEquals(new String[]{"Iceland", "Reykjavik"}, parser.GetLocation(null));
    }

    @Test
    public void serversOutOfReachGiveNoAnswerAndNoSavedCity() {
        Parser parser = new Parser(Device.start(null, null));
        StubRunner.servers(false);
        try {
            // A failed request gives null, not an empty list.
            assertNull(parser.GetCityList());
            assertNull(parser.GetNowConditions("Germany", "Berlin"));
            assertNull(parser.getCityCountryByIp());
            // GetCoordsForMap still returns a fixed pair of coordinates when no answer comes.
            assertEquals("39.925533,32.866287", parser.GetCoordsForMap());
            assertFalse(parser.SaveCity("Berlin, Germany"));
        } finally {
            StubRunner.servers(true);
        }
    }

    @Test
    public void pictures() {
        Parser parser = new Parser(Device.start(BERLIN_LAT, BERLIN_LNG));
        assertEquals("http://farm8.static.flickr.com/7350/27392016331_a1b2c3d4e5.jpg", parser.GetCityPicture());
        assertEquals("http://api.forecast.example/satellite/image.png?lat=52.52&lon=13.405",
                parser.GetSatellitePicture("Germany", "Berlin"));
        assertEquals(2, parser.GetPhotos("Germany", "Berlin").size());
    }

    @Test
    public void suggestionUrl() {
        Parser parser = new Parser(Device.start(null, null));
        // The space in the city name is sent as %20.
        assertEquals("http://api.forecast.example/autoComplete/New%20York", parser.GetSuggestionURL("New York"));
    }
}

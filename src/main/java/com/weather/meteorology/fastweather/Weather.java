/*
 * Holds a title, an icon name and a value as three public strings.
 */
package com.weather.meteorology.fastweather;

public class Weather {
	public String title;
	public String icon;
	public String value;
	
	public Weather(String title, String icon, String value) {
		this.title = title;
		this.icon = icon;
		this.value = value;
	}
}

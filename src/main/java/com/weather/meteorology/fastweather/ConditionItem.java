package com.weather.meteorology.fastweather;

/**
 * One webcam photo of a city, as Parser.GetPhotos reads it: its description and image.
 */
public class ConditionItem {

    private String description;
    private String icon;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

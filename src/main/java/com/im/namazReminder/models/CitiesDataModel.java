/*
 * Plain holder for one city: a display name plus latitude and longitude in degrees and a UTC
 * offset in hours, each written by its setter and read back through the matching getter.
 */
package com.im.namazReminder.models;

/**
 * One city row of the countries database, as DatabaseHelper decodes it.
 */
public class CitiesDataModel {
    private String cityCountryName;
    /**
     * These are boxed Floats, so each stays null until its setter runs.
     */
    private Float latitude, longitude, timezone;

    public String getCityCountryName() {
        return cityCountryName;
    }

    public void setCityCountryName(String cityCountryName) {
        this.cityCountryName = cityCountryName;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Float getTimezone() {
        return timezone;
    }

    public void setTimezone(Float timezone) {
        this.timezone = timezone;
    }
}

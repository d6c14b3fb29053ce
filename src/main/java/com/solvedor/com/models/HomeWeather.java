/*
 * Holds weather data for a home's address, parsed from JSON and passed between Android components
 * as a Parcelable. The parcel constructor and writeToParcel must handle the fields in the same
 * order. requestTime, together with DELAY_TO_RELOAD, lets callers judge how old the data is.
 */
package com.solvedor.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeWeather implements Parcelable {

    @SerializedName("address")
    public String homeAddress;

    /**
     * This field has no SerializedName, so Gson matches it by the field name itself; requestTime
     * works the same way.
     */
    public String temperature;
    @SerializedName("temp_c")
    public String temperatureCelsius;
    @SerializedName("temp_f")
    public String temperatureFahrenheit;
    @SerializedName("weather")
    public String weather;
    @SerializedName("icon_url")
    public String weatherIconUrl;
    public long requestTime;

    /**
     * 15 min × 60 s × 1000 ms = 900000 ms.
     */
    public static final long DELAY_TO_RELOAD = 15 * 60 * 1000;

    public static final Parcelable.Creator<HomeWeather> CREATOR = new Parcelable.Creator<HomeWeather>() {
        @Override
        public HomeWeather createFromParcel(Parcel in) {
            return new HomeWeather(in);
        }

        @Override
        public HomeWeather[] newArray(int size) {
            return new HomeWeather[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one method
     * must be mirrored in the other, or the values will shift into the wrong fields.
     */
    protected HomeWeather(Parcel in) {
        homeAddress = in.readString();
        temperature = in.readString();
        temperatureCelsius = in.readString();
        temperatureFahrenheit = in.readString();
        weather = in.readString();
        weatherIconUrl = in.readString();
        requestTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(homeAddress);
        dest.writeString(temperature);
        dest.writeString(temperatureCelsius);
        dest.writeString(temperatureFahrenheit);
        dest.writeString(weather);
        dest.writeString(weatherIconUrl);
        dest.writeLong(requestTime);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Request body that Gson serializes as a home id plus a nested "home" object. Each public
 * constructor, and the pin code factory, fills only one group of parameters. The other fields stay
 * null, and Gson omits null fields unless it is configured to serialize nulls.
 */
package com.solvedor.com.home.models;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.HomeAddress;

import java.io.Serializable;

/**
 * DTO for updating data to request a home properties update on server.
 */
public class HomeUpdatingDTO implements Serializable {

    private static final long serialVersionUID = -8852855938268371890L;

    @SerializedName("home_id")
    public int homeId;

    @SerializedName("home")
    public HomeParameters parameters;

    /**
     * Leaves every parameter null so the pin code factory can set just pinCode afterwards.
     */
    private HomeUpdatingDTO() {
        parameters = new HomeParameters();
    }

    public HomeUpdatingDTO(int homeId, HomeAddress address) {
        this.homeId = homeId;
        this.parameters = new HomeParameters(address);
    }

    public HomeUpdatingDTO(int homeId, int sensitivityLevel) {
        this.homeId = homeId;
        this.parameters = new HomeParameters(sensitivityLevel);
    }

    public HomeUpdatingDTO(int homeId,  String title) {
        this.homeId = homeId;
        this.parameters = new HomeParameters(title);
    }

    public HomeUpdatingDTO(int homeId, int humidityHighLevel, int humidityLowLevel, int temperatureHighLevel,
                           int temperatureLowLevel) {
        this.homeId = homeId;
        this.parameters = new HomeParameters(humidityHighLevel, humidityLowLevel,
                temperatureHighLevel, temperatureLowLevel);
    }

    /**
     * Boxed Integer fields stay null when unset rather than defaulting to 0.
     */
    private static class HomeParameters implements Serializable {

        private static final long serialVersionUID = 1341431923024614654L;

        @SerializedName("sensitivity_level")
        Integer sensitivityLevel;

        HomeParameters() {
        }

        HomeParameters(int sensitivityLevel) {
            this.sensitivityLevel = sensitivityLevel;
        }

        HomeParameters(String title) {
            this.title = title;
        }

        /**
         * Maps HomeAddress fields to server keys: street goes to "address", countryName to
         * "country" and postalCode to "zip". The address argument must not be null.
         */
        HomeParameters(HomeAddress address) {
            this.address = address.street;
            this.city = address.city;
            this.country = address.countryName;
            this.countryId = address.countryId;
            this.zip = address.postalCode;
        }

        HomeParameters(int humidityHighLevel, int humidityLowLevel, int temperatureHighLevel, int temperatureLowLevel) {
            this.humidityHighLevel = humidityHighLevel;
            this.humidityLowLevel = humidityLowLevel;
            this.temperatureHighLevel = temperatureHighLevel;
            this.temperatureLowLevel = temperatureLowLevel;
        }

        @SerializedName("pin_code")
        String pinCode;

        @SerializedName("address")
        String address;

        @SerializedName("city")
        String city;

        @SerializedName("country")
        String country;

        @SerializedName("country_id")
        Integer countryId;

        @SerializedName("zip")
        String zip;

        @SerializedName("title")
        String title;

        @SerializedName("humidity_high_level")
        Integer humidityHighLevel;

        @SerializedName("humidity_low_level")
        Integer humidityLowLevel;

        @SerializedName("temperature_high_level")
        Integer temperatureHighLevel;

        @SerializedName("temperature_low_level")
        Integer temperatureLowLevel;

    }

    /**
     * Creates a DTO that updates only the pin code in {@link HomeParameters}
     */
    public static HomeUpdatingDTO getHomeUpdatingForPinCode(int homeId, String pinCode) {
        // A constructor taking (int, String) already sets the title, so the pin code is set
        // through this factory instead.
        HomeUpdatingDTO dto = new HomeUpdatingDTO();
        dto.homeId = homeId;
        dto.parameters.pinCode = pinCode;
        return dto;
    }
}

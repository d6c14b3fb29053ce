/*
 * Plain address holder filled from JSON; the country is kept as a separate id and name and rebuilt
 * into a Country on demand.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeAddress implements Serializable {

    public final static HomeAddress EMPTY = new HomeAddress();

    public boolean isMdu;

    @SerializedName("id")
    public int homeId;

    @SerializedName("city")
    public String city;

    @SerializedName("country")
    public String countryName;

    @SerializedName("country_id")
    public int countryId;

    @SerializedName("address")
    public String street;

    @SerializedName("zip")
    public String postalCode;

    {
        // Defaults run before the constructor body, so a new address, and EMPTY, start with -1 for
        // the ids to mean unset, empty strings, and isMdu set to true.
        isMdu = true;
        homeId = -1;
        city = "";
        countryName = "";
        countryId = -1;
        street = "";
        postalCode = "";
    }


    public HomeAddress() {
    }

    public void setCountry(Country country) {
        if (country == null) {
            countryId = -1;
            countryName = "";
        } else {
            countryId = country.getId();
            countryName = country.getTitle();
        }
    }

    public Country getCountry() {
        // A value of -1 means no country, which is what setCountry(null) writes; otherwise each
        // call builds a new Country.
        if (-1 == countryId) return null;

        Country country = new Country();
        country.setId(countryId);
        country.setTitle(countryName);
        return country;
    }

}

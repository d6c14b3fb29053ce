package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Location;

import java.util.ArrayList;

/**
 * Wraps the locations a request returned. The getter may return null.
 */
public class LocationsResponse extends BaseResponse {

    private ArrayList<Location> locations;

    public ArrayList<Location> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }
}

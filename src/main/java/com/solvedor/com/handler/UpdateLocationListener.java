/*
 * Callback told of each location model once it has been sent.
 */
package com.solvedor.com.handler;

import com.solvedor.com.models.Location;

public interface UpdateLocationListener {

    void onLocationUpdated(Location location);

}

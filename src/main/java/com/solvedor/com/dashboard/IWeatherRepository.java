/*
 * Contract for fetching a home's weather formatted in a given unit.
 */
package com.solvedor.com.dashboard;

import com.solvedor.com.models.HomeWeather;

import io.reactivex.Single;

public interface IWeatherRepository {
    Single<HomeWeather> getWeather(String unit);
}

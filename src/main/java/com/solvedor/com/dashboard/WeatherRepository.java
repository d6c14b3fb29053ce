/*
 * Loads weather for one home, keeping the last result per repository instance, and builds its
 * temperature text for the requested unit on each emission.
 */
package com.solvedor.com.dashboard;

import com.solvedor.com.models.HomeWeather;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

public class WeatherRepository implements IWeatherRepository {

    public static final String DEGREE_CHAR = "\u00B0";

    private final int homeId;
    private HomeWeather weather;

    public WeatherRepository(int homeId) {
        this.homeId = homeId;
    }

    @Override
    public Single<HomeWeather> getWeather(final String unit) {
        // Cached weather is reused for up to 15 minutes
        boolean shouldReload = weather == null || (System.currentTimeMillis() - weather.requestTime) > TimeUnit.MINUTES.toMillis(15);

        Single<HomeWeather> single = shouldReload
                ? HomeWebHelper.fetchHomeWeather(homeId).doOnSuccess(homeWeather -> homeWeather.requestTime = System.currentTimeMillis())
                : Single.just(weather);

        return single.doOnSuccess(homeWeather -> {
            // Only "C" and "F" rewrite the temperature text; any other unit leaves the earlier
            // text as it was.
            switch (unit) {
                case "C":
                    homeWeather.temperature = homeWeather.temperatureCelsius + DEGREE_CHAR;
                    break;
                case "F":
                    homeWeather.temperature = homeWeather.temperatureFahrenheit + DEGREE_CHAR;
                    break;
            }

            // The formatted object becomes the cache, so a later call in another unit overwrites
            // its temperature text in place.
            this.weather = homeWeather;
        });
    }
}

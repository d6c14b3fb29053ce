/*
 * Holds the selected country for a picker and tells a listener each time it changes. The
 * constructor builds a CountryRepository, with or without a Context. It then either selects the
 * given country, or loads the repository's default and selects that, so the listener fires once
 * during construction. Subclasses read the protected fields and can override setCountry to update
 * their own views.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solvedor.com.models.Country;
import com.solvedor.com.storage.repositories.CountryRepository;

import java.util.List;

public class CountriesHelper {

    protected Listener listener;

    protected Country defaultCountry;

    protected Country selectedCountry;

    private CountryRepository repository;

    public CountriesHelper(Listener listener, Country country) {
        this(null, listener, country);
    }

    public CountriesHelper(@Nullable Context context, Listener listener) {
        this(context, listener, null);
    }

    /**
     * defaultCountry is filled only when no country is passed; when a country is passed,
     * getDefaultCountry returns null.
     */
    public CountriesHelper(@Nullable Context context, Listener listener, @Nullable Country country) {
        this.listener = listener;
        repository = context == null ? new CountryRepository() : new CountryRepository(context);

        if (country == null) {
            initDefaultCountry();
        } else {
            setCountry(country);
        }
    }

    private void initDefaultCountry() {
        defaultCountry = repository.getDefaultCountry();
        setCountry(defaultCountry);
    }

    /**
     * Notifies even when the same country, or null, is set again; a null listener is skipped.
     */
    public void setCountry(Country country) {
        selectedCountry = country;
        if (listener != null) {
            listener.onPhoneCodeChanged(selectedCountry);
        }
    }

    public List<Country> getCountries() {
        return repository.getCountries();
    }

    public Country getDefaultCountry() {
        return defaultCountry;
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    public interface Listener {
        void onPhoneCodeChanged(Country phoneCode);
    }
}

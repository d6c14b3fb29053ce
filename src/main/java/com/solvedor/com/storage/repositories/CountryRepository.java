/*
 * Finds Country records for phone numbers, contacts and the app's default selection. The list is
 * read from CountryDao when the repository is built; when it is empty, fetchCountries can fill it
 * from the web. Phone matching drops a leading '+' and picks the first country whose prefix starts
 * the digits, so list order decides between overlapping prefixes. The default choice tries, in
 * turn, the SIM or network country, the stored user phone, the display locale, a flagged default
 * and finally Norway.
 */
package com.solvedor.com.storage.repositories;

import android.content.Context;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.CountryDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.User;
import com.solvedor.com.models.interfaces.IContact;
import com.solvedor.com.service.retrofit.helper.InitializeWebHelper;

import io.reactivex.Single;

import java.util.List;
import java.util.Locale;

public class CountryRepository {
    public static final String INTERNATIONAL_CODE_PREFIX = "+";
    public static final String NORWAY = "Norway";
    /**
     * Matches a string consisting only of digits, optionally preceded by a single '+'.
     */
    private static final String PLUS_DIGITS_PATTERN = "\\d+|\\+\\d+";
    /**
     * Format pattern matching leading non-digits with the given country code,
     * leading non-digits with a first zero, or any other non-digit.
     */
    public static final String NON_DIGIT_AND_FIRST_ZERO_AND_CODE = "^\\D*%1$s|^\\D*0|\\D";
    private List<Country> countries;

    public CountryRepository() {
        this(SftyApplication.getAppContext());
    }

    public CountryRepository(Context context) {
        // Snapshot taken once at construction; later database changes are not seen by this
        // instance.
        countries = ObjectHelper.emptyIfNullList(new CountryDao(context).getAll());
    }

    public List<Country> getCountries() {
        return countries;
    }

    /**
     * Calls the network only when the cached list is empty. A successful result replaces the
     * cached list, so later calls answer from memory.
     */
    public Single<List<Country>> fetchCountries() {
        return ObjectHelper.collectionSize(countries) == 0 ?
                InitializeWebHelper.fetchCountriesRx().doOnSuccess(newCountries -> {
                    countries = newCountries;
                }) : Single.just(countries);
    }

    public Country getCountryByPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        // Only plain digits, or '+' followed by digits, qualify. Inputs such as "+47 123" or
        // "047-1" contain other characters and return null.
        if (phoneNumber.matches(PLUS_DIGITS_PATTERN)) {
            phoneNumber = phoneNumber.replace(INTERNATIONAL_CODE_PREFIX, "");

            for (Country country : countries) {
                // The first match wins. For example, "+4712345678" becomes "4712345678" and
                // returns the first country in the list whose prefix starts it.
                if (phoneNumber.startsWith(country.getPrefix())) {
                    return country;
                }
            }
        }

        return null;
    }

    public Country getCountryByPhoneNumber(PhoneContact.PhoneNumber phoneNumber) {
        return getCountryByPhoneNumber(phoneNumber.getPhoneNumber());
    }

    public Country getCountryByContact(IContact contact) {
        if (contact == null) {
            return null;
        } else {
            return getCountryByPhoneNumber(contact.getPhone());
        }
    }

    public Country getDefaultCountry() {
        // With exactly one country no device lookups are needed; with two or more the full search
        // runs.
        switch (ObjectHelper.collectionSize(countries)) {
            case 0:
                return null;

            case 1:
                return countries.get(0);

            default:
                return getDefaultCountry(countries);
        }
    }

    private Country getDefaultCountry(@NonNull List<Country> countries) {
        // Both names are in English so they can be compared with the country titles.
        final String countryNameBySim = getCountryNameBySim(Locale.ENGLISH);
        final String countryByLocale = SftyApplication.getCurrentLocale().getDisplayCountry(Locale.ENGLISH);

        String phoneNumber = getValidUserPhoneNumber();
        // The user's stored phone with '+' removed, used for prefix matching in the loop.
        phoneNumber = phoneNumber.replace(INTERNATIONAL_CODE_PREFIX, "");

        Country countryByLocaleFound = null;
        Country defaultCountry = null;
        Country norwayCountry = null;

        for (Country country : countries) {
            // A SIM or network name match, or a phone prefix match, returns at once. So the first
            // country in list order that matches either one wins.
            if (countryNameBySim.equalsIgnoreCase(country.getTitle())) {
                return country;
            } else if (phoneNumber.startsWith(country.getPrefix())) {
                return country;
            }
            // Locale, default flag and Norway are only fallbacks. If several countries qualify for
            // one of them, the last one in the list is kept.
            if (countryByLocale.equalsIgnoreCase(country.getTitle())) {
                countryByLocaleFound = country;
            }
            if (country.is_default()) {
                defaultCountry = country;
            }
            if (NORWAY.equals(country.getTitle())) {
                norwayCountry = country;
            }
        }

        // Fallback order: the locale country, then the flagged default, then Norway by exact
        // title. Returns null if none was found.
        return countryByLocaleFound != null ?
                countryByLocaleFound
                : (defaultCountry != null ?
                defaultCountry
                : norwayCountry);
    }

    @NonNull
    private String getCountryNameBySim(Locale locale) {
        final TelephonyManager telephonyManager = (TelephonyManager) SftyApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            String countryCode = telephonyManager.getSimCountryIso();

            // Fall back to the network country, except on CDMA phones
            if ((TextUtils.isEmpty(countryCode) || countryCode.length() != 2)
                    && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = telephonyManager.getNetworkCountryIso();
            }

            // Only a two-letter ISO code is turned into a name; for example, "no" gives "Norway"
            // in English. Anything else yields an empty string.
            if (!TextUtils.isEmpty(countryCode) && countryCode.length() == 2) {
                return new Locale("", countryCode).getDisplayCountry(locale);
            }
        }

        return "";
    }

    @NonNull
    private String getValidUserPhoneNumber() {
        final User currentUser;
        // Returns an empty string when there is no current user or the user has no phone.
        if (((currentUser = new UserDao().getCurrent()) != null)
                && !TextUtils.isEmpty(currentUser.getPhone())) {
            return currentUser.getPhone();
        }

        return "";
    }
}

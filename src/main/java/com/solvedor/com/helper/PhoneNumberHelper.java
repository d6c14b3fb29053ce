/*
 * Phone number utilities built on Country prefixes and lengths. They restrict input in text
 * fields, match a stored number to a country and strip its prefix, split a raw number into a
 * "+prefix" code and a local part, and build Contact objects. The singleton holds no state; most
 * operations are static and take the country list or repository they need.
 */
package com.solvedor.com.helper;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.interfaces.IContact;
import com.solvedor.com.storage.repositories.CountryRepository;

import java.util.List;

public class PhoneNumberHelper {
    /**
     * Digits optionally led by one plus sign, e.g. "+4412345" or "012345"; spaces or dashes make
     * the whole number fail to match.
     */
    private static final String PLUS_DIGITS_PATTERN = "\\d+|\\+\\d+";
    private static final String ONLY_DIGITS_PATTERN = "\\d+";
    private static PhoneNumberHelper instance;

    private PhoneNumberHelper() {
    }

    /**
     * Both getInstance overloads share one lazily created instance, without synchronization.
     */
    public static PhoneNumberHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberHelper();
        }
        return instance;
    }

    public static PhoneNumberHelper getInstance() {
        if (instance == null) {
            instance = new PhoneNumberHelper();
        }
        return instance;
    }

    /**
     * Typed text first passes the digit-only filter and is then capped at the country's phone
     * length.
     */
    public static void applyInputFiltersForPhoneNumber(TextView textView, Country country) {
        int maxInputLength = country.getPhoneLen();
        textView.setFilters(new InputFilter[]{new PhoneNumberInputFilter(), new InputFilter.LengthFilter(maxInputLength)});
    }

    public void setInputMaxLength(MutableLiveData<Integer> liveData, Country country) {
        int maxInputLength = country.getPhoneLen();
        liveData.setValue(maxInputLength);
    }

    /**
     * Returns the first country, in list order, whose prefix follows the optional leading plus,
     * and rewrites the contact's phone to the remaining digits; e.g. "+4912345" with prefix "49"
     * sets the phone to "12345". For an empty or malformed phone or no match it returns null and
     * leaves the contact unchanged. Because the first match wins, list order decides between
     * prefixes where one starts the other.
     */
    public Country getCountry(IContact contact, List<Country> countries) {
        final String phone = contact.getPhone();
        if (TextUtils.isEmpty(phone)) return null;
        if (!phone.matches(PLUS_DIGITS_PATTERN)) {
            //some error data
            return null;
        }
        int startIndex = 0;
        if (phone.charAt(0) == '+') {
            startIndex = 1;
        }
        if (countries != null) {
            for (Country country : countries) {
                int substringEndIndex = startIndex + country.getPrefix().length();
                if (phone.startsWith(country.getPrefix(), startIndex)) {
                    contact.setPhone(phone.substring(substringEndIndex));
                    return country;
                }
            }
        }
        return null;
    }

    public static Contact createContact(int id, String phone, String displayName) {
        Contact contact = new Contact();
        contact.setLocalId(id);
        contact.setFullName(displayName);
        // The name is split on runs of whitespace; the first token becomes the first name and the
        // second the last name, and later tokens are dropped, e.g. "Mary Ann Smith" gives "Mary"
        // and "Ann".
        final String[] splitName = displayName.split("\\s+");
        contact.setFirstName(splitName.length > 0 ? splitName[0] : "");
        contact.setLastName(splitName.length > 1 ? splitName[1] : "");
        // Every whitespace character is removed from the stored phone.
        contact.setPhone(phone.replaceAll("\\s+", ""));
        return contact;
    }

    /**
     * Uses the country matched from the number, or else the repository default. If neither exists,
     * the number is returned unchanged with an empty code.
     */
    public static Pair<String, String> splitPhoneNumber(String phoneNumber, CountryRepository countryRepository) {
        Country defaultCountry = countryRepository.getCountryByPhoneNumber(phoneNumber);
        if (defaultCountry == null) {
            defaultCountry = countryRepository.getDefaultCountry();
        }
        if (defaultCountry != null) {
            String defaultCountryCode = defaultCountry.getPrefix();
            if (TextUtils.isEmpty(phoneNumber)) return new Pair<>("+" + defaultCountryCode, "");

            // In one pass this removes the prefix together with any non-digits before it at the
            // start, or else a leading 0 after such non-digits, plus every other non-digit. E.g.
            // with prefix "44", "+44 20-7" gives ("+44", "207") and "0207" gives ("+44", "207").
            String regex = String.format("^\\D*%1$s|^\\D*0|\\D", defaultCountryCode);
            phoneNumber = phoneNumber.replaceAll(regex, ""); //removes a leading prefix or a leading 0, and all non digits

            return new Pair<>("+" + defaultCountryCode, phoneNumber);
        } else {
            return new Pair<>("", phoneNumber);
        }
    }

    public static String getCountryCodeWithPlus(Country country) {
        return "+" + country.getPrefix();
    }

    public static PhoneContact.PhoneNumber phoneNumberFromNumber(String number, CountryRepository countryRepository) {
        Pair<String, String> pair = PhoneNumberHelper.splitPhoneNumber(number, countryRepository);
        return new PhoneContact.PhoneNumber(pair);
    }
}

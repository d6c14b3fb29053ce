/*
 * Models one entry read from the device address book. Its id, name, avatar and type are fixed at
 * construction, and the rest is filled in later through setters. getFirstName and getLastName work
 * out their parts from displayName on each call, and addPhoneNumber keeps out numbers whose full
 * text matches one already held. The nested PhoneNumber holds one number split into a country code
 * and the remaining digits.
 */
package com.solvedor.com.models;

import android.text.TextUtils;
import android.util.Pair;

import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.models.interfaces.Avatar;
import com.solvedor.com.models.interfaces.IContact;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * An entry of the device address book (a contact or a header row, by type).
 */
public class PhoneContact implements IContact, Avatar {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String displayName;
    private final String avatarUri;
    private final int type;
    private boolean hasPhoneNumber;
    private String lookupKey;
    private String phone;
    private AgeCategory ageCategory;
    private DateTime birthday;
    /**
     * LinkedHashSet keeps numbers in the order they were added. Duplicates are caught in
     * addPhoneNumber by full number, because PhoneNumber has no equals of its own.
     */
    private final Set<PhoneNumber> phoneNumbers = new LinkedHashSet<>();

    public PhoneContact(int id, String displayName, String avatarUri, int type) {
        this.id = id;
        this.displayName = displayName;
        this.avatarUri = avatarUri;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFirstName() {
        String[] names = splitName();
        return names.length > 0 ? names[0] : "";
    }

    public String getLastName() {
        String[] names = splitName();
        return names.length > 1 ? names[1] : "";
    }

    /**
     * Trims the name, then splits it at the first run of whitespace into at most two parts. "Mary
     * Ann Lee" gives ["Mary", "Ann Lee"], so the last name is "Ann Lee". "Cher" gives one part, so
     * the last name is empty. A null name gives no parts, so both names are empty.
     */
    private String[] splitName() {
        return displayName == null ? new String[0] : displayName.trim().split("\\s+", 2);
    }

    @Override
    public String fullName() {
        return displayName;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUri;
    }

    @Override
    public boolean hasAvatar() {
        return !TextUtils.isEmpty(avatarUri);
    }

    public int getType() {
        return type;
    }

    public boolean hasPhoneNumber() {
        return hasPhoneNumber;
    }

    public void setHasPhoneNumber(boolean hasPhoneNumber) {
        this.hasPhoneNumber = hasPhoneNumber;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public AgeCategory getAgeCategory() {
        return ageCategory;
    }

    public void setAgeCategory(AgeCategory ageCategory) {
        this.ageCategory = ageCategory;
    }

    public DateTime getBirthday() {
        return birthday;
    }

    public void setBirthday(DateTime birthday) {
        this.birthday = birthday;
    }

    public Set<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Compares by getPhoneNumber, the code joined to the number, so ("+47", "12345678") is skipped
     * when ("+4712", "345678") is already held, since both give "+4712345678". A null argument
     * skips the check and is added, so the set holds at most one null.
     */
    public void addPhoneNumber(PhoneNumber phoneNumber) {
        if (phoneNumber != null) {
            for (PhoneNumber existing : phoneNumbers) {
                if (existing != null && TextUtils.equals(existing.getPhoneNumber(), phoneNumber.getPhoneNumber())) {
                    return;
                }
            }
        }
        phoneNumbers.add(phoneNumber);
    }

    /**
     * A number split into the country code ("+47") and the rest; sftyExists tells whether it
     * belongs to a registered user.
     */
    public static class PhoneNumber implements Serializable {

        private static final long serialVersionUID = 1L;

        private String countryCode;
        private String number;
        private boolean sftyExists;

        /**
         * first becomes the country code and second the rest; codeAndNumber itself must not be
         * null.
         */
        public PhoneNumber(Pair<String, String> codeAndNumber) {
            countryCode = codeAndNumber.first;
            number = codeAndNumber.second;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        /**
         * Plain string concatenation, so a null part shows up as the text "null", e.g. a null code
         * with "123" gives "null123".
         */
        public String getPhoneNumber() {
            return countryCode + number;
        }

        public boolean isSftyExists() {
            return sftyExists;
        }

        public void setSftyExists(boolean sftyExists) {
            this.sftyExists = sftyExists;
        }
    }
}

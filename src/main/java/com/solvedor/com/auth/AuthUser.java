/*
 * Holds one auth user in two parts: fields Gson fills from the server's phone-number reply through
 * @SerializedName, and fields set from code or from what the user typed. Being Serializable, every
 * field is written, the typed password and SMS code included. The fixed serialVersionUID keeps
 * stored copies readable while the class stays compatible. getFullPhoneNumber joins the chosen
 * country's prefix and the typed number.
 */
package com.solvedor.com.auth;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.Country;

import java.io.Serializable;

/**
 * The user going through login or sign-up: what the server said about the phone number, and what
 * was entered so far. Kept in the cache dir between app runs (AuthUserLocalDataSource).
 */
public class AuthUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        @SerializedName("none")
        NONE,
        @SerializedName("admin")
        ADMIN,
        @SerializedName("apartment")
        APARTMENT,
        @SerializedName("invitation")
        INVITATION
    }

    @SerializedName("type")
    private Type type;
    /**
     * The primitive flags stay false unless the reply or a setter sets them.
     */
    @SerializedName("is_registered")
    private boolean isRegistered;
    @SerializedName("is_password_set")
    private boolean isPasswordSet;
    @SerializedName("f_name")
    private String firstName;
    @SerializedName("l_name")
    private String lastName;
    @SerializedName("email")
    private String email;
    // Filled by AuthUserJsonDeserializer from the type's nested objects.
    private String imageUrl;
    private String title;
    private String subtitle;
    private boolean isAdmin;

    // Entered by the user.
    private Country country;
    private String phoneNumber;
    private String smsCode;
    private String password;

    public Type getType() {
        return type;
    }

    /**
     * The type, or NONE when the server sent none.
     */
    public Type getTypeWithCheck() {
        return type == null ? Type.NONE : type;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean registered) {
        isRegistered = registered;
    }

    public boolean isPasswordSet() {
        return isPasswordSet;
    }

    public void setIsPasswordSet(boolean passwordSet) {
        isPasswordSet = passwordSet;
    }

    public void isAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The number with its country prefix, as the server expects it: "+4712345678".
     */
    public String getFullPhoneNumber() {
        // Needs country set first, or it throws NullPointerException; a null phoneNumber is
        // appended as "null". For example, prefix 47 and number 12345678 give "+4712345678".
        return "+" + country.getPrefix() + phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

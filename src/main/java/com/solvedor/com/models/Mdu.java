/*
 * Holds an Mdu's name, address, avatar images and fire-safety details, read from JSON by Gson and
 * stored in table_mdu by ORMLite. Most fields are persisted, but fireInstructionsImage and
 * fireInstructionsLink exist only after JSON parsing, and admin has a column but no SerializedName
 * key. A copy constructor duplicates a subset of the fields, getText supplies the name for
 * TextDialog, and equalsForHome compares only identity, name and subscription.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.interfaces.Id;
import com.solvedor.com.models.interfaces.TextDialog;

import java.io.Serializable;

@DatabaseTable(tableName = "table_mdu")
public class Mdu extends BaseDbModel implements Serializable, Cloneable, TextDialog, Id {

    private static final long serialVersionUID = 3L;

    /**
     * id = true: _id takes the id from JSON as given; ORMLite does not generate it.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    /**
     * The JSON key countryName is read into the country column.
     */
    @SerializedName("countryName")
    @DatabaseField(columnName = "country")
    private String country;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("avatar")
    @DatabaseField(columnName = "avatar")
    private String avatar;

    @SerializedName("avatar2x")
    @DatabaseField(columnName = "avatar_2x")
    private String avatar2x;

    @SerializedName("zip")
    @DatabaseField(columnName = "zip")
    private String zip;

    @SerializedName("street")
    @DatabaseField(columnName = "street")
    private String street;

    @SerializedName("city")
    @DatabaseField(columnName = "city")
    private String city;

    @SerializedName("description")
    @DatabaseField(columnName = "description")
    private String description;

    @SerializedName("number")
    @DatabaseField(columnName = "number")
    private String number;

    @SerializedName("fire_department_phone")
    @DatabaseField(columnName = "fire_department_phone")
    private String fireDepartmentPhone;

    @SerializedName("fire_instructions")
    @DatabaseField(columnName = "fire_instructions")
    private String fireInstructions;

    /**
     * The column name fire_instruction_public_page differs from both the field name and the JSON
     * key; the JSON mapping and the column mapping are set independently.
     */
    @SerializedName("fire_instructions_public_page")
    @DatabaseField(columnName = "fire_instruction_public_page")
    private String fireInstructionsPublicPage;

    /**
     * Without SerializedName, Gson reads this under its field name admin, and a missing key leaves
     * it false.
     */
    @DatabaseField(columnName = "admin")
    private boolean admin;

    /**
     * Neither this nor fireInstructionsLink has a DatabaseField, so they are not stored and are
     * null on an Mdu loaded from the table; both have getters but no setters.
     */
    @SerializedName("fire_instructions_image")
    private String fireInstructionsImage;

    @SerializedName("fire_instructions_link")
    private String fireInstructionsLink;

    /**
     * DataType.SERIALIZABLE stores the whole subscription as one serialized column, so
     * AlarmCentralSubscription must be Serializable and its full value is rewritten with the row.
     */
    @SerializedName("alarm_central_subscription")
    @DatabaseField(columnName = "alarm_central_subscription", dataType = DataType.SERIALIZABLE)
    private AlarmCentralSubscription alarmCentralSubscription;

    public Mdu()
    {

    }

    /**
     * Copies id, name, number, street, city, zip, country, both avatars, description and the two
     * fire instruction text fields; fireDepartmentPhone, admin, fireInstructionsImage,
     * fireInstructionsLink and alarmCentralSubscription keep their defaults in the copy.
     */
    public Mdu(Mdu mdu)
    {
        this.id = mdu.id;
        this.avatar = mdu.avatar;
        this.avatar2x = mdu.avatar2x;
        this.city = mdu.city;
        this.country = mdu.country;
        this.description = mdu.description;
        this.fireInstructions = mdu.fireInstructions;
        this.fireInstructionsPublicPage = mdu.fireInstructionsPublicPage;
        this.name = mdu.name;
        this.number = mdu.number;
        this.street = mdu.street;
        this.zip = mdu.zip;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFireInstructions() {
        return fireInstructions;
    }

    public void setFireInstructions(String fireInstructions) {
        this.fireInstructions = fireInstructions;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar2x() {
        return avatar2x;
    }

    public void setAvatar2x(String avatar2x) {
        this.avatar2x = avatar2x;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFireInstructionsPublicPage() {
        return fireInstructionsPublicPage;
    }

    public void setFireInstructionsPublicPage(String fireInstructionsPublicPage) {
        this.fireInstructionsPublicPage = fireInstructionsPublicPage;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public AlarmCentralSubscription getAlarmCentralSubscription() {
        return alarmCentralSubscription;
    }

    public void setAlarmCentralSubscription(AlarmCentralSubscription alarmCentralSubscription) {
        this.alarmCentralSubscription = alarmCentralSubscription;
    }

    @Override
    public String getText() {
        return name;
    }

    public String getFireInstructionsImage() {
        return fireInstructionsImage;
    }

    public String getFireInstructionsLink() {
        return fireInstructionsLink;
    }

    /**
     * Compares only id, name and alarmCentralSubscription, each null-safe, so two Mdus that differ
     * only in street are equal here; a subclass instance never matches because the classes must be
     * identical. This class does not override equals, so collections still use identity.
     */
    public boolean equalsForHome(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Mdu mdu = (Mdu) o;

        if (id != null ? !id.equals(mdu.id) : mdu.id != null) return false;
        if (name != null ? !name.equals(mdu.name) : mdu.name != null) return false;
        return alarmCentralSubscription != null ? alarmCentralSubscription.equals(mdu.alarmCentralSubscription) : mdu.alarmCentralSubscription == null;

    }

    public String getFireDepartmentPhone() {
        return fireDepartmentPhone;
    }
}

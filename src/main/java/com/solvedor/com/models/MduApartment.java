/*
 * An apartment entry read from JSON, with its number, status, home and two contact lists, shown in
 * dialogs by its number and in installer lists as an apartment item. Its devices come from the
 * home's imps, copied into a list on first request and cached; setHome refreshes that cache only
 * when it already exists. getAllContacts merges both contact lists, and getLastNames builds its
 * text from that merge.
 */
package com.solvedor.com.models;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.models.interfaces.TextDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MduApartment implements TextDialog, MduItem, Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("mdu_id")
    public int mduId;

    @SerializedName("number")
    public String number;

    @SerializedName("status")
    public String status;

    @SerializedName("home")
    public Home home;

    @SerializedName("contacts")
    private List<Contact> contacts;

    @SerializedName("pre_contacts")
    private List<Contact> preContacts;

    /**
     * Not filled from JSON; getImps builds it lazily from home.
     */
    @Expose(serialize = false, deserialize = false)
    private List<Imp> devices;

    /**
     * Boxes the primitive id, so the result is never null and is 0 when unset.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMduId() {
        return mduId;
    }

    public void setMduId(int mduId) {
        this.mduId = mduId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Home getHome() {
        return home;
    }

    public void setHome(Home home) {
        this.home = home;
        // Only an existing cache is rebuilt; if getImps has not run yet, its first call will build
        // from the new home.
        if (devices != null)
            devices = getDevicesFromHome(home);
    }


    /**
     * Joins trimmed last names with ", ", skipping empty names and any name equal to the one just
     * before it; only adjacent repeats are dropped, so Berg, Berg, Lund gives "Berg, Lund" but
     * Berg, Lund, Berg gives "Berg, Lund, Berg".
     */
    public String getLastNames() {
        List<Contact> contacts = getAllContacts();
        if (ObjectHelper.isEmptyCollection(contacts))
            return "";

        StringBuilder lastNamesBuilder = new StringBuilder();
        String previousLastName = "";
        for (Contact contact: contacts) {
            String lastName = contact.getLastName();
            if (TextUtils.isEmpty(lastName))
                continue;
            String tempLastName = lastName.trim();
            if (TextUtils.equals(tempLastName, previousLastName))
                continue;
            previousLastName = tempLastName;
            lastNamesBuilder.append(previousLastName);
            lastNamesBuilder.append(", ");
        }
        int length = lastNamesBuilder.length();
        // Nothing was appended, so there is no trailing separator to cut off.
        if (length <= 2)
            return "";
        lastNamesBuilder.delete(length - 2, length);
        return lastNamesBuilder.toString();
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * Returns a new list, contacts first and then preContacts, never null; adding to or removing
     * from it leaves the stored lists unchanged.
     */
    public List<Contact> getAllContacts() {
        List<Contact> result = new ArrayList<>();
        if (!ObjectHelper.isEmptyCollection(contacts))
            result.addAll(contacts);
        if (!ObjectHelper.isEmptyCollection(preContacts))
            result.addAll(preContacts);
        return result;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void addContact(Contact contact) {
        if (this.contacts == null)
            this.contacts = new ArrayList<>(1);
        this.contacts.add(contact);
    }

    public List<Contact> getPreContacts() {
        return preContacts;
    }

    public void setPreContacts(List<Contact> preContacts) {
        this.preContacts = preContacts;
    }

    /**
     * Matches on hack id and removes only the first match; a null id or an empty or null list does
     * nothing.
     */
    public void removePreContact(Integer id) {
        if (id != null && !ObjectHelper.isEmptyCollection(preContacts)) {
            for (int i = 0; i < preContacts.size(); ++i)
                if (preContacts.get(i).getHackId().equals(id)) {
                    preContacts.remove(i);
                    break;
                }
        }
    }

    public void addPreContact(Contact contact) {
        if (this.preContacts == null)
            this.preContacts = new ArrayList<>(1);
        this.preContacts.add(contact);
    }

    @Override
    public String getText() {
        return number;
    }

    @Override
    @Nullable
    public List<Imp> getImps() {
      // When home or its imps are null the cache stays null, so the next call tries again.
      if (devices == null)
       devices = getDevicesFromHome(home);
        return devices;
    }

    @Nullable
    private List<Imp> getDevicesFromHome(Home home) {
        if (home != null) {
            // A fresh list is returned, so adding or removing items in it leaves the home's own
            // collection as it was.
            Collection<Imp> imps = home.getImps();
            if (imps != null)
                return new ArrayList<>(imps);
        }
        return null;
    }
    @Override
    public int getItemType() {
        return ITEM_TYPE_APARTMENT;
    }
}

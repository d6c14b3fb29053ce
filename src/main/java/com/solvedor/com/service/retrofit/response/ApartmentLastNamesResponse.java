/*
 * Reads the "contacts" array of strings and joins it into one string.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApartmentLastNamesResponse {
    @SerializedName("contacts")
    public List<String> contacts;

    public String getLastNames(String delimiter) {
        if (contacts == null || contacts.isEmpty()) {
            return "";
        }

        // Starts with the first entry and puts the delimiter before each later one, so
        // ["A","B","C"] with ", " gives "A, B, C". A null or empty list returns an empty string.
        StringBuilder builder = new StringBuilder(contacts.get(0));
        if (contacts.size() > 1) {
            for (String contact : contacts.subList(1, contacts.size())) {
                builder.append(delimiter)
                        .append(contact);
            }
        }

        return builder.toString();
    }
}

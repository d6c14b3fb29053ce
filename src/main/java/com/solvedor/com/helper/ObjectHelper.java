/*
 * Null-tolerant collection and value utilities. Lookups, emptiness checks and sizes treat a null
 * collection the same as an empty one, so callers need no separate null check.
 */
package com.solvedor.com.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvedor.com.models.interfaces.Id;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Provides helper functions for objects
 */
public final class ObjectHelper {

    /**
     * Throwing here blocks instantiation even through reflection; every member is static.
     */
    private ObjectHelper() {
        throw new AssertionError("No com.solvedor.com.helper.ObjectHelper instances for you!");
    }

    @Nullable
    public static <T extends Id> T getFromCollectionById(@Nullable Collection<T> collection, int id) {
        // Returns the first item in iteration order whose id matches, or null when the collection
        // is null, empty or has no match.
        if (isEmptyCollection(collection)) return null;

        for (T item : collection) {
            if (item.getId() == id) return item;
        }

        return null;
    }

    public static <T> boolean isEmptyCollection(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> int collectionSize(Collection<T> collection) {
        return isEmptyCollection(collection) ? 0 : collection.size();
    }

    @NonNull
    public static <T> List<T> emptyIfNullList(List<T> obj) {
        return obj == null ? Collections.<T>emptyList() : obj;
    }

    public static <T> T ifNullThenDefault(T first, T second) {
        return first == null ? second : first;
    }
}

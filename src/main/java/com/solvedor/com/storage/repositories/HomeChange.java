/*
 * Kind of change to a home: updated or deleted.
 */
package com.solvedor.com.storage.repositories;

public enum HomeChange {
    UPDATE,
    DELETE
}

/*
 * Common type for the local and remote MDU sources; it declares no methods.
 */
package com.solvedor.com.storage.source;

public interface MdusDataSource {
}

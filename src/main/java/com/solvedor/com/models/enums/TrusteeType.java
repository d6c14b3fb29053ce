/*
 * Two trustee states; lacking SerializedName, Gson uses constant names.
 */
package com.solvedor.com.models.enums;

public enum TrusteeType {
    MY_TRUSTEE,
    PENDING
}

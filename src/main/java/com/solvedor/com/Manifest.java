/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.solvedor.com;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="no.get.stage.permission.C2D_MESSAGE";
    }
}

package com.solvedor.com;

public final class BuildConfig {
    public static final String FLAVOR = "get";
}

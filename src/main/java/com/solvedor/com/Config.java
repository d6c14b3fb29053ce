package com.solvedor.com;

/**
 * Build settings; the servers are the stand-ins on loopback.
 */
public final class Config {

    // No trailing slash: callers append paths that start with "/".
    public static final String BASE_URL = "http://127.0.0.1:8089";
    public static final String SOCKET_URL = "ws://127.0.0.1:8090/faye";
    // The Sense device's address on its own Wi-Fi, as host[:port]: the device stand-in on loopback.
    public static final String DEVICE_ADDRESS = "127.0.0.1:8443";

    public static final String DATABASE_NAME = "sfty.db";
    public static final int DATABASE_VERSION = 1;

    private Config() { }
}

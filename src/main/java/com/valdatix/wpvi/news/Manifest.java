package com.valdatix.wpvi.news;

/**
 * A wrapper for manifest data.
 */
public final class Manifest {
    /**
     * Permission name used for receiving cloud-to-device messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.go.valdatix.news.permission.C2D_MESSAGE";
    }
}

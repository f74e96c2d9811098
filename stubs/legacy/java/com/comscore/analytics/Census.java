package com.comscore.analytics;

/**
 * Stand-in for comScore's old Census singleton (2.x API, not served): only its instance is
 * asked for, as a sign that comScore was set up.
 */
public class Census {

    private static final Census INSTANCE = new Census();

    public static Census getInstance() {
        return INSTANCE;
    }
}

/*
 * Holds the display rules every update strategy shares, filled by Gson from the server's "data"
 * object. Subclasses add the offered version through getConfigCode. There are no setters, so the
 * values come only from reading the JSON. isConstraint() and isResident() return the raw numbers
 * rather than booleans, so callers compare them with 0 and 1.
 */
package com.tallara.appconfig.data;

/**
 * Display rules of one update strategy, as the server sends them in "data" (Gson field names).
 * The bean is also stored as JSON in DoConfigStore.
 */
public abstract class ConfigBaseBean {
    /**
     * Server id of the strategy; a new id resets the local display counters.
     */
    protected String strategyID;
    /**
     * 0 means a forced update; any other value an optional one.
     */
    protected int isConstraint;
    /**
     * 1 keeps an update entrance in the game while the strategy applies.
     */
    protected int isResident;
    /**
     * Automatic displays allowed per day; 0 or less means no limit.
     */
    protected int showCountLimit;
    /**
     * Minutes between two automatic displays; 0 or less means no limit.
     */
    protected int showFrequencyLimit;

    public String getStrategyID() {
        return strategyID;
    }

    public int isConstraint() {
        return isConstraint;
    }

    public int isResident() {
        return isResident;
    }

    public int getShowCountLimit() {
        return showCountLimit;
    }

    public int getShowFrequencyLimit() {
        return showFrequencyLimit;
    }

    /**
     * Version name the strategy offers; equal to the installed version name means nothing to show.
     */
    public abstract String getConfigCode();
}

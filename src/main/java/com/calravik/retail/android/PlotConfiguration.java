/*
 * Immutable set of start-up settings the app passes to Plot: a token, a cooldown and a first-run
 * flag.
 */
package com.calravik.retail.android;

/**
 * How the app starts Plot: its public token, the cooldown in seconds between notifications, and
 * whether Plot is enabled when the app first runs.
 */
public class PlotConfiguration {
    private final String publicToken;
    private final int cooldownPeriod;
    private final boolean enableOnFirstRun;

    /**
     * Values are stored as given, with no check on a null token or a negative cooldown.
     */
    public PlotConfiguration(String publicToken, int cooldownPeriod, boolean enableOnFirstRun) {
        this.publicToken = publicToken;
        this.cooldownPeriod = cooldownPeriod;
        this.enableOnFirstRun = enableOnFirstRun;
    }

    public String getPublicToken() {
        return publicToken;
    }

    public int getCooldownPeriod() {
        return cooldownPeriod;
    }

    public boolean getEnableOnFirstRun() {
        return enableOnFirstRun;
    }
}

/*
 * Supplies fixed application metadata to the Titanium runtime through ITiAppInfo. Every getter
 * returns a constant, so the values change only when this class is rebuilt.
 */
package com.norleto.connect;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class BuckeyesconnectAppInfo implements ITiAppInfo {
    private static final String LCAT = "AppInfo";

    /**
     * The TiApplication argument is neither stored nor read.
     */
    public BuckeyesconnectAppInfo (TiApplication app) {
    }

    @Override
    public String getDeployType() {
        return "production";
    }

    @Override
    public String getId() {
        // Returns the same string as this class's package name.
        return "com.norleto.connect";
    }

    @Override
    public String getName() {
        return "BuckeyesConnect";
    }

    @Override
    public String getVersion() {
        return "1.0.7";
    }

    @Override
    public String getPublisher() {
        return "Example Studio";
    }

    @Override
    public String getUrl() {
        return "http://connect.example";
    }

    @Override
    public String getCopyright() {
        return "2015 by Example Studio";
    }

    @Override
    public String getDescription() {
        return "BuckeyesConnect enhances a fan's experience during game and non-game times.";
    }

    @Override
    public String getIcon() {
        return "appicon.png";
    }

    /**
     * Analytics is always reported as disabled.
     */
    @Override
    public boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public String getGUID() {
        return "YOUR_APP_GUID";
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public String getBuildType() {
        return "";
    }
}

/*
 * Stores the service-enabled flag as a single boolean in a named shared-preferences file, and
 * reports permission status for the storage layer. A read tells an unset flag apart from a stored
 * false by returning absent, so callers can choose their own default.
 */
package com.calravik.retail.android.internal.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravik.retail.android.internal.storage.FlagStore;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Permissions;
import com.calravik.retail.android.internal.util.Present;

public final class SharedPrefsSettings implements FlagStore {

    private final Context context;
    private final String prefsName;

    public SharedPrefsSettings( Context context, String prefsName ) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * Checks contains first because getBoolean alone would return the default false for a missing
     * key, and the two cases would look the same.
     */
    private Optional<Boolean> getBoolean(String key) {
        SharedPreferences prefs = getPreferences();

        if (prefs.contains(key)) {
            return new Present<>( prefs.getBoolean(key, false) );
        } else {
            return Absent.instance();
        }
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value has reached the file before setFlag returns.
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        // Multi-process mode makes a loaded preferences instance check the file for changes, so a
        // flag written by another process of the app is seen here.
        return context.getSharedPreferences( prefsName, Context.MODE_MULTI_PROCESS );
    }

    //
    // public API
    //

    /**
     * Gets the service enabled flag.
     *
     * @return The flag value if set, absent otherwise.
     */
    @Override
    public final Optional<Boolean> getFlag() {
        return getBoolean( "PLOT_SERVICE_ENABLED" );
    }

    /**
     * Sets the service enabled flag.
     *
     * @param isEnabled Flag
     */
    @Override
    public final void setFlag( boolean isEnabled ) {
        putBoolean( "PLOT_SERVICE_ENABLED", isEnabled );
    }

    /**
     * Whether permissions are set.
     *
     * @return Whether needed permissions are set.
     */
    @Override
    public final boolean isSet() {
        // The answer comes from Permissions and does not depend on anything stored in these
        // preferences.
        return Permissions.areGranted( context );
    }


}

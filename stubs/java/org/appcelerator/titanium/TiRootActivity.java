/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The app's first screen. The real SDK runs the app's script here; this stand-in shows the app's
 * name and version.
 */
public class TiRootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiApplication app = (TiApplication) getApplication();
        app.verifyCustomModules(this);
        TextView view = new TextView(this);
        view.setText(app.getAppInfo().getName() + " " + app.getAppInfo().getVersion());
        setContentView(view);
    }
}

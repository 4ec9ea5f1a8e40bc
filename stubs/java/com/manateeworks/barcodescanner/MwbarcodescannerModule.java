/*
 * Stand-in for the mwbarcodescanner Titanium module (a third-party module, not rebuilt here): only the
 * hook the app calls at start, which logs that it ran.
 */
package com.manateeworks.barcodescanner;

import android.util.Log;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class MwbarcodescannerModule extends KrollModule {
    public static void onAppCreate(TiApplication app) {
        Log.i("MwbarcodescannerModule", "onAppCreate");
    }
}

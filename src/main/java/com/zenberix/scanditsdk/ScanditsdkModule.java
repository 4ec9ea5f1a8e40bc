/*
 * A KrollModule whose only code is a startup hook that logs a debug line under its tag when the
 * application calls onAppCreate.
 */
package com.zenberix.scanditsdk;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

/**
 * The Scandit module; scripts create barcode pickers through ViewProxy.
 */
public class ScanditsdkModule extends KrollModule {
    private static final String TAG = "ScanditsdkModule";

    /**
     * Called by the application at start.
     */
    public static void onAppCreate(TiApplication app) {
        Log.d(TAG, "onAppCreate");
    }
}

/*
 * Stand-in for the Securely Titanium module (a third-party module, not rebuilt here): only the
 * hook the app calls at start, which logs that it ran.
 */
package bencoding.securely;

import android.util.Log;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class SecurelyModule extends KrollModule {
    public static void onAppCreate(TiApplication app) {
        Log.i("SecurelyModule", "onAppCreate");
    }
}

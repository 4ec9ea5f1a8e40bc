/*
 * Answers the storage layer's questions about the installed app, the device and the host framework
 * by querying the package manager, Build constants and reflection. A failed lookup falls back to
 * fixed text such as "unknown" instead of throwing. findImplementation scans the services declared
 * in the app's manifest and returns a class only when exactly one of them is assignable to the
 * requested type. The framework checks load classes by name and treat a missing class as "not
 * present".
 */
package com.calravik.retail.android.internal.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.calravik.retail.android.internal.storage.SystemInfo;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Logger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.List;

public class SystemPhoneState implements SystemInfo
{
    private final Context context;

    public SystemPhoneState(Context context)
    {
        this.context = context;
    }

    /**
     * Loads a Class for each service the package declares. A name starting with a dot is relative
     * to the package, so ".Sync" in package a.b becomes "a.b.Sync". A class that fails to load is
     * logged and skipped. If the package lookup fails, or the package declares no services so the
     * array is null, the for-each throws and the list comes back empty.
     */
    private List<Class<?>> getServiceClasses()
    {
        List<Class<?>> services = new ArrayList<Class<?>>();
        try{
            for( ServiceInfo svc: context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services ) {
                try{
                    String classString = svc.name;
                    if (classString.startsWith(".")) classString = svc.packageName + classString;
                    services.add(Class.forName(classString));
                }
                catch(Exception e) {
                    Logger.log(context, "Plot/SystemPhoneStateDao", "Failed to create class", e);
                }
            }
        }
        catch(Exception e) {
            String message = "Failed to get package info: " + e.getMessage();
        }
        return services;
    }

    @Override
    public final Optional<Class<?>> findImplementation( Class<?> superType )
    {
        Optional<Class<?>> result;
        List<Class<?>> targets = new ArrayList<>();
        for( Class<?> svc: getServiceClasses() ) {
            // isAssignableFrom matches the requested type itself as well as any subclass or
            // implementation of it.
            if (superType.isAssignableFrom( svc )) {
                targets.add( svc );
            }
        }

        // More than one match counts as not found. Two matching services give absent plus a logged
        // warning, exactly one gives that class, and none gives absent.
        if( targets.size() > 1 ) {
            Logger.log(context, "Plot/SystemPhoneStateDao", "Warning: Multiple " + superType.getSimpleName() + " registered.");
            result = Absent.instance();
        }
        else if( targets.size() == 1 ) {
            result = new Present<>( targets.get( 0 ) );
        }
        else {
            result = Absent.instance();
        }
        return result;
    }

    @Override
    public final String getAppName() {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo( packageName, 0 );
            // Any failure here, such as a missing package, drops to the fallback text with the
            // package name appended.
            CharSequence charSequence = context.getPackageManager().getApplicationLabel( packageInfo );
            if (charSequence != null) {
                return charSequence.toString();
            }
        } catch (Exception e) { /* Do nothing, return 'unknown: {package name}'. */ }

        return "unknown: " + packageName;
    }

    @Override
    public final String getAppVersion() {
        try {
            // versionName is null when the manifest sets none, and that case also yields
            // "unknown".
            String packageVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (packageVersion != null) {
                return packageVersion;
            }
        } catch (Exception ignored) { /* Do nothing, return 'unknown'. */ }

        return "unknown";
    }



    @Override
    public final String getOsName() {
        return "Android";
    }

    @Override
    public final String getOsVersion() {
        String osVersion = android.os.Build.VERSION.RELEASE;
        return osVersion != null ? osVersion : "unknown";
    }

    @Override
    public final String getFrameworkName()
    {
        // assume no platform by default
        String platform = "native";

        // check cordova
        try {
            Class.forName("org.apache.cordova.CordovaActivity");
            platform = "cordova";
        } catch (Exception ignored) { }

        // check appcelerator
        try {
            // This check runs after the Cordova one, so when both classes can be loaded the result
            // is "appcelerator".
            Class.forName("org.appcelerator.titanium.TiActivity");
            platform = "appcelerator";
        } catch (Exception ignored) { }

        return platform;
    }

    @Override
    public final String getFrameworkVersion()
    {
        // assume no platform by default
        String version = "";

        // get cordova version
        try {
            Class<?> klass = Class.forName("org.apache.cordova.CordovaWebView");
            // CORDOVA_VERSION is read as a static field, and for a static field the object passed
            // to get is ignored.
            version = (String) klass.getField( "CORDOVA_VERSION" ).get( klass );
        } catch (Exception ignored) { }

        // get appcelerator version
        try {
            Class<?> klass = Class.forName("ti.modules.titanium.TitaniumModule");
            // This needs a public no-argument constructor, and getVersion is called on a fresh
            // instance. A success here overwrites any Cordova version, and a failure keeps the
            // earlier value, so the result is empty when neither framework is found.
            version = (String) klass.getMethod( "getVersion" ).invoke( klass.newInstance() );
        } catch (Exception ignored) { }

        return version;
    }

    @Override
    public final String getDeviceManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null ? manufacturer : "unknown";
    }

    @Override
    public final String getDeviceModel() {
        String deviceModel = "unknown";

        if( Build.MODEL != null )
        {
            deviceModel = Build.MODEL;

            String manufacturer = getDeviceManufacturer();
            // Drops a leading manufacturer name from the model: manufacturer "Maker" and model
            // "Maker Z5" give "Z5". The match is case-sensitive, and a null manufacturer compares
            // as "unknown".
            if( deviceModel.startsWith( manufacturer ) )
            {
                deviceModel = deviceModel.substring( manufacturer.length() ).trim();
            }
        }

        return deviceModel;
    }
}

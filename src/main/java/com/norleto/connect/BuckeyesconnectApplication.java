/*
 * Boots the Titanium application when the process starts. onCreate sets the app info, installs
 * AssetCryptImpl as the asset crypt, registers seven native module bootstrap classes on a new V8
 * runtime under their module ids, and initialises the Kroll runtime with it. After the stylesheet
 * is set and postOnCreate runs, metadata for the same seven modules is recorded. Four of those
 * modules also receive an onAppCreate call with this application. All bootstrap registrations are
 * made before KrollRuntime.init receives the runtime.
 */
package com.norleto.connect;

import bencoding.securely.SecurelyBootstrap;
import bencoding.securely.SecurelyModule;

import com.manateeworks.barcodescanner.MwbarcodescannerBootstrap;
import com.manateeworks.barcodescanner.MwbarcodescannerModule;
import com.zenberix.scanditsdk.ScanditsdkBootstrap;
import com.zenberix.scanditsdk.ScanditsdkModule;
import com.calravik.ti.PlotAndroidModuleBootstrap;
import com.calravik.titanium.PlotAndroidModule;

import facebook.FacebookBootstrap;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

import ti.cloudpush.CloudpushBootstrap;
import ti.imagefactory.ImageFactoryBootstrap;

public final class BuckeyesconnectApplication extends TiApplication {
    private static final String TAG = "BuckeyesconnectApplication";

    /**
     * super.onCreate runs before any of the app's own setup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the inherited appInfo field with the constant metadata before postAppInfo runs.
        appInfo = new BuckeyesconnectAppInfo(this);
        postAppInfo();
        // Installed before the runtime is created or initialised.
        KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
        V8Runtime v8runtime = new V8Runtime();
        // Each call maps a module id string to that module's bootstrap class on this runtime.
        v8runtime.addExternalModule("com.calravik.ti", com.calravik.ti.PlotAndroidModuleBootstrap.class);
        v8runtime.addExternalModule("facebook", facebook.FacebookBootstrap.class);
        v8runtime.addExternalModule("ti.cloudpush", ti.cloudpush.CloudpushBootstrap.class);
        v8runtime.addExternalModule("com.manateeworks.barcodescanner", com.manateeworks.barcodescanner.MwbarcodescannerBootstrap.class);
        v8runtime.addExternalModule("bencoding.securely", bencoding.securely.SecurelyBootstrap.class);
        v8runtime.addExternalModule("ti.imagefactory", ti.imagefactory.ImageFactoryBootstrap.class);
        v8runtime.addExternalModule("com.zenberix.scanditsdk", com.zenberix.scanditsdk.ScanditsdkBootstrap.class);
        // Runs only after all seven registrations have been added to the runtime.
        KrollRuntime.init(this, v8runtime);
        // The empty ApplicationStylesheet becomes the app stylesheet before postOnCreate is
        // called.
        this.stylesheet = new ApplicationStylesheet();
        postOnCreate();
        // PlotAndroidModule, MwbarcodescannerModule, SecurelyModule and ScanditsdkModule each get
        // an onAppCreate call with this application; the other three modules only have their
        // metadata recorded.
        PlotAndroidModule.onAppCreate(this);
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("plot-android-module", "com.calravik.ti", "b7xc9ood-2bky-7v8g-kdv5-cska7vengatz", "1.9.0", "Enable the power of Location Based Notifications provided by the Plot plugin in your Titanium apps. Our module can also be found on GitHub at https://github.com/CalraVik/plot-titanium-module. Documentation can be found at http://www.calravik.com/support.", "Floating Market B.V.", "Apache License 2.0", "Copyright (c) 2014 Floating Market B.V."));
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("Facebook", "facebook", "e4f7ac61-1ee7-44c5-bc27-fa6876e2dce9", "3.0.3", "Allows facebook integration for Titanium apps", "Sam Doe", "Apache Public License v2", "Copyright (c) 2009-2013 by Appcelerator, Inc."));
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("cloudpush", "ti.cloudpush", "2d542783-c83c-4597-bd61-1073aa16ece2", "3.2.1", "ACS Push notifications for Android", "Alex Roe, Chris Moe, Pat Loe and Jamie Poe", "Appcelerator Commercial License", "Copyright (c) 2012-2013 by Appcelerator, Inc."));
        MwbarcodescannerModule.onAppCreate(this);
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("mwbarcodescanner", "com.manateeworks.barcodescanner", "eb7dd74c-133a-465a-a3c6-1dacc9995c53", "1.0.4", "Manatee Works Barcode Scanner SDK API for Titanium Developers", "Max Noe", "Commercial", "Manateeworks 2013"));
        SecurelyModule.onAppCreate(this);
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("Securely", "bencoding.securely", "e351d9c1-4169-49e3-bf51-0fb0daa9e77e", "1.2.6", "Security Plugin for Titanium Development", "Lee Foe (leefoe)", "See included license agreement", "Copyright (c) 2013 by Lee Foe"));
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("imagefactory", "ti.imagefactory", "0aab25d7-0486-40ab-94a3-ed4f9a293414", "2.2.1", "Image Factory", "Chris Moe", "Apache License, Version 2.0", "Copyright (c) 2013 by Appcelerator,  Inc."));
        ScanditsdkModule.onAppCreate(this);
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("scanditsdk", "com.zenberix.scanditsdk", "75D3BDEC-E660-4727-BD86-D3962830BDDA", "1.3.1", "Scandit SDK module", "Zenberix AG", "All rights reserved", "Copyright (c) 2012 by Zenberix AG"));
    }

    /**
     * The empty override replaces the inherited implementation, so that verification logic is not
     * run.
     */
    @Override
    public void verifyCustomModules(TiRootActivity rootActivity) {
    }
}

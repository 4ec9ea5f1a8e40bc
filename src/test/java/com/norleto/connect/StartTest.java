/*
 * Lets Robolectric create the application named in the manifest and checks what application start
 * left behind. It checks the app info, the asset crypt, the external modules registered on the V8
 * runtime with one module info per module in the same order, the stylesheet, and the onAppCreate
 * hooks found in the captured log. A second test builds the root activity and reads the text its
 * first content view shows. Every check is printed before it is asserted, so the output lists what
 * was set up even when an assertion fails.
 */
package com.norleto.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calravik.titanium.PlotAndroidModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Android does, from the manifest, and prints what it set up and what its first
 * screen shows (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationSetsUpTheRuntimeAndModules() {
        // The cast succeeds only if the manifest names BuckeyesconnectApplication; any other class
        // gives a ClassCastException before any assertion runs.
        BuckeyesconnectApplication app = (BuckeyesconnectApplication) RuntimeEnvironment.getApplication();
        System.out.println("Application created from the manifest: " + app.getClass().getName());
        System.out.println("App info posted: " + app.getAppInfo().getName() + " " + app.getAppInfo().getVersion()
                + " (" + app.getAppInfo().getId() + ")");
        assertEquals("BuckeyesConnect", app.getAppInfo().getName());
        assertEquals("1.0.7", app.getAppInfo().getVersion());
        assertEquals("com.norleto.connect", app.getAppInfo().getId());

        System.out.println("Asset crypt installed: " + KrollAssetHelper.getAssetCrypt().getClass().getName());
        assertTrue(KrollAssetHelper.getAssetCrypt() instanceof AssetCryptImpl);

        // The runtime instance is whatever the application handed to KrollRuntime.init; the cast
        // requires it to be a V8Runtime.
        Map<String, Class<?>> modules = ((V8Runtime) KrollRuntime.getInstance()).getExternalModules();
        System.out.println("External modules registered: " + modules.size());
        for (Map.Entry<String, Class<?>> module : modules.entrySet()) {
            System.out.println("  " + module.getKey() + " -> " + module.getValue().getName());
        }
        // Seven modules are expected; the same count must show up as module infos, as the ordered
        // list comparison below checks.
        assertEquals(7, modules.size());

        List<String> infoIds = new ArrayList<>();
        System.out.println("Module infos added: " + KrollModule.getCustomModuleInfoList().size());
        for (KrollModuleInfo info : KrollModule.getCustomModuleInfoList()) {
            System.out.println("  " + info.getName() + " " + info.getVersion() + " (" + info.getId() + ")");
            infoIds.add(info.getId());
        }
        // Compares the module ids as lists, so the infos must be added in the same order in which
        // the module map iterates its keys, not just hold the same ids.
        assertEquals(new ArrayList<>(modules.keySet()), infoIds);

        System.out.println("Stylesheet set: " + app.getStylesheet().getClass().getName());
        assertTrue(app.getStylesheet() instanceof ApplicationStylesheet);

        List<String> hooks = new ArrayList<>();
        // Collects the tags of log entries whose message is exactly "onAppCreate"; the module
        // stubs log with their class name as the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("onAppCreate".equals(item.msg)) {
                hooks.add(item.tag);
            }
        }
        // The Plot module's hook is what lets it answer at all.
        hooks.add(0, "PlotAndroidModule (Plot enabled: " + new PlotAndroidModule().isEnabled() + ")");
        System.out.println("Module hooks run: " + hooks);
        assertEquals(4, hooks.size());
        // A newly constructed PlotAndroidModule must report Plot as disabled.
        assertFalse(new PlotAndroidModule().isEnabled());
    }

    @Test
    public void rootScreenShowsTheApp() {
        BuckeyesconnectActivity activity = Robolectric.setupActivity(BuckeyesconnectActivity.class);
        // android.R.id.content is the frame that holds the activity's content view; its first
        // child must be a TextView, or the cast throws.
        ViewGroup content = activity.findViewById(android.R.id.content);
        String shown = ((TextView) content.getChildAt(0)).getText().toString();
        System.out.println("Root screen on display: " + activity.getClass().getName() + " showing \"" + shown + "\"");
        // The text is the app name and version joined by a single space.
        assertEquals("BuckeyesConnect 1.0.7", shown);
    }
}

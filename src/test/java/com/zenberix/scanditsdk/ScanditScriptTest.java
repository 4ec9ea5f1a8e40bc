/*
 * Runs script snippets under Rhino against ViewProxyPrototype, which supplies the ViewProxy
 * constructor, and checks what reaches the BarcodePicker and what comes back into the script.
 * BarcodePicker's static calls act as the camera: present hands a decoded code to the newest
 * picker, and pressCancel presses its cancel button. After the script's init, the tests read that
 * picker through onCamera to inspect its settings and overlay. Script variables live in one scope
 * per test, so later run calls see earlier ones. setUp enters the Rhino Context and tearDown exits
 * it, on the same thread.
 */
package com.zenberix.scanditsdk;

import static org.junit.Assert.assertEquals;

import com.zenberix.barcodepicker.BarcodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The barcode picker as the app's scripts use it, under Rhino with ViewProxyPrototype installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanditScriptTest {
    private Context cx;
    private Scriptable scope;

    @Before
    public void setUp() {
        cx = Context.enter();
        // Level -1 makes Rhino interpret scripts instead of compiling them to classes.
        cx.setOptimizationLevel(-1);
        scope = cx.initStandardObjects();
        ViewProxyPrototype.dispose();
        new ViewProxyPrototype().install(scope);
    }

    @After
    public void tearDown() {
        // Pairs with Context.enter in setUp; Rhino binds the entered context to the current
        // thread, so every run call must happen on this thread.
        Context.exit();
    }

    private Object run(String script) {
        return cx.evaluateString(scope, script, "app.js", 1, null);
    }

    @Test
    public void scannedCodesOfEnabledSymbologiesReachTheScriptWhileScanning() {
        run("var picker = new ViewProxy();"
                + "picker.init('app-key', 0);"
                + "picker.setQrEnabled(true);"
                + "picker.setEan13AndUpc12Enabled(true);"
                + "var scans = [], cancels = 0;"
                + "picker.setSuccessCallback(function (e) { scans.push(e.barcode + '/' + e.symbology); });"
                + "picker.setCancelCallback(function () { cancels++; });"
                + "picker.startScanning();");

        // Only qr and ean13 were enabled, so the first two codes reach the success callback and
        // code128 is dropped.
        BarcodePicker.present("http://connect.example/ticket/42", "qr");
        BarcodePicker.present("4006381333931", "ean13");
        BarcodePicker.present("CODE-128", "code128");
        // After this, present drops codes because the picker is no longer scanning, so the late qr
        // code never arrives.
        run("picker.stopScanning();");
        BarcodePicker.present("http://connect.example/late", "qr");
        // pressCancel does not check scanning, so the cancel still arrives after stopScanning and
        // cancels becomes 1.
        BarcodePicker.pressCancel();

        assertEquals("http://connect.example/ticket/42/qr,4006381333931/ean13|1", Context.toString(run("scans.join(',') + '|' + cancels")));
    }

    @Test
    public void wrongArgumentsAndReceiversRaiseScriptErrors() {
        // Each of the five fails calls must throw: a string flag, a missing flag, a single size
        // argument, a non-function callback and a foreign receiver. The final setSize with '480'
        // sits outside fails, so a throw there would fail the test through the run call.
        run("var picker = new ViewProxy(); picker.init('app-key', 0); var errors = 0;"
                + "function fails(f) { try { f(); } catch (e) { errors++; } }"
                + "fails(function () { picker.setQrEnabled('yes'); });"
                + "fails(function () { picker.setQrEnabled(); });"
                + "fails(function () { picker.setSize(1); });"
                + "fails(function () { picker.setSuccessCallback(5); });"
                + "fails(function () { picker.setQrEnabled.call({}, true); });"
                + "picker.setSize(320, '480');");
        assertEquals(5, ((Number) run("errors")).intValue());
        // handleSetSize passes the stored size to the picker; the int[] {320, 480} shows that the
        // string '480' was converted to an int.
        run("picker.handleSetSize();");
        assertEquals("[320, 480]", Arrays.toString((int[]) BarcodePicker.onCamera().getSettings().get("size")));
    }

    @Test
    public void everyScriptMethodReachesThePicker() {
        run("var picker = new ViewProxy();"
                + "picker.init('app-key', 1);"
                + "picker.setUpceEnabled(true); picker.setEan8Enabled(true); picker.setCode128Enabled(true);"
                + "picker.setCode39Enabled(true); picker.setItfEnabled(true); picker.setMsiPlesseyEnabled(true);"
                + "picker.setDataMatrixEnabled(true); picker.setMicroDataMatrixEnabled(true); picker.setPdf417Enabled(true);"
                + "picker.setInverseRecognitionEnabled(true); picker.force2dRecognition(true); picker.setMsiPlesseychecksumType(2);"
                + "picker.setScanningHotSpot(0.5, 0.4); picker.setScanningHotSpotHeight(0.2); picker.restrictActiveScanningArea(true);"
                + "picker.switchTorchOn(true); picker.switchCameraFacing(); picker.ignorePreviewAspectRatio(); picker.disableStandbyState();"
                + "picker.setSize(320, 480); picker.handleSetSize(); picker.setOrientation(2); picker.handleSetOrientation();"
                + "picker.setTorchEnabled(true); picker.setTorchButtonRelativePositionAndSize(0.1, 0.1, 0.2, 0.2);"
                + "picker.setCameraSwitchVisibility(1); picker.setCameraSwitchButtonRelativePositionAndSize(0.8, 0.1, 0.2, 0.2);"
                + "picker.setViewfinderSize(0.8, 0.4, 0.6, 0.4); picker.drawStaticViewfinder(true); picker.drawViewfinderTextHook(true);"
                + "picker.setTextForInitialScanScreenState('Point at a code'); picker.setTextForBarcodePresenceDetected('Hold still');"
                + "picker.setTextForBarcodeDecodingInProgress('Reading'); picker.setTextForInitializingCamera('Starting');"
                + "picker.showSearchBar(true); picker.setSearchBarActionButtonCaption('Go'); picker.setSearchBarCancelButtonCaption('Cancel');"
                + "picker.setSearchBarPlaceholderText('Code'); picker.setMinSearchBarBarcodeLength(4); picker.setMaxSearchBarBarcodeLength(20);"
                + "picker.showToolBar(true); picker.setToolBarButtonCaption('Done'); picker.setBeepEnabled(true); picker.setVibrateEnabled(true);"
                + "picker.setInfoBannerOffset(12); picker.setLogoOffsets(1, 2, 3, 4); picker.handleLogoOffsets();"
                + "var seen = []; picker.setSuccessCallback(function (e) { seen.push(e.symbology); }); picker.startScanning();");
        BarcodePicker picker = BarcodePicker.onCamera();
        // Exactly these thirteen keys end up in the picker's settings; the other calls must leave
        // settings untouched, and 23 entries land in the overlay.
        assertEquals(new TreeSet<>(Arrays.asList("appKey", "cameraFacing", "force2dRecognition", "ignorePreviewAspectRatio",
                "inverseRecognition", "msiPlesseyChecksumType", "orientation", "restrictActiveScanningArea", "scanningHotSpot",
                "scanningHotSpotHeight", "size", "standbyEnabled", "torchOn")), new TreeSet<>(picker.getSettings().keySet()));
        // init passed camera facing 1, and switchCameraFacing left it at 0.
        assertEquals(0, picker.getSettings().get("cameraFacing"));
        assertEquals(23, picker.getOverlay().size());

        String[] symbologies = {"upce", "ean8", "code128", "code39", "itf", "msi-plessey", "datamatrix", "micro-datamatrix", "pdf417", "qr", "ean13"};
        // Nine of the eleven symbologies arrive, the nine enabled by the script; qr and ean13 were
        // never enabled in this test and are dropped.
        assertEquals(9, scans(symbologies).size());
        // With 1D scanning off and 2D scanning on, only the four 2D symbologies arrive, including
        // qr, which no earlier call enabled; changeCameraFacing(1) sets the facing back to 1.
        run("picker.set1DScanningEnabled(false); picker.set2DScanningEnabled(true); picker.changeCameraFacing(1);");
        assertEquals(new HashSet<>(Arrays.asList("datamatrix", "micro-datamatrix", "pdf417", "qr")), scans(symbologies));
        assertEquals(1, picker.getSettings().get("cameraFacing"));

        run("picker.resetUI();");
        assertEquals(0, picker.getOverlay().size());
        // After reset, only appKey and cameraFacing are left in the settings, and no symbology is
        // enabled, so no code is delivered.
        run("picker.setBeepEnabled(false); picker.resetGUI(); picker.handleSetSize(); picker.reset();");
        assertEquals(0, picker.getOverlay().size());
        assertEquals(new TreeSet<>(Arrays.asList("appKey", "cameraFacing")), new TreeSet<>(picker.getSettings().keySet()));
        assertEquals(0, scans(symbologies).size());
    }

    /**
     * Hands the camera a code of each symbology; returns those the script received.
     */
    private Set<String> scans(String... symbologies) {
        // Clears the script's list so that each call reports only its own codes.
        run("seen = [];");
        for (String symbology : symbologies) {
            BarcodePicker.present("code", symbology);
        }
        // An empty seen array joins to "", which split turns into [""]; the filter removes that
        // entry, so no scans gives an empty set. The -1 limit keeps empty trailing parts, which
        // the filter then drops.
        return new HashSet<>(Arrays.asList(Context.toString(run("seen.join(',')")).split(",", -1)))
                .stream().filter(s -> !s.isEmpty()).collect(java.util.stream.Collectors.toSet());
    }
}

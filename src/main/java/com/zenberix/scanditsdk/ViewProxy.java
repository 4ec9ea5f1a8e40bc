/*
 * Wraps one BarcodePicker for scripts: init builds the picker and connects its listener to two
 * script callbacks, and every other method writes into the picker's symbology switches, its
 * settings map or its overlay map. Scan and cancel events go from the listener to whichever
 * callback is set at that moment, so callbacks may be set before or after init. Size, orientation
 * and logo offsets wait in fields until the matching handle method copies them into a map.
 * resetGUI drops those pending values and the whole overlay together.
 */
package com.zenberix.scanditsdk;

import com.zenberix.barcodepicker.BarcodePicker;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.proxy.TiViewProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The barcode picker as scripts see it. init creates the picker; every other call acts on the
 * picker, its overlay or the view, and needs init first. Size, orientation and logo offsets are
 * kept until their handle method applies them.
 */
public class ViewProxy extends TiViewProxy {
    /**
     * The names set1DScanningEnabled switches, in the same strings the single setters use, so
     * renaming a symbology means changing it here and in its setter.
     */
    private static final String[] SYMBOLOGIES_1D =
        {"ean13", "upc12", "ean8", "upce", "code128", "code39", "itf", "msi-plessey"};
    /**
     * The names set2DScanningEnabled switches; these strings must match those in the single 2D
     * setters.
     */
    private static final String[] SYMBOLOGIES_2D = {"qr", "datamatrix", "micro-datamatrix", "pdf417"};

    /**
     * Null until init runs, and every other method dereferences it.
     */
    private BarcodePicker picker;
    /**
     * Read at each scan, not captured when the listener is built, so replacing it after init takes
     * effect at the next scan; while null, scans are dropped without a call.
     */
    private KrollFunction successCallback;
    /**
     * Read at each cancel like successCallback; null means a cancel is dropped.
     */
    private KrollFunction cancelCallback;
    /**
     * Width then height, held by setSize until handleSetSize stores it; null means nothing is
     * pending.
     */
    private int[] size;
    /**
     * Boxed so that null can mean no orientation is pending.
     */
    private Integer orientation;
    /**
     * Portrait x and y, then landscape x and y, in the order setLogoOffsets received them; null
     * means nothing is pending.
     */
    private int[] logoOffsets;

    /**
     * Creates the picker with the app key as given and the camera facing (0 back, 1 front).
     */
    public void init(String appKey, int cameraFacing) {
        // A second init replaces the picker and loses every setting made on the earlier one, while
        // the callback fields stay as they were.
        picker = new BarcodePicker(appKey, cameraFacing);
        picker.setListener(new BarcodePicker.Listener() {
            @Override
            public void didScan(String code, String symbology) {
                if (successCallback != null) {
                    // Each scan gets a new map passed as the callback's single argument; for
                    // example, code "123" read as "ean13" arrives as {barcode: "123", symbology:
                    // "ean13"}.
                    Map<String, Object> event = new HashMap<String, Object>();
                    event.put("barcode", code);
                    event.put("symbology", symbology);
                    successCallback.call(new Object[]{event});
                }
            }

            @Override
            public void didCancel() {
                if (cancelCallback != null) {
                    // The cancel callback gets an empty argument list.
                    cancelCallback.call(new Object[0]);
                }
            }
        });
    }

    public void setSuccessCallback(KrollFunction callback) {
        successCallback = callback;
    }

    public void setCancelCallback(KrollFunction callback) {
        cancelCallback = callback;
    }

    public void startScanning() {
        picker.startScanning();
    }

    public void stopScanning() {
        picker.stopScanning();
    }

    /**
     * Back to the picker's default settings.
     */
    public void reset() {
        picker.reset();
    }

    public void setEan13AndUpc12Enabled(boolean enabled) {
        // One switch for two symbologies: both get the same flag.
        picker.setSymbologyEnabled("ean13", enabled);
        picker.setSymbologyEnabled("upc12", enabled);
    }

    public void setEan8Enabled(boolean enabled) {
        picker.setSymbologyEnabled("ean8", enabled);
    }

    public void setUpceEnabled(boolean enabled) {
        picker.setSymbologyEnabled("upce", enabled);
    }

    public void setCode128Enabled(boolean enabled) {
        picker.setSymbologyEnabled("code128", enabled);
    }

    public void setCode39Enabled(boolean enabled) {
        picker.setSymbologyEnabled("code39", enabled);
    }

    public void setItfEnabled(boolean enabled) {
        picker.setSymbologyEnabled("itf", enabled);
    }

    public void setMsiPlesseyEnabled(boolean enabled) {
        picker.setSymbologyEnabled("msi-plessey", enabled);
    }

    public void setQrEnabled(boolean enabled) {
        picker.setSymbologyEnabled("qr", enabled);
    }

    public void setDataMatrixEnabled(boolean enabled) {
        picker.setSymbologyEnabled("datamatrix", enabled);
    }

    public void setMicroDataMatrixEnabled(boolean enabled) {
        picker.setSymbologyEnabled("micro-datamatrix", enabled);
    }

    public void setPdf417Enabled(boolean enabled) {
        picker.setSymbologyEnabled("pdf417", enabled);
    }

    public void set1DScanningEnabled(boolean enabled) {
        // Applies one flag to each name in turn, so it overrides any single-symbology setter
        // called earlier for those names.
        for (String symbology : SYMBOLOGIES_1D) {
            picker.setSymbologyEnabled(symbology, enabled);
        }
    }

    public void set2DScanningEnabled(boolean enabled) {
        for (String symbology : SYMBOLOGIES_2D) {
            picker.setSymbologyEnabled(symbology, enabled);
        }
    }

    public void setInverseRecognitionEnabled(boolean enabled) {
        // Each settings setter stores one key in the map the picker returns, replacing any earlier
        // value under that key.
        picker.getSettings().put("inverseRecognition", enabled);
    }

    public void force2dRecognition(boolean force) {
        picker.getSettings().put("force2dRecognition", force);
    }

    public void setMsiPlesseychecksumType(int type) {
        picker.getSettings().put("msiPlesseyChecksumType", type);
    }

    public void setScanningHotSpot(float x, float y) {
        // Stored as a two-element array, x first, then y.
        picker.getSettings().put("scanningHotSpot", new float[]{x, y});
    }

    public void setScanningHotSpotHeight(float height) {
        picker.getSettings().put("scanningHotSpotHeight", height);
    }

    public void restrictActiveScanningArea(boolean restrict) {
        picker.getSettings().put("restrictActiveScanningArea", restrict);
    }

    public void switchTorchOn(boolean on) {
        picker.getSettings().put("torchOn", on);
    }

    public void changeCameraFacing(int facing) {
        picker.getSettings().put("cameraFacing", facing);
    }

    public void switchCameraFacing() {
        // Flips between 0 and 1: 1 - 0 gives 1 and 1 - 1 gives 0. It reads the value already
        // stored under cameraFacing, so that key must hold an Integer.
        picker.getSettings().put("cameraFacing", 1 - (Integer) picker.getSettings().get("cameraFacing"));
    }

    public void ignorePreviewAspectRatio() {
        picker.getSettings().put("ignorePreviewAspectRatio", true);
    }

    public void disableStandbyState() {
        picker.getSettings().put("standbyEnabled", false);
    }

    public void setTorchEnabled(boolean enabled) {
        // Overlay setters work like the settings ones but write into the overlay map, which
        // resetUI clears as a whole.
        picker.getOverlay().put("torchButtonVisible", enabled);
    }

    public void setTorchButtonRelativePositionAndSize(float x, float y, float width, float height) {
        // Four floats in the order x, y, width, height; the camera switch button below uses the
        // same layout.
        picker.getOverlay().put("torchButton", new float[]{x, y, width, height});
    }

    public void setCameraSwitchVisibility(int visibility) {
        picker.getOverlay().put("cameraSwitchVisibility", visibility);
    }

    public void setCameraSwitchButtonRelativePositionAndSize(float x, float y, float width, float height) {
        picker.getOverlay().put("cameraSwitchButton", new float[]{x, y, width, height});
    }

    public void setViewfinderSize(float width, float height, float landscapeWidth, float landscapeHeight) {
        // The portrait width and height come first, then the landscape pair.
        picker.getOverlay().put("viewfinderSize", new float[]{width, height, landscapeWidth, landscapeHeight});
    }

    public void drawStaticViewfinder(boolean draw) {
        picker.getOverlay().put("drawStaticViewfinder", draw);
    }

    public void drawViewfinderTextHook(boolean draw) {
        picker.getOverlay().put("drawViewfinderTextHook", draw);
    }

    public void setTextForInitialScanScreenState(String text) {
        picker.getOverlay().put("textInitialScanScreenState", text);
    }

    public void setTextForBarcodePresenceDetected(String text) {
        picker.getOverlay().put("textBarcodePresenceDetected", text);
    }

    public void setTextForBarcodeDecodingInProgress(String text) {
        picker.getOverlay().put("textBarcodeDecodingInProgress", text);
    }

    public void setTextForInitializingCamera(String text) {
        picker.getOverlay().put("textInitializingCamera", text);
    }

    public void showSearchBar(boolean show) {
        picker.getOverlay().put("searchBarVisible", show);
    }

    public void setSearchBarActionButtonCaption(String caption) {
        picker.getOverlay().put("searchBarActionButtonCaption", caption);
    }

    public void setSearchBarCancelButtonCaption(String caption) {
        picker.getOverlay().put("searchBarCancelButtonCaption", caption);
    }

    public void setSearchBarPlaceholderText(String text) {
        picker.getOverlay().put("searchBarPlaceholderText", text);
    }

    public void setMinSearchBarBarcodeLength(int length) {
        picker.getOverlay().put("searchBarMinBarcodeLength", length);
    }

    public void setMaxSearchBarBarcodeLength(int length) {
        picker.getOverlay().put("searchBarMaxBarcodeLength", length);
    }

    public void showToolBar(boolean show) {
        picker.getOverlay().put("toolBarVisible", show);
    }

    public void setToolBarButtonCaption(String caption) {
        picker.getOverlay().put("toolBarButtonCaption", caption);
    }

    public void setBeepEnabled(boolean enabled) {
        picker.getOverlay().put("beepEnabled", enabled);
    }

    public void setVibrateEnabled(boolean enabled) {
        picker.getOverlay().put("vibrateEnabled", enabled);
    }

    public void setInfoBannerOffset(float offset) {
        picker.getOverlay().put("infoBannerOffset", offset);
    }

    public void setLogoOffsets(int x, int y, int landscapeX, int landscapeY) {
        // Only kept here; the overlay gets nothing until handleLogoOffsets runs.
        logoOffsets = new int[]{x, y, landscapeX, landscapeY};
    }

    public void handleLogoOffsets() {
        // With no offsets pending, the overlay keeps whatever it held before.
        if (logoOffsets != null) {
            picker.getOverlay().put("logoOffsets", logoOffsets);
        }
    }

    public void setSize(int width, int height) {
        // A new array each time, so an array already stored by handleSetSize is never changed by a
        // later call.
        size = new int[]{width, height};
    }

    public void handleSetSize() {
        if (size != null) {
            // With no size pending, the settings map is left as it is.
            picker.getSettings().put("size", size);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void handleSetOrientation() {
        if (orientation != null) {
            // Stores the boxed value; without a pending orientation nothing is written.
            picker.getSettings().put("orientation", orientation);
        }
    }

    /**
     * Clears what was drawn over the camera image.
     */
    public void resetUI() {
        // Removes every overlay key at once, including logo offsets already applied; the settings
        // map is left as it is.
        picker.getOverlay().clear();
    }

    /**
     * Clears the overlay and the kept size, orientation and logo offsets.
     */
    public void resetGUI() {
        // With the pending values dropped, a handle call after resetGUI writes nothing until new
        // values are set.
        size = null;
        orientation = null;
        logoOffsets = null;
        resetUI();
    }
}

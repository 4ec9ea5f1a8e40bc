/*
 * Stand-in for the barcode engine and camera of the Scandit SDK (a device, not rebuilt here): a
 * picker that keeps its settings and overlay as given and is handed decoded codes as the camera
 * would deliver them. A code reaches the listener only while scanning and only for an enabled
 * symbology.
 */
package com.zenberix.barcodepicker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BarcodePicker {
    public interface Listener {
        void didScan(String code, String symbology);

        void didCancel();
    }

    /**
     * The camera delivers to the newest picker.
     */
    private static BarcodePicker camera;

    private final Set<String> enabledSymbologies = new HashSet<String>();
    private final Map<String, Object> settings = new HashMap<String, Object>();
    private final Map<String, Object> overlay = new HashMap<String, Object>();
    private Listener listener;
    private boolean scanning;

    public BarcodePicker(String appKey, int cameraFacing) {
        settings.put("appKey", appKey);
        settings.put("cameraFacing", cameraFacing);
        camera = this;
    }

    /**
     * The picker the camera shows, null before the first is made.
     */
    public static BarcodePicker onCamera() {
        return camera;
    }

    /**
     * The camera decoded a code of the given symbology.
     */
    public static void present(String code, String symbology) {
        BarcodePicker picker = camera;
        if (picker != null && picker.listener != null && picker.scanning
                && picker.enabledSymbologies.contains(symbology)) {
            picker.listener.didScan(code, symbology);
        }
    }

    /**
     * The user pressed cancel on the picker.
     */
    public static void pressCancel() {
        BarcodePicker picker = camera;
        if (picker != null && picker.listener != null) {
            picker.listener.didCancel();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSymbologyEnabled(String symbology, boolean enabled) {
        if (enabled) {
            enabledSymbologies.add(symbology);
        } else {
            enabledSymbologies.remove(symbology);
        }
    }

    /**
     * Scanning settings: hot spot, active area, torch, camera facing, size, orientation and the like.
     */
    public Map<String, Object> getSettings() {
        return settings;
    }

    /**
     * What is drawn over the camera image: viewfinder, texts, buttons, search bar, tool bar.
     */
    public Map<String, Object> getOverlay() {
        return overlay;
    }

    public void startScanning() {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    /**
     * Back to no symbologies enabled and no settings but the app key and camera facing.
     */
    public void reset() {
        enabledSymbologies.clear();
        settings.keySet().retainAll(java.util.Arrays.asList("appKey", "cameraFacing"));
    }
}

/*
 * Runs one Bluetooth LE scan per fetch call, filtered by the system to manufacturer data starting
 * 0x02 0x15, and decodes each hit with parse. Decoded beacons collect in a map shared by the scan
 * callback and a one-shot Timer; when the window ends the timer stops the scan and hands a copy to
 * the listener. Each fetch gets its own map, callback and timer, so overlapping calls share no
 * state.
 */
package com.calravik.retail.android.internal.platform;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Process;

import com.calravik.retail.android.internal.storage.RegionFetcher;
import com.calravik.retail.android.internal.storage.beacon.RangedBeacon;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Ranges iBeacons over Bluetooth LE: for a short window it collects the advertisements of the
 * given UUID, then reports each major and minor seen once. With Bluetooth off or absent it reports
 * none at once.
 */
public final class BluetoothRegionFetcher implements RegionFetcher {
    private static final long SCAN_WINDOW_MILLIS = 3000L;
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Context context;

    public BluetoothRegionFetcher(Context context) {
        this.context = context;
    }

    /**
     * An iBeacon frame is 0x02 0x15, the 16-byte UUID, then major and minor as big-endian shorts.
     */
    private static RangedBeacon parse(ScanResult result, String uuid) {
        if (result.getScanRecord() == null) {
            return null;
        }
        byte[] data = result.getScanRecord().getManufacturerSpecificData(APPLE_COMPANY_ID);
        // 22 bytes are the two-byte prefix, 16 for the UUID and two each for major and minor;
        // shorter or differently prefixed frames are skipped, not reported.
        if (data == null || data.length < 22 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        // Reads bytes 2 to 21 in the buffer's default big-endian order: two longs form the UUID,
        // then come major and minor.
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 20);
        UUID frameUuid = new UUID(buffer.getLong(), buffer.getLong());
        // UUID.toString gives lowercase hex, so the case-insensitive compare also accepts a UUID
        // passed in upper case.
        if (!frameUuid.toString().equalsIgnoreCase(uuid)) {
            return null;
        }
        // Masking turns the signed short into 0 to 65535; the bytes FF FE read as -2 and become
        // 65534.
        return new RangedBeacon(buffer.getShort() & 0xFFFF, buffer.getShort() & 0xFFFF);
    }

    @Override
    public void fetch(final String uuid, final FetchListener listener) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        final BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            // Without a manager, an adapter, an enabled radio or a scanner, the empty list is
            // delivered at once on the calling thread, and no timer is started.
            listener.onFetched(Collections.<RangedBeacon>emptyList());
            return;
        }
        // Keyed by major:minor so a beacon heard many times is reported once; the linked map keeps
        // the order in which beacons were first heard.
        final Map<String, RangedBeacon> found = new LinkedHashMap<String, RangedBeacon>();
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                RangedBeacon beacon = parse(result, uuid);
                if (beacon != null) {
                    // Scan callbacks and the timer thread both touch the map, so every access
                    // locks on it.
                    synchronized (found) {
                        found.put(beacon.getMajor() + ":" + beacon.getMinor(), beacon);
                    }
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    // Batched results go through the same parse-and-store path; the callback type
                    // is never read.
                    onScanResult(0, result);
                }
            }
        };
        ScanFilter iBeacons = new ScanFilter.Builder()
                .setManufacturerData(APPLE_COMPANY_ID, new byte[]{0x02, 0x15}, new byte[]{(byte) 0xFF, (byte) 0xFF}).build();
        scanner.startScan(Collections.singletonList(iBeacons), new ScanSettings.Builder().build(), callback);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                scanner.stopScan(callback);
                List<RangedBeacon> beacons;
                synchronized (found) {
                    beacons = new ArrayList<RangedBeacon>(found.values());
                }
                // The listener runs on the timer thread and gets a copy, so later writes to found
                // cannot change the list it holds.
                listener.onFetched(beacons);
            }
        }, SCAN_WINDOW_MILLIS);
    }

    /**
     * Whether the app is in the foreground.
     */
    @Override
    public boolean isAppActive() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by pid; a null list or no matching entry counts as not in the
        // foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}

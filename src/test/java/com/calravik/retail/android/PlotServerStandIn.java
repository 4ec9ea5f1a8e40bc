/*
 * Starts the Python server script with python3, reads its first output line to learn the URL it
 * bound, and writes that URL as plot_server_url into PlotBackgroundService's meta-data in
 * Robolectric's package info. The service under test therefore reaches this process. received()
 * fetches the list of requests the server recorded, and stop() destroys the process. Tests start
 * it in setUp, before building components, and stop it in tearDown.
 */
package com.calravik.retail.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import org.json.JSONArray;
import org.robolectric.Shadows;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Scanner;

/**
 * Runs the Plot server stand-in (stubs/plot-server) on a free loopback port for a test, and points
 * the app's plot_server_url setting at it.
 */
final class PlotServerStandIn {
    private final Process process;
    final String url;

    private PlotServerStandIn(Process process, String url) {
        this.process = process;
        this.url = url;
    }

    static PlotServerStandIn start(Context context) throws Exception {
        return start(context, "stubs/plot-server/sample.json");
    }

    static PlotServerStandIn start(Context context, String dataFile) throws Exception {
        // Port 0 is passed to the script to ask for a free port. redirectErrorStream merges stderr
        // into stdout, so one reader sees all output.
        Process process = new ProcessBuilder("python3", "stubs/plot-server/plot_server.py",
                dataFile, "--port", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // This blocks until the server prints its first line. If the process ends without output,
        // readLine returns null and setUp fails.
        String first = out.readLine();
        String url = first.substring(first.indexOf("http://"));
        // Keep draining the server's log so it never blocks on a full pipe.
        Thread drain = new Thread(() -> out.lines().forEach(line -> { }));
        drain.setDaemon(true);
        drain.start();

        PackageInfo packageInfo = Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        // Only the entry named PlotBackgroundService gets the setting. A missing meta-data bundle
        // is created first, so putString has somewhere to write.
        for (ServiceInfo service : packageInfo.services) {
            if (service.name.equals(PlotBackgroundService.class.getName())) {
                if (service.metaData == null) {
                    service.metaData = new Bundle();
                }
                service.metaData.putString("plot_server_url", url);
            }
        }
        return new PlotServerStandIn(process, url);
    }

    /**
     * What the server received: one entry per request, with its kind, token, location and events.
     */
    JSONArray received() throws Exception {
        // The "\\A" delimiter makes the Scanner return the whole response body as one token.
        // try-with-resources closes both the stream and the scanner.
        try (InputStream in = new URL(url + "/received").openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONArray(scanner.useDelimiter("\\A").next());
        }
    }

    void stop() {
        process.destroy();
    }
}

/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll.util;

import org.appcelerator.titanium.TiApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's assets, through the app's asset crypt first.
 */
public final class KrollAssetHelper {
    /**
     * Answers the content of an asset it holds encrypted, or null when it holds none of that path.
     */
    public interface AssetCrypt {
        String readAsset(String path);
    }

    private static AssetCrypt assetCrypt;

    private KrollAssetHelper() {
    }

    public static void setAssetCrypt(AssetCrypt crypt) {
        assetCrypt = crypt;
    }

    public static AssetCrypt getAssetCrypt() {
        return assetCrypt;
    }

    public static String readAsset(String path) throws IOException {
        String content = assetCrypt != null ? assetCrypt.readAsset(path) : null;
        if (content != null) {
            return content;
        }
        InputStream in = TiApplication.getInstance().getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

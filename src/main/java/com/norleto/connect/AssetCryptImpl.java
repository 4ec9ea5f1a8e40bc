/*
 * Answers null for every path asked of it through KrollAssetHelper.AssetCrypt.
 */
package com.norleto.connect;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The app ships no encrypted assets: this answers none, so every asset is read plainly.
 */
public final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

    @Override
    public String readAsset(String path) {
        return null;
    }
}

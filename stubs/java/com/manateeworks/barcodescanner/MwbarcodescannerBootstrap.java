/*
 * Stand-in for the mwbarcodescanner Titanium module's bootstrap (a third-party module, not rebuilt here): the app
 * only registers this class with the runtime under the module id "com.manateeworks.barcodescanner".
 */
package com.manateeworks.barcodescanner;

public final class MwbarcodescannerBootstrap {
}

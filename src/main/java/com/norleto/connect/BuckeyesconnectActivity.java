/*
 * Adds nothing to TiRootActivity; all launch behaviour is inherited.
 */
package com.norleto.connect;

import org.appcelerator.titanium.TiRootActivity;

public final class BuckeyesconnectActivity extends TiRootActivity {
}

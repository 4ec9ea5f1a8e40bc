/*
 * Callback that receives a single Uri.
 */
package com.calravik.retail.android.internal.platform;

import android.net.Uri;

public interface UriCallback {
	void onUri(Uri uri);
}

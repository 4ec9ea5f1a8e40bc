/*
 * Handles a URI by opening the landing-page activity with that URI as the intent's data, started
 * through ActivityLauncher.
 */
package com.calravik.retail.android.internal.platform.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calravik.retail.android.LandingPageActivity;
import com.calravik.retail.android.internal.platform.UriCallback;

public class LandingPageLauncher implements UriCallback {

    private final ActivityLauncher activityLauncher;
    private final Context context;

    public LandingPageLauncher(ActivityLauncher activityLauncher, Context context) {
        this.activityLauncher = activityLauncher;
        this.context = context;
    }

    @Override
    public final void onUri(Uri url) {
        // The action is null, so the explicit component alone decides which activity opens.
        Intent intent = new Intent(null, url, this.context, LandingPageActivity.class);

        // Starting an activity from a context that is not an activity requires the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activityLauncher.startActivity(intent);
    }
}

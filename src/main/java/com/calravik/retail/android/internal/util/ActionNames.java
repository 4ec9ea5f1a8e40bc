/*
 * Prefixes a name with the context's package name and a dot; package a.b and name X give a.b.X.
 */
package com.calravik.retail.android.internal.util;

import android.content.Context;

/**
 * Intent actions are scoped to the app's package, so two apps using Plot never share them.
 */
public final class ActionNames {
    private ActionNames() {
    }

    public static String getAction(Context context, String name) {
        return context.getPackageName() + "." + name;
    }
}

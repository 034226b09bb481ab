/*
 * Stand-in for the hybrid-app engine's resource finder, which no registry serves. It gives the
 * app's resource id for a name.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

    // Set by the page, as the engine sets it when the app starts.
    static Context context;

    public static int getResXmlID(String name) {
        return getResID(name, "xml");
    }

    public static int getResLayoutID(String name) {
        return getResID(name, "layout");
    }

    public static int getResIdID(String name) {
        return getResID(name, "id");
    }

    private static int getResID(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

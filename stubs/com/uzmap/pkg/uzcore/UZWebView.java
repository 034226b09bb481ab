/*
 * Stand-in for the hybrid-app engine's page, which no registry serves. It is the window that a
 * module's views go into, and its Context is the module's.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

public class UZWebView extends RelativeLayout {

    public UZWebView(Context context) {
        super(context);
        UZResourcesIDFinder.context = context.getApplicationContext();
    }
}

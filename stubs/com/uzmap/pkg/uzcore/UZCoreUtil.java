/*
 * Stand-in for the hybrid-app engine's utilities, which no registry serves.
 */
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

public class UZCoreUtil {

    // Pixels to dip at the display's density.
    public static int pixToDip(int pix) {
        return Math.round(pix / Resources.getSystem().getDisplayMetrics().density);
    }
}

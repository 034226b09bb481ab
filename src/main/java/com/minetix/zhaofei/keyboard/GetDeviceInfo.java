package com.minetix.zhaofei.keyboard;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * The screen's size in dip, the unit of the x, y, w and h that the module takes.
 */
public class GetDeviceInfo {

    public static int getScreenWidth(Context context) {
        return UZCoreUtil.pixToDip(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static int getScreenHeight(Context context) {
        return UZCoreUtil.pixToDip(context.getResources().getDisplayMetrics().heightPixels);
    }
}

/*
 * Stand-in for the hybrid-app engine's module base class, which no registry serves. It puts a
 * module's views in its page's window, at places and sizes given in dip.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Context context() {
        return mWebView.getContext();
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        RelativeLayout.LayoutParams pixParams = new RelativeLayout.LayoutParams(dipToPix(params.width), dipToPix(params.height));
        pixParams.leftMargin = dipToPix(params.leftMargin);
        pixParams.topMargin = dipToPix(params.topMargin);
        mWebView.addView(view, pixParams);
    }

    // The stand-in has one window, so the frame that fixedOn names is always the page itself.
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        insertViewToCurWindow(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        mWebView.removeView(view);
    }

    private int dipToPix(int dip) {
        return Math.round(dip * context().getResources().getDisplayMetrics().density);
    }
}

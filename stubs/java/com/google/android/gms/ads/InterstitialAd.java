/*
 * Stand-in for the Google Mobile Ads full-screen ad. No ad service is reached from here: a load
 * tells the listener that there was no ad, so there is never one to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener listener;
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
    }
}

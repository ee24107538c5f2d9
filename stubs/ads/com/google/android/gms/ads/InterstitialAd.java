// Stand-in for the Google Mobile Ads SDK's full-screen ad (see MobileAds): a load succeeds when the
// device has a network, and show() opens a plain dialog marked as an ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {
    /** The error code reported when the device has no network. */
    private static final int NETWORK_ERROR = 2;

    private final Context context;
    private AdListener listener = new AdListener() {};

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (MobileAds.canLoad(context)) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(NETWORK_ERROR);
        }
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Ad");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdClosed();
            }
        });
        dialog.show();
    }
}

// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no ads from
// anywhere. Only the members MainActivity calls are here.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }

    /** An ad loads when the device has an active network, as MainActivity checks it. */
    static boolean canLoad(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}

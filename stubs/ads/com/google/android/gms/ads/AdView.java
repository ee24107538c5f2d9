// Stand-in for the Google Mobile Ads SDK's banner (see MobileAds): a plain box where the banner
// goes, shown once loadAd finds a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setVisibility(INVISIBLE);
    }

    public void loadAd(AdRequest request) {
        setVisibility(MobileAds.canLoad(getContext()) ? VISIBLE : INVISIBLE);
    }
}

// Stand-in for the ad library's AdView (com.google.android.gms.ads), which no registry serves: a
// plain view for layouts, the banner's placeholder; loadAd takes the request and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}

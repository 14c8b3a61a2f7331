// Stand-in for the ad library's MobileAds (com.google.android.gms.ads), which no registry serves:
// there is no ad service here, so initialising it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

// Stand-in for the ad library's AdRequest (com.google.android.gms.ads), which no registry serves:
// a request that carries nothing, built by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

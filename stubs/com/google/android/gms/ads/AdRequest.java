// Stand-in for Google Mobile Ads' AdRequest (ad service, not rebuilt): a plain request.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

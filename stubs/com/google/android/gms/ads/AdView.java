// Stand-in for Google Mobile Ads' banner AdView (ad service, not rebuilt): an empty FrameLayout; a() destroy, b() pause, c() resume.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored here, whereas the Mobile Ads AdView fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}

/*
 * Ad listener whose c() callback requests a fresh ad through MainActivity.loadAd and then starts
 * the launch intent for the activity's targetPackage.
 */
package es.torsania.managerwechat;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {

    final MainActivity activity;

    AdClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c() {
        activity.loadAd();
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.targetPackage));

    }
}

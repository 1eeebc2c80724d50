// Stand-in for the support library's activity (appcompat-v7, shrunk name q; not served): f() is its fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class q extends Activity {

    public FragmentManager f() {
        return getFragmentManager();
    }
}

/*
 * Shows the about screen by inflating its layout when the activity is created.
 */
package es.torsania.managerwechat;

import android.os.Bundle;
import android.support.v7.app.q;

public class AboutActivity extends q {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}

/*
 * Click handler for the add button: it stops the target package's process first, then opens the
 * dialog that creates and activates a new account.
 */
package es.torsania.managerwechat;

import android.view.View;

class AddButtonListener implements View.OnClickListener {
    final MainActivity activity;

    AddButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.killTargetApp();
        activity.showIntroDialog();
    }
}

package es.torsania.managerwechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// Run by its own surefire execution, with neither su nor busybox on the PATH.
@RunWith(RobolectricTestRunner.class)
public class NoRootTest {

    @Test
    public void warnsAndHelpsToRootAndInstallBusybox() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root_nesesary).getVisibility());

        AlertDialog rootDialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(activity.getString(R.string.root_text), shadowOf(rootDialog).getMessage().toString());
        rootDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://www.google.com/search?q=" + Build.MODEL + "+root", help.getDataString());

        AlertDialog busyboxDialog = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals(activity.getString(R.string.busy), shadowOf(busyboxDialog).getMessage().toString());
        busyboxDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=stericson.busybox", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

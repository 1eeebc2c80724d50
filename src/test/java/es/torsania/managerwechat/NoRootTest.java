/*
 * Runs MainActivity where neither su nor busybox can be found and checks the prompts and the
 * failure path. The first test expects a root warning with a help search for the device model,
 * then a busybox dialog whose negative button opens the store page. The second calls wipeData and
 * a DeleteTask directly and expects the no-root toast from each. It also expects the progress view
 * to be hidden and the list and add button to be enabled again.
 */
package es.torsania.managerwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rey.material.widget.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Run by its own surefire execution, with neither su nor busybox on the PATH.
@RunWith(RobolectricTestRunner.class)
public class NoRootTest {

    @Test
    public void warnsAndHelpsToRootAndInstallBusybox() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root_nesesary).getVisibility());

        // Shown dialogs are kept in order, so index 0 is the root warning and index 1 the busybox
        // prompt that follows it.
        AlertDialog rootDialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(activity.getString(R.string.root_text), shadowOf(rootDialog).getMessage().toString());
        rootDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // The search query is the device model followed by "+root".
        assertEquals("https://www.google.com/search?q=" + Build.MODEL + "+root", help.getDataString());

        AlertDialog busyboxDialog = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals(activity.getString(R.string.busy), shadowOf(busyboxDialog).getMessage().toString());
        busyboxDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=stericson.busybox", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // Root lost after a rooted start: the shell of a switch or a delete can't be started
    @Test
    public void failedShellGivesTheListBackAndSaysSo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Assigned directly so that wipeData and the assertions below have these views to work
        // with.
        activity.progressView = (ProgressView) activity.findViewById(R.id.progress_pv_circular_inout_colors);
        activity.listView = (ListView) activity.findViewById(R.id.list_numeros);
        activity.wipeData();
        assertToldNoRoot(activity);
        assertEquals(View.GONE, activity.progressView.getVisibility());
        assertTrue(activity.listView.isEnabled() && activity.addButton.isEnabled());

        // Resetting clears the first toast, so the next check can only pass on the DeleteTask's
        // own message.
        ShadowToast.reset();
        // Empty arrays give the task no folders to work on; only the failure to start the shell is
        // exercised.
        new DeleteTask(activity, new String[0]).execute(new String[0]);
        assertToldNoRoot(activity);
    }

    private static void assertToldNoRoot(MainActivity activity) throws Exception {
        // Waits up to 200 rounds of 50 ms, stopping at the first toast; background failures reach
        // the main thread only when the looper is idled.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.obtener_su), ShadowToast.getTextOfLatestToast());
    }
}

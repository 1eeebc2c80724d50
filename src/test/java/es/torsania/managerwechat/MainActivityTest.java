/*
 * Drives MainActivity under Robolectric against a fake WeChat data directory and checks the
 * account list, its dialogs and how account folders are moved. Before each test, the WeChat path
 * on the machine running the tests is wiped and rebuilt with one owner file per folder. A launcher
 * activity is also registered for the WeChat package, so the app's launch intent can resolve.
 * Saved accounts are expected as copies of those folders in the app's files directory, suffixed
 * with a number (1 for the first account inserted here, 2 for the second). Each owner file tells
 * whose data sits where. Background work is awaited by idling the main looper and polling a
 * condition such as the list being enabled again.
 */
package es.torsania.managerwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import es.torsania.managerwechat.database.UserDao;
import es.torsania.managerwechat.users.User;
import es.torsania.managerwechat.users.UserAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Absolute path on the host machine; it is deleted recursively before every test, so it must
     * be writable there.
     */
    private static final String WECHAT = "/data/data/com.tencent.mm/";
    /**
     * Each folder gets an owner file, and every folder must move as a set for assertOwner to pass.
     */
    private static final String[] FOLDERS = {"MicroMsg", "app_cache", "app_dex", "app_lib", "app_recover_lib", "files", "shared_prefs"};
    /**
     * Ends in a slash so that stored + folder + suffix forms a path, for example
     * filesDir/MicroMsg2.
     */
    private final String stored = RuntimeEnvironment.getApplication().getFilesDir() + "/";
    /**
     * Built on the same Robolectric application that launched activities run in, so rows inserted
     * here are meant to be visible after launch.
     */
    private final UserDao dao = new UserDao(RuntimeEnvironment.getApplication());

    @Before
    public void standUpWeChat() throws Exception {
        // waitFor makes sure the old tree is gone before it is recreated; files left over from a
        // previous test would break the owner checks.
        new ProcessBuilder("rm", "-rf", WECHAT).start().waitFor();
        // An empty suffix gives the live folders, for example WECHAT + "MicroMsg", each owned by
        // "default".
        standUp(WECHAT, "", "default");
        // Cache has no owner file; addAccount only checks that it is removed.
        new File(WECHAT + "cache").mkdirs();
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a MAIN/LAUNCHER activity lets the app's launch of WeChat resolve, so
        // assertWeChatLaunched finds a started intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Creates dir+folder+suffix for each folder and writes the owner name into it; standUp(stored,
     * "2", "work") yields filesDir/MicroMsg2/owner containing "work".
     */
    private static void standUp(String dir, String suffix, String owner) throws Exception {
        for (String folder : FOLDERS) {
            new File(dir + folder + suffix).mkdirs();
            Files.writeString(new File(dir + folder + suffix, "owner").toPath(), owner);
        }
    }

    /**
     * A missing folder makes readString throw, which fails the test just as a wrong owner does.
     */
    private static void assertOwner(String dir, String suffix, String owner) throws Exception {
        for (String folder : FOLDERS) {
            assertEquals(owner, Files.readString(new File(dir + folder + suffix, "owner").toPath()));
        }
    }

    /**
     * Polls up to 200 times, 50 ms apart, so about ten seconds before failing. Idling first runs
     * any results posted to the main thread before the condition is checked.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail();
    }

    /**
     * getNextStartedActivity consumes the intent, and it gives null if nothing was started, so
     * this is called only once per launch.
     */
    private static void assertWeChatLaunched(MainActivity activity) {
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    private static AlertDialog latestDialog() {
        // Idling first lets dialogs shown by posted work exist before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Long-presses a row, picks entry item in the resulting list dialog, and returns whichever
     * dialog that choice opens; item 0 opens rename and item 1 opens delete.
     */
    private static AlertDialog longPressItem(ListView list, int row, int item) {
        list.getChildAt(row).performLongClick();
        shadowOf(latestDialog()).clickOnItem(item);
        return latestDialog();
    }

    private static void switchTo(ListView list, int row) throws Exception {
        // Position and id are both passed as the row index; waiting for the list to be re-enabled
        // marks the end of the switch.
        list.performItemClick(list.getChildAt(row), row, row);
        await(list::isEnabled);
    }

    private MainActivity launch() {
        // setup runs create, start and resume, and the idle then flushes work they posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() {
        // Launching twice checks that a second start still leaves a single default account.
        launch();
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list_numeros);
        assertEquals(1, list.getCount());
        User user = (User) list.getItemAtPosition(0);
        assertEquals("default", user.getName());
        assertTrue(user.isActive());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("default", ((TextView) row.findViewById(R.id.text_num)).getText().toString());
        assertEquals(Integer.toString(user.getUserId()), ((TextView) row.findViewById(R.id.text_id)).getText().toString());
        String time = DateUtils.formatDateTime(activity, user.getDate(), DateUtils.FORMAT_SHOW_TIME);
        assertEquals("modified " + time, ((TextView) row.findViewById(R.id.fecha)).getText().toString());
        // The active default row, modified just now, is expected with the pressed colour and time
        // only.
        assertEquals(activity.getResources().getColor(R.color.pressed),
                ((ColorDrawable) row.findViewById(R.id.card_view).getBackground()).getColor());
        // Hidden only when su and busybox are available, which holds for this execution but not
        // for NoRootTest's.
        assertEquals(View.GONE, activity.findViewById(R.id.root_nesesary).getVisibility());
    }

    @Test
    public void rowOfAnotherYearShowsItsDate() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setName("old");
        // 400 days back always falls in a different year, so the row must show a numeric date with
        // year and the grey background.
        user.setDate(System.currentTimeMillis() - 400L * DateUtils.DAY_IN_MILLIS);
        ListView list = new ListView(context);
        View row = new UserAdapter(context, R.layout.list_numero, new ArrayList<>(List.of(user))).getView(0, null, list);

        String date = DateUtils.formatDateTime(context, user.getDate(),
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        assertEquals("modified " + date, ((TextView) row.findViewById(R.id.fecha)).getText().toString());
        assertEquals(context.getResources().getColor(R.color.material_grey_50),
                ((ColorDrawable) row.findViewById(R.id.card_view).getBackground()).getColor());
    }

    @Test
    public void addAccount() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list_numeros);
        activity.findViewById(R.id.botonAdd).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.custom_et_password)).setText("  work ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(list::isEnabled);

        assertEquals(2, list.getCount());
        User added = (User) list.getItemAtPosition(1);
        assertEquals("work", added.getName());
        assertTrue(added.isActive());
        assertFalse(((User) list.getItemAtPosition(0)).isActive());
        // Adding saves the previous account's folders with suffix 1 and empties the live ones,
        // cache included, before WeChat is launched.
        assertOwner(stored, "1", "default");
        assertFalse(new File(WECHAT + "MicroMsg").exists());
        assertFalse(new File(WECHAT + "cache").exists());
        assertWeChatLaunched(activity);
    }

    @Test
    public void switchAccount() throws Exception {
        // Inserted in order, so default gets suffix 1 and work gets suffix 2, matching the folders
        // stood up next.
        dao.insertUser("default", true);
        dao.insertUser("work", false);
        standUp(stored, "2", "work");
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list_numeros);

        switchTo(list, 1);
        // Traced: work's saved folders become the live ones, and default's live folders are saved
        // as suffix 1.
        assertOwner(WECHAT, "", "work");
        assertOwner(stored, "1", "default");
        assertFalse(((User) list.getItemAtPosition(0)).isActive());
        assertTrue(((User) list.getItemAtPosition(1)).isActive());
        assertEquals("work", ShadowToast.getTextOfLatestToast());
        assertWeChatLaunched(activity);

        // Switching back reverses the swap, so work's data returns to suffix 2.
        switchTo(list, 0);
        assertOwner(WECHAT, "", "default");
        assertOwner(stored, "2", "work");
        assertTrue(((User) list.getItemAtPosition(0)).isActive());
        assertFalse(((User) list.getItemAtPosition(1)).isActive());
    }

    @Test
    public void deleteAccount() throws Exception {
        dao.insertUser("default", true);
        dao.insertUser("work", false);
        dao.insertUser("other", false);
        standUp(stored, "2", "work");
        standUp(stored, "3", "other");
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list_numeros);

        // Row 1 is "work"; item 1 asks to delete it and the positive button confirms.
        longPressItem(list, 1, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits on the files rather than the list, since the deletion ends when every suffix-2
        // folder is gone.
        await(() -> Arrays.stream(FOLDERS).noneMatch(folder -> new File(stored + folder + "2").exists()));

        assertEquals(2, list.getCount());
        assertEquals("other", ((User) list.getItemAtPosition(1)).getName());
        // The remaining account keeps its own suffix-3 folders untouched.
        assertOwner(stored, "3", "other");
    }

    @Test
    public void renameAccount() throws Exception {
        ListView list = launch().findViewById(R.id.list_numeros);
        AlertDialog dialog = longPressItem(list, 0, 0);
        ((EditText) dialog.findViewById(R.id.custom_et_password)).setText(" home ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the visible child rather than the adapter item, so the row itself must have been
        // rebound with the trimmed name.
        assertEquals("home", ((TextView) list.getChildAt(0).findViewById(R.id.text_num)).getText().toString());
    }

    @Test
    public void about() {
        MainActivity activity = launch();
        // The settings menu entry is expected to open AboutActivity.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The content view's first child is the inflated layout's root; its second child holds the
        // about text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), ((TextView) layout.getChildAt(1)).getText().toString());
    }
}

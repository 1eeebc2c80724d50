/*
 * Main screen of a root-only account switcher. Each account stored in UserDao owns a set of data
 * directories, and su shell commands move these into and out of the target package's data folder.
 * Tapping a list entry stashes the live directories under the current active id and restores the
 * chosen user's directories. Adding an account stashes them and leaves the folder empty, and
 * deleting an account removes its stashed copies. currentId must be read before deactivateAll,
 * because every command list builds its stash names from it. MoveDataTask runs the moves, disables
 * the list and relaunches the target, while DeleteTask only kills the target first.
 */
package es.torsania.managerwechat;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.q;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melnykov.fab.FloatingActionButton;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;
import com.rey.material.widget.ProgressView;

import es.torsania.managerwechat.users.User;
import es.torsania.managerwechat.users.UserAdapter;
import es.torsania.managerwechat.database.UserDao;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends q implements AdapterView.OnItemClickListener {

    private UserAdapter adapter;
    /**
     * This snapshot comes from getAllUsers in onCreate, and the context-menu handlers index it
     * with the clicked list position to find the User.
     */
    private List accounts;
    /**
     * Each of these four strings is kept encoded and becomes plain text through decrypt(…, 1) when
     * the activity is constructed, and the command builders concatenate them directly with paths.
     */
    final String removeCommand = decrypt("ctrxcny!sl!,sg!",1);
    private final String moveCommand = decrypt("ctrxcny!lw!",1);
    private final String targetDataDir = decrypt(".e`u`.e`u`.bnl/udobdou/ll.",1);
    final String targetPackage = decrypt("bnl/udobdou/ll",1);
    /**
     * onCreate sets this to a leading space, this app's files directory and a slash, so it can
     * follow a command prefix as its own argument. It stays null until onCreate's rooted branch
     * runs.
     */
    String dataPath;
    UserDao database;
    ListView listView;
    FloatingActionButton addButton;
    ProgressView progressView;
    private AdView adView;
    /**
     * MoveDataTask shows this name in a toast after a successful switch.
     */
    String selectedName="";
    /**
     * This static application context is used by isRooted and the tasks for toasts and strings. It
     * is assigned at the start of onCreate, before isRooted first runs.
     */
    static Context appContext;
    private TextView rootWarning;
    /**
     * Id of the user whose data is live in the target folder when a switch or add starts, which
     * becomes the suffix of the stashed directory names.
     */
    int currentId;
    private InterstitialAd interstitialAd;

    /**
     * XORs every char with key, and because XOR undoes itself, a second call with the same key
     * returns the input. With key 1 only the lowest bit flips, e.g. char 65 becomes 64 and 64
     * becomes 65.
     */
    public static  String decrypt(String message, int key){
        char[] letra = message.toCharArray();
        for (int i= 0; i< letra.length;i++){
            letra[i] ^= key;
        }
        return String.valueOf(letra);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The window picks up the changed flag only when the attributes are written back here.
        win.setAttributes(winParams);
    }

    /**
     * The first seven commands take the live directories out as dataPath plus name plus currentId,
     * and the cache directory is then removed. The last seven bring the chosen user's stashed
     * copies back under the live names. For example, with currentId 3 and userId "5", live
     * MicroMsg becomes MicroMsg3, then MicroMsg5 becomes live MicroMsg. Stashing comes first so
     * the live names are free before the restore.
     */
    private void moveAccountData(String userId) {
        String[] commands = new String[]{
                moveCommand + targetDataDir + "MicroMsg " + dataPath + "MicroMsg" + currentId,
                moveCommand + targetDataDir + "app_cache " + dataPath + "app_cache" + currentId,
                moveCommand + targetDataDir + "app_dex " + dataPath + "app_dex" + currentId,
                moveCommand + targetDataDir + "app_lib " + dataPath + "app_lib" + currentId,
                moveCommand + targetDataDir + "app_recover_lib " + dataPath + "app_recover_lib" + currentId,
                moveCommand + targetDataDir + "files " + dataPath + "files" + currentId,
                moveCommand + targetDataDir + "shared_prefs " + dataPath + "shared_prefs" + currentId,
                removeCommand + targetDataDir + "cache ",
                moveCommand + dataPath + "MicroMsg" + userId + "  " + targetDataDir + "MicroMsg",
                moveCommand + dataPath + "app_cache" + userId + " " + targetDataDir + "app_cache",
                moveCommand + dataPath + "app_dex" + userId + " " + targetDataDir + "app_dex",
                moveCommand + dataPath + "app_lib" + userId + " " + targetDataDir + "app_lib",
                moveCommand + dataPath + "app_recover_lib" + userId + " " + targetDataDir + "app_recover_lib",
                moveCommand + dataPath + "files" + userId + " " + targetDataDir + "files",
                moveCommand + dataPath + "shared_prefs" + userId + " " + targetDataDir + "shared_prefs"

        };
        // MoveDataTask runs the array given to its constructor, and this empty argument array is
        // never read.
        new MoveDataTask(this, commands).execute(new String[0]);
    }

    /**
     * Starts su and asks it for its identity. A reply line containing uid=0 returns true, and any
     * other line returns false. No line at all shows the su toast and returns false, and any
     * exception also returns false.
     */
    public static boolean isRooted() {
        boolean exito=true;
        try {
            Process localProcess = Runtime.getRuntime().exec("su");
            DataOutputStream localDataOutputStream = new DataOutputStream(localProcess.getOutputStream());
            DataInputStream localDataInputStream = new DataInputStream(localProcess.getInputStream());
            boolean salir = false;
            if ((localDataOutputStream != null) && (localDataInputStream != null)) {
                localDataOutputStream.writeBytes("id\n");
                localDataOutputStream.flush();
                String str = localDataInputStream.readLine();
                if (str == null) {
                    salir = false;
                    Toast.makeText(appContext,appContext.getString(R.string.obtener_su), Toast.LENGTH_LONG).show();
                    exito=false;
                } else {
                    if (true == str.contains("uid=0")) {
                        salir = true;
                    } else {
                        salir = true;
                        exito=false;
                    }

                }

                // salir is true whenever a line was read, so the shell gets an exit command in
                // both the root and non-root cases.
                if (salir) {
                    localDataOutputStream.writeBytes("exit\n");
                    localDataOutputStream.flush();
                }
            } else {
                exito=false;
            }

        } catch (Exception localException) {
            exito=false;
        }
        return exito;
    }

    /**
     * True whenever the busybox binary can be launched without an exception, and its output and
     * exit code are not checked.
     */
    public static boolean hasBusybox() {
        boolean exito;
        try {
            Runtime.getRuntime().exec("busybox");
            exito = true;
        } catch (Exception e) {
            exito = false;
        }
        return exito;
    }

    /**
     * When interstitialAd.a() returns true this calls b(), and AdClosedListener later starts the
     * target. Otherwise it starts the target's launch intent directly.
     */
    final void showAdThenLaunch() {
        if (interstitialAd != null && interstitialAd.a())
            interstitialAd.b();
        else
            startActivity(getPackageManager().getLaunchIntentForPackage(targetPackage));
    }

    /**
     * interstitialAd must already exist, and onCreate creates it before the first call here.
     */
    final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Reloads every user from the database into the adapter, so any database change must be
     * followed by this call for the list to match.
     */
    final void refreshList() {
        adapter.updateUsers(database.getAllUsers());
    }

    /**
     * Kills the first running process whose name equals targetPackage, then asks the system to
     * kill its background processes, and stops searching after that. If no such process is
     * running, nothing happens.
     */
    final void killTargetApp() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.processName.equals(targetPackage)) {
                android.os.Process.killProcess(processInfo.pid);
                am.killBackgroundProcesses(targetPackage);
                break;
            }
        }
    }

    /**
     * Uses the same eight commands as the first half of moveAccountData but restores nothing. The
     * live directories are stashed under currentId, so the target starts with empty data for the
     * newly added user.
     */
    final void wipeData() {
        String[] commands = new String[]{
                moveCommand + targetDataDir + "MicroMsg " + dataPath + "MicroMsg" + currentId,
                moveCommand + targetDataDir + "app_cache " + dataPath + "app_cache" + currentId,
                moveCommand + targetDataDir + "app_dex " + dataPath + "app_dex" + currentId,
                moveCommand + targetDataDir + "app_lib " + dataPath + "app_lib" + currentId,
                moveCommand + targetDataDir + "app_recover_lib " + dataPath + "app_recover_lib" + currentId,
                moveCommand + targetDataDir + "files " + dataPath + "files" + currentId,
                moveCommand + targetDataDir + "shared_prefs " + dataPath + "shared_prefs" + currentId,
                removeCommand + targetDataDir + "cache ",
        };
        new MoveDataTask(this, commands).execute(new String[0]);
    }

    final void showIntroDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            protected void a(com.rey.material.app.Dialog dialog) {
                dialog.a(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }


            @Override
            public void a(DialogFragment dialog) {
                EditText editText = (EditText) dialog.b().findViewById(R.id.custom_et_password);

                // The active id is read before deactivateAll clears it, and wipeData needs it to
                // name the stash of the outgoing user. The new user is then inserted as active.
                currentId = database.getActiveUserId();
                database.deactivateAll();
                database.insertUser(editText.getText().toString().trim(), true);
                selectedName = editText.getText().toString().trim();
                database.getLastUser();
                refreshList();
                // The database is updated and the list refreshed before the background shell work
                // starts.
                wipeData();
                super.a(dialog);
            }

            @Override
            public void b(DialogFragment dialog) {
                super.b(dialog);
            }

        };

        builder.a(getString(R.string.intro_dialog)).b(getString(android.R.string.ok))
                .c(getString(android.R.string.cancel))
                .a(R.layout.layout_dialog_custom);

        DialogFragment.newInstance(builder).a(f(), null);
    }

    /**
     * Both buttons close the dialog, and the negative one (go_help) also opens a decoded URL with
     * Build.MODEL and "+root" appended in a view intent.
     */
    void showRootDialog(String message) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void a(DialogFragment dialog) {
                super.a(dialog);
            }

            @Override
            public void b(DialogFragment dialog) {

                String uri = decrypt("iuuqr;..vvv/fnnfmd/bnl.rd`sbi>p<" , 1);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(uri + Build.MODEL + "+root"));
                startActivity(i);
                super.b(dialog);
            }
        };

        ((SimpleDialog.Builder) builder).d(message).b(getString(android.R.string.ok)).c
                (getString(R.string.go_help));

        DialogFragment.newInstance(builder).a(f(), null);

    }

    /**
     * The negative button (install) opens the store details page for the busybox package id shown.
     */
    void showInstallDialog(String message) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void a(DialogFragment dialog) {
                super.a(dialog);
            }

            @Override
            public void b(DialogFragment dialog) {

                String uri = "market://details?id=stericson.busybox";

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(uri));
                startActivity(i);
                super.b(dialog);
            }
        };
        ((SimpleDialog.Builder) builder).d(message).b(getString(android.R.string.ok)).c(getString(R.string.install));

        DialogFragment.newInstance(builder).a(f(), null);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids 0 and 1 are the indexes that onCreateContextMenu gave to the entries of
        // R.array.menu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Dialog.Builder builder = null;

        switch (item.getItemId()) {
            // Renombrar
            case 0:
                int selectedPosition = info.position;
                // The user id is captured now, so the dialog acts on the right user even if the
                // list changes before the OK button is pressed.
                final int selectedUserId = ((User) accounts.get(selectedPosition)).getUserId();
                builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    protected void a(com.rey.material.app.Dialog dialog) {
                        dialog.a(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void a(DialogFragment dialog) {
                        EditText editText = (EditText) dialog.b().findViewById(R.id.custom_et_password);
                        // Only the stored name changes, and the user's directories are named by
                        // id, so they stay as they are.
                        database.updateName(Integer.toString(selectedUserId), editText.getText().toString().trim());
                        super.a(dialog);
                        refreshList();
                    }

                    @Override
                    public void b(DialogFragment dialog) {
                        super.b(dialog);
                    }

                };
                builder.a(getString(R.string.modifi_dialog)).b(getString(android.R.string.ok))
                        .c(getString(android.R.string.cancel))
                        .a(R.layout.layout_dialog_custom);
                break;
            case 1:
                final int deletedPosition = info.position;
                final int deletedUserId = ((User) accounts.get(deletedPosition)).getUserId();
                builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    public void a(DialogFragment dialog) {
                        // The user's row is removed first. Then DeleteTask deletes the seven
                        // directories stashed under that id, for example MicroMsg7 for id 7, after
                        // killing the target app. Directories that are live in the target folder
                        // are not touched.
                        database.deleteUser(deletedUserId);
                        refreshList();
                        String commands[] = new String[]{
                                removeCommand + dataPath + "MicroMsg" + deletedUserId,
                                removeCommand + dataPath + "app_cache" + deletedUserId,
                                removeCommand + dataPath + "app_dex" + deletedUserId,
                                removeCommand + dataPath + "app_lib" + deletedUserId,
                                removeCommand + dataPath + "app_recover_lib" + deletedUserId,
                                removeCommand + dataPath + "files" + deletedUserId,
                                removeCommand + dataPath + "shared_prefs" + deletedUserId,

                        };
                        new DeleteTask(MainActivity.this, commands).execute(new String[0]);
                        super.a(dialog);
                    }

                    @Override
                    public void b(DialogFragment dialog) {
                        super.b(dialog);
                    }

                };
                ((SimpleDialog.Builder) builder).d(getString(R.string.delete)).b(getString(android.R.string.ok)).c(getString(android.R.string.cancel));
                break;
        }

        DialogFragment.newInstance(builder).a(f(), null);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();

        adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("");

        rootWarning = (TextView) findViewById(R.id.root_nesesary);
        addButton = (FloatingActionButton) findViewById(R.id.botonAdd);

        // Everything past this check needs root and busybox, so without both the list, database
        // and dataPath are never set up. Only the warnings are shown in that case.
        if (isRooted() && hasBusybox()) {
            loadAd();

            database = new UserDao(appContext);
            accounts = new ArrayList();

            // The leading space lets dataPath sit directly after a command prefix, as in
            // removeCommand + dataPath.
            dataPath = " " + getApplicationContext().getFilesDir().getAbsolutePath() + "/";

            progressView = (ProgressView) findViewById(R.id.progress_pv_circular_inout_colors);

            accounts = database.getAllUsers();

            listView = (ListView) findViewById(R.id.list_numeros);

            adapter = new UserAdapter(this, R.layout.list_numero, accounts);
            Animation animation = AnimationUtils.loadAnimation(appContext, android.R.anim.slide_in_left);
            listView.setAnimation(animation);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            registerForContextMenu(listView);

            interstitialAd.setAdListener(new AdClosedListener(this));

            // On first run a "default" user is created as active, so the first switch has a
            // currentId to stash the existing data under. The refresh is needed because the
            // adapter was filled before the insert.
            if (database.getUserCount() <= 0) {
                database.insertUser("default", true);
                refreshList();
            }

            addButton.setOnClickListener(new AddButtonListener(this));


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.material_teal_700);

            // Reflection sets ViewConfiguration's hidden menu-key flag to false so the action bar
            // shows an overflow menu, and any failure is ignored.
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception e) {
            }
        } else{

            // Both checks run again, so a device lacking both gets two dialogs. The busybox text
            // then replaces the warning's root text.
            if (!isRooted()) {
                rootWarning.setVisibility(View.VISIBLE);
                showRootDialog(getString(R.string.root_text));
            }
            if (!hasBusybox()) {
                rootWarning.setVisibility(View.VISIBLE);
                rootWarning.setText(getString(R.string.busy));
                showInstallDialog(getString(R.string.busy));
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Each item's id and order equal its array index, which is how onContextItemSelected tells
        // rename (0) from delete (1).
        if (v.getId() == R.id.list_numeros) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            int selectedPosition = info.position;
            menu.setHeaderTitle(((User) accounts.get(selectedPosition)).getName());

            // Crear menu items
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.removeAllViews();
            adView.a();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The target is killed first, so its files are not in use when the background moves start.
        killTargetApp();

        User user = (User) parent.getItemAtPosition(position);
        String userId = Integer.toString(user.getUserId());
        selectedName = user.getName();
        // Order matters: currentId is read before deactivateAll, and the new user is marked active
        // only after its commands are built. The database changes at once while the moves finish
        // later.
        currentId = database.getActiveUserId();
        database.deactivateAll();
        moveAccountData(userId);
        database.updateActive(userId, true);
        refreshList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            Intent i = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.c();
        }

    }
}

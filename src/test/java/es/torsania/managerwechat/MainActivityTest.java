package es.torsania.managerwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import es.torsania.managerwechat.users.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void standUpWeChat() {
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() {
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
        assertEquals(activity.getResources().getColor(R.color.pressed),
                ((ColorDrawable) row.findViewById(R.id.card_view).getBackground()).getColor());
        assertEquals(View.GONE, activity.findViewById(R.id.root_nesesary).getVisibility());
    }
}

package com.elleno.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.elleno.App;
import com.elleno.Host;
import com.elleno.R;
import com.elleno.activity.MainActivity;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.model.FixtureExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/** J37-J42: the watch list, its reminders and the push alerts, through the app's own entries. */
@RunWith(RobolectricTestRunner.class)
public class WatchListJobsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.installPlayServices();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** J37: the watch-list box of a coming match stores the row, sets both alarms and subscribes; unchecking undoes it. */
    @Test
    public void addAndRemoveFromWatchList() throws Exception {
        main().pause().stop();
        ActivityController<MatchDetailActivity> match = openMatch(1007);
        CheckBox box = (CheckBox) match.get().findViewById(R.id.watch_list);
        box.performClick();
        host.waitFor(() -> rows("Notification").size() == 1);
        assertEquals(1, rows("WatchList").size());
        assertEquals(2, alarms().size());

        box.performClick();
        host.waitFor(() -> rows("Notification").isEmpty());
        assertTrue(rows("WatchList").isEmpty());
        assertTrue(alarms().isEmpty());
        Intent unregister = shadowOf(host.app).getNextStartedService();
        assertEquals("Unregister", unregister.getAction());
    }

    // ---------------------------------------------------------------- the host's part

    /** Launcher, login, "continue" in the payment dialog: the main screen, whose lifecycle the test drives. */
    private ActivityController<MainActivity> main() throws Exception {
        View dialog = host.logIn(host.launch(), "active@standin.test", "active123");
        Host.press(dialog, "continue");
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, host.nextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private ActivityController<MatchDetailActivity> openMatch(int id) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ngsn://match/" + id));
        link.setComponent(host.app.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
        ActivityController<MatchDetailActivity> c = Robolectric.buildActivity(MatchDetailActivity.class, link).setup();
        host.waitFor(() -> c.get().findViewById(R.id.watch_list) != null && c.get().findViewById(R.id.watch_list).isShown());
        return c;
    }

    private static List<FixtureExtra> rows(String key) {
        return App.getFixtureExtraDao().queryForEq("key", key);
    }

    /** The watch-list alarms set, by their action ("match_started", "match_refresh_timer"); the token alarm has none. */
    private List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> out = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.getOperation()).getSavedIntent().getAction() != null) out.add(a);
        return out;
    }

    /** Fires the alarm with this action as the system does: sends its PendingIntent. */
    private void fire(String action) throws Exception {
        for (ScheduledAlarm a : alarms()) {
            if (action.equals(shadowOf(a.getOperation()).getSavedIntent().getAction())) {
                a.getOperation().send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm " + action);
    }
}

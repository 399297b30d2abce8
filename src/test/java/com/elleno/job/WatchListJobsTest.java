package com.elleno.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.support.v4.app.Fragment;

import com.elleno.App;
import com.elleno.Host;
import com.elleno.R;
import com.elleno.activity.MainActivity;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.fragment.WatchListFragment;
import com.elleno.helper.DaoHelper;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.service.RefreshWatchlistService;
import com.elleno.util.WatchListUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;

/** The watch list, its reminders and the push alerts, through the app's own entries. */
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

    /** The watch-list box of a coming match stores the row, sets both alarms and subscribes; unchecking undoes it. */
    @Test
    public void addAndRemoveFromWatchList() throws Exception {
        main().pause().stop();
        ActivityController<MatchDetailActivity> match = openMatch(1007, R.id.watch_list);
        CheckBox box = (CheckBox) match.get().findViewById(R.id.watch_list);
        box.performClick();
        host.waitFor(() -> rows("Notification").size() == 1);
        assertEquals(1, rows("WatchList").size());
        assertEquals(2, alarms().size());

        box.performClick();
        host.waitFor(() -> rows("Notification").isEmpty());
        assertTrue(rows("WatchList").isEmpty());
        assertTrue(alarms().isEmpty());
        assertNotNull(startedService("Unregister"));
        match.pause().stop();
    }

    /** Drawer row 1 shows the watch-listed matches; a tap opens that match. */
    @Test
    public void watchListScreenOpensMatch() throws Exception {
        ActivityController<MainActivity> main = main();
        App.getFixtureExtraDao().create(WatchListUtils.createFixtureExtra(fixture(1007, DAY * 7)));
        ListView menu = (ListView) main.get().getSupportFragmentManager().findFragmentById(R.id.frame_menu)
                .getView().findViewById(R.id.list);
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment content = main.get().getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertTrue(content instanceof WatchListFragment);
        StickyListHeadersListView list = (StickyListHeadersListView) content.getView().findViewById(R.id.list);
        assertTrue(Host.texts(list), Host.texts(list).contains("Carlow United"));
        shadowOf(list.getWrappedList()).performItemClick(0);
        Intent opened = host.nextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1007, ContentUris.parseId(opened.getData()));
    }

    /** The kick-off alarm of a watch-listed match shows a notification while the app is away; its tap opens the match. */
    @Test
    public void kickOffReminderOpensMatch() throws Exception {
        main().pause().stop();
        ActivityController<MatchDetailActivity> match = openMatch(1007, R.id.watch_list);
        match.get().findViewById(R.id.watch_list).performClick();
        host.waitFor(() -> rows("Notification").size() == 1);
        match.pause().stop();

        fire("match_started");
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        n.contentIntent.send();
        Activity home = host.follow();
        Intent opened = host.nextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1007, ContentUris.parseId(opened.getData()));
        // turning the phone does not open the match again
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.nextStartedActivity());
    }

    /** At start every watch-listed match is refreshed, one the server does not know leaves; its timer refreshes it again. */
    @Test
    public void backgroundRefresh() throws Exception {
        main().pause().stop();
        FixtureExtra known = WatchListUtils.createFixtureExtra(fixture(1007, DAY * 3));
        App.getFixtureExtraDao().create(known);
        App.getFixtureExtraDao().create(WatchListUtils.createFixtureExtra(fixture(9999, DAY * 3)));
        run(startedService("application_start"));
        host.waitFor(() -> rows("WatchList").size() == 1 && !rows("WatchList").get(0).data.equals(known.data));
        assertEquals(1007, rows("WatchList").get(0).fixture.getId());
        String fresh = rows("WatchList").get(0).data;

        App.getFixtureExtraDao().update(known);
        fire("match_refresh_timer");
        run(startedService("on_timer"));
        host.waitFor(() -> rows("WatchList").get(0).data.equals(fresh));
    }

    /** After a reboot the stored watch list sets its alarms again, the refresh alarm for the stored match. */
    @Test
    public void remindersReturnAfterReboot() throws Exception {
        App.getFixtureExtraDao().create(WatchListUtils.createFixtureExtra(fixture(1007, DAY * 7)));
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alarms().size());
        fire("match_refresh_timer");
        assertEquals(1007, startedService("on_timer").getIntExtra("_id", -1));
    }

    /** The same push arriving again pops up only once. */
    @Test
    public void repeatedPushPopsUpOnce() throws Exception {
        main().pause().stop();
        ActivityController<MatchDetailActivity> live = openMatch(1005, R.id.live);
        View popup = live.get().findViewById(R.id.match_notification_container);
        String goal = "{\"match_id\":2004,\"type\":\"goal\",\"team\":\"away\",\"player_name\":\"Rossi\",\"home_score\":0,\"away_score\":1}";
        push(goal);
        assertEquals(View.VISIBLE, popup.getVisibility());
        popup.findViewById(R.id.btn_close_notification).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        push(goal);
        assertEquals(View.GONE, popup.getVisibility());
        live.pause().stop();
    }

    /** Watch-list rows are kept per match, listed by kick-off, and removing one match leaves the others. */
    @Test
    public void watchListRows() throws Exception {
        RuntimeExceptionDao<FixtureExtra, Integer> dao = App.getFixtureExtraDao();
        WatchListUtils.addToWatchList(host.app, fixture(1007, DAY * 7), dao);
        WatchListUtils.addToWatchList(host.app, fixture(1006, DAY * 2), dao);
        List<FixtureExtra> all = dao.query(DaoHelper.prepareWatchlistQueryForAll(dao));
        assertEquals(1006, all.get(0).fixture.getId());
        assertEquals(1007, all.get(1).fixture.getId());
        assertEquals(1007, dao.queryForFirst(DaoHelper.prepareWatchlistQuery(dao, 1007)).fixture.getId());

        WatchListUtils.removeFromWatchList(host.app, fixture(1007, DAY * 7), dao);
        assertEquals(1, rows("WatchList").size());
        assertEquals(1006, rows("WatchList").get(0).fixture.getId());
        assertEquals(2, alarms().size());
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

    /** Opens the match as its ngsn://match link does, until the view of this id shows. */
    private ActivityController<MatchDetailActivity> openMatch(int id, int view) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ngsn://match/" + id));
        link.setComponent(host.app.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
        ActivityController<MatchDetailActivity> c = Robolectric.buildActivity(MatchDetailActivity.class, link).setup();
        host.waitFor(() -> c.get().findViewById(view) != null && c.get().findViewById(view).isShown());
        return c;
    }

    /** The system delivers a push to the app's push entry. */
    private void push(String json) {
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("com.elleno").putExtra("message", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A match as the app stored it earlier: id, kick-off from now, the teams of the seed. */
    private static Fixture fixture(int id, long fromNow) {
        String when = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(System.currentTimeMillis() + fromNow));
        return App.gson.fromJson("{\"id\":" + id + ",\"league_id\":1,\"state\":\"upcoming\",\"starting_time\":\"" + when + "\","
                + "\"club_home\":{\"id\":103,\"name\":\"Carlow United\"},\"club_away\":{\"id\":101,\"name\":\"Ashford Town\"}}", Fixture.class);
    }

    /** The service start the app asked for with this action, from the system's queue. */
    private Intent startedService(String action) {
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; )
            if (action.equals(i.getAction())) return i;
        throw new AssertionError("no service started for " + action);
    }

    /** Runs a service start as the system does. */
    private void run(Intent intent) {
        Robolectric.buildService(RefreshWatchlistService.class, intent).create().startCommand(0, 1);
    }

    private static List<FixtureExtra> rows(String key) {
        return App.getFixtureExtraDao().queryForEq("key", key);
    }

    /** The watch-list alarms set, by their action ("match_started", "match_refresh_timer"); the token alarm has none. */
    private List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> out = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getAction() != null) out.add(a);
        return out;
    }

    /** Fires the alarm with this action as the system does: sends its PendingIntent. */
    private void fire(String action) throws Exception {
        for (ScheduledAlarm a : alarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                a.operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm " + action);
    }
}

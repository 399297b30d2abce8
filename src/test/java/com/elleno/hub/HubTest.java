package com.elleno.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elleno.App;
import com.elleno.Host;
import com.elleno.R;
import com.elleno.model.Fixture;
import com.elleno.model.LeagueExtra;
import com.elleno.util.PrefUtils;
import com.elleno.widget.NGSNViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** League ids in the stored hub order. */
    static List<Integer> order() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (LeagueExtra e : App.getLeagueExtraDao().queryBuilder().orderBy("value", true).where().eq("key", "HubOrber").query())
            ids.add(e.league.id);
        return ids;
    }

    /** J13 + J21: the first start fills the hub with the default competitions and shows the server's matches. */
    @Test
    public void firstStartShowsTheHubWithTheDefaultCompetitions() throws Exception {
        Activity main = host.mainScreen("active@standin.test", "active123");
        host.waitFor(() -> order().size() == 2 && App.getFixtureDao().countOf() > 0);
        assertEquals(Arrays.asList(1, 2), order());
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Northern League", pager.getAdapter().getPageTitle(1));
        // each stored fixture reads back with its two clubs, as the hub shows them
        for (Fixture f : App.getFixtureDao().queryForAll()) {
            assertTrue(f.getClub_home().getName() != null && f.getClub_away().getName() != null);
        }
        host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("Standin Sports 1")
                && Host.texts(main.getWindow().getDecorView()).contains("Now on"));
    }

    /** Logs in and waits for the hub: its competitions list and, with defaults, the first start's competitions. */
    private Activity hub(boolean defaults) throws Exception {
        if (!defaults) PrefUtils.setBooleanPref(host.app, "pref_added_leagues_at_startup", true);
        Activity main = host.mainScreen("active@standin.test", "active123");
        ListView list = (ListView) main.findViewById(R.id.competitions_list);
        host.waitFor(() -> defaults ? order().size() == 2 && App.getFixtureDao().countOf() > 0 : list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View intro = host.dialog();
        if (intro != null) Host.press(intro, "skip");
        idle(100);
        return main;
    }

    /** The user leaves the app and starts it again from the launcher. */
    private Activity restart(Activity main) throws Exception {
        main.finish();
        idle(100);
        Activity next = host.launch();
        if (next instanceof com.elleno.activity.MainActivity) return next;
        View dialog = host.logIn(next, "active@standin.test", "active123");
        if (dialog != null) Host.press(dialog, "continue");
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        return host.follow();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger held on the view's centre past the long-press time, as the touch screen delivers it. */
    static void longPress(Activity a, View v) {
        float[] c = centre(v);
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        idle(800);
        a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c[0], c[1], 0));
        idle(10);
    }

    /** A coachmark on screen is tapped away, as a user does before going on. */
    static void coachmarkAway(Activity a) {
        for (View v : Host.views(a.getWindow().getDecorView()))
            if (v instanceof com.github.amlcurran.showcaseview.ShowcaseView && v.isShown()) tap(a, 10, 10);
    }

    static void tap(Activity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /**
     * The system's part of the drag the app started: the finger passes over each view's centre and lets go on the
     * last one. The window's own dispatch adds the drag's local state and the enter/exit events, as on a phone.
     */
    static void dragOver(View... path) {
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        if (clip == null) throw new AssertionError("the app started no drag");
        ShadowWindowManagerGlobal.clearLastDragClipData();
        send(path[0], DragEvent.ACTION_DRAG_STARTED, path[0], clip);
        for (View v : path) send(v, DragEvent.ACTION_DRAG_LOCATION, v, clip);
        View last = path[path.length - 1];
        send(last, DragEvent.ACTION_DROP, last, clip);
        send(last, DragEvent.ACTION_DRAG_ENDED, last, clip);
    }

    private static void send(View root, int action, View at, ClipData clip) {
        float[] c = centre(at);
        root.getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(c[0]).setY(c[1])
                .setClipDescription(clip.getDescription()).setClipData(action == DragEvent.ACTION_DROP ? clip : null)
                .setResult(true).build());
        idle(800);
    }

    /** A finger swipes across the pager, pages to the right (negative: back to the left). */
    static void swipe(Activity a, int pages) {
        coachmarkAway(a);
        View pager = a.findViewById(R.id.pager);
        for (int p = 0; p < Math.abs(pages); p++) {
            float[] c = centre(pager);
            float from = c[0] + (pages > 0 ? 0.4f : -0.4f) * pager.getWidth(), to = c[0] - (from - c[0]);
            long t = SystemClock.uptimeMillis();
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, c[1], 0));
            for (int i = 1; i <= 5; i++) {
                idle(10);
                a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, c[1], 0));
            }
            a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, c[1], 0));
            idle(1500);
        }
    }

    static String shown(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    /** J17: a competition of the add-league list, long-pressed and dropped onto the drop zone, joins the hub. */
    @Test
    public void addCompetitionByDraggingItOntoTheDropZone() throws Exception {
        Activity main = hub(false);
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false); // a swipe to the drop zone does not take here (see swipe)
        idle(1000);
        ListView list = (ListView) main.findViewById(R.id.competitions_list);
        ShadowWindowManagerGlobal.clearLastDragClipData();
        coachmarkAway(main);
        longPress(main, list.getChildAt(0));
        dragOver(main.findViewById(R.id.drop_area));
        assertEquals(Arrays.asList(1), order());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Northern League", pager.getAdapter().getPageTitle(1));
    }

    /** J15: a swipe from the home page brings the first competition's page with its matches and standing. */
    @Test
    public void swipeToACompetitionPage() throws Exception {
        Activity main = hub(true);
        swipe(main, 1);
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        host.waitFor(() -> shown(main).contains("Standing"));
        String shown = shown(main);
        assertTrue(shown, shown.contains("Northern League"));
    }
}

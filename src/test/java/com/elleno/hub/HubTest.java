package com.elleno.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        String shown = Host.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Standin Sports 1") && shown.contains("Now on"));
    }

    /** Logs in and waits for the hub: its competitions list and, with defaults, the first start's competitions. */
    private Activity hub(boolean defaults) throws Exception {
        if (!defaults) PrefUtils.setBooleanPref(host.app, "pref_added_leagues_at_startup", true);
        Activity main = host.mainScreen("active@standin.test", "active123");
        ListView list = (ListView) main.findViewById(R.id.competitions_list);
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && order().size() == (defaults ? 2 : 0));
        View intro = host.dialog();
        if (intro != null) Host.press(intro, "skip");
        idle(100);
        return main;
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

    /** The system's part of a drag the app started: the drag travels to the target's centre and is dropped there. */
    static void dropOn(View target) {
        ClipDataHolder clip = new ClipDataHolder();
        float[] c = centre(target);
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED};
        for (int action : actions) {
            target.getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(c[0]).setY(c[1])
                    .setClipDescription(clip.data.getDescription()).setClipData(action == DragEvent.ACTION_DROP ? clip.data : null)
                    .setResult(true).build());
            idle(10);
        }
    }

    private static class ClipDataHolder {
        final android.content.ClipData data = ShadowWindowManagerGlobal.getLastDragClipData();
        { if (data == null) throw new AssertionError("the app started no drag"); }
    }

    /** J17: a competition of the add-league list, long-pressed and dropped onto the drop zone, joins the hub. */
    @Test
    public void addCompetitionByDraggingItOntoTheDropZone() throws Exception {
        Activity main = hub(false);
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        idle(1000);
        ListView list = (ListView) main.findViewById(R.id.competitions_list);
        ShadowWindowManagerGlobal.clearLastDragClipData();
        tap(main, 10, 10); // the coachmark over the drop zone goes away
        longPress(main, list.getChildAt(0));
        dropOn(main.findViewById(R.id.drop_area));
        assertEquals(Arrays.asList(1), order());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Northern League", pager.getAdapter().getPageTitle(1));
    }
}

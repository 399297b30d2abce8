package com.elleno.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elleno.Host.centre;
import static com.elleno.Host.coachmarkAway;
import static com.elleno.Host.idle;
import static com.elleno.Host.order;
import static com.elleno.Host.shown;
import static com.elleno.Host.swipe;
import static com.elleno.Host.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elleno.App;
import com.elleno.Host;
import com.elleno.R;
import com.elleno.model.Fixture;
import com.elleno.model.Hub;
import com.elleno.model.LeagueExtra;
import com.elleno.widget.NGSNViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.util.Arrays;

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

    /** The first start fills the hub with the default competitions and shows the server's matches. */
    @Test
    public void firstStartShowsTheHubWithTheDefaultCompetitions() throws Exception {
        Activity main = host.mainScreen("active@standin.test", "active123");
        host.waitFor(() -> order().size() == 2 && App.getFixtureDao().countOf() > 0);
        assertEquals(Arrays.asList(1, 2), order());
        // the server lists league 2 first; the tag's defaults still take hub positions 1 and 2
        for (LeagueExtra e : App.getLeagueExtraDao().queryForAll()) assertEquals(String.valueOf(e.league.id), e.value);
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Northern League", pager.getAdapter().getPageTitle(1));
        // each stored fixture reads back with its two clubs, as the hub shows them
        for (Fixture f : App.getFixtureDao().queryForAll()) {
            assertTrue(f.getClub_home().getName() != null && f.getClub_away().getName() != null);
        }
        host.waitFor(() -> shown(main).contains("Standin Sports 1") && shown(main).contains("Now on"));
        // the goals tile gets the newest goal's thumbnail (Birch 8' of the live match), the recaps tile the newest summary's
        Hub hub = App.getHomeDao().queryForId(0);
        assertEquals(host.server.baseUrl() + "/media/img/video-7006.png", hub.getPlaylistGoalsThumbnail());
        assertEquals(host.server.baseUrl() + "/media/img/video-7010.png", hub.getPlaylistRecapsThumbnail());
    }

    /** The user leaves the app and starts it again from the launcher. */
    private Activity restart(Activity main) throws Exception {
        // the system takes the finished screen down before the app starts anew
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        main.finish();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnDestroy(main);
        Host.screen = null;
        idle(100);
        // the splash video plays only on the first start: the launcher goes straight on
        Activity next = host.relaunch();
        if (next instanceof com.elleno.activity.MainActivity) return Host.screen = next;
        View dialog = host.logIn(next, "active@standin.test", "active123");
        if (dialog != null) Host.press(dialog, "continue");
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        return Host.screen = host.follow();
    }

    /** A finger held on the view's centre past the long-press time, as the touch screen delivers it. */
    static void longPress(Activity a, View v) {
        hold(a, centre(v));
    }

    static void hold(Activity a, float[] c) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        idle(800);
        a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c[0], c[1], 0));
        idle(10);
    }

    /** A finger held on the page shown. */
    static void longPressPage(Activity a) {
        coachmarkAway(a);
        hold(a, page(a));
    }

    /** The centre of the page shown, where it is drawn (in arrange mode a small card up in the screen). */
    static float[] page(Activity a) {
        NGSNViewPager pager = (NGSNViewPager) a.findViewById(R.id.pager);
        View v = pager.findViewFromObject(pager.getCurrentItem());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() * v.getScaleX() / 2, at[1] + v.getHeight() * v.getScaleY() / 2};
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

    /** A competition of the add-league list, long-pressed and dropped onto the drop zone, joins the hub. */
    @Test
    public void addCompetitionByDraggingItOntoTheDropZone() throws Exception {
        Activity main = host.hub(false);
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        swipe(main, 1);
        ListView list = (ListView) main.findViewById(R.id.competitions_list);
        ShadowWindowManagerGlobal.clearLastDragClipData();
        coachmarkAway(main);
        longPress(main, list.getChildAt(0));
        dragOver(main.findViewById(R.id.drop_area));
        assertEquals(Arrays.asList(1), order());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Northern League", pager.getAdapter().getPageTitle(1));
    }

    /** A swipe from the home page brings the first competition's page with its matches (cancelled and postponed ones labelled) and standing. */
    @Test
    public void swipeToACompetitionPage() throws Exception {
        Activity main = host.hub(true);
        swipe(main, 1);
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        host.waitFor(() -> shown(main).contains("Standing"));
        String shown = shown(main);
        assertTrue(shown, shown.contains("Northern League") && shown.contains("[Cancelled]") && shown.contains("[Postponed]"));
        // offline, the page's next refresh fails; the user leaves the screen, the network comes back meanwhile:
        // the page fetches its league only once the user is back
        host.online(false);
        idle(31_000);
        host.settle();
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(main);
        long fetched = standingId(1);
        host.online(true);
        idle(31_000);
        host.settle();
        assertEquals(fetched, standingId(1));
        system.callActivityOnResume(main);
        host.waitFor(() -> standingId(1) != fetched);
    }

    /** The id of the competition's stored standing, new with each fetch of the competition. */
    static long standingId(int league) {
        return App.getLeagueStandingsDao().queryForEq("league_id", league).get(0).getId();
    }

    /** The drawer's header names who is logged in; its rows open watch list, more, feedback and home, its field search. */
    @Test
    public void drawerMenuLeadsToEachSection() throws Exception {
        Activity main = host.hub(false);
        coachmarkAway(main);
        main.findViewById(R.id.btn_menu).performClick();
        idle(500);
        View header = main.findViewById(R.id.account_loggedinas);
        assertTrue(Host.texts(header), Host.texts(header).contains("Ada Active"));
        ListView rows = (ListView) header.getRootView().findViewById(R.id.list);
        row(rows, 1);
        assertTrue(content(main) instanceof com.elleno.fragment.WatchListFragment);
        row(rows, 2);
        assertTrue(content(main) instanceof com.elleno.fragment.MoreFragment);
        row(rows, 0);
        assertTrue(content(main) instanceof com.elleno.fragment.HubPagerFragment);
        row(rows, 3);
        assertTrue(host.dialog() != null);
        main.findViewById(R.id.search).performClick();
        assertEquals(com.elleno.activity.SearchActivity.class.getName(), host.nextStartedActivity().getComponent().getClassName());
        // Home after More left the back stack as Back to the hub does: the next Back leaves the app
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    static void row(ListView rows, int i) {
        rows.performItemClick(rows.getChildAt(i), i, i);
        idle(1000);
    }

    static Object content(Activity a) {
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /** A tap in the add-league list slides in the competition with its standing; Back slides it out. */
    @Test
    public void previewACompetitionFromTheAddLeagueList() throws Exception {
        Activity main = host.hub(false);
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        swipe(main, 1);
        ListView list = (ListView) main.findViewById(R.id.competitions_list);
        float[] c = centre(list.getChildAt(1));
        coachmarkAway(main);
        tap(main, c[0], c[1]);
        View frame = main.findViewById(R.id.competition_container);
        host.settle();
        idle(1000);
        assertTrue(shown(main), shown(main).contains("[Liga del Sur]") && Host.texts(frame).contains("[Standings] [Show all] [1.]"));
        main.onBackPressed();
        idle(1000);
        assertEquals(0f, pager.getTranslationX(), 0f);
    }

    /** Arrange mode comes with its button, a pinch and a long press, and goes with Back, a tap on the page and a spread. */
    @Test
    public void enterAndLeaveArrangeMode() throws Exception {
        Activity main = host.hub(true);
        coachmarkAway(main);
        View arrange = main.findViewById(R.id.arrange_area);
        View pager = main.findViewById(R.id.pager);
        main.findViewById(R.id.btn_edit_mode).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, arrange.getVisibility());
        main.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, arrange.getVisibility());
        longPress(main, pager);
        idle(1000);
        assertEquals(View.VISIBLE, arrange.getVisibility());
        float[] c = page(main);
        coachmarkAway(main);
        tap(main, c[0], c[1]);
        assertEquals(View.GONE, arrange.getVisibility());
        pinch(main, pager, 1f, 0.4f);
        assertEquals(View.VISIBLE, arrange.getVisibility());
        pinch(main, pager, 0.4f, 0.8f);
        assertEquals(View.GONE, arrange.getVisibility());
    }

    /** Two fingers on a diagonal through the view's centre move from one spread to another (fractions of the largest). */
    static void pinch(Activity a, View v, float from, float to) {
        coachmarkAway(a);
        float[] c = centre(v);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[0].id = 0;
        pp[1].id = 1;
        for (int i = 0; i <= 11; i++) {
            float f = from + (to - from) * Math.min(i, 10) / 10f, dx = f * (v.getWidth() / 2 - 24), dy = f * (v.getHeight() / 2 - 10);
            MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            pc[0].x = c[0] - dx; pc[0].y = c[1] - dy; pc[1].x = c[0] + dx; pc[1].y = c[1] + dy;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == 11 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (i == 0) a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
            a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
            idle(20);
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c[0] - to * (v.getWidth() / 2 - 24), c[1] - to * (v.getHeight() / 2 - 10), 0));
        idle(1000);
    }

    /** In arrange mode the last competition, dragged to the page before it, takes its place; the order survives a restart. */
    @Test
    public void reorderByDraggingSurvivesARestart() throws Exception {
        Activity main = host.hub(true);
        coachmarkAway(main);
        main.findViewById(R.id.btn_edit_mode).performClick();
        idle(1000);
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        CharSequence last = pager.getAdapter().getPageTitle(2);
        ShadowWindowManagerGlobal.clearLastDragClipData();
        longPressPage(main);
        dragOver(main.findViewById(R.id.arrange_area_prev), main.findViewById(R.id.arrange_area));
        assertEquals(Arrays.asList(2, 1), order());
        Activity again = restart(main);
        host.settle();
        assertEquals(last, ((NGSNViewPager) again.findViewById(R.id.pager)).getAdapter().getPageTitle(1));
    }

    /** A competition dragged onto the bin leaves the hub. */
    @Test
    public void removeByDraggingOntoTheBin() throws Exception {
        Activity main = host.hub(true);
        coachmarkAway(main);
        main.findViewById(R.id.btn_edit_mode).performClick();
        idle(1000);
        ShadowWindowManagerGlobal.clearLastDragClipData();
        longPressPage(main);
        dragOver(main.findViewById(R.id.bin));
        assertEquals(Arrays.asList(1), order());
        assertEquals(3, ((NGSNViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** A league that the server no longer returns leaves the hub on the next start. */
    @Test
    public void leaguesTheServerDropsLeaveTheHub() throws Exception {
        Activity main = host.hub(true);
        host.server.dropLeague(2);
        Activity again = restart(main);
        host.waitFor(() -> order().size() == 1);
        assertEquals(3, ((NGSNViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
        // the server drops the other one too: the list still shows it, and a tap opens its page
        host.server.dropLeague(1);
        Activity last = restart(again);
        host.waitFor(() -> order().isEmpty());
        host.settle();
        idle(1000);
        swipe(last, 1);
        ListView list = (ListView) last.findViewById(R.id.competitions_list);
        float[] c = centre(list.getChildAt(0));
        coachmarkAway(last);
        tap(last, c[0], c[1]);
        host.settle();
        idle(1000);
        assertEquals(0f, last.findViewById(R.id.competition_frame).getTranslationX(), 0f);
        assertEquals("Northern League", ((TextView) last.findViewById(R.id.single_competition_actionbar_title)).getText().toString());
    }
}

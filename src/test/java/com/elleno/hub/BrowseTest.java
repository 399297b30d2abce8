package com.elleno.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elleno.Host.centre;
import static com.elleno.Host.coachmarkAway;
import static com.elleno.Host.idle;
import static com.elleno.Host.shown;
import static com.elleno.Host.swipe;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elleno.Host;
import com.elleno.R;
import com.elleno.activity.DetailActivity;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.activity.WatchcenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

/** Browsing from the hub: all matches, standings, a club page, the watch center and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The hub swiped to the first competition's page, its content in. */
    private Activity competitionPage() throws Exception {
        Activity main = host.hub(true);
        swipe(main, 1);
        host.waitFor(() -> shown(main).contains("Standing"));
        host.settle();
        return main;
    }

    /** A tap on a view as a user gives it, once what covers the screen is tapped away. */
    private void tapped(Activity a, View v) throws Exception {
        host.settle();
        coachmarkAway(a);
        v.performClick();
        host.settle();
    }

    /** A tap on a view as a user gives it, once what covers the screen is tapped away; then the screen the app asked for. */
    private Activity tapAndFollow(Activity a, View v) throws Exception {
        tapped(a, v);
        Activity next = host.follow();
        idle(1000); // a second passes on the new screen: its delayed first fetch goes out
        host.settle();
        return next;
    }

    /** "show all" results on a competition page lists the competition's played matches. */
    @Test
    public void allResultsOfACompetition() throws Exception {
        Activity main = competitionPage();
        Activity results = tapAndFollow(main, onScreen(main, R.id.showall_results));
        assertTrue(results instanceof DetailActivity);
        host.waitFor(() -> shown(results).contains("Ashford Town") && shown(results).contains("Dunmore City"));
        String s = shown(results);
        assertTrue(s, !s.contains("Liga del Sur") && !s.contains("Atletico Pampa"));
    }

    /** The standings of a competition list its clubs; a row opens the club page with its squad and matches. */
    @Test
    public void standingsRowOpensTheClub() throws Exception {
        Activity main = competitionPage();
        Activity standings = tapAndFollow(main, onScreen(main, R.id.showall_standings));
        host.waitFor(() -> shown(standings).contains("CARLOW UNITED"));
        String s = shown(standings);
        assertTrue(s, s.contains("ASHFORD TOWN") && s.contains("BRAMLEY ROVERS") && s.contains("DUNMORE CITY"));
        assertTrue(s, !s.contains("PAMPA"));
        // offline, the standings' next refresh fails; the user taps a club (the screens behind it pause) as the
        // network comes back: the standings, out of sight, fetch nothing
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(main);
        host.online(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        host.settle();
        tapped(standings, row(standings, "CARLOW UNITED"));
        system.callActivityOnPause(standings);
        long fetched = HubTest.standingId(1);
        host.online(true);
        idle(1000);
        host.settle();
        assertEquals(fetched, HubTest.standingId(1));
        Activity club = host.follow();
        idle(1000);
        host.settle();
        assertEquals(DetailActivity.TYPE_CLUB, club.getIntent().getIntExtra("type", -1));
        host.waitFor(() -> shown(club).contains("Eaton") && shown(club).contains("Bramley Rovers"));
        String c = shown(club);
        assertTrue(c, c.startsWith("[Carlow United]") && c.contains("Lamb") && c.contains("Dunmore City"));
        // For a club: its "Show all" upcoming lists the club's own coming matches
        Activity upcoming = tapAndFollow(club, onScreen(club, R.id.showall_upcoming));
        host.waitFor(() -> shown(upcoming).contains("Bramley Rovers") && shown(upcoming).contains("Ashford Town"));
        String u = shown(upcoming);
        assertTrue(u, !u.contains("Dunmore City"));
    }

    /** The watch button opens the watch center with the streamed matches by league. */
    @Test
    public void watchCenterShowsStreamedMatchesByLeague() throws Exception {
        Activity main = host.hub(true);
        Activity wc = tapAndFollow(main, onScreen(main, R.id.btn_matchcenter));
        assertTrue(wc instanceof WatchcenterActivity);
        host.waitFor(() -> shown(wc).contains("Liga del Sur") && shown(wc).contains("Union Litoral"));
        String s = shown(wc);
        assertTrue(s, s.contains("[Northern League] [Liga del Sur]") && s.contains("Current round Boxing Day"));
        // a played match opens with its score kept hidden
        tapped(wc, row(wc, "Ashford Town"));
        Intent match = host.nextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("1003", match.getData().getLastPathSegment());
        assertTrue(match.getBooleanExtra(MatchDetailActivity.EXTRA_SPOILER, false));
    }

    /** Without the network the watch center says so in its empty view. */
    @Test
    public void watchCenterWithoutNetworkSaysSo() throws Exception {
        Activity main = host.hub(true);
        host.server.stop();
        Activity wc = tapAndFollow(main, onScreen(main, R.id.btn_matchcenter));
        host.waitFor(() -> shown(wc).contains("No internet connection"));
        assertTrue(wc.findViewById(android.R.id.empty).isShown());
    }

    /** The search button opens search; a query lists the clubs, then their matches, or says none were found; a club opens its page. */
    @Test
    public void searchFindsClubsAndMatches() throws Exception {
        Activity main = host.hub(true);
        Activity search = tapAndFollow(main, onScreen(main, R.id.btn_search));
        EditText field = (EditText) search.findViewById(R.id.search);
        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.waitFor(() -> shown(search).contains("No clubs or matches found."));
        field.setText("pampa");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.waitFor(() -> shown(search).contains("Atletico Pampa") && !shown(search).contains("found"));
        String s = shown(search);
        assertTrue(s, s.startsWith("[pampa] [Atletico Pampa] [Atletico Pampa] [Deportivo Andes]"));
        // the match row opens the match, the club row the club
        android.support.v7.widget.RecyclerView results = (android.support.v7.widget.RecyclerView) search.findViewById(R.id.search_results);
        tapped(search, results.getChildAt(1));
        assertEquals("2003", host.nextStartedActivity().getData().getLastPathSegment());
        Activity club = tapAndFollow(search, results.getChildAt(0));
        assertEquals(201, club.getIntent().getIntExtra("id", -1));
        host.waitFor(() -> shown(club).contains("Molina"));
        // without the network the old results go and search says so
        host.server.stop();
        field.setText("andes");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.waitFor(() -> shown(search).contains("No internet connection"));
        assertTrue(shown(search), !shown(search).contains("Pampa"));
    }

    /** The tappable row that shows this text. */
    static View row(Activity a, String text) {
        for (View v : Host.views(a.getWindow().getDecorView())) {
            if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().equals(text)) {
                for (View r = v; r != null; r = r.getParent() instanceof View ? (View) r.getParent() : null)
                    if (r.hasOnClickListeners()) return r;
            }
        }
        throw new AssertionError("no row '" + text + "' in " + shown(a));
    }

    /** The view with this id on the page in sight (the pager keeps its neighbours beside it). */
    static View onScreen(Activity a, int id) {
        View root = a.getWindow().getDecorView();
        for (View v : Host.views(root)) {
            if (v.getId() == id && v.isShown() && centre(v)[0] >= 0 && centre(v)[0] < root.getWidth()) return v;
        }
        StringBuilder sb = new StringBuilder("w=" + root.getWidth());
        for (View v : Host.views(root)) if (v.getId() == id) sb.append(" ").append(v.isShown()).append(centre(v)[0]);
        throw new AssertionError("nothing in sight with id " + id + sb);
    }
}

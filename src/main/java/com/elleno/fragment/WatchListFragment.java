/*
 * Reads the watch-listed FixtureExtra rows on each resume, drops those whose start lies too far
 * back, and gives the rest to a MatchesAdapter shown in a sticky-header list. Tapping a row opens
 * MatchDetailActivity with the list's row id and the row's stored JSON. Each resume also reports
 * menu position 1 with its tag title to the MenuListener and sends a tracking view.
 */
package com.elleno.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.adapter.MatchesAdapter;
import com.elleno.helper.DaoHelper;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.util.TrackingManager;
import com.elleno.util.WatchListUtils;

import java.util.Iterator;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The watch-listed matches grouped by day. Matches that started more than
 * C.Duration.WATCHLIST_REMOVE_TIME ago are taken off the watch list when the list is shown.
 */
public class WatchListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private StickyListHeadersListView list;
    private MatchesAdapter adapter;
    /**
     * Stays null when the activity is not a MenuListener, which onResume checks before reporting.
     */
    private MainMenuFragment.MenuListener listener;

    public static WatchListFragment getInstance() {
        return new WatchListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainMenuFragment.MenuListener) {
            listener = (MainMenuFragment.MenuListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_watch_list, container, false);
        list = (StickyListHeadersListView) v.findViewById(R.id.list);
        TextView empty = (TextView) v.findViewById(R.id.empty);
        TagHelper.setText(empty, R.string.tag_showcase_description_watchlist);

        adapter = new MatchesAdapter(getActivity(), MatchesAdapter.Type.UPCOMING, MatchesAdapter.HeaderType.WATCHLIST);
        list.setAdapter(adapter);
        list.setDivider(null);
        list.setOnItemClickListener(this);
        list.setEmptyView(empty);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes matches removed elsewhere, or expired while away,
        // disappear on return.
        populateView();

        if (listener != null) {
            listener.onMenuItemResumed(1, TagHelper.getString(getString(R.string.tag_menu_watchlist)));
        }
        TrackingManager.sendView(TrackingManager.TRACKER_ALL, "watchlist");
    }

    private void populateView() {
        List<FixtureExtra> items = App.getFixtureExtraDao().query(
                DaoHelper.prepareWatchlistQueryForAll(App.getFixtureExtraDao()));
        long now = System.currentTimeMillis();
        for (Iterator<FixtureExtra> it = items.iterator(); it.hasNext(); ) {
            FixtureExtra item = it.next();
            // value holds the start time in milliseconds as a decimal string, and a value that is
            // not a number throws here; if value were 10000 and the remove time 5000, the row is
            // pruned once now reaches 15001.
            if (Long.parseLong(item.value) + C.Duration.WATCHLIST_REMOVE_TIME < now) {
                Fixture fixture = App.gson.fromJson(item.data, Fixture.class);
                // When the stored JSON parses to null the stored watch list entry stays, but the
                // row is still dropped from what is shown.
                if (fixture != null)
                    WatchListUtils.removeFromWatchList(getActivity(), fixture, App.getFixtureExtraDao());
                // Removing through the iterator lets the list shrink inside the loop without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
        adapter.setMatches(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FixtureExtra item = (FixtureExtra) adapter.getItem(position);
        // The id is the adapter's item id that the list passes in, and item.data is the fixture
        // JSON the detail screen receives.
        MatchDetailActivity.start(getActivity(), id, item.data);
    }
}

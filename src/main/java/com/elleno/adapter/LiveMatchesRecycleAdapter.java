/*
 * Shows fixtures as rows with minute, scores, club logos and a notify checkbox, and lets the user
 * switch match notifications on or off per row. setMatches supplies the fixtures together with a
 * league-to-position map that decides which rows get a left margin. The checked state of each row
 * lives in a LivematchesListener. onBindViewHolder calls that listener without a null check, so it
 * must be set before rows are bound. A tap on a row finds or builds the stored "Notification"
 * FixtureExtra, flips the checkbox, subscribes or unsubscribes through GcmUtils, tells the
 * listener and sends a tracking event.
 */
package com.elleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.stmt.PreparedQuery;
import com.elleno.App;
import com.elleno.R;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.util.GcmUtils;
import com.elleno.util.TrackingManager;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;

import nl.fenralix.widget.CapitalsTextView;

public class LiveMatchesRecycleAdapter extends RecyclerView.Adapter<LiveMatchesRecycleAdapter.ViewHolder> {

    private Context mCtx;
    /**
     * Maps a league id to a row position. setMatches replaces the whole map. SparseIntArray.get
     * returns 0 for an unknown league, and the position != 0 check in onBindViewHolder turns that
     * into no margin.
     */
    private SparseIntArray leaguesPositions = new SparseIntArray();

    private List<Fixture> matches;


    private int mMargin;
    private int mMatchNotificationWidth;

    private LivematchesListener listener;

    public LiveMatchesRecycleAdapter(Context context) {
        mCtx = context;
        // Both pixel sizes are read once and reused for every bind.
        mMargin = mCtx.getResources().getDimensionPixelSize(R.dimen.match_notification_margin);
        mMatchNotificationWidth = mCtx.getResources().getDimensionPixelSize(R.dimen.notification_pager_item_width);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mCtx).inflate(R.layout.match_notification_overlay_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Uses the fixture id as the item id when a list is present. The adapter does not switch
        // on stable ids itself.
        return matches != null ? matches.get(position).getId() : super.getItemId(position);
    }

    public Fixture getItem(int position) {
        return matches != null ? matches.get(position) : null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        vh.minute.setText(getItem(position).getFormatted_minute());
        // A score of -1 shows as an empty string. Because the ternary mixes an int and a String,
        // String.valueOf gets a boxed Object, so 2 becomes "2" and -1 becomes "".
        vh.scoreHome.setText(
                String.valueOf(getItem(position).getScore_home() != -1 ? getItem(position).getScore_home() : ""));
        vh.scoreAway.setText(
                String.valueOf(getItem(position).getScore_away() != -1 ? getItem(position).getScore_away() : ""));
        Picasso.with(mCtx)
                .load(getItem(position).getClub_home().getLogo())
                .placeholder(R.drawable.placeholder_club)
                .error(R.drawable.placeholder_club)
                .into(vh.logoHome);

        Picasso.with(mCtx)
                .load(getItem(position).getClub_away().getLogo())
                .placeholder(R.drawable.placeholder_club)
                .error(R.drawable.placeholder_club)
                .into(vh.logoAway);

        // The overlay width is written straight into its existing LayoutParams. This overrides the
        // width from the layout for every row.
        vh.notification.getLayoutParams().width = mMatchNotificationWidth;
        // The checkbox is reset from the listener on each bind, so a recycled row never keeps a
        // previous row's state.
        vh.notifyCb.setChecked(listener.isCheckedMatch(position));

        // Example: with map {7: 3}, row 3 of league 7 gets mMargin of left padding, while other
        // rows of league 7 get none. Row 0 never gets padding. The else branch clears padding that
        // a recycled row may carry.
        if (position == leaguesPositions.get(getItem(position).getLeague_id()) && position != 0) {
            vh.itemView.setPadding(mMargin, 0, 0, 0);
        } else {
            vh.itemView.setPadding(0, 0, 0, 0);
        }
        vh.notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the stored notification extra for this fixture when one exists. Otherwise
                // it builds an unsaved one with key "Notification" and value "true".
                FixtureExtra notifyExtra = App.getFixtureExtraDao().queryForFirst(
                        getQuery(getItem(position).getId(), false));
                if (notifyExtra == null) {
                    notifyExtra = new FixtureExtra();
                    notifyExtra.fixture = getItem(position);
                    notifyExtra.key = "Notification";
                    notifyExtra.value = String.valueOf(true);
                }

                // The checkbox is flipped first, so the subscribe/unsubscribe choice and the
                // listener call both follow the new state.
                vh.notifyCb.setChecked(!vh.notifyCb.isChecked());

                if (vh.notifyCb.isChecked()) {
                    GcmUtils.subscribeMatchNotifications(mCtx, getItem(position).getId(), notifyExtra, false);
                } else {
                    GcmUtils.unsubscribeMatchNotifications(mCtx, getItem(position).getId(), notifyExtra, false);
                }
                // The listener records the new state, and later binds of this position read it
                // back through isCheckedMatch.
                listener.checkMatch(position, vh.notifyCb.isChecked());
                String label = vh.notifyCb.isChecked() ? "Toggle match notification on" : "Toggle match notification off";
                String action = getItem(position).getName();
                TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "Match notifications",
                        label, action);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return matches == null ? 0 : matches.size();
    }


    /**
     * The list and the map are replaced together and the list reference is kept as given. A full
     * refresh then rebinds every row.
     */
    public void setMatches(List<Fixture> items, SparseIntArray leaguesPositions) {
        matches = items;
        this.leaguesPositions = leaguesPositions;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.minute)
        public CapitalsTextView minute;

        @InjectView(R.id.score_home)
        public CapitalsTextView scoreHome;

        @InjectView(R.id.score_away)
        public CapitalsTextView scoreAway;

        @InjectView(R.id.logo_home)
        public ImageView logoHome;

        @InjectView(R.id.logo_away)
        public ImageView logoAway;

        @InjectView(R.id.notification_overlay_match)
        public View notification;

        @InjectView(R.id.notify)
        public CheckBox notifyCb;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Builds a query matching rows with fixture_id equal to match_id and key "Notification".
     * isCount switches it to a count query. On SQLException it prints the trace and returns null.
     */
    private PreparedQuery<FixtureExtra> getQuery(int match_id, boolean isCount) {
        PreparedQuery<FixtureExtra> preparedQuery = null;
        try {
            preparedQuery = App.getFixtureExtraDao().queryBuilder().setCountOf(isCount)
                    .where().eq("fixture_id", match_id).and().eq("key", "Notification").prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return preparedQuery;
    }

    public void setLivematchesListener(LivematchesListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner to hold per-position checked state for the notify checkboxes.
     */
    public interface LivematchesListener {
        boolean isCheckedMatch(int position);

        void checkMatch(int position, boolean isChecked);
    }


}

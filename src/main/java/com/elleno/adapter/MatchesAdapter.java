/*
 * Feeds match fixtures to a list or grid with sticky headers, grouping rows under round or day
 * headers. The caller fills it through setItems, which takes a list of Fixture grouped by round
 * number or round name, or through setMatches, which takes a list of FixtureExtra whose JSON is
 * parsed and grouped by day. mHeaderType decides which of the two lists getCount, getItem,
 * getItemId and getView read, so the setter used must match the header type. Both setters rebuild
 * the position-to-header map that getHeaderId returns and then notify observers. getHeaderView and
 * getView reuse views through tagged holders and fill them according to the header type.
 */
package com.elleno.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.google.gson.Gson;
import com.elleno.App;
import com.elleno.R;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.util.DateUtils;
import com.elleno.view.MatchBlock;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MatchesAdapter extends BaseAdapter implements StickyListHeadersAdapter, StickyGridHeadersSimpleAdapter {

    private static final String TAG = "MatchesAdapter";
    private Context ctx;
    private LayoutInflater inflater;
    private Type type;
    private List<Fixture> fixtures;
    private List<FixtureExtra> items;
    /**
     * Maps each row position to its header index. Positions never put here read back as 0 from
     * getHeaderId.
     */
    private SparseIntArray headers = new SparseIntArray();
    /**
     * Compared against each fixture's round to show the extra header label. It stays 0 until
     * setCurrentround is called.
     */
    private int currentround;
    private boolean mIsLargeScreen;
    private Gson gson = App.gson;
    /**
     * Only setItems outside MATCHLIST recomputes this. When it is false, getHeaderView returns a
     * placeholder view.
     */
    private boolean mHeadersEnabled = true;
    private HeaderType mHeaderType;

    public MatchesAdapter(Context ctx, Type type, HeaderType header) {
        this.inflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
        this.type = type;
        mHeaderType = header;
        mIsLargeScreen = ctx.getResources().getBoolean(R.bool.isLargeDevice);
    }

    public void setCurrentround(int currentround) {
        this.currentround = currentround;
    }

    /**
     * Stores the list used by the non-watchlist modes and numbers its headers: a new header starts
     * whenever the grouping key differs from the previous row's key. Both the list and its items
     * must be non-null.
     */
    public void setItems(List<Fixture> items) {
        headers.clear();
        fixtures = items;
        // Only neighbouring rows are compared, so rounds [3,3,4,3] give headers [0,0,1,2], with
        // the returning round 3 opening a new header.
        if (mHeaderType == HeaderType.MATCHLIST) {
            int round = -1;
            int header = -1;
            for (int i = 0; i < items.size(); i++) {
                Fixture item = items.get(i);
                if (item.getRound() != round) {
                    header++;
                }
                round = item.getRound();
                headers.put(i, header);
            }
        } else {
            String oldround = "";
            // Stays -1 if the list is empty or no name ever differs from the previous one, which
            // turns headers off below.
            int header = -1;
            for (int i = 0; i < items.size(); i++) {
                Fixture item = items.get(i);
                // A null name never opens a header but sets oldround to null, so names [A, A,
                // null, A] give [0,0,0,1]. Because oldround starts as an empty string, a first
                // name of "" opens no header.
                if (item.getRound_name() != null && !item.getRound_name().equals(oldround)) {
                    header++;
                }
                oldround = item.getRound_name();
                headers.put(i, header);
            }
            // disable headers if there's no rounds
            if (header == -1)
                mHeadersEnabled = false;
            else
                mHeadersEnabled = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Parses each entry's JSON into its fixture field, which getItemId later reads, and groups
     * rows by the day of year of the start time, falling back to the current time when no start
     * time is set. Days [12,12,13,12] give headers [0,0,1,2]. Null entries, and entries whose JSON
     * parses to null, get no map entry, so getHeaderId returns 0 for them.
     */
    public void setMatches(List<FixtureExtra> items) {
        headers.clear();
        this.items = items;
        Calendar calendar = App.getCalander();
        int currentDay, oldDay = -1, header = -1;
        for (int i = 0; i < items.size(); i++) {
            FixtureExtra item = items.get(i);
            if (item != null) {
                item.fixture = gson.fromJson(item.data, Fixture.class);
                if (item.fixture != null) {
                    if (item.fixture.getStarting_time() != null)
                        calendar.setTime(item.fixture.getStarting_time());
                    else
                        calendar.setTime(new Date());
                    currentDay = calendar.get(Calendar.DAY_OF_YEAR);
                    if (oldDay != currentDay) {
                        header++;
                    }
                    oldDay = currentDay;
                    headers.put(i, header);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Headers are off, so a fresh placeholder with no tag is returned.
        if (!mHeadersEnabled)
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.fake_view, parent, false);
        HeaderViewHolder holder;
        // A recycled view is reused only if it carries a HeaderViewHolder tag, so a tagless
        // placeholder from the disabled state is never filled.
        if (convertView == null || !(convertView.getTag() instanceof HeaderViewHolder)) {
            if (mHeaderType == HeaderType.WATCHLIST) // On Watchlist page
                convertView = inflater.inflate(R.layout.match_watchlist_header_item, parent, false);
            else if (mHeaderType == HeaderType.MATCHLIST) // On MatchList page
                convertView = inflater.inflate(R.layout.match_result_header_item, parent, false);
            else
                convertView = inflater.inflate(R.layout.match_league_header_item, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Fixture item;
        // The watchlist header parses the entry's JSON again instead of reading the fixture cached
        // by setMatches.
        if (mHeaderType == HeaderType.WATCHLIST)
            item = getItem(position) == null ? null : App.gson.fromJson(((FixtureExtra) getItem(position)).data, Fixture.class);
        else
            item = (Fixture) getItem(position);
        if (item != null) {
            if (mHeaderType == HeaderType.MATCHLIST) {
                // Game week 0 with a non-empty name shows the name alone. Otherwise the week
                // number leads, so week 5 named Final becomes "5 Final", and week 5 with a null
                // name becomes "5".
                if (item.getGame_week() == 0 && item.getRound_name() != null && !item.getRound_name().isEmpty())
                    holder.round.setText(item.getRound_name());
                else if (item.getRound_name() != null)
                    TagHelper.setText(holder.round, R.string.tag_header_round_number, item.getGame_week() + " " + item.getRound_name());
                else
                    TagHelper.setText(holder.round, R.string.tag_header_round_number, item.getGame_week() + "");

                // Marks only the header whose round equals the value given to setCurrentround.
                holder.roundExtra.setVisibility(item.getRound() == currentround ? View.VISIBLE : View.GONE);
            } else if (mHeaderType == HeaderType.WATCHLIST) {
                Calendar calendar = App.getCalander();
                // Without a start time, the day and date views keep whatever text the reused view
                // had.
                if (item.getStarting_time() != null) {
                    calendar.setTime(item.getStarting_time());
                    holder.day.setText(DateUtils.getDay(ctx, calendar, Calendar.LONG));
                    // Layouts without a day_nr view get the month and day in one text. Others
                    // split them into the month name and the day of month, which %te prints
                    // without a leading zero, for example 7 rather than 07.
                    if (holder.daynr == null)
                        holder.date.setText("\u00a0" + DateUtils.getMonthNameAndDayNr(ctx, calendar, Calendar.LONG));
                    else {
                        holder.date.setText(DateUtils.getMonthName(calendar, Calendar.LONG));
                        holder.daynr.setText(String.format("\u00a0%te", calendar));
                    }
                }
            } else if (mHeaderType == HeaderType.CLUBMATCHLIST) {
                holder.league.setText(item.getRound_name());
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // Positions missing from the map return 0.
        return headers.get(i);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are taken from fixture ids by getItemId.
        return true;
    }

    @Override
    public int getCount() {
        // Reads the list that matches mHeaderType, and returns 0 before that list is set.
        if (mHeaderType == HeaderType.WATCHLIST) {
            if (items != null)
                return items.size();
        } else {
            if (fixtures != null)
                return fixtures.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mHeaderType == HeaderType.WATCHLIST) {
            if (items != null)
                return items.get(position);
        } else {
            if (fixtures != null)
                return fixtures.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Watchlist ids come from the fixture that setMatches cached, or 0 when it is missing.
        // Other modes use fixture ids, and the position is used only when no list is set.
        if (mHeaderType == HeaderType.WATCHLIST && items != null) {
            if (items.get(position) == null || items.get(position).fixture == null)
                return 0;
            return items.get(position).fixture.getId();
        }
        if (fixtures != null)
            return fixtures.get(position).getId();
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is assumed to carry a ViewHolder tag. Type picks the result or upcoming
        // layout, and club match lists on large devices use the match block layout for results.
        if (convertView == null) {
            if (mHeaderType == HeaderType.CLUBMATCHLIST && mIsLargeScreen)
                convertView = inflater.inflate(type == Type.RESULT ? R.layout.matchblock_result : R.layout.match_upcoming_list_item, parent, false);
            else
                convertView = inflater.inflate(type == Type.RESULT ? R.layout.match_result_list_item : R.layout.match_upcoming_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Fixture item;
        if (mHeaderType == HeaderType.WATCHLIST) {
            // Parses the JSON again rather than using the fixture cached by setMatches.
            item = getItem(position) == null ? null : gson.fromJson(((FixtureExtra) getItem(position)).data, Fixture.class);
        } else {
            item = (Fixture) getItem(position);
        }
        // A null item leaves the view unbound.
        if (item == null)
            return convertView;

        // A layout containing a MatchBlock hands it all binding. The other path uses
        // matchContainer, the logos, the club names and exceptionalState without null checks, so
        // those layouts must contain them.
        if (holder.matchBlock != null) {
            holder.matchBlock.setMatch(item);
        } else {

            // Match of the week
            holder.matchContainer.setBackgroundResource(item.isMatch_of_the_week() ? R.drawable.listitem_motw_selector : R.drawable.listitem_selector);

            // The club placeholder shows while loading and on failure. noFade skips the fade-in
            // when rows are reused.
            PicassoHelper.getPicasso(ctx)
                    .load(item.getClub_home().getLogo())
                    .placeholder(R.drawable.placeholder_club)
                    .error(R.drawable.placeholder_club)
                    .noFade()
                    .into(holder.logoHome);

            PicassoHelper.getPicasso(ctx)
                    .load(item.getClub_away().getLogo())
                    .placeholder(R.drawable.placeholder_club)
                    .error(R.drawable.placeholder_club)
                    .noFade()
                    .into(holder.logoAway);

           holder.clubHome.setText(item.getClub_home().getName());
            holder.clubAway.setText(item.getClub_away().getName());

            Calendar calendar = App.getCalander();
            // Here the start time must be non-null, unlike in setMatches and getHeaderView, which
            // check it.
            calendar.setTime(item.getStarting_time());

            if (holder.score != null) {
                // A score of -1 on either side means no score yet, shown as " - ".
                if (item.getScore_home() != -1 && item.getScore_away() != -1)
                    holder.score.setText(item.getScore_home() + " - " + item.getScore_away());
                else
                    holder.score.setText(" - ");
            }

            // Watchlist rows leave the day blank, since the watchlist header shows the day.
            if (holder.day != null)
                holder.day.setText(mHeaderType == HeaderType.WATCHLIST ? "" : DateUtils.getDayOrDate(ctx, calendar, Calendar.LONG, Calendar.LONG));

            // The same calendar fills each of the three format arguments of the time string.
            if (holder.time != null)
                holder.time.setText(ctx.getString(R.string.time, calendar, calendar, calendar));

            if (holder.liveglow != null) {
                holder.liveglow.setVisibility(item.isStreamOnAir() ? View.VISIBLE : View.GONE);
            }

            // For this state, score, day and time are hidden with INVISIBLE so the row keeps its
            // size, the state label is shown and the row is dimmed to half opacity.
            if (item.getMatchState() == Fixture.MatchState.other) {
                if (holder.score != null) {
                    holder.score.setVisibility(View.INVISIBLE);
                }
                if (holder.day != null) {
                    holder.day.setVisibility(View.INVISIBLE);
                }
                if (holder.time != null) {
                    holder.time.setVisibility(View.INVISIBLE);
                }
                holder.exceptionalState.setVisibility(View.VISIBLE);
                // Only "postponed" and "discontinued" get their own text, and any other state
                // shows the cancelled text. Every state except "postponed" uses the cancelled
                // colour.
                TagHelper.setText(holder.exceptionalState,
                        item.getState().equals("postponed") ? R.string.tag_match_postponed :
                                item.getState().equals("discontinued") ? R.string.tag_match_discontinued : R.string.tag_match_cancelled);
                holder.exceptionalState.setTextColor(ctx.getResources().getColor(
                        item.getState().equals("postponed") ? R.color.state_postponed : R.color.state_cancelled));
                holder.matchContainer.setAlpha(0.5f);
            } else {
                // A reused row may come from a dimmed one, so visibility and opacity are restored
                // here.
                if (holder.score != null) {
                    holder.score.setVisibility(View.VISIBLE);
                }
                if (holder.day != null) {
                    holder.day.setVisibility(View.VISIBLE);
                }
                if (holder.time != null) {
                    holder.time.setVisibility(View.VISIBLE);
                }
                holder.exceptionalState.setVisibility(View.GONE);
                holder.matchContainer.setAlpha(1f);
            }

            // Runs after the state block so it overrides the time's visibility: during a live
            // match the minute takes the time's place, and the time stays hidden but keeps its
            // space.
            if (mHeaderType == HeaderType.WATCHLIST) {
                if (holder.minute != null) {
                    holder.minute.setText(item.getFormatted_minute());
                    holder.minute.setVisibility(item.getMatchState() == Fixture.MatchState.live ? View.VISIBLE : View.GONE);
                }
                if (holder.time != null) {
                    holder.time.setVisibility(item.getMatchState() == Fixture.MatchState.live ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Every field is optional, so ids missing from the inflated layout stay null. getView
     * null-checks the views that some layouts lack.
     */
    static class ViewHolder {

        @Optional
        @InjectView(R.id.block_match)
        View matchContainer;
        @Optional
        @InjectView(R.id.logo_home)
        ImageView logoHome;
        @Optional
        @InjectView(R.id.logo_away)
        ImageView logoAway;
        @Optional
        @InjectView(R.id.club_home)
        TextView clubHome;
        @Optional
        @InjectView(R.id.club_away)
        TextView clubAway;
        @Optional
        @InjectView(R.id.time)
        TextView time;
        @Optional
        @InjectView(R.id.day)
        TextView day;
        @Optional
        @InjectView(R.id.score)
        TextView score;
        @Optional
        @InjectView(R.id.state)
        TextView exceptionalState;
        @Optional
        @InjectView(R.id.liveglow)
        View liveglow;
        @Optional
        @InjectView(R.id.matchblock)
        MatchBlock matchBlock;
        @Optional
        @InjectView(R.id.minute)
        TextView minute;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Each header layout holds only some of these views. getHeaderView uses round and roundExtra
     * for match lists, day, date and daynr for the watchlist, and league for club lists.
     */
    static class HeaderViewHolder {

        @Optional
        @InjectView(R.id.round)
        TextView round;
        @Optional
        @InjectView(R.id.round_extra)
        TextView roundExtra;
        @Optional
        @InjectView(R.id.date)
        TextView date;
        @Optional
        @InjectView(R.id.day_nr)
        TextView daynr;
        @Optional
        @InjectView(R.id.day)
        TextView day;
        @Optional
        @InjectView(R.id.league)
        TextView league;

        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Chooses the result or upcoming row layout in getView.
     */
    public enum Type {
        RESULT, UPCOMING
    }

    /**
     * Chooses the data list, the header layout and the header content.
     */
    public enum HeaderType {
        WATCHLIST, MATCHLIST, CLUBMATCHLIST
    }
}

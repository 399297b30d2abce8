/*
 * Fills a sticky-header list with league table rows, one per club position, grouped into sections
 * by sub-competition. setStandings flattens every standing's positions into items and records, for
 * each flat row, the index of its group in headerPositions, which getHeaderId and getHeaderView
 * use to title each section. Each row holds a horizontal strip of statistics. When any strip or
 * the external header scrolls, onScrollChanged moves every created row and the header to the same
 * offset and fades the club names. Holders are kept in viewHolders for this syncing and for
 * setPadding, and onDestroy detaches their listeners and drops that list.
 */
package com.elleno.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.elleno.R;
import com.elleno.activity.DetailActivity;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.LeagueStanding;
import com.elleno.model.LeagueStandingPosition;
import com.elleno.util.Log;
import com.elleno.widget.ReportingHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.fenralix.widget.CapitalsTextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StandingAdapter extends BaseAdapter implements ReportingHorizontalScrollView.OnScrollListener, StickyListHeadersAdapter {
    private static final String TAG = "StandingAdapter";
    /**
     * Marks that setPadding has not supplied a left padding yet.
     */
    private static final int PADDING_UNKNOWN = -1;
    private List<LeagueStandingPosition> items = new ArrayList<>();
    private List<LeagueStanding> standingItems;
    /**
     * Every holder ever inflated, so scroll and padding changes reach rows already on screen; it
     * grows by one per inflated row and is cleared only in onDestroy.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();
    /**
     * Last horizontal offset passed to onScrollChanged; newly inflated rows start at it so they
     * line up with existing rows.
     */
    private int scrollX;
    private ReportingHorizontalScrollView header;
    private View headerContainer;
    private int leftPadding = PADDING_UNKNOWN;
    /**
     * Maps a flat row index to its group index in standingItems. For example, groups of 3 and 2
     * positions give rows 0, 1, 2 → 0 and rows 3, 4 → 1.
     */
    private HashMap<Integer, Integer> headerPositions = new HashMap<>();
    private ReportingHorizontalScrollView.OnScrollListener headerScrollListener;


    /**
     * Registering this as the header's scroll listener lets dragging the header drive all rows.
     * With a null header, onScrollChanged skips the header step.
     */
    public StandingAdapter(View headerContainer, ReportingHorizontalScrollView header) {
        Log.e(TAG, "Header = null");
        if (header != null) {
            this.header = header;
            this.header.setOnScrollListener(this);
        }
        if (headerContainer != null) {
            this.headerContainer = headerContainer;
        }
    }

    /**
     * Rebuilds the flat row list and the row-to-group map from scratch, so repeated calls do not
     * accumulate rows; a null list leaves the adapter empty.
     */
    public void setStandings(List<LeagueStanding> standings) {
        headerPositions.clear();
        items.clear();
        standingItems = standings;
        int headerId = 0;
        int count = 0;
        if (standingItems != null) {
            for (LeagueStanding standingItem : standingItems) {
                for (LeagueStandingPosition standing_position : standingItem.standing_positions) {
                    items.add(standing_position);
                    headerPositions.put(count, headerId);
                    count++;
                }
                // headerId advances even for a group with no positions, so header IDs always stay
                // valid indexes into standingItems.
                headerId++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The left padding shifts the stat strip past the name column, and the name's max width is
     * capped to the same value so it fits that space. Existing holders are updated here; new ones
     * pick up the value in getView.
     */
    public void setPadding(int padding) {
        leftPadding = padding;
        if (viewHolders != null) {
            for (ViewHolder vh : viewHolders) {
                vh.scrollContainer.setPadding(leftPadding, 0, 0, 0);
                vh.name.setMaxWidth(leftPadding);

            }
        }
    }

    public void setOnHeaderScrollListener(ReportingHorizontalScrollView.OnScrollListener listener) {
        headerScrollListener = listener;
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public LeagueStandingPosition getItem(final int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return items == null ? 0 : getItem(position).getId();
    }

    public int getType(final int position) {
        return getItemViewType(position);
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // New row path: inflate the layout, bind its fields, and record the holder so later
        // scrolls and padding changes reach it.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.standing_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolders.add(viewHolder);
            ButterKnife.inject(viewHolder, view);
            if (viewHolder.scrollView != null) {
                // Brings the new row to the current shared offset so it matches rows that were
                // already scrolled.
                viewHolder.scrollView.scrollTo(scrollX, 0);
                viewHolder.scrollView.setOnScrollListener(this);
                viewHolder.name.setSelected(true);
                viewHolder.name.setPivotY(0f);
                viewHolder.name.setPivotX(1f);
                // The name turns around the Y axis by half the scroll offset, capped at 90
                // degrees. For example, scrollX 100 gives 50 degrees, and any offset from 180 up
                // gives 90.
                viewHolder.name.setRotationY(Math.min(90, scrollX / 2));
            }
            // The holder is stored under a keyed tag so the recycled-view branch below can fetch
            // it back.
            view.setTag(R.id.view_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.view_holder);
        }

        // A listener is built on every bind so it captures this row's current position, and a tap
        // opens the club detail for that entry.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.start(viewGroup.getContext(), DetailActivity.TYPE_CLUB, getItem(position).getClub().getId());
            }
        };
        view.setOnClickListener(clickListener);
        // The strip gets the same listener so taps on the stat area also open the club.
        if (viewHolder.scrollContainer != null) {
            viewHolder.scrollContainer.setOnClickListener(clickListener);
        }

        // Reapplied on every bind so a recycled row always reflects the current leftPadding.
        viewHolder.name.setMaxWidth(leftPadding);
        if (viewHolder.scrollContainer != null) {
            viewHolder.scrollContainer.setPadding(leftPadding, 0, 0, 0);
        }
        final LeagueStandingPosition standing = getItem(position);
        viewHolder.name.setText(standing.getClub().getName());
        // Only an ImageView label shows an up or down arrow; resource 0 clears the image for any
        // other state, so a recycled row does not keep a stale arrow.
        if (viewHolder.label instanceof ImageView) {
            if (standing.getState().equals("ascended")) {
                ((ImageView) viewHolder.label).setImageResource(R.drawable.standings_up);
            } else if (standing.getState().equals("descended")) {
                ((ImageView) viewHolder.label).setImageResource(R.drawable.standings_down);
            } else {
                ((ImageView) viewHolder.label).setImageResource(0);
            }
        }
        viewHolder.position.setText(standing.getFormatted_position());
        viewHolder.played.setText(String.valueOf(standing.getMatches_played()));
        viewHolder.draw.setText(String.valueOf(standing.getMatches_drawn()));
        viewHolder.lost.setText(String.valueOf(standing.getMatches_lost()));
        viewHolder.won.setText(String.valueOf(standing.getMatches_won()));
        viewHolder.points.setText(String.valueOf(standing.getPoints()));
        // Picasso shows the club placeholder while the logo loads and also when loading fails.
        PicassoHelper.getPicasso(viewGroup.getContext()).load(standing.getClub().getLogo()).error(R.drawable.placeholder_club).placeholder(R.drawable.placeholder_club).into(viewHolder.logo);
        viewHolder.goalsAgainst.setText(String.valueOf(standing.getGoals_against()));
        viewHolder.goalsFor.setText(String.valueOf(standing.getGoals_for()));
        viewHolder.goalsDiff.setText(String.valueOf(standing.getGoalsDiff()));
        // The grade marker is shown for flat rows 0 to 2 only, which are the first three rows of
        // the whole list, not of each section.
        viewHolder.grade.setVisibility(position < 3 ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows report themselves as disabled, so the list's own item click and selection do not
        // fire; taps are handled only by the listeners set in getView.
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Without standings, a placeholder layout is inflated so the header slot still gets a
        // view.
        if (standingItems != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.standing_subcomp_list_item, parent, false);
            }
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // The section header copies the fixed header container's height so both line up.
            layoutParams.height = headerContainer.getHeight();
            convertView.setLayoutParams(layoutParams);
            // The section title comes from the group that getHeaderId assigns to this flat row.
            String title = standingItems.get((int) getHeaderId(position)).getTitle();
            if (title != null) {
                ((TextView) convertView.findViewById(R.id.subleague)).setText(title.trim());
            }
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fake_view, parent, false);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Unboxes the stored group index; position must fall within the rows built by the last
        // setStandings.
        return headerPositions.get(position);
    }

    /**
     * Detaches this adapter from every row's scroll view and then drops the holder list.
     */
    public void onDestroy() {
        if (header != null && viewHolders != null) {
            for (ViewHolder vh : viewHolders) {
                vh.scrollView.setOnScrollListener(null);
            }
        }
        viewHolders.clear();
        viewHolders = null;
    }

    static class ViewHolder {
        @InjectView(R.id.grade)
        View grade;
        @InjectView(R.id.position)
        CapitalsTextView position;
        @InjectView(R.id.club_name)
        CapitalsTextView name;
        @InjectView(R.id.points)
        CapitalsTextView points;
        @InjectView(R.id.won)
        CapitalsTextView won;
        @InjectView(R.id.lost)
        CapitalsTextView lost;
        @InjectView(R.id.games)
        CapitalsTextView played;
        @InjectView(R.id.draw)
        CapitalsTextView draw;
        @InjectView(R.id.label)
        View label;
        @InjectView(R.id.logo)
        ImageView logo;
        @Optional
        @InjectView(R.id.scroll)
        ReportingHorizontalScrollView scrollView;
        @Optional
        @InjectView(R.id.scroll_container)
        LinearLayout scrollContainer;
        @InjectView(R.id.goals_for)
        CapitalsTextView goalsFor;
        @InjectView(R.id.goals_against)
        CapitalsTextView goalsAgainst;
        @InjectView(R.id.goals_diff)
        CapitalsTextView goalsDiff;
    }

    /**
     * Called by the header and by every row's scroll view, this spreads the offset to all of them.
     * Scrolling a view to the offset it already has makes no change, so the echo does not repeat.
     * The name alpha falls linearly: an offset of 90 gives 0.5, and 180 or more gives 0.
     */
    @Override
    public void onScrollChanged(int l, int oldl) {
        scrollX = l;
        float alpha = Math.max(1.0f - (l / 180f), 0f);
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.scrollView.scrollTo(l, 0);
            viewHolder.name.setAlpha(alpha);
        }
        // The header is scrolled to match, and the external listener is notified, only when a
        // header was given to the constructor.
        if (header != null) {
            header.scrollTo(l, 0);
            if (headerScrollListener != null) {
                headerScrollListener.onScrollChanged(l, oldl);
            }
        }
    }
}

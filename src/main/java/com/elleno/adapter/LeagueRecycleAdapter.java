/*
 * Shows one row per league. Each row has a horizontal match list and a strip of round headers
 * above it, and the strip is kept aligned with the list. onBindViewHolder fills the strip, sizing
 * each round header to its match count, and then either restores a saved scroll state or scrolls
 * to the first upcoming match. Each holder's scroll listener moves the strip to follow the list.
 * It also writes the scroll state back into sparse arrays, keyed by adapter position, which the
 * adapter shares with every holder. onScroll and scrollToCurrentRound pin each round title to the
 * visible left edge of its header.
 */
package com.elleno.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elleno.R;
import com.elleno.model.Watchcenter;

import java.util.Iterator;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

public class LeagueRecycleAdapter extends RecyclerView.Adapter<LeagueRecycleAdapter.ViewHolder> {
    public static final String TAG = "LeagueRecycleAdapter";
    private List<Watchcenter> leagues;
    private LayoutInflater inflater;
    private Context mCtx;
    /**
     * These arrays are keyed by league row position. Holders fill the first three while scrolling,
     * and bind reads them back to restore the list and the header strip.
     */
    private SparseIntArray scrollPositions = new SparseIntArray();
    private SparseIntArray scrollOffsets = new SparseIntArray();
    private SparseIntArray roundOffsets = new SparseIntArray();
    /**
     * These hold the first upcoming match position and its type as seen at the last bind of each
     * row. Bind compares them to decide whether the saved scroll state still applies.
     */
    private SparseIntArray firstMatchPositions = new SparseIntArray();
    private SparseArray firstMatchTypePositions = new SparseArray();

    /**
     * This value is static, so each constructor call overwrites it for all instances. It must be
     * static because the static onScroll reads it.
     */
    private static int mStickyLineMinWidth;

    private int mChildWidth;
    private int mMaxVisibleItems;
    private int matchblockTransparentPadding;

    public LeagueRecycleAdapter(Context context, int width) {
        mCtx = context;
        mStickyLineMinWidth = mCtx.getResources().getDimensionPixelOffset(R.dimen.matchcenter_sticky_line_minwidth);
        // Half the gap between the block width with and without its glow. For example, widths of
        // 120 and 100 px give 10.
        matchblockTransparentPadding = (mCtx.getResources().getDimensionPixelOffset(R.dimen.matchcenter_block_width) - mCtx.getResources().getDimensionPixelOffset(R.dimen.matchcenter_block_width_ex_glow)) / 2;
        mChildWidth = mCtx.getResources().getDimensionPixelSize(R.dimen.matchcenter_block_width);
        // Integer division gives how many whole match blocks fit in the given width. For example,
        // 1080 / 120 = 9.
        mMaxVisibleItems = width / mChildWidth;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The given list is filtered in place, so it must be modifiable. Null leagues, leagues with
     * null matches and leagues with no matches are removed, and the same list object is then kept.
     */
    public void setLeagues(List<Watchcenter> leagues) {
        //Remove empty leagues
        Iterator<Watchcenter> it = leagues.iterator();
        while (it.hasNext()) {
            Watchcenter w = it.next();
            if (w == null) {
                it.remove();
                continue;
            }
            if (w.getMatches() == null) {
                it.remove();
                continue;
            }
            if (w.getMatches().size() <= 0) {
                it.remove();
            }
        }
        this.leagues = leagues;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The holder receives the shared arrays so that its scroll listener can record per-row
        // state that later binds read.
        return new ViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.watchcenter_rounds, viewGroup, false), scrollPositions, scrollOffsets, roundOffsets);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.competitionName.setText(leagues.get(i).getName());

        viewHolder.adapter.setMatches(leagues.get(i).getMatches());
        // The header views are rebuilt only when the number of header children differs from the
        // number of rounds. Otherwise the existing children are reused in order and relabelled.
        boolean reset = viewHolder.rounds.getChildCount() != leagues.get(i).getWatchcenterRounds().size();
        if (reset) {
            viewHolder.rounds.removeAllViews();
        }
        // The strip spans all matches, for example 12 matches × 120 px = 1440 px. This lets it be
        // translated in step with the match list.
        viewHolder.rounds.getLayoutParams().width = leagues.get(i).getMatches().size() * mChildWidth;
        viewHolder.rounds.requestLayout();

        for (int j = 0; j < leagues.get(i).getWatchcenterRounds().size(); j++) {
            View round;
            if (reset) {
                round = inflater.inflate(R.layout.watchcenter_header_round, viewHolder.rounds, false);
            } else {
                round = viewHolder.rounds.getChildAt(j);
            }
            int roundNr = leagues.get(i).getWatchcenterRounds().get(j).getRound_number();
            int gameWeek = leagues.get(i).getWatchcenterRounds().get(j).getGame_week();
            String roundString = leagues.get(i).getWatchcenterRounds().get(j).getRound_name();
            if (roundString == null) {
                roundString = "";
            }
            boolean isPostponedRound = leagues.get(i).getWatchcenterRounds().get(j).isPostponedRound();
            // The prefix is chosen by distance from current_round, and postponed rounds always
            // fall to the last branch. With current_round 5, round 5 gets "current", round 4
            // "previous", round 6 "next", and any other round gets the game-week prefix only if
            // game_week is non-zero.
            if (roundNr == leagues.get(i).getCurrent_round() && !isPostponedRound) {
                roundString = TagHelper.getString(mCtx.getString(R.string.tag_header_round_current)) + " " + roundString;
            } else if (roundNr + 1 == leagues.get(i).getCurrent_round() && !isPostponedRound) {
                roundString = TagHelper.getString(mCtx.getString(R.string.tag_header_round_previous)) + " " + roundString;
            } else if (roundNr - 1 == leagues.get(i).getCurrent_round() && !isPostponedRound) {
                roundString = TagHelper.getString(mCtx.getString(R.string.tag_header_round_next)) + " " + roundString;
            } else {
                if (gameWeek != 0) {
                    roundString = TagHelper.getString(mCtx.getString(R.string.tag_header_round_number), String.valueOf(gameWeek)) + " " + roundString;
                }
            }
            ((TextView) round.findViewById(R.id.round_name)).setText(roundString);
            // Each header is as wide as its matches, so its edges line up with the match blocks
            // below it.
            int width = leagues.get(i).getWatchcenterRounds().get(j).getMatchCount() * mChildWidth;

            if (reset) {
                viewHolder.rounds.addView(round);
                round.getLayoutParams().width = width;
            } else {
                if (round.getLayoutParams().width != width) {
                    round.getLayoutParams().width = width;
                }
            }
        }

        // The saved state is restored only when the row has a saved position and neither the first
        // upcoming match position nor its type has changed since the last bind.
        if (scrollPositions.get(i, -1) != -1 && firstMatchPositions.get(i, -1) == leagues.get(i).getFirstUpcomingMatchPosition() && firstMatchTypePositions.get(i).equals(leagues.get(i).getFirstMatchPositionType())) {
            viewHolder.lm.scrollToPositionWithOffset(scrollPositions.get(i), scrollOffsets.get(i, 0));
            // A saved header offset of zero is replaced by 1.5 × the transparent padding, for
            // example 15 px when the padding is 10.
            if (roundOffsets.get(i) == 0) {
                viewHolder.scrollToCurrentRound((int) (matchblockTransparentPadding * 1.5f));
            } else {
                viewHolder.scrollToCurrentRound(roundOffsets.get(i));
            }
        } else {
            // Negative half a block, for example -60 for a 120 px block.
            int padding = -mChildWidth / 2;
            if (leagues.get(i).getFirstUpcomingMatchPosition() > 0) {
                // Aligns the header strip with the first upcoming match. With position 3, block
                // 120 and padding 10, this gives -360 + 60 + 5 = -295.
                roundOffsets.put(i, -(leagues.get(i).getFirstUpcomingMatchPosition() * mChildWidth) - padding + matchblockTransparentPadding / 2);
            } else {
                roundOffsets.put(i, 0);
            }

            scrollPositions.put(i, leagues.get(i).getFirstUpcomingMatchPosition());
            // With a 120 px block and padding 10, the saved offset is 60 - 10 = 50.
            scrollOffsets.put(i, -padding - matchblockTransparentPadding);
            if (leagues.get(i).getFirstUpcomingMatchPosition() > 0) {
                // When the first upcoming match is not already the first fully visible item, the
                // list jumps to it flush left and then smooth-scrolls back by the saved offset, so
                // part of the previous block shows.
                if (viewHolder.lm.findFirstCompletelyVisibleItemPosition() != leagues.get(i).getFirstUpcomingMatchPosition()) {
                    viewHolder.lm.scrollToPositionWithOffset(leagues.get(i).getFirstUpcomingMatchPosition(), 0);
                    viewHolder.recyclerMatches.smoothScrollBy(-scrollOffsets.get(i), 0);
                }
            } else if (leagues.get(i).getFirstUpcomingMatchPosition() == -2) {
                viewHolder.recyclerMatches.smoothScrollToPosition(leagues.get(i).getMatches().size() - 1);
            } else {
                viewHolder.recyclerMatches.smoothScrollToPosition(0);
            }

            if (roundOffsets.get(i) == 0) {
                viewHolder.scrollToCurrentRound((int) (matchblockTransparentPadding * 1.5f));
            } else {
                viewHolder.scrollToCurrentRound(roundOffsets.get(i));
            }
            // When the first upcoming match lies within the last mMaxVisibleItems items, the list
            // may not reach the computed offset. A one-pixel scroll then moves the list, which
            // runs the scroll listener so that it repositions the header strip.
            if (viewHolder.adapter.getItemCount() - mMaxVisibleItems <= leagues.get(i).getFirstUpcomingMatchPosition()) {
                viewHolder.recyclerMatches.smoothScrollBy(-1, 0);
            }
        }

        // The values are stored so the next bind of this row can check whether they changed.
        firstMatchTypePositions.put(i, leagues.get(i).getFirstMatchPositionType());
        firstMatchPositions.put(i, leagues.get(i).getFirstUpcomingMatchPosition());
    }

    /**
     * Update rounds header position
     */
    private static void onScroll(ViewGroup recyclerBar, Rect parentRect, boolean scrollDirection, boolean isScroll) {
        // getLocalVisibleRect overwrites parentRect with the child's own visible part, in the
        // child's coordinates. parentRect.left is then how far the header is hidden past the left
        // edge, and translating the title by it keeps the title at the visible edge.
        for (int i = 0; i < recyclerBar.getChildCount(); i++) {
            Rect childRect = new Rect();
            View child = recyclerBar.getChildAt(i);
            child.getDrawingRect(childRect);

            View stickyTitleView = child.findViewById(R.id.round_name);
            View stickyTitleLine = child.findViewById(R.id.round_name_line);
            View stickyTitleLineCorner = child.findViewById(R.id.round_name_line_corner);

            Rect scrollRect = new Rect();
            stickyTitleView.getHitRect(scrollRect);
            if (child.getLocalVisibleRect(parentRect) ||
                    isScroll) {
                // The title may follow the visible edge only while its translation is below child
                // width - title width - minimum line width. This leaves room for the line after
                // it.
                if (child.getWidth() - stickyTitleView.getWidth() - mStickyLineMinWidth >
                        stickyTitleView.getTranslationX()) {

                    stickyTitleView.setTranslationX(parentRect.left);
                } else {
                    // scrollDirection is true when dx > 0. Past the limit while moving that way,
                    // the translation is left unchanged.
                    if (!scrollDirection) {
                        // When the visible part is too narrow for the title plus the minimum line,
                        // the title is held at its rightmost allowed position.
                        if (parentRect.width() < stickyTitleView.getWidth() + mStickyLineMinWidth) {
                            stickyTitleView.setTranslationX(child.getWidth() - stickyTitleView.getWidth() - mStickyLineMinWidth);
                        } else {
                            stickyTitleView.setTranslationX(parentRect.left);
                        }
                    }
                }
            } else {
                // A header that is not visible puts its title back at its start.
                stickyTitleView.setTranslationX(0);
            }
            // The corner sits at the header's right end, and the line starts right after the
            // title's translated right edge.
            stickyTitleLineCorner.setX(child.getWidth() - stickyTitleLineCorner.getWidth());
            stickyTitleLine.setX(stickyTitleView.getTranslationX() + stickyTitleView.getWidth());
        }
    }

    @Override
    public int getItemCount() {
        return leagues != null ? leagues.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the league's id when a list is set, and the default item id otherwise.
        return leagues != null ? leagues.get(position).getId() : super.getItemId(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder owns its own match adapter and horizontal layout manager, so every row
         * scrolls independently.
         */
        LeagueMatchesRecycleAdapter adapter;
        LinearLayoutManager lm;

        @InjectView(R.id.recycler_rounds)
        RecyclerView recyclerMatches;
        @InjectView(R.id.watchcenter_rounds)
        LinearLayout rounds;
        @InjectView(R.id.watchcenter_rounds_container)
        View roundsContainer;
        @InjectView(R.id.competition_name)
        TextView competitionName;

        public ViewHolder(View itemView, final SparseIntArray scrollPositions, final SparseIntArray scrollOffsets, final SparseIntArray roundOffsets) {
            super(itemView);
            // Injection must run first, because recyclerMatches and the other fields are used
            // right after it.
            ButterKnife.inject(this, itemView);
            adapter = new LeagueMatchesRecycleAdapter(itemView.getContext());
            lm = new LinearLayoutManager(itemView.getContext());
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);

            recyclerMatches.setLayoutManager(lm);
            recyclerMatches.setHasFixedSize(true);
            recyclerMatches.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Every match item is taken to be as wide as the first visible one. The strip
                    // is shifted by that item's index × width, less its left edge. For example,
                    // index 3, width 120 and left -40 give -400.
                    int offset = lm.getDecoratedLeft(lm.findViewByPosition(lm.findFirstVisibleItemPosition()));
                    int width = lm.getDecoratedMeasuredWidth(lm.findViewByPosition(lm.findFirstVisibleItemPosition()));
                    int transX = lm.findFirstVisibleItemPosition() * width;
                    rounds.setTranslationX(-transX + offset);

                    Rect parentRect = new Rect();
                    // The container's hit rect is passed as the starting rectangle. onScroll then
                    // overwrites it for each header child.
                    roundsContainer.getHitRect(parentRect);
                    onScroll(rounds, parentRect, dx > 0, false);
                    // The state is stored under this row's adapter position, so a later bind of
                    // the same row can restore the scroll and the header offset.
                    roundOffsets.put(getAdapterPosition(), -transX + offset);
                    scrollPositions.put(getAdapterPosition(), lm.findFirstCompletelyVisibleItemPosition());
                    // The first completely visible item may have no attached view, so its offset
                    // is saved only when the view exists.
                    if (lm.findViewByPosition(lm.findFirstCompletelyVisibleItemPosition()) != null) {
                        scrollOffsets.put(getAdapterPosition(), lm.getDecoratedLeft(lm.findViewByPosition(lm.findFirstCompletelyVisibleItemPosition())) - recyclerView.getPaddingLeft());
                    }
                }
            });

            recyclerMatches.setAdapter(adapter);
        }

        /**
         * Scroll the sticky view titles to the correct position.
         */
        public void scrollToCurrentRound(final int rndnum) {
            // The strip is moved immediately, but the title positions are computed in a posted
            // runnable so that the header widths come from a finished layout pass.
            rounds.setTranslationX(rndnum);
            rounds.post(new Runnable() {
                @Override
                public void run() {
                    Rect parentRect = new Rect();
                    roundsContainer.getHitRect(parentRect);
                    for (int i = 0; i < rounds.getChildCount(); i++) {
                        Rect childRect = new Rect();
                        View child = rounds.getChildAt(i);
                        child.getDrawingRect(childRect);

                        View stickyTitleView = child.findViewById(R.id.round_name);
                        View stickyTitleLine = child.findViewById(R.id.round_name_line);
                        View stickyTitleLineCorner = child.findViewById(R.id.round_name_line_corner);

                        Rect scrollRect = new Rect();
                        stickyTitleView.getHitRect(scrollRect);
                        // As in onScroll, parentRect now holds the child's visible part, and its
                        // left value gives how far the header is hidden past the left edge.
                        if (child.getLocalVisibleRect(parentRect)) {
                            if (child.getWidth() - stickyTitleView.getWidth() - mStickyLineMinWidth >
                                    stickyTitleView.getTranslationX()) {
                                // Unlike onScroll, this ignores scroll direction and clamps the
                                // title. It follows the visible edge but never moves past child
                                // width - title width - minimum line width.
                                if (parentRect.left < (child.getWidth() - stickyTitleView.getWidth() - mStickyLineMinWidth)) {
                                    stickyTitleView.setTranslationX(parentRect.left);
                                } else {
                                    stickyTitleView.setTranslationX(child.getWidth() - stickyTitleView.getWidth() - mStickyLineMinWidth);
                                }
                            } else {
                                if (parentRect.width() < stickyTitleView.getWidth() + mStickyLineMinWidth) {
                                    stickyTitleView.setTranslationX(child.getWidth() - stickyTitleView.getWidth() - mStickyLineMinWidth);
                                } else {
                                    stickyTitleView.setTranslationX(parentRect.left);
                                }
                            }
                        } else {
                            // A header that is off screen has its title reset to translation 0.
                            stickyTitleView.setTranslationX(0);
                        }
                        stickyTitleLineCorner.setX(child.getWidth() - stickyTitleLineCorner.getWidth());
                        stickyTitleLine.setX(stickyTitleView.getTranslationX() + stickyTitleView.getWidth());
                    }
                }
            });

        }
    }
}

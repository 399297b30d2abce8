/*
 * Shows one match fixture as a block whose child layout depends on a Status and on size flags.
 * init reads the first status and the flags from XML attributes. setStatus swaps in the matching
 * layout and, where needed, binds the view fields through ButterKnife, and setMatch then fills
 * whichever views that layout holds from a Fixture, choosing by status and by the fixture's state
 * string. The current fixture is kept in match and compared by id, so logos and thumbnails reload
 * only when the fixture changes. In promotion blocks a watch-list checkbox writes through the
 * FixtureExtra DAO and then tells an optional outside listener.
 */
package com.elleno.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.elleno.App;
import com.elleno.R;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.helper.DaoHelper;
import com.elleno.helper.PicassoHelper;
import com.elleno.helper.SoundPoolHelper;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.model.League;
import com.elleno.util.DateUtils;
import com.elleno.util.LocaleUtils;
import com.elleno.util.TrackingManager;
import com.elleno.util.WatchListUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import nl.fenralix.anim.GoneOnEnd;
import nl.fenralix.tagmanager.TagHelper;
import nl.fenralix.util.BaseUtils;

public class MatchBlock extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = MatchBlock.class.getSimpleName();

    public enum Status {
        UNDEFINED, LIVE, UPCOMING, RESULT, WATCHCENTER, EMPTY, EMPTY_RESULT, PROMOTION_LEAGUE, PROMOTION_HOME;

        /**
         * Maps the integer attribute value to a Status, for example 3 gives LIVE and 1 gives
         * UPCOMING. Any unmapped id, including the attribute default of 0, gives UNDEFINED, for
         * which setStatus inflates no child layout.
         */
        static Status fromId(int id) {
            return id == 3 ? Status.LIVE :
                    id == 1 ? Status.UPCOMING :
                            id == 2 ? Status.RESULT :
                                    id == 4 ? Status.WATCHCENTER :
                                            id == 7 ? Status.EMPTY :
                                                    id == 8 ? Status.EMPTY_RESULT :
                                                            id == 5 ? Status.PROMOTION_LEAGUE :
                                                                    id == 6 ? Status.PROMOTION_HOME :
                                                                            Status.UNDEFINED;
        }
    }

    /**
     * The extra drawable state merged in while the block shows a match of the week, so state-list
     * drawables can style that case.
     */
    private static final int[] STATE_MOTW = { R.attr.state_motw };

    private Context mCtx;
    /**
     * Starts as null, so the first setStatus call always differs and inflates a layout, even for
     * UNDEFINED.
     */
    private Status mStatus;
    /**
     * The fixture last passed to setMatch. setMatch reads its id before replacing it, to decide
     * whether images must reload.
     */
    private Fixture match;
    private boolean mIsMotw = false;
    private boolean isLargeBlock = false;
    private boolean isSingleBlock = false;
    private boolean isDoubleBlock = false;
    /**
     * Kept so setStatus can tell an XML-inflated block, where the framework calls onFinishInflate,
     * from one built in code, where it must inject itself.
     */
    private AttributeSet attrs;

    /**
     * Every binding is optional because each Status inflates a different layout, and most layouts
     * hold only some of these views.
     */
    @Optional @InjectView(R.id.logo_away) ImageView logo_away;
    @Optional @InjectView(R.id.logo_home) ImageView logo_home;
    @Optional @InjectView(R.id.name_home) TextView club_home;
    @Optional @InjectView(R.id.name_away) TextView club_away;
    @Optional @InjectView(R.id.play) TextView play;
    @Optional @InjectView(R.id.day) TextView day;
    @Optional @InjectView(R.id.date) TextView date;
    @Optional @InjectView(R.id.minute) TextView minute;
    @Optional @InjectView(R.id.time) TextView time;
    @Optional @InjectView(R.id.match_addtolist_checkbox) CheckBox addtolistCheckbox;
    @Optional @InjectView(R.id.block_match_thumb) ImageView resultThumb;
    @Optional @InjectView(R.id.score_home) TextView scoreHome;
    @Optional @InjectView(R.id.score_away) TextView scoreAway;
    @Optional @InjectView(R.id.btn_watch) Button watchButton;
    @Optional @InjectView(R.id.state) TextView state;
    @Optional @InjectView(R.id.block_match) View match_container;
    @Optional @InjectView(R.id.center) View center;

    /**
     * Outside listener, told of a checkbox change only after the flip animation's first half ends.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

    public MatchBlock(Context context) {
        this(context, null);
    }

    public MatchBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        mCtx = ctx;

        this.attrs = attrs;

        // attribute indices within R.styleable.MatchBlock
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.MatchBlock, 0, 0);
        // Reads the status first but applies it only after recycle, because setStatus inflates
        // children and needs the size flags set just below.
        Status status = Status.fromId(arr.getInt(6, 0));
        isLargeBlock = arr.getBoolean(2, false);
        isSingleBlock = arr.getBoolean(1, false);
        isDoubleBlock = arr.getBoolean(5, false);
        arr.recycle();

        // Inflating here, before any children come from XML, means the block's own layout holds
        // only the chosen status layout.
        setStatus(status);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the fields to the children that setStatus inflated. For XML-inflated blocks this
        // is the only injection unless setStatus is forced.
        ButterKnife.inject(this);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, so mergeDrawableStates has room to append STATE_MOTW without
        // overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mIsMotw) {
            mergeDrawableStates(drawableState, STATE_MOTW);
        }
        return drawableState;
    }

    public void setIsLargeBlock(boolean isLargeBlock) {
        this.isLargeBlock = isLargeBlock;
        // Only redraws. The large layout is chosen by setStatus, so the flag takes effect at the
        // next status change.
        invalidate();
    }

    public void setStatus(Status status) {
        setStatus(status, false);
    }

    public void setStatus(Status status, boolean forceButterKnifeInjection) {
        // Calling again with the same status does nothing, even when forceButterKnifeInjection is
        // true.
        if (mStatus != status) {

            if(forceButterKnifeInjection) {
                // Clearing the fixture makes getMatchId return -1, so the next setMatch reloads
                // logos and the thumbnail into the new views.
                match = null;
            }

            mStatus = status;
            // Old children must go first, or the new layout would stack on top of them inside the
            // FrameLayout.
            removeAllViews();
            LayoutInflater i = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mStatus == Status.RESULT) {
                // Single takes priority over large. LIVE has no single layout, and WATCHCENTER,
                // the promotion and the empty statuses ignore the size flags.
                if (isSingleBlock) {
                    i.inflate(R.layout.block_match_result_single, this, true);
                } else if(isLargeBlock){
                    i.inflate(R.layout.block_match_result_large, this, true);
                } else {
                    i.inflate(R.layout.block_match_result, this, true);
                }
            } else if (mStatus == Status.UPCOMING) {
                if (isSingleBlock) {
                    i.inflate(R.layout.block_match_upcoming_single, this, true);
                } else if(isLargeBlock){
                    i.inflate(R.layout.block_match_upcoming_large, this, true);
                } else {
                    i.inflate(R.layout.block_match_upcoming, this, true);
                }
            } else if (mStatus == Status.LIVE) {
                if (isLargeBlock) {
                    i.inflate(R.layout.block_match_nowon_large, this, true);
                } else {
                    i.inflate(R.layout.block_match_nowon, this, true);
                }
            } else if (mStatus == Status.WATCHCENTER) {
                i.inflate(R.layout.block_match_watchcenter, this, true);
            } else if (mStatus == Status.PROMOTION_LEAGUE) {
                i.inflate(R.layout.block_match_promotion_league, this, true);
            } else if (mStatus == Status.PROMOTION_HOME) {
                i.inflate(R.layout.block_match_promotion_home, this, true);
            } else if (mStatus == Status.EMPTY) {
                i.inflate(R.layout.block_match_empty, this, true);
            } else if (mStatus == Status.EMPTY_RESULT) {
                i.inflate(R.layout.block_match_empty_result, this, true);
            }

            // Injects by hand when no XML inflation will call onFinishInflate, or when forced, so
            // fields point at the newly inflated views.
            if (attrs == null || forceButterKnifeInjection) {
                onFinishInflate();
            }
        }
    }

    public void setMatch(Fixture match) {
        setMatch(match, null);
    }

    /**
     * Call after setStatus, since it writes to views of the current layout. A null fixture skips
     * all view updates but still clears the stored match.
     */
    public void setMatch(final Fixture match, RuntimeExceptionDao<FixtureExtra, Integer> watchlistDao) {
        if (match != null) {
            // Updates the drawable state on every call, even for the same fixture, because the
            // flag can change.
            setMatchOfTheWeek(match.isMatch_of_the_week());

            // getMatchId still reads the previous fixture here, so names and logos are set only
            // when the id changes. The home logo is loaded whenever club_home exists, so layouts
            // with a home name also carry its logo.
            if (getMatchId() != match.getId()) {
                if (club_home != null) {
                    PicassoHelper.getPicasso(mCtx).load(match.getClub_home().getLogo())
                            .placeholder(R.drawable.placeholder_club)
                            .error(R.drawable.placeholder_club)
                            .fit()
                            .centerInside()
                            .into(logo_home);
                    club_home.setText(match.getClub_home().getName());
                }
                if (club_away != null) {
                    PicassoHelper.getPicasso(mCtx).load(match.getClub_away().getLogo())
                            .placeholder(R.drawable.placeholder_club)
                            .error(R.drawable.placeholder_club)
                            .fit()
                            .centerInside()
                            .into(logo_away);
                    club_away.setText(match.getClub_away().getName());
                }
            }

            // show the live indicator when live, or on air without a result
            if (mStatus == Status.WATCHCENTER) {
                // The glow shows when the state is live, or when the stream is on air and the
                // state is not result. For example, on air with state upcoming shows it, and on
                // air with state result hides it.
                findViewById(R.id.liveglow).setVisibility(match.getState().equals("live") || (match.isStreamOnAir() && !match.getState().equals("result")) ? View.VISIBLE : View.GONE);

                // Replace the time with watch button
                if (match.getState().equals("live") || match.getState().equals("result")) {
                    time.setVisibility(View.GONE);
                    day.setVisibility(View.GONE);

                    play.setVisibility(View.VISIBLE);
                    // A live match shows its formatted minute in play, and a finished one shows
                    // the watch-button label.
                    play.setText(match.getState().equals("live") ? match.getFormatted_minute() : TagHelper.getString("button_watch"));
                } else {
                    time.setVisibility(View.VISIBLE);
                    day.setVisibility(View.VISIBLE);

                    play.setVisibility(View.GONE);

                    Calendar c = App.getCalander();
                    c.setTime(match.getStarting_time());

                    // The same Calendar is passed three times because the time string resource
                    // expects three format arguments.
                    time.setText(getContext().getString(R.string.time, c, c, c));
                    day.setText(DateUtils.getDayOrDate(mCtx, c, DateFormat.MEDIUM, DateFormat.MEDIUM));
                }

            } else if (mStatus == Status.PROMOTION_LEAGUE || mStatus == Status.PROMOTION_HOME) {

                // On air or live wins over every state check, so the checkbox is hidden and
                // detached from this listener, and the watch button shows instead.
                if(match.isStreamOnAir() || match.getState().equals("live")){
                    addtolistCheckbox.setOnCheckedChangeListener(null);
                    addtolistCheckbox.setVisibility(View.GONE);
                    watchButton.setVisibility(View.VISIBLE);

                } else if(match.getState().equals("upcoming")) {

                    // The listener is removed before setChecked, so setting the stored state does
                    // not fire onCheckedChanged and write to the watch list again.
                    addtolistCheckbox.setOnCheckedChangeListener(null);
                    // A DAO passed in by the caller is used; otherwise the app-wide FixtureExtra
                    // DAO is queried.
                    RuntimeExceptionDao<FixtureExtra, Integer> dao = watchlistDao != null ? watchlistDao : App.getFixtureExtraDao();
                    // Any matching watch-list row marks the fixture as already added, so the box
                    // is checked and offers removal.
                    if(dao.query(DaoHelper.prepareWatchlistQuery(dao, match.getId())).size() > 0){
                        addtolistCheckbox.setChecked(true);
                        addtolistCheckbox.setText(TagHelper.getString("button_match_remove_from_list"));
                    } else {
                        addtolistCheckbox.setChecked(false);
                        addtolistCheckbox.setText(TagHelper.getString("button_match_add_to_list"));
                    }

                    addtolistCheckbox.setOnCheckedChangeListener(MatchBlock.this);
                    addtolistCheckbox.setVisibility(View.VISIBLE);
                    watchButton.setVisibility(View.GONE);
                }

                // Double blocks drop the logo padding, set fixed dp margins above and below the
                // logos, and remove the centre view's side margins.
                if(isDoubleBlock){
                    logo_home.setPadding(0,0,0,0);
                    logo_away.setPadding(0,0,0,0);
                    ((MarginLayoutParams) logo_home.getLayoutParams()).topMargin = BaseUtils.dpToPx(getContext(), 10);
                    ((MarginLayoutParams) logo_away.getLayoutParams()).topMargin = BaseUtils.dpToPx(getContext(), 10);
                    ((MarginLayoutParams) logo_home.getLayoutParams()).bottomMargin = BaseUtils.dpToPx(getContext(), 15);
                    ((MarginLayoutParams) logo_away.getLayoutParams()).bottomMargin = BaseUtils.dpToPx(getContext(), 15);

                    ((MarginLayoutParams) center.getLayoutParams()).rightMargin = 0;
                    ((MarginLayoutParams) center.getLayoutParams()).leftMargin = 0;
                }


                if (match.getState().equals("upcoming")) {
                    Calendar c = App.getCalander();
                    c.setTime(match.getStarting_time());
                    // Here the Calendar's time zone is set to the device default before
                    // formatting, which the other upcoming branches do not do.
                    c.setTimeZone(TimeZone.getDefault());
                    day.setText(DateUtils.getDayOrDate(mCtx, c, DateFormat.MEDIUM, DateFormat.MEDIUM));
                    time.setText(getContext().getString(R.string.time, c, c, c));
                    day.setVisibility(View.VISIBLE);

                    TagHelper.setText(minute, R.string.tag_match_vs);
                }

                else if(match.getState().equals("live")) {
                    minute.setText(match.getFormatted_minute());
                    // Large devices show the live tag in the day view and blank the time, while
                    // smaller ones show it in the time view and hide the day.
                    if(getResources().getBoolean(R.bool.isLargeDevice)) {
                        TagHelper.setText(day, R.string.tag_match_live);
                        day.setVisibility(View.VISIBLE);
                        time.setText("");
                    } else {
                        TagHelper.setText(time, R.string.tag_match_live);
                        day.setVisibility(View.INVISIBLE);
                    }
                }else
                {
                    // Any state other than upcoming or live fades the block out over 500 ms, with
                    // a GoneOnEnd listener on the animation.
                    animate().alpha(0f).setDuration(500).setListener(new GoneOnEnd(this)).start();
                }



            } else if (mStatus != Status.UNDEFINED) {
                if (match.getState().equals("live")) {
                    if (play != null) {
                        play.setText(match.getFormatted_minute());
                    }
                } else if (match.getState().equals("result")) {
                    // Devices of seven inches or more always use the full weekday and long date.
                    // Smaller ones use the short forms only for a non-single block without a
                    // thumbnail.
                    if (mCtx.getResources().getBoolean(R.bool.isSevenInchOrBigger)) {
                        day.setText(DateUtils.format("%tA", match.getStarting_time()));
                        date.setText(String.format(LocaleUtils.getDefaultLocale(), mCtx.getString(R.string.date_long), match.getStarting_time(), match.getStarting_time()));
                    } else {
                        day.setText(DateUtils.format((!isSingleBlock && resultThumb == null) ? "%ta" : "%tA", match.getStarting_time()));
                        date.setText(String.format(LocaleUtils.getDefaultLocale(), mCtx.getString(!isSingleBlock && resultThumb == null ? R.string.date_short : R.string.date_long, match.getStarting_time(), match.getStarting_time())));
                    }
                    // A score of -1 leaves the score view's text unchanged.
                    if (match.getScore_home() != -1) {
                        scoreHome.setText(String.valueOf(match.getScore_home()));
                    }
                    if (match.getScore_away() != -1) {
                        scoreAway.setText(String.valueOf(match.getScore_away()));
                    }
                    // The thumbnail loads only for a new fixture id and is skipped in the layout
                    // editor preview, where isInEditMode is true.
                    if(resultThumb != null && !isInEditMode() && getMatchId() != match.getId()) {
                        PicassoHelper.getPicasso(mCtx).load(match.getThumbnail())
                                .placeholder(R.drawable.placeholder_result)
                                .error(R.drawable.placeholder_result)
                                .into(resultThumb);
                    }
                } else if (match.getState().equals("upcoming")) {
                    Calendar c = App.getCalander();
                    c.setTime(match.getStarting_time());

                    time.setText(getContext().getString(R.string.time, c, c, c));
                    day.setText(DateUtils.getDayOrDate(mCtx, c, DateFormat.MEDIUM, DateFormat.MEDIUM));
                }
            }

            // Replaced on every call. The listener uses the fixture passed to this call, not the
            // field.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((App)mCtx.getApplicationContext()).getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_BLOCK_TAP);
                    // The second flag is true only for a finished match in the watch center, and
                    // the third for any watch-center block.
                    MatchDetailActivity.start(mCtx,
                            match.getId(),
                            mStatus == Status.WATCHCENTER && match.getState().equals("result"),
                            mStatus == Status.WATCHCENTER);


                    if (mStatus == Status.PROMOTION_LEAGUE || mStatus == Status.PROMOTION_HOME) {
                        // The tracking label joins the league name and match name with a slash.
                        String label = DaoHelper.getLeagueName(App.getLeaguesDao(), null, match.getLeague_id()) + "/" + match.getName();
                        TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "behaviour", "open promotion", label);
                    }
                }
            });

            // For fixtures in the other match state, the state label shows, the block dims to half
            // opacity, and the centre and scores hide. Both state and match_container must exist
            // for any of this to happen.
            if(match.getMatchState() == Fixture.MatchState.other) {
                if(state != null && match_container != null){
                    state.setVisibility(VISIBLE);
                    match_container.setAlpha(0.5f);

                    if(match.getState().equals("postponed")){
                        TagHelper.setText(state, R.string.tag_match_postponed);
                    } else if(match.getState().equals("cancelled")){
                        TagHelper.setText(state, R.string.tag_match_cancelled);
                    } else if(match.getState().equals("discontinued")){
                        TagHelper.setText(state, R.string.tag_match_discontinued);
                    }
                    // Postponed gets its own colour, and every other state here, such as cancelled
                    // or discontinued, uses the cancelled colour.
                    state.setTextColor(getResources().getColor(match.getState().equals("postponed") ? R.color.state_postponed : R.color.state_cancelled));
                    if(center != null) {
                        center.setVisibility(INVISIBLE);
                    }
                    if(scoreHome != null) {
                        scoreHome.setVisibility(INVISIBLE);
                    }
                    if(scoreAway != null) {
                        scoreAway.setVisibility(INVISIBLE);
                    }
                }
            } else if(state != null && match_container != null) {
                state.setVisibility(GONE);
                match_container.setAlpha(1);

                if(center != null) {
                    center.setVisibility(VISIBLE);
                }
                if(scoreHome != null) {
                    scoreHome.setVisibility(VISIBLE);
                }
                if(scoreAway != null) {
                    scoreAway.setVisibility(VISIBLE);
                }
            }
        }

        // Stored last, so the id comparisons above see the previous fixture.
        this.match = match;
    }

    /**
     * Bound by the view injector only when the layout has btn_watch. It opens the detail screen
     * for the stored fixture.
     */
    @Optional @OnClick(R.id.btn_watch)
    public void onWatchClicked() {
        MatchDetailActivity.start(mCtx,
                match.getId());
    }

    /**
     * Writes to both score views directly, so the current layout must contain them.
     */
    public void hideScore() {
        scoreHome.setVisibility(INVISIBLE);
        scoreAway.setVisibility(INVISIBLE);
    }

    public void showScore() {
        scoreHome.setVisibility(VISIBLE);
        scoreAway.setVisibility(VISIBLE);
    }

    /**
     * Fires only on user changes, because setMatch detaches this listener while setting the
     * checkbox state itself.
     */
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // Builds a League holding only the fixture's league id, then refresh fills its remaining
        // fields from the leagues DAO.
        League l = new League();
        l.setId(getMatch().getLeague_id());
        App.getLeaguesDao().refresh(l);

        WatchListUtils.sendWatchListEvent(getMatch(), l, checked);
        // The watch list is updated before the animation starts, so storage does not depend on the
        // animation finishing.
        WatchListUtils.addOrRemoveFromWatchList(getContext(), getMatch(), App.getFixtureExtraDao(), checked);

        // Flips the checkbox edge-on over 100 ms while fading it to half opacity, so the label can
        // be swapped while it is hidden.
        compoundButton.animate().alpha(0.5f).rotationX(90f).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                compoundButton.setText(TagHelper.getString(checked ? "button_match_remove_from_list" : "button_match_add_to_list"));
                // Rotates back and clears the listener first, so this end callback does not run
                // again when the return animation ends.
                compoundButton.animate().alpha(1f).rotationX(0f).setListener(null).setDuration(100).start();

                if(mCheckedChangeListener != null) mCheckedChangeListener.onCheckedChanged(compoundButton, checked);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    public long getMatchId() {
        // Returns -1 when no fixture is set, which setMatch treats as different from any real
        // fixture id.
        return match == null ? -1 : match.getId();
    }

    public Fixture getMatch() {
        return match;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        mCheckedChangeListener = listener;
    }

    public void setMatchOfTheWeek(boolean isMotw) {
        mIsMotw = isMotw;
        // Re-runs onCreateDrawableState so backgrounds pick up the added or removed
        // match-of-the-week state.
        refreshDrawableState();
    }
}

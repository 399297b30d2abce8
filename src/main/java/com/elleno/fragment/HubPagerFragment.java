/*
 * Runs the hub screen: a pager whose page 0 is home, whose last page is a drop zone, and whose
 * pages in between are the competitions chosen by the user. A side list of all leagues is dragged
 * onto the drop zone, a strip of thumbnails mirrors the pager, and an arrange mode, entered by
 * pinch or button, shrinks pages so they can be reordered or dropped on a bin. Data is read from
 * ORMLite DAOs through two prepared queries. setCompetitions and populateCompetitionThumbsHSV
 * rebuild the pager and the thumbnails after bus events, drops or a league download. Sizes derived
 * in onViewCreated are shared by the scaling, drag and thumbnail code, so they are valid only
 * after that call, and bus events arrive only between onResume and onPause.
 */
package com.elleno.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ClipData;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.j256.ormlite.stmt.PreparedQuery;
import com.elleno.App;
import com.elleno.C;
import com.elleno.R;
import com.elleno.activity.MainActivity;
import com.elleno.adapter.CompetitionBlockAdapter;
import com.elleno.adapter.HubPagerAdapter;
import com.elleno.bus.event.ActionBarTitle;
import com.elleno.bus.event.CompetitionAddedToHub;
import com.elleno.bus.event.CompetitionRelocated;
import com.elleno.bus.event.CompetitionRemovedFromHub;
import com.elleno.bus.event.Dropzone;
import com.elleno.bus.event.EditMode;
import com.elleno.bus.event.ScaleEvent;
import com.elleno.bus.event.Scaling;
import com.elleno.bus.event.SingleCompetition;
import com.elleno.cast.CastFacade;
import com.elleno.helper.CoachmarksHelper;
import com.elleno.helper.LeagueHelper;
import com.elleno.helper.PicassoHelper;
import com.elleno.helper.SoundPoolHelper;
import com.elleno.model.League;
import com.elleno.model.LeagueExtra;
import com.elleno.model.LeaguesResponse;
import com.elleno.util.Debug;
import com.elleno.util.LocaleUtils;
import com.elleno.util.Log;
import com.elleno.util.TrackingManager;
import com.elleno.widget.InterceptableHorizontalScrollView;
import com.elleno.widget.NGSNViewPager;
import com.elleno.widget.ViewPager;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import nl.fenralix.beta.model.Condition;
import nl.fenralix.interfaces.BackPressedListener;
import nl.fenralix.tagmanager.TagHelper;
import nl.fenralix.util.BaseUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HubPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnDragListener, BackPressedListener, View.OnLongClickListener,
        CompetitionFragment.ArrangeModeListener, NGSNViewPager.NGSNViewPagerListener {

    private static final String TAG = "HubPagerFragment";
    /**
     * Minimum gap in milliseconds between two automatic page moves while a dragged competition
     * hovers over the next or previous edge area; onDrag compares it with lastAutoMove.
     */
    public static final int ARRANGEMODE_AUTOMOVE_TIME = 750;

    @InjectView(R.id.pager)
    NGSNViewPager pager;

    @InjectView(R.id.drop_info)
    View dropInfoContainer;

    @InjectView(R.id.competitions_list)
    ListView competitionsList;
    /**
     * Filled by populateView and used only to decide whether any leagues are stored yet.
     */
    private List<League> leagues;
    @InjectView(R.id.bin)
    View competitionRemover;
    @InjectView(R.id.competition_frame)
    View singleCompetitionFrame;
    @InjectView(R.id.single_competition_actionbar_title)
    TextView actionBarTitle;
    @InjectView(R.id.arrange_area)
    View arrangeArea;
    @InjectView(R.id.arrange_area_next)
    View arrangeAreaNext;
    @InjectView(R.id.arrange_area_prev)
    View arrangeAreaPrev;
    @InjectView(R.id.competitions_thumbs_container)
    ViewGroup competitionsThumbsContainer;
    @InjectView(R.id.competitions_thumbs_hsv)
    InterceptableHorizontalScrollView competitionsThumbsHsv;
    @InjectView(R.id.btn_edit_mode)
    Button btnArrange;
    @InjectView(R.id.btn_cast)
    MediaRouteButton castButton;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private HubPagerAdapter pagerAdapter;
    private CompetitionBlockAdapter competitionBlockAdapter;
    /**
     * Set at once by toggleSingleCompetitionView, unlike isSingleCompetitionVisible, which waits
     * until the frame's slide reaches 0; it blocks list item clicks.
     */
    private boolean mSingleCompetitionMode = false;
    private boolean editMode = false;
    private int mHeight;
    private int mWidth;
    /**
     * Negative horizontal bound for neighbour pages while pinching; with a width of 1080, a scale
     * of 0.6 and an empty width of 40 it is -((int) 432 - 40) = -392.
     */
    private int mArrangeModeMargin;
    /**
     * Page scale used in arrange mode, read from a dimen resource as a raw float; the scaling,
     * drag and thumbnail maths all depend on it.
     */
    private float mScaleCompetition;
    private float mVerticalTranslationCompetition;
    private MainMenuFragment.MenuListener mMenuListener;
    /**
     * Last pager scroll state; list clicks and long clicks act only when it equals
     * SCROLL_STATE_IDLE.
     */
    private int scrollState;
    private int mPagemargin;
    private int mArrangeModeEmptyWidth;
    private int mThumbBlockWidth;
    private int mThumbBinWidth;
    private int mThumbBarHeight;
    private int mThumbBlockHeight;
    /**
     * Upward offset that lifts the thumbnail strip into the space below a scaled, lifted page in
     * arrange mode.
     */
    private int mArrangeModeThumbsHsvY;
    /**
     * Set when onPageScrolled cannot find a thumbnail by its slot tag, so that the next page
     * selection in edit mode rebuilds the strip.
     */
    private boolean shouldResetThumbPositions = false;
    private HubPagerListener listener;
    /**
     * Ratio that converts pager scroll pixels into thumbnail-strip scroll pixels outside edit
     * mode.
     */
    private float mScaleScrollXValue;
    /**
     * Stays false until one download succeeds, so each onResume retries after a failure.
     */
    private boolean hasLoadedLeaguesSuccessfully = false;
    private int competitionsListWidth;
    /**
     * Time of the last automatic page move; it starts at 0, so the first hover over an edge area
     * moves at once.
     */
    private long lastAutoMove;
    /**
     * Cleared while setPageViewTransformation animates a newly added page; the edit button does
     * nothing until it is set again.
     */
    private boolean mLastPageAnimationFinished = true;

    public static HubPagerFragment getInstance() {
        return new HubPagerFragment();
    }

    /**
     * Each of the three callbacks is taken only if the host implements it and stays null
     * otherwise, which is why every caller checks for null first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HubPagerListener) {
            listener = (HubPagerListener) activity;
        }
        if (activity instanceof ViewPager.OnPageChangeListener) {
            mPageChangeListener = (ViewPager.OnPageChangeListener) activity;
        }
        if (activity instanceof MainMenuFragment.MenuListener) {
            mMenuListener = (MainMenuFragment.MenuListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        mMenuListener = null;
        mPageChangeListener = null;
    }

    /**
     * Resources and adapters are prepared here, before any view exists; the pager adapter starts
     * with the current result of the hub-order query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        competitionsListWidth = getResources().getDimensionPixelSize(R.dimen.competitions_list_width);

        TypedValue typedValue = new TypedValue();
        // The arrange scale and the vertical lift are stored as dimen resources but read as plain
        // floats through TypedValue, not as pixel sizes.
        getResources().getValue(R.dimen.arrangemode_scale, typedValue, true);
        mScaleCompetition = typedValue.getFloat();
        getResources().getValue(R.dimen.arrangemode_scale_vtranslation, typedValue, true);
        mVerticalTranslationCompetition = typedValue.getFloat();

        mThumbBinWidth = (int) getResources().getDimension(R.dimen.competitions_thumbwidth);
        mThumbBarHeight = (int) getResources().getDimension(R.dimen.competitions_thumbbar_height);
        mThumbBlockHeight = (int) getResources().getDimension(R.dimen.competitions_listitem_block_height);
        mArrangeModeEmptyWidth = (int) getResources().getDimension(R.dimen.competitions_arrangemode_empty_width);
        mPagemargin = getResources().getDimensionPixelSize(R.dimen.competitions_pagemargin);
        competitionBlockAdapter = new CompetitionBlockAdapter(getActivity(), App.getLeagueExtraDao());
        pagerAdapter = new HubPagerAdapter(getChildFragmentManager(), App.getLeagueExtraDao().query(prepareLeagueExtraQuery()), app);
    }

    /**
     * The drop-zone flag is computed before super, and the pager position falls back to 0 if the
     * view is already gone.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("editMode", editMode);
        outState.putBoolean("isCurrentItemDropzone", isCurrentItemDropzone());
        outState.putInt("pager_position", pager != null ? pager.getCurrentItem() : 0);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hub_pager, container, false);
        // Binds the fields before onViewCreated, which uses every one of them.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter receives the pager before it is set on it, so the adapter already has the
        // pager when it first builds pages.
        pagerAdapter.setPager(pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        pager.setPageMargin(mPagemargin);
        pager.setClipToPadding(false);
        // The offscreen limit of 7 matches the cap in onItemLongClick, which stops adding once the
        // pager holds 7 pages, and helps keep neighbour pages attached for findViewFromObject.
        pager.setOffscreenPageLimit(7);
        pager.setNGSNViewPagerListener(this);
        competitionsList.setAdapter(competitionBlockAdapter);
        competitionRemover.setOnDragListener(this);
        pager.setOnDragListener(this);
        arrangeArea.setOnDragListener(this);
        arrangeAreaNext.setOnDragListener(this);
        arrangeAreaPrev.setOnDragListener(this);

        competitionsThumbsHsv.setIsScrollEnabled(false);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        mWidth = size.x;
        mHeight = size.y;

        // The single-competition frame starts one screen width to the right;
        // isSingleCompetitionVisible treats a translation of exactly 0 as shown.
        singleCompetitionFrame.setTranslationX(mWidth);

        VideoCastManager.getInstance().addMediaRouterButton(castButton);
        if (!VideoCastManager.getInstance().isAnyRouteAvailable()) {
            castButton.setVisibility(View.GONE);
        } else {
            castButton.setVisibility(View.VISIBLE);
        }

        arrangeArea.setTranslationY(-mHeight * mVerticalTranslationCompetition);

        // Edge-area width is the screen minus a scaled page, minus half the scaled-away margin,
        // minus two empty gaps; with 1080, 0.6 and 40 that is 1080 - 648 - 216 - 80 = 136.
        arrangeAreaPrev.getLayoutParams().width = (int) (mWidth - (mWidth * mScaleCompetition) - (mWidth * (1 - mScaleCompetition)) / 2 - (mArrangeModeEmptyWidth * 2));
        arrangeAreaNext.getLayoutParams().width = (int) (mWidth - (mWidth * mScaleCompetition) - (mWidth * (1 - mScaleCompetition)) / 2 - (mArrangeModeEmptyWidth * 2));
        mArrangeModeMargin = -((int) (mWidth * (1 - mScaleCompetition)) - mArrangeModeEmptyWidth);
        // One thumbnail slot equals a scaled page plus its gap, for example 648 + 40 = 688, so
        // thumbnails line up with scaled pages.
        mThumbBlockWidth = (int) (mWidth * mScaleCompetition) + mArrangeModeEmptyWidth;
        // Arrangemode scroll height
        mArrangeModeThumbsHsvY = mHeight - (int) (mHeight * (1 - mScaleCompetition) / 2 - mHeight * mVerticalTranslationCompetition + (mHeight * mScaleCompetition)) - (mThumbBlockHeight / 2 + (mThumbBarHeight - mThumbBlockHeight));

        int scrollWidth = mWidth + mPagemargin;
        int arrangeWidth = (int) ((mWidth * mScaleCompetition) + mArrangeModeEmptyWidth);
        // Relation between arrangeModeWidth and scrollWidth
        mScaleScrollXValue = ((float) arrangeWidth / (float) scrollWidth);

        // On restore onto the drop zone, the list and info panel are shown directly because the
        // scroll animation that normally reveals them will not run again; the pager reset is
        // posted until after layout.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isCurrentItemDropzone")) {
            competitionsList.setTranslationX(0);
            dropInfoContainer.setTranslationY(0);
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.resetDropCompetitionFragmentTranslations();
                }
            });
        }
        populateView();

        // The swipe hint targets a point 130 dp left of the right window edge, at the window
        // height divided by 1.8.
        CoachmarksHelper.checkForCoachmark(getActivity(), "swipe left show leagues", new PointTarget(getWindowSize().x - BaseUtils.dpToPx(getActivity(), 130), (int) (getWindowSize().y / 1.8)), new Condition("swipe left show leagues"));
    }

    @Override
    public void onDestroy() {
        try {
            // The remote session is stopped and disconnected only when its media is paused; the
            // cast exceptions are printed and do not block destruction.
            if (VideoCastManager.getInstance().isRemoteMediaPaused()) {
                VideoCastManager.getInstance().stopApplication();
                VideoCastManager.getInstance().disconnect();
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here pairs with the unregister in onPause, so bus events are handled only
        // while the fragment is resumed.
        App.getBus().register(this);
        if (mMenuListener != null && pagerAdapter != null && pager != null) {
            mMenuListener.onMenuItemResumed(0, pagerAdapter.getPageTitle(pager.getCurrentItem()).toString());
        }

        TrackingManager.sendView(TrackingManager.TRACKER_ALL, "home");

        if (!hasLoadedLeaguesSuccessfully) {
            // The callback's own success handling runs first, then populateView rereads the DAOs;
            // the flag is set only afterwards, so a failure leaves it false for a retry.
            App.getSportsService().getLeagues(new LeaguesResponse.Callback(getActivity().getApplicationContext(), App.getLeaguesDao(), App.getLeagueExtraDao()) {
                @Override
                public void success(List<LeaguesResponse> leaguesResponse, Response response) {
                    super.success(leaguesResponse, response);
                    populateView();
                    hasLoadedLeaguesSuccessfully = true;
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hasLoadedLeaguesSuccessfully = false;
                }
            });
        }

    }

    /**
     * Pass false when only the hub order changed, as after a rearrange drop, to skip requerying
     * the league list. The arrange button is enabled only with at least one competition.
     */
    private void setCompetitions(boolean setBlocksAdapter) {
        pagerAdapter.setCompetitions(App.getLeagueExtraDao().query(prepareLeagueExtraQuery()));
        if (setBlocksAdapter) {
            competitionBlockAdapter.setLeagueList(App.getLeaguesDao().query(prepareLeagueQuery()));
        }
        btnArrange.setEnabled(pagerAdapter.getCompetitionCount() > 0);
        pager.resetAlpha();
    }

    /**
     * Also called directly from onDrag when a page is dropped on the bin. Removals reported by the
     * API skip the page moves and the exit from edit mode.
     */
    @Subscribe
    public void onCompetitionRemoved(CompetitionRemovedFromHub data) {
        pagerAdapter.setLastChangedMyCompetitionId(data.competitionId);
        setCompetitions(true);
        populateCompetitionThumbsHSV(true);
        if (!data.removedByApi) {

            // From page 2 or later it steps back one page; from home or page 1 it slides to page 1
            // over 100 ms and scrolls the thumbnails after the same delay, so the pager scroll
            // they read has settled.
            if (pager.getCurrentItem() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            } else {
                pager.setSmoothCurrentItemWithDuration(1, 100);
                competitionsThumbsHsv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollCompetitionThumbsTo(pager.getScrollX(), 1, true);
                    }
                }, 100);
            }

            // Once no competitions remain, the list and drop info slide back and edit mode ends
            // with hideDropArea true, which leaves the drawer and action bar unchanged.
            if (pagerAdapter.getCompetitionCount() == 0) {
                competitionsList.animate().translationX(0).setDuration(C.Duration.REMOVED_LAST_LEAGUE).start();
                dropInfoContainer.animate().translationY(0).setDuration(C.Duration.REMOVED_LAST_LEAGUE).start();
                exitEditMode(true, true);
            }
        }
        TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "hub", "Remove league from hub",
                data.name);
    }

    @Subscribe
    public void onCompetitionAdded(final CompetitionAddedToHub data) {
        pagerAdapter.setLastChangedMyCompetitionId(data.competitionId);
        setCompetitions(true);
        populateCompetitionThumbsHSV(true);

        if (data.animate) {

            setPageViewTransformation();

            TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "hub", "Add league to hub",
                    data.name);

            // The arrange hint is checked a second later, and only if the user is still on the
            // drop zone.
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pager != null && isCurrentItemDropzone()) {
                        CoachmarksHelper.checkForCoachmark(getActivity(), "arrange leagues", btnArrange);
                    }
                }
            }, 1000);
        }

    }

    /**
     * Slides the newest competition, at count-2 just before the drop zone, and the one before it
     * at count-3 into place from the arrange-mode pose. If either page is not attached it returns
     * before the flag is cleared.
     */
    private void setPageViewTransformation() {
        final View newestLastCompetitionView = pager.findViewFromObject(pagerAdapter.getCount() - 2);
        final View lastCompetitionView = pager.findViewFromObject(pagerAdapter.getCount() - 3);

        if (newestLastCompetitionView == null || lastCompetitionView == null) return;

        mLastPageAnimationFinished = false;

        // Posted so both views have been measured; the translations below use their widths and
        // heights.
        newestLastCompetitionView.post(new Runnable() {
            @Override
            public void run() {
                newestLastCompetitionView.setScaleX(mScaleCompetition);
                newestLastCompetitionView.setScaleY(mScaleCompetition);
                newestLastCompetitionView.setTranslationY(-newestLastCompetitionView.getHeight() * mVerticalTranslationCompetition);
                newestLastCompetitionView.setTranslationX(newestLastCompetitionView.getWidth()); // Place view on the end of the horizontal scroll

                lastCompetitionView.setTranslationX(newestLastCompetitionView.getWidth() + (lastCompetitionView.getWidth() * (1 - mScaleCompetition)) - mArrangeModeEmptyWidth); // Place view on the end of the horizontal scroll
                lastCompetitionView.setScaleX(mScaleCompetition);
                lastCompetitionView.setScaleY(mScaleCompetition);
                lastCompetitionView.setTranslationY(-newestLastCompetitionView.getHeight() * mVerticalTranslationCompetition);

                newestLastCompetitionView.animate()
                        .translationX((newestLastCompetitionView.getWidth() * (1 - mScaleCompetition)) - mArrangeModeEmptyWidth)
                        .setStartDelay(500)
                        .setDuration(400)
                        .start();

                // Only this animation's end resets its view and sets mLastPageAnimationFinished
                // again, which re-enables the edit button.
                lastCompetitionView.animate()
                        .translationX((lastCompetitionView.getWidth() * mScaleCompetition) - mArrangeModeEmptyWidth)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // reset transformations
                                lastCompetitionView.setScaleX(1);
                                lastCompetitionView.setScaleY(1);
                                lastCompetitionView.setTranslationX(0);
                                lastCompetitionView.setTranslationY(0);

                                mLastPageAnimationFinished = true;
                            }
                        })
                        .setDuration(400)
                        .setStartDelay(500)
                        .start();
            }
        });
    }

    /**
     * Maps a live pinch factor onto the current page and its neighbours. Below 1 outside edit mode
     * it shrinks toward arrange mode. Above 1, up to 2, in edit mode it grows pages back toward
     * full size. It also drives the thumbnail strip and the bin from the same factor.
     */
    @Subscribe
    public void onScaling(Scaling scaling) {
        // With a scale of 0.6 this factor is 2.5; it speeds up neighbour movement, which the min
        // and max calls then clamp.
        float startAlphaValue = 1f / (1 - mScaleCompetition);
        if (scaling.scaleFactor < 1f) {
            if (!isInEditMode()) {
                // Example: a factor of 0.8 and a pager height of 1600 give a scale of 0.8 and a
                // lift of -min(0.2*1600*0.3, 1600*0.1) = -96.
                float scale = Math.max(scaling.scaleFactor, mScaleCompetition);
                float translationY = -Math.min((1f - scaling.scaleFactor) * pager.getHeight() * .3f, pager.getHeight() * mVerticalTranslationCompetition);
                View v = pager.findViewFromObject(pager.getCurrentItem());
                if (v != null) {
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                    v.setTranslationY(translationY);
                    if (pager.getCurrentItem() == 0) {
                        v.setAlpha(Math.max(scaling.scaleFactor, .5f));
                    }
                }
                v = pager.findViewFromObject(pager.getCurrentItem() - 1);
                if (v != null) {
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                    v.setTranslationY(translationY);
                    // With a margin of -392 and a factor of 0.8, the previous page moves min(196,
                    // 392) = 196 px right and the next page moves max(-196, -392) = -196 px, so
                    // both close in on the current page.
                    v.setTranslationX(Math.min(mArrangeModeMargin * startAlphaValue * -(1f - scaling.scaleFactor), mArrangeModeMargin * -1));
                    if (pager.getCurrentItem() - 1 == 0) {
                        v.setAlpha(Math.max(scaling.scaleFactor, .5f));
                    }
                }
                v = pager.findViewFromObject(pager.getCurrentItem() + 1);
                // The next page is left alone when the current page is the last competition,
                // because the next one would be the drop zone.
                if (v != null && pager.getCurrentItem() != pager.getAdapter().getCount() - 2) {
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                    v.setTranslationY(translationY);
                    v.setTranslationX(Math.max(mArrangeModeMargin * startAlphaValue * (1f - scaling.scaleFactor), mArrangeModeMargin));
                }

                // The strip and the bin reach full alpha by a factor of 0.5, twice as fast as the
                // pages shrink.
                competitionsThumbsHsv.setAlpha(Math.min((1 - scaling.scaleFactor) * 2, 1f));
                competitionsThumbsHsv.setTranslationY(Math.max(-mArrangeModeThumbsHsvY, -mArrangeModeThumbsHsvY * (1 - scaling.scaleFactor) * 2));
                competitionRemover.setTranslationY(Math.max(0, competitionRemover.getHeight() - (1 - scaling.scaleFactor) * competitionRemover.getHeight() * 2));
                competitionRemover.setAlpha(pager.getCurrentItem() != 0 ? Math.min((1 - scaling.scaleFactor) * 2, 1f) : 0);

            }
        } else if (isInEditMode() && scaling.scaleFactor <= 2f) {
            float zoomValue = 1f / mScaleCompetition;
            // The scale is the factor times the arrange scale, capped at 1; it starts at the
            // arrange scale when the factor is 1 and reaches 1 at 1/scale.
            float scale = Math.min(scaling.scaleFactor / zoomValue, 1f);
            float translationY = -Math.max((1f - (scaling.scaleFactor / zoomValue)) * pager.getHeight() * .3f, 0);
            View v = pager.findViewFromObject(pager.getCurrentItem());
            if (v != null) {
                v.setScaleX(scale);
                v.setScaleY(scale);
                v.setTranslationY(translationY);
            }
            v = pager.findViewFromObject(pager.getCurrentItem() - 1);
            if (v != null) {
                v.setScaleX(scale);
                v.setScaleY(scale);
                v.setTranslationY(translationY);
                float transX = (mArrangeModeMargin * startAlphaValue);
                v.setTranslationX(Math.min(transX / zoomValue * -(1f - scaling.scaleFactor), mArrangeModeMargin * -1));
            }
            v = pager.findViewFromObject(pager.getCurrentItem() + 1);
            if (v != null && pager.getCurrentItem() != pager.getAdapter().getCount() - 2) {
                v.setScaleX(scale);
                v.setScaleY(scale);
                v.setTranslationY(translationY);
                float transX = (mArrangeModeMargin * startAlphaValue);
                v.setTranslationX(Math.max(transX / zoomValue * (1f - scaling.scaleFactor), mArrangeModeMargin));
            }
            // At a factor of 2 the strip and the bin are fully transparent and back at their
            // hidden offsets.
            competitionsThumbsHsv.setAlpha(2f - scaling.scaleFactor);
            competitionsThumbsHsv.setTranslationY(-mArrangeModeThumbsHsvY * (2f - scaling.scaleFactor));
            competitionRemover.setAlpha(2f - scaling.scaleFactor);
            competitionRemover.setTranslationY(Math.max(0, competitionRemover.getHeight() - (2f - scaling.scaleFactor) * competitionRemover.getHeight()));

        }
    }

    /**
     * Activate / disabled pager based on whether user is currently scaling a page or not.
     */
    @Subscribe
    public void onScaleEventChanged(ScaleEvent event) {
        if (!event.isScaling) {
            View v = pager.findViewFromObject(pager.getCurrentItem());
            // When the pinch ends, the pose snaps: with a scale of 0.6 the threshold is 0.2, so a
            // page at scaleY 0.8 or smaller enters edit mode and a larger one exits.
            if ((1 - v.getScaleY()) >= (1 - mScaleCompetition) / 2) {
                enterEditMode(null, true);
            } else {
                exitEditMode(true);
            }
        }
        // Paging stays off for the whole pinch so a horizontal drift cannot turn a page mid-scale.
        pager.setPagingEnabled(!event.isScaling);
    }

    @Override
    public void onPause() {
        App.getBus().unregister(this);
        super.onPause();
    }

    /**
     * Keeps the overlays and thumbnails in step with the pager's scroll position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pagerAdapter != null) {
            pager.onPageScrolled(position, positionOffset, positionOffsetPixels);

            // Animate competition list
            if (!editMode && position == pagerAdapter.getCount() - 2) {
                competitionsList.setTranslationX((1 - positionOffset) * competitionsListWidth);
                dropInfoContainer.setTranslationY((1 - positionOffset) * dropInfoContainer.getHeight());
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            // In edit mode the bin fades in while leaving home, because it stays hidden on page 0.
            if (editMode && position == 0) {
                competitionRemover.setAlpha(positionOffset);
            }
            // Animate competition thumbs
            for (int i = 0; i < competitionsThumbsContainer.getChildCount(); i++) {
                // Thumbnails are found by their current slot tag, which swapThumbs changes, rather
                // than by child index.
                View v = competitionsThumbsContainer.findViewWithTag(i);
                if (v != null) {
                    View thumb = v.findViewById(R.id.thumb);
                    int childWidth = v.getWidth();
                    int thumbWidth = thumb.getWidth();
                    int centerMargin = childWidth / 2 - thumbWidth / 2;
                    // Slot i shows page i+1. As position moves toward position+1, thumbnail i
                    // slides from the left edge to the centre and thumbnail i-1 from the centre
                    // toward the right edge. With a child width of 688 and a thumbnail width of
                    // 100 the centre is 294, and at an offset of 0.5 the leaving thumbnail sits at
                    // 294 + 294*0.5 = 441.
                    if (i == position) {
                        thumb.setTranslationX(centerMargin * positionOffset);
                    } else if (i == position - 1) {
                        thumb.setTranslationX(centerMargin + ((childWidth - centerMargin - thumbWidth) * positionOffset));
                    }
                } else {
                    shouldResetThumbPositions = true;
                }
            }

            if (!isInEditMode()) {
                competitionsThumbsHsv.setScrollX((int) ((float) pager.getScrollX() * mScaleScrollXValue));
            } else {
                competitionsThumbsHsv.setScrollX(pager.getScrollX());
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Check if new position is the last item (add competition)
        if (position == pagerAdapter.getCount() - 1) {
            pager.setTouchDisabledForDuration(300);
        }
        // Each selection posts the new title, plays the swipe sound, and in edit mode hides the
        // bin on home.
        App.getBus().post(new ActionBarTitle(String.valueOf(pagerAdapter.getPageTitle(position))));
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_SWIPE);
        // Hide the remover on the first item
        if (editMode) {
            competitionRemover.setAlpha(position == 0 ? 0 : 1);
        }

        // Add coachmark logic for add league & arrange league
        if (!editMode) {
            // Reaching any competition page permanently turns off the swipe hint.
            if (position >= 1) {
                CoachmarksHelper.setCoachmarkEnabled("swipe left show leagues", false);
            }


            if (position == pagerAdapter.getCount() - 1) {
                // Dropzone (add league)
                App.getBus().post(new Dropzone(true));

                if (competitionsList.getTranslationX() != 0) {
                    competitionsList.setTranslationX(0);
                }
                if (dropInfoContainer.getTranslationY() != 0) {
                    dropInfoContainer.setTranslationY(0);
                }

                pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && isCurrentItemDropzone() && !isSingleCompetitionViewVisible()) {
                            // The hint targets the list itself when it is empty, otherwise its
                            // child at index min(1, count).
                            CoachmarksHelper.checkForCoachmark(getActivity(), "add league", new ViewTarget((competitionsList.getAdapter().getCount() == 0 ? competitionsList : competitionsList.getChildAt(Math.min(1, competitionsList.getAdapter().getCount()))))
                                    , new Condition("add league"
                            ));
                        }
                    }
                }, 1000);
            } else {
                App.getBus().post(new Dropzone(false));
            }


            if (position == 0) {
                TrackingManager.sendView(TrackingManager.TRACKER_ALL, "home");
            } else if (position == pagerAdapter.getCount() - 1) {
                TrackingManager.sendView(TrackingManager.TRACKER_ALL, "arrange");
            } else {
                TrackingManager.sendView(TrackingManager.TRACKER_ALL, String.format("%s", pagerAdapter.getPageTitle(position).toString().toLowerCase()));
            }

            // Outside edit mode, a selection puts thumbnails back at their built slots; in edit
            // mode the strip is rebuilt only if onPageScrolled found a missing slot.
            resetThumbnailPositions();
        } else if (shouldResetThumbPositions) {
            populateCompetitionThumbsHSV(true);
            shouldResetThumbPositions = false;
        }

        if (listener != null) {
            // The drawer is locked and the action bar switched to its reduced form on the drop
            // zone or in edit mode.
            if (position == pagerAdapter.getCount() - 1 || isInEditMode()) {
                listener.toggleDrawerLockMode(true);
                listener.toggleActionBarMode(false, editMode, false);
            } else {
                listener.toggleDrawerLockMode(false);
                listener.toggleActionBarMode(true, true, true);
            }
        }

        // Scaling is allowed on every page except the drop zone.
        pager.setScalingEnabled(position < pagerAdapter.getCount() - 1);
    }

    /**
     * Scrolls the strip to x and then poses each thumbnail against page position: slot position-1
     * is centred at once, earlier slots animate right by one slot less a bin width, and later
     * slots animate back to 0.
     */
    private void scrollCompetitionThumbsTo(int x, int position, boolean animate) {
        Log.i("Thumbs", "scrollCompetitionThumbsTo " + animate + " - " + position + " scrollX " + x);
        if (animate) {
            competitionsThumbsHsv.smoothScrollTo(x, 0);
        } else {
            competitionsThumbsHsv.setScrollX(x);
        }
        for (int i = 0; i < competitionsThumbsContainer.getChildCount(); i++) {
            View v = competitionsThumbsContainer.findViewWithTag(i);
            if (v != null) {
                View thumb = v.findViewById(R.id.thumb);
                int childWidth = v.getWidth();
                int thumbWidth = thumb.getWidth();
                int centerMargin = childWidth / 2 - thumbWidth / 2;
                if (i == position - 1) {
                    thumb.setTranslationX(centerMargin);
                } else {
                    if (i <= position - 2) {
                        thumb.animate().translationX(mThumbBlockWidth - mThumbBinWidth).setDuration(200).start();
                    } else {
                        thumb.animate().translationX(0).setDuration(200).start();
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.scrollState = state;
        ((MainActivity) getActivity()).onPageScrollStateChanged(state);

        // Scaling is only allowed while idle and not on the dropzone
        pager.setScalingEnabled(state == ViewPager.SCROLL_STATE_IDLE && pager.getCurrentItem() != pagerAdapter.getCount() - 1);
    }

    /**
     * Passing true always rebuilds the strip; false rebuilds it only while it is empty. The
     * rebuild is posted until after layout and skipped if the view is gone by then.
     */
    private void populateCompetitionThumbsHSV(boolean populateIfNotEmpty) {
        if (populateIfNotEmpty || competitionsThumbsContainer.getChildCount() == 0) {
            Log.i("Thumbs", "populateCompetitionThumbsHSV");
            competitionsThumbsContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        // Calculate thumbnail scroller padding (current item is always center aligned)
                        int paddingLeft = (int) ((mThumbBlockWidth + ((1 - mScaleCompetition) / 2) * mWidth) - mArrangeModeEmptyWidth / 2);
                        int paddingRight = mWidth / 4;
                        competitionsThumbsContainer.removeAllViews();
                        competitionsThumbsContainer.setPadding(paddingLeft, 0, paddingRight, 0);
                        // The container width is one slot per competition, and each thumbnail's
                        // left margin places it at its slot index times the slot width.
                        competitionsThumbsContainer.getLayoutParams().width = (pagerAdapter.getCompetitionCount()) * mThumbBlockWidth;

                        for (int i = 0; i < pagerAdapter.getCompetitionCount(); i++) {
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            View v = inflater.inflate(R.layout.competition_thumb, competitionsThumbsContainer, false);
                            competitionsThumbsContainer.addView(v);
                            v.getLayoutParams().width = mThumbBlockWidth;
                            // Two tags are set: startpos keeps the slot from the build, for
                            // resets, and the plain tag is the current slot, which swapThumbs
                            // changes during a drag.
                            v.setTag(R.id.startpos, i);
                            v.setTag(i);
                            ((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin = (mThumbBlockWidth * i);
                            PicassoHelper.getPicasso(getActivity())
                                    .load(pagerAdapter.getCompetition(i).league.getLogo())
                                    .placeholder(R.drawable.placeholder_comeptition)
                                    .error(R.drawable.placeholder_comeptition)
                                    .into((ImageView) v.findViewById(R.id.league_logo));
                            ((TextView) v.findViewById(R.id.league_country))
                                    .setText(LocaleUtils.translateCountryName(pagerAdapter.getCompetition(i).league.getCountry_name()));
                        }

                        // Thumbnails are posed for the current page without animation, and in edit
                        // mode the strip is raised into view.
                        scrollCompetitionThumbsTo(pager.getScrollX(), pager.getCurrentItem(), false);
                        if (isInEditMode()) {
                            competitionsThumbsHsv.animate()
                                    .translationY(-mArrangeModeThumbsHsvY)
                                    .alpha(1f)
                                    .setDuration(500)
                                    .setListener(null)
                                    .start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Nothing is refreshed until at least one league is stored; the first successful download
     * calls this again.
     */
    private void populateView() {
        leagues = App.getLeaguesDao().query(prepareLeagueQuery());
        if (leagues != null && leagues.size() != 0) {
            setCompetitions(true);
            populateCompetitionThumbsHSV(false);
        }
    }

    private PreparedQuery<LeagueExtra> prepareLeagueExtraQuery() {
        PreparedQuery<LeagueExtra> preparedQuery = null;
        try {
            // Selects only rows whose key is "HubOrber" and sorts them by their value cast to an
            // integer, so "10" follows "9" instead of "1". It returns null if building the query
            // fails.
            preparedQuery = App.getLeagueExtraDao().queryBuilder()
                    .orderByRaw("CAST(value AS INTEGER)")
                    .where()
                    .eq("key", "HubOrber")
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return preparedQuery;
    }

    private PreparedQuery<League> prepareLeagueQuery() {
        PreparedQuery<League> preparedQuery = null;
        try {
            // Sorts by sort_order and uses id to break ties, so the list order is stable.
            preparedQuery = App.getLeaguesDao().queryBuilder()
                    .orderBy("sort_order", true)
                    .orderBy("id", true)
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return preparedQuery;
    }

    @OnClick(R.id.btn_back)
    public void onBackButtonClicked() {
        toggleSingleCompetitionView(false);
    }

    /**
     * Button path; ignored while a newly added page is still animating in.
     */
    @OnClick({R.id.btn_edit_mode})
    public void enterEditMode(View button) {
        if (mLastPageAnimationFinished) {
            enterEditMode(button, false);
        }
    }

    /**
     * A null button means a pinch: the tracked label becomes "Pinch" and the pager stays on its
     * page. A button press jumps to the last competition.
     */
    public void enterEditMode(View button, boolean animateView) {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_ARRANGE_IN);

        editMode = true;

        TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "hub", "Enter arrange mode", button == null ? "Pinch" : "Button");

        pager.setArrangeMode(true, animateView, false);
        if (button != null) {
            pager.setCurrentItem(pagerAdapter.getCount() - 2, true);
        }

        if (listener != null) {
            listener.toggleDrawerLockMode(true);
            listener.toggleActionBarMode(false, true, true);
        }
        competitionsList.animate().translationX(competitionsListWidth).setDuration(200);
        dropInfoContainer.animate().translationY(dropInfoContainer.getHeight()).setDuration(200).start();

        // The bin rises into view but stays transparent on home.
        competitionRemover.animate().translationY(0).alpha(pager.getCurrentItem() == 0 ? 0 : 1).setDuration(200).start();
        competitionsThumbsHsv.animate().translationY(-mArrangeModeThumbsHsvY)
                .alpha(1f).setDuration(button == null ? 300 : 500).start();

        // The drop area is made visible but transparent; toggleDropArea fades it in only while a
        // drag moves pages.
        arrangeArea.setVisibility(View.VISIBLE);
        arrangeArea.setAlpha(0f);
        arrangeAreaNext.setVisibility(View.VISIBLE);
        arrangeAreaPrev.setVisibility(View.VISIBLE);
        App.getBus().post(new EditMode(editMode));
    }

    @Override
    public void exitEditMode(boolean animate) {
        exitEditMode(animate, false);
    }

    /**
     * hideDropArea true is passed when the last competition was removed; then the drawer and
     * action bar are not restored here.
     */
    public void exitEditMode(boolean animate, boolean hideDropArea) {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_ARRANGE_OUT);

        pager.setArrangeMode(false, animate, hideDropArea);
        if (listener != null && !hideDropArea) {
            listener.toggleDrawerLockMode(false);
            listener.toggleActionBarMode(true, true, true);
        }
        competitionRemover.animate().translationY(competitionRemover.getHeight()).alpha(0).setDuration(300).start();
        // The strip drops by its own height and fades out, the reverse of the lift in
        // enterEditMode.
        competitionsThumbsHsv.animate().translationY(((View) competitionsThumbsHsv).getHeight()).alpha(0f).setDuration(300).start();
        editMode = false;
        arrangeArea.setVisibility(View.GONE);
        arrangeAreaNext.setVisibility(View.GONE);
        arrangeAreaPrev.setVisibility(View.GONE);
        App.getBus().post(new EditMode(editMode));
    }

    @OnClick(R.id.btn_matchcenter)
    public void onMatchcenterClick() {
        if (mMenuListener != null) {
            mMenuListener.onWatchcenterClicked(true);
        }
    }

    @OnClick(R.id.btn_search)
    public void onSearchClicked(View btn) {
        if (mMenuListener != null) {
            mMenuListener.onSearchClicked(btn);
        }
    }

    /**
     * Starts dragging a league only while the pager is idle. The item's tag must be a League, the
     * clip label is "CompetitionBlock", and the local state carries the league and its view. Past
     * the page cap it shows a toast and still consumes the press.
     */
    @OnItemLongClick(R.id.competitions_list)
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        boolean result = true;
        CoachmarksHelper.setCoachmarkEnabled("add league", false);

        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            if (pagerAdapter.getCount() < 7) {
                League competition = (League) view.getTag();
                ClipData data = ClipData.newPlainText("CompetitionBlock", competition.id + "");

                view.startDrag(data, new View.DragShadowBuilder(view), new CompetitionFragment.LeagueDragState(competition, view), 0);
                // The list item is hidden during the drag; the bin branch of onDrag makes its view
                // visible again when the drag ends.
                view.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(getActivity(), TagHelper.getString(getContext(), R.string.tag_hub_max_items_added), Toast.LENGTH_LONG).show();
            }
        } else {
            result = false;
        }
        return result;
    }

    @OnItemClick(R.id.competitions_list)
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Ignored while a single competition is shown or the pager is moving.
        if (!mSingleCompetitionMode && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            showCompetitionFragment(new SingleCompetition(competitionBlockAdapter.getItem(position).id, competitionBlockAdapter.getItem(position).name));
        }
    }

    /**
     * Also a bus subscriber, so other screens can open a competition here; the child fragment is
     * replaced before the frame slides in.
     */
    @Subscribe
    public void showCompetitionFragment(SingleCompetition singleCompetition) {
        if (listener != null) {
            listener.toggleActionBarMode(false, false, true);
        }
        actionBarTitle.setText(singleCompetition.name);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.competition_container, CompetitionFragment.getInstance(singleCompetition.competitionId, false, true))
                .commit();
        toggleSingleCompetitionView(true);
    }

    private boolean isSingleCompetitionVisible() {
        return singleCompetitionFrame.getTranslationX() == 0;
    }

    /**
     * Slides the frame and the pager together by their own widths, and disables pager touch while
     * the frame is shown. The list and drop info move only off home; on home, hiding instead
     * restores the action bar.
     */
    private void toggleSingleCompetitionView(boolean show) {
        pager.setTouchEnabled(!show);
        mSingleCompetitionMode = show;
        singleCompetitionFrame.animate().translationX(show ? 0 : singleCompetitionFrame.getWidth()).setDuration(C.Duration.SINGLE_COMPETITION).start();
        pager.animate().translationX(show ? -pager.getWidth() : 0).setDuration(C.Duration.SINGLE_COMPETITION).start();

        if (pager.getCurrentItem() != 0) {
            competitionsList.animate().translationX(show ? competitionsList.getWidth() : 0).setDuration(C.Duration.SINGLE_COMPETITION).start();
            dropInfoContainer.animate().translationY(show ? dropInfoContainer.getHeight() : 0).setDuration(C.Duration.SINGLE_COMPETITION).start();
        } else {
            if (listener != null && !show) {
                listener.toggleActionBarMode(true, false, true);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_GRAB);

        // Same drag start as onItemLongClick but without the idle-state or page-cap checks.
        League competition = (League) view.getTag();
        ClipData data = ClipData.newPlainText("CompetitionBlock", competition.id + "");

        view.startDrag(data, new View.DragShadowBuilder(view), new CompetitionFragment.LeagueDragState(competition, view), 0);
        view.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Moves every thumbnail back to the slot it had at build time and restores its slot tag,
     * undoing swaps made during a drag that was not committed.
     */
    private void resetThumbnailPositions() {
        Log.i("Thumbs", "resetThumbnailPositions");
        for (int i = 0; i < competitionsThumbsContainer.getChildCount(); i++) {
            View childView = competitionsThumbsContainer.getChildAt(i);
            ((FrameLayout.LayoutParams) childView.getLayoutParams()).leftMargin = (((Integer) childView.getTag(R.id.startpos)) * mThumbBlockWidth);
            childView.setTag(childView.getTag(R.id.startpos));
            childView.requestLayout();
        }
    }

    /**
     * Shared drag listener for the bin, the pager and the three arrange areas. The first block
     * handles list visibility for any of them, and the rest branch on which view received the
     * event. It returns true except for the guard on the next area.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        // List visibility
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            competitionsList.animate().translationX(competitionsListWidth).setDuration(200).start();
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            // Reset the page translations when the drag ends.
            if (!editMode && pagerAdapter.getCount() - 1 == pager.getCurrentItem()) {
                competitionsList.animate().translationX(0).setDuration(200).start();
            } else {
                toggleDropArea(false);
                for (int i = 0; i < pagerAdapter.getCount() - 1; i++) {
                    View v = pager.findViewFromObject(i);
                    if (v != null) {
                        v.setTranslationX(0);
                        v.setAlpha(editMode && i == 0 ? .5f : 1);
                    }
                }
                if (view != arrangeArea && view != competitionRemover) {
                    resetThumbnailPositions();
                    scrollCompetitionThumbsTo(pager.getScrollX(), pager.getCurrentItem(), false);
                }
            }
        }


        // Competition arrangement logic
        if (view == arrangeArea) {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_DROP);
                CompetitionFragment.LeagueDragState dragState = (CompetitionFragment.LeagueDragState) event.getLocalState();
                // Dropping on a page's own slot changes nothing. Otherwise the helper stores the
                // new order, the pager swaps the two page objects, and the pager jumps without
                // animation.
                if (pager.getCurrentItem() != dragState.league.pos) {
                    CompetitionRelocated competitionRelocated = LeagueHelper.relocateCompetitionInHub(dragState.league, pager.getCurrentItem());
                    pager.swapObjectsForPositions(competitionRelocated.newPosition, competitionRelocated.oldPosition);
                    setCompetitions(false);
                    pager.setCurrentItem(competitionRelocated.newPosition, false);
                    scrollCompetitionThumbsTo(pager.getScrollX(), competitionRelocated.newPosition, false);

                    TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "hub", "Arrange league in hub",
                            competitionRelocated.name);

                } else {
                    Log.i("ArrangeMode", "Dropped competition on same position.");
                }

                // After a drop the current slot of each thumbnail becomes its new build slot, so
                // later resets keep the new order.
                for (int i = 0; i < competitionsThumbsContainer.getChildCount(); i++) {
                    View childView = competitionsThumbsContainer.getChildAt(i);
                    childView.setTag(R.id.startpos, childView.getTag());
                }
            }
        } else if (view == arrangeAreaNext || view == arrangeAreaPrev) {
            if (pagerAdapter.getCount() > 2 && event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                // Auto-moves need more than two pages. Next stops at the last competition, so a
                // drag never reaches the drop zone, and previous stops at page 1, so it never
                // reaches home.
                if (view == arrangeAreaNext && pager.getCurrentItem() >= pagerAdapter.getCount() - 2) {
                    return false;
                }
                CompetitionFragment.LeagueDragState dragState = (CompetitionFragment.LeagueDragState) event.getLocalState();
                if (view == arrangeAreaNext && pager.getCurrentItem() < pager.getAdapter().getCount() - 1 && "Competition".equals(event.getClipDescription().getLabel())) {
                    // At most one move per 750 ms: a hover 500 ms after the last move is ignored,
                    // and one 800 ms after it moves.
                    if (lastAutoMove < System.currentTimeMillis() - ARRANGEMODE_AUTOMOVE_TIME) {
                        lastAutoMove = System.currentTimeMillis();
                        pager.setSmoothCurrentItemWithDuration(pager.getCurrentItem() + 1, 150);

                        // The current item is read after the move is requested and passed with the
                        // page left behind and the dragged league's original position.
                        moveItemsTo(pager.getCurrentItem(), true, pager.getCurrentItem() - 1, dragState.league.pos);
                    }
                } else if (view == arrangeAreaPrev && pager.getCurrentItem() > 1 && "Competition".equals(event.getClipDescription().getLabel())) {
                    if (lastAutoMove < System.currentTimeMillis() - ARRANGEMODE_AUTOMOVE_TIME) {
                        lastAutoMove = System.currentTimeMillis();
                        pager.setSmoothCurrentItemWithDuration(pager.getCurrentItem() - 1, 150);

                        moveItemsTo(pager.getCurrentItem(), false, pager.getCurrentItem() + 1, dragState.league.pos);
                    }
                }
            }
        }

        // Remove logic
        else if (view == competitionRemover) {
            CompetitionFragment.LeagueDragState dragState = (CompetitionFragment.LeagueDragState) event.getLocalState();
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                if ("Competition".equals(event.getClipDescription().getLabel())) {
                    competitionRemover.animate().translationY(0).setDuration(200).start();
                }
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                competitionRemover.setBackgroundResource(R.drawable.delete_competition_dropped_bg);
            } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                competitionRemover.setBackgroundResource(R.drawable.delete_competition_bg);
            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                // The helper's result is routed through onCompetitionRemoved, so a drop on the bin
                // refreshes the pages the same way a bus removal does.
                onCompetitionRemoved(LeagueHelper.removeCompetitionFromHub(dragState.league));
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                dragState.parentView.setAlpha(1);
                dragState.parentView.setVisibility(View.VISIBLE);
                competitionRemover.setBackgroundResource(R.drawable.delete_competition_bg);
            }
        }

        return true;
    }

    /**
     * Exchanges two thumbnails' slots by swapping their left margins and their current slot tags.
     */
    private void swapThumbs(View startView, int startTag, View endView, int endTag) {
        ((FrameLayout.LayoutParams) startView.getLayoutParams()).leftMargin = (mThumbBlockWidth * endTag);
        ((FrameLayout.LayoutParams) endView.getLayoutParams()).leftMargin = (mThumbBlockWidth * startTag);
        startView.setTag(endTag);
        endView.setTag(startTag);
        startView.requestLayout();
        endView.requestLayout();
    }

    /**
     * Opens a gap at pos by shifting attached pages one scaled slot (width times scale plus the
     * empty gap). For example, with origin 3 and a move right from 3 to 4, pages up to 4 shift
     * left by a slot and later pages stay. When pos returns to origin, all pages go back to 0.
     */
    private void moveItemsTo(int pos, boolean moveToRight, int startPos, int originPos) {
        Debug.print("Move pager to position: " + pos + ", startPosition: " + startPos + " OriginPos: " + originPos);
        toggleDropArea(true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            View v = pager.findViewFromObject(i);
            if (v != null) {
                if (pos != originPos) {
                    if (moveToRight && pos <= originPos - 1) {
                        v.setTranslationX(i < pos ? 0 : (v.getWidth() * mScaleCompetition) + mArrangeModeEmptyWidth);
                    } else if (!moveToRight && pos >= originPos + 1) {
                        v.setTranslationX(i > pos ? 0 : -((v.getWidth() * mScaleCompetition) + mArrangeModeEmptyWidth));
                    } else  {
                        if (startPos != pos) {
                            if(moveToRight) {
                                v.setTranslationX(i > pos ? 0 : -((v.getWidth() * mScaleCompetition) + mArrangeModeEmptyWidth));
                            } else {
                                v.setTranslationX(i >= pos ? ((v.getWidth() * mScaleCompetition) + mArrangeModeEmptyWidth) : 0);
                            }

                        } else {
                            v.setTranslationX(0);
                        }
                    }
                } else {
                    v.setTranslationX(0);
                }
            }
        }

        // Update thumbs
        swapThumbs(competitionsThumbsContainer.findViewWithTag(startPos - 1), startPos - 1, competitionsThumbsContainer.findViewWithTag(pos - 1), pos - 1);
        scrollCompetitionThumbsTo(pager.getScrollX(), pos, false);

    }


    public boolean isInEditMode() {
        return editMode;
    }

    /**
     * Handles back in order: close the single competition, leave edit mode, step from the drop
     * zone to the last competition, then return to home. Only on home does it return false,
     * leaving back to the host.
     */
    @Override
    public boolean performOnBackPressed() {
        if (isSingleCompetitionVisible()) {
            toggleSingleCompetitionView(false);
            return true;
        } else if (editMode) {
            exitEditMode(true);
            return true;
        } else if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            pager.setCurrentItem(pagerAdapter.getCount() - 2);
            return true;
        } else if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0, true);
            return true;
        }
        return false;
    }


    @Override
    public boolean isCompetitionItemDraggable(int position) {
        // A page can be dragged only if it is the current one, its scale equals the arrange scale
        // exactly, and the pager reports its translations finished.
        return position == pager.getCurrentItem() && pager.findViewFromObject(pager.getCurrentItem()).getScaleY() == mScaleCompetition && pager.areViewTranslationsComplete();
    }

    @Override
    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    @Override
    public boolean isCurrentItemVisible(int position) {
        return pager != null && pagerAdapter != null && pager.getCurrentItem() == position;
    }

    @Override
    public boolean isCurrentItemDropzone() {
        // Null-safe because it is also called from onSaveInstanceState and from delayed runnables.
        return pager != null && pagerAdapter != null && pager.getCurrentItem() == pagerAdapter.getCount() - 1;
    }

    @Override
    public boolean isCurrentItemHome() {
        return pager.getCurrentItem() == 0;
    }

    @Override
    public void toggleDropArea(boolean show) {
        // Only fades alpha over 250 ms; visibility is set by enterEditMode and exitEditMode.
        arrangeArea.animate()
                .alpha(show ? 1f : 0f)
                .setDuration(250)
                .start();
    }

    @Override
    public void onScaleAnimationEnd() {
        // Uses the same scroll mapping as onPageScrolled, so the strip matches the pager after a
        // scale animation.
        if (!isInEditMode()) {
            competitionsThumbsHsv.setScrollX((int) ((float) pager.getScrollX() * mScaleScrollXValue));
        } else {
            competitionsThumbsHsv.setScrollX(pager.getScrollX());
        }
    }

    /**
     * Enters edit mode itself, animated, when allowed, and returns whether it did; it is refused
     * on the drop zone, in edit mode or with a single competition shown.
     */
    public boolean canEnterEditMode() {
        if (!isInEditMode() && !isCurrentItemDropzone() && !isSingleCompetitionViewVisible()) {
            enterEditMode(null, true);
            return true;
        }
        return false;
    }

    public void onPlayerVisibilityChanged(final int visible) {
        if (pager != null) {
            // Posted so the mini controller is measured. Bottom padding becomes its height minus
            // its shadow view's height when visible, else 0. The pager is checked again because
            // the view may be destroyed before the post runs.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    if (pager != null) {
                        pager.setPadding(pager.getPaddingLeft(), pager.getPaddingTop(), pager.getPaddingRight(),
                                visible == View.VISIBLE ? CastFacade.getInstance(getActivity())
                                        .getMiniController().getHeight() -
                                        CastFacade.getInstance(getActivity())
                                                .getMiniController().findViewById(R.id.ivShadow).getHeight() : 0);
                    }
                }
            });
        }
    }

    public boolean isSingleCompetitionViewVisible() {
        return mSingleCompetitionMode;
    }

    /**
     * Optional host callbacks for the drawer and action bar; onAttach takes them only when the
     * activity implements this.
     */
    public interface HubPagerListener {

        void toggleActionBarMode(boolean show, boolean editModeButton, boolean title);

        void toggleDrawerLockMode(boolean locked);

    }
}

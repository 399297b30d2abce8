/*
 * Hosts the hub screen: a left drawer menu, and a center frame whose frame_content child is
 * swapped between the hub pager, More and watchlist fragments. Menu callbacks go through
 * findFragmentAndRemove, which detaches the hub pager onto a "home" back-stack entry instead of
 * removing it. mHubAddedOnce records whether that pager already sits in the fragment manager, so
 * it is later attached rather than added a second time. Drawer slides, pager scrolls and bus scale
 * events move the action bar and mini controller. restoreMinicontrollerVisibility pads the content
 * so the controller does not cover it. onResume and onPause pair the event bus registration, and
 * onCreate and onDestroy pair the cast listeners.
 */
package com.elleno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.media.MediaRouter;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.elleno.App;
import com.elleno.R;
import com.elleno.bus.event.ActionBarTitle;
import com.elleno.bus.event.ScaleEvent;
import com.elleno.bus.event.Scaling;
import com.elleno.cast.CastFacade;
import com.elleno.cast.MiniController;
import com.elleno.fragment.CoachmarksPagerFragment;
import com.elleno.fragment.HubPagerFragment;
import com.elleno.fragment.MainMenuFragment;
import com.elleno.fragment.MoreFragment;
import com.elleno.fragment.WatchListFragment;
import com.elleno.helper.CoachmarksHelper;
import com.elleno.helper.SoundPoolHelper;
import com.elleno.util.PrefUtils;
import com.elleno.view.BlurBuilder;
import com.elleno.view.WatchButton;
import com.elleno.widget.NGSNRatingDialog;
import com.elleno.widget.ViewPager;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import nl.fenralix.beta.model.Condition;
import nl.fenralix.interfaces.BackPressedListener;
import nl.fenralix.tagmanager.TagHelper;
import nl.fenralix.util.BaseUtils;

/**
 * The Hub MainActivity
 */
public class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener, MainMenuFragment.MenuListener, HubPagerFragment.HubPagerListener, ViewPager.OnPageChangeListener, MiniController.PlayerStateListener {

    private static final String TAG = "MainActivity";
    private MainMenuFragment mainMenuFragment;
    /**
     * Set in onCreate only when a hub pager is created or found in frame_content; onHomeClicked
     * creates one if it is still null.
     */
    private HubPagerFragment hubPagerFragment;

    @InjectView(R.id.miniController)
    MiniController mMiniController;

    @InjectView(R.id.drawer)
    DrawerLayout drawer;

    @InjectView(R.id.frame_menu)
    View menuFrame;

    @InjectView(R.id.frame_center)
    View centerFrame;

    @InjectView(R.id.frame_menu_bg)
    View menuFrameBg;

    @InjectView(R.id.actionbar)
    View actionBar;

    @InjectView(R.id.actionbar_title)
    TextView actionBarTitle;

    @InjectView(R.id.btn_matchcenter)
    WatchButton bWatch;

    /**
     * When this view exists, onDrawerSlide uses the rotating, spotlight-fading animation instead
     * of a plain slide.
     */
    @Optional
    @InjectView(R.id.spotlights)
    View spotlights;

    @InjectView(R.id.frame_content)
    View content;

    /**
     * Fraction by which the center frame shrinks at full drawer open, read in onCreate; with 0.2
     * the frame ends at scale 0.8.
     */
    private float mScaleMenu;
    private VideoCastConsumerImpl mExtraVideoCastConsumer;

    public static final String EXTRA_START_MATCH = "extra_start_match_details";

    /**
     * True once the hub pager is in the fragment manager; findFragmentAndRemove then attaches it
     * instead of adding a copy, and onHomeClicked pops the "home" entry.
     */
    private boolean mHubAddedOnce = false;
    /**
     * Makes the EXTRA_START_MATCH launch happen once per intent; it is saved in
     * onSaveInstanceState, so recreation does not repeat it.
     */
    private boolean mConsumedNotification = false;
    /**
     * Padding from the layout, put back whenever the mini controller is hidden or the hub pager is
     * showing.
     */
    private int initialBottomPadding;

    /**
     * Lets restoreMinicontrollerVisibility defer its padding change to a later message, so heights
     * read there reflect layout done in between.
     */
    private Handler mHandler = new Handler();

    /**
     * Helper method for starting this Activity
     *
     * @param context the activity context
     */
    public static void start(Context context) {
        // No extras are set, so onCreate takes the default hub path.
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_activity);
        ButterKnife.inject(this);

        drawer.setDrawerListener(this);
        // A scrim color of 0 drops the drawer's dark overlay, leaving the scaling and translation
        // in onDrawerSlide as the only visual cue.
        drawer.setScrimColor(0);

        // Captured before any padding change so that the original value can be restored.
        initialBottomPadding = content.getPaddingBottom();

        // we assume we are here because of a language change if this extra has a value
        boolean fromLanguageChanged = getIntent().getExtras() != null && getIntent().hasExtra("from_language_change");
        // After recreation the fragment manager has already restored the menu fragment, so it is
        // reused rather than added twice.
        Fragment fMenu = getSupportFragmentManager().findFragmentById(R.id.frame_menu);
        if (fMenu == null) {
            mainMenuFragment = MainMenuFragment.getInstance(
                    fromLanguageChanged ? 2 : 0);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_menu, mainMenuFragment)
                    .commit();
        } else {
            mainMenuFragment = (MainMenuFragment) fMenu;
        }

        // On a fresh start after a language change, the stack is rebuilt as if the user had opened
        // More from the hub. The pager is added, then detached onto a "home" entry with
        // MoreFragment shown, so Back pops "home" and reattaches the hub. On recreation the
        // manager restores all of this itself.
        if (fromLanguageChanged && savedInstanceState == null) {
            hubPagerFragment = HubPagerFragment.getInstance();
            // set this as the back stack
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_content, hubPagerFragment)
                    .commit();
            getSupportFragmentManager()
                    .beginTransaction()
                    .detach(hubPagerFragment)
                    .addToBackStack("home")
                    .add(R.id.frame_content, new MoreFragment())
                    .commit();
            mHubAddedOnce = true;
            TagHelper.setText(actionBarTitle, R.string.tag_menu_more);
        } else {
            // Otherwise, whatever content fragment the manager restored is kept, and a new pager
            // is put in only when the frame is empty.
            Fragment fContent = getSupportFragmentManager().findFragmentById(R.id.frame_content);
            if (fContent == null) {
                hubPagerFragment = HubPagerFragment.getInstance();

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_content, hubPagerFragment)
                        .commit();
                mHubAddedOnce = true;
            } else {
                // When the restored content is some other fragment, hubPagerFragment stays null
                // and mHubAddedOnce stays false.
                if (fContent instanceof HubPagerFragment) {
                    hubPagerFragment = (HubPagerFragment) fContent;
                    mHubAddedOnce = true;
                }
            }
        }

        // Places the menu background off-screen to the left, the closed-drawer position, before
        // any slide event sets it.
        menuFrameBg.setTranslationX(-getWindowSize().x);

        if (savedInstanceState != null) {
            String actionBarTitleText = savedInstanceState.getString("title");
            actionBarTitle.setText(actionBarTitleText);
            mConsumedNotification = savedInstanceState.getBoolean("consumed_notification", false);
        } else {
            TagHelper.setText(actionBarTitle, R.string.tag_menu_home);
        }

        // menu_scale is read as a raw float through TypedValue rather than as a dimension with
        // units.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.menu_scale, typedValue, true);
        mScaleMenu = typedValue.getFloat();

        // A "media" bundle opens a match detail or playlist screen on top, but only on first
        // creation so that rotation does not reopen it; -1 marks an absent id.
        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().hasExtra("media")) {
            Bundle extra = getIntent().getExtras().getBundle("media");
            if (extra.containsKey("arg_matchId") && extra.getInt("arg_matchId", -1) != -1) {
                CastFacade castFacade = CastFacade.getInstance(this);
                MatchDetailActivity.start(this, extra.getInt("arg_matchId", -1), false, false, true, castFacade.getType());
            } else if (extra.containsKey("arg_playlist") && extra.getInt("arg_playlist", -1) != -1) {
                PlaylistActivity.start(this, 0, PlaylistActivity.PlaylistType.fromInt(extra.getInt("arg_playlist")));
            }
        }

        // The coachmarks dialog shows on every creation until pref_coachmarks is stored as true.
        if (!PrefUtils.getBooleanPref(this, "pref_coachmarks", false)) {
            CoachmarksPagerFragment.getDialogInstance().show(getSupportFragmentManager(), "Coachmarks");
        }

        setUpCastView(null);

        // check if this player needs to restore UI
        CastFacade.getInstance(this).getMiniController().registerListener(this);

        // Check for coachmarks only when there is actually a device detected
        mExtraVideoCastConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                super.onCastDeviceDetected(info);
                // Posted to the button so that the check runs on the UI thread, since the consumer
                // callback may not.
                mMediaRouteButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // Coachmark only when the drawer is closed, a pager exists on an ordinary
                        // page, and this activity is still the active one.
                        if (!drawer.isDrawerOpen(GravityCompat.START) && hubPagerFragment != null && !hubPagerFragment.isCurrentItemDropzone() && !hubPagerFragment.isSingleCompetitionViewVisible() && App.getActiveActivity() instanceof MainActivity) {
                            CoachmarksHelper.checkForCoachmark(MainActivity.this, "chromecast", mMediaRouteButton);
                        }
                    }
                });
            }
        };

        VideoCastManager.getInstance().addVideoCastConsumer(mExtraVideoCastConsumer);

        if (bWatch != null) {
            // Check for coachmarks.
            bWatch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!drawer.isDrawerOpen(GravityCompat.START) && hubPagerFragment != null && !hubPagerFragment.isCurrentItemDropzone() && !hubPagerFragment.isSingleCompetitionViewVisible() && App.getActiveActivity() instanceof MainActivity) {
                        CoachmarksHelper.checkForCoachmark(MainActivity.this, "watchcenter", new ViewTarget(bWatch), new Condition("watchcenter"));
                    }
                }
            }, 1000);
        }

        // Ratings prompt
        if (!PrefUtils.getBooleanPref(this, "pref_ratings", false) && PrefUtils.getIntPref(this, "pref_ratings_count", 0) >= 3) {
            new NGSNRatingDialog().show(getFragmentManager(), "dialog");
        } else {
            PrefUtils.setIntPref(this, "pref_ratings_count", PrefUtils.getIntPref(this, "pref_ratings_count", 0) + 1);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The title is set from several menu paths and bus events, so it is saved as text rather
        // than rebuilt from the fragments.
        outState.putString("title", actionBarTitle.getText().toString());
        outState.putBoolean("consumed_notification", mConsumedNotification);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        setUpCastView(null);
        super.onResume();

        BaseUtils.showSystemUI(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Paired with unregister in onPause, so bus events such as scaling arrive only while
        // resumed.
        App.getBus().register(this);

        VideoCastManager.getInstance().addMediaRouterButton(mMediaRouteButton);

        boolean isHubPagerFragmentVisible = getSupportFragmentManager().findFragmentById(R.id.frame_content) != null && getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof HubPagerFragment;

        restoreMinicontrollerVisibility(
                CastFacade.getInstance(this).getMiniController().getVisibility(),
                isHubPagerFragmentVisible
        );

        // The extra stays in the intent across resumes; mConsumedNotification stops the match
        // screen from opening again.
        if (getIntent().getExtras() != null) {
            int match = getIntent().getExtras().getInt(EXTRA_START_MATCH, -1);
            if (match != -1 && !mConsumedNotification) {
                mConsumedNotification = true;
                MatchDetailActivity.start(this, match, false, true, false, -1);
            }
        }
    }

    @Override
    protected void onPause() {
        App.getBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // slideOffset = 0 is closed, slideOffset = 1 is open
        centerFrame.setScaleX(1 - (mScaleMenu * slideOffset));
        centerFrame.setScaleY(1 - (mScaleMenu * slideOffset));

        // move background in parallax
        menuFrameBg.setTranslationX(-centerFrame.getWidth() * (1 - slideOffset));

        // With spotlights the frame fades them in, turns up to 10 degrees and shifts by the menu
        // width less 100 dp; without them it shifts by the menu width plus a 6 dp gap.
        if (spotlights != null) {
            spotlights.setAlpha(slideOffset);
            centerFrame.setRotationY(-slideOffset * 10f);
            centerFrame.setTranslationX(menuFrame.getWidth() * slideOffset - (BaseUtils.dpToPx(this, 100) * slideOffset));
        } else
            centerFrame.setTranslationX((((menuFrame.getWidth() + BaseUtils.dpToPx(this, 6)) * slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Sound only when the user starts a drag; button toggles play their own sound in
        // onMenuClick.
        if (newState == DrawerLayout.STATE_DRAGGING)
            app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_MENU_IN);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ivLogo)
    @Optional
    public void onLogoClicked() {
        onMenuClick();
    }

    @OnClick(R.id.btn_menu)
    public void onMenuClick() {
        // Each direction plays its matching sound before the drawer moves.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_MENU_OUT);
            drawer.closeDrawer(GravityCompat.START);
        } else {
            app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_MENU_IN);
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_matchcenter)
    public void onWatchcenterClicked() {
        // The true flag marks the button as the source and is passed on to
        // WatchcenterActivity.start.
        onWatchcenterClicked(true);
    }

    @SuppressWarnings("deprecation")
    @OnClick(R.id.btn_search)
    public void onSearchClick(View v) {
        onSearchClicked(v);
    }

    @Override
    public void onBackPressed() {
        // A content fragment implementing BackPressedListener handles Back first and falls through
        // to the default only when it returns false. Other non-hub content is removed and "home"
        // is popped inclusively, undoing the detach made when the hub was left, and menu item 0 is
        // checked again.
        Fragment fWatchcenter = getSupportFragmentManager().findFragmentById(R.id.frame_content);
        if (fWatchcenter != null && fWatchcenter instanceof BackPressedListener) {
            BackPressedListener backPressedListener = (BackPressedListener) fWatchcenter;
            if (!backPressedListener.performOnBackPressed())
                super.onBackPressed();
        } else if (fWatchcenter != null && !(fWatchcenter instanceof HubPagerFragment)) {
            getSupportFragmentManager().beginTransaction().remove(fWatchcenter).commit();
            getSupportFragmentManager().popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mainMenuFragment.setItemChecked(0);
        } else super.onBackPressed();
    }

    @Override
    public void onMoreClicked() {
        TagHelper.setText(actionBarTitle, R.string.tag_menu_more);
        // A new MoreFragment is built on each click; false below because the content is not the
        // hub, so padding applies.
        findFragmentAndRemove(new MoreFragment());
        drawer.closeDrawer(GravityCompat.START);
        restoreMinicontrollerVisibility(CastFacade.getInstance(this).getMiniController().getVisibility(), false);
    }

    @Override
    public void onWatchcenterClicked(boolean fromButton) {
        // On versions below API 17 no blurred copy of the center frame is stored before the watch
        // center starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            app.setBlurredBmp(BlurBuilder.blur(centerFrame));
        }
        WatchcenterActivity.start(this, fromButton);
    }

    @Override
    public void onMenuItemResumed(int position, String title) {
        if (mainMenuFragment != null)
            mainMenuFragment.setItemChecked(position);

        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        }
    }

    @Override
    public void onSearchClicked(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The search view and the name "search" make up the shared element of the scene
            // transition on API 16 and above.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "search");
            SearchActivity.start(this, options);
        } else {
            SearchActivity.start(this, null);
        }
    }

    @Override
    public void onHomeClicked() {
        TagHelper.setText(actionBarTitle, R.string.tag_menu_home);
        // Created here when onCreate neither created nor found a pager.
        if (hubPagerFragment == null) hubPagerFragment = HubPagerFragment.getInstance();
        findFragmentAndRemove(hubPagerFragment);
        // As Back to the hub does, pops the "home" entry that leaving the hub pushed.
        if (mHubAddedOnce) getSupportFragmentManager().popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        drawer.closeDrawer(GravityCompat.START);
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_MENU_OUT);
        restoreMinicontrollerVisibility(CastFacade.getInstance(this).getMiniController().getVisibility(), true);
        // From here on the pager is in the manager, so later home visits attach it.
        mHubAddedOnce = true;
    }

    /**
     * Swaps frame_content. A current hub pager is detached and the transaction is pushed as
     * "home", so its state survives and Back can restore it; any other fragment is removed
     * outright. The pager is attached when mHubAddedOnce is set and added otherwise, while other
     * fragments are always added. Example: hub to watchlist detaches the hub, pushes "home" and
     * adds the watchlist; watchlist to home removes it and attaches the hub.
     */
    private void findFragmentAndRemove(Fragment newFragment) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (!(currentFragment instanceof HubPagerFragment)) {
            trans.remove(currentFragment);
        } else {
            trans.detach(currentFragment).addToBackStack("home");
        }

        if (newFragment instanceof HubPagerFragment) {
            if (mHubAddedOnce) {
                trans.attach(newFragment);
            } else {
                trans.add(R.id.frame_content, newFragment);
            }
        } else {
            trans.add(R.id.frame_content, newFragment);
        }

        trans.commit();
    }

    @Override
    public void onWatchlistClicked() {
        TagHelper.setText(actionBarTitle, R.string.tag_menu_watchlist);
        findFragmentAndRemove(WatchListFragment.getInstance());
        drawer.closeDrawer(GravityCompat.START);
        app.getSoundPoolHelper().playSoundEffect(SoundPoolHelper.SOUND_MENU_OUT);
        restoreMinicontrollerVisibility(CastFacade.getInstance(this).getMiniController().getVisibility(), false);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onScaling(Scaling event) {
        // The bars move out in step with the shrink: a factor of 0.9 gives (1 - 0.9) / 0.2 = 0.5,
        // half their height, and 0.8 gives their full height. recycle runs on every path after the
        // fields are read.
        if (event.scaleFactor < 1f && !hubPagerFragment.isInEditMode()) {
            actionBar.setTranslationY(-Math.max((1f - event.scaleFactor) / 0.2f * actionBar.getHeight(), 0f));
            mMiniController.setTranslationY(Math.max((1f - event.scaleFactor) / 0.2f * mMiniController.getHeight(), 0f));
        }
        event.recycle();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onScaleEventChanged(ScaleEvent event) {
        // Once scaling ends outside edit mode, both bars slide fully off-screen over 200 ms.
        if (!event.isScaling && !hubPagerFragment.isInEditMode()) {
            actionBar.animate().translationY(-actionBar.getHeight()).setDuration(200).start();
            mMiniController.animate().translationY(mMiniController.getHeight()).setDuration(200).start();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void setActionBarTitle(ActionBarTitle titleObject) {
        if (actionBarTitle != null) {
            actionBarTitle.setText(titleObject.title);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the listener and consumer registrations from onCreate, then ends the cast session
        // only when remote media is paused.
        CastFacade.getInstance(this).getMiniController().unregisterListener(this);
        VideoCastManager.getInstance().removeVideoCastConsumer(mExtraVideoCastConsumer);
        // Exceptions are printed and not rethrown, so super.onDestroy always runs.
        try {
            if (VideoCastManager.getInstance().isRemoteMediaPaused()) {
                VideoCastManager.getInstance().stopApplication();
                VideoCastManager.getInstance().disconnect();
            }
        } catch (TransientNetworkDisconnectionException e1) {
            e1.printStackTrace();
        } catch (NoConnectionException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void toggleDrawerLockMode(boolean locked) {
        // When locked, the drawer is held closed and cannot be dragged open.
        drawer.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void toggleActionBarMode(boolean visible, boolean yAxis, boolean animate) {
        // Vertical mode first clears the x offset and alpha left by horizontal mode, then moves
        // the action bar up and the controller down by their heights. Horizontal mode slides both
        // left by their width and fades them.
        if (yAxis) {
            mMiniController.setTranslationX(0);
            mMiniController.setAlpha(1);

            actionBar.setTranslationX(0);
            actionBar.setAlpha(1);

            if (animate) {
                // action bar animation
                actionBar.animate().translationY(visible ? 0 : -actionBar.getHeight()).setDuration(400).start();

                // minicontroller animation
                mMiniController.animate().translationY(visible ? 0 : mMiniController.getHeight()).setDuration(400).start();
            } else {
                actionBar.setTranslationY(visible ? 0 : -actionBar.getHeight());
                mMiniController.setTranslationY(visible ? 0 : mMiniController.getHeight());
            }
        } else {
            if (animate) {
                // action bar animation
                actionBar.animate().translationX(visible ? 0 : -actionBar.getWidth()).alpha(visible ? 1 : 0).setDuration(400).start();

                // minicontroller animation
                mMiniController.animate().translationX(visible ? 0 : -mMiniController.getWidth()).alpha(visible ? 1 : 0).setDuration(400).start();
            } else {
                actionBar.setTranslationX(visible ? 0 : -actionBar.getWidth());
                mMiniController.setTranslationX(visible ? 0 : -mMiniController.getWidth());
                actionBar.setAlpha(visible ? 1 : 0);
                mMiniController.setAlpha(visible ? 1 : 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both bars track the pager drag: offset 0.25 on a 1080 px bar gives -270 px and alpha
        // 0.75.
        actionBar.setTranslationX(-(positionOffset * actionBar.getWidth()));
        mMiniController.setTranslationX(-(positionOffset * mMiniController.getWidth()));

        actionBar.setAlpha(1 - positionOffset);
        mMiniController.setAlpha(1 - positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // disabled while the pager is being dragged
        bWatch.setEnabled(state != ViewPager.SCROLL_STATE_DRAGGING);
    }

    /**
     * Set when a held touch puts the pager into edit mode, so that the touch's final up or cancel
     * is swallowed.
     */
    private boolean mConsumedLongPress;

    /**
     * Milliseconds a touch must stay down, without moving, to count as a long press.
     */
    public static int LONG_PRESS_TIME = 500;

    final Handler _handler = new Handler();
    Runnable _longPressed = new Runnable() {
        public void run() {
            // False when no pager exists; otherwise the pager's answer decides whether the press
            // was consumed.
            mConsumedLongPress = hubPagerFragment == null ? false : hubPagerFragment.canEnterEditMode();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down schedules the long-press check, and any move, cancel or up before
                // LONG_PRESS_TIME removes it, so even a small move ends the press.
                _handler.postDelayed(_longPressed, LONG_PRESS_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                _handler.removeCallbacks(_longPressed);
                break;
        }
        // Returning true keeps the ending up or cancel from reaching child views after a consumed
        // long press; the flag resets for the next touch.
        if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) && mConsumedLongPress) {
            mConsumedLongPress = false;
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The hub pager is told of the visibility change directly. The padding is applied in a posted
     * runnable: while the controller is visible and the content is not the hub, the bottom padding
     * is the controller height less its shadow (80 px with an 8 px shadow gives 72 px). Otherwise
     * the padding returns to initialBottomPadding.
     */
    public void restoreMinicontrollerVisibility(final int visibility, final boolean isHubPagerFragment) {
        if (isHubPagerFragment && hubPagerFragment != null)
            hubPagerFragment.onPlayerVisibilityChanged(visibility);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    content.setPadding(
                            content.getPaddingLeft(),
                            content.getPaddingTop(),
                            content.getPaddingRight(),
                            visibility == View.VISIBLE && !isHubPagerFragment ?
                                    CastFacade.getInstance(MainActivity.this).getMiniController().getHeight() -
                                            CastFacade.getInstance(MainActivity.this).getMiniController().findViewById(R.id.ivShadow).getHeight() :
                                    initialBottomPadding
                    );
                }
            }
        });
    }

    @Override
    public void onPlayerVisibilityChanged(int visibility) {
        // instanceof is false for an empty frame, so that case is treated as not the hub.
        boolean isHubPagerFragmentVisible = getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof HubPagerFragment;

        restoreMinicontrollerVisibility(visibility, isHubPagerFragmentVisible);
    }

    @Override
    public void onPlayerStatusChanged(int status) {}

}

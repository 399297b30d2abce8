/*
 * Binds the views of a MatchDetailActivity layout to the activity's fields, wires their click
 * handlers, and clears those fields again. inject first calls BaseActivity's injector, so the
 * parent class's views are bound before these, and then looks up each id in source through the
 * finder. reset follows the same order and nulls each field that inject set. Seven ids are looked
 * up as required, so inject fails if any of them is absent. Every other lookup may yield null,
 * which is stored as is. Each click listener holds the final target and forwards the click to one
 * of its handler methods.
 */
package com.elleno.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class MatchDetailActivity$$ViewInjector {
  /**
   * source is the object the finder searches for views, and target receives the fields. This must
   * run after target's views exist, because each id is read once here and later layout changes are
   * not picked up.
   */
  public static void inject(ButterKnife.Finder finder, final com.elleno.activity.MatchDetailActivity target, Object source) {
    // The parent binding runs first so that the fields and listeners declared for BaseActivity are
    // set before this class's own; without it those fields would stay null.
    BaseActivity$$ViewInjector.inject(finder, target, source);
    // One local is reused for each lookup in turn. Each result is cast to its field's type, so a
    // view of another class under that id throws ClassCastException, while a null from an optional
    // lookup casts without error.
    View view;
    // This is an optional lookup: if the layout has no such id, the field is set to null instead
    // of failing, so any code that uses it must check for null.
    view = finder.findOptionalView(source, R.id.svContainer);
    target.svContainer = (com.elleno.widget.ReportingScrollView) view;
    view = finder.findOptionalView(source, R.id.banner);
    target.bgBanner = (com.elleno.widget.VideoBackgroundView) view;
    view = finder.findOptionalView(source, R.id.llVideoParent);
    target.llVideoParent = (android.widget.LinearLayout) view;
    // This is a required lookup: a missing id makes the finder throw, and the quoted text names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.video_frame, "field 'videoFrame'");
    target.videoFrame = (android.widget.FrameLayout) view;
    // All three stubs are held as ViewStub; prematchStub is required, while the video and
    // after-match stubs may be null.
    view = finder.findOptionalView(source, R.id.video_stub);
    target.videoStub = (android.view.ViewStub) view;
    view = finder.findRequiredView(source, R.id.prematch_stub, "field 'prematchStub'");
    target.prematchStub = (android.view.ViewStub) view;
    view = finder.findOptionalView(source, R.id.aftermatch_stub);
    target.aftermatchStub = (android.view.ViewStub) view;
    view = finder.findOptionalView(source, R.id.list);
    target.listView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.logo_home, "field 'logoHome'");
    target.logoHome = (android.widget.ImageView) view;
    // logoHome is required, so its listener is attached without a null check.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onLogoHomeClicked(p0);
        }
      });
    // logoAway is required just like logoHome, so it also gets its listener without a null check.
    view = finder.findRequiredView(source, R.id.logo_away, "field 'logoAway'");
    target.logoAway = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onLogoHomeClicked(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.name_home);
    target.clubHome = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.name_away);
    target.clubAway = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.score_home);
    target.scoreHome = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.score_away);
    target.scoreAway = (android.widget.TextView) view;
    // Containers and decorations are stored as plain View, so no cast is applied and any view type
    // under these ids is accepted.
    view = finder.findOptionalView(source, R.id.home_container);
    target.homeContainer = view;
    view = finder.findOptionalView(source, R.id.away_container);
    target.awayContainer = view;
    view = finder.findOptionalView(source, R.id.match_detail_decoration_shadows);
    target.decorShadows = view;
    view = finder.findOptionalView(source, R.id.match_detail_decoration_highlight);
    target.decorHighlight = view;
    view = finder.findOptionalView(source, R.id.btn_team_home);
    target.btnTeamHome = (android.widget.Button) view;
    // btnTeamHome is optional, so its listener is attached only when the view exists; without this
    // guard, a layout that lacks the button would throw NullPointerException.
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0
          ) {
            target.onTeamHomeClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.btn_team_away);
    target.btnTeamAway = (android.widget.Button) view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0
          ) {
            target.onTeamAwayClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.teams_layout);
    target.teamsLayout = (android.view.ViewGroup) view;
    // The home and away close buttons both forward to onCloseDetailsClicked, and each passes
    // itself as the clicked view.
    view = finder.findOptionalView(source, R.id.btn_close_details);
    target.btnCloseDetailsHome = view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0
          ) {
            target.onCloseDetailsClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.btn_close_details_away);
    target.btnCloseDetailsAway = view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0
          ) {
            target.onCloseDetailsClicked(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.lineup_label);
    target.lineupLabel = view;
    // This is required, so every layout bound here must contain the notifications pager or inject
    // throws.
    view = finder.findRequiredView(source, R.id.notifications_pager, "field 'notificationsPager'");
    target.notificationsPager = (com.elleno.widget.MatchNotificationsPager) view;
    view = finder.findOptionalView(source, R.id.matchnotificationpager_header);
    target.matchnotificationpagerHeader = view;
    view = finder.findOptionalView(source, R.id.formation_away);
    target.formationAway = view;
    view = finder.findOptionalView(source, R.id.formation_home);
    target.formationHome = view;
    view = finder.findOptionalView(source, R.id.videos_view_pager);
    target.videosPager = (android.support.v4.view.ViewPager) view;
    view = finder.findOptionalView(source, R.id.header_match_videos);
    target.videosHeader = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.notifications_overview_container_on_video);
    target.notificationOverviewContainerOnVideo = (android.widget.FrameLayout) view;
    view = finder.findOptionalView(source, R.id.notifications_overview_container_below_video);
    target.notificationOverviewContainerBelowVideo = (android.widget.FrameLayout) view;
    view = finder.findOptionalView(source, R.id.scroll_container);
    target.scrollContainer = (android.widget.LinearLayout) view;
    view = finder.findOptionalView(source, R.id.stadium);
    target.stadium = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.form_home);
    target.tvFormHome = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.referee);
    target.referee = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.form_away);
    target.tvFormAway = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.form_icon_home);
    target.ivFormHome = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.form_icon_away);
    target.ivFormAway = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.m2m);
    target.m2m = (com.elleno.widget.M2MListView) view;
    view = finder.findOptionalView(source, R.id.match_spoiler);
    target.spoiler = view;
    view = finder.findOptionalView(source, R.id.ivTopLights);
    target.ivTopLights = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.ivSpotlightHome);
    target.ivSpotlightHome = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.ivSpotlightAway);
    target.ivSpotlightAway = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.tvPlayerName);
    target.tvPlayerName = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.tvPlayerNumber);
    target.tvPlayerNumber = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.m2m_container);
    target.m2mContainer = view;
    // This uses the platform id android.R.id.empty rather than an app id, so tvEmpty is found only
    // if the layout declares that framework id.
    view = finder.findOptionalView(source, android.R.id.empty);
    target.tvEmpty = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.formation_layout);
    target.formationFrame = (android.widget.FrameLayout) view;
    view = finder.findOptionalView(source, R.id.competition);
    target.competition = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.btn_back);
    target.btnBack = (android.widget.ImageButton) view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0
          ) {
            // onBackClicked takes no arguments, so the clicked view is not passed on.
            target.onBackClicked();
          }
        });
    }
    // vod and its loading indicator are the last required lookups; pgLoadingVodWhileWatchingLive
    // is kept as a plain View.
    view = finder.findRequiredView(source, R.id.vod, "field 'vod'");
    target.vod = (com.elleno.widget.video.BaseVideoPlayer) view;
    view = finder.findRequiredView(source, R.id.vod_loading, "field 'pgLoadingVodWhileWatchingLive'");
    target.pgLoadingVodWhileWatchingLive = view;
    // bReveal is looked up only to attach a listener and is stored in no field, so reset has
    // nothing of it to clear and the listener stays on the view.
    view = finder.findOptionalView(source, R.id.bReveal);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0
          ) {
            target.revealStats();
          }
        });
    }
  }

  /**
   * This unbinds in the same order as inject: parent fields first, then each field this class set
   * becomes null. Listeners are not removed, so the views keep their anonymous listeners, which
   * still reference target.
   */
  public static void reset(com.elleno.activity.MatchDetailActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.svContainer = null;
    target.bgBanner = null;
    target.llVideoParent = null;
    target.videoFrame = null;
    target.videoStub = null;
    target.prematchStub = null;
    target.aftermatchStub = null;
    target.listView = null;
    target.logoHome = null;
    target.logoAway = null;
    target.clubHome = null;
    target.clubAway = null;
    target.scoreHome = null;
    target.scoreAway = null;
    target.homeContainer = null;
    target.awayContainer = null;
    target.decorShadows = null;
    target.decorHighlight = null;
    target.btnTeamHome = null;
    target.btnTeamAway = null;
    target.teamsLayout = null;
    target.btnCloseDetailsHome = null;
    target.btnCloseDetailsAway = null;
    target.lineupLabel = null;
    target.notificationsPager = null;
    target.matchnotificationpagerHeader = null;
    target.formationAway = null;
    target.formationHome = null;
    target.videosPager = null;
    target.videosHeader = null;
    target.notificationOverviewContainerOnVideo = null;
    target.notificationOverviewContainerBelowVideo = null;
    target.scrollContainer = null;
    target.stadium = null;
    target.tvFormHome = null;
    target.referee = null;
    target.tvFormAway = null;
    target.ivFormHome = null;
    target.ivFormAway = null;
    target.m2m = null;
    target.spoiler = null;
    target.ivTopLights = null;
    target.ivSpotlightHome = null;
    target.ivSpotlightAway = null;
    target.tvPlayerName = null;
    target.tvPlayerNumber = null;
    target.m2mContainer = null;
    target.tvEmpty = null;
    target.formationFrame = null;
    target.competition = null;
    target.btnBack = null;
    target.vod = null;
    target.pgLoadingVodWhileWatchingLive = null;
  }
}

/*
 * Binds the views of an inflated controls layout to the fields of a PlayerControls and attaches
 * click listeners that forward to its handler methods, while reset clears those same fields.
 * inject looks up each id in the source through the ButterKnife finder. Required ids go through
 * findRequiredView and optional ids through findOptionalView, which can return null. Every lookup
 * reads the current view tree, so the layout must already be inflated into the source before
 * inject is called.
 */
package com.elleno.widget.video;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class PlayerControls$$ViewInjector {
  /**
   * Only loading, loading_parent, play_pause, buttons and controls_gradient_top are required. Any
   * other id may be missing from the layout, so its field may end up null, and its listener is set
   * only when the view exists. The quoted description strings go into the error that ButterKnife
   * raises when a required view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.elleno.widget.video.PlayerControls target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'pbLoading'");
    target.pbLoading = view;
    view = finder.findRequiredView(source, R.id.loading_parent, "field 'pbLoadingParent'");
    target.pbLoadingParent = view;
    // The play_pause view serves two roles: it fills bPlayPause and it gets a listener that calls
    // onPlayPauseClicked. That is why its description names both the field and the method.
    view = finder.findRequiredView(source, R.id.play_pause, "field 'bPlayPause' and method 'onPlayPauseClicked'");
    target.bPlayPause = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onPlayPauseClicked();
        }
      }
    );
    // The description names only the hide method, yet the view is also stored in
    // flControlsContainer. A tap anywhere on this container calls hide.
    view = finder.findRequiredView(source, R.id.buttons, "method 'hide'");
    target.flControlsContainer = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.hide();
        }
      }
    );
    view = finder.findOptionalView(source, R.id.bBack);
    target.bBack = (android.widget.ImageButton) view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onBackClicked();
          }
        }
      );
    }
    view = finder.findOptionalView(source, R.id.previous);
    target.bPrevious = (android.widget.ImageView) view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onPreviousClicked();
          }
        }
      );
    }
    view = finder.findOptionalView(source, R.id.next);
    target.bNext = (android.widget.ImageView) view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onNextClicked();
          }
        }
      );
    }
    // These optional views get no listener here. PlayerControls sets listeners on sbProgress and
    // livestreamLanguageToggle itself in init, and null-checks most of the others before use.
    view = finder.findOptionalView(source, R.id.btn_cast);
    target.mMediaRouteButton = (android.support.v7.app.MediaRouteButton) view;
    view = finder.findOptionalView(source, R.id.progress);
    target.sbProgress = (com.elleno.widget.NGSNSeekBar) view;
    // The time id fills tvDuration, and the slider id on the next lookup fills tvCurrentTime.
    view = finder.findOptionalView(source, R.id.time);
    target.tvDuration = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.slider);
    target.tvCurrentTime = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.tvCasting);
    target.tvCasting = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.controls_notifications);
    target.tvMatchOverview = view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onOpenNotifications();
          }
        }
      );
    }
    view = finder.findOptionalView(source, R.id.livestream_language_toggle);
    target.livestreamLanguageToggle = (android.widget.RadioGroup) view;
    view = finder.findOptionalView(source, R.id.bStart);
    target.bStart = (android.widget.Button) view;
    view = finder.findOptionalView(source, R.id.bOtherCast);
    target.bOtherCast = (android.widget.Button) view;
    view = finder.findOptionalView(source, R.id.rlStartContainer);
    target.rlStartContainer = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.tvCastDescription);
    target.tvStartDescription = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.tvCastTitle);
    target.tvStartTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.controls_gradient_top, "field 'vGradientTop'");
    target.vGradientTop = view;
    view = finder.findOptionalView(source, R.id.controls_gradient_bottom);
    target.vGradientBottom = view;
    // No field keeps the btn_fullscreen or rewind views; they only receive listeners, so reset has
    // nothing to clear for them.
    view = finder.findOptionalView(source, R.id.btn_fullscreen);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onFullscreenClicked();
          }
        }
      );
    }
    // A click on the rewind view calls onCallClicked.
    view = finder.findOptionalView(source, R.id.rewind);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onCallClicked();
          }
        }
      );
    }
  }

  /**
   * Sets to null every field that inject assigned. The click listeners set by inject stay attached
   * to the views, because reset only touches the fields.
   */
  public static void reset(com.elleno.widget.video.PlayerControls target) {
    target.pbLoading = null;
    target.pbLoadingParent = null;
    target.bPlayPause = null;
    target.flControlsContainer = null;
    target.bBack = null;
    target.bPrevious = null;
    target.bNext = null;
    target.mMediaRouteButton = null;
    target.sbProgress = null;
    target.tvDuration = null;
    target.tvCurrentTime = null;
    target.tvCasting = null;
    target.tvMatchOverview = null;
    target.livestreamLanguageToggle = null;
    target.bStart = null;
    target.bOtherCast = null;
    target.rlStartContainer = null;
    target.tvStartDescription = null;
    target.tvStartTitle = null;
    target.vGradientTop = null;
    target.vGradientBottom = null;
  }
}

/*
 * Wires the optional view with id exo_player into the player's mExoPlayer field after the parent
 * class's own bindings, and clears that field again on reset.
 */
package com.elleno.widget.video;

import android.view.View;

import butterknife.ButterKnife;

import com.elleno.R;

public class VideoPlayer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.widget.video.VideoPlayer target, Object source) {
    BaseVideoPlayer$$ViewInjector.inject(finder, target, source);

    View view;
    // Being optional, a layout without exo_player leaves mExoPlayer null instead of failing the
    // injection.
    view = finder.findOptionalView(source, R.id.exo_player);
    target.mExoPlayer = (com.elleno.widget.video.ExoVideoSurface) view;
  }

  public static void reset(com.elleno.widget.video.VideoPlayer target) {
    // The parent fields are reset first, mirroring inject, so both levels of the hierarchy end up
    // unbound.
    BaseVideoPlayer$$ViewInjector.reset(target);
    target.mExoPlayer = null;
  }
}

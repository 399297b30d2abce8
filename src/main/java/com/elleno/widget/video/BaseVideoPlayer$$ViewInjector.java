/*
 * Binds BaseVideoPlayer's four view fields by id from a source and sets them back to null in
 * reset. inject needs the layout with these ids to be inflated first.
 */
package com.elleno.widget.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.widget.ForegroundImageView;

public class BaseVideoPlayer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseVideoPlayer target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.player_controls, "field 'mPlayerControls'");
    target.mPlayerControls = (PlayerControls) view;
    view = finder.findRequiredView(source, R.id.screenbug, "field 'mScreenBug'");
    target.mScreenBug = (ImageView) view;
    // Only tvError is looked up as optional, so mTvError may end up null, while the three required
    // lookups fail when their view is missing.
    view = finder.findOptionalView(source, R.id.tvError);
    target.mTvError = (TextView) view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'mThumbnail'");
    target.mThumbnail = (ForegroundImageView) view;
  }

  public static void reset(BaseVideoPlayer target) {
    target.mPlayerControls = null;
    target.mScreenBug = null;
    target.mTvError = null;
    target.mThumbnail = null;
  }
}

/*
 * Resolves the thumbnail, duration, description, checkable container and publication date views of
 * a video row into a VideoViewHolder, and reset nulls them. Every lookup is required, so the
 * video_list_item layout must contain all five ids.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.view.CheckableRelativeLayout;

public class MatchDetailAdapter$VideoViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.adapter.MatchDetailAdapter.VideoViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.duration, "field 'duration'");
    target.duration = (TextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    // checkable is cast to the app's CheckableRelativeLayout, whose checked state bindVideoView
    // sets to mark the video that is playing.
    view = finder.findRequiredView(source, R.id.checkable, "field 'checkable'");
    target.checkable = (CheckableRelativeLayout) view;
    view = finder.findRequiredView(source, R.id.publication_date, "field 'publicationDate'");
    target.publicationDate = (TextView) view;
  }

  public static void reset(com.elleno.adapter.MatchDetailAdapter.VideoViewHolder target) {
    target.image = null;
    target.duration = null;
    target.description = null;
    target.checkable = null;
    target.publicationDate = null;
  }
}

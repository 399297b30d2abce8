/*
 * Copies four views of a Top10Playlist out of the source by id into its fields, and nulls them
 * again on reset; Top10Playlist triggers inject through ButterKnife.inject during its setup.
 */
package com.elleno.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class Top10Playlist$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, Top10Playlist target, Object source) {
    View view;
    // The thumbnail lookup is optional and may yield null; the other three are required, and the
    // quoted field name labels the failure.
    view = finder.findOptionalView(source, R.id.playlist_thumb);
    target.mThumb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.playlist_name, "field 'tvNname'");
    target.tvNname = (TextView) view;
    view = finder.findRequiredView(source, R.id.playlist_number, "field 'tvNumber'");
    target.tvNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.playlist_type, "field 'tvType'");
    target.tvType = (TextView) view;
  }

  public static void reset(Top10Playlist target) {
    target.mThumb = null;
    target.tvNname = null;
    target.tvNumber = null;
    target.tvType = null;
  }
}

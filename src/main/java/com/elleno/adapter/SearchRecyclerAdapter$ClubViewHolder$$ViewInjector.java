/*
 * Binds ClubViewHolder's title text and logo image from a source view as required lookups, so a
 * layout lacking either id fails inside inject; reset nulls both fields again.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class SearchRecyclerAdapter$ClubViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchRecyclerAdapter.ClubViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.logo, "field 'ivLogo'");
    target.ivLogo = (ImageView) view;
  }

  public static void reset(SearchRecyclerAdapter.ClubViewHolder target) {
    target.tvTitle = null;
    target.ivLogo = null;
  }
}

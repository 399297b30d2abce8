/*
 * Attaches the competition label, message text and reveal button of a spoiler row to a
 * SpoilerViewHolder, failing if any of them is missing, and reset clears the three fields.
 */
package com.elleno.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

import nl.fenralix.widget.CapitalsTextView;

public class MatchDetailAdapter$SpoilerViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.adapter.MatchDetailAdapter.SpoilerViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.competition, "field 'competition'");
    target.competition = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = (CapitalsTextView) view;
    // bReveal is the button that bindSpoilerView wires to rebuild the list without the spoiler and
    // then call revealStats on the activity.
    view = finder.findRequiredView(source, R.id.bReveal, "field 'bReveal'");
    target.bReveal = (Button) view;
  }

  public static void reset(com.elleno.adapter.MatchDetailAdapter.SpoilerViewHolder target) {
    target.bReveal = null;
    target.tvMessage = null;
    target.competition = null;
  }
}

/*
 * Binds the coachmarks screen's pager, page indicator and next and skip buttons to the fragment's
 * fields by id. Clicks on both buttons go to the fragment's single onClick, which must tell them
 * apart by the view it receives. reset clears the same fields so the fragment holds no views once
 * its layout is gone.
 */
package com.elleno.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.elleno.R;
import com.viewpagerindicator.IconPageIndicator;

public class CoachmarksPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.fragment.CoachmarksPagerFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.coachmarks_pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (IconPageIndicator) view;
    view = finder.findRequiredView(source, R.id.coachmarks_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.coachmarks_skip, "field 'btnSkip' and method 'onClick'");
    target.btnSkip = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.elleno.fragment.CoachmarksPagerFragment target) {
    target.pager = null;
    target.indicator = null;
    target.btnNext = null;
    target.btnSkip = null;
  }
}

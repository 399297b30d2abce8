/*
 * Binds UpdateActivity's view fields through ButterKnife, after first letting BaseActivity's
 * injector bind the inherited fields. findRequiredView fails when a layout lacks one of the ids.
 * The download button's click goes to onDownloadClicked, and reset clears the base fields first
 * and then nulls the four fields.
 */
package com.elleno.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class UpdateActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.elleno.activity.UpdateActivity target, Object source) {
        BaseActivity$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.tvUpdateText, "field 'tvUpdateText'");
        target.tvUpdateText = (TextView) view;
        view = finder.findRequiredView(source, R.id.bDownload, "field 'bDownload' and method 'onDownloadClicked'");
        target.bDownload = (Button) view;
        // The click listener holds the final target, so each tap calls onDownloadClicked on the
        // activity that was injected.
        view.setOnClickListener(
          new View.OnClickListener() {
            public void onClick(
              View p0
            ) {
              target.onDownloadClicked();
            }
          });
        view = finder.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
        target.pbLoading = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.tvBottomText, "field 'tvBottomText'");
        target.tvBottomText = (TextView) view;
    }

    public static void reset(com.elleno.activity.UpdateActivity target) {
        BaseActivity$$ViewInjector.reset(target);
        target.tvUpdateText = null;
        target.bDownload = null;
        target.pbLoading = null;
        target.tvBottomText = null;
    }
}

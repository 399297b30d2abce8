/*
 * Binds MainMenuFragment's annotated view fields and click handlers to views looked up in a source
 * object, and clears those fields again in reset. inject needs the menu layout to exist already,
 * because findRequiredView is asked for each id in turn. reset nulls only the five view fields and
 * leaves the listeners attached to the views.
 */
package com.elleno.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;

public class MainMenuFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elleno.fragment.MainMenuFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView' and method 'onMenuItemClicked'");
    target.listView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position is passed on; the adapter, row view and row id are dropped.
          target.onMenuItemClicked(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.account_appversion, "field 'accountAppVersion'");
    target.accountAppVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.account_loggedinas, "field 'accountLoggedInAs'");
    target.accountLoggedInAs = (TextView) view;
    view = finder.findRequiredView(source, R.id.account_environment, "field 'accountEnvironment'");
    target.accountEnvironment = (TextView) view;
    view = finder.findRequiredView(source, R.id.search, "field 'etSearch'");
    target.etSearch = (EditText) view;
    // The logout view gets a click listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.account_logout, "method 'onClickLogout'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickLogout();
        }
      });
  }

  public static void reset(com.elleno.fragment.MainMenuFragment target) {
    target.listView = null;
    target.accountAppVersion = null;
    target.accountLoggedInAs = null;
    target.accountEnvironment = null;
    target.etSearch = null;
  }
}

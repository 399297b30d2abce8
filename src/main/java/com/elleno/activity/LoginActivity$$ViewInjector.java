/*
 * Binds the login screen's views to LoginActivity fields and connects four click listeners to its
 * handler methods. It runs the BaseActivity binding on the same target first. inject looks up each
 * view by id through the finder, whose required lookup carries the quoted description for its
 * failure message. Because every lookup is required, inject can only succeed once the layout
 * holding all these ids is in place. reset runs the BaseActivity reset and then nulls the six view
 * fields.
 */
package com.elleno.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.login.widget.LoginButton;
import com.elleno.R;

public class LoginActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source)
  {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    // bLogin is both a field and a click target, so the same view is stored and also given a
    // listener that forwards to onLoginClicked.
    View view = finder.findRequiredView(source, R.id.bLogin, "field 'bLogin' and method 'onLoginClicked'");
    target.bLogin = ((Button)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView)
      {
        target.onLoginClicked();
      }
    });
    target.etLogin = ((EditText)finder.findRequiredView(source, R.id.etLogin, "field 'etLogin'"));
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = ((EditText)view);
    view = finder.findRequiredView(source, R.id.bFacebookSDK, "field 'bFacebookSDK'");
    target.bFacebookSDK = ((LoginButton)view);
    view = finder.findRequiredView(source, R.id.loading, "field 'vLoading'");
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.llvisitngsntv, "field 'tvVisitNgsn' and method 'onNgsnVisitClicked'");
    target.tvVisitNgsn = ((TextView)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView)
      {
        target.onNgsnVisitClicked();
      }
    });
    // bFacebook and bGoogle are only click targets with no backing field, which is why reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.bFacebook, "method 'onFacebookClicked'");
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView)
      {
        target.onFacebookClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.bGoogle, "method 'onGoogleClicked'");
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView)
      {
        target.onGoogleClicked();
      }
    });
  }
  
  /**
   * Only the field references are dropped here; the click listeners set by inject stay on the
   * views.
   */
  public static void reset(LoginActivity target)
  {
    BaseActivity$$ViewInjector.reset(target);
    target.bLogin = null;
    target.etLogin = null;
    target.etPassword = null;
    target.bFacebookSDK = null;
    target.vLoading = null;
    target.tvVisitNgsn = null;
  }
}

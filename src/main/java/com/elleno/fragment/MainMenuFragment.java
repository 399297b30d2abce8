/*
 * Side menu fragment that shows a localized list of entries, the signed-in user's name, the app
 * version with its build date and any non-default API environment, and offers search and logout
 * actions. onCreate resolves the entry labels before onCreateView binds the views, so
 * onViewCreated can give the adapter labels that are already translated. Item clicks and search
 * taps go to the host activity only if it implements MenuListener. Logout clears the user, resets
 * the endpoints, opens the login screen that matches the stored auto-login mode and finishes the
 * host.
 */
package com.elleno.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.elleno.C;
import com.elleno.R;
import com.elleno.activity.LoginActivity;
import com.elleno.helper.UserVoiceHelper;
import com.elleno.model.Me;
import com.elleno.util.DateUtils;
import com.elleno.util.PrefUtils;
import com.elleno.util.TrackingManager;
import com.elleno.util.UserUtils;

import nl.fenralix.tagmanager.TagHelper;

public class MainMenuFragment extends BaseFragment {

	@InjectView(R.id.list)
	ListView listView;
	@InjectView(R.id.account_appversion)
	TextView accountAppVersion;
	@InjectView(R.id.account_loggedinas)
	TextView accountLoggedInAs;
    @InjectView(R.id.account_environment)
    TextView accountEnvironment;
	@InjectView(R.id.search)
	EditText etSearch;
	/**
	 * TagHelper translates these labels in place, and onMenuItemClicked matches their positions
	 * against MenuItems.
	 */
	private String[] items; 
	/**
	 * This stays null when the host is not a MenuListener, and each use checks for null first.
	 */
	private MenuListener listener;
	
	/**
	 * These are the list positions onMenuItemClicked handles; any other position is marked checked
	 * but triggers nothing.
	 */
	static class MenuItems {
		public static final int HOME = 0;
		public static final int WATCHLIST = 1;
		public static final int MORE = 2;
		public static final int USERVOICE = 3;
	}

    public interface MenuListener {
        void onHomeClicked();
        void onWatchlistClicked();
        void onMoreClicked();
        void onSearchClicked(View v);
        void onMenuItemResumed(int position, String name);
        void onWatchcenterClicked(boolean open);
    }
	
	/**
	 * The pos argument picks the row checked in onViewCreated; if it is missing, row 0 (HOME) is
	 * checked.
	 */
	public static MainMenuFragment getInstance(int pos) {
		MainMenuFragment f = new MainMenuFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);
        return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = getResources().getStringArray(R.array.menu);
		for (int i=0;i<items.length;i++) {
			items[i] = TagHelper.getString(items[i]);
		}

	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_menu, container, false);
        ButterKnife.inject(this, v);
        return v;
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	if (activity instanceof MenuListener) {
    		listener = (MenuListener)activity;
    	}
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.menu_item, items));
		listView.setItemChecked(getArguments().getInt("pos", 0), true);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSearchClicked(v);
            }
        });
        
        // Account details are filled only when a stored Me object exists; without one, the account
        // views keep their layout defaults.
        Me me = (Me) PrefUtils.getObjectPref(getActivity(), "pref_me", Me.class);
        
        if (me != null) {
	        // If either name part is null, the localized unknown label is used, for example when
	        // the first name is set but the last name is null.
	        String name = (me.getFirstName() != null && me.getLastName() != null) ? me.getFirstName() + " " + me.getLastName() : TagHelper.getString(getResources().getString(R.string.tag_unknown));
		    SpannableString account = new SpannableString(TagHelper.getString(getString(R.string.tag_menu_logged_in_as), name));
	        // The span assumes the name ends the formatted text; if that text is shorter than the
	        // name, the start index is negative, the exception is caught and the text stays
	        // unstyled.
	        try {
	        	// highlight the user's name at the end of the text
	        	account.setSpan(new ForegroundColorSpan(Color.WHITE), account.length()-name.length(), account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        } catch (IndexOutOfBoundsException e) {
	        	e.printStackTrace();
	        }
	        
            TagHelper.setText(accountAppVersion, R.string.tag_menu_app_version, new String[]{"1.6", "release"});
	        String appBuildDate = DateUtils.getDate("yyyy/MM/dd hh:mm:ss.SSS", DateUtils.getBuildDate(getActivity()));
	        // The build date is appended on a second line after the version text that TagHelper
	        // just set.
	        accountAppVersion.setText(accountAppVersion.getText() + "\n" + appBuildDate);
	        accountLoggedInAs.setText(account);

            // The environment line is shown only for a stored value other than "default",
            // upper-cased, so "staging" shows as "STAGING".
            if (!PrefUtils.getStringPref("pref_environment", "default").equals("default")) {
            	accountEnvironment.setVisibility(View.VISIBLE);
	            TagHelper.setText(accountEnvironment, R.string.tag_menu_api_environment, new String[]{PrefUtils.getStringPref("pref_environment", "default").toUpperCase()});
            }

        }
		
	}

    @OnClick(R.id.account_logout)
    public void onClickLogout() {
        UserUtils.userLogout(getActivity());
        app.setupEndpoints();
        // The stored auto-login mode decides which provider session LoginActivity is told to log
        // out; any other mode starts LoginActivity with no extra.
        if (PrefUtils.getStringPref("pref_auto_login_mode","").equals("Facebook")) 
        	LoginActivity.start(getActivity(), false, C.Extra.LOGOUT_FB);
        else if (PrefUtils.getStringPref("pref_auto_login_mode","").equals("Google+"))
        	LoginActivity.start(getActivity(), false, C.Extra.LOGOUT_GPLUS);
        else
        	LoginActivity.start(getActivity());
        TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, "auth", "logout", PrefUtils.getStringPref("pref_auto_login_mode",""));
        getActivity().finish();
    }
    
    @OnItemClick(R.id.list)
    public void onMenuItemClicked(int position) {
    	if (listener != null) {
    		// The tapped row is marked checked before dispatch, but only when a listener exists.
    		listView.setItemChecked(position, true);
    		switch (position) {
    		case MenuItems.MORE:
    			listener.onMoreClicked();
    			break;
    		case MenuItems.HOME:
    			listener.onHomeClicked();
    			break;
    		case MenuItems.WATCHLIST:
    			listener.onWatchlistClicked();
                break;
    		case MenuItems.USERVOICE:
    			// USERVOICE is handled here directly, not through the listener.
    			UserVoiceHelper.lauchUserVoiceIntent(getActivity());
    			break;
    		}
    	}
    }
    
    /**
     * This lets the host sync the checked row, and it does nothing while listView is null, such as
     * before onCreateView.
     */
    public void setItemChecked(int position) {
    	if (listView != null)
    		listView.setItemChecked(position, true);
    }
}

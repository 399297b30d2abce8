/*
 * Shows a borderless dialog announcing that a match has started, with both clubs' names and logos
 * and a button that opens the match. newInstance stores the fixture as JSON in the arguments.
 * onViewCreated parses that JSON, fades in the background and fills the views.
 * show(FragmentManager) replaces any fragment already tagged "dialog".
 */
package com.elleno.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.elleno.App;
import com.elleno.R;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.helper.PicassoHelper;
import com.elleno.model.Fixture;

public class MatchStartedAlertDialog extends DialogFragment {

    private static final String TAG = "MatchStartedAlertDialog";
    public final static String EXTRA_JSON = "extra_json";

    @InjectView(R.id.vBackground)
    View vBackground;

    @InjectView(R.id.logo_home)
    ImageView ivLogoHome;

    @InjectView(R.id.logo_away)
    ImageView ivLogoAway;

    @InjectView(R.id.club_home)
    TextView tvClubHome;

    @InjectView(R.id.club_away)
    TextView tvClubAway;

    private Fixture fixture;

    public void show(FragmentManager fm) {

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The transaction goes on the back stack, so pressing back pops the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        show(ft, "dialog");
    }


    /**
     * Storing the JSON in the arguments lets it survive fragment recreation. fillFromArguments
     * parses it once the view exists.
     */
    public static MatchStartedAlertDialog newInstance(String json) {
        MatchStartedAlertDialog ad = new MatchStartedAlertDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_JSON, json);
        ad.setArguments(args);

        return ad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NGSNAlertDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A transparent window background means only the layout's own background is drawn.
        Dialog d = super.onCreateDialog(savedInstanceState);

        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.matchstarted_alert_dialog, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fades vBackground in over 600 ms.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(600);
        if (vBackground != null)
            vBackground.startAnimation(aa);

        fillFromArguments();

        // If the fixture or either club is missing, the views keep whatever the layout defines.
        if (fixture == null || fixture.getClub_home() == null || fixture.getClub_away() == null)
            return;


        tvClubHome.setText(fixture.getClub_home().getName());
        tvClubAway.setText(fixture.getClub_away().getName());

        // The club placeholder is shown while the logo loads and again if loading fails.
        PicassoHelper.getPicasso(getActivity())
                .load(fixture.getClub_home().getLogo())
                .error(R.drawable.placeholder_club)
                .placeholder(R.drawable.placeholder_club)
                .into(ivLogoHome);

        PicassoHelper.getPicasso(getActivity())
                .load(fixture.getClub_away().getLogo())
                .error(R.drawable.placeholder_club)
                .placeholder(R.drawable.placeholder_club)
                .into(ivLogoAway);
    }


    @OnClick({R.id.btn_watch})
    public void onOpenMatch() {
        // Without a fixture the dialog is only dismissed and no match is opened.
        if (fixture != null)
            MatchDetailActivity.start(getActivity(), fixture.getId());
        dismiss();
    }



    /**
     * Parses the JSON with the app's shared Gson into a Fixture. If there are no arguments,
     * fixture stays null.
     */
    private void fillFromArguments() {
        if(getArguments() != null) {
            fixture = App.gson.fromJson(getArguments().getString(EXTRA_JSON), Fixture.class);
        }
    }


}

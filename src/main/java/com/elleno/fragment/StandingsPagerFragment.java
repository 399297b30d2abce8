/*
 * Hosts a ViewPager of standings pages for app.getHubCompetitions(). The pager is built in code
 * rather than inflated, and it opens on the competition id passed to getInstance.
 */
package com.elleno.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elleno.R;
import com.elleno.adapter.StandingPagerAdapter;

public class StandingsPagerFragment extends BaseFragment {

    private int initialCompetititonId;

    private ViewPager pager;
    private StandingPagerAdapter adapter;

    public static StandingsPagerFragment getInstance(int initialCompetitionId) {
        StandingsPagerFragment f = new StandingsPagerFragment();
        Bundle b = new Bundle();
        b.putInt("id", initialCompetitionId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialCompetititonId = getArguments().getInt("id");
        // Using the child fragment manager keeps the page fragments nested under this fragment.
        adapter = new StandingPagerAdapter(getChildFragmentManager(), app.getHubCompetitions());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getActivity());
        // A fixed id lets the pager and its page fragments restore their state when the fragment
        // is recreated.
        pager.setId(R.id.pager);
        pager.setAdapter(adapter);

        // set initial tab index
        if (savedInstanceState == null) {
            // Only on first creation; after recreation the pager restores its own current page.
            pager.setCurrentItem(adapter.getPositionForCompetitionId(initialCompetititonId));
        }

        return pager;
    }
}

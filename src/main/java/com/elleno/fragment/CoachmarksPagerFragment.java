/*
 * Shows five intro pages in a ViewPager with an icon indicator, each page's title and description
 * read from TagHelper by the keys at the same index of TITLES and DESCRIPTIONS. A page-change
 * listener keeps the Next button label in step with the current page, and onClick either advances
 * one page or finishes the intro by storing the flag and dismissing.
 */
package com.elleno.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.Tags;
import com.elleno.util.PrefUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import nl.fenralix.tagmanager.TagHelper;

/**
 * The intro pages. Next walks through them, Skip or Next on the last page stores pref_coachmarks,
 * so that MainActivity does not show them again.
 */
public class CoachmarksPagerFragment extends FullScreenDialogFragment {

    /**
     * TITLES and DESCRIPTIONS must keep equal lengths: the page count comes from TITLES, and
     * instantiateItem indexes both arrays with the same position.
     */
    private static final String[] TITLES = {Tags.IntroscreenTitle1, Tags.IntroscreenTitle2,
            Tags.IntroscreenTitle3, Tags.IntroscreenTitle4, Tags.IntroscreenTitle5};
    private static final String[] DESCRIPTIONS = {Tags.IntroscreenDescription1, Tags.IntroscreenDescription2,
            Tags.IntroscreenDescription3, Tags.IntroscreenDescription4, Tags.IntroscreenDescription5};

    ViewPager pager;
    IconPageIndicator indicator;
    Button btnNext;
    Button btnSkip;

    public static CoachmarksPagerFragment getDialogInstance() {
        return new CoachmarksPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coachmarks, container, false);
        ButterKnife.inject(this, view);

        pager.setAdapter(new CoachmarksAdapter());
        indicator.setViewPager(pager);
        // The indicator takes the pager's page-change slot in setViewPager and forwards changes,
        // so the listener goes on the indicator rather than on the pager.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setNextText();
            }
        });
        // Set once here as well, because no page-selected event arrives for the page shown first.
        setNextText();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void setNextText() {
        // With five titles the last index is 4, so page 4 shows the all-done label and pages 0 to
        // 3 show next.
        TagHelper.setText(btnNext, pager.getCurrentItem() == TITLES.length - 1 ? Tags.ButtonAllDone : Tags.ButtonNext);
    }

    public void onClick(View v) {
        // Next on pages 0 to 3 moves one page on, e.g. from 2 to 3; Next on page 4, or any other
        // id such as Skip, stores the flag and dismisses.
        if (v.getId() == R.id.coachmarks_next && pager.getCurrentItem() < TITLES.length - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            PrefUtils.setBooleanPref(getActivity(), "pref_coachmarks", true);
            dismiss();
        }
    }

    /**
     * Pages are built on demand: instantiateItem adds the inflated view and returns that view
     * itself as the page key, which isViewFromObject compares by identity and destroyItem removes
     * again.
     */
    private class CoachmarksAdapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_coachmark, container, false);
            TagHelper.setText((TextView) v.findViewById(R.id.coachmark_title), TITLES[position]);
            TagHelper.setText((TextView) v.findViewById(R.id.coachmark_description), DESCRIPTIONS[position]);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same indicator drawable.
            return R.drawable.coachmarks_indicator;
        }
    }
}

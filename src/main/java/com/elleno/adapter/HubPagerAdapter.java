/*
 * Pages a hub as a home page at position 0, one CompetitionFragment per LeagueExtra, and a drop
 * page at the last position, so getCount is the list size plus two. getItem, getItemId and
 * getPageTitle map a position p in between to competitions index p - 1. After setCompetitions,
 * getItemPosition reports each live fragment's new place and drops the one marked by
 * setLastChangedMyCompetitionId. setPager must come before pages are instantiated or destroyed,
 * since both update the pager's position-to-object record.
 */
package com.elleno.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elleno.App;
import com.elleno.R;
import com.elleno.fragment.BaseFragment;
import com.elleno.fragment.CompetitionFragment;
import com.elleno.fragment.DropCompetitionFragment;
import com.elleno.fragment.HomeFragment;
import com.elleno.model.LeagueExtra;
import com.elleno.util.Log;
import com.elleno.widget.NGSNViewPager;

import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

public class HubPagerAdapter extends FragmentPagerAdapter {

	private App app;
	private List<LeagueExtra> competitions;
	private static long ID_HUB_FRAGMENT = -1L;
	private static long ID_DROP_FRAGMENT = Long.MAX_VALUE;
	private static int NOTHING_CHANGED = -1;
	private int lastChangedMyCompetitionId = NOTHING_CHANGED;

	private NGSNViewPager mPager;

	public HubPagerAdapter(FragmentManager fm, List<LeagueExtra> competitions, App app) {
		super(fm);
		this.competitions = competitions;
		this.app = app;
	}

	public void setPager(NGSNViewPager pager) {
		mPager = pager;
	}

	public void setCompetitions(List<LeagueExtra> competitions) {
		this.competitions = competitions;
		notifyDataSetChanged();
	}

	public void setLastChangedMyCompetitionId(int id) {
		lastChangedMyCompetitionId = id;
	}

	/**
	 * Reloads the league from the leagues DAO before returning, so its fields reflect the stored
	 * row.
	 */
	public LeagueExtra getCompetition(int index) {
		App.getLeaguesDao().refresh(competitions.get(index).league);
		return competitions.get(index);
	}

	public int getCompetitionCount() {
		return competitions.size();
	}

	@Override
	public Fragment getItem(int position) {
		Log.i("ArrangeMode", "getItem ( " + position + " )");
		if (position == 0) {
			return new HomeFragment();
		} else if (position == getCount() - 1) {
			DropCompetitionFragment fra = new DropCompetitionFragment();
			fra.setPosition(position);
			return fra;
		} else {
			CompetitionFragment fragment = CompetitionFragment.getInstance(competitions.get(position - 1).league.id, true, false);
			fragment.setPosition(position);
			return fragment;
		}
	}

	@Override
	public long getItemId(int position) {
		// Fixed ids of -1 and Long.MAX_VALUE for the home and drop pages, and the league id for
		// the rest; with two competitions, positions 0 to 3 give -1, first league id, second
		// league id, Long.MAX_VALUE.
		return position == 0 ? ID_HUB_FRAGMENT : position == getCount() - 1 ? ID_DROP_FRAGMENT : competitions.get(position - 1).league.id;
	}

	@Override
	public int getItemPosition(Object object) {
		// A fragment for the marked competition gets POSITION_NONE once it is no longer in the
		// list, so the pager removes it; other competition pages move to their list index plus
		// one, e.g. index 2 becomes page 3.
		int newPos = POSITION_UNCHANGED;
		if (object instanceof CompetitionFragment) {
			if (((CompetitionFragment) object).getCompetitionId() == lastChangedMyCompetitionId) {
				//remove
				if(competitions.indexOf(((CompetitionFragment) object).getHubCompetitionExtra()) == -1){
					newPos = POSITION_NONE;
				}else {
					newPos = competitions.indexOf(((CompetitionFragment) object).getHubCompetitionExtra())+1;
				}

				if(newPos!=POSITION_NONE) ((CompetitionFragment) object).setPosition(newPos);
			} else {
				newPos = competitions.indexOf(((CompetitionFragment) object).getHubCompetitionExtra())+1;
				((CompetitionFragment) object).setPosition(newPos);
			}
		} else if (object instanceof DropCompetitionFragment) {
			newPos =  getCount() - 1;
			((DropCompetitionFragment) object).setPosition(newPos);
			// The marker is cleared once the drop page has been repositioned, so later passes
			// treat every competition page alike.
			lastChangedMyCompetitionId = NOTHING_CHANGED;
		} else if (object instanceof HomeFragment) {
			newPos =  0;
		}
		return newPos ;
	}

	@Override
	public int getCount() {
		return competitions != null ? competitions.size() + 2 : 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		if (position == 0) {
			title = TagHelper.getString(app.getString(R.string.tag_menu_home));
		} else if (position == getCount() - 1) {
			title = "";
		} else {
			App.getLeaguesDao().refresh(competitions.get(position - 1).league);
			title = competitions.get(position - 1).league.name;
		}
		return title;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		final Object obj = super.instantiateItem(container, position);
		mPager.setObjectForPosition(obj, position);
		return obj;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches a page view to the fragment that owns it; a null object never matches.
		return object != null && ((Fragment) object).getView() == view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mPager.removeObjectForPosition(position);
		super.destroyItem(container, position, object);
	}
}

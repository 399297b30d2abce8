package com.elleno.listeners;

/**
 * 
 * Class to implement handle events from matches overview in the parent fragment
 *
 */
public interface MatchesOverviewListener {
	/**
	 * Calls when hide is clicked
	 */
	void onHideClicked();
	
	/**
	 * Calls when a the parent fragment needs to show the watchcenter
	 */
	void showMatchesOverview();
	
	/**
	 * Calls when a the parent fragment needs to hide the watchcenter
	 */
	void hideMatchesOverview();

	/**
	 * Calls when a the coachmark needs to be shown
	 */
	void showCoachmark();
}

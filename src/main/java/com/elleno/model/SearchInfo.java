/*
 * Search response holding matching clubs and matches plus the time taken; getSearchResults merges
 * both into one list.
 */
package com.elleno.model;

import java.util.ArrayList;
import java.util.List;

public class SearchInfo {

	private double time_taken;
	private List<Team> clubs;
	private List<Fixture> matches;
	
	public List<Team> getClubs() {
		return clubs;
	}
	public void setClubs(List<Team> clubs) {
		this.clubs = clubs;
	}
	public List<Fixture> getMatches() {
		return matches;
	}
	public void setMatches(List<Fixture> matches) {
		this.matches = matches;
	}
	public double getTime_taken() {
		return time_taken;
	}
	public void setTime_taken(double time_taken) {
		this.time_taken = time_taken;
	}
	
	/**
	 * Builds a new list on each call, with every club first and then every match. A null list is
	 * skipped, so when both are null the result is an empty list.
	 */
	public List<Object> getSearchResults(){
		List<Object> items = new ArrayList<Object>();
		if (clubs != null){
			for(Team t:clubs){
				items.add(t);
			}
		}
		if (matches != null){
			for(Fixture f:matches){
				items.add(f);
			}
		}
		return items;
	}
}

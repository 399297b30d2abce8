/*
 * Holds a single channel count, exposed through a getter and setter.
 */
package com.elleno.model;

public class Availability {
	private int nr_of_channels;
	
	public int getNr_of_channels() {
		return nr_of_channels;
	}
	
	public void setNr_of_channels(int nr_of_channels) {
		this.nr_of_channels = nr_of_channels;
	}
}

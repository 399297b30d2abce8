package com.elleno.listeners;

/**
 * 
 * Class to implement communication in DetailActivity between itself and the Fragment on it
 *
 */
public interface DetailActivityListener {
	
	/**
	 * Call this function to set the title
	 * 
	 * @param title the title to set
	 */
	void setTitle(String title);
	
	/**
	 * Call this function to set the title
	 * 
	 * @param titleRes the title resource id to set
	 */
	void setTitleRes(int titleRes);
}

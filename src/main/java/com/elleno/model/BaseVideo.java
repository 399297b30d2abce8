/*
 * Base model for a stored video, persisted through ORMLite with id as its key column, whose raw
 * fields are translated for display and reporting. The getters turn empty values into usable ones,
 * and the free-form video_type string is mapped case-insensitively both to a title string resource
 * and to a reporting category.
 */
package com.elleno.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.elleno.R;

import java.util.Date;

public class BaseVideo extends StreamsModel {
	
	@DatabaseField(id = true)
	private long    id;
	@DatabaseField
	private int     sort_order;
	@DatabaseField
	private long    duration;
	@DatabaseField
	private String  formatted_duration;
	@DatabaseField
	private String  thumbnail;
	@DatabaseField
	private String  video_type;
	@DatabaseField
	private Date    publication_date;
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public int getSort_order() {
		return sort_order;
	}
	
	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public String getFormatted_duration() {
		// A null or "0" duration comes back as an empty string, so callers never receive null.
		return formatted_duration != null && !formatted_duration.equals("0") ? formatted_duration : "";
	}
	
	public void setFormatted_duration(String formatted_duration) {
		this.formatted_duration = formatted_duration;
	}
	
	public String getThumbnail() {
		return getPicassoSafeString(thumbnail);
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public String getVideo_type() {
		return video_type;
	}
	
	public void setVideo_type(String video_type) {
		this.video_type = video_type;
	}
	
	public Date getPublication_date() {
		return publication_date;
	}
	
	public void setPublication_date(Date publication_date) {
		this.publication_date = publication_date;
	}
	
	public String getTitle(Context ctx, Fixture fx) {
		// Returns null for every input.
		return null;
	}
	
	public int getTitleResId() {
		// A null or unrecognised type, such as "trailer", falls back to the "other" label;
		// matching ignores case, so "GOAL" maps to the goal label.
		int titleResId = R.string.tag_videotype_other;
		if (getVideo_type() != null) {
			if (getVideo_type().equalsIgnoreCase("match")) {
				titleResId = R.string.tag_videotype_fullmatch;
			} else if (getVideo_type().equalsIgnoreCase("summary")) {
				titleResId = R.string.tag_videotype_summary;
			} else if (getVideo_type().equalsIgnoreCase("goal")) {
				titleResId = R.string.tag_videotype_goal;
			} else if (getVideo_type().equalsIgnoreCase("highlights")) {
				titleResId = R.string.tag_videotype_highlights;
			} else if (getVideo_type().equalsIgnoreCase("long_summary")) {
				titleResId = R.string.tag_videotype_long_summary;
			} else {
				titleResId =  R.string.tag_videotype_other;
			}
		}
		return titleResId;
	}

	public String getConvivaCategory() {
		String videoCategory = "unknown";
		if (getVideo_type() != null) {
			// Match, goal and highlights report their own type in lower case ("Goal" gives
			// "goal"), both summary kinds report "recap", and anything else, including null,
			// reports "unknown".
			videoCategory = getVideo_type().equalsIgnoreCase("match") ?
					getVideo_type().toLowerCase() :
					getVideo_type().equalsIgnoreCase("summary") ||
							getVideo_type().equalsIgnoreCase("long_summary") ?
							"recap" :
							getVideo_type().equalsIgnoreCase("goal") ?
									getVideo_type().toLowerCase() :
									getVideo_type().equalsIgnoreCase("highlights") ?
											getVideo_type().toLowerCase() : "unknown";
		}
		return videoCategory;


	}

}

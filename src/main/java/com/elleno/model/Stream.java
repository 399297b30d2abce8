/*
 * Persists one video URL row in the "url" table with its format and locale, tied by foreign key to
 * whichever livestream, highlight, playlist video or match video owns it. Each owner setter builds
 * a placeholder owner that carries only the given id, which is what ORMLite writes into that
 * foreign column; the other owners stay null.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "url")
public class Stream extends Model {
	public static final String TYPE_HLS_V3 = "HLSv3";
	public static final String TYPE_HLS_V4 = "HLSv4";

	/**
	 * Generated by the database on insert, though setId can overwrite it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String video_format;

	@DatabaseField
	private String locale;

	@DatabaseField
	private String video_url;

	@DatabaseField(foreign = true)
	private Livestream livestream;

	@DatabaseField(foreign = true)
	private Highlight highlight;

	@DatabaseField(foreign = true)
	private PlaylistVideo playlistVideo;

	@DatabaseField(foreign = true)
	private MatchVideo matchVideo;

	/**
	 * Takes a long because PlaylistVideo and MatchVideo ids are set from a long here, unlike the
	 * int ids passed for Livestream and Highlight.
	 */
	public void setPlaylistvideo(long playlistvideoId) {
		playlistVideo = new PlaylistVideo();
		playlistVideo.setId(playlistvideoId);
	}

	public void setLivestream(int livestreamId) {
		livestream = new Livestream();
		livestream.setId(livestreamId);
	}

	public void setMatchVideo(long matchVideoId) {
		matchVideo = new MatchVideo();
		matchVideo.setId(matchVideoId);
	}

	public void setHighlight(int highlightId) {
		highlight = new Highlight();
		highlight.setId(highlightId);
	}

	public String getVideo_format() {
		return video_format;
	}

	public void setVideo_format(String video_format) {
		this.video_format = video_format;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}

/*
 * Persists a match video with an optional title and a foreign fixture on top of BaseVideo. It adds
 * a display title, built from the stored title or from the fixture and video type, and a sort rank
 * for each video type. The related scores have no column and live only in memory.
 */
package com.elleno.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.R;

import nl.fenralix.tagmanager.TagHelper;

@DatabaseTable(tableName = "matchvideo")
public class MatchVideo extends BaseVideo {

    @DatabaseField
    private String title;

    @DatabaseField(foreign = true)
    private Fixture fixture;

    private Integer relatedScoreHome;
    private Integer relatedScoreAway;

    public MatchVideo() {
        super();
    }

    @Override
    public String getTitle(Context c, Fixture f) {

        String result;

        if (title != null && title.length() > 0) {
            result = title;
        } else if (getVideo_type() != null && getTitleResId() != R.string.tag_videotype_goal) {

            if (f != null) {
                String fixtureText = f.getName();
                String videoText = String.format("%s", TagHelper.getString(c.getResources().getString(getTitleResId())));
                result = String.format("%s\n%s", fixtureText, videoText);
            } else {
                result = "";
            }

        } else {
            result = "";
        }

        return result;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @SuppressWarnings("UnusedDeclaration")
    public int getVideoTypeOrder() {
        // Case-insensitive rank: summary 0, long_summary 1, match 2, highlights 3, goal 4, and
        // null or any other type 5, so an ascending sort puts summaries first.
        return getVideo_type() == null ? 5 :
                getVideo_type().equalsIgnoreCase("match") ? 2 :
                        getVideo_type().equalsIgnoreCase("summary") ? 0 :
                                getVideo_type().equalsIgnoreCase("goal") ? 4 :
                                        getVideo_type().equalsIgnoreCase("highlights") ? 3 :
                                                getVideo_type().equalsIgnoreCase("long_summary") ? 1 : 5;
    }

    public void setFixture(int fixtureId) {
        fixture = new Fixture();
        fixture.setId(fixtureId);
    }

    public Integer getRelatedScoreHome() {
        return relatedScoreHome;
    }

    public void setRelatedScoreHome(Integer relatedScoreHome) {
        this.relatedScoreHome = relatedScoreHome;
    }

    public Integer getRelatedScoreAway() {
        return relatedScoreAway;
    }

    public void setRelatedScoreAway(Integer relatedScoreAway) {
        this.relatedScoreAway = relatedScoreAway;
    }
}

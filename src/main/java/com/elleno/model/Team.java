package com.elleno.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.App;

/**
 * Club row. The id is the server's; it is generated only so that Fixture and
 * LeagueStandingPosition may link it with foreignAutoCreate, and allowGeneratedIdInsert keeps the
 * server's id on insert. relevant_matches and players come only with a club response.
 */
@DatabaseTable
public class Team extends Model {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String logo;

    @SerializedName("playlist_top_goals_thumbnail")
    @DatabaseField
    private String playlistGoalsThumbnail;

    @SerializedName("playlist_top_recaps_thumbnail")
    @DatabaseField
    private String playlistRecapsThumbnail;

    /**
     * Gson fills this from "promotion"; it is stored as JSON text in the "promotion" column
     * through getPromotionStr and setPromotionStr.
     */
    @SerializedName("promotion")
    private Promotion promotionObj;

    @DatabaseField(columnName = "promotion", useGetSet = true)
    private String promotionStr;

    private Fixture[] relevant_matches;
    private Player[] players;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return getPicassoSafeString(logo);
    }

    public String getPlaylistGoalsThumbnail() {
        return playlistGoalsThumbnail;
    }

    public String getPlaylistRecapsThumbnail() {
        return playlistRecapsThumbnail;
    }

    public String getPromotionStr() {
        if (promotionObj != null) {
            promotionStr = App.gson.toJson(promotionObj, Promotion.class);
        }
        return promotionStr;
    }

    public void setPromotionStr(String promotionStr) {
        this.promotionStr = promotionStr;
    }

    /**
     * The promotion from the response, or else the one parsed from the stored column; null when
     * there is none.
     */
    public Promotion getPromotion() {
        if (promotionObj == null && promotionStr != null && !promotionStr.equals("")) {
            promotionObj = App.gson.fromJson(promotionStr, Promotion.class);
        }
        return promotionObj;
    }

    public Fixture[] getRelevant_matches() {
        return relevant_matches;
    }

    public Player[] getPlayers() {
        return players;
    }
}

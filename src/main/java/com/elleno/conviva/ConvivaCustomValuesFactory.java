/*
 * Builds the tag maps that players pass to ConvivaSessionManager, inside ConvivaData. Every
 * generate method starts from generateTags. The VOD method adds the video id and score, the
 * playlist method adds the score, the channel method adds the channel, and the livestream method
 * adds nothing. Each call returns a new HashMap that the caller owns and may still add to.
 */
package com.elleno.conviva;

import android.content.Context;

import com.elleno.exo.NGSNExoUtil;
import com.elleno.model.Fixture;
import com.elleno.model.epg.Channel;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the custom tags of a Conviva session for each kind of video.
 */
public class ConvivaCustomValuesFactory {

    /**
     * What a player hands to ConvivaSessionManager.createConvivaSession: live or not, the tags,
     * and optionally the asset name (empty or absent: the session gets its name from the tags).
     */
    public static class ConvivaData {
        private final boolean isLive;
        private final Map<String, String> tags;
        /**
         * Optional; when it is null or empty, createConvivaSession uses the "match" tag, or else
         * "category", as the name.
         */
        private final String assetName;

        public ConvivaData(boolean isLive, Map<String, String> tags) {
            this(isLive, tags, null);
        }

        public ConvivaData(boolean isLive, Map<String, String> tags, String assetName) {
            this.isLive = isLive;
            this.tags = tags;
            this.assetName = assetName;
        }

        public boolean isLive() {
            return isLive;
        }

        public Map<String, String> getTags() {
            return tags;
        }

        public String getAssetName() {
            return assetName;
        }
    }

    public static Map<String, String> generateVodTags(Context c, String category, Fixture fixture, long videoId, Integer homeScore, Integer awayScore) {
        Map<String, String> tags = generateTags(c, category, fixture);
        // The id is stored as a decimal string, e.g. 1234 becomes "1234".
        tags.put("videoId", String.valueOf(videoId));
        putScores(tags, homeScore, awayScore);
        return tags;
    }

    public static Map<String, String> generatePlaylistTags(Context c, String category, Fixture fixture, Integer homeScore, Integer awayScore) {
        Map<String, String> tags = generateTags(c, category, fixture);
        putScores(tags, homeScore, awayScore);
        return tags;
    }

    public static Map<String, String> generateLivestreamTags(Context c, String category, Fixture fixture) {
        return generateTags(c, category, fixture);
    }

    public static Map<String, String> generateChannelTags(Context c, String category, Fixture fixture, Channel channel) {
        Map<String, String> tags = generateTags(c, category, fixture);
        if (channel != null) {
            tags.put("channelId", String.valueOf(channel.getId()));
            // String.valueOf turns a null name into the text "null" instead of leaving the tag
            // out.
            tags.put("channelName", String.valueOf(channel.getName()));
        }
        return tags;
    }

    /**
     * Tags every session has: category, player version and, when there is a match, the match.
     */
    private static Map<String, String> generateTags(Context c, String category, Fixture fixture) {
        Map<String, String> tags = new HashMap<>();
        // Kept as given; a null category is stored as a null value, which HashMap allows.
        tags.put("category", category);
        tags.put("playerVersion", NGSNExoUtil.getPlayerVersion(c));
        if (fixture != null) {
            tags.put("matchId", String.valueOf(fixture.getId()));
            tags.put("leagueId", String.valueOf(fixture.getLeague_id()));
            // This is the tag that createConvivaSession uses as the asset name when no name is
            // given.
            tags.put("match", fixture.getName());
        }
        return tags;
    }

    private static void putScores(Map<String, String> tags, Integer homeScore, Integer awayScore) {
        // A score is added only when both sides are known: 2 and 1 give "2-1", and a null on
        // either side gives no score tag.
        if (homeScore != null && awayScore != null) {
            tags.put("score", homeScore + "-" + awayScore);
        }
    }
}

/*
 * Builds New Relic metric names for match push notifications in the form android_type_description,
 * and can record one sample metric under the "push" category.
 */
package com.elleno.helper;

import com.newrelic.agent.android.NewRelic;
import com.elleno.model.MatchNotification;

public class NewRelicHelper {
    /**
     * Generate the record name from the notification.
     */
    public static String getName(MatchNotification notification) {
        String base = "android_%s_%s";
        // This all-unknown name is what a null notification gets.
        String name = String.format(base, NewRelicHelper.Types.UNKNOWN, NewRelicHelper.Description.UNKNOWN);
        String type, description;

        if (notification == null) {
            return name;
        }

        // Example: a goal in match 2934 at 1-0 gives "android_goal_2934_1_0". Card and start/end
        // names use the notification's own type text rather than a Types constant.
        switch (notification.getFormattedType()) {
            case GOAL:
                type = Types.GOAL;
                description = String.format(Description.GOAL, notification.getMatch_id(), notification.getHome_score(), notification.getAway_score());
                break;
            case CARD_RED:
            case CARD_YELLOW:
            case CARD_SECOND_YELLOW:
                type = notification.getType();
                String playername = notification.getPlayer_name();
                if (playername == null) {
                    playername = "unknown";
                } else {
                    // Only letters and digits survive, so "O'Neil Jr" becomes "ONeilJr" and cannot
                    // add separators to the metric name.
                    playername = playername.replaceAll("[^a-zA-Z0-9]", "");
                    playername = playername.replaceAll(" ", "");
                }
                description = String.format(Description.CARD, notification.getMatch_id(), playername);
                break;
            case START:
            case END:
                type = notification.getType();
                // Start and end names carry only the match id, for example "2934".
                description = String.valueOf(notification.getMatch_id());
                break;
            default:
                type = NewRelicHelper.Types.UNKNOWN;
                description = NewRelicHelper.Description.UNKNOWN;
        }

        name = String.format(base, type, description);
        return name;
    }

    /**
     * Records a metric for a goal notification on match 2934 with value 0.0. Its score fields are
     * whatever a new MatchNotification holds.
     */
    public static void sendFakeRecord() {
        MatchNotification matchNotification = new MatchNotification();
        matchNotification.setType(Types.GOAL);
        matchNotification.setMatch_id(2934);

        NewRelic.recordMetric(getName(matchNotification), Category.PUSH, 0.0);
    }

    /**
     * Category name passed to NewRelic.recordMetric.
     */
    public final static class Category {
        public final static String PUSH = "push";
    }

    /**
     * Description values
     */
    public final static class Description {
        public final static String UNKNOWN = "unknown";
        public final static String GOAL = "%d_%d_%d"; // MATCH ID _ HOME SCORE _ AWAY SCORE
        public final static String CARD = "%d_%s"; // MATCH ID _ PLAYER NAME
    }

    public final static class Types {
        public final static String UNKNOWN = "unknown";
        public final static String MATCH_STARTED = "match_started";
        public final static String MATCH_END = "match_end";
        public final static String GOAL = "goal";
        public static final String CARD_RED = "red_card";
        public static final String CARD_YELLOW = "yellow_card";
        public static final String CARD_SECOND_YELLOW = "second_yellow_card";
    }
}

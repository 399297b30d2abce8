/*
 * Holds one competition view with its fixtures and rounds, and picks which fixture position a list
 * should start at. Callers set the three public position fields, then call
 * getFirstUpcomingMatchPosition, which both returns the chosen position and records its kind.
 * getFirstMatchPositionType reports that kind only after that call. Rounds are kept twice, as an
 * array and as a list, and each getter replaces a null container with an empty one.
 */
package com.elleno.model;

import java.util.ArrayList;
import java.util.List;

public class Watchcenter extends Model {

    /**
     * Returned when no on-air, live or upcoming fixture is marked and the match list is non-null.
     */
    public static final int END = -2;
    private String name;
    private int id;
    /**
     * Starts as an empty list, so it is null only after setMatches(null).
     */
    private List<Fixture> matches = new ArrayList<>();
    private int current_round;
    private WatchcenterRound[] rounds;
    private List<WatchcenterRound> mRounds;
    /**
     * -1 means not marked; any other value is taken as the position to return.
     */
    public int firstUpcomingMatchPosition = -1;
    public int firstLiveMatchPosition = -1;
    public int firstOnAirPosition = -1;
    /**
     * Written only by getFirstUpcomingMatchPosition; it stays "none" until that method runs.
     */
    private String mFirstMatchPositionType = "none";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrent_round() {
        return current_round;
    }

    public void setCurrent_round(int current_round) {
        this.current_round = current_round;
    }

    public List<Fixture> getMatches() {
        return matches;
    }

    public void setMatches(List<Fixture> matches) {
        this.matches = matches;
    }

    /**
     * Checks on-air, then live, then upcoming, taking the first that is not -1. For example, with
     * firstOnAirPosition -1, firstLiveMatchPosition 4 and firstUpcomingMatchPosition 2 it returns
     * 4 and records "live".
     */
    public int getFirstUpcomingMatchPosition() {
        int position;
        if (firstOnAirPosition != -1) {
            mFirstMatchPositionType = "streamonair";
            position = firstOnAirPosition;
        } else if (firstLiveMatchPosition != -1) {
            mFirstMatchPositionType = "live";
            position = firstLiveMatchPosition;
        } else if (firstUpcomingMatchPosition != -1) {
            mFirstMatchPositionType = "upcoming";
            position = firstUpcomingMatchPosition;
        } else {
            mFirstMatchPositionType = "none";
            position = matches == null ? 0 : END;
        }
        return position;
    }

    public WatchcenterRound[] getRounds() {
        if(rounds==null) rounds = new WatchcenterRound[0];
        return rounds;
    }

    public void setRounds(WatchcenterRound[] rounds) {
        this.rounds = rounds;
    }

    public List<WatchcenterRound> getWatchcenterRounds() {
        if(mRounds==null) mRounds = new ArrayList<>();
        return mRounds;
    }

    /**
     * Sets the list that getWatchcenterRounds returns; it is independent of the array behind
     * getRounds.
     */
    public void setmRounds(List<WatchcenterRound> mRounds) {
        this.mRounds = mRounds;
    }

    public String getFirstMatchPositionType() {
        return mFirstMatchPositionType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static class WatchcenterRound {
        private int round_number;
        /**
         * Set separately from matches, so it need not equal the array length.
         */
        private int matchCount;
        private Fixture[] matches;
        private boolean isPostponedRound = false;
        private int game_week;
        private String round_name;

        public Fixture[] getMatches() {
            if(matches==null) matches = new Fixture[0];
            return matches;
        }

        public void setMatches(Fixture[] matches) {
            this.matches = matches;
        }

        public int getRound_number() {
            return round_number;
        }

        public void setRound_number(int round_number) {
            this.round_number = round_number;
        }

        public int getMatchCount() {
            return matchCount;
        }

        public void setMatchCount(int matchCount) {
            this.matchCount = matchCount;
        }

        public boolean isPostponedRound() {
            return isPostponedRound;
        }

        public void setPostponedRound(boolean postponedRound) {
            isPostponedRound = postponedRound;
        }

        public int getGame_week() {
            return game_week;
        }

        public void setGame_week(int game_week) {
            this.game_week = game_week;
        }

        public String getRound_name() {
            return round_name;
        }

        public void setRound_name(String round_name) {
            this.round_name = round_name;
        }
    }


}

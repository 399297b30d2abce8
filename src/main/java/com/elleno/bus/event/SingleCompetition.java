package com.elleno.bus.event;

/**
 * Bus event for a single competition.
 */
public class SingleCompetition {

    public int competitionId;
    public String name;

    /**
     * The id argument is stored in competitionId.
     */
    public SingleCompetition(int id, String name) {
        this.competitionId = id;
        this.name = name;
    }
}

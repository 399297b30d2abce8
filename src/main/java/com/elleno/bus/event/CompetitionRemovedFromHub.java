/*
 * Holds a competition id and name; removedByApi starts false.
 */
package com.elleno.bus.event;

public class CompetitionRemovedFromHub {
    public int competitionId;
    public String name;
    /**
     * Not a constructor parameter, so it changes only by direct assignment.
     */
    public boolean removedByApi = false;

    public CompetitionRemovedFromHub(int competitionId, String name) {
        this.name = name;
        this.competitionId = competitionId;
    }
}

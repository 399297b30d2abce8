/*
 * Holds a competition id and name with its new and old positions.
 */
package com.elleno.bus.event;

public class CompetitionRelocated {
    public int newPosition;
    public int oldPosition;
    public int competitionId;
    public String name;

    /**
     * New position comes before old; swapped int arguments would still compile.
     */
    public CompetitionRelocated(int newPosition, int oldPosition, int competitionId, String name) {
        this.newPosition = newPosition;
        this.competitionId = competitionId;
        this.oldPosition = oldPosition;
        this.name = name;
    }
}

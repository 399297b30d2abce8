/*
 * Plain data holder pairing a competition id and name with a list position and an animate flag,
 * all public and mutable.
 */
package com.elleno.bus.event;

public class CompetitionAddedToHub {
    public int competitionId;
    public int position;
    public String name;
    public boolean animate;

    public CompetitionAddedToHub(int competitionId, int position, String name, boolean animate) {
        this.competitionId = competitionId;
        this.position = position;
        this.name = name;
        this.animate = animate;
    }
}

/*
 * Keeps the user's hub of competitions as LeagueExtra rows keyed "HubOrber", each holding its
 * league's position as a decimal string. Adding, removing and moving a competition renumber the
 * other rows inside callBatchTasks, so an ordering without gaps or repeats stays that way.
 * addCompetitionToHub posts its CompetitionAddedToHub event on App's bus itself. Removal and
 * relocation return their events for the caller to post.
 */
package com.elleno.helper;

import com.j256.ormlite.stmt.PreparedQuery;
import com.elleno.App;
import com.elleno.bus.event.CompetitionAddedToHub;
import com.elleno.bus.event.CompetitionRelocated;
import com.elleno.bus.event.CompetitionRemovedFromHub;
import com.elleno.model.League;
import com.elleno.model.LeagueExtra;
import com.elleno.util.Debug;

import java.util.List;
import java.util.concurrent.Callable;

public class LeagueHelper {

    /**
     * Deletes every extra attached to the league, whatever its key, and keeps the value of the
     * last one seen as the vacated position. Each hub row after that position then moves up one:
     * removing 2 from 0,1,2,3,4 turns 3 and 4 into 2 and 3.
     */
    public static CompetitionRemovedFromHub removeCompetitionFromHub(final League competition) {
        Debug.print("Removing competition from myCompetitions");
        String position = null;

        for (LeagueExtra competitionExtra : competition.leagueExtras) {
            position = competitionExtra.value;
            App.getLeagueExtraDao().delete(competitionExtra);
        }
        competition.leagueExtras.closeableIterator();

        final String finalPosition = position;
        // With no extras there is nothing to renumber, but the removal event is still returned.
        if (finalPosition != null) {
            App.getLeagueExtraDao().callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {

                    PreparedQuery<LeagueExtra> prep = App.getLeagueExtraDao().queryBuilder()
                            .where().eq("key", "HubOrber").prepare();

                    List<LeagueExtra> results = App.getLeagueExtraDao().query(prep);
                    for (LeagueExtra leagueExtra : results) {
                        // Values are parsed as ints, so a non-numeric value throws and ends the
                        // batch.
                        int pos = Integer.parseInt(leagueExtra.value);
                        if (pos <= Integer.parseInt(finalPosition)) {
                            continue;
                        }
                        leagueExtra.value = String.valueOf(pos - 1);
                        App.getLeagueExtraDao().update(leagueExtra);
                    }
                    return null;
                }
            });
        }

        return new CompetitionRemovedFromHub(competition.id, competition.name);
    }

    /**
     * Every row at or after position is pushed back one before the new row is created, so the
     * shift does not catch the new row. Inserting at 1 into 0,1,2 moves 1 and 2 to 2 and 3, then
     * adds 1.
     */
    public static void addCompetitionToHub(final League competition, final int position, boolean isUserAction) {
        Debug.print("Adding competition to myCompetitions at position: " + position);

        App.getLeagueExtraDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                PreparedQuery<LeagueExtra> prep = App.getLeagueExtraDao().queryBuilder()
                        .where().eq("key", "HubOrber").prepare();

                List<LeagueExtra> results = App.getLeagueExtraDao().query(prep);
                for (LeagueExtra leagueExtra : results) {
                    int pos = Integer.parseInt(leagueExtra.value);
                    if (pos < position) {
                        continue;
                    }
                    leagueExtra.value = String.valueOf(pos + 1);
                    App.getLeagueExtraDao().update(leagueExtra);
                }

                return null;
            }
        });

        LeagueExtra competitionExtra = new LeagueExtra();
        competitionExtra.league = competition;
        competitionExtra.key = "HubOrber";
        competitionExtra.value = String.valueOf(position);
        App.getLeagueExtraDao().create(competitionExtra);

        App.getBus().post(new CompetitionAddedToHub(competition.id, position, competition.getName(), isUserAction));
    }

    /**
     * The previous position is the value of the last extra on the league, and that extra is the
     * one rewritten.
     */
    public static CompetitionRelocated relocateCompetitionInHub(League competition, final int newPosition) {
        int time = 0;
        LeagueExtra competitionExtra = null;

        for (LeagueExtra leagueExtra : competition.leagueExtras) {
            time = Integer.parseInt(leagueExtra.value);
            competitionExtra = leagueExtra;
        }

        final LeagueExtra updatedExtra = competitionExtra;

        final int previousPosition = time;
        App.getLeagueExtraDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Only the in-memory copy changes here. The stored row still holds
                // previousPosition, which the range checks below exclude, and it is written last.
                updatedExtra.value = String.valueOf(newPosition);

                if (newPosition < previousPosition) {
                    // Moved to an earlier position: shift the ones in between one place later
                    PreparedQuery<LeagueExtra> prep = App.getLeagueExtraDao().queryBuilder()
                            .where().eq("key", "HubOrber").prepare();

                    List<LeagueExtra> results = App.getLeagueExtraDao().query(prep);
                    for (LeagueExtra leagueExtra : results) {
                        int pos = Integer.valueOf(leagueExtra.value);
                        // Moving from 4 to 1 selects 1, 2 and 3 and makes them 2, 3 and 4.
                        if (pos < newPosition || pos >= previousPosition) {
                            continue;
                        }
                        leagueExtra.value = String.valueOf(pos + 1);
                        App.getLeagueExtraDao().update(leagueExtra);
                    }
                } else {
                    // Moved to a later position: shift the ones in between one place earlier
                    PreparedQuery<LeagueExtra> prep = App.getLeagueExtraDao().queryBuilder()
                            .where().eq("key", "HubOrber").prepare();

                    List<LeagueExtra> results = App.getLeagueExtraDao().query(prep);
                    for (LeagueExtra leagueExtra : results) {
                        int pos = Integer.valueOf(leagueExtra.value);
                        // Moving from 1 to 4 selects 2, 3 and 4 and makes them 1, 2 and 3. When
                        // the position does not change, this branch runs and no row falls in the
                        // range.
                        if (pos <= previousPosition || pos > newPosition) {
                            continue;
                        }
                        leagueExtra.value = String.valueOf(pos - 1);
                        App.getLeagueExtraDao().update(leagueExtra);
                    }
                }

                App.getLeagueExtraDao().update(updatedExtra);

                return null;
            }
        });

        return new CompetitionRelocated(newPosition, previousPosition, competition.id, competition.name);
    }
}

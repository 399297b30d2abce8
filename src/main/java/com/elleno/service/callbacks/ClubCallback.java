package com.elleno.service.callbacks;

import com.elleno.App;
import com.elleno.model.Fixture;
import com.elleno.model.Player;
import com.elleno.model.Team;

import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * General class to handle update of Club information returned by Retrofit API calls.
 */
public abstract class ClubCallback implements Callback<Team> {

    /**
     * Failures are ignored here, and subclasses may override this.
     */
    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(final Team team, Response response) {

        // All writes run inside one ORMLite callBatchTasks call: the team, its matches, both clubs
        // of each match and the players.
        App.getTeamDao().callBatchTasks(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                App.getTeamDao().createOrUpdate(team);

                //store the relevant matches of this club
                if (team.getRelevant_matches() != null) {
                    for (Fixture f : team.getRelevant_matches()) {
                        f.updateStreamState();

                        f.setIsInClub(true);

                        // An existing fixture goes through update(dao, 8) and is not overwritten
                        // by createOrUpdate.
                        if (App.getFixtureDao().idExists(f.getId())) {
                            f.update(App.getFixtureDao(), Fixture.TYPE_CLUB);
                        } else {
                            App.getFixtureDao().createOrUpdate(f);
                        }

                        //make sure the clubs of this game are stored in database
                        App.getTeamDao().createOrUpdate(f.getClub_home());
                        App.getTeamDao().createOrUpdate(f.getClub_away());

                        f.setLivestream();
                    }
                }

                //keep players in synch with team object
                if (team.getPlayers() != null) {
                    for (Player p : team.getPlayers()) {
                        // Each player is linked to this team before it is saved.
                        p.setTeam(team);
                        App.getPlayerDao().createOrUpdate(p);
                    }
                }

                return null;
            }
        });

    }

}

/*
 * Serves as the element type of the full league list response; it inherits every League field. The
 * nested Callback makes the stored leagues match the list. It first reads the ids already in the
 * league table. In one batch it saves every league received and, on the first sync with a
 * non-empty list, adds the default leagues from a tag to the hub. After the batch, each league
 * that was stored before but missing from the list is removed from the hub. A
 * CompetitionRemovedFromHub event is posted for it, and then its row is deleted.
 */
package com.elleno.model;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.elleno.App;
import com.elleno.bus.event.CompetitionRemovedFromHub;
import com.elleno.helper.LeagueHelper;
import com.elleno.util.Log;
import com.elleno.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nl.fenralix.tagmanager.TagHelper;

import retrofit.client.Response;

public class LeaguesResponse extends League {

    public abstract static class Callback implements retrofit.Callback<List<LeaguesResponse>> {

        private App app;
        private RuntimeExceptionDao<League, Integer> dao;
        private RuntimeExceptionDao<LeagueExtra, Integer> leagueExtraDao;

        public Callback(Context context, RuntimeExceptionDao<League, Integer> dao,
                        RuntimeExceptionDao<LeagueExtra, Integer> leagueExtraDao) {
            // The context is cast directly, so the caller must pass the App instance itself, not
            // an Activity.
            this.app = (App) context;
            this.dao = dao;
            this.leagueExtraDao = leagueExtraDao;
        }

        @Override
        public void success(final List<LeaguesResponse> leaguesResponse, Response response) {
            try {
                final List<Integer> leagueIdsInDb = new ArrayList<Integer>();
                // A raw query gives every id as a string in column 0, which is parsed into an int.
                GenericRawResults<String[]> results =
                        dao.queryRaw("SELECT id FROM league");
                for (String[] resultColums : results) {
                    leagueIdsInDb.add(Integer.parseInt(resultColums[0]));
                }
                dao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        boolean addedDefaultLeagues = false;
                        String[] defaultLeagues = new String[0];
                        // The tag holds comma-separated league ids.
                        if (TagHelper.getStringByTag("default_added_leagues") != null)
                            defaultLeagues = TagHelper.getStringByTag("default_added_leagues").split(",");

                        Log.i("Dao", "Doing create or update");

                        for (LeaguesResponse league : leaguesResponse) {
                            // The cast to Integer makes remove(Object) run instead of remove(int
                            // index). For id 5, remove(5) would remove the sixth entry. The ids
                            // left at the end are the leagues that this response no longer
                            // contains.
                            if (leagueIdsInDb.contains(league.getId())) {
                                leagueIdsInDb.remove((Integer) league.getId());
                            }
                            dao.createOrUpdate(league);
                            Log.i("Dao", "Store league: " + league.getId() + "  " + league.getName());
                        }
                        // Default leagues are added only while the pref is unset, in the tag's
                        // order, so they take hub positions 1, 2, ... whatever the server's order.
                        // The pref is set if at least one league arrived; an empty response leaves
                        // it unset.
                        if (!leaguesResponse.isEmpty() && !PrefUtils.getBooleanPref(app, "pref_added_leagues_at_startup", false)) {
                            int position = 0;
                            // Ids are taken in the tag's order and each one is matched against the
                            // whole response. position only goes up on a match, so ids missing
                            // from the response leave no gaps. With tag "3,9,7" and only 3 and 7
                            // received, they get positions 1 and 2.
                            for (int i = 0; i < defaultLeagues.length; i++) {
                                for (LeaguesResponse league : leaguesResponse) {
                                    try {
                                        // A non-numeric tag entry throws before ++position runs,
                                        // so it is printed and skipped without using a position.
                                        if (Integer.parseInt(defaultLeagues[i]) == league.getId()) {
                                            LeagueHelper.addCompetitionToHub(league, ++position, false);
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            addedDefaultLeagues = true;
                        }
                        if (addedDefaultLeagues)
                            PrefUtils.setBooleanPref(app, "pref_added_leagues_at_startup", true);
                        return null;
                    }
                });

                Log.i("Dao", "Deleted " + leagueIdsInDb.size() + " leagues from db");
                // Deletion runs after the batch, outside it.
                for (Integer idToDelete : leagueIdsInDb) {
                    Log.i("Dao", "Delete league with id: " + idToDelete);
                    // The row is read before deleteById, because removeCompetitionFromHub is given
                    // the league object. The event is marked removedByApi before it is posted, so
                    // listeners can tell it apart from other removals.
                    CompetitionRemovedFromHub event = LeagueHelper.removeCompetitionFromHub(dao.queryForId(idToDelete));
                    event.removedByApi = true;
                    App.getBus().post(event);
                    dao.deleteById(idToDelete);
                }

            } catch (Exception e) {
                // An exception is printed and not rethrown; one thrown in the deletion loop leaves
                // the remaining ids undeleted.
                e.printStackTrace();
            }
        }
    }
}

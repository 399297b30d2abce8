/*
 * Stores the home screen data received from the server as one ORMLite row, with Gson filling the
 * fields from the response JSON. The promotion object and the live_matches array come from the
 * JSON but are not table columns, so the nested Callback copies the parts it keeps into persisted
 * fields and fixture rows. It does this in one batch on the home DAO. First it calls
 * DaoHelper.updateFixtureState with false for is_promotion_home and saves the promoted match. Then
 * it does the same for is_in_home and saves each live match. The hub row is saved last.
 */
package com.elleno.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.App;
import com.elleno.helper.DaoHelper;

import java.util.concurrent.Callable;

import retrofit.client.Response;

@DatabaseTable
public class Hub extends Model {

    /**
     * The id defaults to 0, so a hub whose JSON carries no id is saved under key 0, and each later
     * response replaces that same row through createOrUpdate.
     */
    @DatabaseField(id = true)
    private int id = 0;

    @SerializedName("playlist_top_goals_thumbnail")
    @DatabaseField
    private String playlistGoalsThumbnail;

    @SerializedName("playlist_top_recaps_thumbnail")
    @DatabaseField
    private String playlistRecapsThumbnail;

    @DatabaseField
    private String promotionBanner;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Fixture promotionMatch;

    /**
     * Not a database field: it is filled only by Gson and read by the Callback, which keeps its
     * match as promotionMatch and its image as promotionBanner.
     */
    private Promotion promotion;
    /**
     * Also not persisted; each entry is saved as its own fixture row by the Callback, and after a
     * restart only those fixture rows remain.
     */
    private Fixture[] live_matches;

    public Fixture getPromotionMatch() {
        return promotionMatch;
    }

    public void setPromotionMatch(Fixture promotionMatch) {
        this.promotionMatch = promotionMatch;
    }

    public String getPromotionBanner() {
        return promotionBanner;
    }

    public void setPromotionBanner(String promotionBanner) {
        this.promotionBanner = promotionBanner;
    }

    /**
     * Private because only the nested Callback reads it.
     */
    private Promotion getPromotion() {
        return promotion;
    }

    public Fixture[] getLive_matches() {
        return live_matches;
    }

    public void setLive_matches(Fixture[] live_matches) {
        this.live_matches = live_matches;
    }

    /**
     * Only success is implemented here, so a subclass must still provide retrofit's failure
     * method.
     */
    public abstract static class Callback implements retrofit.Callback<Hub> {

        @Override
        public void success(final Hub hub, Response response) {
            try {
                App.getHomeDao().callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        // This is called with false before the new promoted match is marked below,
                        // so the mark set at the next step is not undone by this call.
                        DaoHelper.updateFixtureState(App.getFixtureDao(), "is_promotion_home", false);

                        if (hub.getPromotion() != null && hub.getPromotion().getMatch() != null) {
                            hub.getPromotion().getMatch().setPromotionHome(true);
                            // The server's sort_order is copied into the home-specific sort field,
                            // so ordering on the home screen does not depend on the sort value
                            // other screens use.
                            hub.getPromotion().getMatch().setSort_order_home(hub.getPromotion().getMatch().getSort_order());
                            hub.getPromotion().getMatch().updateStreamState();
                            // An existing fixture goes through Fixture.update with the
                            // TYPE_PROMOTION_HOME type; otherwise a new row is created.
                            if (App.getFixtureDao().idExists(hub.getPromotion().getMatch().getId()))
                                hub.getPromotion().getMatch().update(App.getFixtureDao(), Fixture.TYPE_PROMOTION_HOME);
                            else
                                App.getFixtureDao().create(hub.getPromotion().getMatch());
                            App.getTeamDao().createOrUpdate(hub.getPromotion().getMatch().getClub_home());
                            App.getTeamDao().createOrUpdate(hub.getPromotion().getMatch().getClub_away());
                            hub.getPromotion().getMatch().setLivestream();
                            // Setting the foreign field here lets createOrUpdate(hub) below store
                            // a reference to the fixture that was just saved.
                            hub.setPromotionMatch(hub.getPromotion().getMatch());
                        } else {
                            // Without a promotion match the foreign reference is cleared, so the
                            // stored hub no longer points at the previous promoted fixture.
                            hub.setPromotionMatch(null);
                        }

                        if (hub.getPromotion() != null) {
                            hub.setPromotionBanner(hub.getPromotion().getImage());
                        } else {
                            hub.setPromotionBanner(null);
                        }

                        // This call is made for is_in_home only after the promotion block. The
                        // live matches below are then marked after it, the same pattern as for the
                        // promotion.
                        DaoHelper.updateFixtureState(App.getFixtureDao(), "is_in_home", false);

                        // A response without live_matches skips the loop. The is_in_home call
                        // above still runs.
                        if (hub.getLive_matches() != null) {
                            for (Fixture fixture : hub.getLive_matches()) {
                                fixture.updateStreamState();
                                fixture.setSort_order_home(fixture.getSort_order());
                                fixture.setHomeMatch(true);
                                if (App.getFixtureDao().idExists(fixture.getId()))
                                    fixture.update(App.getFixtureDao(), Fixture.TYPE_HOME);
                                else
                                    App.getFixtureDao().createOrUpdate(fixture);
                                App.getTeamDao().createOrUpdate(fixture.getClub_home());
                                App.getTeamDao().createOrUpdate(fixture.getClub_away());
                                fixture.setLivestream();
                            }
                        }

                        // The hub is saved last, after every fixture it can reference has been
                        // written.
                        App.getHomeDao().createOrUpdate(hub);
                        return null;
                    }
                });
            } catch (Exception e) {
                // Any exception from the batch is printed and not rethrown, so the subclass gets
                // no separate failure notice for a storage error.
                e.printStackTrace();
            }
        }
    }

    public String getPlaylistRecapsThumbnail() {
        return playlistRecapsThumbnail;
    }

    public void setPlaylistRecapsThumbnail(String playlistRecapsThumbnail) {
        this.playlistRecapsThumbnail = playlistRecapsThumbnail;
    }

    public String getPlaylistGoalsThumbnail() {
        return playlistGoalsThumbnail;
    }

    public void setPlaylistGoalsThumbnail(String playlistGoalsThumbnail) {
        this.playlistGoalsThumbnail = playlistGoalsThumbnail;
    }
}

/*
 * Declares the asynchronous Retrofit calls of the content host: each method returns nothing and
 * hands the parsed body to the Callback given as its last argument. Each {name} in a path is
 * filled from the @Path argument of that name, and each @Query argument is sent as a query
 * parameter of the given name.
 */
package com.elleno.service;

import com.elleno.model.Fixture;
import com.elleno.model.Hub;
import com.elleno.model.League;
import com.elleno.model.LeagueStanding;
import com.elleno.model.LeaguesResponse;
import com.elleno.model.PlaylistVideo;
import com.elleno.model.SearchInfo;
import com.elleno.model.StreamInfo;
import com.elleno.model.Team;
import com.elleno.model.Validation;
import com.elleno.model.Watchcenter;
import com.elleno.model.body.StreamInfoBody;
import com.elleno.model.epg.Channel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Content host: hub, leagues, clubs, matches, playlists, streams and search.
 */
public interface NGSNSportsService {

    /**
     * liveMatchCount is sent as live_matches.
     */
    @GET("/hub")
    void getHub(@Query("live_matches") int liveMatchCount, Callback<Hub> callback);

    /**
     * Both dates in the format of C.Const.SDF_CHANNELS.
     */
    @GET("/epg/channels")
    void getChannels(@Query("from") String from, @Query("to") String to, Callback<Channel[]> callback);

    /**
     * The body is a JSON array, parsed into a list of LeaguesResponse.
     */
    @GET("/leagues")
    void getLeagues(Callback<List<LeaguesResponse>> callback);

    /**
     * upcoming and results are sent as query parameters of the same names.
     */
    @GET("/leagues/{id}")
    void getLeague(@Path("id") int id, @Query("upcoming") int upcoming, @Query("results") int results, Callback<League> callback);

    /**
     * Standings arrive as a list, not as one object.
     */
    @GET("/leagues/{id}/standings")
    void getStandings(@Path("id") int leagueId, Callback<List<LeagueStanding>> callback);

    /**
     * type is "upcoming_matches" or "result_matches".
     */
    @GET("/leagues/{id}/{type}")
    void getMatches(@Path("id") int leagueId, @Path("type") String type, @Query("round") int round, Callback<Fixture[]> callback);

    /**
     * The Team from this call is the one that also carries relevant_matches and players;
     * matchCount is sent as matches.
     */
    @GET("/clubs/{id}")
    void getClub(@Path("id") long clubId, @Query("matches") int matchCount, Callback<Team> callback);

    /**
     * type is put into the path as given, after the club id.
     */
    @GET("/clubs/{id}/{type}")
    void getClubMatches(@Path("id") int clubId, @Path("type") String type, Callback<Fixture[]> callback);

    /**
     * Same path as getMatchInBackground, but with no header argument; the Authorization header
     * must come from the interceptor.
     */
    @GET("/matches/{id}")
    void getMatch(@Path("id") long matchId, Callback<Fixture> callback);

    /**
     * The header is passed in, because the interceptor sends none while the app is in the
     * background.
     */
    @GET("/matches/{id}")
    void getMatchInBackground(@Header("Authorization") String authHeader, @Path("id") int matchId, Callback<Fixture> callback);

    /**
     * The response is a JSON array of fixtures.
     */
    @GET("/matches/live")
    void getLivematches(Callback<Fixture[]> callback);

    @GET("/watchcenter")
    void getWatchcenter(Callback<Watchcenter[]> callback);

    /**
     * The hub, league and club playlist calls differ only in the path prefix; type picks the
     * playlist.
     */
    @GET("/hub/playlists/{type}")
    void getHubPlaylist(@Path("type") String type, Callback<PlaylistVideo[]> callback);

    @GET("/leagues/{id}/playlists/{type}")
    void getLeaguePlaylist(@Path("id") long leagueId, @Path("type") String type, Callback<PlaylistVideo[]> callback);

    @GET("/clubs/{id}/playlists/{type}")
    void getClubPlaylist(@Path("id") long clubId, @Path("type") String type, Callback<PlaylistVideo[]> callback);

    /**
     * A POST with a StreamInfoBody, and, like getMatchInBackground, the Authorization header
     * passed in by the caller.
     */
    @POST("/streams/{id}/info")
    void getStreamInfo(@Header("Authorization") String authHeader, @Body StreamInfoBody body, @Path("id") long streamId, Callback<StreamInfo> callback);

    /**
     * Success alone is the result, since Validation has no members.
     */
    @GET("/geo/validate")
    void validateLocation(Callback<Validation> callback);

    /**
     * query is sent as q.
     */
    @GET("/search")
    void search(@Query("q") String query, Callback<SearchInfo> callback);
}

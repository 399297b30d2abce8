package com.elleno;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;

/** Each layout of the app inflates, and the classes that bind it (their $$ViewInjector) find their views in it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** layout, then the classes (under com.elleno) whose injector binds it. */
    private static final String[] BINDS = {
            "activity_update", "activity.UpdateActivity",
            "alert_dialog", "widget.NGSNAlertDialog",
            "block_match_empty block_match_empty_result block_match_nowon block_match_nowon_large block_match_promotion_home "
                    + "block_match_promotion_league block_match_result block_match_result_large block_match_result_single "
                    + "block_match_upcoming block_match_upcoming_large block_match_upcoming_single block_match_watchcenter", "view.MatchBlock",
            "block_playlist", "view.Top10Playlist",
            "club_fragment", "fragment.ClubFragment",
            "competition_list_item", "adapter.CompetitionBlockAdapter$ViewHolder",
            "controls controls_channel controls_notifications controls_playlist", "widget.video.PlayerControls",
            "detail_activity", "activity.DetailActivity",
            "drop_competition_fragment", "fragment.DropCompetitionFragment",
            "formation_fragment", "fragment.FormationFragment",
            "fragment_choose_language", "fragment.ChooseLanguageFragment",
            "fragment_coachmarks", "fragment.CoachmarksPagerFragment",
            "fragment_competition", "fragment.CompetitionFragment",
            "fragment_home", "fragment.HomeFragment fragment.HomeFragment$NowOnViewHolder",
            "fragment_more", "fragment.MoreFragment",
            "fragment_tos", "fragment.TOSFragment",
            "holder_search_club", "adapter.SearchRecyclerAdapter$ClubViewHolder",
            "holder_search_match", "adapter.SearchRecyclerAdapter$MatchViewHolder",
            "hub_activity", "activity.MainActivity",
            "hub_pager", "fragment.HubPagerFragment",
            "login_activity", "activity.LoginActivity",
            "m2m_item", "adapter.M2MAdapter$ViewHolder",
            "main_menu", "fragment.MainMenuFragment",
            "match_details_activity", "activity.MatchDetailActivity",
            "match_details_aftermatch_stub", "activity.MatchDetailActivity$AfterMatchBlock",
            "match_details_live_stub", "activity.MatchDetailActivity$LiveMatchBlock",
            "match_details_prematch_stub", "activity.MatchDetailActivity$PreMatchBlock",
            "match_details_list_item", "adapter.MatchDetailAdapter$MatchDetailsViewHolder",
            "match_started_list_item", "adapter.MatchDetailAdapter$MatchStartedViewHolder",
            "min2min_list_item min2min_video_list_item min2min_shootout_item", "adapter.MatchDetailAdapter$Min2MinViewHolder",
            "score_list_item", "adapter.MatchDetailAdapter$ScoreViewHolder",
            "spoiler_list_item", "adapter.MatchDetailAdapter$SpoilerViewHolder",
            "video_list_item", "adapter.MatchDetailAdapter$VideoViewHolder",
            "match_league_header_item match_result_header_item match_watchlist_header_item", "adapter.MatchesAdapter$HeaderViewHolder",
            "match_result_list_item match_upcoming_list_item", "adapter.MatchesAdapter$ViewHolder",
            "matchblock_result", "adapter.RoundMatchesRecycleAdapter$ViewHolder adapter.MatchesAdapter$ViewHolder",
            "watchcenter_match", "adapter.LeagueMatchesRecycleAdapter$ViewHolder",
            "watchcenter_rounds", "adapter.LeagueRecycleAdapter$ViewHolder",
            "results_round", "adapter.RoundRecycleAdapter$ViewHolder",
            "match_notification_overlay_item", "adapter.LiveMatchesRecycleAdapter$ViewHolder",
            "match_notification_match_card", "view.MatchNotificationView$NotificationCardViewHolder",
            "match_notification_goal match_notification_goal_video", "view.MatchNotificationView$NotificationGoalHolder",
            "match_notification_match_started match_notification_match_ended", "view.MatchNotificationView$NotificationEndViewHolder",
            "match_notifications_pager", "widget.MatchNotificationsPager",
            "matchstarted_alert_dialog", "widget.MatchStartedAlertDialog",
            "playlist_activity", "activity.PlaylistActivity",
            "standing_list_item", "adapter.StandingAdapter$ViewHolder",
            "standings_fragment", "fragment.StandingsFragment",
            "video_list_item_goal", "adapter.playlist.PlaylistGoalAdapter$GoalViewHolder",
            "video_list_item_match", "adapter.playlist.PlaylistMatchAdapter$PlaylistMatchViewHolder",
            "video_player", "widget.video.NativePlayer",
            "video_player_exo", "widget.video.VideoPlayer",
            "watchcenter_activity", "activity.WatchcenterActivity",
    };

    @Test
    public void eachLayoutInflatesWithTheViewsItsInjectorBinds() throws Exception {
        Map<String, String> binds = new HashMap<>();
        for (int i = 0; i < BINDS.length; i += 2) {
            for (String layout : BINDS[i].split(" ")) binds.put(layout, BINDS[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field unsafeField = unsafeClass.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
        StringBuilder failed = new StringBuilder();
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String layout = file.getName().replace(".xml", "");
            try {
                int id = R.layout.class.getField(layout).getInt(null);
                boolean merge = new String(Files.readAllBytes(file.toPath())).contains("<merge");
                FrameLayout parent = new FrameLayout(activity);
                View view = LayoutInflater.from(activity).inflate(id, parent, merge);
                if (binds.containsKey(layout)) {
                    for (String cls : binds.get(layout).split(" ")) {
                        // the holder, screen or view only as the target of its injector; none of its code runs
                        ButterKnife.inject(allocate.invoke(unsafe, Class.forName("com.elleno." + cls)), view);
                    }
                }
            } catch (Throwable t) {
                failed.append(layout).append(": ").append(t).append(t.getCause() != null ? " / " + t.getCause() : "").append('\n');
            }
        }
        if (failed.length() > 0) throw new AssertionError(failed);
    }
}

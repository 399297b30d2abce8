/*
 * Shows one match event as a small notification view. setHighlight clears any previous content and
 * picks a layout by the notification's formatted type: card, goal with or without video, or match
 * start or end. It inflates that layout into this view and sets layout params, background and
 * click handling. It then binds the views through a ButterKnife holder and fills them with
 * Picasso-loaded logos, names, minute and scores. Only the goal-with-video layout makes this view
 * clickable, and onClick forwards the tap to the listener from setMatchNotificationListener.
 */
package com.elleno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.elleno.R;
import com.elleno.model.MatchNotification;
import com.squareup.picasso.Picasso;

import nl.fenralix.util.BaseUtils;
import nl.fenralix.widget.CapitalsTextView;

public class MatchNotificationView extends RelativeLayout implements View.OnClickListener {

    /**
     * Alpha for the side the event does not belong to: half transparent, against 1.0 for the
     * event's own team.
     */
    public static final float LOST_TEAM_ALPHA = 0.5f;
    /**
     * May stay null; onClick checks it before calling.
     */
    private MatchNotificationListener listener;

    /**
     * Callback for taps on a goal-with-video notification, the only variant that registers a click
     * listener.
     */
    public interface MatchNotificationListener {
        public void onGoalVideoClicked();
    }

    public MatchNotificationView(Context context) {
        super(context);
        init();
    }

    public MatchNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by all three constructors but does nothing, so all content setup happens in
     * setHighlight.
     */
    private void init(){

    }

    public void setMatchNotificationListener(MatchNotificationListener l){
        listener = l;
    }
    /**
     * Rebuilds the whole view for one notification, and calling it again replaces the previous
     * content because removeAllViews runs first. A type outside the three branches leaves the view
     * empty. In that case the background, click listener and layout params from the previous call
     * stay as they were.
     */
    public void setHighlight(MatchNotification highlight) {
        removeAllViews();
        // Built as FrameLayout.LayoutParams, the type carrying gravity and margins; each branch
        // overwrites width and height before applying them.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (highlight.getFormattedType() == MatchNotification.TYPE.CARD_SECOND_YELLOW ||
                highlight.getFormattedType() == MatchNotification.TYPE.CARD_RED ||
                highlight.getFormattedType() == MatchNotification.TYPE.CARD_YELLOW) {

            // Cards are not clickable; clearing the listener undoes one left by an earlier
            // goal-video notification.
            setOnClickListener(null);

            // attachToRoot true adds the inflated layout as a child of this view, so the holder
            // can bind from this.
            LayoutInflater.from(getContext()).inflate(R.layout.match_notification_match_card, this, true);

            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            // Fixed 48 dp height converted by BaseUtils.dpToPx, with the width wrapping the
            // content and the view pinned to the right.
            layoutParams.height = BaseUtils.dpToPx(getContext(), 48);
            layoutParams.gravity = Gravity.RIGHT;

            // Resource 0 removes the background an earlier goal-video notification may have set.
            setBackgroundResource(0);
            setLayoutParams(layoutParams);
            NotificationCardViewHolder holder = new NotificationCardViewHolder();
            ButterKnife.inject(holder, this);

            int icon;
            // Red and second yellow have their own icons; any other card type, plain yellow here,
            // gets the yellow icon.
            if (highlight.getFormattedType() == MatchNotification.TYPE.CARD_RED)
                icon = R.drawable.notification_m2m_red;
            else if (highlight.getFormattedType() == MatchNotification.TYPE.CARD_SECOND_YELLOW)
                icon = R.drawable.notification_m2m_2ndyellow;
            else
                icon = R.drawable.notification_m2m_yellow;

            // Places the card icon to the right of the minute text.
            holder.minute.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            holder.minute.setText(highlight.getFormatted_minute());
            // The club placeholder shows while loading and stays if the load fails.
            Picasso.with(getContext())
                    .load(highlight.getTeam_icon())
                    .placeholder(R.drawable.placeholder_club)
                    .error(R.drawable.placeholder_club)
                    .into(holder.logo);
            holder.playerName.setText(highlight.getPlayer_name());

        } else if (highlight.getFormattedType() == MatchNotification.TYPE.GOAL_VIDEO || highlight.getFormattedType() == MatchNotification.TYPE.GOAL) {

            // Plain and video goals share one holder but differ in layout, size, background and
            // clickability.
            boolean withVideo = highlight.getFormattedType() == MatchNotification.TYPE.GOAL_VIDEO;

            LayoutInflater.from(getContext()).inflate(withVideo ? R.layout.match_notification_goal_video : R.layout.match_notification_goal, this, true);

            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            if (withVideo) {

                // add margin bottom and right for empty space below and on the side of the notification view
                layoutParams.rightMargin = BaseUtils.dpToPx(getContext(), 8);
                layoutParams.bottomMargin = BaseUtils.dpToPx(getContext(), 8);
                // The video variant takes a fixed size from dimension resources instead of
                // wrapping its content.
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.match_notification_width);
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.match_notification_height);
                setBackgroundResource(R.drawable.match_notification_goal_bg);

                // Only this variant is clickable; taps go to onClick.
                setOnClickListener(this);
            } else {
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = BaseUtils.dpToPx(getContext(), 48);
                setBackgroundResource(0);
                setOnClickListener(null);
            }

            setLayoutParams(layoutParams);
            setPadding(0, 0, 0, 0);

            // Both goal layouts bind into the same holder, and its optional fields reveal which
            // views the inflated layout has.
            NotificationGoalHolder holder = new NotificationGoalHolder();

            ButterKnife.inject(holder, this);

            Picasso.with(getContext()).load(highlight.getHome_logo()).placeholder(R.drawable.placeholder_club).error(R.drawable.placeholder_club).into(holder.logoHome);
            Picasso.with(getContext()).load(highlight.getAway_logo()).placeholder(R.drawable.placeholder_club).error(R.drawable.placeholder_club).into(holder.logoAway);

            // The event belongs to the home side only when getTeam() equals "home" exactly; any
            // other value counts as away.
            boolean isForHomeTeam = highlight.getTeam().equals("home");

            holder.playerName.setText(highlight.getPlayer_name());
            holder.minute.setText(highlight.getFormatted_minute());

            holder.scoreHome.setText(String.valueOf(highlight.getHome_score()));
            holder.scoreAway.setText(String.valueOf(highlight.getAway_score()));

            // For an away goal, the home logo and score drop to 0.5 while the away ones stay at
            // 1.0; a home goal does the reverse.
            holder.logoHome.setAlpha(isForHomeTeam ? 1.0f : LOST_TEAM_ALPHA);
            holder.logoAway.setAlpha(!isForHomeTeam ? 1.0f : LOST_TEAM_ALPHA);
            holder.scoreHome.setAlpha(isForHomeTeam ? 1.0f : LOST_TEAM_ALPHA);
            holder.scoreAway.setAlpha(!isForHomeTeam ? 1.0f : LOST_TEAM_ALPHA);

            // A layout without name_away takes this path. After 7.5 seconds, the player part fades
            // out and the score part fades in over half a second. findViewById must find both ids
            // in that layout.
            if (holder.nameAway == null) {
                findViewById(R.id.match_notification_player).animate().alpha(0f).setDuration(500).setStartDelay(7500).start();
                findViewById(R.id.match_notification_score).animate().alpha(1f).setDuration(500).setStartDelay(7500).start();
            } else {
                if (withVideo) {
                    // In the video layout, the player name and the visible minute follow the
                    // scoring side. A home goal shows the name on the left with minute; an away
                    // goal shows it on the right with minuteAway, which is used here without a
                    // null check.
                    holder.playerName.setGravity(isForHomeTeam ? Gravity.LEFT : Gravity.RIGHT);
                    holder.minute.setVisibility(isForHomeTeam ? VISIBLE : GONE);
                    holder.minuteAway.setVisibility(isForHomeTeam ? GONE : VISIBLE);
                }

                // Reached only when nameAway was found; nameHome is used without a check, so such
                // a layout needs both name views.
                holder.nameHome.setText(highlight.getHome_name());
                holder.nameAway.setText(highlight.getAway_name());

                holder.nameHome.setAlpha(isForHomeTeam ? 1.0f : LOST_TEAM_ALPHA);
                holder.nameAway.setAlpha(!isForHomeTeam ? 1.0f : LOST_TEAM_ALPHA);

                // Only goalHome is null-checked, so goalAway has to be present whenever goalHome
                // is.
                if (holder.goalHome != null) {
                    holder.goalHome.setVisibility(isForHomeTeam ? VISIBLE : GONE);
                    holder.goalAway.setVisibility(!isForHomeTeam ? VISIBLE : GONE);
                }
            }
        } else if (highlight.getFormattedType() == MatchNotification.TYPE.START || highlight.getFormattedType() == MatchNotification.TYPE.END) {

            // START and END share holder, sizing and placement; only the inflated layout differs.
            int layoutID = highlight.getFormattedType() == MatchNotification.TYPE.START ?
                    R.layout.match_notification_match_started : R.layout.match_notification_match_ended;

            setOnClickListener(null);

            LayoutInflater.from(getContext()).inflate(layoutID, this, true);

            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = BaseUtils.dpToPx(getContext(), 48);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            setBackgroundResource(0);
            setLayoutParams(layoutParams);
            NotificationEndViewHolder holder = new NotificationEndViewHolder();
            ButterKnife.inject(holder, this);
            Picasso.with(getContext()).load(highlight.getHome_logo()).placeholder(R.drawable.placeholder_club).error(R.drawable.placeholder_club).into(holder.logoHome);
            Picasso.with(getContext()).load(highlight.getAway_logo()).placeholder(R.drawable.placeholder_club).error(R.drawable.placeholder_club).into(holder.logoAway);
            // The scores are optional; when score_away is absent the score text is skipped
            // entirely, and scoreHome is not touched either.
            if (holder.scoreAway != null) {
                holder.scoreHome.setText(String.valueOf(highlight.getHome_score()));
                holder.scoreAway.setText(String.valueOf(highlight.getAway_score()));
            }
        }
    }

    /**
     * Reached only from the goal-with-video branch, the only one that sets this as click listener;
     * without a listener the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        if( listener != null ){
            listener.onGoalVideoClicked();
        }
    }

    /**
     * Holder for both goal layouts; optional fields stay null when the inflated layout lacks their
     * ids.
     */
    public static class NotificationGoalHolder extends NotificationViewHolder {
        @InjectView(R.id.score_home) CapitalsTextView scoreHome;
        @InjectView(R.id.score_away) CapitalsTextView scoreAway;
        @Optional @InjectView(R.id.name_home) CapitalsTextView nameHome;
        @Optional @InjectView(R.id.name_away) CapitalsTextView nameAway;
        @InjectView(R.id.player_name) CapitalsTextView playerName;
        @InjectView(R.id.minute) CapitalsTextView minute;
        @Optional @InjectView(R.id.minute_away) TextView minuteAway;

        @Optional @InjectView(R.id.icn_goal_left) ImageView goalHome;
        @Optional @InjectView(R.id.icn_goal_right) ImageView goalAway;
    }

    /**
     * The scores are optional because start and end layouts may omit them.
     */
    public static class NotificationEndViewHolder extends NotificationViewHolder {
        @Optional @InjectView(R.id.score_home) CapitalsTextView scoreHome;
        @Optional @InjectView(R.id.score_away) CapitalsTextView scoreAway;
    }
    /**
     * Does not extend NotificationViewHolder: a card binds a single team logo instead of a home
     * and away pair.
     */
    public static class NotificationCardViewHolder {
        @InjectView(R.id.logo) ImageView logo;
        @InjectView(R.id.player_name) CapitalsTextView playerName;
        @InjectView(R.id.minute) TextView minute;
    }

    /**
     * Base holder with the two team logos used by the goal and start/end variants.
     */
    public static class NotificationViewHolder {
        @InjectView(R.id.logo_home) ImageView logoHome;
        @InjectView(R.id.logo_away) ImageView logoAway;
    }
}

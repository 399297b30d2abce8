/*
 * Shared base for fragments that show club or league match data. Subclasses move state along as
 * their data request progresses, and setEmptyMessage picks the placeholder text for that state.
 * inflateLayoutIfNeeded swaps the match layout in a container only when the wanted layout differs
 * from the current one, or after a detach. The per-section state fields record which layout is
 * inflated now.
 */
package com.elleno.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elleno.R;

import nl.fenralix.tagmanager.TagHelper;

public class ClubLeagueBaseFragment extends BaseFragment {
    public static enum SERVICE_STATE {
        Loading, Finished, Error, NetworkError
    }

    protected SERVICE_STATE state = SERVICE_STATE.Loading;
    protected boolean isDetached = false;
    protected boolean mBannerIsSet = false;
    protected String mErrorExtra = null;


    // We keep track of which mode was inflated, and what views have been added (more exactly, referenced).
    enum InflatedMatchState {
        none, oneMatch, doubleMatch, threeMatches, moreMatches
    }

    // Possible match views
    protected InflatedMatchState resultState, upcomingState;
    protected View resultMatches, upcomingMatches;


    /**
     * Loading and Finished use the caller's resource ids, while NetworkError and Error use fixed
     * strings. A null message view is ignored.
     */
    protected void setEmptyMessage(TextView message, int loadingResId, int finishedResId) {
        if (message != null) {
            if (state == SERVICE_STATE.Loading) {
                TagHelper.setText(message, loadingResId);
            } else if (state == SERVICE_STATE.Finished) {
                TagHelper.setText(message, finishedResId);
            } else if (state == SERVICE_STATE.NetworkError) {
                TagHelper.setText(message,R.string.tag_noconnection_description);
            }
            if (state == SERVICE_STATE.Error) {
                TagHelper.setText(message,R.string.tag_empty);
            }
        }
    }

    /**
     * Only "upcoming" and "result" are matched, so any other key clears the container without
     * inflating anything. With attachToRoot true, inflate returns the container itself, so the
     * stored view is the container that now holds the new layout.
     */
    protected void inflateLayoutIfNeeded(ViewGroup container, String upcomingOrResults, int layoutResId, InflatedMatchState status, InflatedMatchState newStatus) {
        if (status != newStatus || isDetached) {
            container.removeAllViews();
            if (upcomingOrResults.equals("upcoming")) {
                upcomingState = newStatus;
                upcomingMatches = LayoutInflater.from(getActivity()).inflate(layoutResId, container, true);
            } else if (upcomingOrResults.equals("result")) {
                resultState = newStatus;
                resultMatches = LayoutInflater.from(getActivity()).inflate(layoutResId, container, true);
            }
        }
    }
}

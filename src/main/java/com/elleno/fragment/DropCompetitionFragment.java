/*
 * A drop target for dragged competitions. It listens for drag events on its drop area and
 * highlights the area while a drag hovers over it. On drop it adds the dragged league to the hub
 * at the slot given by position. The drag's local state must be a
 * CompetitionFragment.LeagueDragState carrying the league and the view hidden during the drag, and
 * that view is shown again when the drag ends. position comes from setPosition and survives
 * recreation through the saved-instance bundle.
 */
package com.elleno.fragment;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elleno.R;
import com.elleno.helper.LeagueHelper;
import com.elleno.util.Debug;

public class DropCompetitionFragment extends BaseFragment implements View.OnDragListener {
    @InjectView(R.id.drop_area)
    View dropArea;
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.drop_competition_fragment, container, false);
        ButterKnife.inject(this, v);

        dropArea.setOnDragListener(this);
        // Restores the slot after recreation. On first creation, the value given to setPosition is
        // kept.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }

        return v;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", position);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();

        if (action == DragEvent.ACTION_DRAG_ENTERED) {
            dropArea.setBackgroundResource(R.drawable.drop_competition_dropped_bg);
        } else if (action == DragEvent.ACTION_DROP) {
            final CompetitionFragment.LeagueDragState state = (CompetitionFragment.LeagueDragState) dragEvent.getLocalState();
            if (state.league != null) {
                Debug.print("Dropped: " + state.league.name);
                // Only leagues with no extras are added to the hub, but the hidden view is shown
                // again either way.
                if (state.league.leagueExtras.size() == 0) {
                    LeagueHelper.addCompetitionToHub(state.league, position, true);
                }
                // Make the view that was hidden, visible again
                state.parentView.setVisibility(View.VISIBLE);
            } else {
                Debug.print("Dropped a null object");
            }
        }

        if (action == DragEvent.ACTION_DRAG_EXITED || action == DragEvent.ACTION_DRAG_ENDED || action == DragEvent.ACTION_DROP) {
            dropArea.setBackgroundResource(R.drawable.drop_competition_bg);
        }

        if (action == DragEvent.ACTION_DRAG_ENDED) {
            final CompetitionFragment.LeagueDragState state = (CompetitionFragment.LeagueDragState) dragEvent.getLocalState();
            // Make the view that was hidden, visible again
            state.parentView.setVisibility(View.VISIBLE);
        }

        // Returning true for every event, ACTION_DRAG_STARTED included, keeps this listener
        // receiving the later events of the same drag.
        return true;
    }
}

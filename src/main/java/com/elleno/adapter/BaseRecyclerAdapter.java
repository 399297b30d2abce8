package com.elleno.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Recycler adapter whose items are reached by position through {@link #getObject(int)}.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract Object getObject(int position);

    /**
     * Subclasses bind their own views after calling this.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}

/*
 * Drives endless loading of match rounds from three scroll sources: an AbsListView, a
 * RecyclerView, or a ReportingScrollView whose first child holds one view per item. All three
 * share one state machine. While loading is true, it waits for the item count to exceed
 * previousTotal, then records that count and steps round forward for upcoming lists or backward
 * otherwise. Once it is not loading and the end is reached, it asks the ScrollResultListener for
 * round and sets loading again.
 */
package com.elleno.listeners;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.elleno.R;
import com.elleno.util.Log;
import com.elleno.widget.ReportingScrollView;

import se.emilsjolander.stickylistheaders.WrapperView;

public class MatchesScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener, ReportingScrollView.ScrollListener {
	
	private static final String		TAG               = MatchesScrollListener.class.getSimpleName();
	
	private ScrollResultListener	listener;
	private int visibleThreshold = 0;
	private int                      previousTotal     = 0;
	private int                      round             = 0;
	/**
	 * Starts true, so the round given to a constructor counts as already requested; the first
	 * items to arrive step round past it.
	 */
	private boolean                  loading           = true;
	private boolean                  upcoming;
	private ReportingScrollView      parentView;

	private int         mHeaderRes;
	private float       mFadingEdge;
	private boolean     mIsTablet;
	private float       mActionBarHeight;
	private Context     mContext;

	public interface ScrollResultListener {
		void loadRound(int round);
	}
	
	/**
	 * Reads the header-fade geometry, where the fading edge is the action bar height plus the
	 * match header height; the scroll-view constructor skips this, so the fade fields stay 0
	 * there.
	 */
	public MatchesScrollListener(Context context, ScrollResultListener listener, boolean upcoming, int round) {
		this.listener = listener;
		this.upcoming = upcoming;
		this.round = round;

		//setup header sticky align effect
		mContext = context;
		mIsTablet = context.getResources().getBoolean(R.bool.isLargeDevice);
		mActionBarHeight = context.getResources().getDimension(R.dimen.actionbar_height);
		mFadingEdge = mActionBarHeight + context.getResources().getDimension(R.dimen.header_match_height);
	}
	
	public MatchesScrollListener(ScrollResultListener listener, ReportingScrollView sv, int round) {
		this.listener = listener;
		this.upcoming = false;
		this.round = round;
		this.parentView = sv;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (loading) {
			//still loading/loaded but have totalItemCount of previous load
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				if (upcoming) { round++; } else { round--; }
			}
		}

		// With a threshold of 0, a request fires only when the last row is visible: 20 items, 5
		// visible, first at 15 gives 20 - 5 = 15 <= 15.
		if (!loading && totalItemCount - visibleItemCount <= (visibleThreshold + firstVisibleItem)) {
			if (listener != null) listener.loadRound(round);
			loading = true;
		}

		//fade items out as they scroll under the header
		for (int i = 0; i < absListView.getChildCount(); i++) {
			View v = absListView.getChildAt(i);

			float y = v.getY();

			// Sticky-list rows are wrappers, so their position is measured below any attached
			// header and the alpha is applied to the inner item.
			if (v instanceof WrapperView) {
				if (((WrapperView) v).hasHeader()) {
					y += ((WrapperView) v).getHeader().getHeight();
				}
				v = ((WrapperView) v).getItem();
			}

			float percent = 1f;

			// Alpha grows linearly with y: with a 104 px fading edge on a phone, a row at y = 52
			// gets 0.5. Tablets leave the action bar out of the divisor, and rows with y <= 0 get
			// 0.
			if (y < mFadingEdge && y > 0) {
				percent = (y * 1f / (mFadingEdge - (mIsTablet ? mActionBarHeight : 0))) * 1f;
			} else if (y <= 0) {
				percent = 0f;
			}

			v.setAlpha(percent);
		}

	}

	@Override
	public void onScrollEnd() {

	}

	@Override
	public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
		if (parentView != null) {
			if (loading) {
				//still loading/loaded but have totalItemCount of previous load
				if (((ViewGroup)parentView.getChildAt(0)).getChildCount() > previousTotal) {
					loading = false;
					previousTotal = ((ViewGroup)parentView.getChildAt(0)).getChildCount();
					if (upcoming) { round++; } else { round--; }
				}
			}

			// Fires once the visible height plus the scroll offset t reaches the content height,
			// meaning the view is scrolled to the bottom.
			if (!loading && parentView.getHeight() + t >= parentView.getChildAt(0).getHeight()) {
				if (listener != null) listener.loadRound(round);
				loading = true;
			}
		}
	}

	public void setCurrentRound(int current_round) {
		this.round = current_round;
	}
	
	public int getCurrentRound() {
		return this.round;
	}

	/**
	 * Steps round before requesting it, unlike the scroll paths; because loading becomes true, the
	 * next growth in item count steps round once more.
	 */
	public void forceLoadRound() {
		Log.i("RecycleView","Force load round: " + round);
		if (upcoming) { round++; } else { round--; }
		if (listener != null) listener.loadRound(round);
		loading = true;
	}

	/**
	 * False lets the next end-of-list scroll request round again without new items; true blocks
	 * requests until the count passes previousTotal.
	 */
	public void setLoading(boolean status)
	{
		loading = status;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		int totalItemCount = recyclerView.getLayoutManager().getItemCount();
		int firstVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		// This is one less than the number of visible rows, which the + 1 below offsets: total 20,
		// first 14, last 19 gives 15 <= 15 and loads.
		int visibleItemCount = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() - firstVisibleItem;

		Log.i("RecycleView","onScrolled " + totalItemCount + " : " + firstVisibleItem + " : " + visibleItemCount);
		if (loading) {
			//still loading/loaded but have totalItemCount of previous load
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				if (upcoming) { round++; } else { round--; }
			}
		}

		if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + 1)) {
			if (listener != null) listener.loadRound(round);
			loading = true;
			Log.i("RecycleView","Load new round " + round);
		}


	}
}

/*
 * A ViewPager whose pages can be switched into a shrunken, raised "arrange" layout and back, and
 * whose last page is revealed with a scale and fade effect as the user drags toward it. The
 * objects list mirrors the adapter's page objects by position; callers keep it in step through the
 * set, remove and swap methods, and findViewFromObject uses it to reach a page's attached child
 * view. setArrangeMode moves views at once or through an animator set, then sets the page margin
 * and clears horizontal offsets. The viewTranslationsComplete flag is false while that runs, and
 * it also gates pinch handling and touch.
 */
package com.elleno.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.elleno.App;
import com.elleno.R;
import com.elleno.bus.event.ScaleEvent;
import com.elleno.bus.event.Scaling;
import com.elleno.fragment.CompetitionFragment;
import com.elleno.fragment.DropCompetitionFragment;
import com.elleno.fragment.HomeFragment;
import com.elleno.util.Debug;
import com.elleno.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NGSNViewPager extends ViewPager implements ViewPager.OnPageChangeListener,
		ScaleGestureDetector.OnScaleGestureListener {

	public static final String TAG = "NGSNViewPager";
	public static final int MAX_COMPETITIONS = 5;
	
	public static final int ANIM_SCALE_DURATION = 400;

	/**
	 * Page objects in adapter order; every lookup by position assumes index i here is adapter
	 * position i, so inserts, removals and swaps must match the adapter's own changes.
	 */
	private ArrayList<Object> objects = new ArrayList<Object>();

	/**
	 * Scale and fraction of the pager height used for the shrunken arrange pose; both are read
	 * from resources in init.
	 */
	private float mScaleCompetition;
	private float mVerticalTranslationCompetition;

	/**
	 * Recomputed on every size change; its negative becomes the page margin in arrange mode, so
	 * neighbouring pages overlap the gap left by shrinking.
	 */
	private int arrangeModeMargin;
	private int mEmptyWidth;

	private ScaleGestureDetector scaleGestureDetector;

	/**
	 * Item that was current when the present drag began; mState compares later scroll positions
	 * against it to tell the drag direction.
	 */
	private int oldPage;

	private enum State {
		IDLE, GOING_LEFT, GOING_RIGHT
	}

	private State mState;

	/**
	 * Views on either side of the scroll position during the latest onPageScrolled call; mRight is
	 * null on the last page.
	 */
	private View mLeft;
	private View mRight;

	private int mScrollState;

	private boolean scalingEnabled = true, mPagingEnabled = true;

	private NGSNViewPagerListener pagerlistener;
	/**
	 * False while setArrangeMode or a pinch is in progress; set back to true only when
	 * setArrangeMode finishes its margin and offset reset.
	 */
	private boolean viewTranslationsComplete = true;
	/**
	 * X coordinate of the latest ACTION_DOWN seen by detectSwipeToRight.
	 */
	private float mStartDragX = 0;
	private boolean touchEnabled = true;
	

	public NGSNViewPager(Context context) {
		super(context);
		init();
	}

	public NGSNViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		setOnPageChangeListener(this);
		TypedValue typedValue = new TypedValue();
		// Read through TypedValue.getFloat because these dimension entries hold plain floats, not
		// sized dimensions.
		getResources().getValue(R.dimen.arrangemode_scale, typedValue, true);
		mScaleCompetition = typedValue.getFloat();
		getResources().getValue(R.dimen.arrangemode_scale_vtranslation, typedValue, true);
		mVerticalTranslationCompetition = typedValue.getFloat();
		mEmptyWidth = (int) getResources().getDimension(R.dimen.competitions_arrangemode_empty_width);
		objects.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Width left free by a page scaled around its centre, minus the empty gap; for example w =
		// 1000, scale 0.8 and empty width 50 give 1000 * 0.2 - 50 = 150.
		arrangeModeMargin =  (int) ((w * (1.0f * (1 - mScaleCompetition)) - mEmptyWidth));
	}

	public void swapObjectsForPositions(int newPos, int oldPos) {
		// A position past the end is logged and the call does nothing.
		if (Math.max(newPos, oldPos) >= objects.size()) {
			Debug.print("IndexOutOfBoundsException in NGSNViewpager objects!!");
			return;
		}
		// Neighbours are swapped; otherwise the entry is moved, so with [A,B,C,D], old 0 and new
		// 2, removing A gives [B,C,D] and inserting at 2 gives [B,C,A,D].
		if (Math.abs(newPos - oldPos) == 1) {
			Collections.swap(objects, newPos, oldPos);
		}else {
			objects.add(newPos, objects.remove(oldPos));
		}
		Log.i("ArrangeMode","Swap fragment from " + oldPos + " to " + newPos);
		Log.i("ArrangeMode","Objects size " + objects.size());
		for(int a = 0 ; a < objects.size(); a++){
			if(objects.get(a) instanceof HomeFragment){
				Log.i("ArrangeMode","Objects[" + a + "] HubFragment");
			}
			if(objects.get(a) instanceof DropCompetitionFragment){
				Log.i("ArrangeMode","Objects[" + a + "] DropCompetitionFragment");
			}
			if(objects.get(a) instanceof CompetitionFragment){
				Log.i("ArrangeMode","Objects[" + a + "] CompetitionFragment position " + ((CompetitionFragment)objects.get(a)).getPosition() + " CompetitionId: " + ((CompetitionFragment)objects.get(a)).getCompetitionId());
			}
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		if(obj instanceof CompetitionFragment){
			((CompetitionFragment)obj).setPosition(position);
		}
		// Inserting shifts every later entry up by one, matching an insert into the adapter at the
		// same position.
		objects.add(position, obj);
		Log.i("ArrangeMode","Add new Fragment on position: " + position);
		Log.i("ArrangeMode","Objects[" + position + "] Added " + (obj instanceof CompetitionFragment ? "CompetitionFragment pos " + (((CompetitionFragment)obj).getPosition()) : "DropFragment/HubFragment"));
	}

	public void removeObjectForPosition(int position) {
		Log.i("ArrangeMode","Objects[" + position + "] Removed");
		objects.remove(position);
	}

	/**
	 * Maps a position to its page object, then scans the child views for the one the adapter says
	 * belongs to it; returns null for a negative or out-of-range position, or when that page has
	 * no attached view.
	 */
	public View findViewFromObject(int position) {

		Object o = null;

		if(position< 0){
			return null;
		}else if (position < objects.size()){
			o=objects.get(Integer.valueOf(position));
		}

		if (o == null) {
			return null;
		}

		PagerAdapter a = getAdapter();

		for (int i = 0; i < getChildCount(); i++) {
			final View v = getChildAt(i);
			if (a.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
		
	}

	/**
	 * Enters or leaves arrange mode. With animateViews false every view is placed at once;
	 * otherwise the current page and its two neighbours animate over ANIM_SCALE_DURATION.
	 * removedLastLeague keeps the first page out of the horizontal shift and keeps the animated
	 * pages shrunken even when leaving arrange mode.
	 */
	public void setArrangeMode(final boolean arrangeMode, boolean animateViews, final boolean removedLastLeague) {

		viewTranslationsComplete = false;
		
		AnimatorSet set = new AnimatorSet();
		List<Animator> animations = new ArrayList<Animator>();
		for (int i = 0; i < getAdapter().getCount(); i++) {
			final View v = findViewFromObject(i);
			if ( v != null ) {
				// The last page is pushed right by its own width so it cannot be seen beside the
				// page before it; on leaving arrange mode it is also put back in the shrunken
				// pose, ready for the drag effect.
				if (i == getAdapter().getCount() - 1) {
					manageLayer(v, true);
					if (!arrangeMode) {
						v.setScaleX(mScaleCompetition);
						v.setScaleY(mScaleCompetition);
						v.setTranslationY(-getHeight() * mVerticalTranslationCompetition);
						v.setAlpha(1.0f);
						v.setTranslationX(v.getWidth());  //To make sure DropCompetitionFragment is not visible from prev page
					} else {
						v.setTranslationX(v.getWidth());  //To make sure DropCompetitionFragment is not visible from prev page
						v.setAlpha(0.0f);
					}
				} else { // Other fragments
					float x = 0;
					// Neighbours move toward the current page while the margin changes: with a
					// margin of 150, entering arrange mode sends the right neighbour to -150 and
					// the left one to +150, which the new negative page margin then replaces once
					// offsets are reset.
					if (getCurrentItem() == i - 1) { 
						x = (arrangeMode ? -1 : 1) * arrangeModeMargin;
					}
					if (getCurrentItem() == i + 1) {
						x = (arrangeMode ? 1 : -1) * arrangeModeMargin;
					}
					// Set no margin for first league during the animation, in order to coordinate with LQ's position
					// during the animation
					if(i == 0 && removedLastLeague) {
						x = 0;
					}

					// Set margin to zero if the margin and arrangeMode don't match
					if ( (getPageMargin() != -arrangeModeMargin && !arrangeMode) || (getPageMargin() == -arrangeModeMargin && arrangeMode) ) {
						x = 0;
					}

					if (animateViews && (getCurrentItem() >= i - 1) && (getCurrentItem() <= i + 1)) {
						AnimatorSet viewSet = new AnimatorSet(); 
						viewSet.playTogether(
								ObjectAnimator.ofFloat(v, "scaleX", !arrangeMode && !removedLastLeague ? 1.0f : mScaleCompetition), 
								ObjectAnimator.ofFloat(v, "scaleY", !arrangeMode && !removedLastLeague ? 1.0f : mScaleCompetition),
								ObjectAnimator.ofFloat(v, "translationY", !arrangeMode && !removedLastLeague ? 0 : -getHeight() * mVerticalTranslationCompetition),
								ObjectAnimator.ofFloat(v, "translationX", x),
								ObjectAnimator.ofFloat(v, "alpha", i == 0 && arrangeMode ? 0.5f : 1.0f) // Set alpha
								); 
						animations.add(viewSet); 
					} else {
						manageLayer(v, true);
						v.setScaleX(arrangeMode ? mScaleCompetition : 1f);
						v.setScaleY(arrangeMode ? mScaleCompetition : 1f);
						v.setTranslationX(x);
						v.setTranslationY(arrangeMode ? -getHeight() * mVerticalTranslationCompetition : 0);
						if(i == 0) {
							v.setAlpha(arrangeMode ? 0.5f : 1.0f);
						}
					}
				}// END Other fragments
			}
		}
		if (!animateViews) {
			// The margin is set before the offsets are cleared, so pages jump straight from
			// shifted positions to the same spots under the new margin.
			setPageMargin(arrangeMode ? -arrangeModeMargin : (int) getResources().getDimension(R.dimen.competitions_pagemargin));
			resetTranslationsX(removedLastLeague);
			viewTranslationsComplete = true;
		} else {				
			set.setDuration(ANIM_SCALE_DURATION).addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// pagerlistener is called on every animated run, so a listener must be set
					// before setArrangeMode is called with animateViews true.
					setPageMargin(arrangeMode ? -arrangeModeMargin : (int) getResources().getDimension(R.dimen.competitions_pagemargin));
					pagerlistener.onScaleAnimationEnd();
					resetTranslationsX(removedLastLeague);
					viewTranslationsComplete = true;
				}
			});
			set.playTogether(animations);
			set.start();
		}

		// Set at once, before any animation ends, so touch checks and the drag effect see the new
		// mode during the animation.
		mIsArrangeMode = arrangeMode;
	}

	/**
	 * Puts the last page in the shrunken pose and the page before it shrunken and shifted by the
	 * arrange margin, as it would be after dragging fully onto the last page.
	 */
	public void resetDropCompetitionFragmentTranslations() {
		// The last object is the DropCompetitionFragment
		View v = findViewFromObject(getAdapter().getCount() - 1);
		// In case of new layout cycle takes precedence over a previous page drag, reset scale and vertical translation
		if (v != null) {
			v.setScaleX(mScaleCompetition);
			v.setScaleY(mScaleCompetition);
			v.setTranslationY(-getHeight() * mVerticalTranslationCompetition);
		}
		v = findViewFromObject(getAdapter().getCount() - 2);
		if (v != null) {
			//underscrolling and overscrolling for last page causes this ..
			//ArrangeMode, translation is not set if dropfragment is the current page during arrange mode 
			v.setTranslationX(arrangeModeMargin);
			v.setScaleX(mScaleCompetition);
			v.setScaleY(mScaleCompetition);
			v.setTranslationY(-getHeight() * mVerticalTranslationCompetition);
		}
	}

	/*
	 * Reset translation X for all listed fragments
	 * If in the process of removind LQ, position the first and last fragments acordingtly
	 * without animation, before the actual spaces between fragments start animating,
	 * then release the margin
	 */
	private void resetTranslationsX(boolean removedLastLeague) {
		// Without removedLastLeague every attached page simply gets a zero horizontal offset. With
		// it, the last page slides to zero over 200 ms, the first page is put in the shrunken pose
		// shifted by the margin, and the pages between keep their offsets.
		for (int i = 0; i < getAdapter().getCount(); i++) {
			View v = findViewFromObject(i);
			if (v != null) {
				if(!removedLastLeague) {
					v.setTranslationX(0);
				}else {
					if(i == getAdapter().getCount() - 1) {
						v.animate().translationX(0).setDuration(200).start();							
					}
					//In case we remove the martini fragment, unselect it and bring it to the side
					else if(i == 0) {
						v.setScaleX(mScaleCompetition);
						v.setScaleY(mScaleCompetition);
						v.setTranslationX(arrangeModeMargin);
						v.setTranslationY(-getHeight() * mVerticalTranslationCompetition);
					}
				}
			}		
		}
	}

	/*
	 * Reset alpha of martini and drop competition fragment
	 */
	public void resetAlpha() {
		// Only the first page is dimmed to 0.5, and only in arrange mode; otherwise nothing
		// changes.
		if(mIsArrangeMode) {
			View v = findViewFromObject(0);
			if(v != null) {
				v.setAlpha(0.5f);
			}
		}
	}

	@TargetApi(11)
	private void manageLayer(View v, boolean enableHardware) {
		// The layer type is changed only when it differs, which avoids rebuilding the layer on
		// every scroll frame.
		int layerType = enableHardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
		if (layerType != v.getLayerType()){
			v.setLayerType(layerType, null);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// The direction is fixed at the start of a drag: ViewPager reports the left-hand page of
		// the pair, so a position equal to the current item means the next page is coming in from
		// the right.
		if (mState == State.IDLE && positionOffset > 0) {
			oldPage = getCurrentItem();
			mState = position == oldPage ? State.GOING_RIGHT : State.GOING_LEFT;
		}

		boolean goingRight = position == oldPage;
		if (mState == State.GOING_RIGHT && !goingRight) {
			mState = State.GOING_LEFT;
		} else if (mState == State.GOING_LEFT && goingRight) {
			mState = State.GOING_RIGHT;
		}

		// Offsets below 0.0001 are taken as zero, which also returns the state to IDLE below.
		float effectOffset = isSmall(positionOffset) ? 0 : positionOffset;


		mLeft = findViewFromObject(position);
		mRight = objects.size() > position + 1?findViewFromObject(position + 1):null;

		// The effect runs only between the second-to-last page and the last page.
		if ( position == getAdapter().getCount()-2 ) {
			animateNGSN(mLeft, mRight, effectOffset);
		}

		if (effectOffset == 0) {
			mState = State.IDLE;
		}

	}

	@Override
	public void onPageSelected(int i) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		mScrollState = i;
	}

	private boolean isSmall(float positionOffset) {
		return Math.abs(positionOffset) < 0.0001;
	}

	/**
	 * Interpolates both views by the scroll offset. With scale 0.8 and offset 0.5, each view
	 * scales to 1 - 0.2 * 0.5 = 0.9. At offset 1 the left view reaches the shrunken pose shifted
	 * by its width times (1 - scale) minus the empty width, which equals the arrange margin when
	 * the view is as wide as the pager. In arrange mode the left view is left alone and the right
	 * view stays fully transparent.
	 */
	private void animateNGSN(final View left, final View right, float positionOffset) {
		if (mState == State.IDLE) {
			return;
		}

		if ( left != null && !mIsArrangeMode ) {
			manageLayer(left, true);
			left.setScaleX(1 - (1 - mScaleCompetition) * positionOffset);
			left.setScaleY(1 - (1 - mScaleCompetition) * positionOffset);
			left.setTranslationY(-positionOffset * getHeight() * mVerticalTranslationCompetition);
			left.setTranslationX((left.getWidth() * (1 - mScaleCompetition) - mEmptyWidth) * positionOffset);
		}
		if ( right != null ) {
			manageLayer(right, true);
			right.setScaleX(1 - (1 - mScaleCompetition) * positionOffset);
			right.setScaleY(1 - (1 - mScaleCompetition) * positionOffset);
			right.setAlpha(positionOffset);
			//make sure that alpha gets transparent if position is between drop fragment and last competition fragment 
			if(mIsArrangeMode){
				right.setAlpha(0);
			}
			right.setTranslationY(-positionOffset * getHeight() * mVerticalTranslationCompetition);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) return false;
		
		// In arrange mode, on the second-to-last page, a move whose finger is left of where it
		// went down is refused, so the last page cannot be dragged in.
		if (mIsArrangeMode && detectSwipeToRight(event) && getCurrentItem() == getAdapter().getCount() - 2) {
			return false;
		}
		// Touch is refused only while paging is off and a transition is also unfinished; either
		// one alone still lets events through.
		if (!mPagingEnabled && !viewTranslationsComplete) {
			return false;
		}
		// Any exception thrown by the base handling is printed and the event is reported as not
		// handled.
		try {
			return super.onTouchEvent(event);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!touchEnabled) return false;

		if (mIsArrangeMode && detectSwipeToRight(event) && getCurrentItem() == getAdapter().getCount() - 2) {
			return false;
		}
		if (!mPagingEnabled && !viewTranslationsComplete) {
			return false;
		}
		try{
			return(super.onInterceptTouchEvent(event));
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The pinch detector sees each event before normal dispatch, including events that
		// children go on to handle.
		if (scalingEnabled) {
			scaleGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only for ACTION_MOVE events whose x is less than the x saved at the last
	 * ACTION_DOWN, that is while the finger is left of its starting point; down, up and cancel
	 * return false.
	 */
	public boolean detectSwipeToRight(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// save the x
			mStartDragX = event.getX();
			result = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// check the distance
			if (event.getX() < mStartDragX) {
				result = true;
			} else {
				result = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			result = false;
			break;
		}
		return result;
	}

	public void setScalingEnabled(final boolean enabled) {
		scalingEnabled = enabled;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Returning false keeps the detector measuring from the last accepted event, so each
		// posted factor is relative to the start of the pinch.
		App.getBus().post(Scaling.getInstance(detector.getScaleFactor()));
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// A pinch is accepted only when no transition is running; it then clears
		// viewTranslationsComplete, which stays false until setArrangeMode finishes, and a refused
		// pinch posts nothing for the rest of that gesture.
		boolean eventIsPosted = false;
		if(viewTranslationsComplete) {
			viewTranslationsComplete = false;
			App.getBus().post(new ScaleEvent(true));
			eventIsPosted = true;
		}
		return eventIsPosted;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		App.getBus().post(new ScaleEvent(false));
	}
	
	private Runnable runnable;

	public void setPagingEnabled(final boolean pagingEnabled) {
		// A pending enable is cancelled first, so disabling right after enabling wins. Enabling
		// takes effect after 200 ms, while disabling takes effect at once.
		if (runnable != null) {
			removeCallbacks(runnable);
		}
		if (pagingEnabled) {
			runnable = new Runnable() {
				@Override
				public void run() {
					mPagingEnabled = pagingEnabled;
				}
			};
			postDelayed(runnable, 200);
		}else {
			mPagingEnabled = pagingEnabled;
		}
	}
	
	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public interface NGSNViewPagerListener {
		public void onScaleAnimationEnd();
	}


	public void setNGSNViewPagerListener(NGSNViewPagerListener pagerListener) {
		this.pagerlistener = pagerListener;
	}
	
	public boolean areViewTranslationsComplete() {
		return viewTranslationsComplete;
	}
	
	/**
	 * Set the touch event disabled when a short operation is executed which requires no user touch interference
	 * @param ms the number of milliseconds
	 */
	public void setTouchDisabledForDuration(int ms){
		// Each call posts its own re-enable and earlier timers are not cancelled, so touch can
		// come back before the latest duration has passed.
		setTouchEnabled(false);
		postDelayed(new Runnable(){
			@Override
			public void run() {
				setTouchEnabled(true);
			}}, ms);
	}


}

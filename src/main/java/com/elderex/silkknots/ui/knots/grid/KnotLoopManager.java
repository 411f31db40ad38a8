package com.elderex.silkknots.ui.knots.grid;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.GridView;

import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.ui.knots.KnotView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectGridView;

/**
 * This manager help to manage animated knots in the grid view to prevent unnecessary animate visible knot in this grid.
 */
@SuppressLint("UseSparseArrays")
public class KnotLoopManager {

	private KnotsGridFragment.KnotsGridAdapter mAdapter;
	
	// Grid attached to this manager
	private EdgeEffectGridView mGridView;
	
	// Max animated view in the same time
	private int mPoolSize;
	
	// Animated views
	private Map<Integer, KnotView> animatedView = new HashMap<Integer, KnotView>();
	
	// Handler to launch / remove animated views
	private Handler mHandler = new Handler();

	/** 
	 * Constructor with parameters
	 * @param gridView grid attached to this manager
	 * @param adapter adapter of the grid
	 * @param poolSize max animated views at the same time
	 */
	public KnotLoopManager(final EdgeEffectGridView gridView, final KnotsGridFragment.KnotsGridAdapter adapter, int poolSize) {
		mGridView = gridView;
		mPoolSize = poolSize;
		mAdapter = adapter;
	}
	
	/**
	 * Get the position of a view inside the grid
	 * @param view
	 * @return
	 */
	public int getPositionForView(final KnotView view){
		return mGridView.getPositionForView(view);
	}

	/**
	 * Runnable that is launched to launch Animated views
	 */
	private Runnable launchAnimatedImages = new Runnable() {
		@Override
		public void run() {

			// A posted run can arrive after setup failed or without a grid, so it bails out rather
			// than throwing.
			if (mGridView == null || mAdapter == null) {
				return;
			}

			final int first = mGridView.getFirstClickableVisiblePosition();
			final int last = mGridView.getLastClickableVisiblePosition();

			// Iterates over a copy because entries are removed from the map inside the loop.
			final Set<Integer> animatedViewsKeySet = new HashSet<>(animatedView.keySet());
			
			for (int index : animatedViewsKeySet) {
				// Views still in the visible range keep animating; only those scrolled out are
				// stopped and freed from the pool.
				if (index >= first && index <= last) {
					continue;
				}
				final KnotView knotView = animatedView.get(index);
				knotView.stopAnimationTask();
				animatedView.remove(index);
			}

			animateKnot(first, last);
		}
	};

	/**
	 * Runnable that is launched to stop all Animated views
	 */
	private Runnable stopAnimatedImages = new Runnable() {
		@Override
		public void run() {
			for (KnotView knot : animatedView.values()) {
				knot.stopAnimationTask();
			}
			animatedView.clear();
		}

	};

	/**
	 * Keyed by the start and last positions together; the adapter clears it when a cell's holder
	 * changes.
	 */
	public SparseArray<List<Integer>> animatableCache= new SparseArray<List<Integer>>();

	/** 
	 * Get the list of animatable views in the grid
	 * @return list
	 */
	public List<Integer> getAnimatableList(final int start, final int last) {
		// One key per range: start * count + last, with last below the adapter's count.
		final int key = start * mAdapter.getCount() + last;
		List<Integer> animatableList = animatableCache.get(key);
		if (animatableList == null) {
			animatableList = new ArrayList<Integer>();
			// The end bound is inclusive: last is the last clickable cell on screen.
			for (int i = start; i <= last; i++) {
				final KnotsGridFragment.KnotsGridHolder holder = mAdapter.cachedViews.get(i);
				
				if (holder != null && holder.isAnimatable) {
					animatableList.add(i);
				}
			}
			animatableCache.put(key, animatableList);
		}

		// The cached list is copied before shuffling and removal, so the cache keeps its order and
		// contents.
		final ArrayList<Integer> toReturn = new ArrayList<Integer>(animatableList);
		// shuffle copy
		Collections.shuffle(toReturn);

		return toReturn;
	}

	/**
	 * End animation and load another one in the grid in cascade
	 */
	public void endKnotAnimation(final KnotView knotView, final int currentGridPosition) {
		final int position = mGridView.getClickablePositionForView(knotView);

		// The slot is freed even when the view is no longer on screen, so the pool never stays
		// blocked by a finished knot.
		animatedView.remove(currentGridPosition);

		// Starts the next animation only while the finishing view is still clickable; off-screen
		// ends just free their slot.
		if (position != GridView.INVALID_POSITION) {
			animateKnot();
		}
	}

	private void animateKnot() {
		animateKnot(mGridView.getFirstClickableVisiblePosition(), mGridView.getLastClickableVisiblePosition());
	}
	
	/**
	 * Start animation in a knot
	 * @param start
	 * @param last
	 */
	private void animateKnot(final int start, final int last) {

		final List<Integer> animatableList = getAnimatableList(start, last);
		// if ready for a new one
		if (!ListHelper.isEmpty(animatableList) && animatedView.size() < mPoolSize) {

			// initial launch
			while (animatedView.size() < mPoolSize && animatableList.size() > 0) {
				
				final int animatableCandidatePosition = animatableList.remove(0);
				// Looked up by grid position, the key of the sparse array.
				final KnotView knotView = mAdapter.cachedViews.get(animatableCandidatePosition).view;
				if (knotView != null) {
					knotView.startInitAnimationTask(mAdapter.getKnots(), animatableCandidatePosition);
					animatedView.put(animatableCandidatePosition, knotView);
				}
			} 
		}
	}

	/**
	 * Launch runnable that load animated views
	 */
	public void onScroll() {
		// A pending stop is cancelled so a scroll or resume right after a pause is not undone by
		// it.
		mHandler.removeCallbacks(stopAnimatedImages);
		mHandler.removeCallbacks(launchAnimatedImages);

		// Posting instead of running inline gives a single refresh per message loop pass, however
		// many scrolls come in.
		mHandler.post(launchAnimatedImages);
	}

	/**
	 * Launch runnable that stop animated images
	 */
	public void onPause() {
		mHandler.post(stopAnimatedImages);
	}

}

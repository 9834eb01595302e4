// Stand-in for the pull-to-refresh library's PullToRefreshBase: a vertical layout around a scrolling view.
// A drag down past the touch slop while the view is at its start begins a refresh with isHeaderShown() true;
// with Mode.BOTH a drag up while it shows its end begins one with isFooterShown() true. One refresh at a
// time; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * The library also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY modes.
	 */
	public enum Mode {
		/** Pull down only (the default). */
		PULL_FROM_START,
		/** Pull down and pull up. */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean headerShown, footerShown;
	private float downY;
	private boolean pulled;		// the current gesture has started a refresh

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Ends the refresh in progress; nothing to do when idle. */
	public void onRefreshComplete() {
		headerShown = false;
		footerShown = false;
	}

	public boolean isHeaderShown() {
		return headerShown;
	}

	public boolean isFooterShown() {
		return footerShown;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		return true;
	}

	/** Follows a gesture; true once it has started a refresh, so the rest of it is not passed to the view. */
	private boolean track(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulled = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && !headerShown && !footerShown) {
			float dy = event.getY() - downY;
			// Refresh starts at the touch slop; the library starts it on release after pulling
			// past the header.
			if (dy > touchSlop && isReadyForPullStart()) {
				headerShown = true;
			} else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
				footerShown = true;
			} else {
				return false;
			}
			pulled = true;
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
		}
		return pulled;
	}
}

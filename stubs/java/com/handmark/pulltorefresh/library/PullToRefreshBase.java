/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no
 * registry serves: only the members the app calls. A layout holding the refreshable view; a
 * downward drag while the list is at its top calls the refresh listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { DISABLED, PULL_FROM_START }

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** How far, in pixels, a drag must go down before it counts as a pull. */
	private static final int PULL_DISTANCE = 100;

	protected final T refreshableView;
	protected OnRefreshListener<T> refreshListener;
	protected OnLastItemVisibleListener lastItemVisibleListener;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Watches the whole gesture, wherever in the list it starts, and passes it on unchanged. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = isAtTop() ? event.getY() : -1;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (downY >= 0 && event.getY() - downY > PULL_DISTANCE) {
				startRefreshing();
			}
			downY = -1;
		}
		return super.dispatchTouchEvent(event);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isAtTop();

	/** Shows the refreshing state; the refreshable view may override it. */
	protected void onRefreshingChanged(boolean refreshing) {
	}

	private void startRefreshing() {
		if (mode == Mode.DISABLED || refreshing || refreshListener == null) {
			return;
		}
		refreshing = true;
		onRefreshingChanged(true);
		refreshListener.onRefresh(this);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void onRefreshComplete() {
		refreshing = false;
		onRefreshingChanged(false);
	}
}

/*
 * Stand-in for the pull-to-refresh library's list (com.handmark.pulltorefresh.library), which no
 * registry serves. Its ListView carries the refresh indicator as its first header, so rows start
 * at position 1; reaching the last row calls the last-item listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView indicator;
	private boolean lastItemShown;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicator = new TextView(context);
		indicator.setText("Pull to refresh");
		refreshableView.addHeaderView(indicator, null, false);
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			/** Tells once each time the last row comes into view; header rows alone don't count. */
			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				boolean lastVisible = total > refreshableView.getHeaderViewsCount() && first + visible >= total;
				if (lastVisible && !lastItemShown && lastItemVisibleListener != null) {
					lastItemVisibleListener.onLastItemVisible();
				}
				lastItemShown = lastVisible;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isAtTop() {
		return refreshableView.getFirstVisiblePosition() == 0
				&& (refreshableView.getChildCount() == 0 || refreshableView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected void onRefreshingChanged(boolean refreshing) {
		indicator.setText(refreshing ? "Refreshing..." : "Pull to refresh");
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}
}

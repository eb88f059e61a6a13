/*
 * Stand-in for the auto-scrolling view pager (cn.trinea.android.view.autoscrollviewpager), which
 * no registry serves: a support-v4 ViewPager that pages forward on a timer and wraps at the end.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;

public class AutoScrollViewPager extends ViewPager {

	private static final long INTERVAL_MS = 3000;

	private final Handler handler = new Handler();
	private final Runnable pageForward = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			handler.postDelayed(this, INTERVAL_MS);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public void startAutoScroll() {
		handler.removeCallbacks(pageForward);
		handler.postDelayed(pageForward, INTERVAL_MS);
	}
}

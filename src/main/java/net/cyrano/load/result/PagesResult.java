/*
 * Holds a 1-based current page and page count for a paged list, and declares the hooks each result
 * type uses to bind its data to a pull-to-refresh list and release it.
 */
package net.cyrano.load.result;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class PagesResult {

	private int currentPage = 1;
	private int totalPage = 1;

	public final int getCurrentPage() {
		return currentPage;
	}

	public abstract boolean isNotNull();

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public final void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	// Advances to the next page; returns true once past the last page
	public final boolean dealPagesData() {
		// The counter moves even on the last page: 3 of 3 becomes 4 and returns true.
		currentPage = currentPage + 1;
		if (currentPage > totalPage) {
			return true;
		} else {
			return false;
		}
	}

	public abstract void updateView(Activity activity,
                                    PullToRefreshListView listView);

	public abstract void clear();

	public abstract void clearListAdapter();

}

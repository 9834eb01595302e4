/*
 * Callback contract for a pull-to-refresh list screen, letting a loader clear it, fill it and stop
 * its refresh animation.
 */
package net.cyrano.load;

import net.cyrano.load.result.PullToRefreshListViewJobResult;

public interface IPullToRefreshListView {
	public void updateListView(PullToRefreshListViewJobResult pullToRefreshListViewJobResult);
	public void pullToRefreshListViewOnRefreshComplete();
	public void clearListView();
}

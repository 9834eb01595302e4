// Stand-in for the pull-to-refresh library's PullToRefreshListView: a PullToRefreshBase around a ListView
// whose position 0 is the library's own (empty, not clickable) header row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The XML attributes stay on this layout (id, visibility, padding...); the list gets none. */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		View header = new View(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		listView.addHeaderView(header, null, false);
		return listView;
	}

	/** At the top when row 0 or 1 is the first shown and starts at the top edge (row 0, the header, has no height). */
	@Override
	protected boolean isReadyForPullStart() {
		ListView l = mRefreshableView;
		return l.getChildCount() == 0 || l.getFirstVisiblePosition() <= 1 && l.getChildAt(0).getTop() >= l.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView l = mRefreshableView;
		return l.getChildCount() == 0 || l.getLastVisiblePosition() >= l.getCount() - 1
				&& l.getChildAt(l.getChildCount() - 1).getBottom() <= l.getHeight() - l.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}
}

/*
 * Keeps legal consultation rows for a paged list in a SparseArray and shows them in a
 * pull-to-refresh list via a LegalConsultListViewAdapter. The first updateView builds and attaches
 * the adapter, later ones reuse it with setData and notifyDataSetChanged; clear destroys the
 * adapter and empties the rows, clearListAdapter destroys only the adapter so the rows survive for
 * a rebuild.
 */
package net.cyrano.load.result;

import android.app.Activity;
import android.util.SparseArray;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.value.LegalConsultationListValue;
import net.cyrano.view.adapter.LegalConsultListViewAdapter;

public class PullToRefreshListViewQuestionResult extends PagesResult {

	// 查询法律咨询列表
	private SparseArray<LegalConsultationListValue> legalConsultationListValueOfList = null;
	private LegalConsultListViewAdapter legalConsultListViewAdapter = null;

	@Override
	public boolean isNotNull() {
		if (legalConsultationListValueOfList != null) {
			return true;
		} else {
			return false;
		}
	}

	public long getLegalConsultationListToId(int position) {
		// 0 is the result whenever the lookup fails: an unset array or a key with no entry raises
		// NullPointerException, which is caught and printed.
		long id = 0l;
		try {
			id = this.legalConsultationListValueOfList.get(position).getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public void setLegalConsultationListValueOfList(
			SparseArray<LegalConsultationListValue> legalConsultationListValueOfList) {
		this.legalConsultationListValueOfList = legalConsultationListValueOfList;
	}

	public SparseArray<LegalConsultationListValue> getLegalConsultationListValueOfList() {
		return legalConsultationListValueOfList;
	}

	@Override
	public void updateView(Activity activity, PullToRefreshListView listView) {
		if (this.legalConsultListViewAdapter == null) {
			this.legalConsultListViewAdapter = new LegalConsultListViewAdapter(
					activity, this.legalConsultationListValueOfList);
			if (listView != null) {
				// Attached only on the creating call.
				listView.setAdapter(this.legalConsultListViewAdapter);
			}
		} else {
			this.legalConsultListViewAdapter
					.setData(this.legalConsultationListValueOfList);
			this.legalConsultListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		if (legalConsultListViewAdapter != null) {
			this.legalConsultListViewAdapter.destroy();
			this.legalConsultListViewAdapter = null;
		}
		if (legalConsultationListValueOfList != null) {
			// The array is the one handed to the setter, so the caller sees it emptied too.
			this.legalConsultationListValueOfList.clear();
			this.legalConsultationListValueOfList = null;
		}

	}

	@Override
	public void clearListAdapter() {
		if (legalConsultListViewAdapter != null) {
			this.legalConsultListViewAdapter.destroy();
			this.legalConsultListViewAdapter = null;
		}
	}

}

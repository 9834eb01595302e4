/*
 * Lists saved search keys followed by one clear-button row, whose tap is passed to a
 * ClearButtonListener. Each row view is inflated once per position and kept in mViewOfArray. The
 * convertView that ListView offers is therefore ignored, and a key's text is set only when its row
 * is first built. A null key array gives a single row: the clear button.
 */
package net.cyrano.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import net.cyrano.R;

@SuppressLint("InflateParams")
public class FindJobSearchRecordListViewAdapter extends BaseAdapter {

	private String[] mKey = null;

	private final LayoutInflater mLayoutInflater;

	private static final int EXPAND_ITEM = 1;

	private ClearButtonListener clearButtonListener;

	/**
	 * Starts with one row for the clear button, and the constructor adds the key count, so three
	 * keys give four rows.
	 */
	private int size = EXPAND_ITEM;

	public FindJobSearchRecordListViewAdapter(Activity activity, String[] key) {

		this.mLayoutInflater = LayoutInflater.from(activity);

		if (key != null) {
			this.mKey = key;
			this.size = key.length + EXPAND_ITEM;
		}
		// Sized to the row count, which is fixed at construction.
		mViewOfArray = new SparseArray<View>(size);
	}

	private SparseArray<View> mViewOfArray = null;

	/**
	 * The clear button uses this shared listener, which reads clearButtonListener at click time. A
	 * listener set after construction therefore still receives clicks.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clearButtonListener != null) {
				clearButtonListener.clearButtonListener();
			}
		}
	};

	public void setClearButtonListener(ClearButtonListener clearButtonListener) {
		this.clearButtonListener = clearButtonListener;
	}

	public interface ClearButtonListener {
		void clearButtonListener();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// The clear-button row has no key and gives null; with no keys it is the only row.
		return mKey == null || position == mKey.length ? null : mKey[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses the view already built for this position, if any.
		View convertViewTemp = mViewOfArray.get(position);

		if (convertViewTemp == null) {
			// the last row is the clear button
			int keyCount = mKey == null ? 0 : mKey.length;
			if (keyCount == position) {
				convertViewTemp = mLayoutInflater.inflate(R.layout.search_record_listview_clear_button_item, null);
				Button button = (Button) convertViewTemp.findViewById(R.id.search_record_listview_item_button_clear);
				button.setOnClickListener(onClickListener);
				mViewOfArray.put(position, convertViewTemp);
			} else {
				convertViewTemp = mLayoutInflater.inflate(R.layout.search_record_listview_item, null);
				TextView textView = (TextView) convertViewTemp.findViewById(R.id.search_record_listview_item_textview);
				textView.setText(mKey[position]);
				mViewOfArray.put(position, convertViewTemp);
			}
		}

		return convertViewTemp;
	}
}

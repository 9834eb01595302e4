/*
 * Shows one row per titled group of jobs, and each row holds its own nested ListView of jobs that
 * the user expands or collapses by tapping the row's expand bar. getView binds a row by handing
 * the group's jobs and position to two listeners that are kept as tags on the row's views, so
 * recycled rows reuse them. Expanded state lives in one SparseBooleanArray keyed by row position
 * and shared by all rows. The click listener flips that state and redraws from it. Tapping a job
 * starts one of two detail activities, chosen by a flag on the job.
 */
package net.cyrano.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.activity.JobDetailActivity;
import net.cyrano.activity.StraightInDetailActivity;
import net.cyrano.util.ColorUtil;
import net.cyrano.value.JobListValue;

public class IndustrialParkDetailListViewAdapter extends BaseAdapter {

	private final LayoutInflater mLayoutInflater;
	private final Activity mActivity;
	/**
	 * Format string read once here and filled in draw with the number of jobs in the group minus
	 * one.
	 */
	private final String mExpandText;
	private SparseArray<CharSequence> mListOfTitle = null;

	private SparseArray<SparseArray<JobListValue>> mJobListValueOfList;
	private SparseBooleanArray isExpandOfArray = null;
	/**
	 * Taken only from the title array, so the row count follows the titles even when the job-group
	 * array has a different size.
	 */
	private int size = 0;

	public IndustrialParkDetailListViewAdapter(Activity activity, SparseArray<CharSequence> listOfTitle, SparseArray<SparseArray<JobListValue>> arrayOfItem) {
		mActivity = activity;
		mLayoutInflater = LayoutInflater.from(activity);
		setData(listOfTitle, arrayOfItem);

		mExpandText = mActivity.getResources().getString(R.string.main_in_factory_textview_expand_job_number);
	}

	/**
	 * A null title array keeps the previous titles and count, but the job groups are always
	 * replaced, so arrayOfItem must not be null. Every expand flag is reset to false, so new data
	 * always starts collapsed.
	 */
	public final void setData(SparseArray<CharSequence> listOfTitle, SparseArray<SparseArray<JobListValue>> arrayOfItem) {
		if (listOfTitle != null) {
			mListOfTitle = listOfTitle;
			size = mListOfTitle.size();
		}
		mJobListValueOfList = arrayOfItem;

		int listSize = mJobListValueOfList.size();
		isExpandOfArray = new SparseBooleanArray(listSize);
		for (int i = 0; i < listSize; i++) {
			isExpandOfArray.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The group is looked up with the same position key as its title.
		final SparseArray<JobListValue> listJobValueOfList = mJobListValueOfList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.module_industrial_park_detail_listview_item, null);
			viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.module_industrial_park_detail_listview_item_textview_title);
			viewHolder.listViewJob = (ListView) convertView.findViewById(R.id.module_industrial_park_detail_listview_item_listview_item);
			viewHolder.relativeLayoutExpand = (RelativeLayout) convertView.findViewById(R.id.module_industrial_park_detail_listview_item_relativelayout_expand);

			// Listeners are only created when a row is inflated. Storing them as tags lets a
			// recycled row fetch and rebind them below instead of allocating new ones.
			final ExpandOnClickListener expandOnClickListener = new ExpandOnClickListener(viewHolder.relativeLayoutExpand, viewHolder.listViewJob);
			viewHolder.relativeLayoutExpand.setOnClickListener(expandOnClickListener);
			viewHolder.relativeLayoutExpand.setTag(expandOnClickListener);

			final ExpandOnItemClickListener expandOnItemClickListener = new ExpandOnItemClickListener();
			viewHolder.listViewJob.setOnItemClickListener(expandOnItemClickListener);
			viewHolder.listViewJob.setTag(expandOnItemClickListener);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textViewTitle.setText(mListOfTitle.get(position));

		//relativeLayoutExpand
		final ExpandOnClickListener expandOnClickListener = (ExpandOnClickListener) viewHolder.relativeLayoutExpand.getTag();
		// Rebinding has to come before draw, because a recycled view's listener still holds the
		// previous row's jobs and position.
		expandOnClickListener.setData(listJobValueOfList, position);
		// A position with no stored flag reads as false, which draws the row collapsed.
		expandOnClickListener.draw(isExpandOfArray.get(position));

		//listViewItem
		final ExpandOnItemClickListener expandOnItemClickListener = (ExpandOnItemClickListener) viewHolder.listViewJob.getTag();
		expandOnItemClickListener.setListJobValueOfList(listJobValueOfList);

		return convertView;
	}

	/**
	 * Owns the nested list's JobListViewAdapter, which is created once in the constructor, and
	 * redraws the expand bar and the nested list for whichever row it is currently bound to.
	 */
	private final class ExpandOnClickListener implements View.OnClickListener {

		private final TextView mTextViewSuffix;
		private final TextView mTextViewPrefix;
		private final TextView mTextViewMiddle;
		private final ImageView mImageViewArrow;
		private final ListView mListView;
		private SparseArray<JobListValue> listJobValueOfList = null;
		private int position = 0;

		public ExpandOnClickListener(RelativeLayout relativeLayoutExpand, ListView listView) {
			mListView = listView;
			mListView.setAdapter(new JobListViewAdapter(mActivity));

			mTextViewSuffix = (TextView) relativeLayoutExpand.findViewById(R.id.module_industrial_park_detail_listview_item_textview_expand_suffix);
			mTextViewPrefix = (TextView) relativeLayoutExpand.findViewById(R.id.module_industrial_park_detail_listview_item_textview_expand_prefix);
			mTextViewMiddle = (TextView) relativeLayoutExpand.findViewById(R.id.module_industrial_park_detail_listview_item_textview_expand_job_number);
			mImageViewArrow = (ImageView) relativeLayoutExpand.findViewById(R.id.module_industrial_park_detail_listview_item_imageview_expand_arrow);
		}

		public void setData(SparseArray<JobListValue> listJobValueOfList, int position) {
			this.listJobValueOfList = listJobValueOfList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Writing the new state back to the shared array lets the row draw the same way when
			// it is bound again after scrolling.
			final boolean isExpand = !isExpandOfArray.get(position);
			isExpandOfArray.put(position, isExpand);
			draw(isExpand);
		}

		/**
		 * Expanded hands the full group to the nested adapter and shows only the middle text, in
		 * black, with an up arrow. Collapsed calls the two-argument setData with 1, shows the
		 * prefix and suffix, and shows a down arrow. The middle text then uses the main colour and
		 * the group size minus one, so a group of 4 jobs shows 3. The final notifyDataSetChanged
		 * makes the nested list redraw for either state.
		 */
		public final void draw(boolean isExpand) {
			JobListViewAdapter jobListViewAdapter = (JobListViewAdapter) mListView.getAdapter();

			if (isExpand) {
				jobListViewAdapter.setData(listJobValueOfList);

				mTextViewPrefix.setText("");

				mTextViewMiddle.setTextColor(ColorUtil.c000000);
				mTextViewMiddle.setText(R.string.main_in_factory_textview_expand_middle);

				mTextViewSuffix.setText("");

				mImageViewArrow.setImageResource(R.drawable.arrow_green_up);
			} else {
				jobListViewAdapter.setData(listJobValueOfList, 1);

				mTextViewPrefix.setText(R.string.main_in_factory_textview_expand_prefix);

				mTextViewMiddle.setTextColor(ColorUtil.Main);
				mTextViewMiddle.setText(String.format(mExpandText, listJobValueOfList.size() - 1));

				mTextViewSuffix.setText(R.string.main_in_factory_textview_expand_suffix);

				mImageViewArrow.setImageResource(R.drawable.arrow_down);
			}

			jobListViewAdapter.notifyDataSetChanged();
		}
	}

	private final class ExpandOnItemClickListener implements AdapterView.OnItemClickListener {

		private SparseArray<JobListValue> listJobValueOfList = null;

		public void setListJobValueOfList(SparseArray<JobListValue> listJobValueOfList) {
			this.listJobValueOfList = listJobValueOfList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked row index of the nested list is used as the key into the bound group's
			// SparseArray.
			final JobListValue jobListValue = listJobValueOfList.get(position);

			// A job whose isBaoSong is true opens StraightInDetailActivity with its train id under
			// "STRAIGHT_IN_ID". Any other job opens JobDetailActivity with its job id under
			// "JOB_ID".
			if (jobListValue.isBaoSong()) {
				mActivity.startActivity(new Intent(mActivity, StraightInDetailActivity.class).putExtra("STRAIGHT_IN_ID", jobListValue.getTrainId()));
			} else {
				mActivity.startActivity(new Intent(mActivity, JobDetailActivity.class).putExtra("JOB_ID", jobListValue.getJobId()));
			}
		}
	}

	private final class ViewHolder {
		private TextView textViewTitle;
		private ListView listViewJob;
		private RelativeLayout relativeLayoutExpand;
	}
}

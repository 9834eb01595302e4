/*
 * Lists step-by-step directions for one route on the job-detail map. The instruction strings sit
 * between a fixed start row and an end row that names the business from the job detail. Row icons
 * depend on the transport-mode id passed in and, for walking and taxi, on phrases found in each
 * instruction.
 */
package net.cyrano.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cyrano.R;
import net.cyrano.util.ColorUtil;
import net.cyrano.value.JobDetailValue;

public class JobDetailRouteLineDetailListViewAdapter extends BaseAdapter {
	/**
	 * The count of extra rows added around the instructions: one start row and one end row.
	 */
	private static final int EXPAND_ITEM = 2;
	private final Activity mActivity;
	private final LayoutInflater mLayoutInflater;
	private final int mResId;
	private ArrayList<String> mRouteLineInstructionsOfList = null;
	private final JobDetailValue mJobDetailValue;
	private int size = 0;

	public JobDetailRouteLineDetailListViewAdapter(Activity activity, int resId, JobDetailValue jobDetailValue, ArrayList<String> routeLineInstructionsOfList) {
		mActivity = activity;
		mLayoutInflater = LayoutInflater.from(activity);
		mResId = resId;
		mJobDetailValue = jobDetailValue;
		if (routeLineInstructionsOfList != null) {
			mRouteLineInstructionsOfList = routeLineInstructionsOfList;
			// For example, 3 instructions give 5 rows. A null list gives 0 rows and leaves the
			// list null.
			size = mRouteLineInstructionsOfList.size() + EXPAND_ITEM;
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * The instruction shown at the position, offset by the start row as in getView; null for the
	 * start and end rows, which show no instruction.
	 */
	@Override
	public Object getItem(int position) {
		return position == 0 || position == size - 1 ? null : mRouteLineInstructionsOfList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_job_detail_map_route_line_detail_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.job_detail_map_imageview_route_line_detail);
			viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.job_detail_map_textview_route_line_detail_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Position 0 is the start row, the last position is the end row, and position p in between
		// shows instruction p - 1. With 3 instructions, rows 1 to 3 show instructions 0 to 2 and
		// row 4 is the end.
		if (position == 0) {

			viewHolder.textViewTitle.setText(R.string.job_detail_map_instructions_start);
			// The text colour is set in every branch because a recycled view may come from a row
			// of another kind.
			viewHolder.textViewTitle.setTextColor(ColorUtil.Black);
			viewHolder.imageView.setImageResource(R.drawable.map_instructions_start);
		} else if (position == mRouteLineInstructionsOfList.size() + EXPAND_ITEM - 1) {

			// Fills the end-row string resource with the business name from the job detail.
			viewHolder.textViewTitle.setText(String.format(mActivity.getResources().getString(R.string.job_detail_map_instructions_end), mJobDetailValue.getBusinessName()));
			viewHolder.textViewTitle.setTextColor(ColorUtil.Black);
			viewHolder.imageView.setImageResource(R.drawable.map_instructions_end);
		} else {
			final String instructions = mRouteLineInstructionsOfList.get(position - 1);
			viewHolder.textViewTitle.setText(instructions);
			viewHolder.textViewTitle.setTextColor(ColorUtil.c666666);

			// Bus gives the same pressed bus icon on every instruction row. An id outside these
			// cases sets no image here.
			switch (mResId) {
			case R.id.job_detail_map_linearlayout_bus:
				viewHolder.imageView.setImageResource(R.drawable.map_bus_press);
				break;

			case R.id.job_detail_map_linearlayout_taxi:
			case R.id.job_detail_map_linearlayout_walk:
				// The right-turn phrases are checked before the left-turn ones, so an instruction
				// containing both gets the right icon. An instruction with neither gets the
				// straight-up icon.
				if (instructions.contains("右转") || instructions.contains("靠右") || instructions.contains("向右")) {
					viewHolder.imageView.setImageResource(R.drawable.map_instructions_right);
				} else if (instructions.contains("左转") || instructions.contains("靠左") || instructions.contains("向左")) {
					viewHolder.imageView.setImageResource(R.drawable.map_instructions_left);
				} else {
					viewHolder.imageView.setImageResource(R.drawable.map_instructions_up);
				}
				break;
			}
		}
		return convertView;
	}

	private final class ViewHolder {
		private ImageView imageView;
		private TextView textViewTitle;
	}
}

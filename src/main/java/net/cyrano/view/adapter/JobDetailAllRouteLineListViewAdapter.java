/*
 * Lists alternative routes for the job-detail map, each row showing a title and a second title.
 * Every row gets the same icon, chosen from the transport-mode id the adapter was built with.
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
import net.cyrano.value.JobDetailMapRouteLineListValue;

public class JobDetailAllRouteLineListViewAdapter extends BaseAdapter {
	private final LayoutInflater mLayoutInflater;
	/**
	 * The id of the bus, walk or taxi layout. It is fixed for the adapter's lifetime, so every row
	 * shows the same icon.
	 */
	private final int mResId;
	private ArrayList<JobDetailMapRouteLineListValue> mRouteLineListValueOfList;
	private int size = 0;

	public JobDetailAllRouteLineListViewAdapter(Activity activity, int resId, ArrayList<JobDetailMapRouteLineListValue> routeLineListValueOfList) {
		mLayoutInflater = LayoutInflater.from(activity);
		mResId = resId;
		// A null list leaves size at 0 and the list null, so the ListView shows no rows. The count
		// is captured once and does not follow later changes to the list.
		if (routeLineListValueOfList != null) {
			mRouteLineListValueOfList = routeLineListValueOfList;
			size = mRouteLineListValueOfList.size();
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mRouteLineListValueOfList.get(position);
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
			convertView = mLayoutInflater.inflate(R.layout.activity_job_detail_map_all_route_line_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.job_detail_map_imageview_all_route_line);
			viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.job_detail_map_textview_all_route_line_title);
			viewHolder.textViewSecondTitle = (TextView) convertView.findViewById(R.id.job_detail_map_textview_all_route_line_second_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any id other than these three sets no image, leaving whatever the inflated layout or a
		// recycled row already shows.
		switch (mResId) {
		case R.id.job_detail_map_linearlayout_bus:
			viewHolder.imageView.setImageResource(R.drawable.map_bus);
			break;

		case R.id.job_detail_map_linearlayout_walk:
			viewHolder.imageView.setImageResource(R.drawable.map_walk);
			break;

		case R.id.job_detail_map_linearlayout_taxi:
			viewHolder.imageView.setImageResource(R.drawable.map_taxi);
			break;
		}

		// The title and second title are set on every bind, so a recycled row shows this
		// position's route.
		final JobDetailMapRouteLineListValue jobDetailMapRouteLineListValue = mRouteLineListValueOfList.get(position);
		viewHolder.textViewTitle.setText(jobDetailMapRouteLineListValue.getTitle());
		viewHolder.textViewSecondTitle.setText(jobDetailMapRouteLineListValue.getSecondTitle());
		return convertView;
	}

	private final class ViewHolder {
		private ImageView imageView;
		private TextView textViewTitle;
		private TextView textViewSecondTitle;
	}
}

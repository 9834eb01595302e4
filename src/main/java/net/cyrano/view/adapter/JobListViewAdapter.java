/*
 * Binds job entries from a SparseArray into recycled list rows, each holding its views in a
 * ViewHolder stored as the row's tag. Rows are looked up by position used as the SparseArray key,
 * and getCount reports the size chosen in setData rather than asking the array. Job images load
 * through one AsynImageLoader at a target of 140 by 104 dp in pixels, with a logo when there is no
 * URL. destroy empties the held array and releases the loader.
 */
package net.cyrano.view.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.util.AsynImageLoader;
import net.cyrano.util.PixelFormatUtils;
import net.cyrano.value.JobListValue;

public class JobListViewAdapter extends BaseAdapter {

	/**
	 * Holds the caller's array by reference, not a copy, so destroy's clear() also empties the
	 * array the caller passed in.
	 */
	private SparseArray<JobListValue> mListJobValueOfList = null;
	private final LayoutInflater mLayoutInflater;
	/**
	 * One loader per adapter; destroy shuts it down and sets this field to null.
	 */
	private AsynImageLoader IMAGE_CACHE = new AsynImageLoader();
	/**
	 * Row count reported to the ListView; after the two-argument setData it can differ from the
	 * array's own size.
	 */
	private int size = 0;

	/**
	 * Computed once in the constructor and passed to the image loader as the target width and
	 * height.
	 */
	private int mDipToPx140;
	private int mDipToPx104;

	/**
	 * 职位列表（岗位描述）
	 * 
	 * @param activity
	 */
	public JobListViewAdapter(Activity activity) {
		mLayoutInflater = LayoutInflater.from(activity);
		mDipToPx140 = PixelFormatUtils.formatDipToPx(activity, 140);
		mDipToPx104 = PixelFormatUtils.formatDipToPx(activity, 104);
	}

	/**
	 * 职位列表（岗位描述）
	 * 
	 * @param activity
	 * @param listJobValueOfList
	 *            数据列表
	 */
	public JobListViewAdapter(Activity activity,
			SparseArray<JobListValue> listJobValueOfList) {
		this(activity);
		setData(listJobValueOfList);

	}

	/**
	 * 请注意：提供此方法时，只有List会更新到最新值。
	 * 
	 * @param listJobValueOfList
	 * @param size
	 *            显示的数据数量
	 */
	public final void setData(SparseArray<JobListValue> listJobValueOfList,
			int size) {
		// A null array is ignored, so the adapter keeps its previous data and count.
		if (listJobValueOfList != null) {
			mListJobValueOfList = listJobValueOfList;
			// The count is not checked against the array: with keys 0 to 9 and size 5, only keys 0
			// to 4 are shown; positions without a matching key get null from the array and that
			// row's views are left unchanged.
			this.size = size;
		}
	}

	/**
	 * 注定更新List
	 * 
	 * @param listJobValueOfList
	 */
	public final void setData(SparseArray<JobListValue> listJobValueOfList) {
		if (listJobValueOfList != null) {
			mListJobValueOfList = listJobValueOfList;
			// The count equals the number of entries, so rows match entries only when the keys run
			// 0 to size-1, since getView uses position as the key.
			size = listJobValueOfList.size();
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// No item is exposed here, so callers must read entries from their own array.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and found once per new row; recycled rows reuse the cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.view_main_listview_item, null);
			viewHolder.imageViewJob = (ImageView) convertView
					.findViewById(R.id.main_list_item_imageview_job);

			viewHolder.imageViewHot = (ImageView) convertView
					.findViewById(R.id.main_list_item_imageview_hot);

			viewHolder.imageViewBaoSong = (ImageView) convertView
					.findViewById(R.id.main_list_item_imageview_bao_song);

			viewHolder.textViewJob = (TextView) convertView
					.findViewById(R.id.main_list_item_textiew_job);

			viewHolder.textViewSalary = (TextView) convertView
					.findViewById(R.id.main_list_item_textiew_salary);

			viewHolder.textViewSignUpNumber = (TextView) convertView
					.findViewById(R.id.main_list_item_textiew_sign_up_number);

			viewHolder.textViewLocation = (TextView) convertView
					.findViewById(R.id.main_list_item_textiew_location);

			viewHolder.textViewWorkWeal = (TextView) convertView
					.findViewById(R.id.main_list_item_textiew_work_weal);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// SparseArray.get looks up by key, not by index, and returns null when no entry has that
		// key.
		JobListValue jobListValue = mListJobValueOfList.get(position);
		CharSequence imageURL;
		if (jobListValue != null) {
			imageURL = jobListValue.getImage();
			// Both null and empty URLs fall back to the logo.
			if (imageURL != null && !imageURL.equals("")) {
				IMAGE_CACHE.showImageAsyn(viewHolder.imageViewJob,
						(String) imageURL, R.drawable.logo_dark, mDipToPx140,
						mDipToPx104);
			} else {
				// The logo is set explicitly so a recycled row does not keep the previous job's
				// image.
				viewHolder.imageViewJob.setImageResource(R.drawable.logo_dark);
			}

			viewHolder.textViewJob.setText(jobListValue.getJob());
			viewHolder.textViewSalary.setText(jobListValue.getSalary());
			viewHolder.textViewSignUpNumber.setText(jobListValue
					.getSignUpNumber());
			viewHolder.textViewWorkWeal.setText(jobListValue.getWorkWeal());
			// Bao-song takes precedence: when it is true both badges show, whatever isHot returns.
			// Every branch sets both badges, so recycled rows never keep stale flags. INVISIBLE
			// keeps their layout space.
			if (jobListValue.isBaoSong()) {
				// 为true，打开宝送和HOT
				viewHolder.imageViewBaoSong.setVisibility(View.VISIBLE);
				viewHolder.imageViewHot.setVisibility(View.VISIBLE);
			} else if (jobListValue.isHot()) {
				// 为true，打开HOT
				viewHolder.imageViewBaoSong.setVisibility(View.INVISIBLE);
				viewHolder.imageViewHot.setVisibility(View.VISIBLE);
			} else {
				// 为false，关闭宝送和HOT
				viewHolder.imageViewBaoSong.setVisibility(View.INVISIBLE);
				viewHolder.imageViewHot.setVisibility(View.INVISIBLE);
			}

			viewHolder.textViewLocation.setText(jobListValue.getLocation());
		}

		return convertView;
	}

	private final class ViewHolder {
		private ImageView imageViewJob;
		private ImageView imageViewHot;
		private ImageView imageViewBaoSong;

		private TextView textViewJob;
		private TextView textViewSalary;
		private TextView textViewSignUpNumber;
		private TextView textViewLocation;
		private TextView textViewWorkWeal;
	}

	/**
	 * 注销动作
	 */
	public void destroy() {
		// The array is cleared before the reference is dropped, and the loader is destroyed once;
		// the null checks make a second call do nothing.
		if (mListJobValueOfList != null) {
			mListJobValueOfList.clear();
			mListJobValueOfList = null;
		}
		if (IMAGE_CACHE != null) {
			IMAGE_CACHE.destroy();
			IMAGE_CACHE = null;
		}
	}
}

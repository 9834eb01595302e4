/*
 * Feeds the job-search list. Row 0 is a banner slide show, row 1 a fixed block of entrance
 * buttons, and every later row a job card filled from a SparseArray of JobListValue.
 * getItemViewType sorts positions into those three kinds, so ListView only hands back a recycled
 * view of the same kind. Job cards keep their child views in a ViewHolder tag to avoid repeated
 * lookups. Job images go through one AsynImageLoader, and destroy releases it, stops the slide
 * show and clears the data.
 */
package net.cyrano.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.ViewPager;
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
import net.cyrano.util.ScreenUtil;
import net.cyrano.value.JobListValue;
import net.cyrano.view.component.ImageSlideShowView;

@SuppressLint("InflateParams")
public class FindJobListViewAdapter extends BaseAdapter {

	/**
	 * These are the three row kinds; their count must match what getViewTypeCount returns.
	 */
	private static final int LIST_ITEM_BANNER = 0;

	private static final int LIST_ITEM_BUTTON = 1;

	private static final int LIST_ITEM_VIEW_HOLDER = 2;

	private SparseArray<JobListValue> mListJobValueOfList = null;

	/**
	 * Counts the banner and button rows before any data arrives, so an adapter without data still
	 * shows two rows.
	 */
	private int size = 2;

	private final LayoutInflater mLayoutInflater;

	private AsynImageLoader IMAGE_CACHE = new AsynImageLoader();

	private ImageSlideShowView mImageSlideShowView = null;

	private Activity mActivity;

	private int mDipToPx140;

	private int mDipToPx104;

	/**
	 * This is the number of fixed rows ahead of the jobs. Each job row reads the key equal to its
	 * position minus this value.
	 */
	private static final int EXPAND_ITEM = 2;

	public FindJobListViewAdapter(Activity activity) {
		this.mLayoutInflater = LayoutInflater.from(activity);
		// The job image size of 140 by 104 dp is converted to pixels once here instead of for
		// every row.
		this.mDipToPx140 = PixelFormatUtils.formatDipToPx(activity, 140);
		this.mDipToPx104 = PixelFormatUtils.formatDipToPx(activity, 104);
		this.mActivity = activity;
	}

	public FindJobListViewAdapter(Activity activity, SparseArray<JobListValue> list) {
		this(activity);
		setData(list);

	}

	public final void setData(SparseArray<JobListValue> list) {
		// A null list is ignored, so the previous data and count stay.
		if (list != null) {
			this.mListJobValueOfList = list;
			int listSize = list.size();
			// For example, 8 jobs give 10 rows.
			size = listSize + EXPAND_ITEM;
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/** 0, 1 ,2 */
	@Override
	public int getItemViewType(int position) {
		int state = LIST_ITEM_VIEW_HOLDER;
		switch (position) {
		case 0:
			state = LIST_ITEM_BANNER;
			break;
		case 1:
			state = LIST_ITEM_BUTTON;
			break;
		}
		return state;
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
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			switch (type) {
			case LIST_ITEM_BANNER:
				convertView = mLayoutInflater.inflate(R.layout.view_main_find_job_viewpager, null);
				ViewPager viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
				// The banner height is a fixed fraction of the screen width. On a 1080 px wide
				// screen, 1080 × 0.3636363636 ≈ 392.7, which the cast truncates to 392 px.
				viewPager.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth(mActivity) * 0.3636363636);
				ViewGroup viewPagerGroup = (ViewGroup) convertView.findViewById(R.id.viewpager_group);
				// Each newly inflated banner replaces the stored slide show reference, which
				// destroy later finishes.
				mImageSlideShowView = new ImageSlideShowView(mActivity, viewPager, viewPagerGroup, new int[] { R.drawable.main_find_job_banner_1, R.drawable.main_find_job_banner_2 });
				break;
			case LIST_ITEM_BUTTON:
				convertView = mLayoutInflater.inflate(R.layout.view_main_find_job_module_entrance, null);
				break;
			default:
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.view_main_listview_item, null);
				viewHolder.imageViewJob = (ImageView) convertView.findViewById(R.id.main_list_item_imageview_job);
				viewHolder.imageViewHot = (ImageView) convertView.findViewById(R.id.main_list_item_imageview_hot);
				viewHolder.imageViewBaoSong = (ImageView) convertView.findViewById(R.id.main_list_item_imageview_bao_song);
				viewHolder.textViewJob = (TextView) convertView.findViewById(R.id.main_list_item_textiew_job);
				viewHolder.textViewSalary = (TextView) convertView.findViewById(R.id.main_list_item_textiew_salary);
				viewHolder.textViewSignUpNumber = (TextView) convertView.findViewById(R.id.main_list_item_textiew_sign_up_number);
				viewHolder.textViewLocation = (TextView) convertView.findViewById(R.id.main_list_item_textiew_location);
				viewHolder.textViewWorkWeal = (TextView) convertView.findViewById(R.id.main_list_item_textiew_work_weal);
				convertView.setTag(viewHolder);
				break;
			}
		} else {
			// Only job rows carry a ViewHolder tag; recycled banner and button rows are returned
			// unchanged.
			if (type == LIST_ITEM_VIEW_HOLDER) {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		if (viewHolder != null) {
			// Position 2 reads key 0, position 3 reads key 1, and so on, so the array is expected
			// to be keyed from 0 with no gaps.
			JobListValue jobListValue = mListJobValueOfList.get(position - EXPAND_ITEM);
			CharSequence imageURL = jobListValue.getImage();
			// A missing or empty image URL shows the logo instead.
			if (imageURL != null && !imageURL.equals("")) {
				IMAGE_CACHE.showImageAsyn(viewHolder.imageViewJob, (String) imageURL, R.drawable.logo_dark, mDipToPx140, mDipToPx104);
			} else {
				viewHolder.imageViewJob.setImageResource(R.drawable.logo_dark);
			}
			viewHolder.textViewJob.setText(jobListValue.getJob());
			viewHolder.textViewSalary.setText(jobListValue.getSalary());
			viewHolder.textViewSignUpNumber.setText(jobListValue.getSignUpNumber());
			viewHolder.textViewWorkWeal.setText(jobListValue.getWorkWeal());
			viewHolder.textViewLocation.setText(jobListValue.getLocation());
			// Each branch sets both badges, because a recycled row still has the previous job's
			// visibility. A BaoSong job shows both badges, and a hot job shows only the hot badge.
			if (jobListValue.isBaoSong()) {
				viewHolder.imageViewBaoSong.setVisibility(View.VISIBLE);
				viewHolder.imageViewHot.setVisibility(View.VISIBLE);
			} else if (jobListValue.isHot()) {
				viewHolder.imageViewBaoSong.setVisibility(View.INVISIBLE);
				viewHolder.imageViewHot.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageViewBaoSong.setVisibility(View.INVISIBLE);
				viewHolder.imageViewHot.setVisibility(View.INVISIBLE);
			}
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
	 * After this call, the adapter holds no loader, slide show or data.
	 */
	public void destroy() {
		if (IMAGE_CACHE != null) {
			IMAGE_CACHE.destroy();
			IMAGE_CACHE = null;
		}
		if (mImageSlideShowView != null) {
			mImageSlideShowView.finish();
			mImageSlideShowView = null;
		}
		if (mListJobValueOfList != null) {
			mListJobValueOfList.clear();
			mListJobValueOfList = null;
		}
	}
}

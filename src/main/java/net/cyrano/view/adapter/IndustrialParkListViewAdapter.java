/*
 * Binds a SparseArray of industrial-park values to list rows showing an image, the park name,
 * company size, job size and location. Images go through one AsynImageLoader per adapter, with
 * bounds converted from dip to pixels once in the constructor. destroy releases both the data and
 * the loader.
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
import net.cyrano.value.IndustrialParkListValue;

public class IndustrialParkListViewAdapter extends BaseAdapter {

	private final LayoutInflater mLayoutInflater;

	private SparseArray<IndustrialParkListValue> mIndustrialParkListValueOfList = null;
	private int size = 0;
	/**
	 * One loader shared by every row. It is released and set to null in destroy.
	 */
	private AsynImageLoader IMAGE_CACHE = new AsynImageLoader();
	/**
	 * 140 by 104 dip, converted to pixels for the activity's display density. Every image load
	 * uses these bounds.
	 */
	private final int mDipToPx140;
	private final int mDipToPx104;

	public IndustrialParkListViewAdapter(Activity activity, SparseArray<IndustrialParkListValue> industrialParkListValueOfList) {
		mLayoutInflater = LayoutInflater.from(activity);
		setData(industrialParkListValueOfList);

		mDipToPx140 = PixelFormatUtils.formatDipToPx(activity, 140);
		mDipToPx104 = PixelFormatUtils.formatDipToPx(activity, 104);
	}

	/**
	 * Null input is ignored, keeping the previous array and count. The count is captured here, so
	 * later changes to the same array only reach getCount after another setData call.
	 */
	public final void setData(SparseArray<IndustrialParkListValue> industrialParkListValueOfList) {
		if (industrialParkListValueOfList != null) {
			mIndustrialParkListValueOfList = industrialParkListValueOfList;
			size = mIndustrialParkListValueOfList.size();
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
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.module_industrial_park_listview_item, null);
			viewHolder.imageViewIndustrialPark = (ImageView) convertView.findViewById(R.id.module_industrial_park_imageview_industrial_park);
			viewHolder.textViewIndustrialParkName = (TextView) convertView.findViewById(R.id.module_industrial_park_textiew_industrial_park_name);
			viewHolder.textViewCompanySize = (TextView) convertView.findViewById(R.id.module_industrial_park_textiew_company_size);
			viewHolder.textViewJobSize = (TextView) convertView.findViewById(R.id.module_industrial_park_textiew_job_size);
			viewHolder.textViewLocation = (TextView) convertView.findViewById(R.id.module_industrial_park_textiew_location);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The position is used as the key into the SparseArray.
		final IndustrialParkListValue industrialParkListValue = mIndustrialParkListValueOfList.get(position);
		CharSequence image = industrialParkListValue.getImage();
        // Both branches set an image so that a recycled row never keeps another park's picture. A
        // null or empty image skips the loader and shows logo_dark directly. Otherwise the loader
        // gets the image cast to String, along with logo_dark and the pixel bounds.
        if (image != null && !image.equals("")) {
        	IMAGE_CACHE.showImageAsyn(viewHolder.imageViewIndustrialPark, (String)image, R.drawable.logo_dark, mDipToPx140, mDipToPx104);
        }else{
        	viewHolder.imageViewIndustrialPark.setImageResource(R.drawable.logo_dark);
        }
		viewHolder.textViewIndustrialParkName.setText(industrialParkListValue.getIndustrialParkName());
		viewHolder.textViewCompanySize.setText(industrialParkListValue.getCompanySize());
		viewHolder.textViewJobSize.setText(industrialParkListValue.getJobSize());
		viewHolder.textViewLocation.setText(industrialParkListValue.getLocation());
		return convertView;
	}

	/**
	 * Clears the same array object that setData stored, so the caller's array is emptied too, then
	 * destroys the loader. getView reads both fields, which are null afterwards, so this call
	 * belongs after the list stops showing rows.
	 */
	public void destroy() {
		if (mIndustrialParkListValueOfList != null)
			mIndustrialParkListValueOfList.clear();
		mIndustrialParkListValueOfList = null;
		if (IMAGE_CACHE != null)
			IMAGE_CACHE.destroy();
		IMAGE_CACHE = null;
	}

	private final class ViewHolder {
		private ImageView imageViewIndustrialPark;
		private TextView textViewIndustrialParkName;
		private TextView textViewCompanySize;
		private TextView textViewJobSize;
		private TextView textViewLocation;
	}
}

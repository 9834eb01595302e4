/*
 * Binds a SparseArray of job listings to ListView rows, one inflated row layout per entry, and
 * reuses recycled rows through a ViewHolder kept as the view tag. The caller passes the array to
 * the constructor and may replace it with setData. For each row, getView fills a picture and six
 * text fields from the matching entry, and the picture is loaded through an AsynImageLoader that
 * this adapter owns. destroy empties the array and releases the loader, after which rows can no
 * longer be built.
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
import net.cyrano.util.Constant;
import net.cyrano.util.PixelFormatUtils;
import net.cyrano.util.ScreenUtil;
import net.cyrano.value.StraightInListValue;

public class StraightInListViewAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    /**
     * Cached entry count returned by getCount; it changes only when setData receives a non-null
     * array.
     */
    private int size = 0;
    private SparseArray<StraightInListValue> mStraightInListValueOfList = null;
    private int mDipToPxWidth;
    private int mDipToPxHeight;
    private AsynImageLoader IMAGE_CACHE = new AsynImageLoader();

    public StraightInListViewAdapter(Activity mActivity, SparseArray<StraightInListValue> mStraightInListValueOfList) {

        setData(mStraightInListValueOfList);

        mLayoutInflater = LayoutInflater.from(mActivity);

        // Decode size handed to the loader: the screen width and the value 130 each go through
        // formatDipToPx, so both fields hold pixel values.
        mDipToPxWidth = PixelFormatUtils.formatDipToPx(mActivity, ScreenUtil.getScreenWidth(mActivity));
        mDipToPxHeight = PixelFormatUtils.formatDipToPx(mActivity, 130);

    }

    /**
     * A null argument is ignored, so the previous array and count stay in place. The array is kept
     * by reference rather than copied, so the caller's later changes and the clearing done in
     * destroy all act on the same object.
     */
    public final void setData(SparseArray<StraightInListValue> straightInListValueOfList) {

        //空数据检查
        if (straightInListValueOfList == null) {
            return;
        }

        //数据
        mStraightInListValueOfList = straightInListValueOfList;
        size = mStraightInListValueOfList.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, because getView reads rows straight from the array.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;

        // A null convertView means no recycled row is available. The layout is inflated once and
        // its child views are looked up once and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            //layout
            convertView = mLayoutInflater.inflate(R.layout.activity_straight_in_listview_item, null);
            //icon
            mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.view_main_straight_in_listview_item_imageview);
            //name
            mViewHolder.textViewJobName = (TextView) convertView.findViewById(R.id.view_main_straight_in_listview_item_textview_job);
            mViewHolder.textViewSalary = (TextView) convertView.findViewById(R.id.view_main_straight_in_listview_item_textview_salary);
            mViewHolder.textViewAddress = (TextView) convertView.findViewById(R.id.view_main_straight_in_listview_item_textview_address);
            mViewHolder.textViewLocation = (TextView) convertView.findViewById(R.id.view_main_straight_in_listview_item_textview_location);
            mViewHolder.textViewOther = (TextView) convertView.findViewById(R.id.view_main_straight_in_listview_item_textview_other);
            mViewHolder.textViewCountDown = (TextView) convertView.findViewById(R.id.view_main_straight_in_listview_item_textview_count_down);

            //保存
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // SparseArray.get looks up by key, not by index, so the array needs keys 0 to size - 1; a
        // position with no such key yields null here.
        final StraightInListValue mStraightInListValue = mStraightInListValueOfList.get(position);

        //icon
        CharSequence iconUrl = mStraightInListValue.getImage();
        // The image is loaded only when Constant.isNotNull accepts the URL, with logo_dark shown
        // meanwhile. Otherwise the placeholder is set directly, which also keeps a recycled row
        // from showing the previous row's picture.
        if (Constant.isNotNull(iconUrl)) {
            //有image
            IMAGE_CACHE.showImageAsyn(mViewHolder.imageView, (String) iconUrl,
                    R.drawable.logo_dark, mDipToPxWidth, mDipToPxHeight);
        } else {
            //默认
            mViewHolder.imageView.setImageResource(R.drawable.logo_dark);
        }

        //job name
        mViewHolder.textViewJobName.setText(mStraightInListValue.getJobName());
        //salary
        mViewHolder.textViewSalary.setText(mStraightInListValue.getSalary());
        //address
        mViewHolder.textViewAddress.setText(mStraightInListValue.getReceptionAddress());
        //Location
        mViewHolder.textViewLocation.setText(mStraightInListValue.getLocation());
        //Other
        mViewHolder.textViewOther.setText(mStraightInListValue.getOther());
        //countDownTime
        mViewHolder.textViewCountDown.setText(mStraightInListValue.getCountDownTime());

        return convertView;
    }

    private final class ViewHolder {
        private ImageView imageView;
        private TextView textViewJobName;
        private TextView textViewSalary;
        private TextView textViewAddress;
        private TextView textViewLocation;

        private TextView textViewOther;
        private TextView textViewCountDown;
    }

    /**
     * Clears the caller's array as well, since it is the same object, then nulls both fields.
     * getView reads both fields, so this belongs after the list has stopped asking for rows.
     */
    public void destroy() {

        if (mStraightInListValueOfList != null) {
            mStraightInListValueOfList.clear();
            mStraightInListValueOfList = null;
        }
        if (IMAGE_CACHE != null) {
            IMAGE_CACHE.destroy();
            IMAGE_CACHE = null;
        }
    }
}

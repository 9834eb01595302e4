/*
 * Binds interview notices from a SparseArray into recycled rows showing an image, title, time and
 * content. Each row's views are cached in a ViewHolder stored as the row's tag, and rows are
 * looked up by position used as the array key. Images load through one AsynImageLoader with a
 * target width derived from the screen width and a height of 130 dp, with a logo as placeholder
 * and fallback. destroy empties the held array and releases the loader.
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
import net.cyrano.value.NoticeInterviewListValue;

public class NoticeInterviewListViewAdapter extends BaseAdapter {

	private AsynImageLoader IMAGE_CACHE = new AsynImageLoader();
	/**
	 * Holds the caller's array by reference, so destroy's clear() empties the caller's array too.
	 */
	private SparseArray<NoticeInterviewListValue> mInterviewNoticeListValueOfList;
	private final LayoutInflater mLayoutInflater;
	private int size = 0;

	/**
	 * The width comes from ScreenUtil.getScreenWidth passed through the same dp-to-pixel
	 * conversion as the 130 used for the height.
	 */
	private int mDipToPxWidth;
	private int mDipToPxHeight;

	public NoticeInterviewListViewAdapter(Activity activity,
			SparseArray<NoticeInterviewListValue> interviewNoticeListValueOfList) {
		mLayoutInflater = LayoutInflater.from(activity);
		setData(interviewNoticeListValueOfList);

		mDipToPxWidth = PixelFormatUtils.formatDipToPx(activity,
				ScreenUtil.getScreenWidth(activity));
		mDipToPxHeight = PixelFormatUtils.formatDipToPx(activity, 130);
	}

	/**
	 * 更新数据
	 * 
	 * @param interviewNoticeListValueOfList
	 */
	public final void setData(
			SparseArray<NoticeInterviewListValue> interviewNoticeListValueOfList) {
		// A null array is ignored, so the previous data and count stay in place.
		if (interviewNoticeListValueOfList != null) {
			mInterviewNoticeListValueOfList = interviewNoticeListValueOfList;
			// Rows find entries only when the keys run 0 to size-1, since getView and getItem use
			// position as the key.
			size = interviewNoticeListValueOfList.size();
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no entry has this position as its key.
		return mInterviewNoticeListValueOfList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.activity_main_new_message_interview_notice_listview_item,
					null);
			viewHolder.textViewTitle = (TextView) convertView
					.findViewById(R.id.interview_notice_textview_title);

			viewHolder.textViewTime = (TextView) convertView
					.findViewById(R.id.interview_notice_textview_time);

			viewHolder.textViewContent = (TextView) convertView
					.findViewById(R.id.interview_notice_textview_content);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.interview_notice_imageview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NoticeInterviewListValue noticeInterviewListValue = mInterviewNoticeListValueOfList
				.get(position);
		// When the key is missing, the row keeps whatever a recycled view last showed.
		if (noticeInterviewListValue != null) {
			String image = noticeInterviewListValue.getImage();
			if (Constant.isNotNull(image)) {
				IMAGE_CACHE.showImageAsyn(viewHolder.imageView,
						image, R.drawable.logo_dark,
						mDipToPxWidth, mDipToPxHeight);
			} else {
				// The logo is set explicitly so a recycled row does not keep the previous notice's
				// image.
				viewHolder.imageView.setImageResource(R.drawable.logo_dark);
			}

			viewHolder.textViewTitle.setText(noticeInterviewListValue
					.getTitle());

			viewHolder.textViewTime.setText(noticeInterviewListValue.getTime());

			viewHolder.textViewContent.setText(noticeInterviewListValue
					.getContent());
		}
		return convertView;
	}

	/**
	 * Clears the array before dropping it and destroys the loader once; the null checks make a
	 * second call do nothing.
	 */
	public void destroy() {
		if (mInterviewNoticeListValueOfList != null) {
			mInterviewNoticeListValueOfList.clear();
			mInterviewNoticeListValueOfList = null;
		}
		if (IMAGE_CACHE != null) {
			IMAGE_CACHE.destroy();
			IMAGE_CACHE = null;
		}
	}

	private final class ViewHolder {
		/**
		 * 标题
		 */
		private TextView textViewTitle;

		/**
		 * 时间
		 */
		private TextView textViewTime;

		/**
		 * 内容
		 */
		private TextView textViewContent;

		/**
		 * 图片
		 */
		private ImageView imageView;

	}
}

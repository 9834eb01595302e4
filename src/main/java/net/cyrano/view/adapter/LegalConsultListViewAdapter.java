/*
 * Binds legal consultation entries from a SparseArray into recycled rows, with an avatar, title,
 * time, content and update count. The entry's type picks the title colour, whether the content is
 * plain text or parsed HTML, how many lines it may take, and whether the avatar comes from the
 * entry's URL or is the fixed lawyer image. Each row's views are cached in a ViewHolder stored as
 * the row's tag. Avatars load through one AsynImageLoader at 50 by 50 dp in pixels, and destroy
 * empties the held array and releases the loader.
 */
package net.cyrano.view.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.util.AsynImageLoader;
import net.cyrano.util.ColorUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.PixelFormatUtils;
import net.cyrano.value.LegalConsultationListValue;
import net.cyrano.view.component.CircleImageView;

public class LegalConsultListViewAdapter extends BaseAdapter {

	private int size = 0;
	private final LayoutInflater mLayoutInflater;
	/**
	 * Shared by all rows for avatar loading; destroy shuts it down and sets this field to null.
	 */
	private AsynImageLoader IMAGE_CACHE = new AsynImageLoader();
	/**
	 * Square avatar target size, 50 dp in pixels, used for both width and height.
	 */
	private int mDipToPx50;

	/**
	 * Holds the caller's array by reference, so destroy's clear() empties the caller's array as
	 * well.
	 */
	private SparseArray<LegalConsultationListValue> mLegalConsultationListValueOfList;

	public LegalConsultListViewAdapter(
			Activity activity,
			SparseArray<LegalConsultationListValue> legalConsultationListValueOfList) {
		mLayoutInflater = LayoutInflater.from(activity);
		// setData runs before the pixel size is computed; it does not use that size, so the order
		// is harmless.
		setData(legalConsultationListValueOfList);

		mDipToPx50 = PixelFormatUtils.formatDipToPx(activity, 50);
	}

	/**
	 * 更新数据
	 * 
	 * @param legalConsultationListValueOfList
	 */
	public final void setData(
			SparseArray<LegalConsultationListValue> legalConsultationListValueOfList) {
		// A null array is ignored, keeping the previous data and count.
		if (legalConsultationListValueOfList != null) {
			mLegalConsultationListValueOfList = legalConsultationListValueOfList;
			// Positions are used as keys, so keys must run 0 to size-1 for every row to find its
			// entry: keys 0, 1 and 2 give size 3 and rows 0 to 2.
			size = legalConsultationListValueOfList.size();
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Looks up by key, so it returns null when no entry has that key.
		return mLegalConsultationListValueOfList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and found once per new row and reused when the row is recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(
							R.layout.activity_main_new_message_legal_consultation_listview_item,
							null);
			viewHolder.circleImageViewHeadPhoto = (CircleImageView) convertView
					.findViewById(R.id.legal_consultation_circularimage_head_photo);

			viewHolder.textViewTitle = (TextView) convertView
					.findViewById(R.id.legal_consultation_textview_title);

			viewHolder.textViewTime = (TextView) convertView
					.findViewById(R.id.legal_consultation_textview_time);

			viewHolder.textViewContent = (TextView) convertView
					.findViewById(R.id.legal_consultation_textview_content);

			viewHolder.textViewUpdateCount = (TextView) convertView
					.findViewById(R.id.legal_consultation_textview_update_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LegalConsultationListValue legalConsultationListValue = mLegalConsultationListValueOfList
				.get(position);
		// Types 0 and 2 load the sender's photo, and type 1 always shows the lawyer photo. Any
		// other type skips the switch and leaves colour, content and photo as a recycled row had
		// them. The content's line cap is lifted first, since only type 2 sets it.
		viewHolder.textViewContent.setMaxLines(Integer.MAX_VALUE);
		// Clearing the ellipsis pairs with lifting the line cap, undoing both settings that type 2
		// applies.
		viewHolder.textViewContent.setEllipsize(null);
		switch (legalConsultationListValue.getType()) {
		case 0:
			// Type 0 shows the title in black and the content as plain text.
			viewHolder.textViewTitle.setTextColor(ColorUtil.Black);
			viewHolder.textViewContent.setTextColor(ColorUtil.Black);
			viewHolder.textViewContent.setText(legalConsultationListValue
					.getContent());

			String imageUrl = legalConsultationListValue.getImage();
			// When Constant.isNotNull rejects the URL, the default avatar is set explicitly so a
			// recycled row does not keep another sender's photo.
			if (Constant.isNotNull(imageUrl)) {
				IMAGE_CACHE.showImageAsyn(viewHolder.circleImageViewHeadPhoto,
						imageUrl, R.drawable.user_center_head_photo, mDipToPx50,
						mDipToPx50);
			} else {
				viewHolder.circleImageViewHeadPhoto
						.setImageResource(R.drawable.user_center_head_photo);
			}
			break;
		case 1:
			// Type 1 shows a red title, and its content is parsed with Html.fromHtml, so markup in
			// it is rendered rather than shown as text.
			viewHolder.textViewTitle.setTextColor(ColorUtil.Red);
			viewHolder.textViewContent.setTextColor(ColorUtil.Black);
			viewHolder.textViewContent.setText(Html
					.fromHtml(legalConsultationListValue.getContent()));

			viewHolder.circleImageViewHeadPhoto
					.setImageResource(R.drawable.user_center_head_photo_lawyer);
			break;
		case 2:
			// Type 2 caps content at two lines with an ellipsis, and shows title and content in
			// black, as the row's layout has them.
			viewHolder.textViewTitle.setTextColor(ColorUtil.Black);
			viewHolder.textViewContent.setTextColor(ColorUtil.Black);
			viewHolder.textViewContent.setMaxLines(2);
			viewHolder.textViewContent.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.textViewContent.setText(legalConsultationListValue
					.getContent());

			String image = legalConsultationListValue.getImage();
			if (Constant.isNotNull(image)) {

				IMAGE_CACHE.showImageAsyn(viewHolder.circleImageViewHeadPhoto,
						image, R.drawable.user_center_head_photo, mDipToPx50,
						mDipToPx50);
			} else {
				viewHolder.circleImageViewHeadPhoto
						.setImageResource(R.drawable.user_center_head_photo);
			}
			break;
		}

		// Title, time and update count are set after the switch, so they are filled for every
		// type, including those the switch skips.
		viewHolder.textViewTitle.setText(legalConsultationListValue.getTitle());
		viewHolder.textViewTime.setText(legalConsultationListValue.getTime());
		viewHolder.textViewUpdateCount.setText(legalConsultationListValue
				.getUpdateCount());

		return convertView;
	}

	private final class ViewHolder {

		/**
		 * 头像
		 */
		private CircleImageView circleImageViewHeadPhoto;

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
		 * 更新数量
		 */
		private TextView textViewUpdateCount;
	}

	/**
	 * Clears the array before dropping the reference and destroys the loader once; the null checks
	 * make repeated calls do nothing.
	 */
	public void destroy() {
		if (mLegalConsultationListValueOfList != null) {
			mLegalConsultationListValueOfList.clear();
			mLegalConsultationListValueOfList = null;
		}
		if (IMAGE_CACHE != null) {
			IMAGE_CACHE.destroy();
			IMAGE_CACHE = null;
		}
	}
}

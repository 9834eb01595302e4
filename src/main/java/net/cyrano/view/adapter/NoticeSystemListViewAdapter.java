/*
 * Binds system notices from a SparseArray into recycled rows of time and content, where the
 * content text is built by LoadValueUtil from the notice and its business phone number. Each row
 * gets one click listener, stored as the content view's tag, that getView rebinds to the current
 * notice's phone number and job id. Tapping the content opens a PhoneCallDialog built lazily by
 * that listener, which passes on the callback given to the constructor. destroy empties the held
 * array.
 */
package net.cyrano.view.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.dialog.PhoneCallDialog;
import net.cyrano.util.Constant;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.value.NoticeSystemListValue;

public class NoticeSystemListViewAdapter extends BaseAdapter {

	private final LayoutInflater mLayoutInflater;
	/**
	 * Used by the click listeners to build dialogs and read the call_phone_contact string.
	 */
	private final Activity mActivity;
	private SparseArray<NoticeSystemListValue> mNoticeSystemListValueOfList = null;
	private int size = 0;

	/**
	 * Handed to every dialog the listeners create.
	 */
	private PhoneCallDialog.IPhoneCallDialog iPhoneCallDialog = null;

	public NoticeSystemListViewAdapter(Activity activity,
			SparseArray<NoticeSystemListValue> noticeSystemListValueOfList,
			PhoneCallDialog.IPhoneCallDialog iPhoneCallDialog) {
		mActivity = activity;
		mLayoutInflater = LayoutInflater.from(activity);
		this.iPhoneCallDialog = iPhoneCallDialog;
		setData(noticeSystemListValueOfList);
	}

	/**
	 * 更新数据
	 * 
	 * @param noticeSystemListValueOfList
	 */
	public final void setData(
			SparseArray<NoticeSystemListValue> noticeSystemListValueOfList) {
		// A null array is ignored, keeping the previous data and count.
		if (noticeSystemListValueOfList != null) {
			mNoticeSystemListValueOfList = noticeSystemListValueOfList;
			size = noticeSystemListValueOfList.size();
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Looks up by key, so it returns null when no entry has this position as its key.
		return mNoticeSystemListValueOfList.get(position);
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
					R.layout.activity_notice_system_list_item, null);

			viewHolder.textViewTime = (TextView) convertView
					.findViewById(R.id.notice_system_textview_time);

			// Created once per inflated row and reused as the row is recycled; it is kept as the
			// content view's tag because the row's own tag holds the ViewHolder.
			BusinessPhoneNumberOnClickListener businessPhoneNumberOnClickListener = new BusinessPhoneNumberOnClickListener();
			viewHolder.textViewContent = (TextView) convertView
					.findViewById(R.id.notice_system_textview_content);
			viewHolder.textViewContent
					.setOnClickListener(businessPhoneNumberOnClickListener);
			viewHolder.textViewContent
					.setTag(businessPhoneNumberOnClickListener);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NoticeSystemListValue noticeSystemListValue = mNoticeSystemListValueOfList
				.get(position);
		if (noticeSystemListValue != null) {
			viewHolder.textViewTime.setText(noticeSystemListValue.getTime());

			viewHolder.textViewContent
					.setText(LoadValueUtil.GetNoticeSystemTextToHTML(
							noticeSystemListValue.getContent(),
							noticeSystemListValue.getBusinessPhoneNumber()));

			// The listener is rebound on every bind, so a tap acts on the notice now shown in this
			// row rather than the one first bound to it.
			BusinessPhoneNumberOnClickListener businessPhoneNumberOnClickListener = (BusinessPhoneNumberOnClickListener) viewHolder.textViewContent
					.getTag();
			businessPhoneNumberOnClickListener.setData(noticeSystemListValue
					.getBusinessPhoneNumber(),noticeSystemListValue.getJobId());
		}

		return convertView;
	}

	private final class ViewHolder {

		/**
		 * 时间
		 */
		private TextView textViewTime;

		/**
		 * 内容
		 */
		private TextView textViewContent;

	}

	private final class BusinessPhoneNumberOnClickListener implements
			View.OnClickListener {
		/**
		 * These defaults hold until the first setData; with an empty number, taps do nothing.
		 */
		private String businessPhoneNumber = "";
		private long jobId = 0;
		/**
		 * One dialog per listener, and so per row view, reused across taps.
		 */
		private PhoneCallDialog mPhoneCallDialog = null;

		public void setData(String businessPhoneNumber,long jobId) {
			this.businessPhoneNumber = businessPhoneNumber;
			this.jobId = jobId;
		}

		@Override
		public void onClick(View v) {
			// Taps do nothing unless Constant.isNotNull accepts the number.
			if (Constant.isNotNull(businessPhoneNumber)) {
				if (mPhoneCallDialog == null) {
					// The dialog is created on the first tap; later taps update its number, job id
					// and text, so a recycled row reports the current notice's job.
					mPhoneCallDialog = new PhoneCallDialog(mActivity,
							businessPhoneNumber, jobId, iPhoneCallDialog);
					// The dialog text is the call_phone_contact string with the phone number
					// filled in.
					mPhoneCallDialog.setText(String.format(
							mActivity.getString(R.string.call_phone_contact),
							businessPhoneNumber));
				} else {
					mPhoneCallDialog.setPhoneNumber(businessPhoneNumber);
					mPhoneCallDialog.setJobId(jobId);
					mPhoneCallDialog.setText(String.format(
							mActivity.getString(R.string.call_phone_contact),
							businessPhoneNumber));

					// Only an existing dialog is shown again here, after its number, job id and
					// text have been updated.
					mPhoneCallDialog.setVisibility(true);
				}
			}
		}
	}

	/**
	 * Only the array is released: the adapter has no image loader, and the listeners' dialogs stay
	 * with their row views.
	 */
	public void destroy() {
		if (mNoticeSystemListValueOfList != null) {
			mNoticeSystemListValueOfList.clear();
			mNoticeSystemListValueOfList = null;
		}
	}
}

/*
 * Shows one job's details, loaded asynchronously by the id passed in the intent. onCreate reads
 * the job id and a mode flag, overlays a loading view and starts LoadJobDetail. The callback
 * stores the result, posts loadData to the UI thread and hides the overlay 500 ms later. loadData
 * fills every field, binds the tab and list views that pressButtonIntroduce and setListData later
 * reuse, and starts the image slideshow. It also shows up to four recent applicant names, or
 * rotates them with TextViewThread through mHandler every 3 s until onDestroy clears isRun. The
 * bottom button applies, deletes an application or opens registration, depending on login state
 * and mode.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.cyrano.R;
import net.cyrano.dialog.DeleteMyApplicationDialog;
import net.cyrano.dialog.JobApplicationDialog;
import net.cyrano.dialog.PhoneCallDialog;
import net.cyrano.load.LoadJobDetail;
import net.cyrano.util.Assist;
import net.cyrano.util.ColorUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.ApplicationValue;
import net.cyrano.value.JobDetailValue;
import net.cyrano.view.component.ImageSlideShowView;

public class JobDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Loop condition of TextViewThread. onDestroy sets it false, and the thread then exits after
	 * its current 3 s sleep.
	 */
	private boolean isRun = true;

	// 2按钮
	private Button mButtonJobIntroduce = null;
	private Button mButtonFactoryIntroduce = null;
	private ImageView mImageViewJbIntroduceHint = null;
	private ImageView mImageViewFactoryIntroduceHint = null;

	// 用来保存用户点击的是哪一个按钮（岗位介绍、工厂介绍）（R.id.job_detail_button_job_introduce）,将值赋值为-1
	private int mButtonIntroduceId = -1;

	// 0表示正常的，1表示用户删除报名的
	private int mFlag = Constant.MY_APPLICATION_DEFAULT;

	// 按钮下面列表对应的标记和介绍（岗位介绍、工厂介绍）
	private ImageView mImageViewList1 = null;
	private ImageView mImageViewList2 = null;
	private ImageView mImageViewList3 = null;
	private TextView mTextViewListDetail1 = null;
	private TextView mTextViewListDetail2 = null;
	private TextView mTextViewListDetail3 = null;
	// 按钮下面列表对应的标题（岗位介绍、工厂介绍）
	private TextView mTextViewListTitle1 = null;
	private TextView mTextViewListTitle2 = null;
	private TextView mTextViewListTitle3 = null;

	// 最新报名人数(文本显示)
	private TextView mTextViewEntryNumberShow = null;

	// 图片的适配器
	private ImageSlideShowView mImageSlideShowView = null;

	// 岗位详情
	private JobDetailValue mJobDetailValue = null;

	// 应用弹出框(报名弹出框/报名取消弹框)
	private JobApplicationDialog mJobApplicationDialog = null;
	private DeleteMyApplicationDialog mDeleteMyApplicationDialog = null;
	private PhoneCallDialog mPhoneCallDialog = null;
	/**
	 * Built during construction on the main thread, so the no-argument Handler binds to the main
	 * looper. Messages from TextViewThread are therefore handled on the UI thread.
	 */
	private TextViewEntryNumberShowHandler mHandler = new TextViewEntryNumberShowHandler(
			this);

	/**
	 * Nulled once hidden, so the timer's null check prevents hiding it twice.
	 */
	private View mViewLoading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_job_detail);

		// 正在加载(动画)
		mViewLoading = LayoutInflater.from(this).inflate(R.layout.loading, null);
		// addContentView stacks the overlay on top of the inflated layout, so it covers the
		// details until hidden.
		this.addContentView(mViewLoading, Constant.L);

		((TextView) this.findViewById(R.id.textview_title))
				.setText(R.string.title_activity_job_detail);

		// 0表示正常的，1表示用户删除报名的
		mFlag = this.getIntent().getIntExtra("MY_APPLICATION_DELETE_JOB", Constant.MY_APPLICATION_DEFAULT);

		// job_detail_button
		Button mButton = (Button) this.findViewById(R.id.job_detail_button);
		// Only delete mode changes the button. Default mode keeps the layout's text and color.
		if (mFlag == Constant.MY_APPLICATION_DELETE_JOB) {// “删除报名”
			mButton.setText(R.string.my_application_delete_job);
			mButton.setBackgroundColor(ColorUtil.Red);
		}

		// A missing extra yields -1, which is passed to LoadJobDetail unchanged.
		long jobId = this.getIntent().getLongExtra("JOB_ID", -1);
		new LoadJobDetail(this, jobId, iLoadJobDetail).execute();
	}

	private final LoadJobDetail.ILoadJobDetail iLoadJobDetail = new LoadJobDetail.ILoadJobDetail() {
		@Override
		public void loadSuccess(JobDetailValue jobDetailValue) {
			// A null result leaves the overlay showing and the fields empty.
			if (jobDetailValue != null) {
				mJobDetailValue = jobDetailValue;
				// runOnUiThread makes loadData touch views on the UI thread. If the callback is
				// already on that thread, it runs at once.
				JobDetailActivity.this.runOnUiThread(loadDataRunnable);
				// Duration and interval are both 500 ms, so this is a one-shot delay: onTick does
				// nothing, and onFinish hides the overlay half a second after the data was posted.
				new CountDownTimer(500, 500) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					@Override
					public void onFinish() {
						if (mViewLoading != null) {
							mViewLoading.setVisibility(View.GONE);
							mViewLoading = null;
						}
					}
				}.start();
			}
		}
	};

	private Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			loadData();
		}
	};

	// 加载数据
	private void loadData() {
		// These tab views are bound only here, so pressButtonIntroduce and setListData rely on
		// loadData having run first.
		mButtonJobIntroduce = (Button) this
				.findViewById(R.id.job_detail_button_job_introduce);
		mButtonFactoryIntroduce = (Button) this
				.findViewById(R.id.job_detail_button_factory_introduce);
		mImageViewJbIntroduceHint = (ImageView) this
				.findViewById(R.id.job_detail_imageview_job_introduce_hint);
		mImageViewFactoryIntroduceHint = (ImageView) this
				.findViewById(R.id.job_detail_imageview_factory_introduce_hint);

		// 岗位名
		TextView textViewjobType = (TextView) this
				.findViewById(R.id.job_detail_textview_job_type);
		textViewjobType.setText(mJobDetailValue.getJobType());

		// 招工名额
		TextView textViewRecruitNum = (TextView) this
				.findViewById(R.id.job_detail_textview_job_count);
		textViewRecruitNum.setText(String.format(
				this.getString(R.string.job_detail_count_suffix),
				mJobDetailValue.getRecruitNum()));

		// 薪资
		TextView textViewSalary = (TextView) this
				.findViewById(R.id.job_detail_textview_salary);
		textViewSalary.setText(String
				.format(this.getString(R.string.job_detail_salary_format),
						mJobDetailValue.getMinSalary(), mJobDetailValue
								.getMaxSalary()));

		// 企业名称
		TextView textViewBusinessName = (TextView) this
				.findViewById(R.id.job_detail_textview_company_name);
		textViewBusinessName.setText(mJobDetailValue.getBusinessName());

		// 面试时间
		TextView textViewInterviewDate = (TextView) this
				.findViewById(R.id.job_detail_textview_interview_date);
		CharSequence interviewDate = mJobDetailValue.getInterviewDate();
		// An empty interview date shows the no_data_temp placeholder instead of a blank.
		if (Constant.isNull(interviewDate)) {
			textViewInterviewDate.setText(R.string.no_data_temp);
		} else {
			textViewInterviewDate.setText(interviewDate);
		}

		// 教育要求
		TextView textViewEduRequire = (TextView) this
				.findViewById(R.id.job_detail_textview_edu_require);
		textViewEduRequire.setText(mJobDetailValue.getEduRequire());

		// 报名人数
		TextView textViewEntryNum = (TextView) this
				.findViewById(R.id.job_detail_textview_entry_number);
		textViewEntryNum.setText(String.format(
				this.getString(R.string.job_detail_count_suffix),
				mJobDetailValue.getEntryNum()));

		// 工作经验
		TextView textViewWorkExp = (TextView) this
				.findViewById(R.id.job_detail_textview_experience_require);
		textViewWorkExp.setText(mJobDetailValue.getWorkExp());

		// 岗位福利(工作福利)
		TextView textViewWorkWeal = (TextView) this
				.findViewById(R.id.job_detail_textview_job_welfare);
		textViewWorkWeal.setText(LoadValueUtil
				.Get3WorkWealToHTML(mJobDetailValue.getWorkWeal()));

		// 详细地址
		TextView textViewCompanyAddress = (TextView) this
				.findViewById(R.id.job_detail_textview_company_address);
		textViewCompanyAddress.setText(mJobDetailValue.getDetailAddress());

		// 距离
		TextView textViewDistance = (TextView) this
				.findViewById(R.id.job_detail_textview_distance);
		textViewDistance.setText(mJobDetailValue.getDistance());

		// 按钮下面列表对应的标记（岗位介绍、工厂介绍）
		mImageViewList1 = (ImageView) this
				.findViewById(R.id.job_detail_imageview_list_title_1);
		mImageViewList2 = (ImageView) this
				.findViewById(R.id.job_detail_imageview_list_title_2);
		mImageViewList3 = (ImageView) this
				.findViewById(R.id.job_detail_imageview_list_title_3);
		// 按钮下面列表对应的标题（岗位介绍、工厂介绍）
		mTextViewListTitle1 = (TextView) this
				.findViewById(R.id.job_detail_textview_list_title_1);
		mTextViewListTitle2 = (TextView) this
				.findViewById(R.id.job_detail_textview_list_title_2);
		mTextViewListTitle3 = (TextView) this
				.findViewById(R.id.job_detail_textview_list_title_3);

		// 按钮下面列表对应的介绍（岗位介绍、工厂介绍）
		mTextViewListDetail1 = (TextView) this
				.findViewById(R.id.job_detail_textview_list_detail_1);
		mTextViewListDetail2 = (TextView) this
				.findViewById(R.id.job_detail_textview_list_detail_2);
		mTextViewListDetail3 = (TextView) this
				.findViewById(R.id.job_detail_textview_list_detail_3);

		// 填充数据
		setListData(mJobDetailValue.getJobIntroduceTitleOfList(),
				mJobDetailValue.getJobIntroduceDetailofList());

		// 图片的适配器
		mImageSlideShowView = new ImageSlideShowView(this,
				R.id.job_detail_viewpager, R.id.job_detail_slideshow_viewgroup,
				0.4751773, mJobDetailValue.getImgUrl());

		// 最新报名人数(文本显示)
		mTextViewEntryNumberShow = (TextView) this
				.findViewById(R.id.job_detail_entry_number_show);
		// 超过4条时轮播显示
		ArrayList<String> names = mJobDetailValue.getEntryOfList();
		// A null or empty list shows no_information. Lists of one to four names are shown all at
		// once. Longer lists rotate.
		if (names != null && names.size() > 0) {
			if (names.size() > 4) {
				// Each rotation message replaces the text rather than appending to it.
				new JobDetailActivity.TextViewThread(names).start();
			} else {
				// Names are appended with no separator onto whatever text the view already holds.
				for (String name : names) {
					mTextViewEntryNumberShow.append(name);
				}
			}
		} else {
			mTextViewEntryNumberShow.setText(R.string.no_information);
		}
	}

	// ================================================================> OnClick
	@Override
	public void onClick(View v) {
		// Both tab ids share one handler, which receives the id of the tab pressed.
		int id = v.getId();
		switch (id) {
		case R.id.job_detail_button_job_introduce:// 岗位介绍
		case R.id.job_detail_button_factory_introduce:// 工厂介绍
			pressButtonIntroduce(id);
			break;

		case R.id.job_detail_button:
			// 用户判断当前是否已经登陆
			if (Assist.isLogin) {// 已经登陆
				// Each dialog is created on the first click and reused afterwards. Reuse only
				// makes it visible again, so the ApplicationValue reflects mJobDetailValue as it
				// was at that first click.
				if (mFlag == Constant.MY_APPLICATION_DEFAULT) {// “立即报名”
					// 岗位详情信息
					if (mJobApplicationDialog == null) {
						// Carries the job id, business code and link phone into the application
						// dialog, with setIsBaoSong(false).
						ApplicationValue applicationValue = new ApplicationValue();
						applicationValue.setJobId(mJobDetailValue.getJobId());
						applicationValue.setBusinessCode(mJobDetailValue
								.getBusinessCode());
						applicationValue.setLinkPhone(mJobDetailValue
								.getLinkPhone());
						applicationValue.setIsBaoSong(false);
						mJobApplicationDialog = new JobApplicationDialog(this,
								applicationValue);
						mJobApplicationDialog
								.setText(R.string.job_detail_apply_job_question);
					} else {
						mJobApplicationDialog.setVisibility(true);
					}
				} else if (mFlag == Constant.MY_APPLICATION_DELETE_JOB) {// “删除报名”
					// 询问用户是否删除报名
					if (mDeleteMyApplicationDialog == null) {
						// Built from the logged-in user's phone number and this job's id.
						mDeleteMyApplicationDialog = new DeleteMyApplicationDialog(
								this, Assist.USERVALUE.getPhoneNumber(),
								mJobDetailValue.getJobId());
						mDeleteMyApplicationDialog
								.setText(R.string.job_detail_delete_job_question);
					} else {
						mDeleteMyApplicationDialog.setVisibility(true);
					}
				}
			} else {// “注册”
				// Logged-out users are sent to registration with isSuccessToMainActivity false
				// instead of seeing a dialog.
				Intent mIntent = new Intent(this, RegisterActivity.class);
				mIntent.putExtra("isSuccessToMainActivity", false);
				this.startActivity(mIntent);
			}
			break;

		case R.id.job_detail_linearlayout_company_address:// 具体地点
		case R.id.job_detail_button_see_map:// 查看附近地图
			// The whole JobDetailValue is passed as an extra, which requires it to be Serializable
			// or Parcelable.
			Intent mIntent = new Intent(this, JobDetailMapActivity.class);
			mIntent.putExtra("JobDetailValue", mJobDetailValue);
			this.startActivity(mIntent);
			break;

		case R.id.button_back:// 返回
			finish();
			break;

		case R.id.job_detail_online_consult:// 在线咨询
			// Logged-in users open a RongIM conversation of type APP_PUBLIC_SERVICE with a fixed
			// target id and title. Others get a hint toast and are sent to registration.
			if (Assist.isLogin) {// 在线咨询
				// 开始会话
				RongIM.getInstance()
						.startConversation(this,
								Conversation.ConversationType.APP_PUBLIC_SERVICE,
								"cyrano", "求职顾问");
			} else {
				ToastUtils
						.show(this,
								R.string.legal_consultation_textview_login_ask_question_hint);
				// mIntent is the local declared in the map case. Switch cases share one scope, so
				// it is reused here and assigned fresh.
				mIntent = new Intent(this, RegisterActivity.class);
				mIntent.putExtra("isSuccessToMainActivity", false);
				this.startActivity(mIntent);
			}
			break;

		case R.id.job_detail_button_report:// 举报
			// The number comes from a string resource, not from the job data.
			String phoneNumber = this
					.getString(R.string.call_phone_dgb_number);
			if (mPhoneCallDialog == null) {
				mPhoneCallDialog = new PhoneCallDialog(this, phoneNumber);
				mPhoneCallDialog.setText(String.format(
						this.getString(R.string.call_phone_dgb), phoneNumber));
			} else {
				// A reused dialog gets its number and text refreshed before it is shown again.
				mPhoneCallDialog.setPhoneNumber(phoneNumber);
				mPhoneCallDialog.setText(String.format(
						this.getString(R.string.call_phone_dgb), phoneNumber));
				mPhoneCallDialog.setVisibility(true);
			}
			break;
		case R.id.loading:// 正在加载
			// Clicks on the view with id loading only show a wait hint.
			ToastUtils.show(this, R.string.loading_hint);
			break;
		}
	}// end onClick

	// 按下标题状况
	private void pressButtonIntroduce(int id) {
		// The first press of either tab always applies, because the stored id starts at -1.
		if (mButtonIntroduceId != id) {
			mButtonIntroduceId = id;
			switch (id) {
			case R.id.job_detail_button_job_introduce:// 岗位介绍
				pressButtonJobIntroduce();
				setListData(mJobDetailValue.getJobIntroduceTitleOfList(),
						mJobDetailValue.getJobIntroduceDetailofList());
				break;
			case R.id.job_detail_button_factory_introduce:// 工厂介绍
				pressButtonFactoryIntroduce();
				setListData(mJobDetailValue.getFactoryIntroduceTitleOfList(),
						mJobDetailValue.getFactoryIntroduceDetailOfList());
				break;
			}
		}
	}

	// 填充列表数据
	private void setListData(ArrayList<String> titleList,
			ArrayList<String> detailList) {
		// Fills three fixed rows from the list sizes. Example: two titles mark rows 1–2 with
		// ColorUtil.Main, make row 3 ColorUtil.White and blank its title and detail. Sizes other
		// than 1 to 3 leave the rows unchanged. detailList is read at the same positions, so it
		// must be at least as long as titleList.
		switch (titleList.size()) {
		case 3:
			mImageViewList1.setBackgroundColor(ColorUtil.Main);
			mImageViewList2.setBackgroundColor(ColorUtil.Main);
			mImageViewList3.setBackgroundColor(ColorUtil.Main);

			mTextViewListTitle1.setText(titleList.get(0));
			mTextViewListTitle2.setText(titleList.get(1));
			mTextViewListTitle3.setText(titleList.get(2));

			mTextViewListDetail1.setText(detailList.get(0));
			mTextViewListDetail2.setText(detailList.get(1));
			mTextViewListDetail3.setText(detailList.get(2));
			break;
		case 2:
			mImageViewList1.setBackgroundColor(ColorUtil.Main);
			mImageViewList2.setBackgroundColor(ColorUtil.Main);
			mImageViewList3.setBackgroundColor(ColorUtil.White);

			mTextViewListTitle1.setText(titleList.get(0));
			mTextViewListTitle2.setText(titleList.get(1));
			mTextViewListTitle3.setText("");

			mTextViewListDetail1.setText(detailList.get(0));
			mTextViewListDetail2.setText(detailList.get(1));
			mTextViewListDetail3.setText("");
			break;
		case 1:
			mImageViewList1.setBackgroundColor(ColorUtil.Main);
			mImageViewList2.setBackgroundColor(ColorUtil.White);
			mImageViewList3.setBackgroundColor(ColorUtil.White);

			mTextViewListTitle1.setText(titleList.get(0));
			mTextViewListTitle2.setText("");
			mTextViewListTitle3.setText("");

			mTextViewListDetail1.setText(detailList.get(0));
			mTextViewListDetail2.setText("");
			mTextViewListDetail3.setText("");
			break;
		}
	}

	// 按下工厂介绍
	private void pressButtonFactoryIntroduce() {
		// The chosen tab gets a white button and a Main-colored hint bar. The other tab goes gray.
		// pressButtonJobIntroduce mirrors this.
		mButtonJobIntroduce.setBackgroundColor(ColorUtil.Gray);
		mImageViewJbIntroduceHint.setBackgroundColor(ColorUtil.Gray);
		mButtonFactoryIntroduce.setBackgroundColor(ColorUtil.White);
		mImageViewFactoryIntroduceHint.setBackgroundColor(ColorUtil.Main);
	}

	// 按下岗位介绍
	private void pressButtonJobIntroduce() {
		mButtonJobIntroduce.setBackgroundColor(ColorUtil.White);
		mImageViewJbIntroduceHint.setBackgroundColor(ColorUtil.Main);
		mButtonFactoryIntroduce.setBackgroundColor(ColorUtil.Gray);
		mImageViewFactoryIntroduceHint.setBackgroundColor(ColorUtil.Gray);
	}

	// 销毁
	@Override
	protected void onDestroy() {
		// Cleared first so the rotation thread stops regardless of what follows.
		isRun = false;
		// Null if the activity is destroyed before loadData ran.
		if (mImageSlideShowView != null) {
			mImageSlideShowView.finish();
		}
		super.onDestroy();
	}

	/**
	 * Builds groups of up to four consecutive names and sends each group to mHandler, pausing 3 s
	 * between groups and wrapping to the start after the last name.
	 */
	private final class TextViewThread extends Thread {

		private ArrayList<String> mEntryOfList = null;

		/**
		 * Index of the last name appended. -1 means start over from the first name.
		 */
		private int index = -1;

		public TextViewThread(ArrayList<String> entryOfList) {
			mEntryOfList = entryOfList;
		}

		@Override
		public void run() {
			super.run();

			while (isRun) {

				// Once the previous group consumed the last name, the next group restarts from
				// position 0.
				if (mEntryOfList.size() <= index) {
					index = -1;
				}

				StringBuilder text = new StringBuilder();

				// i < 4 is tested before ++index, so a full group does not advance index past its
				// last name. Example with six names: the first pass appends 0–3 and leaves index
				// 3. The second appends 4–5 and stops at index 6. The third wraps and appends 0–3
				// again.
				for (int i = 0; i < 4 && mEntryOfList.size() > ++index; i++) {
					text.append(mEntryOfList.get(index));
				}

				// what 0 is the only code the handler acts on, and obj carries the built text.
				mHandler.sendMessage(Message.obtain(mHandler, 0, text));
				try {
					// An interrupt is only printed, and the loop continues while isRun is true.
					sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	// 最新报名人数(文本显示)
	private static class TextViewEntryNumberShowHandler extends Handler {

		/**
		 * The weak reference keeps queued messages from holding the activity alive after it is
		 * gone.
		 */
		WeakReference<JobDetailActivity> mActivity;

		public TextViewEntryNumberShowHandler(JobDetailActivity activity) {
			mActivity = new WeakReference<JobDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			JobDetailActivity activity = mActivity.get();
			switch (msg.what) {
			case 0:
				activity.setTextViewEntryNumberShowText((StringBuilder) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Called from the handler on the UI thread, replacing the whole text with one group of names.
	 */
	public final void setTextViewEntryNumberShowText(StringBuilder text) {
		mTextViewEntryNumberShow.setText(text);
	}

	// -----------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything gives an empty options menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

}

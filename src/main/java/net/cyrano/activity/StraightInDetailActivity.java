/*
 * Shows the detail screen for one job posting: onCreate lays a loading overlay over the layout and
 * starts LoadStraightInDetail with the id passed in the intent. Its callback stores the result,
 * runs loadData on the UI thread to fill every view, and hides the overlay half a second later.
 * loadData also starts the countdown, fills the three-slot intro list and the image slideshow,
 * and, for more than four entries, starts a background thread that sends rotating text through a
 * weakly held Handler. Clicks are routed through onClick to call dialogs, the map screen, the
 * application dialog or the chat. onDestroy clears isRun and stops the countdown and the
 * slideshow.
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
import net.cyrano.dialog.JobApplicationDialog;
import net.cyrano.dialog.PhoneCallDialog;
import net.cyrano.load.LoadStraightInDetail;
import net.cyrano.util.Assist;
import net.cyrano.util.ColorUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.ApplicationValue;
import net.cyrano.value.StraightInDetailValue;
import net.cyrano.view.component.ImageSlideShowView;
import net.cyrano.view.component.TimerTextView;

public class StraightInDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Read by TextViewThread's loop and cleared in onDestroy; volatile so the background thread
	 * sees the main thread's write.
	 */
	private volatile boolean isRun = true;
	private TextView mTextViewEntryNumberShow = null;

	private TimerTextView mTimerTextViewCountDown = null;

	private Button mButtonJobIntroduce = null;
	private Button mButtonFactoryIntroduce = null;
	private ImageView mImageViewJbIntroduceHint = null;
	private ImageView mImageViewFactoryIntroduceHint = null;

	// 按钮组第一次不执行
	private int mButtonIntroduceId = -1;

	/**
	 * Three fixed slots of the intro list (marker, title, detail for each); setListData fills them
	 * in order and blanks the unused ones.
	 */
	private ImageView mImageViewList1 = null;
	private ImageView mImageViewList2 = null;
	private ImageView mImageViewList3 = null;
	private TextView mTextViewListDetail1 = null;
	private TextView mTextViewListDetail2 = null;
	private TextView mTextViewListDetail3 = null;
	private TextView mTextViewListTitle1 = null;
	private TextView mTextViewListTitle2 = null;
	private TextView mTextViewListTitle3 = null;

	private ImageSlideShowView mImageSlideShowView = null;

	/**
	 * Overlay added in onCreate; it is set to null once hidden, so the timer's onFinish hides it
	 * only once.
	 */
	private View mViewLoading = null;

	/**
	 * Set by loadSuccess before loadData runs; loadData, pressButtonIntroduce and most onClick
	 * branches read it.
	 */
	private StraightInDetailValue mStraightInDetailValue = null;

	// 当报送按钮点击时，判断是否已经创建
	private JobApplicationDialog mJobApplicationDialog = null;

	// 拨打电话
	private PhoneCallDialog mPhoneCallDialog = null;

	/**
	 * Created during field initialisation on the main thread, so its messages are handled on the
	 * main thread where views may be touched.
	 */
	private TextViewEntryNumberShowHandler mHandler = new TextViewEntryNumberShowHandler(
			this);

	/*
	 * 职位详情业务逻辑接口
	 */
	private LoadStraightInDetail.ILoadStraightInDetail iLoadStraightInDetail = new LoadStraightInDetail.ILoadStraightInDetail() {

		@Override
		public void loadSuccess(StraightInDetailValue straightInDetailValue) {
			// A null result returns early, so the overlay stays visible and no view is filled.
			if (straightInDetailValue == null)
				return;
			mStraightInDetailValue = straightInDetailValue;
			// loadData touches views, so it is posted to the UI thread whatever thread delivers
			// this callback.
			runOnUiThread(loadDataRunnable);

			// loading倒计键 开启一个0.5s的定时器关闭loading界面
			CountDownTimer timer = new CountDownTimer(500, 500) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// The null check together with the reset below keeps a second onFinish from
					// touching a view that is already hidden.
					if (mViewLoading != null) {
						mViewLoading.setVisibility(View.GONE);
						mViewLoading = null;
					}

				}
			};
			// Total and interval are both 500 ms, so onTick does nothing useful and only onFinish
			// hides the overlay.
			timer.start();
		}

	};

	private Runnable loadDataRunnable = new Runnable() {

		@Override
		public void run() {
			loadData();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_straight_in_detail);

		// 设置loading界面
		mViewLoading = LayoutInflater.from(this).inflate(R.layout.loading, null);
		// The overlay is added over the full content with Constant.L; onClick answers R.id.loading
		// with a hint toast.
		addContentView(mViewLoading, Constant.L);

		TextView textView = (TextView) findViewById(R.id.textview_title);
		textView.setText(R.string.title_activity_job_detail);

		// 获取传输过来的职位id
		Intent intent = getIntent();
		// The id is -1 when the extra is absent; it is passed to the loader unchanged.
		long straightInId = intent.getLongExtra("STRAIGHT_IN_ID", -1);

		// The load runs asynchronously and reports back only through
		// iLoadStraightInDetail.loadSuccess.
		new LoadStraightInDetail(StraightInDetailActivity.this, straightInId,
				iLoadStraightInDetail).execute();
	}

	/**
	 * Fills every detail view from mStraightInDetailValue; it must run on the UI thread and only
	 * after loadSuccess has stored the value.
	 */
	private void loadData() {
		TextView textViewReceptionAddress = (TextView) findViewById(R.id.straight_in_detail_textview_reception_address);
		textViewReceptionAddress.setText(mStraightInDetailValue
				.getDetailAddress());

		TextView textViewReceptionTime = (TextView) findViewById(R.id.straight_in_detail_textview_reception_time);
		textViewReceptionTime.setText(mStraightInDetailValue
				.getReceptionDate());
		TextView textViewReceptionAdviser = (TextView) findViewById(R.id.straight_in_detail_textview_reception_adviser);
		textViewReceptionAdviser.setText(mStraightInDetailValue
				.getReceptionAdviser());

		TextView textViewPhoneNumber = (TextView) findViewById(R.id.straight_in_detail_phone_number);
		textViewPhoneNumber.setText(mStraightInDetailValue
				.getConsultationTel());

		mTimerTextViewCountDown = (TimerTextView) findViewById(R.id.straight_in_detail_timertextview_count_down);

		// 剩余时间
		long seconds = mStraightInDetailValue.getCountDownTime();
		// Splits the remaining seconds into days, hours, minutes and seconds: for 90061, day = 1,
		// the remainder of 3661 gives hour = 1, then 61 gives minute = 1 and second = 1.
		long day = seconds / (24 * 3600);
		long hour = seconds % (24 * 3600) / 3600;
		long minute = seconds % (24 * 3600) % 3600 / 60;
		long second = seconds % (24 * 3600) % 3600 % 60;

		// 设置时间控件的数据和前面字样
		mTimerTextViewCountDown.setData(new long[] { day, hour, minute,
				second }, R.string.main_straight_in_listview_item_count_down);
		// 设置完数据之后，再开始倒计时
		mTimerTextViewCountDown.beginRun();

		mButtonJobIntroduce = (Button) findViewById(R.id.straight_in_detail_button_job_introduce);
		mButtonFactoryIntroduce = (Button) findViewById(R.id.straight_in_detail_button_factory_introduce);

		mImageViewJbIntroduceHint = (ImageView) findViewById(R.id.straight_in_detail_imageview_job_introduce_hint);
		mImageViewFactoryIntroduceHint = (ImageView) findViewById(R.id.straight_in_detail_imageview_factory_introduce_hint);

		// 职位类型
		TextView textViewjobType = (TextView) findViewById(R.id.straight_in_detail_textview_job_type);
		textViewjobType.setText(mStraightInDetailValue.getJobType());

		// 招聘人数
		TextView textViewRecruitNum = (TextView) findViewById(R.id.straight_in_detail_textview_job_count);
		textViewRecruitNum.setText(String.format(
				getString(R.string.job_detail_count_suffix),
				mStraightInDetailValue.getRecruitNum()));

		// 工资
		TextView textViewSalary = (TextView) findViewById(R.id.straight_in_detail_textview_salary);
		textViewSalary.setText(String.format(
				getString(R.string.job_detail_salary_format),
				mStraightInDetailValue.getMinSalary(),
				mStraightInDetailValue.getMaxSalary()));

		// 找出公司名称控件
		TextView textViewBusinessName = (TextView) findViewById(R.id.straight_in_detail_textview_company_name);
		textViewBusinessName.setText(mStraightInDetailValue.getBusinessName());

		// 工厂面试时间
		TextView textViewInterviewDate = (TextView) findViewById(R.id.straight_in_detail_textview_interview_date);
		CharSequence interviewDate = mStraightInDetailValue.getInterviewDate();
		// An empty interview date shows the placeholder string instead of blank text.
		if (Constant.isNull(interviewDate)) {
			textViewInterviewDate.setText(R.string.no_data_temp);
		} else {
			textViewInterviewDate.setText(interviewDate);
		}

		// 学历要求
		TextView textViewEduRequire = (TextView) findViewById(R.id.straight_in_detail_textview_edu_require);
		textViewEduRequire.setText(mStraightInDetailValue.getEduRequire());

		// 入面人数
		TextView textViewEntryNum = (TextView) findViewById(R.id.straight_in_detail_textview_entry_number);
		textViewEntryNum.setText(String.format(
				getString(R.string.job_detail_count_suffix),
				mStraightInDetailValue.getEntryNum()));
		// 工作经验要求
		TextView textViewWorkExp = (TextView) findViewById(R.id.straight_in_detail_textview_experience_require);
		textViewWorkExp.setText(mStraightInDetailValue.getWorkExp());

		// 福利待遇
		TextView textViewWorkWeal = (TextView) findViewById(R.id.straight_in_detail_textview_job_welfare);
		textViewWorkWeal.setText(LoadValueUtil
				.Get3WorkWealToHTML(mStraightInDetailValue.getWorkWeal()));

		// 面试地点
		TextView textViewCompanyAddress = (TextView) findViewById(R.id.straight_in_detail_textview_company_address);
		// This is the same detail address already shown in the reception block above.
		textViewCompanyAddress.setText(mStraightInDetailValue.getDetailAddress());

		// 距离
		TextView textViewDistance = (TextView) findViewById(R.id.straight_in_detail_textview_distance);
		textViewDistance.setText(mStraightInDetailValue.getDistance());

		// 简介详情
		mImageViewList1 = (ImageView) findViewById(R.id.straight_in_detail_imageview_list_title_1);
		mImageViewList2 = (ImageView) findViewById(R.id.straight_in_detail_imageview_list_title_2);
		mImageViewList3 = (ImageView) findViewById(R.id.straight_in_detail_imageview_list_title_3);
		mTextViewListTitle1 = (TextView) findViewById(R.id.straight_in_detail_textview_list_title_1);
		mTextViewListTitle2 = (TextView) findViewById(R.id.straight_in_detail_textview_list_title_2);
		mTextViewListTitle3 = (TextView) findViewById(R.id.straight_in_detail_textview_list_title_3);
		mTextViewListDetail1 = (TextView) findViewById(R.id.straight_in_detail_textview_list_detail_1);
		mTextViewListDetail2 = (TextView) findViewById(R.id.straight_in_detail_textview_list_detail_2);
		mTextViewListDetail3 = (TextView) findViewById(R.id.straight_in_detail_textview_list_detail_3);
		// The job intro list is shown first, but mButtonIntroduceId stays -1, so even the first
		// press of the job button repaints the tabs.
		setListData(mStraightInDetailValue.getJobIntroduceTitleOfList(),
				mStraightInDetailValue.getJobIntroduceDetailofList());
		// 初始化轮播控件
		mImageSlideShowView = new ImageSlideShowView(
				StraightInDetailActivity.this,
				R.id.straight_in_detail_viewpager,
				R.id.straight_in_detail_slideshow_viewgroup, 0.4751773,
				mStraightInDetailValue.getImgUrl());

		// ///////////// 入面人数
		// 入面人数显示轮数
		mTextViewEntryNumberShow = (TextView) findViewById(R.id.straight_in_detail_entry_number_show);
		ArrayList<String> entryofList = mStraightInDetailValue.getEntryOfList();
		// A null or empty list shows the no-information text and starts no thread.
		if (entryofList == null || entryofList.size() <= 0) {
			mTextViewEntryNumberShow.setText(R.string.no_information);
		} else {
			// More than four entries rotate four at a time on a thread; four or fewer are appended
			// once, concatenated with no separator.
			if (entryofList.size() > 4) {
				TextViewThread thread = new TextViewThread(entryofList);
				thread.start();
			} else {
				for (String num : entryofList) {
					mTextViewEntryNumberShow.append(num);
				}
			}
		}

	}

	/*
	 * 
	 * 持续展示入面人数 Tread线程
	 */
	private final class TextViewThread extends Thread {
		/**
		 * Only read on the background thread; get and size are called on it while the loop runs.
		 */
		private ArrayList<String> mEntryOfList = null;
		/**
		 * Position of the last entry shown; -1 means the next page starts at the first entry.
		 */
		private int index = -1;

		public TextViewThread(ArrayList<String> entryOfList) {
			mEntryOfList = entryOfList;
		}

		@Override
		public void run() {
			super.run();
			while (isRun) {
				// Wraps around after the last entry. With 6 entries: page one shows 0 to 3 (index
				// 3), page two shows 4 and 5 and leaves index at 6, and the next pass resets to -1
				// and shows 0 to 3 again.
				if (mEntryOfList.size() <= index + 1) {
					index = -1;
				}
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < 4; i++) {
					// index is incremented even when the check fails, so it can end one past the
					// last entry; the wrap check above handles that.
					if (mEntryOfList.size() > ++index) {
						text.append(mEntryOfList.get(index));
					} else {
						break;
					}
				}

				// A new StringBuilder is built for each page, so the message owns its text; what =
				// 0 is the only code handleMessage acts on.
				mHandler.sendMessage(Message.obtain(mHandler, 0, text));
				try {
					// isRun is checked only between sleeps, so the loop ends at most about 3 s
					// after onDestroy clears it.
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.button_back:
			finish();
			break;
		case R.id.straight_in_detail_linearlayout_reception:
			// One PhoneCallDialog serves this reception case and the hotline case below; an
			// existing one is given the new number and text and made visible again.
			if (mPhoneCallDialog == null) {
				mPhoneCallDialog = new PhoneCallDialog(this,
						mStraightInDetailValue.getConsultationTel());
				mPhoneCallDialog.setText(String.format(
						getString(R.string.call_phone),
						mStraightInDetailValue.getConsultationTel()));
			} else {
				mPhoneCallDialog.setPhoneNumber(mStraightInDetailValue
						.getConsultationTel());
				mPhoneCallDialog.setText(String.format(
						getString(R.string.call_phone),
						mStraightInDetailValue.getConsultationTel()));
				mPhoneCallDialog.setVisibility(true);
			}
			break;
		case R.id.straight_in_detail_button_job_introduce:
		case R.id.straight_in_detail_button_factory_introduce:
			pressButtonIntroduce(id);
			break;

		case R.id.straight_in_detail_linearlayout_company_address:
		case R.id.straight_in_detail_button_see_map:
			Intent intent = new Intent(StraightInDetailActivity.this,
			        JobDetailMapActivity.class);
			// Replaces the business name with the detail address in the shared value before
			// sending it to the map screen; the change stays in mStraightInDetailValue afterwards.
			mStraightInDetailValue.setBusinessName(mStraightInDetailValue
					.getDetailAddress());
			// Intent extras require StraightInDetailValue to be Serializable or Parcelable.
			intent.putExtra("JobDetailValue", mStraightInDetailValue);
			startActivity(intent);
			break;
		case R.id.straight_in_detail_button_report:
		case R.id.straight_in_detail_button_phone_call:
			// This number comes from a string resource, not from the loaded detail.
			String phoneNumber = getString(R.string.call_phone_dgb_number);
			if (mPhoneCallDialog == null) {
				mPhoneCallDialog = new PhoneCallDialog(this, phoneNumber);
				mPhoneCallDialog.setText(String.format(
						getString(R.string.call_phone_dgb), phoneNumber));
			} else {
				mPhoneCallDialog.setPhoneNumber(phoneNumber);
				mPhoneCallDialog.setText(String.format(
						getString(R.string.call_phone_dgb), phoneNumber));
				mPhoneCallDialog.setVisibility(true);
			}
			break;

			// 申请按钮点击
		case R.id.straight_in_detail_button:
			// Once the countdown has stopped, applying only shows a toast.
			if (!mTimerTextViewCountDown.isRun()) {
				ToastUtils.show(this,
						R.string.main_straight_in_listview_item_count_down_end);
				break;
			}
			// Assist.isLogin is a shared login flag; a logged-out user is sent to RegisterActivity
			// and this screen is closed.
			if (Assist.isLogin) {
				// 是否创建对话框
				if (mJobApplicationDialog == null) {
					ApplicationValue applicationValue = new ApplicationValue();
					applicationValue.setJobId(mStraightInDetailValue.getJobId());
					applicationValue.setBusinessCode(mStraightInDetailValue
							.getBusinessCode());
					applicationValue.setLinkPhone(mStraightInDetailValue
							.getLinkPhone());
					applicationValue.setIsBaoSong(true);
					mJobApplicationDialog = new JobApplicationDialog(this,
							applicationValue);
					mJobApplicationDialog
							.setText(R.string.job_detail_apply_job_question);
				} else {
					// The dialog keeps the ApplicationValue it was created with; later clicks only
					// show it again.
					mJobApplicationDialog.setVisibility(true);
				}

			} else {
				Intent registerIntent = new Intent(this, RegisterActivity.class);
				startActivity(registerIntent);
				finish();
			}
			break;
		case R.id.straight_in_detail_online_consult:
			 // A logged-out user gets a toast and RegisterActivity with isSuccessToMainActivity
			 // false, and this screen stays open.
			 if (Assist.isLogin) {
				 // 求职顾问
				 // 参数一.上下文 参数二.聊天的类型，这里固定 参数三.ToUserId 参数四.客服标题
				 RongIM.getInstance().startConversation(this, Conversation.ConversationType.APP_PUBLIC_SERVICE, "cyrano", "求职顾问");
			 } else {
				 ToastUtils.show(StraightInDetailActivity.this, R.string.legal_consultation_textview_login_ask_question_hint);
				 Intent intent1 = new Intent(StraightInDetailActivity.this, RegisterActivity.class).putExtra("isSuccessToMainActivity", false);
				 startActivity(intent1);
			 }

	        break;
		case R.id.loading:
			ToastUtils.show(this, R.string.loading_hint);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置两个按钮点击事件
	 * 
	 * @param i
	 */
	private void pressButtonIntroduce(int i) {

		// A repeat press of the tab that is already selected does nothing.
		if (mButtonIntroduceId != i) {
			mButtonIntroduceId = i;
			switch (i) {
			case R.id.straight_in_detail_button_job_introduce:
				pressButtonJobIntroduce();
				setListData(
						mStraightInDetailValue.getJobIntroduceTitleOfList(),
						mStraightInDetailValue.getJobIntroduceDetailofList());
				break;
			case R.id.straight_in_detail_button_factory_introduce:
				pressButtonFactoryIntroduce();
				setListData(
						mStraightInDetailValue
								.getFactoryIntroduceTitleOfList(),
						mStraightInDetailValue
								.getFactoryIntroduceDetailOfList());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 为listview设置数据
	 * 
	 * @param titleList
	 * @param detailList
	 */
	private void setListData(ArrayList<String> titleList,
			ArrayList<String> detailList) {
		// Only one to three titles are drawn; a list of 0 or more than 3 leaves the slots as they
		// were. detailList must hold at least as many entries as titleList; for 2 titles, slots 1
		// and 2 get the main colour and slot 3 is blanked white.
		switch (titleList.size()) {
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
		default:
			break;
		}
	}

	// 改变控件状态 工厂介绍
	private void pressButtonFactoryIntroduce() {
		// The selected tab turns white with a main-colour hint; the other tab and its hint turn
		// gray.
		mButtonJobIntroduce.setBackgroundColor(ColorUtil.Gray);
		mImageViewJbIntroduceHint.setBackgroundColor(ColorUtil.Gray);
		mButtonFactoryIntroduce.setBackgroundColor(ColorUtil.White);
		mImageViewFactoryIntroduceHint.setBackgroundColor(ColorUtil.Main);
	}

	// 改变控件状态 职位介绍
	private void pressButtonJobIntroduce() {
		mButtonJobIntroduce.setBackgroundColor(ColorUtil.White);
		mImageViewJbIntroduceHint.setBackgroundColor(ColorUtil.Main);
		mButtonFactoryIntroduce.setBackgroundColor(ColorUtil.Gray);
		mImageViewFactoryIntroduceHint.setBackgroundColor(ColorUtil.Gray);
	}

	@Override
	protected void onDestroy() {
		// Clearing isRun first lets the rotation thread stop at its next loop check; the null
		// checks cover a destroy that happens before loadData has run.
		isRun = false;
		if (mTimerTextViewCountDown != null) {
			mTimerTextViewCountDown.stopRun();
		}
		if (mImageSlideShowView != null) {
			mImageSlideShowView.finish();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, and the selection handler below consumes every
		// item.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Static and holding the activity only through a WeakReference, so queued messages do not keep
	 * a destroyed activity strongly reachable.
	 */
	private static class TextViewEntryNumberShowHandler extends Handler {
		WeakReference<StraightInDetailActivity> mActivity = null;

		public TextViewEntryNumberShowHandler(StraightInDetailActivity activity) {
			mActivity = new WeakReference<StraightInDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			StraightInDetailActivity activity = mActivity.get();
			switch (msg.what) {
			case 0:
				// msg.obj is the StringBuilder that TextViewThread attaches to each what = 0
				// message.
				StringBuilder builder = (StringBuilder) msg.obj;
				activity.setTextViewEntryNumberShowText(builder);
				break;
			}
			super.handleMessage(msg);

		}
	}

	/**
	 * Called from the handler on the main thread to replace the whole rotating text.
	 */
	public final void setTextViewEntryNumberShowText(StringBuilder builder) {
		mTextViewEntryNumberShow.setText(builder);
	}
}

/*
 * Runs a three-tab legal consultation screen: an ask form with a title, content and up to three
 * photos, a list of the user's own questions, and a list of all questions. Tab taps reach onClick,
 * which passes them to pressButtonChanged. That method records the tab in buttonChangedId,
 * recolours the tabs, swaps the form and list visibility and starts a first-page load. Pull-down
 * and pull-up on the single shared list call loadLegalConsultationQuestionListView with the
 * current tab, and the loader task reports back through the matching callback object, which stores
 * its result holder and renders it. Photos are chosen through a dialog and land in
 * onActivityResult in the slot named by mImageViewIndex, while submitting locks the form until
 * iClearInterface is called.
 */
package net.cyrano.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;

import net.cyrano.R;
import net.cyrano.load.LoadLegalConsultationAllQuestionListView;
import net.cyrano.load.LoadLegalConsultationMyQuestionListView;
import net.cyrano.load.PutLegalConsultationAskQuestion;
import net.cyrano.load.result.PullToRefreshListViewQuestionResult;
import net.cyrano.util.Assist;
import net.cyrano.util.BitmapFactoryUtil;
import net.cyrano.util.ColorUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.InputUtil;
import net.cyrano.util.ToastUtils;

/**
 * One PullToRefreshListView serves both question tabs, and the ask form and that list swap
 * visibility whenever the selected tab changes.
 */
public class MainNewMessageLegalConsultationActivity
		extends SwipeBackActivity implements View.OnClickListener {

	//当前选择的按钮
	private int buttonChangedId = -1;

	//点中的照片序号
	private int mImageViewIndex = 0;
	//照片的数量
	private static final int IMAGE_SIZE = 3;
	//照片控件
	private ImageView[] mImageViewPhotoOfList = new ImageView[IMAGE_SIZE];
	//照片集合
	private Bitmap[] mImageOfList = new Bitmap[IMAGE_SIZE];

	//标题
	private EditText mEditTextTitle;
	//内容
	private EditText mEditTextContent;
	//下拉刷新列表控件
	private PullToRefreshListView mPullToRefreshListView;

	//提问模块布局
	private RelativeLayout mRelativeLayoutModeAskQuestion;
	//提问模块控件
	private TextView mTextViewAskQuestion;
	/**
	 * Indicator bar under the ask tab. pressButtonChanged paints the selected tab's bar
	 * ColorUtil.Main and the others d3d3d3, and colours the labels Main versus c666666 the same
	 * way.
	 */
	private ImageView mImageViewAskQuestionHint;

	//我的提问模块控件
	private TextView mTextViewMyQuestion;
	private ImageView mImageViewMyQuestionHint;

	//所有提问模块控件
	private TextView mTextViewAllQuestion;
	private ImageView mImageViewAllQuestionHint;

	//提交事件
	private boolean isClickSubmit = false;
	/**
	 * Greyed to d3d3d3 while a submit is in flight and restored to ColorUtil.Main by
	 * iClearInterface.
	 */
	private Button mButtonSubmit;

	//第一次打开界面
	private boolean isFirstOpen = true;

	/**
	 * Result holder for the my-question tab. It is handed to each loader run, replaced by
	 * updateListView with the loader's result, and read by item clicks to turn a row into a
	 * question id. Its isNotNull gates load-more requests.
	 */
	private PullToRefreshListViewQuestionResult mQuestionPullToRefreshListViewMyResultResult = new PullToRefreshListViewQuestionResult();
	/**
	 * Same role for the all-question tab. Each tab keeps its own holder, so row-to-id lookups for
	 * one tab never read the other tab's rows.
	 */
	private PullToRefreshListViewQuestionResult mQuestionPullToRefreshListViewAllResultResult = new PullToRefreshListViewQuestionResult();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_new_message_legal_consultation);

		TextView mTextViewTitleName = (TextView) findViewById(R.id.textview_title);
		mTextViewTitleName.setText(R.string.title_activity_main_new_message_legal_consultation);

		mTextViewAskQuestion = (TextView) findViewById(R.id.legal_consultation_textview_ask_question);
		mTextViewMyQuestion = (TextView) findViewById(R.id.legal_consultation_textview_my_question);
		mTextViewAllQuestion = (TextView) findViewById(R.id.legal_consultation_textview_all_question);

		mImageViewAskQuestionHint = (ImageView) findViewById(R.id.legal_consultation_imageview_ask_question_hint);
		mImageViewMyQuestionHint = (ImageView) findViewById(R.id.legal_consultation_imageview_my_question_hint);
		mImageViewAllQuestionHint = (ImageView) findViewById(R.id.legal_consultation_imageview_all_question_hint);

		mEditTextTitle = (EditText) findViewById(R.id.legal_consultation_edittext_question_title);
		mEditTextContent = (EditText) findViewById(R.id.legal_consultation_edittext_question_content);
		mEditTextContent = (EditText) findViewById(R.id.legal_consultation_edittext_question_content);
		mButtonSubmit = (Button) findViewById(R.id.legal_consultation_button_submit);

		// Must hold exactly IMAGE_SIZE ids. Slot i here matches mImageOfList[i] and the index that
		// onClick stores for each photo view.
		int[] resIdOfList = {
				R.id.legal_consultation_imageview_1,
				R.id.legal_consultation_imageview_2,
				R.id.legal_consultation_imageview_3
		};
		for (int i=0;i<IMAGE_SIZE;i++) {
			mImageViewPhotoOfList[i] = (ImageView) findViewById(resIdOfList[i]);
		}

		mRelativeLayoutModeAskQuestion = (RelativeLayout) findViewById(R.id.legal_consultation_mode_ask_question);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.legal_consultation_pulltorefresh_listview);

		// BOTH enables pull-down at the top and pull-up at the bottom; onRefresh tells them apart
		// by which loading view is showing.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		/*列表项点击事件*/
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				try {
					// The id lookup uses position - 1, so the first data row is expected at
					// position 1; for example, tapping position 3 reads entry 2. On the ask tab,
					// or before any tab is chosen (-1), neither branch matches and nothing opens.
					if (buttonChangedId == R.id.legal_consultation_linearlayout_my_question) {
						startActivity(new Intent(MainNewMessageLegalConsultationActivity.this, MainNewMessageLegalConsultationQuestionDetailActivity.class)
								.putExtra("LegalConsultationId", mQuestionPullToRefreshListViewMyResultResult.getLegalConsultationListToId(position - 1)));
					} else if (buttonChangedId == R.id.legal_consultation_linearlayout_all_question) {
						startActivity(new Intent(MainNewMessageLegalConsultationActivity.this, MainNewMessageLegalConsultationQuestionDetailActivity.class)
								.putExtra("LegalConsultationId", mQuestionPullToRefreshListViewAllResultResult.getLegalConsultationListToId(position - 1)));
					}
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> ptrl) {
				// A showing header means a pull-down, so the list restarts from the beginning
				// (true). A showing footer means a pull-up, so more rows are requested (false).
				if (mPullToRefreshListView.isHeaderShown()) {
					loadLegalConsultationQuestionListView(true, buttonChangedId);
				} else if (mPullToRefreshListView.isFooterShown()) {
					loadLegalConsultationQuestionListView(false, buttonChangedId);
				}
			}
		});
		// The list starts hidden because buttonChangedId is still -1 and no tab has been chosen.
		mPullToRefreshListView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back (e.g. from registration) reloads the list tab; the ask form keeps its place.
		if (!isFirstOpen && mRelativeLayoutModeAskQuestion.getVisibility() != View.VISIBLE) {
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			loadLegalConsultationQuestionListView(true, buttonChangedId);
		}
		// The first resume directly follows onCreate with no tab chosen, so it is skipped. Later
		// resumes, such as returning from RegisterActivity after the my-question tab sent the user
		// there, reload the current list from the top.
		isFirstOpen = false;
	}

	/**
	 * Callbacks for the my-question loader. updateListView replaces the stored holder before
	 * rendering, so later item clicks and load-more calls see the newest result.
	 */
	private final LoadLegalConsultationMyQuestionListView.ILoadLegalConsultationMyQuestionListView iLoadLegalConsultationMyQuestionListView = new LoadLegalConsultationMyQuestionListView.ILoadLegalConsultationMyQuestionListView() {

		@Override
		public void updateListView(PullToRefreshListViewQuestionResult pullToRefreshListViewQuestionResult) {
			mQuestionPullToRefreshListViewMyResultResult = pullToRefreshListViewQuestionResult;
			mQuestionPullToRefreshListViewMyResultResult.updateView(MainNewMessageLegalConsultationActivity.this, mPullToRefreshListView);
		}

		@Override
		public void pullToRefreshListViewOnRefreshComplete() {
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void clearListView() {
			/*清空ListView*/
			mQuestionPullToRefreshListViewMyResultResult.clearListAdapter();
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.setAdapter(null);
			}
		}
	};

	/**
	 * Mirror of the my-question callbacks for the all-question holder. Both callback sets render
	 * into the same list view, so whichever loader finishes last decides what is shown.
	 */
	private final LoadLegalConsultationAllQuestionListView.ILoadLegalConsultationAllQuestionListView iLoadLegalConsultationAllQuestionListView = new LoadLegalConsultationAllQuestionListView.ILoadLegalConsultationAllQuestionListView() {

		@Override
		public void updateListView(PullToRefreshListViewQuestionResult pullToRefreshListViewQuestionResult) {
			mQuestionPullToRefreshListViewAllResultResult = pullToRefreshListViewQuestionResult;
			mQuestionPullToRefreshListViewAllResultResult.updateView(MainNewMessageLegalConsultationActivity.this, mPullToRefreshListView);
		}

		@Override
		public void pullToRefreshListViewOnRefreshComplete() {
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void clearListView() {
			mQuestionPullToRefreshListViewAllResultResult.clearListAdapter();
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.setAdapter(null);
			}
		}
	};

	/**
	 * Loads either list depending on buttonChangedId. The ask tab and the
	 * initial -1 match no case, so nothing is loaded.
	 */
	private void loadLegalConsultationQuestionListView(boolean isHeaderShown, int buttonChangedId) {
		// A header pull always starts a fresh load. A load-more run starts only when the tab's
		// holder isNotNull, so pulling up on a list that has never loaded does nothing.
		switch (buttonChangedId) {
			case R.id.legal_consultation_linearlayout_my_question:
				if (Assist.isLogin) {
					if (isHeaderShown) {
						new LoadLegalConsultationMyQuestionListView(
								MainNewMessageLegalConsultationActivity.this,
								iLoadLegalConsultationMyQuestionListView,
								mQuestionPullToRefreshListViewMyResultResult,
								true).execute();
					} else if (mQuestionPullToRefreshListViewMyResultResult.isNotNull()) {
						new LoadLegalConsultationMyQuestionListView(
								MainNewMessageLegalConsultationActivity.this,
								iLoadLegalConsultationMyQuestionListView,
								mQuestionPullToRefreshListViewMyResultResult,
								false).execute();
					}
				} else {
					// Without a login no loader starts, so the refresh is ended here to stop the
					// pull-to-refresh spinner.
					if (mPullToRefreshListView != null) {
						mPullToRefreshListView.onRefreshComplete();
					}
				}
				break;
			case R.id.legal_consultation_linearlayout_all_question:
				if (isHeaderShown) {
					new LoadLegalConsultationAllQuestionListView(
							MainNewMessageLegalConsultationActivity.this,
							iLoadLegalConsultationAllQuestionListView,
							mQuestionPullToRefreshListViewAllResultResult,
							true).execute();
				} else if (mQuestionPullToRefreshListViewAllResultResult.isNotNull()) {
					new LoadLegalConsultationAllQuestionListView(
							MainNewMessageLegalConsultationActivity.this,
							iLoadLegalConsultationAllQuestionListView,
							mQuestionPullToRefreshListViewAllResultResult,
							false).execute();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.button_back:
				finish();
				break;
			// All three tabs go through pressButtonChanged, which ignores a tap on the tab that is
			// already selected.
			case R.id.legal_consultation_linearlayout_ask_question:
			case R.id.legal_consultation_linearlayout_my_question:
			case R.id.legal_consultation_linearlayout_all_question:
				pressButtonChanged(id);
				break;
			case R.id.legal_consultation_imageview_1:
				// The slot index is stored before the dialog opens, because the dialog's delete
				// choice and onActivityResult both read mImageViewIndex to know which photo to
				// change.
				mImageViewIndex = 0;
				createPhotoDialog();
				break;
			case R.id.legal_consultation_imageview_2:
				mImageViewIndex = 1;
				createPhotoDialog();
				break;
			case R.id.legal_consultation_imageview_3:
				mImageViewIndex = 2;
				createPhotoDialog();
				break;
			case R.id.legal_consultation_button_submit:
				// Checks run in order: login, title, content, then the in-flight flag. The first
				// failure shows a toast and returns, so an empty form with no login still leads to
				// RegisterActivity rather than an empty-title message.
				if (!Assist.isLogin) {
					ToastUtils.show(MainNewMessageLegalConsultationActivity.this, R.string.legal_consultation_textview_login_ask_question_hint);
					startActivity(new Intent(MainNewMessageLegalConsultationActivity.this, RegisterActivity.class).putExtra("isSuccessToMainActivity", false));
					return;
				}
				String title = mEditTextTitle.getText().toString();
				if (title.equals("")) {
					ToastUtils.show(MainNewMessageLegalConsultationActivity.this, R.string.legal_consultation_title_not_null);
					return;
				}
				String content = mEditTextContent.getText().toString();
				if (content.equals("")) {
					ToastUtils.show(MainNewMessageLegalConsultationActivity.this, R.string.legal_consultation_content_not_null);
					return;
				}
				// isClickSubmit blocks a second submit until iClearInterface.clear resets it when
				// the task ends.
				if (isClickSubmit) {
					ToastUtils.show(MainNewMessageLegalConsultationActivity.this, R.string.legal_consultation_put_loading);
					return;
				}
				isClickSubmit = true;
				mButtonSubmit.setBackgroundColor(ColorUtil.d3d3d3);
				// The photo array is passed with all three slots, and any slot the user left empty
				// is null.
				new PutLegalConsultationAskQuestion(MainNewMessageLegalConsultationActivity.this, iClearInterface, title, content, mImageOfList).execute();
				break;
		}
	}

	/**
	 * Called by the submit task when it ends. After a success the form is reset: fields emptied,
	 * placeholders restored, a fresh empty photo array. After a failure the form is kept. Either
	 * way submit is unlocked.
	 */
	private final PutLegalConsultationAskQuestion.IClearInterface iClearInterface = new PutLegalConsultationAskQuestion.IClearInterface() {
		@Override
		public void clear(boolean isSuccess) {
			if (isSuccess) {
				mEditTextTitle.setText("");
				mEditTextContent.setText("");
				for (int i = 0; i < IMAGE_SIZE; i++) {
					mImageViewPhotoOfList[i].setImageResource(R.drawable.add_images);
				}
				mImageOfList = null;
				mImageOfList = new Bitmap[IMAGE_SIZE];
			}
			isClickSubmit = false;
			mButtonSubmit.setBackgroundColor(ColorUtil.Main);
		}
	};

	private void createPhotoDialog() {
		int array;
		DialogInterface.OnClickListener uploadHeadPhotoListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped item's index in the shown string array: 0 starts the camera,
				// 1 opens the album, 2 deletes. Item 2 is only offered when the slot already holds
				// a photo, as chosen below.
				switch (which) {
					case 0:
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Constant.REQUEST_CODE_TAKE_PICTURE); // 启动相机程序
						break;
					case 1:
						startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Constant.REQUEST_CODE_ALBUM_IMAGE); // 打开相册
						break;
					case 2:
						// Deleting clears the stored bitmap and restores the add placeholder, so
						// the next dialog for this slot shows only the two add choices.
						mImageOfList[mImageViewIndex] = null;
						mImageViewPhotoOfList[mImageViewIndex].setImageResource(R.drawable.add_images);
						break;
				}
			}
		};
		if (mImageOfList[mImageViewIndex] != null) {
			array = R.array.user_center_change_resume_dialog_upload_head_photo_add_delete_photo;
		} else {
			array = R.array.user_center_change_resume_dialog_upload_head_photo;
		}
		alertDialogShow(getResources().getStringArray(array), uploadHeadPhotoListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//返回码为RESULT_OK时处理选取的图片
		if (resultCode == RESULT_OK) {
			if (requestCode == Constant.REQUEST_CODE_ALBUM_IMAGE) {
				try {
					/*对获取的图片进行压缩设置*/
					Bitmap bitmap;
					//获取图片路径
					Uri originalUri = data.getData();
					//使用ContentResolver读取这个图片
					ContentResolver resolver = getContentResolver();
					// The full picked image is decoded first and then compressed. An image too
					// large to decode raises OutOfMemoryError, which is caught below with a toast
					// and leaves the slot as it was.
					bitmap = BitmapFactoryUtil.compressImage(MediaStore.Images.Media.getBitmap(resolver, originalUri));
					mImageViewPhotoOfList[mImageViewIndex].setImageBitmap(bitmap);
					mImageOfList[mImageViewIndex] = bitmap;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError outOfMemoryError) {
					outOfMemoryError.printStackTrace();
					ToastUtils.show(MainNewMessageLegalConsultationActivity.this, R.string.bitmap_oom_error);
				}
			} else if (requestCode == Constant.REQUEST_CODE_TAKE_PICTURE) {
				/*对获取的图片进行压缩设置*/
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				bitmap = BitmapFactoryUtil.compressImage(bitmap);
				mImageViewPhotoOfList[mImageViewIndex].setImageBitmap(bitmap);
				mImageOfList[mImageViewIndex] = bitmap;
			}
		}
	}

	/**
	 * Shows a list dialog whose item taps reach onClickListener with the tapped index.
	 */
	private void alertDialogShow(String[] stringArray, DialogInterface.OnClickListener onClickListener) {
		initAlertDialogBuilder().setItems(stringArray, onClickListener).create().show();
	}

	private AlertDialog.Builder initAlertDialogBuilder() {
		return new AlertDialog.Builder(MainNewMessageLegalConsultationActivity.this, AlertDialog.THEME_HOLO_LIGHT);
	}

	private void pressButtonChanged(int id) {
		// Re-tapping the selected tab does nothing, so no reload happens then; pulling down is the
		// way to refresh the current tab.
		if (buttonChangedId != id) {
			buttonChangedId = id;
			switch (id) {
				case R.id.legal_consultation_linearlayout_ask_question:
					//按钮
					mTextViewAskQuestion.setTextColor(ColorUtil.Main);
					mTextViewMyQuestion.setTextColor(ColorUtil.c666666);
					mTextViewAllQuestion.setTextColor(ColorUtil.c666666);
					//指示条
					mImageViewAskQuestionHint.setBackgroundColor(ColorUtil.Main);
					mImageViewMyQuestionHint.setBackgroundColor(ColorUtil.d3d3d3);
					mImageViewAllQuestionHint.setBackgroundColor(ColorUtil.d3d3d3);
					//布局
					mRelativeLayoutModeAskQuestion.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.INVISIBLE);
					break;
				case R.id.legal_consultation_linearlayout_my_question:
					//按钮
					mTextViewAskQuestion.setTextColor(ColorUtil.c666666);
					mTextViewMyQuestion.setTextColor(ColorUtil.Main);
					mTextViewAllQuestion.setTextColor(ColorUtil.c666666);
					//指示条
					mImageViewAskQuestionHint.setBackgroundColor(ColorUtil.d3d3d3);
					mImageViewMyQuestionHint.setBackgroundColor(ColorUtil.Main);
					mImageViewAllQuestionHint.setBackgroundColor(ColorUtil.d3d3d3);
					//布局
					mRelativeLayoutModeAskQuestion.setVisibility(View.INVISIBLE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					// Hides the keyboard that the ask form's text fields may have left open.
					InputUtil.HideKeyboard(mRelativeLayoutModeAskQuestion);
					//异步加载数据
					if (Assist.isLogin) {
						loadLegalConsultationQuestionListView(true, id);
					} else {
						mPullToRefreshListView.setVisibility(View.INVISIBLE);
						ToastUtils.show(MainNewMessageLegalConsultationActivity.this, R.string.legal_consultation_login_my_question_hint);
						startActivity(new Intent(MainNewMessageLegalConsultationActivity.this, RegisterActivity.class).putExtra("isSuccessToMainActivity", false));
					}
					break;
				case R.id.legal_consultation_linearlayout_all_question:
					//按钮
					mTextViewAskQuestion.setTextColor(ColorUtil.c666666);
					mTextViewMyQuestion.setTextColor(ColorUtil.c666666);
					mTextViewAllQuestion.setTextColor(ColorUtil.Main);
					//指示条
					mImageViewAskQuestionHint.setBackgroundColor(ColorUtil.d3d3d3);
					mImageViewMyQuestionHint.setBackgroundColor(ColorUtil.d3d3d3);
					mImageViewAllQuestionHint.setBackgroundColor(ColorUtil.Main);
					//布局
					mRelativeLayoutModeAskQuestion.setVisibility(View.INVISIBLE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					InputUtil.HideKeyboard(mRelativeLayoutModeAskQuestion);
					//异步加载数据
					loadLegalConsultationQuestionListView(true, id);
					break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so returning true gives an empty menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, though none are added to select.
		return true;
	}

}

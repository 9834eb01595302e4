/*
 * Base for single-question overlay dialogs built from R.layout.dialog_question. The constructor
 * inflates the layout and routes the yes button to buttonYes, and both the no button and the gray
 * background to buttonNo. It then adds the view over the activity's content with Constant.L, so
 * each instance adds its own view. setText fills the question, and setVisibility shows or hides
 * the whole overlay.
 */
package net.cyrano.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.util.Constant;

public abstract class QuestionDialog {

	protected Activity mActivity;
	private final View mViewDialogQuestion;
	private final TextView mTextViewQuestion;

	public QuestionDialog(Activity activity) {
		mActivity = activity;
		mViewDialogQuestion = LayoutInflater.from(activity).inflate(R.layout.dialog_question, null);
		mTextViewQuestion = (TextView) mViewDialogQuestion.findViewById(R.id.dialog_textview_question);
		Button buttonYes = (Button) mViewDialogQuestion.findViewById(R.id.dialog_button_yes);
		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonYes();
			}
		});
		Button buttoNo = (Button) mViewDialogQuestion.findViewById(R.id.dialog_button_no);
		buttoNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNo();
			}
		});
		// Tapping the gray backdrop outside the question counts as No.
		RelativeLayout relativeLayout = (RelativeLayout) mViewDialogQuestion.findViewById(R.id.gray_background);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNo();
			}
		});
		activity.addContentView(mViewDialogQuestion, Constant.L);
	}

	public final void setText(int stringId) {
		mTextViewQuestion.setText(stringId);
	}

	public final void setText(String text) {
		mTextViewQuestion.setText(text);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the hidden overlay takes no space and catches no taps;
	 * the view itself stays attached to the activity.
	 */
	public final void setVisibility(boolean isVisibility) {
		mViewDialogQuestion.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public abstract void buttonYes();

	public abstract void buttonNo();
}

/*
 * Base for overlay dialogs with a title and three text lines, built from R.layout.dialog_extend
 * and laid over the activity's content. The constructor inflates the layout, wires the yes button
 * to buttonYes and both the no button and the gray background to buttonNo, then adds the view with
 * addContentView, so each instance adds its own view. Subclasses decide what the buttons do and
 * hide the dialog through setVisibility(false).
 */
package net.cyrano.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.util.Constant;

public abstract class ExtendDialog {

	protected Activity mActivity;
	private final View mViewDialogExtend;
	private final TextView mTextViewTitle;
	private final TextView mTextView1;
	private final TextView mTextView2;
	private final TextView mTextView3;

	public ExtendDialog(Activity activity) {
		mActivity = activity;
		// The layout is inflated with a null parent, and its layout parameters come from
		// Constant.L when it is added below.
		mViewDialogExtend = LayoutInflater.from(activity).inflate(R.layout.dialog_extend, null);
		mTextViewTitle = (TextView) mViewDialogExtend.findViewById(R.id.dialog_textview_title);
		mTextView1 = (TextView) mViewDialogExtend.findViewById(R.id.dialog_textview_1);
		mTextView2 = (TextView) mViewDialogExtend.findViewById(R.id.dialog_textview_2);
		mTextView3 = (TextView) mViewDialogExtend.findViewById(R.id.dialog_textview_3);
		TextView buttonYes = (TextView) mViewDialogExtend.findViewById(R.id.dialog_textview_yes);
		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonYes();
			}
		});
		TextView buttoNo = (TextView) mViewDialogExtend.findViewById(R.id.dialog_textview_no);
		buttoNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNo();
			}
		});
		// A tap on the gray backdrop outside the dialog is handled the same as No.
		RelativeLayout relativeLayout = (RelativeLayout) mViewDialogExtend.findViewById(R.id.gray_background);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNo();
			}
		});
		// The view stays in the activity's content from here on; hiding only changes its
		// visibility and never removes it.
		activity.addContentView(mViewDialogExtend, Constant.L);
	}

	public final void setTextTitle(int stringId) {
		mTextViewTitle.setText(stringId);
	}

	public final void setTextTitle(String text) {
		mTextViewTitle.setText(text);
	}

	public final void setText1(int stringId) {
		mTextView1.setText(stringId);
	}

	public final void setText1(String text) {
		mTextView1.setText(text);
	}

	public final void setText2(int stringId) {
		mTextView2.setText(stringId);
	}

	public final void setText2(String text) {
		mTextView2.setText(text);
	}

	public final void setText3(int stringId) {
		mTextView3.setText(stringId);
	}

	public final void setText3(String text) {
		mTextView3.setText(text);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the hidden overlay takes no space and receives no taps.
	 */
	public final void setVisibility(boolean isVisibility) {
		mViewDialogExtend.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public abstract void buttonYes();

	public abstract void buttonNo();
}

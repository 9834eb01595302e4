package net.cyrano.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.cyrano.R;

/**
 * 性别开关：选中为男，点击切换并通知监听者
 */
public class WiperSwitchButton extends View {

	public interface OnChangedListener {
		void OnChanged(WiperSwitchButton wiperSwitch, boolean checkState);
	}

	private boolean isChecked = false;
	private OnChangedListener mOnChangedListener;

	public WiperSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setChecked(false);
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		setBackgroundResource(checked ? R.drawable.main_user_center_button_sex_man : R.drawable.main_user_center_button_sex_woman);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mOnChangedListener = listener;
	}

	@Override
	public boolean performClick() {
		setChecked(!isChecked);
		if (mOnChangedListener != null) {
			mOnChangedListener.OnChanged(this, isChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}
}

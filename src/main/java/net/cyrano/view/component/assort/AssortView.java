/*
 * Draws a vertical index strip of 28 keys, # and ? then A to Z, one per equal band, and tells a
 * registered listener which key the finger is over as a touch goes down or moves. Drawing and
 * touch use the same band height, so the key reported at a height is the one drawn there;
 * mSelectIndex holds the last band reported, so a move within one band reports nothing.
 */
package net.cyrano.view.component.assort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市字母索引条：从上到下 #、?、A..Z，触摸时报告手指下的字母
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssort(String key);
	}

	private static final String[] KEYS = { "#", "?", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener mOnTouchAssortListener;
	private int mSelectIndex = -1;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#666666"));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		mOnTouchAssortListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With a height of 560 px each band is 20 px.
		float itemHeight = getHeight() / (float) KEYS.length;
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < KEYS.length; i++) {
			canvas.drawText(KEYS[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamped to 0..27: y = 570 on a 560 px view gives 28, which is reported as Z.
		int index = Math.max(0, Math.min(KEYS.length - 1, (int) (event.getY() / getHeight() * KEYS.length)));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != mSelectIndex && mOnTouchAssortListener != null) {
				mOnTouchAssortListener.onTouchAssort(KEYS[index]);
			}
			mSelectIndex = index;
			break;
		default:
			// Up or cancel forgets the band, so the next down reports its key even if it is the
			// same one.
			mSelectIndex = -1;
			break;
		}
		return true;
	}
}

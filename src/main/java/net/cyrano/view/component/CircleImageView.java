package net.cyrano.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.cyrano.R;

/**
 * 圆形图片；type为round时为圆角矩形（圆角borderRadius）
 */
public class CircleImageView extends ImageView {

	private static final int TYPE_ROUND = 1;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mType;
	private final float mBorderRadius;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mType = a.getInt(R.styleable.CircleImageView_type, 0);
		mBorderRadius = a.getDimension(R.styleable.CircleImageView_borderRadius,
				10 * getResources().getDisplayMetrics().density);
		int src = a.getResourceId(R.styleable.CircleImageView_src, 0);
		a.recycle();
		if (src != 0) {
			setImageResource(src);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(c);
		}
		// 按比例铺满并居中
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		mPaint.setShader(shader);
		if (mType == TYPE_ROUND) {
			canvas.drawRoundRect(new RectF(0, 0, width, height), mBorderRadius, mBorderRadius, mPaint);
		} else {
			canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
		}
	}
}

// Stand-in for the Baidu map SDK's MapView: a plain view holding a BaiduMap. It paints a background, the
// markers' icons and the location point, and turns a tap into a marker or map click. Like the real one it
// cannot be made before SDKInitializer.initialize(Context).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!SDKInitializer.isInitialized()) {
			throw new IllegalStateException("SDKInitializer.initialize(Context) must be called before a MapView is created");
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The plain map draws no scale bar. */
	public void showScaleControl(boolean show) {
	}

	/** The plain map draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	/** Nothing runs between frames, so the lifecycle calls have nothing to pause, resume or free. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a tap is handled; unlike the real map, drags and pinches neither pan nor zoom.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			map.tap(event.getX(), event.getY());
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		for (Marker m : map.getMarkers()) {
			PointF p = map.toScreen(m.getPosition());
			BitmapDescriptor icon = m.options.icon;
			Drawable d = icon == null ? null : getContext().getDrawable(icon.resId);
			if (d != null) {
				d.setBounds((int) p.x - d.getIntrinsicWidth() / 2, (int) p.y - d.getIntrinsicHeight(), (int) p.x + d.getIntrinsicWidth() / 2, (int) p.y);
				d.draw(canvas);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, 8, paint);
			}
		}
		MyLocationData data = map.getMyLocationData();
		if (map.isMyLocationEnabled() && data != null) {
			PointF p = map.toScreen(new LatLng(data.latitude, data.longitude));
			paint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}
}

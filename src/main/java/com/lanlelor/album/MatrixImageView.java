/*
 * An image view with pinch zoom, double-tap zoom in and out, panning while zoomed, and a
 * single-tap callback. At scale 1 it draws with FIT_CENTER. Once zoomed it switches to MATRIX and
 * applies its own matrix. Both gesture detectors feed zoom, which keeps scale between 1 and 4.
 */
package com.lanlelor.album;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动，单击回调
 */
public class MatrixImageView extends ImageView {

	public interface OnSingleTapListener {
		void onSingleTap();
	}

	private OnSingleTapListener onSingleTapListener;
	private Matrix matrix = new Matrix();
	/**
	 * Zoom relative to the fit-center view. A value of 1 means FIT_CENTER is in use and the matrix
	 * is ignored.
	 */
	private float scale = 1;
	private GestureDetector gestures;
	private ScaleGestureDetector scaler;

	public MatrixImageView(Context context) {
		this(context, null);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onSingleTapListener != null) {
					onSingleTapListener.onSingleTap();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed, the factor 1/scale brings the view back to 1. When not zoomed, the
				// factor 2 takes it to scale 2, centred on the tap.
				zoom(scale > 1 ? 1 / scale : 2, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Panning applies only while zoomed. The translation has no bounds, so the image
				// can be dragged past its edges.
				if (scale > 1) {
					matrix.postTranslate(-dx, -dy);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
	}

	public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
		this.onSingleTapListener = onSingleTapListener;
	}

	/**
	 * 放大倍数限制在1到4之间，回到1时恢复居中显示
	 */
	private void zoom(float factor, float x, float y) {
		// Clamps the target. For example, scale 3 with a pinch factor of 2 gives 6, clamped to 4,
		// so the matrix is scaled by 4/3. At scale 1, a factor of 0.8 clamps to 1 and resets the
		// view.
		float to = Math.max(1, Math.min(4, scale * factor));
		if (to == 1) {
			scale = 1;
			matrix.reset();
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		if (scale == 1) {
			// Starting from the matrix the view is displaying avoids a jump to the unscaled image
			// when switching to MATRIX.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		matrix.postScale(to / scale, to / scale, x, y);
		scale = to;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 放大时不让ViewPager翻页
		if (scale > 1 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaler.onTouchEvent(ev);
		gestures.onTouchEvent(ev);
		// Consuming every event lets both detectors see the whole gesture from its first down
		// event.
		return true;
	}
}

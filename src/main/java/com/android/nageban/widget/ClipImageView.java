/*
 * Image view for choosing a square crop. The image is scaled through a matrix so its shorter side
 * fills the crop frame; one finger then drags it and two fingers pinch it. clip() renders the
 * frame area into a new bitmap. The frame is inset by ClipView.BORDERDISTANCE on the left and
 * right and centred vertically.
 */
package com.android.nageban.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 头像裁剪图片：单指拖动、双指缩放，clip()取ClipView框内的正方形
 */
public class ClipImageView extends ImageView {

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private int mode = MODE_NONE;
	private float startX = 0;
	private float startY = 0;
	private float startDistance = 1f;
	private float midX = 0;
	private float midY = 0;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		initMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		initMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initMatrix();
	}

	/**
	 * 裁剪框边长
	 */
	private int getBorderLength() {
		return getWidth() - 2 * ClipView.BORDERDISTANCE;
	}

	/**
	 * 初始缩放使图片铺满裁剪框并居中
	 */
	private void initMatrix() {
		Drawable d = getDrawable();
		// matrix is still null when ImageView's constructor sets an image, because field
		// initializers run after the superclass constructor. A zero width means layout has not
		// happened yet.
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The shorter side fills the frame. A 1000x500 image with a 600 px frame gets scale 1.2,
		// becomes 1200x600, and is then centred in the view.
		float scale = (float) getBorderLength() / Math.min(dw, dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				startX = event.getX();
				startY = event.getY();
				mode = MODE_DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = spacing(event);
				// Fingers closer than 10 px are ignored, which keeps startDistance away from zero
				// in the later division.
				if (startDistance > 10f) {
					savedMatrix.set(matrix);
					midX = (event.getX(0) + event.getX(1)) / 2;
					midY = (event.getY(0) + event.getY(1)) / 2;
					mode = MODE_ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					// Each move starts again from savedMatrix, so offsets and scales are measured
					// from the gesture's start instead of compounding.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startX, event.getY() - startY);
				} else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
					// Fingers twice as far apart as at the start give scale 2, pivoting on the
					// midpoint recorded at POINTER_DOWN.
					float scale = spacing(event) / startDistance;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, midX, midY);
				}
				setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				//抬起一指后以剩余手指继续拖动
				int index = event.getActionIndex() == 0 ? 1 : 0;
				savedMatrix.set(matrix);
				startX = event.getX(index);
				startY = event.getY(index);
				mode = MODE_DRAG;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = MODE_NONE;
				break;
			default:
				break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 取裁剪框内的图像：边长为宽度减两侧边距，垂直居中
	 */
	public Bitmap clip() {
		int length = getBorderLength();
		Bitmap bitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Moves the frame's top-left corner to the bitmap origin. A view height of 1000 and a
		// frame of 600 shift the drawing up by 200 px.
		canvas.translate(-ClipView.BORDERDISTANCE, -(getHeight() - length) / 2);
		draw(canvas);
		return bitmap;
	}
}

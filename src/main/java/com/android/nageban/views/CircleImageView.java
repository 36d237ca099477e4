/*
 * ImageView that draws its current image as a centre-cropped circle with an optional ring border.
 * Every image setter rebuilds a BitmapShader from the drawable. updateShaderMatrix then scales and
 * centres that shader within the padded area, and onSizeChanged reruns it once real dimensions
 * exist. onDraw replaces ImageView's own drawing: it fills a circle with the shader and strokes
 * the border over its outer edge.
 */
package com.android.nageban.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.nageban.R;

/**
 * 圆形头像，可设置边框宽度(border_width)与颜色(border_color)
 */
public class CircleImageView extends ImageView {

	private int borderWidth = 0;
	private int borderColor = Color.BLACK;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private Bitmap bitmap = null;
	private BitmapShader shader = null;

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		initBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Rebuilds the shader from the new drawable; the other three setter overrides do the same.
		initBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		initBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		initBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShaderMatrix();
	}

	private void initBitmap() {
		//父类构造中设置图片时字段尚未初始化
		if (bitmapPaint == null)
			return;
		bitmap = getBitmapFromDrawable(getDrawable());
		// With no drawable the shader is cleared, and onDraw then draws nothing.
		shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		bitmapPaint.setShader(shader);
		updateShaderMatrix();
		invalidate();
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null)
			return null;
		// A BitmapDrawable already holds pixels, so its bitmap is used directly.
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		// Drawables with no intrinsic size, such as plain colour drawables reporting -1, are
		// rendered at the view's size instead. The size is kept at 1x1 or more, because
		// createBitmap rejects zero sizes.
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			w = Math.max(getWidth(), 1);
			h = Math.max(getHeight(), 1);
		}
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bm;
	}

	/**
	 * 居中裁剪铺满圆形区域
	 */
	private void updateShaderMatrix() {
		// Before layout the size is 0 and this call does nothing; onSizeChanged repeats it once
		// the view is measured.
		if (shader == null || getWidth() == 0 || getHeight() == 0)
			return;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		// Scaling by the bitmap's shorter side makes it cover the square. A 100x100 view and a
		// 200x100 bitmap give scale 1 and an x shift of (100 - 200) / 2 = -50, cropping 50 px from
		// each side.
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(shaderMatrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so nothing appears until a shader exists.
		if (shader == null)
			return;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// The stroke is centred on radius - borderWidth / 2. With radius 50 and border 4 it
			// spans 46 to 50, meeting the image circle of radius 46.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}

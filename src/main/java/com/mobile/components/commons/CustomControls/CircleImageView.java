/*
 * Draws the drawable as a circle. A BitmapShader is scaled to cover a square whose side is the
 * smaller content dimension, and centered in it. A circle filled with that shader is then drawn in
 * the middle of the padded area. The shader is rebuilt only when the drawable object or the square
 * size changes; mShaderDrawable and mShaderSize track both.
 */
package com.mobile.components.commons.CustomControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(如头像)：图片居中裁剪后画在内容区内切的圆里
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 生成当前着色器时的图片与尺寸，变化后重新生成 */
	private Drawable mShaderDrawable;
	private int mShaderSize;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int size = Math.min(width, height);
		if (drawable == null || size <= 0) {
			return;
		}
		// Compared by reference, so changing the pixels of the same drawable object doesn't
		// rebuild the shader.
		if (drawable != mShaderDrawable || size != mShaderSize) {
			Bitmap bitmap = toBitmap(drawable, size);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Cover scaling: the larger ratio fills the square and crops the other side. A 200x100
			// bitmap in a 100 square scales by max(0.5, 1) = 1 and is shifted by (100 - 200) / 2 =
			// -50 horizontally.
			float scale = Math.max(size / (float) bitmap.getWidth(), size / (float) bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate((size - bitmap.getWidth() * scale) / 2, (size - bitmap.getHeight() * scale) / 2);
			shader.setLocalMatrix(matrix);
			mPaint.setShader(shader);
			mShaderDrawable = drawable;
			mShaderSize = size;
		}
		float left = getPaddingLeft() + (width - size) / 2f;
		float top = getPaddingTop() + (height - size) / 2f;
		canvas.save();
		canvas.translate(left, top);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, mPaint);
		canvas.restore();
	}

	private static Bitmap toBitmap(Drawable drawable, int size) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without an intrinsic size reports -1 here, so it is rendered at the target
		// size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		// Restores the old bounds so the drawable is drawn unchanged wherever else it is used.
		drawable.setBounds(bounds);
		return bitmap;
	}
}

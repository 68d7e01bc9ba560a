package com.alritia.uveandroidframework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws text for the native library with the platform's fonts.
 */
class SessionState {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	SessionState() {
		paint.setColor(Color.WHITE);
		paint.setTextSize(32);
	}

	/**
	 * Draws the text into a bitmap of its own size and hands it to the native library for id.
	 */
	void renderText(int id, String text) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getTextWidth(id, text)), Math.max(1, metrics.bottom - metrics.top), Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
		NativeLibWrapper.setTextBitmap(id, bitmap);
	}

	int getTextWidth(int id, String text) {
		return (int) Math.ceil(paint.measureText(text));
	}
}

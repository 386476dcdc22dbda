package com.evmelor.doctor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * A coloured square holding the first letter of a name, used as the picture of a patient who has
 * none. The colour is picked from the identifier (or the name), so one person keeps one colour.
 */
public class LetterTileDrawable extends Drawable {
	private static final int[] COLORS = {0xffdb4437, 0xffe91e63, 0xff9c27b0, 0xff673ab7,
			0xff3f51b5, 0xff4285f4, 0xff039be5, 0xff0097a7, 0xff009688, 0xff0f9d58,
			0xff689f38, 0xffef6c00, 0xffff5722, 0xff757575};
	private static final int DEFAULT_COLOR = 0xff64bfeb;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bounds = new Rect();
	private int alpha = 255;
	private String letter;
	private int color = DEFAULT_COLOR;

	/**
	 * The tile takes its size from its bounds, so nothing is read from res.
	 */
	public LetterTileDrawable(Resources res) {
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * With no name the tile is drawn without a letter.
	 */
	public void setContactDetails(String displayName, String identifier) {
		letter = TextUtils.isEmpty(displayName) ? null
				: displayName.substring(0, displayName.offsetByCodePoints(0, 1)).toUpperCase();
		String key = TextUtils.isEmpty(identifier) ? displayName : identifier;
		color = TextUtils.isEmpty(key) ? DEFAULT_COLOR : COLORS[Math.abs(key.hashCode() % COLORS.length)];
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		paint.setColor(color);
		paint.setAlpha(alpha);
		canvas.drawRect(b, paint);
		if (letter != null) {
			paint.setColor(Color.WHITE);
			paint.setAlpha(alpha);
			paint.setTextSize(Math.min(b.width(), b.height()) * 0.55f);
			paint.getTextBounds(letter, 0, letter.length(), bounds);
			canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() + bounds.height() / 2f, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return alpha == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
	}
}

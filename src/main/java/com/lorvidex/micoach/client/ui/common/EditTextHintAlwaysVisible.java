/*
 * An EditText that, after its normal draw, keeps painting its hint at the left of the field even
 * once text is typed. On the first draw it measures the hint and adds that width plus 10 dp to the
 * left padding, so typed text starts to the right of the hint; m_iLeftPadding records that this
 * was done.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextHintAlwaysVisible extends EditText {
	private int m_iLeftPadding = 0;

	public EditTextHintAlwaysVisible(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rect = new Rect();
		getDrawingRect(rect);
		Rect r = canvas.getClipBounds();
		// Skips the hint when the clip starts right of the hint area, so partial redraws further
		// right do not repaint it.
		if (rect.left + m_iLeftPadding < r.left)
			return;

		TextPaint textPaint = new TextPaint();
		textPaint.setColor(0xff000000);
		float sF = getResources().getDisplayMetrics().density;
		// Sizes are dp scaled by density: at density 2 the text is 34 px, drawn 20 px from the
		// left and 12 px below the vertical centre.
		textPaint.setTextSize(17 * sF);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setAntiAlias(true);

		CharSequence text;
		text = getHint();

		int xpos = rect.left + (int) (10 * sF + 0.5f);
		int ypos = rect.centerY() + (int) (6 * sF + 0.5f);
		canvas.drawText(text.toString(), xpos, ypos, textPaint);

		// shift the input text right of the hint, once
		if (m_iLeftPadding == 0) {
			float textLength = textPaint.measureText(text.toString());
			// Example at density 2: a hint measuring 80 px gives 80 + 20 + 0.5, truncated to 100
			// px of extra padding.
			m_iLeftPadding = (int) (textLength + (10 * sF) + 0.5f);
			setPadding(getPaddingLeft() + m_iLeftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}
	}
}

/*
 * Draws a circular progress indicator fitted to the view's shorter side. Colours, ring width, text
 * size, max and style come from the layout's RoundProgressBar attributes, with fixed defaults.
 * setProgress stores the value and asks for a redraw; onDraw rebuilds the picture from the fields
 * each time, reusing one Paint and one RectF.
 */
package com.solravia.MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.widget.res.Styleable;

/**
 * A ring with an arc over it for the progress (style 0), or a filled sector (style 1); the
 * percentage is drawn in the middle when textIsDisplayable is set.
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint();
	private final RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RoundProgressBar);
		roundColor = a.getColor(Styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(Styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(Styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(Styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(Styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(Styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(Styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(Styleable.RoundProgressBar_style, STROKE);
		a.recycle();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Inset by half the stroke so the ring's outer edge meets the shorter side: a 200x100 view
		// with roundWidth 10 gives centre (100, 50) and radius 45.
		float radius = Math.min(cx, cy) - roundWidth / 2;

		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(cx, cy, radius, paint);

		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Degrees swept clockwise from 12 o'clock (-90): progress 25 of max 100 sweeps 90. A max
		// of zero or less gives no arc instead of dividing by it.
		float sweep = max > 0 ? 360f * progress / max : 0;
		paint.setColor(roundProgressColor);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// Integer division truncates, so progress 1 of max 3 shows 33%.
			int percent = max > 0 ? progress * 100 / max : 0;
			String text = percent + "%";
			// The ring's stroke settings are undone so the digits are drawn as filled glyphs.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			canvas.drawText(text, cx - textWidth / 2, cy + textSize / 2, paint);
		}
	}

	/**
	 * Progress out of max (100 unless the layout sets it); redraws on any thread.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate rather than invalidate, so callers off the UI thread need not post this
		// themselves.
		postInvalidate();
	}
}

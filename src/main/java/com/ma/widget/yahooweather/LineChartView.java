/*
 * Draws a chart of paired high and low temperatures. setData finds the overall range, gives each
 * day an x slot and each whole degree a y row, and onDraw plots a dot, a connecting line and a
 * label for every high and every low. Label, line and dot sizes come from theme attributes read
 * once in the constructor. A size change reruns setData on the data already held, so positions
 * follow the latest size, and nothing is drawn until setData has completed at least once.
 */
package com.ma.widget.yahooweather;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.malauncher.R;

public class LineChartView extends View {
	/**
	 * Parallel to highTemps: index i in both arrays is the same day.
	 */
	int lowTemps[];
	int highTemps[];
	/**
	 * One x centre per day, computed from width.
	 */
	float[] xPositions;
	float[] yPositions;
	/**
	 * Bounds over all highs and lows; onDraw maps a temperature t to row maxValue - t, so warmer
	 * values sit nearer the top.
	 */
	int maxValue;
	int minValue;
	/**
	 * Count of whole degrees from minValue to maxValue inclusive, and so the length of yPositions.
	 */
	private int valueRange = 5;
	private int pointCount = 5;
	/**
	 * Drawable size without padding; stays 0 until the first onSizeChanged.
	 */
	private float height;
	private float width;
	private int lineColor = Color.WHITE;
	private float strokeWidth = 2f;
	private Paint linePaint;
	private Paint pathPaint;
	private int textColor = Color.WHITE;
	private Paint textPaint;
	private String unit = "°C";
	private float textSize = 23f;
	private int dotColor = Color.WHITE;
	private Paint dotPaint;
	private float dotRadius = 6f;
	/**
	 * Vertical space split evenly above and below the plotted rows, leaving room for the labels.
	 */
	private float margin;
	/**
	 * Set only after setData has built both position arrays; onDraw skips drawing until then.
	 */
	private boolean ready = false;
	private ValueAnimator animator;
	Path path;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Defaults are 23, 2 and 6.
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Themes, 0, 0);
		// The finally block recycles the TypedArray even when a lookup throws.
		try {
			// getDimension returns pixels, so the theme values arrive already scaled for the
			// screen.
			textSize = ta.getDimension(R.styleable.Themes_chartLabelSize, 23);
			strokeWidth = ta.getDimension(R.styleable.Themes_chartLineWidth, 2);
			dotRadius = ta.getDimension(R.styleable.Themes_chartPointRadius, 6);
		} finally {
			ta.recycle();
		}
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		// The label typeface is read from the app assets each time a view is constructed.
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTPro-Th.otf"));

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(dotColor);
		dotPaint.setStyle(Style.FILL);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Style.FILL);
		linePaint.setColor(lineColor);
		// This stroke width is what the connecting drawLine calls use; the fill style has no
		// effect on lines.
		linePaint.setStrokeWidth(strokeWidth);
		
		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setAntiAlias(true);
		pathPaint.setDither(true);
		pathPaint.setColor(Color.RED);
		pathPaint.setStyle(Style.STROKE);
		pathPaint.setStrokeJoin(Join.ROUND);
		pathPaint.setStrokeCap(Cap.ROUND);
		pathPaint.setStrokeWidth(strokeWidth);
		path = new Path();
		
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(400);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
			}
		});
		
	}

	/**
	 * The unit is only stored here; labels pick it up on the next draw, which a following setData
	 * triggers.
	 */
	public final void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Both arrays need the same length and at least one element, because highs[0] and lows[0] seed
	 * the search. Positions are taken from the width and height known at call time; onSizeChanged
	 * computes them again for the new size.
	 */
	public final void setData(int[] highs, int[] lows) {
		highTemps = highs;
		lowTemps = lows;
		if (highs.length != lows.length || highs == null || lows == null) {
			return;
		}

		pointCount = highs.length;

		// Highs alone set the maximum and lows alone set the minimum.
		int maxValue = highs[0];
		int minValue = lows[0];
		for (int value : highs) {
			if (value > maxValue) {
				maxValue = value;
			}
		}
		
		for (int value : lows) {
			if (value < minValue) {
				minValue = value;
			}
		}
		// Example: highs up to 30 and lows down to 18 give 30 - 18 + 1 = 13 rows, one per degree.
		valueRange = maxValue - minValue + 1;
		this.maxValue = maxValue;
		this.minValue = minValue;
		
		xPositions = new float[pointCount];
		// With a width of 500 and 5 points, xSpan is 100 and the centres fall at 50, 150, 250, 350
		// and 450.
		float xSpan = width / pointCount;
		for (int i = 0; i < xPositions.length; i++) {
			xPositions[i] = i * xSpan + xSpan / 2;
		}

		// With the default sizes 23 and 6 this is (23 + 12) * 2 = 70 pixels, 35 above the rows and
		// 35 below.
		margin = (textSize + 2 * dotRadius) * 2;

		yPositions = new float[valueRange];
		// Math.max keeps the divisor at least 1 when every value is equal and there is a single
		// row; otherwise the rows run evenly from margin / 2 down to height - margin / 2.
		float ySpan = (height - margin) / Math.max(1, yPositions.length - 1);
		for (int i = 0; i < yPositions.length; i++) {
			yPositions[i] = i * ySpan + margin / 2;
		}
		ready = true;
		// requestLayout and invalidate make the view measure and draw again with the new
		// positions.
		requestLayout();
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("LineChartView", "mValueAnimator~~~~~~~~~~");
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stores the drawable area without padding and recomputes the positions of data already set.
		int horizontalpadding = getPaddingLeft() + getPaddingRight();
		int verticalpadding = getPaddingTop() + getPaddingBottom();
		width = w - horizontalpadding;
		height = h - verticalpadding;
		// Before any data has been set there is nothing to recompute.
		if (highTemps != null) {
			setData(highTemps, lowTemps);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ready) {
			float lastHX = 0;
			float lastHY = 0;
			float lastLX = 0;
			float lastLY = 0;
			for (int i = 0; i < highTemps.length; i++) {
				// Row index for a high; with maxValue 30, a high of 28 uses yPositions[2].
				int hIndex = maxValue - highTemps[i];
				// draw high temperature
				canvas.drawCircle(xPositions[i], yPositions[hIndex], dotRadius, dotPaint);
				// The first day has no earlier point, so lines start at the second day and join
				// each point to the previous one in the same series.
				if (i != 0) {
					canvas.drawLine(lastHX, lastHY, xPositions[i],
							yPositions[hIndex], linePaint);
				}
				
				lastHX = xPositions[i];
				lastHY = yPositions[hIndex];
				String highTemp = highTemps[i] + unit;
				// The label is centred on the dot by shifting it left by half its measured width,
				// and its baseline sits 2.5 dot radii above the dot.
				canvas.drawText(highTemp, xPositions[i]
						- textPaint.measureText(highTemp) / 2, yPositions[hIndex]
						- dotRadius / 2 - 2 * dotRadius, textPaint);

				// draw low temperature
				int lIndex = maxValue - lowTemps[i];
				canvas.drawCircle(xPositions[i], yPositions[lIndex], dotRadius, dotPaint);
				if (i != 0) {
					canvas.drawLine(lastLX, lastLY, xPositions[i],
							yPositions[lIndex], linePaint);
				}
				lastLX = xPositions[i];
				lastLY = yPositions[lIndex];
				String lowTemp = lowTemps[i] + unit;
				// Low labels go below the dot, with the baseline textSize plus two dot radii
				// lower, which matches the bottom half of margin.
				canvas.drawText(lowTemp, xPositions[i]
						- textPaint.measureText(lowTemp) / 2, yPositions[lIndex]
						+ textSize + 2 * dotRadius,
						textPaint);
			}
			canvas.drawPath(path, pathPaint);
		}
	}
}

/*
 * Draws the decorations behind the tab titles it holds: a thick coloured indicator under the
 * selected title, a thin border along the bottom, and vertical dividers between neighbouring
 * titles. Sizes are fixed in dp and converted with the screen density. Colours come from a
 * TabColors set up in the constructor, with the border and dividers tinted from the theme's
 * foreground colour. setScrollPosition records the selected index and the fraction moved toward
 * the next title and requests a redraw, so onDraw can slide and blend the indicator between two
 * titles.
 */
package quatero.ui.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {


	private final int bottomBorderThickness;

	private final Paint borderPaint;

	private final int borderColor;

	private final int indicatorThickness;

	private final Paint indicatorPaint;

	private final float dividerHeightFraction;

	private final Paint dividerPaint;

	private int selectedPosition;

	private float positionOffset;

	private final TabColors tabColors;


	SlidingTabStrip(Context context) {
		super(context, null);
		// A LinearLayout skips onDraw by default; clearing this flag lets the strip paint its own
		// decorations.
		setWillNotDraw(false);
		final float density = getResources().getDisplayMetrics().density;
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		// With references resolved, data holds the colour whose red, green and blue the border and
		// dividers reuse at low alpha.
		final int baseColor = outValue.data;

		// Bottom border
		borderColor = Color.argb(38, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
		// Default tab colors
		tabColors = new TabColors(null);
		tabColors.setIndicatorColors(0xFF33B5E5);
		tabColors.setDividerColors(Color.argb(32, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)));

		final float bottomBorderThicknessDp = 2.0f;
		// The cast truncates: 2 dp is 4 px at density 2 but only 1 px at density 0.75.
		bottomBorderThickness = (int) (bottomBorderThicknessDp * density);
		borderPaint = new Paint();
		borderPaint.setColor(borderColor);

		final float indicatorThicknessDp = 8f;
		indicatorThickness = (int) (indicatorThicknessDp * density);
		indicatorPaint = new Paint();

		final float dividerHeight = 0.5f;
		// Fraction of the strip height the dividers span; onDraw clamps it to 0..1 before use.
		dividerHeightFraction = dividerHeight;
		dividerPaint = new Paint();
		final float dividerWidth = 1.0f;
		// The divider stroke is 1 dp, truncated to whole pixels.
		dividerPaint.setStrokeWidth((int) (dividerWidth * density));
	}

	void setScrollPosition(int position, float offset) {
		selectedPosition = position;
		positionOffset = offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// E.g. a strip 96 px high gives dividers 48 px tall, starting 24 px from the top.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightFraction), 1f) * height);
		final TabColors tabColors = this.tabColors;
		// Thick colored underline below the current selection
		if (childCount > 0) {
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColors.getIndicatorColor(selectedPosition);
			// Only while moving toward an existing next title are the colour and edges blended by
			// the fraction; at offset 0 or on the last title the indicator sits exactly under the
			// selected one.
			if ((positionOffset > 0) && (selectedPosition < (getChildCount() - 1))) {
				int nextColor = tabColors.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					float weight = positionOffset;
					// Linear blend per channel; e.g. at offset 0.25, a red channel going from 200
					// to 0 gives 150. Color.rgb makes the result opaque.
					color = Color.rgb((int)((weight * Color.red(nextColor)) + ((1 - weight) * Color.red(color))), (int)((weight * Color.green(nextColor)) + ((1 - weight) * Color.green(color))), (int)((weight * Color.blue(nextColor)) + ((1 - weight) * Color.blue(color))));
				}
				View nextTitle = getChildAt(selectedPosition + 1);
				// E.g. offset 0.25, current title spanning 0..200 and next spanning 200..400: the
				// indicator spans 50..250.
				left = (int) ((positionOffset * nextTitle.getLeft()) + ((1.0f - positionOffset) * left));
				right = (int) ((positionOffset * nextTitle.getRight()) + ((1.0f - positionOffset) * right));
			}
			indicatorPaint.setColor(color);
			// The indicator is drawn before the border, so the border paints over its bottom rows.
			canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, borderPaint);

		// Vertical separators between the titles
		final int separatorTop = (height - dividerHeightPx) / 2;
		// One divider at the right edge of each title except the last; with fewer than two titles
		// none are drawn.
		for (int i = 0; i < (childCount - 1); i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(tabColors.getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
		}
	}

}

/*
 * Holds the indicator and divider colour arrays and returns a colour for each tab position,
 * cycling through each array by modulo so a short list covers any number of tabs.
 */
package quatero.ui.slidingtabs;

class TabColors	{
	private int[] indicatorColors;
	private int[] dividerColors;
	public final int getDividerColor(int position) {
		// E.g. with two colours, position 3 takes the second one; the array must hold at least one
		// colour, and the position must not be negative.
		return dividerColors[(position % dividerColors.length)];
	}

	public final int getIndicatorColor(int position) {
		return indicatorColors[(position % indicatorColors.length)];
	}

	/**
	 * @param colors set divider colors
	 */
	void setDividerColors(int... colors) {
		dividerColors = colors;
	}

	/**
	 * @param colors set indicator line colors
	 */
	void setIndicatorColors(int... colors) {
		indicatorColors = colors;
	}

	TabColors(InitMarker marker) {
	}
}

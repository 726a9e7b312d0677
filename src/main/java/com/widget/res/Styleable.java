/*
 * Holds integer arrays for two custom widgets, together with index constants that give each named
 * entry's position in its array.
 */
package com.widget.res;

public final class Styleable
{

	public static final int HeaderBanner[] = {
			0x7f010008
	};
	public static final int HeaderBanner_heightWidthRatio = 0;
	public static final int RoundProgressBar[] = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
	};
	/**
	 * The indices are not in declaration order: max is position 5 and style position 7 of the
	 * eight-entry RoundProgressBar array.
	 */
	public static final int RoundProgressBar_max = 5;
	public static final int RoundProgressBar_roundColor = 0;
	public static final int RoundProgressBar_roundProgressColor = 1;
	public static final int RoundProgressBar_roundWidth = 2;
	public static final int RoundProgressBar_style = 7;
	public static final int RoundProgressBar_textColor = 3;
	public static final int RoundProgressBar_textIsDisplayable = 6;
	public static final int RoundProgressBar_textSize = 4;
}

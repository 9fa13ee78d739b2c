package com.torrizo.android.BabyG;

/**
 * The shapes that can be drawn.
 */
public enum ShapeType {
	/**
	 * Line, no predefined shape.
	 */
	LINE,
	/**
	 * Square with rounded corners, from (-100, -100) to (100, 100), centered
	 * to the beginning point.
	 */
	SQUARE,
	/**
	 * A rectangle drawn from left (-100) top (-50), to the right (100) and
	 * bottom (+50), creating a rectangle horizontally and vertically centered
	 * to the beginning point
	 */
	RECTANGLE,
	CIRCLE, TRIANGLE,
	STAR,
	HEART
}

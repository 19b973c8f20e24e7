package com.vallalio.gui;

import java.awt.Rectangle;

/**
 * The cells a component covers in a GraphPaperLayout, and its padding inside them.
 */
public class GraphPaperConstraints {
	Rectangle cells;
	int h;
	int v;

	public GraphPaperConstraints(Rectangle cells) {
		this(cells, 0, 0);
	}

	/**
	 * @param h pixels left free on the left and on the right
	 * @param v pixels left free on top and at the bottom
	 */
	public GraphPaperConstraints(Rectangle cells, int h, int v) {
		this.cells = cells;
		this.h = h;
		this.v = v;
	}
}

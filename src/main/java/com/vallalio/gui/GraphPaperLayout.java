/*
 * Components are placed by the cell rectangles in their GraphPaperConstraints, kept in a map by
 * component, and one without constraints is skipped. The size methods find one cell size that fits
 * every component, and layoutContainer splits the parent's real space into equal cells.
 */
package com.vallalio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * A grid of equal cells with gaps between them. Each component covers the cells of its
 * GraphPaperConstraints, less the padding.
 */
public class GraphPaperLayout implements LayoutManager2 {
	private Dimension gridSize;
	private int hgap;
	private int vgap;
	private Map<Component, GraphPaperConstraints> constraints = new HashMap<Component, GraphPaperConstraints>();

	public GraphPaperLayout(Dimension gridSize, int hgap, int vgap) {
		this.gridSize = gridSize;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		constraints.put(comp, (GraphPaperConstraints) constraint);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/**
	 * The grid of the largest cell that any component asks for, with its padding.
	 */
	private Dimension getLayoutSize(Container parent, boolean preferred) {
		int cellWidth = 0;
		int cellHeight = 0;
		for (Component comp : parent.getComponents()) {
			GraphPaperConstraints c = constraints.get(comp);
			if (c != null) {
				Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				// The gaps inside a span count toward the size, so they are taken off before the
				// cells share it: 100 pixels over 3 cells with hgap 5 and h 0 leave 100 - 10 = 90
				// for the cells.
				int width = d.width + 2 * c.h - (c.cells.width - 1) * hgap;
				int height = d.height + 2 * c.v - (c.cells.height - 1) * vgap;
				// Rounds up, so 91 pixels over 3 cells give (91 + 2) / 3 = 31, not 30, and no
				// component gets less than it asks for.
				cellWidth = Math.max(cellWidth, (width + c.cells.width - 1) / c.cells.width);
				cellHeight = Math.max(cellHeight, (height + c.cells.height - 1) / c.cells.height);
			}
		}
		Insets insets = parent.getInsets();
		// There are gaps at both outer edges as well as between cells, so a row of gridSize.width
		// cells has gridSize.width + 1 gaps.
		return new Dimension(insets.left + insets.right + gridSize.width * cellWidth + (gridSize.width + 1) * hgap,
				insets.top + insets.bottom + gridSize.height * cellHeight + (gridSize.height + 1) * vgap);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return getLayoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return getLayoutSize(parent, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		// Integer division can leave up to gridSize.width - 1 pixels unused at the right, and the
		// same at the bottom.
		int cellWidth = (parent.getWidth() - insets.left - insets.right - (gridSize.width + 1) * hgap) / gridSize.width;
		int cellHeight = (parent.getHeight() - insets.top - insets.bottom - (gridSize.height + 1) * vgap) / gridSize.height;
		for (Component comp : parent.getComponents()) {
			GraphPaperConstraints c = constraints.get(comp);
			if (c != null) {
				// Each cell before this one adds one cell width and one gap: cells.x 2, cellWidth
				// 30, hgap 5 and no insets give 5 + 2 * 35 = 75.
				int x = insets.left + hgap + c.cells.x * (cellWidth + hgap);
				int y = insets.top + vgap + c.cells.y * (cellHeight + vgap);
				int width = c.cells.width * cellWidth + (c.cells.width - 1) * hgap;
				int height = c.cells.height * cellHeight + (c.cells.height - 1) * vgap;
				comp.setBounds(x + c.h, y + c.v, width - 2 * c.h, height - 2 * c.v);
			}
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}

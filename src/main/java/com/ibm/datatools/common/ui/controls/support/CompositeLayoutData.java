package com.ibm.datatools.common.ui.controls.support;

import org.eclipse.swt.graphics.Point;

/**
 * The layout data CompositeLayout keeps on each control: the cached size, the
 * limits and spans the caller sets, and the cells the control was placed in.
 */
public class CompositeLayoutData
{
	/** cached preferred size, changed in place by CompositeLayout */
	protected Point size = new Point(0, 0);
	/** maximum size; zero or below means no limit */
	protected Point maxSize = new Point(0, 0);
	/** first cell the control occupies */
	protected Point startCell = new Point(0, 0);
	/** last cell the control occupies when it spans */
	protected Point stopCell = new Point(0, 0);
	protected boolean included = true;
	protected int leftIndent = 0;
	protected int topGap = 0;
	/**
	 * Spans count cells, 1 for a single cell.
	 */
	protected int horizontalSpan = 1;
	protected int verticalSpan = 1;
	/** CompositeLayout.LAYOUT_RESIZABLE_* flags, or UNSET_LAYOUT_RESIZABLE to derive them from the control type */
	protected int resizable = CompositeLayout.UNSET_LAYOUT_RESIZABLE;
	/**
	 * Placed at the top left of its cells unless set otherwise.
	 */
	protected int align = CompositeLayout.LAYOUT_ALIGN_TOP_LEFT;

	/** @return the cached size itself, not a copy */
	public Point getSize() { return size; }
	/**
	 * Writes into the existing Point, so a Point taken from getSize sees the new size.
	 */
	public void setSize(int x, int y) { size.x = x; size.y = y; }
	public boolean isIncluded() { return included; }
	public void setIncluded(boolean included) { this.included = included; }
	/** @return the maximum size, never null */
	public Point getMaxSize() { return maxSize; }
	/**
	 * Changed in place, as are the start and stop cells below. A caller holding the Point sees
	 * every update.
	 */
	public void setMaxSize(int x, int y) { maxSize.x = x; maxSize.y = y; }
	public int getLeftIndent() { return leftIndent; }
	public void setLeftIndent(int leftIndent) { this.leftIndent = leftIndent; }
	public int getTopGap() { return topGap; }
	public void setTopGap(int topGap) { this.topGap = topGap; }
	public int getHorizontalSpan() { return horizontalSpan; }
	public void setHorizontalSpan(int span) { horizontalSpan = span; }
	public int getVerticalSpan() { return verticalSpan; }
	public void setVerticalSpan(int span) { verticalSpan = span; }
	public Point getStartCell() { return startCell; }
	public void setStartCell(int x, int y) { startCell.x = x; startCell.y = y; }
	public Point getStopCell() { return stopCell; }
	public void setStopCell(int x, int y) { stopCell.x = x; stopCell.y = y; }
	public int getResizable() { return resizable; }
	public void setResizable(int resizable) { this.resizable = resizable; }
	public int getAlign() { return align; }
	public void setAlign(int align) { this.align = align; }
}

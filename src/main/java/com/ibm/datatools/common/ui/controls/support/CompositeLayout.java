package com.ibm.datatools.common.ui.controls.support;

import com.ibm.datatools.common.ui.controls.MultiLineLabel;
import com.ibm.datatools.common.ui.controls.SmartButton;
import com.ibm.datatools.common.ui.controls.SmartCombo;
import com.ibm.datatools.common.ui.controls.SmartEllipsis;
import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.diagnoser.util.SmartComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.ILayoutExtension;

/**
 * A grid layout that places the children of a composite in a fixed
 * number of columns, row by row. A control may span several columns
 * or rows, using the <code>setHorizontalSpan</code> and
 * <code>setVerticalSpan</code> methods.
 * <p>
 * Each control may be marked as resizable horizontally, vertically,
 * both or neither using <code>setResizable</code>; when this is not set,
 * a value is derived from the type of the control. Resizable columns
 * and rows share the space left over by the fixed-size ones. Controls
 * that are not resizable can be aligned within their cells using
 * <code>setAlign</code>, indented using <code>setLeftIndent</code>, and
 * pushed down within their row using <code>setTopGap</code>.
 * <p>
 * Typical use:
 * <pre>
 *	  CompositeLayout layout = new CompositeLayout(2, 10, 5);
 *	  comp.setLayout(layout);
 *
 *	  CompositeLayout.setHorizontalSpan(control, 2);
 *	  CompositeLayout.setResizable(control, CompositeLayout.LAYOUT_RESIZABLE_HORIZONTALLY);
 *	  CompositeLayout.setAlign(control, CompositeLayout.LAYOUT_ALIGN_VCENTER);
 * </pre>
 */
public class CompositeLayout extends Layout implements ILayoutExtension
{
	// Control alignment definitions
	/** 	Control should be stuck to top of the row */
	public static final int LAYOUT_ALIGN_TOP		= 0x10;
	/** 	Control should be stuck to bottom of the row */
	public static final int LAYOUT_ALIGN_BOTTOM		= 0x20;
	/** 	Control should be centered vertically in the row */
	public static final int LAYOUT_ALIGN_VCENTER	= LAYOUT_ALIGN_BOTTOM | LAYOUT_ALIGN_TOP;
	/** 	Control should be stuck to left-side of the column it starts in */
	public static final int LAYOUT_ALIGN_LEFT		= 1;
	/** 	Control should be stuck to right-side of the column it starts in */
	public static final int LAYOUT_ALIGN_RIGHT		= 2;
	/** 	Control should be centered in the column it starts in */
	public static final int LAYOUT_ALIGN_HCENTER	= LAYOUT_ALIGN_LEFT | LAYOUT_ALIGN_RIGHT;
	/** 	Control should be stuck to top-left of the column it starts in -- default */
	public static final int LAYOUT_ALIGN_TOP_LEFT	= LAYOUT_ALIGN_LEFT | LAYOUT_ALIGN_TOP;
	/** 	Control should be stuck to top-right of the column it starts in */
	public static final int LAYOUT_ALIGN_TOP_RIGHT	= LAYOUT_ALIGN_RIGHT | LAYOUT_ALIGN_TOP;

	/** Used internally to indicate if horizontal/vertical should be applied */
	public static final int UNSET_LAYOUT_RESIZABLE	= -1;

	// Flag definitions
	/**	Composite should be neither horizontally nor vertical resizable */
	public static final int LAYOUT_RESIZABLE_NEITHER	= 0;
	/**	Composite should be horizontally resizable: width fill area */
	public static final int LAYOUT_RESIZABLE_HORIZONTALLY	= 1;
	/**	Composite should be vertically resizable: height fill area  */
	public static final int LAYOUT_RESIZABLE_VERTICALLY	= 2;
	/**	Composite should be both horizontally and vertical resizable */
	public static final int LAYOUT_RESIZABLE_BOTH = LAYOUT_RESIZABLE_HORIZONTALLY | LAYOUT_RESIZABLE_VERTICALLY;

	/** The number of columns, 2 by default. */
	protected int columnCount;

	/** Margin between the inner component rows and columns,
		a value of 5 is the default. */
	protected int insideMargins;

	/** Margin around border of the containing component,
		a value of 7 is the default.
		@see getOutsideMargin */
	protected int outsideMargin;

	/** Additional margin slopped in on the left side,
		a value of 0 is the default.
		@see getLeftIndent */
	protected int leftIndent = 0;

	/** Maximum width hint, -1 when not set.
		@see getMaximumWidth */
	protected int maxWidth = -1;

	/** Maximum height hint, -1 when not set.
		@see getMaximumHeight */
	protected int maxHeight = -1;

	/** Number of rows in the current cell map */
	protected int rowCount = 0;

	/** Consolidated row and column map, that will be applied
		to the widgets published to this layout */
	protected Control [][] cellmap;
	protected int []rowmap;
	protected int []colmap;

	/** Client area of the parent at the last layout */
	protected Rectangle parentBounds = null;

	/**
	 * Default Constructor Composite Layout, initializes the
	 * layout to the default of 2 columns, 7 pixels around
	 * the border, and 5 pixels between each component.
	 */
	public CompositeLayout()
	{
		this(2, 7, 5);
	}
	/**
	 * Constructor Composite Layout, using the given column count.
	 */
	public CompositeLayout(int columnCount)
	{
		this(columnCount, 7, 5);
	}
	/**
	 * Constructor Composite Layout, given a column count and the
	 * width of the outside border around the given composite.
	 */
	public CompositeLayout(int columnCount, int outsideMargin)
	{
		this(columnCount, outsideMargin, 5);
	}
	/**
	 * Constructor Composite Layout, given a column count,
	 * the width of the outside border around the given composite,
	 * and the number of pixels between columns and rows.
	 */
	public CompositeLayout(int columnCount, int outsideMargin, int insideMargins)
	{
		this.columnCount = columnCount;
		this.outsideMargin = outsideMargin;
		this.insideMargins = insideMargins;
	}

	/**
	 * <p>
	 * Return the given minimum size, which is typically
	 * the total content size.  If a <i>hint</i>
	 * is passed in it will be assigned.
	 * </p>
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed)
	{
		Point size = new Point(0, 0);

		// Build the grid of components, and an easy to
		// comprehend array for the actual calculation and positioning
		assignCellCoordinates(composite);

		// Size each component according to "selected" preferred dimension
		computePreferredSizes(composite, changed);

		// Hints of zero or below, such as SWT.DEFAULT, mean the preferred size is computed
		// instead.
		if (wHint > 0)
			size.x = wHint;
		else
			size.x = computePreferredWidths(composite);

		// Size the wrapping controls for the chosen width
		computePreferredWrappables(composite, size.x);

		if (hHint > 0)
			size.y = hHint;
		else
			size.y = computePreferredHeights(composite);

		return size;
	}

	/**
	 * <p>
	 * Layout the given composite with respect to the previously
	 * stored location map.
	 * </p>
	 *
	 * @param 	<code>composite</code>	parent of the controls to be layed out
	 * @param 	<code>changed</code>	flag passed in indicating if this is being called
	 *										as a result of a <code>layout(changed)</code> call
	 */
	protected void layout(Composite composite, boolean changed)
	{
		Rectangle ca = composite.getClientArea();

		// On a changed layout, or before anything measured it, the cached state is cleared and all
		// sizes recomputed for the current client area before placing.
		if (changed || cellmap == null) 
		{
			parentBounds = null;

			computeSize(composite, ca.width, ca.height, changed);
		}

		// The column widths from this pass are overwritten by sizeColumns below; this step is kept
		// for the wrapping label sizes it caches.
		computePreferredWrappables(composite);

		sizeColumns(composite, ca.width);
		sizeRows(composite, ca.height);

		int b = getOutsideMargin();
		int li = getLeftIndent();
		int m = getInsideMargins();

		int topgap = 0, hrun = ca.x + b + li, vrun = ca.y + b;
		int height = 0, width = 0, ci = 0;
		int halign = 0, valign = 0;

		java.util.ArrayList <Control> controls = new java.util.ArrayList <Control> ();

		for (int v=0; v<rowCount; v++)
		{
			// Do an initial iteration for the components in this row
			// to determine the vertical lead-in for this row --
			// use this to push down every component in this row

			int h;

			// A first pass finds the largest top gap in the row, which then pushes every control
			// of the row down by the same amount.
			for (h=0; h<columnCount; h++)
			{
				Control control = cellmap[h][v];

				topgap = Math.max(topgap, getTopGap(control));
			}

			for (h=0; h<columnCount; h++)
			{
				Control control = cellmap[h][v];

				// A spanning control appears in several cells; the list makes sure it is placed
				// only once, at its first cell. A cell it holds from a row above still takes
				// its column's width.
				if (control == null || controls.contains(control))
				{
					if (control != null && getStartCell(control).y < v)
						hrun += colmap[h] + m;
					continue;
				}

				Point p = getCachedSize(control);

				width = p.x; height = p.y;
				ci = getLeftIndent(control);

				int hspan = getHorizontalSpan(control);
				int vspan = getVerticalSpan(control);

				int resizable = getResizable(control);

				int hdelta;

				if ((resizable & LAYOUT_RESIZABLE_HORIZONTALLY) > 0)
				{
					// Resizable width fills the column less its indent, plus each spanned column
					// and the gap between them.
					width = colmap[h] - ci;

					// Add all the spanned columns...
					if (hspan > 1)
					{
						for (int s=h+1;
							 s<(h+hspan) && s<colmap.length;
							 s++)
						{
							width += m;
							width += colmap[s];
						}
					}

					hdelta = width;
				}
				else
				{
					hdelta = colmap[h] - ci;

					if (hspan > 1)
					{
						for (int s=h+1; s<columnCount && s<(h+hspan); s++)
						{
							hdelta += colmap[s];
							hdelta += m;
						}
					}

					// If the control is fixed-size, align per default of control,
					// or per setting
					int align = getAlign(control);

					// Horizontal alignment only applies to fixed-width controls; the offset is the
					// unused space of the spanned cells.
					if ((align & LAYOUT_ALIGN_HCENTER) == LAYOUT_ALIGN_RIGHT)
						halign = hdelta - width;
					else if ((align & LAYOUT_ALIGN_HCENTER) == LAYOUT_ALIGN_HCENTER)
						halign = (hdelta - width) / 2;
				}

				if ((resizable & LAYOUT_RESIZABLE_VERTICALLY) > 0)
				{
					height = rowmap[v];

					if (vspan > 1)
					{
						for (int s=v+1; s<rowCount && s<(v+vspan); s++)
							height += rowmap[s];
					}
				}
				else
				{
					int vdelta = rowmap[v];

					if (vspan > 1)
					{
						for (int s=v+1; s<rowCount && s<(v+vspan); s++)
							vdelta += rowmap[s];
					}

					// If the control is fixed-height, align per default of control,
					// or per setting
					int align = getAlign(control);

					// Vertical alignment uses only the bottom bits; top alignment leaves the
					// offset at zero.
					if ((align & LAYOUT_ALIGN_VCENTER) == LAYOUT_ALIGN_BOTTOM)
						valign = vdelta - height;
					else if ((align & LAYOUT_ALIGN_VCENTER) == LAYOUT_ALIGN_VCENTER)
						valign = (vdelta - height) / 2;
				}

				// The control indent is added only when no alignment offset is in use, so aligned
				// controls ignore their indent.
				if (halign == 0)
					hrun += ci;

				control.setBounds(hrun + halign, vrun+valign+topgap, width, height);
				hrun += hdelta;

				// No trailing gap is added when this control fills the rest of the row.
				if (!lastControl(control, h, v))
					hrun += m;

				controls.add(control);

				// Offsets are reset so they do not carry over to the next control.
				halign = 0;
				valign = 0;
			}

			// Each row advances by its height, the inside margin and the row's top gap.
			vrun += (m+topgap)+rowmap[v];
			topgap = 0;

			hrun = ca.x + b + li;
		}

		parentBounds = ca;
	}

	/**
	 * Returns TRUE if the given control occupies every remaining
	 * column of the given row.
	 *
	 * @param 	control	the control to test for
	 * @param	h the starting column
	 * @param	v the current row
	 */
	protected boolean lastControl(Control control, int h, int v)
	{
		for (int i=h+1; i<columnCount; i++)
			if (cellmap[i][v] != control)
				return false;

		return true;
	}

	/**
	 * Return the minimum width for the contents of this composite.
	 * This is the preferred width, limited to the current client
	 * width, or to 20 pixels per column when there is none.
	 *
	 * @return	<code>Integer</code>	minimum width for the contents
	 */
	public int computeMinimumWidth(Composite parent, boolean changed)
	{
		int max = parent.getClientArea().width;
		// With no client area yet the limit falls back to 20 pixels per column.
		if (max <= 0) max = 20*columnCount;

		// The cell map is built on first use only; later calls reuse the existing map and cached
		// sizes.
		if (cellmap == null)
		{
			assignCellCoordinates(parent);
			computePreferredSizes(parent, changed);
		}

		// Recompute the preferred column widths
		int pwidth = computePreferredWidths(parent);

		return Math.min(pwidth, max);
	}

	/**
	 * <p>
	 * Return the maximum width for the contents of this composite,
	 * which is the larger of the preferred width and the current
	 * client width, or 100 pixels per column when there is none.
	 * </p>
	 *
	 * @return	<code>Integer</code>	maximum width for the contents
	 */
	public int computeMaximumWidth(Composite parent, boolean changed)
	{
		int max = parent.getClientArea().width;
		// With no client area yet the limit falls back to 100 pixels per column.
		if (max <= 0) max = 100*columnCount;

		if (cellmap == null)
		{
			assignCellCoordinates(parent);
			computePreferredSizes(parent, changed);
		}

		// Recompute the preferred column widths
		int pwidth = computePreferredWidths(parent);

		return Math.max(pwidth, max);
	}

	/**
	 * Iterate through the components of this composite and
	 * cache the preferred size of each included control
	 * that does not wrap, limited by its maximum size.
	 *
	 * @param 	composite	Composite with components to layout
	 */
	protected void computePreferredSizes(Composite composite, boolean changed)
	{
		Control []controls = composite.getChildren();

		for (int n=0; n<controls.length; n++)
		{
			Control control = controls[n];

			if (shouldInclude(control) && !isWrappable(control))
			{
				Point cs = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		
				Point p = getCachedSize(control);
				p.x = cs.x;
		
				int resizable = getResizable(control);

				// Vertically resizable controls ask for at least 50 pixels of height.
				if ((resizable & LAYOUT_RESIZABLE_VERTICALLY) > 0)
					p.y = Math.max(cs.y, 50);
				else if (control instanceof Composite &&
						 !(control instanceof SmartComponent))
				{
					// A nested non-smartcomponent needs to get its minimum sizes recalculated here
	
					cs = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
	
					p.y = cs.y;
				}
				else
					p.y = cs.y;

				// If a maximum size hint was given, then respect that

				Point max = getMaxSize(control);

				// A maximum of zero or below means no limit in that direction.
				if (max.x > 0)
					p.x = Math.min(p.x, max.x);

				if (max.y > 0)
					p.y = Math.min(p.y, max.y);
			}
		}
	}

	/**
	 * Does this control support wrapping?
	 *
	 * @return	TRUE is this is a control that wraps
	 */
	protected boolean isWrappable(Control control)
	{
		if (control instanceof Label)
		{
			if ((control.getStyle() & SWT.WRAP) > 0)
				return true;
			else
				return false;
		}

		return false;
	}

	/**
	 * Compute the preferred width of this panel, adding up the
	 * needed width from the components in each column, the inside
	 * margins between columns and the outside margin. Columns after
	 * the first are at least 30 pixels wide.
	 *
	 * @return	<code>Integer</code>	the preferred width for the overall composite
	 */
	protected int computePreferredWidths(Composite composite)
	{
		int width = 0;
		int max = 0;

		int m = getInsideMargins();

		java.util.ArrayList <Control> controls = new java.util.ArrayList <Control> ();

		for (int c=0; c<columnCount; c++)
		{
			for (int n=0; n<rowCount; n++)
			{
				Control control = cellmap[c][n];

				if (control == null || controls.contains(control))
					continue;

				int hspan = getHorizontalSpan(control);
	
				if (hspan == 1 && !isWrappable(control))
				{
					Point p = getCachedSize(control);
					int ci  = getLeftIndent(control);
	
					max = Math.max(max, p.x+ci);
				}
	
				controls.add(control);
			}

			// The inside margin is folded into every column but the last, so colmap here includes
			// the gap.
			if (c<(columnCount-1))
				max += m;

			colmap[c] = max;
			width += max;
			// Only the first column may be zero wide; later columns start from a 30 pixel floor.
			// Spanning and wrapping controls add no width here.
			max = 30;
		}

		controls.clear();

		// 	Add in the outside margin.
		width += 2*getOutsideMargin();

		return width;
	}

	/**
	 * Size the columns for the current client width, then
	 * compute the sizes of the wrapping controls.
	 */
	protected void computePreferredWrappables(Composite composite)
	{
		Rectangle ca = composite.getClientArea();

		computePreferredWrappables(composite, ca.width);
	}

	/**
	 * Size the columns for the given width, then compute
	 * the sizes of the wrapping controls.
	 */
	protected void computePreferredWrappables(Composite composite, int width)
	{
		sizeColumns(composite, width);

		// Determine the fill width for each column and
		// apply the extra space evenly for each column

		int tot = 0, zeroColumns = 0;

		for (int i=0; i<columnCount; i++)
		{
			if (colmap[i] == 0)
				zeroColumns++;
			else
				tot += colmap[i];
		}

		// Columns still at zero after sizing split the width that remains; integer division may
		// leave a few pixels unused. Example: width 300, tot 200, two zero columns give 50 each.
		if (zeroColumns > 0 && tot < width)
		{
			int share = (width - tot) / zeroColumns;

			for (int i=0; i<columnCount; i++)
				if (colmap[i] == 0)
					colmap[i] = share;
		}

		// Size each wrapping control to the width of the columns it spans

		Control []controls = composite.getChildren();

		// Column sizing still runs for a zero width, but wrapping labels are not measured against
		// it.
		if (width <= 0)
			return;

		for (int c=0; c<controls.length; c++)
		{
			Control control = controls[c];

			if (isWrappable(control))
			{
				Point s = getStartCell(control);
				int w = colmap[s.x];

				int hspan = getHorizontalSpan(control);

				for (int h=1; h<hspan && s.x+h<columnCount; h++)
					w += colmap[s.x+h];

				// Wrapping labels are measured at the width of the columns they start in and span,
				// so their height follows the text wrap.
				Point cs = control.computeSize(w, SWT.DEFAULT, true);

				Point p = getCachedSize(control);
				p.x = cs.x;

				if ((getResizable(control) & LAYOUT_RESIZABLE_VERTICALLY) > 0)
					p.y = Math.max(cs.y, 13);
				else
					p.y = cs.y;
			}
		}
	}

	/**
	 * For purposes of calculating the component's size and
	 * position ahead of time, build a two-dimensional, col-major
	 * array with starting and end coordinates mapped, for each component
	 * to be positioned. This step is duplicated if a re-layout or
	 * calculation of the minimum or preferred size is called.
	 *
	 * @param 	composite	Composite with components to layout
	 */
	protected void assignCellCoordinates(Composite composite)
	{
		Control []controls = composite.getChildren();
		int count = controls.length;

		int col = 0, row = 0;

		rowCount = computeRowCount(composite);

		cellmap = new Control[columnCount][rowCount];

		// The row heights array is reused when the row count is unchanged; column widths are
		// always reallocated.
		if (rowmap == null || rowmap.length != rowCount)
			rowmap = new int[rowCount];

		colmap = new int[columnCount];

		int h = 0, v = 0;

		for (int n=0; n<count; n++)
		{
			Control control = controls[n];

			if (shouldInclude(control))
			{
				int hspan = getHorizontalSpan(control);
				int vspan = getVerticalSpan(control);

				// Find the first open row and column pairing ...
				while (row<rowCount && cellmap[col][row] != null)
				{
					if ((++col) == columnCount)
					{
						col = 0;
						row++;
					}
				}

				setStartCell(control, col, row);
				cellmap[col][row] = control;

				if (hspan > 1 || vspan > 1)
				{
					setStopCell(control, col+hspan-1, row+vspan-1);

					if (hspan > 1)
					{
						// Span fills are clipped to the grid edge, so a span wider than the
						// remaining columns never indexes past the cell map.
						for (h=1; h<hspan && col+h<columnCount; h++)
							cellmap[col+h][row] = control;
					}

					if (vspan > 1)
					{
						for (v=1; v<vspan && row+v<rowCount; v++)
						{
							cellmap[col][row+v] = control;

							if (hspan > 1)
							{
								for (h=1; h<hspan && col+h<columnCount; h++)
									cellmap[col+h][row+v] = control;
							}
						}
					}
				}

				// Advancing by the span (not by one) keeps the next control from landing inside
				// this one's columns.
				col += hspan;

				if (col >= columnCount)
				{
					row++;
					col = 0;
				}
			}
			else
			{
				// Excluded or disposed children are hidden here so they do not keep showing at
				// stale bounds.
				control.setVisible(false);
			}
		}
	}

	protected void sizeRows(Composite composite, int height)
	{
		Control []controls = composite.getChildren();
		int count = controls.length;

		int vspan = 0, vrun = 0;
		int [] topgap = new int[rowCount];
		int resizables = 0;
		boolean [] rowresizable = new boolean[rowCount];

		int r;

		for (r=0; r<rowCount; r++)
			rowmap[r] = 0;

		// Collect all the maxmimum-size height for a given row
		// separating out non-resizables from the heights to be
		// used to calculate the actual row heights.

		for (int n=0; n<count; n++)
		{
			Control control = controls[n];

			if (shouldInclude(control))
			{
				Point p = getCachedSize(control);

				Point start = getStartCell(control);

				topgap[start.y] = Math.max(topgap[start.y], getTopGap(control));

				vspan = getVerticalSpan(control);

				int resizable = getResizable(control);

				if (vspan == 1 && (resizable & LAYOUT_RESIZABLE_VERTICALLY) == 0)
					rowmap[start.y] = Math.max (rowmap[start.y], p.y);
				else
					rowresizable[start.y] = true;
			}
		}

		// Assign the minimum row height based on the total
		// of maximum sized components in a given row

		int gaprun = 0;

		for (r=0; r<rowCount; r++)
		{
			// Rows holding only spanning or vertically resizable controls, or nothing, share the
			// height left by fixed rows.
			if (rowresizable[r] || rowmap[r] <= 0)
				resizables++;
			else
				vrun += rowmap[r];

			gaprun += topgap[r];
		}

		// Assign each resizable or empty row an equal amount
		// of the remaining space

		if (resizables > 0)
		{
			// Collect the unused space under the assumption that
			// the inside margins and outside margins are the
			// sizes configured for this layout.

			int remaining = height - vrun - gaprun;
			// Space between rows and around the border is removed before sharing; top gaps were
			// already removed above.
			remaining -= (rowCount-1) * getInsideMargins();
			remaining -= (2 * getOutsideMargin());

			int equalshare = 0;

			// As for columns, a spare height no larger than the child count gives each resizable
			// row only 1 pixel.
			if (remaining <= count)
				equalshare = 1;
			else
				equalshare = remaining / resizables;

			for (r=0; r<rowCount; r++)
				if (rowresizable[r] || rowmap[r] == 0)
					rowmap[r] = equalshare;
		}
	}

	protected void sizeColumns(Composite composite, int width)
	{
		Control []controls = composite.getChildren();
		int count = controls.length;

		int b = getOutsideMargin();
		int li = getLeftIndent();
		int m = getInsideMargins();

		int hrun = b + li;
		int resizables = 0;
		boolean [] colresizable = new boolean[columnCount];

		int i;

		for (i=0; i<columnCount; i++)
			colmap[i] = 0;

		// Collect the maximum width for each column, separating
		// out the resizable columns from the widths to be
		// used to calculate the actual column widths.

		for (int n=0; n<count; n++)
		{
			Control control = controls[n];

			if (shouldInclude(control))
			{
				// The column is the start cell in the cell map, where row spans from above are
				// accounted for; spanning controls add no width of their own.
				int col = getStartCell(control).x;
				Point p = getCachedSize(control);

				int hspan = getHorizontalSpan(control);

				boolean resizable = (getResizable(control) & LAYOUT_RESIZABLE_HORIZONTALLY) > 0;
				boolean wrappable = isWrappable(control);

				if (hspan == 1)
				{
					if (resizable || wrappable)
						colresizable[col] = true;
					else
					{
						int ci = getLeftIndent(control);
	
						colmap[col] = Math.max (colmap[col], p.x+ci);
					}
				}
			}
		}

		// Assign the minimum column width based on the total
		// of maximum sized components in a given column

		hrun += m * (columnCount-1);

		for (i=0; i<columnCount-1; i++)
			if (colresizable[i] || colmap[i] == 0)
				resizables++;
			else
				hrun += colmap[i];

		// After the loop i equals columnCount-1, so colmap[i] is the last column. A fixed last
		// column becomes resizable only when no other column is, so extra width always goes
		// somewhere.
		if (!colresizable[columnCount-1] && colmap[i] != 0)
		{
			// If no column is resizable, let the last one take the remaining space

			if (resizables == 0)
			{
				colresizable[columnCount-1] = true; // Make the last column resizable
				resizables++;
			}
			else
				hrun += colmap[i];
		}
		else
			resizables++;

		// Assign each resizable or empty column an equal amount
		// of the remaining space

		if (resizables > 0)
		{
			// Collect the unused space under the assumption that
			// the outside margins are the sizes configured for this
			// layout
			//
			int remaining = width - hrun - b - li;

			int equalshare = 0;

			// When the spare space is no larger than the child count, each resizable column gets 1
			// pixel instead of a tiny or negative share.
			if (remaining <= count)
				equalshare = 1;
			else
				equalshare = remaining / resizables;

			// Empty columns share the spare width too, so a column with only spanning controls is
			// not left at zero.
			for (i=0; i<columnCount; i++)
				if (colresizable[i] || colmap[i] == 0)
					colmap[i] = equalshare;
		}
	}

	/**
	 * Compute the total of all preferred heights in each
	 * of the controls
	 *
	 * @return 	<code>Integer</code>	the total of all preferred heights in each
	 *		of the controls
	 */
	protected int computePreferredHeights(Composite composite)
	{
		int total = 0, topgap = 0;

		for (int v=0; v<rowCount; v++)
		{
			// Row height is the tallest control in the row

			int h = 0, max = 0;

			while (h<columnCount)
			{
				Control control = cellmap[h][v];
		
				if (control != null)
				{
					Point p = getCachedSize(control);

					max = Math.max(max, p.y);

					h += getHorizontalSpan(control);
			
					topgap = Math.max(topgap, getTopGap(control));
			
				}
				else
					h++;
			}
	
			total += max;

			if (v<(rowCount-1))
				total += getInsideMargins()+topgap;

			max = 0;
			topgap = 0;
		}

		// 	Add in the outside margin.

		total += 2*getOutsideMargin();

		return total;
	}

	/**
	 * Cacluate the number of rows based on the given column
	 * configuration, and component spanning settings.
	 *
	 * @return	<code>Integer</code>	the number of rows based on the given column
	 *		configuration, and component spanning settings.
	 */
	protected int computeRowCount(Composite composite)
	{
		Control []controls = composite.getChildren();
		int count = controls.length;

		int hspan = 0, vspan = 0;
		int spans = 0;

		for (int n=0; n<count; n++)
		{
			Control control=controls[n];

			if (shouldInclude(control))
			{
				hspan = getHorizontalSpan(control);
				vspan = getVerticalSpan(control);

				// A control covers hspan * vspan grid cells
				if (vspan == 1)
					spans += hspan;
				else
					spans += hspan * vspan;

			}
		}

		// Rounds the cell total up to a whole number of rows; an empty composite still gets one
		// row. Example: 7 cells in 3 columns gives 9, so 3 rows.
		while (spans == 0 || (spans % columnCount) > 0)
			spans ++;

		return spans / columnCount;
	}

	// Accessors

	public int getColumns()
	{
		return columnCount;
	}
	public void setColumns(int columnCount)
	{
		this.columnCount = columnCount;
	}
	public int getInsideMargins()
	{
		return insideMargins;
	}
	public void setInsideMargins(int insideMargins)
	{
		this.insideMargins = insideMargins;
	}
	public int getOutsideMargin()
	{
		return outsideMargin;
	}
	public void setOutsideMargin(int outsideMargin)
	{
		this.outsideMargin = outsideMargin;
	}
	public int getLeftIndent()
	{
		return leftIndent;
	}
	public void setLeftIndent(int leftIndent)
	{
		this.leftIndent = leftIndent;
	}
	public int getMaximumWidth()
	{
		return maxWidth;
	}
	public void setMaximumWidth(int wHint)
	{
		maxWidth = wHint;
	}
	public int getMaximumHeight()
	{
		return maxHeight;
	}
	public void setMaximumHeight(int hHint)
	{
		maxHeight = hHint;
	}

	public static CompositeLayoutData getLayoutData(Control control)
	{
		if (control != null)
		{
			Object ld = control.getLayoutData();

			// Assumes the control has a parent, as every SWT control other than a shell does.
			Layout parentLayout = control.getParent().getLayout();

			// Any other kind of layout data is replaced if
			// the parent uses a "CompositeLayout"
			if (ld == null ||
				((parentLayout instanceof CompositeLayout) && (!(ld instanceof CompositeLayoutData))))
			{
				ld = new CompositeLayoutData();
			
				control.setLayoutData(ld);
			}

			if (ld instanceof CompositeLayoutData)
				return (CompositeLayoutData)ld;
			else
				return null;
		}
		else
			return null;
	}

	protected static Point getCachedSize(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getSize();
		}
		return null;
	}
	protected static void setCachedSize(Control control, Point p)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setSize(p.x, p.y);
		}
	}
	public static boolean isIncluded(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.isIncluded();
		}
		return true;
	}
	public static void setIncluded(Control control, boolean isIncluded)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
			{
				ld.setIncluded(isIncluded);

				// Inclusion and visibility are kept in step.
				control.setVisible(isIncluded);
			}
		}
	}
	/**
	 * Set the include field of the layout data to false and hide
	 * the control, which means the control will not be considered
	 * by the CompositeLayout methods.
	 *
	 * @param control The control to exclude.
	 *
	 */
	public static void exclude(Control control)
	{
		setIncluded(control, false);
	}

	/**
	 * Set the include field of the layout data to true and show
	 * the control, which means the control will be considered
	 * by the CompositeLayout methods.
	 *
	 * @param control The control to include.
	 *
	 */
	public static void include(Control control)
	{
		setIncluded(control, true);
	}
	public static Point getMaxSize(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getMaxSize();
		}
		return null;
	}
	public static void setMaxSize(Control control, int maxWidth, int maxHeight)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setMaxSize(maxWidth, maxHeight);
		}
	}
	public static int getLeftIndent(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getLeftIndent();
		}
		return 0;
	}
	public static void setLeftIndent(Control control, int leftIndent)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setLeftIndent(leftIndent);
		}
	}
	public static int getTopGap(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getTopGap();
		}
		return 0;
	}
	public static void setTopGap(Control control, int gap)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setTopGap(gap);
		}
	}
	public static int getHorizontalSpan(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getHorizontalSpan();
		}
		return 1;
	}
	public static void setHorizontalSpan(Control control, int span)
	{
		if (control != null)
		{
			// Spans below 1 are raised to 1, so spanning loops always cover at least the start
			// cell.
			if (span < 1)
				span = 1;

			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setHorizontalSpan(span);
		}
	}
	public static int getVerticalSpan(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getVerticalSpan();
		}
		return 1;
	}
	public static void setVerticalSpan(Control control, int span)
	{
		if (control != null)
		{
			if (span < 1)
				span = 1;

			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setVerticalSpan(span);
		}
	}
	protected static Point getStartCell(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getStartCell();
		}
		return null;
	}
	protected static void setStartCell(Control control, int x, int y)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setStartCell(x, y);
		}
	}
	protected static Point getStopCell(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getStopCell();
		}
		return null;
	}
	protected static void setStopCell(Control control, int x, int y)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setStopCell(x, y);
		}
	}

	public static boolean shouldInclude(Control control)
	{
		// A null control counts as included; excluded or disposed controls are skipped by every
		// sizing pass.
		if (control != null && (!isIncluded(control) || control.isDisposed()))
			return false;
		else
			return true;
	}

	/**
	 * <p>
	 * Determine if this control can be resized horizontally,
	 * or vertically. If assigned, the stored value will be used,
	 * else, a decision based on the current control type will be made.
	 * </p>
	 *
	 * @return	<code>Integer</code>	the setting for resizable
	 */
	protected int getResizable(Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);
	
			// Without layout data the value is 0, which means neither direction, not unset.
			int resizable = ld != null ? ld.getResizable() : 0;

			if (resizable == UNSET_LAYOUT_RESIZABLE)
			{
				// Type defaults apply only when unset; checks run in order, so the Smart types are
				// matched before the general Composite and Label cases.
				if (control instanceof SmartButton)
					resizable = LAYOUT_RESIZABLE_NEITHER;
				else if (control instanceof SmartEllipsis ||
						control instanceof Slider ||
					control instanceof Spinner)
					resizable = LAYOUT_RESIZABLE_HORIZONTALLY;
				else if (control instanceof Text || control instanceof SmartText)
				{
					// A SmartText keeps the line mode on its inner Text only.
					Control text = control instanceof SmartText ? ((SmartText) control).getChild() : control;
					if ((text.getStyle() & SWT.MULTI) != 0)
						resizable = LAYOUT_RESIZABLE_BOTH;
					else
						resizable = LAYOUT_RESIZABLE_HORIZONTALLY;
				}
				else if (control instanceof List ||
						control instanceof Table ||
						control instanceof Tree ||
						control instanceof TabFolder)
					resizable = LAYOUT_RESIZABLE_BOTH;
				else if (control instanceof Combo ||
						control instanceof CCombo ||
						control instanceof SmartCombo)
					resizable = LAYOUT_RESIZABLE_HORIZONTALLY;
				else if (control instanceof MultiLineLabel)
					resizable = LAYOUT_RESIZABLE_BOTH;
				else if (control instanceof Composite)
					resizable = LAYOUT_RESIZABLE_HORIZONTALLY;
				else if (control instanceof Label)
				{
					int style = control.getStyle();

	 				// A separator stretches along its own direction only.
	 				if ((style & SWT.SEPARATOR) != 0)
					{
						if ((style & SWT.HORIZONTAL) != 0)
							resizable = LAYOUT_RESIZABLE_HORIZONTALLY;
						else
							resizable = LAYOUT_RESIZABLE_VERTICALLY;
					}
	 				else if ((style & SWT.WRAP) != 0)
						resizable = LAYOUT_RESIZABLE_HORIZONTALLY;
					else
						resizable = LAYOUT_RESIZABLE_NEITHER;
				}
				else
					resizable = LAYOUT_RESIZABLE_NEITHER;
			}

			return resizable;
		}

		// A null control reports both directions.
		return LAYOUT_RESIZABLE_BOTH;
	}

	/**
	 * <p>
	 * Set the resizable horizontal/vertical flag for a
	 * given control. If this value is not set for most components,
	 * then the code will use a value based on the control type.
	 * </p>
	 *
	 * @param 	control	control to assign the given value
	 * @param 	resizable	the horizontal / vertical value to set
	 */
	public static void setResizable(Control control, int resizable)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setResizable(resizable);
		}
	}

	/**
	 * Return the custom alignment used to place the given
	 * control, LAYOUT_ALIGN_TOP_LEFT if there is none.
	 *
	 * @param 	<code>control</code>	The control to query.
	 */
	public static int getAlign (Control control)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				return ld.getAlign();
		}
		return LAYOUT_ALIGN_TOP_LEFT;
	}
	/**
	 * Assign the custom alignment used to place the given
	 * control within the cells it spans, when it is not
	 * resizable in that direction.
	 *
	 * @param 	<code>control</code>	The control to affect.
	 * @param 	<code>align</code>	The alignment constant to assign, like
	 *		CompositeLayout.LAYOUT_ALIGN_VCENTER
	 */
	public static void setAlign (Control control, int align)
	{
		if (control != null)
		{
			CompositeLayoutData ld = getLayoutData(control);

			if (ld != null)
				ld.setAlign(align);
		}
	}

	/**
	 * Create a composite in the given composite and
	 * assign it the given resizable setting.
	 */
	public static Composite createComposite(Composite parent, int style, int resizable)
	{
		Composite composite = new Composite(parent, style);

		CompositeLayout.setResizable(composite, resizable);

		return composite;
	}

	/**
	 * Create a filler item, using a <code>Label</code>.
	 *
	 * @return A control of the given <code>style</code> type.
	 */
	public static Control createFiller(Composite parent, int style)
	{
		return new org.eclipse.swt.widgets.Label(parent,style);
	}
}

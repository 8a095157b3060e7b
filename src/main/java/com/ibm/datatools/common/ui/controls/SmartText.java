package com.ibm.datatools.common.ui.controls;

import com.ibm.datatools.common.ui.controls.support.SmartAbstract;
import com.ibm.datatools.common.ui.controls.support.SmartAccessibleAdapter;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.icu.math.BigDecimal;

import java.math.BigInteger;
import java.util.BitSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * This class provides a text box wrapped in a SmartAbstract container.
 * Single or multi-line text can be specified. Most calls are delegated to
 * the child Text widget.
 * 
 * <b>Styles:<b><BR>
 * The container style drops
 * SWT.SINGLE|SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.WRAP|SWT.PASSWORD<BR>
 * which are only applied to the child text.
 */

public class SmartText extends SmartAbstract {


	protected boolean assists;
	
	/**
	 * A SmartText with assistance
	 * @param parent A Composite
	 * @param style  One of SWT.SINGLE or SWT.MULTI in addition to normal styles SWT styles
	 */
	public SmartText(Composite parent, int style) {
		this(parent, style, true);
	}

	/**
	 * A SmartText with optional content assistance
	 * @param parent A Composite
	 * @param style  One of SWT.SINGLE or SWT.MULTI in addition to normal styles SWT styles
	 * @param createContentAssist A boolean that is false to not create assistance.
	 */
	public SmartText(Composite parent, int style, boolean createContentAssist) {
		// Style flags are split before the container exists: the container gets the style without
		// text-only flags, and the child gets a style with the border removed and a line mode
		// settled.
		super(parent, checkContainerStyle(style), checkChildStyle(style));
		// setData is overridden to store on the child Text, so this marker lands on the child, not
		// on the container.
		if ((style & SWT.FLAT) > 0) {
			setData("FormWidgetFactory.drawBorder", "textBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		assists = createContentAssist;
		// Content assistance is created only when requested and before accessibility is set up, so
		// both act on the finished child.
		if (assists) {
			createContentAssistance(this);
		}
		this.initAccessible();
	}
	
	/**
	 * This method removes the text specific styles from the container
	 * @param style
	 * @return the valid container style
	 */
	static public int checkContainerStyle(int style) {
		// Each text-only flag is cleared so the container never carries single/multi, scroll, wrap
		// or password behaviour; for example SWT.MULTI|SWT.BORDER|SWT.V_SCROLL becomes SWT.BORDER.
		if ((style & SWT.SINGLE) != 0) {
			style &= ~SWT.SINGLE;
		}
		if ((style & SWT.MULTI) != 0) {
			style &= ~SWT.MULTI;
		}
		if ((style & SWT.H_SCROLL) != 0) {
			style &= ~SWT.H_SCROLL;
		}
		if ((style & SWT.V_SCROLL) != 0) {
			style &= ~SWT.V_SCROLL;
		}
		if ((style & SWT.WRAP) != 0) {
			style &= ~SWT.WRAP;
		}
		if ((style & SWT.PASSWORD) != 0) {
			style &= ~SWT.PASSWORD;
		}
		return style;
	}

	/**
	 * This method removes the border style from the child and makes the
	 * single and multi line styles consistent
	 * @param style
	 * @return the valid child style
	 */
	static public int checkChildStyle(int style) {
		// The border is drawn by the container, so the child must not draw its own as well.
		if ((style & SWT.BORDER) != 0) {
			style &= ~SWT.BORDER; // remove border
		}
		// This step must run before the WRAP check. Otherwise SWT.SINGLE|SWT.WRAP would gain
		// SWT.MULTI and end with both line modes; here it becomes SWT.SINGLE alone.
		if ((style & SWT.SINGLE) != 0) {
			style &= ~(SWT.V_SCROLL|SWT.H_SCROLL|SWT.WRAP);// no scrolling or wrapping on a single line
		}
		// WRAP given without SINGLE forces multi-line, so SWT.WRAP|SWT.PASSWORD ends as
		// SWT.WRAP|SWT.MULTI with the password flag dropped by the next step.
		if ((style & SWT.WRAP) != 0) {
			style |= SWT.MULTI;// wrapping needs multiple lines
		}
		if ((style & SWT.MULTI) != 0) {
			style &= ~SWT.PASSWORD;// no password on multiple lines
		}
		// When neither line mode was given, scroll flags imply multi-line (SWT.V_SCROLL becomes
		// SWT.V_SCROLL|SWT.MULTI); with no scroll flags the result defaults to SWT.SINGLE.
		if ((style & (SWT.SINGLE | SWT.MULTI)) != 0) {
			return style;
		}
		if ((style & (SWT.H_SCROLL | SWT.V_SCROLL)) != 0) {
			return style |= SWT.MULTI;
		}
		return style |= SWT.SINGLE;
	}
	
	
	/**
	 * Creates the child Text widget to insert into SmartAbstract
	 */
	public Control createChild(Composite parent, int style) {
		return new Text(parent,style);
	}
	
	/**
	 * The margin is 2 when error indicators are on, 0 for a flat control without them, and 1
	 * otherwise; computeSize uses it to pad the child size.
	 */
	protected int getMargin() {

		Boolean p = (Boolean) this
				.getPolicy(SmartManager.ERROR_INDICATORS_POLICY);
		int m;
		if (p.booleanValue()) {
			m = 2;
		} else if ((this.getStyle() & SWT.FLAT) > 0) {
			m = 0;
		} else {
			m = 1;
		}
		return m;
	}

	/**
	 * Returns the child background when editable and enabled, otherwise the
	 * background of the parent's parent.
	 */
	public Color getNormalBorderColor() {
		// A read-only or disabled text borrows the background of the grandparent composite, so the
		// border blends with the surrounding form rather than the child.
		if ((! this.getEditable()) || (! this.getEnabled())) {
			// Two levels up are used because the direct parent is expected to be the composite
			// that holds this control inside the form; a text right in a shell uses the shell's.
			Composite form = this.getParent().getParent();
			return (form != null ? form : this.getParent()).getBackground();
		} else {
			return this.getChild().getBackground();
		}
	}
	
	/**
	 * ValueListeners should be added to the child if it can be modified.
	 * Otherwise the defaults are fine.
	 */
	public void addValueListeners() {
		((Text)getChild()).addListener(SWT.Modify,this);
		return;
	}
	
	/**
	 * Obtains the mark and the caret position.
	 * The selection is cleared to read the caret position and then set again.
	 * @return The mark as the first integer, with caret position integer as the second
	 */
	public int[] getMarkDot() {
		// The mark is the fixed end of a selection and the dot is the caret. Without a selection
		// both entries are the caret position.
		int[] md = new int[2];
		Point selection = ((Text)getChild()).getSelection();
		((Text)getChild()).clearSelection();
		md[1] = ((Text)getChild()).getCaretPosition();
		if (selection.x != selection.y) {
			// we have selection
			if (md[1] == selection.x) {
				// caret at start so mark is at end
				((Text)getChild()).setSelection(selection.x, selection.y);
				md[0] = selection.y;
			}
			else {
				((Text)getChild()).setSelection(selection.y, selection.x);
				md[0] = selection.x;
			}
		}
		else {
			md[0] = md[1];
		}
		return md;
	}
	/**
	 * Adds the listener to the collection of listeners who will be notified when the widget's text is
	 * modified, by sending it one of the widget's modify messages.
	 * @param listener The listener which should be notified
     *
	 */
	public void addModifyListener(ModifyListener listener) {
		((Text)getChild()).addModifyListener(listener);
	}
	/**
	 * Adds the listener to the collection of listeners who will be notified when the user changes the receiver's selection,
	 * by sending it one of the messages defined in the SelectionListener interface.
	 * @param listener The listener which should be notified
     *
	 */
	public void addSelectionListener(SelectionListener listener) {
		((Text)getChild()).addSelectionListener(listener);
	}
	/**
	 * Adds the listener to the collection of listeners who will be notified when the control is verified by sending it one of the messages defined in the VerifyListener interface.
	 * @param listener The listener which should be notified
     *
	 */
	public void addVerifyListener(VerifyListener listener) {
		((Text)getChild()).addVerifyListener(listener);
	}
	/**
	 * Appends a string.
	 * @param string - the string to be appended
	 *
	 */
	public void append(String string) {
		((Text)getChild()).append(string);
	}
	/**
	 * Removes the current selection.
	 *
	 */
	public void clearSelection() {
		((Text)getChild()).clearSelection();
	}
	/**
	 * Computes the size of the child, enlarged by the margin and border when not flat.
	 * @param wHint The width
	 * @param hHint The height
	 * @param changed Whether the cached values should be flushed
     * @return point comprised of width and height which is corrected
     *
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// When the control is not flat, both dimensions grow by twice the border and twice the
		// margin, plus 1 when a margin exists. With margin 2 and border 1 that is 1 + 2 + 4 = 7;
		// with margin 0 and border 1 it is 2. A flat control returns the child size unchanged.
		Point p = ((Text)getChild()).computeSize(wHint, hHint, changed);
		if ((this.getStyle() & SWT.FLAT) == 0) {
			int m = this.getMargin();
			int d = m > 0 ? 1 : 0;
			d += this.getBorderWidth() * 2 + m * 2;
			p.x += d;
			p.y += d;
		}
		return p;
	}
	/**
	 * Copies the selected text.
	 *
	 */
	public void copy() {
		((Text)getChild()).copy();
	}
	/**
	 * Cuts the selected text.
	 *
	 */
	public void cut() {
		((Text)getChild()).cut();
	}
	/**
	 * Returns the width of the control's border.
     * @return the width of the control's border.
     *
	 */
	public int getBorderWidth() {
		return super.getBorderWidth();
	}
	/**
	 * Returns the line number of the caret.
     *
	 * @return The line number
     *
	 */
	public int getCaretLineNumber() {
		return ((Text)getChild()).getCaretLineNumber();
	}
	/**
	 * Returns the caret point relative to the upper left corner of the document.
     *
	 * @return The caret point
	 *
	 */
	public Point getCaretLocation() {
		return ((Text)getChild()).getCaretLocation();
	}
	/**
	 * Returns the position of the caret.
     *
	 * @return Position of the caret
     *
	 */
	public int getCaretPosition() {
		return ((Text)getChild()).getCaretPosition();
	}
	/**
	 * Returns the number of characters.
     *
	 * @return The number of characters
     *
	 */
	public int getCharCount() {
		return ((Text)getChild()).getCharCount();
	}
	/**
	 * Returns whether double activation is enabled or disabled.
     *
	 * @return Returns if double click enabled
     *
	 */
	public boolean getDoubleClickEnabled() {
		return ((Text)getChild()).getDoubleClickEnabled();
	}
	/**
	 * Returns the echo character.
     *
	 * @return The echo character or (char) 0 if no echo
	 *
	 */
	public char getEchoChar() {
		return ((Text)getChild()).getEchoChar();
	}
	/**
	 * Returns the editable state.
	 * @return boolean the editable state
     *
	 */
	public boolean getEditable() {
		return ((Text)getChild()).getEditable();
	}
	/**
	 * Returns the number of lines.
	 * @return int number of lines
     *
	 */
	public int getLineCount() {
		return ((Text)getChild()).getLineCount();
	}
	/**
	 *  Returns the line delimiter.
	 * @return String the line delimiter
	 *
	 */
	public String getLineDelimiter() {
		return ((Text)getChild()).getLineDelimiter();
	}
	/**
	 * Returns the height of a line.
	 * @return int the height of a line
     *
	 */
	public int getLineHeight() {
		return ((Text)getChild()).getLineHeight();
	}
	/**
	 * Returns the orientation of the receiver.
	 * @return int the orientation style
     *
	 */
	public int getOrientation() {
		return ((Text)getChild()).getOrientation();
	}
	/**
	 * Returns the start and end of the current selection.
	 * @return Point the selection range
     *
	 */
	public Point getSelection() {
		return ((Text)getChild()).getSelection();
	}
	/**
	 * Returns the number of selected characters.
	 * @return int the number of selected characters
     *
	 */
	public int getSelectionCount() {
		return ((Text)getChild()).getSelectionCount();
	}
	/**
	 * Gets the selected text, or an empty string if there is no current selection.
	 * @return String - the selected text
	 *
	 */
	public String getSelectionText() {
		return ((Text)getChild()).getSelectionText();
	}
	/**
	 * Returns the number of tabs.
	 * @return int number of tabs
	 *
	 */
	public int getTabs() {
		return ((Text)getChild()).getTabs();
	}
	/**
	 * Returns the widget text.
	 * @return The displayed text
     *
	 */
	public String getText() {
		return ((Text)getChild()).getText();
	}
	/**
	 * Returns a range of text.
	 * @param start the start of the range
	 * @param end the end of the range
	 * @return String the text
	 */
	public String getText(int start, int end) {
		return ((Text)getChild()).getText(start, end);
	}
	/**
	 * Returns the maximum number of characters that can be entered into a text widget.
	 * @return int the text limit
	 *
	 */
	public int getTextLimit() {
		return ((Text)getChild()).getTextLimit();
	}
	/**
	 * Returns the zero-relative index of the line which is currently at the top of the receiver.
	 * @return int the index of the top item
	 *
	 */
	public int getTopIndex() {
		return ((Text)getChild()).getTopIndex();
	}
	/**
	 *  Returns the top pixel.
	 * @return int the pixel value of the top of the widget
	 *
	 */
	public int getTopPixel() {
		return ((Text)getChild()).getTopPixel();
	}
	/**
	 * Inserts a string.
	 * @param string the string to be inserted
	 *
	 */
	public void insert(String string) {
		((Text)getChild()).insert(string);
	}
	/**
	 * Pastes text from clipboard.
	 * 
	 */
	public void paste() {
		((Text)getChild()).paste();
	}
	/**
	 * Removes the listener from the collection of listeners who will be notified when the widget's text is modified.
	 * @param listener the listener which should no longer be notified
	 *
	 */
	public void removeModifyListener(ModifyListener listener) {
		((Text)getChild()).removeModifyListener(listener);
	}
	/**
	 * Removes the listener from the collection of listeners who will be notified when the user changes the receiver's selection.
	 * @param listener the listener which should no longer be notified
	 *
	 */
	public void removeSelectionListener(SelectionListener listener) {
		((Text)getChild()).removeSelectionListener(listener);
	}
	/**
	 * Removes the listener from the collection of listeners who will be notified when the control is verified.
	 * @param listener the listener which should no longer be notified
	 *
	 */
	public void removeVerifyListener(VerifyListener listener) {
		((Text)getChild()).removeVerifyListener(listener);
	}
	/**
	 * Selects all the text in the receiver.
	 *
	 */
	public void selectAll() {
		((Text)getChild()).selectAll();
	}
	/**
	 * Sets double click.
	 * @param doubleClick true if enabled
     *
	 */
	public void setDoubleClickEnabled(boolean doubleClick) {
		((Text)getChild()).setDoubleClickEnabled(doubleClick);
	}
	/**
	 * Sets echo.
	 * @param echo The echo character
	 *
	 */
	public void setEchoChar(char echo) {
		((Text)getChild()).setEchoChar(echo);
	}
	/**
	 * Enables the text if true or disables it if false.
	 * @param enabled boolean to indicate the enabled state
	 *
	 */
	public void setEnabled(boolean enabled) {
		// Both the container and the child change state, so the border colour logic and child
		// input stay consistent.
		super.setEnabled(enabled);
		((Text)getChild()).setEnabled(enabled);
	}
	/**
	 * Sets editable state.
	 * @param editable The editable state
	 *
	 */
	public void setEditable(boolean editable) {
		((Text)getChild()).setEditable(editable);
	}
	/**
	 * Sets the font.
	 * @param font The font to be set
	 *
	 */
	public void setFont(Font font) {
		((Text)getChild()).setFont(font);
	}
	/**
	 * Sets the orientation
	 * @param orientation the orientation style
	 *
	 */
	public void setOrientation(int orientation) {
		((Text)getChild()).setOrientation(orientation);
	}
	/**
	 * Sets redraw to true or false.
	 * @param redraw the new redraw state
	 *
	 */
	public void setRedraw(boolean redraw) {
		// Redraw is toggled on both levels, so that batched updates suppress painting of the
		// border and of the text alike.
		super.setRedraw(redraw);
		((Text)getChild()).setRedraw(redraw);
	}
	/**
	 * Sets the selection.
	 * @param start The start of the selection
	 * @param end The end of the selection 
	 *
	 */
	public void setSelection(int start, int end) {
		((Text)getChild()).setSelection(start, end);
	}
	/**
	 * Sets the position of the caret.
	 * @param start The position for the caret
	 *
	 */
	public void setSelection(int start) {
		((Text)getChild()).setSelection(start);
	}
	/**
	 * Sets the selection.
	 * @param selection The Point of the selection
	 *
	 */
	public void setSelection(Point selection) {
		((Text)getChild()).setSelection(selection);
	}
	/**
	 * Sets the number of tabs for the widget.
	 * @param tabs The number of tabs
	 *
	 */
	public void setTabs(int tabs) {
		((Text)getChild()).setTabs(tabs);
	}
	/**
	 * Sets the text.
	 * @param string - the text
	 *
	 */
	public void setText(String string) {
		// A null value is stored as the empty string, so the child and the default value never see
		// null.
		if(string ==null) 
		{
			string="";		 //$NON-NLS-1$
		}
		// The flag marks this change as made by code rather than the user, so modify handling can
		// tell the two apart. It is cleared after the call even when the child throws, because the
		// SWTException is swallowed.
		this.isProgrammatic = true;
		try {
			((Text)getChild()).setText(string);
		}catch (SWTException e) {
			// do nothing
		}
		this.isProgrammatic = false;
		// The first text set while the constraints have no default becomes the default value;
		// later calls leave it unchanged.
		SmartConstraints constraints = getConstraints(); 
		if(constraints.getDefaultValue() == null) 
		{
			constraints.setDefaultValue(string);
		}  
	}
	/**
	 * Sets a text limit.
	 * @param limit The limit
	 *
	 */
	public void setTextLimit(int limit) {
		((Text)getChild()).setTextLimit(limit);
	}
	/**
	 * Sets the top.
	 * @param index The zero-relative index of the line which should be topmost in the widget
	 *
	 */
	public void setTopIndex(int index) {
		((Text)getChild()).setTopIndex(index);	
	}
	/**
	 * Shows the selection.
	 *
	 */
	public void showSelection() {
		((Text)getChild()).showSelection();
	}
	/**
	 * Returns a rectangle describing the client area of the receiver.
	 * @return rectangle describing the client area of the receiver
	 *
	 */
	public Rectangle getClientArea() {
		return super.getClientArea();
	}
	/**
	 * Returns the widget's horizontal scroll bar.
	 * @return The horizontal scroll bar
	 *
	 */
	public ScrollBar getHorizontalBar() {
		return ((Text)getChild()).getHorizontalBar();
	}
	/**
	 * Returns the widget's vertical scroll bar.
	 * @return The vertical scroll bar
	 *
	 */
	public ScrollBar getVerticalBar() {
		return ((Text)getChild()).getVerticalBar();
	}
	/**
	 * Adds the listener to receive focus events.
	 * @param listener The listener to receive focus events
	 *
	 */
	public void addFocusListener(FocusListener listener) {
		((Text)getChild()).addFocusListener(listener);
	}
	/**
	 * Adds the listener to receive help events.
	 * @param listener The listener to receive help events
	 *
	 */
	public void addHelpListener(HelpListener listener) {
		((Text)getChild()).addHelpListener(listener);
	}
	/**
	 * Adds the listener to receive key events.
	 * @param listener The listener to receive key events
	 *
	 */
	public void addKeyListener(KeyListener listener) {
		((Text)getChild()).addKeyListener(listener);
	}
	/**
	 * Adds the listener to receive mouse events.
	 * @param listener The listener to receive mouse events
	 *
	 */
	public void addMouseListener(MouseListener listener) {
		// Mouse listeners go on both the container and the child, so events over the border area
		// and over the text both reach the listener.
		super.addMouseListener(listener);
		((Text)getChild()).addMouseListener(listener);
	}
	/**
	 * Adds the listener to receive mouse movement events.
	 * @param listener The listener to receive mouse movement events
	 *
	 */
	public void addMouseMoveListener(MouseMoveListener listener) {
		super.addMouseMoveListener(listener);
		((Text)getChild()).addMouseMoveListener(listener);
	}
	/**
	 * Adds the listener to receive mouse tracking events.
	 * @param listener The listener to receive mouse tracking events
	 *
	 */
	public void addMouseTrackListener(MouseTrackListener listener) {
		super.addMouseTrackListener(listener);
		((Text)getChild()).addMouseTrackListener(listener);
	}
	/**
	 * Adds the listener to receive traversal events.
	 * @param listener The listener to receive traversal events
	 *
	 */
	public void addTraverseListener(TraverseListener listener) {
		((Text)getChild()).addTraverseListener(listener);
	}
	/**
	 * Forces the text focus.
	 * @return boolean - the result of the request.
	 */
	public boolean forceFocus() {
		return ((Text)getChild()).forceFocus();
	}
	/**
	 * Returns the accessible object.
	 * @return accessible object for the receiver
	 *
	 */
	public Accessible getAccessible() {
		return ((Text)getChild()).getAccessible();
	}
	/**
	 * Returns the font.
	 * @return Font which renders text
	 *
	 */
	public Font getFont() {
		return ((Text)getChild()).getFont();
	}
	/**
	 * Returns the foreground color.
	 * @return The color of the foreground
	 *
	 */
	public Color getForeground() {
		return ((Text)getChild()).getForeground();
	}
	/**
	 * Returns the widget menu.
	 * @return The menu
	 *
	 */
	public Menu getMenu() {
		return ((Text)getChild()).getMenu();
	}
	/**
	 * Returns the widget tool tip.
	 * @return The tooltip string
	 *
	 */
	public String getToolTipText() {
		return ((Text)getChild()).getToolTipText();
	}
	/**
	 * Returns the visibility state.
	 * @return The visible state
	 *
	 */
	public boolean getVisible() {
		return ((Text)getChild()).getVisible();
	}
	/**
	 * Returns is the focus control.
	 * @return If it is a focus control
	 *
	 */
	public boolean isFocusControl() {
		return ((Text)getChild()).isFocusControl();
	}
	/**
	 * Removes the listener which should no longer be notified.
	 * @param listener The listener to be no longer notified
	 *
	 */
	public void removeFocusListener(FocusListener listener) {
		((Text)getChild()).removeFocusListener(listener);
	}
	/**
	 * Removes the listener which should no longer be notified.
	 * @param listener The listener to be no longer notified
	 *
	 */
	public void removeHelpListener(HelpListener listener) {
		((Text)getChild()).removeHelpListener(listener);
	}
	/**
	 * Removes the listener which should no longer be notified.
	 * @param listener The listener to be no longer notified
	 *
	 */
	public void removeKeyListener(KeyListener listener) {
		((Text)getChild()).removeKeyListener(listener);
	}
	/**
	 * Removes the listener which should no longer be notified.
	 * @param listener The listener to be no longer notified
	 *
	 */
	public void removeMouseListener(MouseListener listener) {
		super.removeMouseListener(listener);
		((Text)getChild()).removeMouseListener(listener);
	}
	/**
	 * Removes the listener which should no longer be notified.
	 * @param listener The listener to be no longer notified
	 *
	 */
	public void removeMouseMoveListener(MouseMoveListener listener) {
		super.removeMouseMoveListener(listener);
		((Text)getChild()).removeMouseMoveListener(listener);
	}
	/**
	 * Removes the listener which should no longer be notified.
	 * @param listener The listener to be no longer notified
	 *
	 */
	public void removeMouseTrackListener(MouseTrackListener listener) {
		super.removeMouseTrackListener(listener);
		((Text)getChild()).removeMouseTrackListener(listener);
	}
	/**
	 * Removes the listener which should no longer be notified.
	 * @param listener The listener to be no longer notified
	 *
	 */
	public void removeTraverseListener(TraverseListener listener) {
		((Text)getChild()).removeTraverseListener(listener);
	}
	/**
	 * Sets capture to the receiver if true or releases capture of false.
	 * @param capture boolean to indicate the desired state
	 *
	 */
	public void setCapture(boolean capture) {
		((Text)getChild()).setCapture(capture);
	}
	/**
	 * Sets the cursor.
	 * @param cursor The cursor requested
	 *
	 */
	public void setCursor(Cursor cursor) {
		((Text)getChild()).setCursor(cursor);
	}
	/**
	 * Sets the focus.
	 * @return the boolean true if the request was successful
	 */
	public boolean setFocus() {
		return ((Text)getChild()).setFocus();
	}
	/**
	 * Sets the menu.
	 * @param menu The menu set
     *
	 */
	public void setMenu(Menu menu) {
		((Text)getChild()).setMenu(menu);
	}
	/**
	 * Sets the tooltip.
	 * @param string - the text for the tool tip
     *
	 */
	public void setToolTipText(String string) {
		((Text)getChild()).setToolTipText(string);
	}
	/**
	 * Traverses.
	 * @param traversal The int for the traversal
	 * @return true if the traversal succeeded
     *
	 */
	public boolean traverse(int traversal) {
		return ((Text)getChild()).traverse(traversal);
	}
	/**
	 * Adds the listener to receive dispose events.
	 * @param listener The listener to receive dispose events
	 *
	 */
	public void addDisposeListener(DisposeListener listener) {
		// The listener is kept in a field as well, so it can still be attached when the child does
		// not exist yet.
		this.disposeListener = listener; // hold in case child is not
		// available yet
		if (getChild() != null) {
			((Text)getChild()).addDisposeListener(listener);
		}
		// The listener is added to the container only while the container has no dispose
		// listeners, so a second call does not register it there again.
		Listener[] superListeners = this.getListeners(SWT.Dispose);
		if (superListeners == null
				|| (superListeners != null && superListeners.length <= 0)) {
			super.addDisposeListener(listener);
		}
	}
	
	/**
	 * Adds the listener to receive events.
	 * @param eventType The int for the type of event
	 * @param listener The listener to receive events
	 *
	 */
public void addListener(int eventType, Listener listener) {
	// Keyboard, focus, selection, modify, verify, help, arm and traverse events occur only on the
	// child. Mouse events can occur on either widget, and all other types are handled by the
	// container.
	switch (eventType) {
		// first group goes only to the child,
		// mouse events go to the child and to the container,
		// everything else goes to the container
		case SWT.KeyDown:
		case SWT.KeyUp:
		case SWT.Selection:
		case SWT.DefaultSelection:
		case SWT.FocusIn:
		case SWT.FocusOut:
		case SWT.Modify:
		case SWT.Verify:
		case SWT.Help:
		case SWT.Arm:
		case SWT.Traverse:
			((Text)getChild()).addListener(eventType,listener);
			break;

		case SWT.MouseDown:
		case SWT.MouseUp:
		case SWT.MouseMove:
		case SWT.MouseEnter:
		case SWT.MouseExit:
		case SWT.MouseDoubleClick:
		case SWT.MouseHover:
			
			
			((Text)getChild()).addListener(eventType,listener);
			super.addListener(eventType,listener);
			
			break;

		default:
			super.addListener(eventType, listener);
	}
	return;
}
	/**
	 * Gets data from child.
	 * @return Object data
	 *
	 */
	public Object getData() {
		// Data is read from the child, so a value stored through setData on this control is found
		// here, while data stored directly on the container is not.
		return ((Text)getChild()).getData();
	}
	/**
	 * Gets data from child.
	 * @param string data key
	 * @return Object data
	 *
	 */
	public Object getData(String string) {
		return ((Text)getChild()).getData(string);
	}
	/**
	 * Removes a dispose listener from child and from the container.
	 * @param listener
	 *
	 */
	public void removeDisposeListener(DisposeListener listener) {
		((Text)getChild()).removeDisposeListener(listener);
		super.removeDisposeListener(listener);
	}
	/**
	 * Removes a listener from child.
	 * @param eventType type of listener
	 * @param listener The listener
	 *
	 */
public void removeListener(int eventType, Listener listener) {
	
	switch (eventType) {
	
		case SWT.KeyDown:
		case SWT.KeyUp:
		case SWT.Selection:
		case SWT.DefaultSelection:
		case SWT.FocusIn:
		case SWT.FocusOut:
		case SWT.Modify:
		case SWT.Verify:
		case SWT.Help:
		case SWT.Arm:
		case SWT.Traverse:
			((Text)getChild()).removeListener(eventType,listener);
			break;

		case SWT.MouseDown:
		case SWT.MouseUp:
		case SWT.MouseMove:
		case SWT.MouseEnter:
		case SWT.MouseExit:
		case SWT.MouseDoubleClick:
		case SWT.MouseHover:
			((Text)getChild()).removeListener(eventType,listener);
			super.removeListener(eventType,listener);
			
			break;

		default:
			super.removeListener(eventType, listener);
	}
	return;
}
	/**
	 * Sets the data for child.
	 * @param data to store
	 *
	 */
	public void setData(Object data) {
		((Text)getChild()).setData(data);
	}
	/**
	 * Sets the data for child.
	 * @param string data key
	 * @param object the data to be stored
	 *
	 */
	public void setData(String string, Object object) {
		((Text)getChild()).setData(string, object);
	}

	/**
	 * A string representation of this object
	 */
    public String toString() {
        // The description uses hashCode, which is inherited unchanged, so two instances print
        // differently.
        ReuseStringBuffer ts = ReuseStringBuffer.getBuffer();
        ts.append("SmartText (").append(hashCode()).append(')'); //$NON-NLS-1$
        return ReuseStringBuffer.toString(ts);
    }

    /**
     * An equal check for objects
     */
    public boolean equals(Object obj)
    {
        // Identity-based equality is inherited; the override does not compare text or state.
        return super.equals(obj);
    }

    /**
     * Returns the hash code
     */
    public int hashCode()
    {
        return super.hashCode();
    }
	
	/**
	 * Returns the number that corresponds to the SmartTexts String value.
	 * @return Number that corresponds to the Strings value
	 *
	 */
	public Number getNumericValue() {
		// The constraint type is matched by reference against the shared constants, so an equal
		// but separate BitSet falls through to the zero result.
		Number n = null;
		String text = getText();
		SmartConstraints c = this.getConstraints();
		BitSet type = c.getType();
		if (type == SmartConstants.VALUE_WHOLE_NUMBER || type == SmartConstants.SQL_LENGTH
				|| type == SmartConstants.SQL_PRECISION || type == SmartConstants.SQL_SCALE) {
			// Empty or non-numeric text makes these parsers throw NumberFormatException instead of
			// returning null. Whole-number types give a BigInteger, decimal gives an ICU
			// BigDecimal, floating types give a Double.
			n = new BigInteger(text);
		} else if (type == SmartConstants.VALUE_DECIMAL_NUMBER) {
			n = new BigDecimal(text);
		} else if (type == SmartConstants.VALUE_FLOAT_NUMBER || type == SmartConstants.VALUE_REAL_NUMBER
				|| type == SmartConstants.VALUE_DOUBLE_NUMBER) {
			n = Double.valueOf(text);
		} else {
			// Any type that is not numeric reports 0 regardless of the text.
			n = new Integer(0);
		}
		return n;
	}

	/**
	 * Registers the default accessible listener on the child.
	 */
	protected void initAccessible() {
		// The adapter is registered on the child's Accessible, which getAccessible also returns,
		// so assistive tools see the text widget rather than the container.
		this.getChild().getAccessible().addAccessibleListener(SmartAccessibleAdapter.getDefault());
	}
}

/*
 * Wraps an SWT Button as the child of a SmartAbstract composite, and can draw three dots over the
 * Button as an ellipsis. Most widget calls are forwarded to the Button, including text, image,
 * selection, font, colours, focus, enablement, menu, tooltip and data, so the Button holds that
 * state rather than the wrapper. Keyboard, selection, focus, help and traverse listeners go only
 * to the Button, while mouse listeners go to both widgets. When paintControl gets a paint event
 * from the Button and the ellipsis is on, it draws the dots inside the Button's border. Because
 * setData is forwarded, the accessible name set by useEllipsisImage is stored on the Button, which
 * is also where initAccessible attaches the shared SmartAccessibleAdapter.
 */
package com.ibm.datatools.common.ui.controls;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.controls.support.SmartAbstract;
import com.ibm.datatools.common.ui.controls.support.SmartAccessibleAdapter;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

public class SmartButton extends SmartAbstract {

  /**
   * The Button's inner area, shrunk by the border width on each side, in Button coordinates. It is
   * computed on the first paint where the Button has a non-zero size and is reused after that; it
   * is not recomputed if the Button is later resized.
   */
  protected Rectangle ellipsisImageBounds;

  /**
   * Whether paintControl draws the three dots. Set it through useEllipsisImage, so that the
   * accessible name changes along with it.
   */
  protected boolean useEllipsisImage;

  /**
   * Starts with the ellipsis off and the value marked valid, then attaches the accessibility
   * adapter to the Button.
   */
  public SmartButton(Composite parent, int style) {
    super(parent, 0, style);

    useEllipsisImage(false);
    setValueValid(true);
    initAccessible();
  }

  /**
   * Only the field and the accessible name change here; the Button shows the new setting the next
   * time it is painted.
   */
  public void useEllipsisImage(boolean use) {
    useEllipsisImage = use;
    // Only the ellipsis is named by the ellipsis text; otherwise the name comes from the button text.
    setAccessibleName(use ? MessagesDiagnoser.SMARTBUTTON_ELLIPSIS : null);
  }

  public boolean usesEllipsisImage() {
    return useEllipsisImage;
  }

  /**
   * getData and setData are forwarded in this class, so the AccessibleName entry is stored on the
   * Button, not on the wrapper.
   */
  public String getAccessibleName() {
    return (String) getData("AccessibleName");
  }

  public void setAccessibleName(String accessibleName) {
    setData("AccessibleName", accessibleName);
  }

  /**
   * Returns no margin while the value is valid and the superclass margin otherwise; drawEllipsis
   * uses this margin to shift the dots up and to the left.
   */
  protected int getMargin() {
    return isValueValid() ? 0 : super.getMargin();
  }

  /**
   * Superclass painting runs first. Example: a Button 24 by 20 with a border of 1 gives
   * ellipsisImageBounds of (1, 1, 22, 18). While the Button has zero width or height, no bounds
   * are stored and nothing is drawn, so a later paint tries again.
   */
  public void paintControl(PaintEvent e) {
    super.paintControl(e);

    if ((e.getSource() instanceof Button) && useEllipsisImage) {
      Button ellipsisButton = (Button) getChild();

      if (ellipsisImageBounds == null) {
        Rectangle b = ellipsisButton.getBounds();

        if ((b.width > 0) && (b.height > 0)) {
          int bw = ellipsisButton.getBorderWidth();
          int bw2 = bw * 2;

          ellipsisImageBounds = new Rectangle(bw, bw, b.width
              - bw2, b.height - bw2);
        }
      }

      if (ellipsisImageBounds != null) {
        paintEllipsis(e.gc, ellipsisImageBounds, ellipsisButton);
      }
    }
  }

  /**
   * Puts the Button's background on the GC while drawing and restores the previous background
   * afterwards. When the Button is enabled, it makes one pass in the Button's foreground colour at
   * offset m. When it is disabled, it makes a light pass at m + 1 and then a dark pass at m.
   * Nothing is drawn while the Button has no height.
   */
  protected void paintEllipsis(GC gc, Rectangle ib, Button ellipsisButton) {
    Color bg = gc.getBackground();
    
    gc.setBackground(ellipsisButton.getBackground());

    Rectangle b = ellipsisButton.getBounds();

    if (b.height > 0) {
      int bw = ellipsisButton.getBorderWidth();
      int m = getMargin();

      if (getEnabled()) {
        drawEllipsis(gc, ib, bw, ellipsisButton.getForeground(), m);
      } else {
        drawEllipsis(gc, ib, bw, getDisabledLight(), m + 1);
        drawEllipsis(gc, ib, bw, getDisabledDark(), m);
      }
    }
    
    gc.setBackground(bg);
  }

  /**
   * Draws three dots, each as a 2-pixel outline plus a 3-pixel fill, spaced 5 pixels apart, with d
   * added to both coordinates; the GC colours are restored afterwards.
   */
  protected void drawEllipsis(GC gc, Rectangle b, int bw, Color paint, int d) {
    Color fg = gc.getForeground();
    Color bg = gc.getBackground();
    gc.setForeground(paint);
    gc.setBackground(paint);
    
    int m = getMargin();
    int dotSize = 2;
    // Example with b = (1, 1, 22, 18), m = 0 and d = 0: leftoffset = 0 + (22 - 4 - 6) / 2 = 6, and
    // topoffset = 2 + 9 - 1 - 1 = 9, so the dots are at x = 6, 11 and 16 with y = 9. With d = 1,
    // the extra 1 is not subtracted, so the dots move to x = 7, 12 and 17 with y = 11.
    int leftoffset = (b.x - 1) + (b.width - 4 - (dotSize * 3)) / 2 - m;
    int topoffset = ((b.y + 1) + (b.height / 2) - (dotSize / 2)) - m
        - ((d == 0) ? (m + 1) : 0);

    int fillSize = dotSize + 1;

    gc.drawOval(d + leftoffset, d + topoffset, dotSize, dotSize);
    gc.fillOval(d + leftoffset, d + topoffset, fillSize, fillSize);
    gc.drawOval(d + leftoffset + 3 + dotSize, d + topoffset, dotSize, dotSize);
    gc.fillOval(d + leftoffset + 3 + dotSize, d + topoffset, fillSize, fillSize);
    gc.drawOval(d + leftoffset + 6 + dotSize + dotSize, d + topoffset, dotSize, dotSize);
    gc.fillOval(d + leftoffset + 6 + dotSize + dotSize, d + topoffset, fillSize, fillSize);
    
    gc.setForeground(fg);
    gc.setBackground(bg);
  }

  public void addValueListeners() {
    // Only button clicks can change the value of a button
  }

  /**
   * Supplies a Button as the child; every cast of getChild() to Button in this class depends on
   * it.
   */
  public Control createChild(Composite parent, int style) {
    return new Button(parent, style);
  }

  public boolean getEditable() {
    return true;
  }

  /**
   * The normal border takes the parent's background colour, so it blends into its surroundings.
   */
  public Color getNormalBorderColor() {
    return getParent().getBackground();
  }

  /**
   * Returns null because a button has no caret or text range; for the same reason
   * setSelection(int, int) does nothing.
   */
  public int[] getMarkDot() {
    return null;
  }

  public String getText() {
    return ((Button) getChild()).getText();
  }

  public void setSelection(int start, int end) {
    return;
  }

  public void setText(String string) {
    ((Button) getChild()).setText(string);

  }

  /**
   * Routes listeners by event type. Keyboard, selection, focus, help and traverse listeners go
   * only to the Button, which receives those events. Mouse listeners go to both the Button and the
   * wrapper, so they fire for mouse events on either widget. Every other type, such as Paint,
   * Resize or Dispose, stays on the wrapper.
   */
  public void addListener(int eventType, Listener listener) {
    switch (eventType) {
      case SWT.KeyDown:
      case SWT.KeyUp:
      case SWT.Selection:
      case SWT.DefaultSelection:
      case SWT.FocusIn:
      case SWT.FocusOut:
      case SWT.Help:
      case SWT.Traverse: {
        ((Button) getChild()).addListener(eventType, listener);

        break;
      }

      case SWT.MouseDown:
      case SWT.MouseUp:
      case SWT.MouseMove:
      case SWT.MouseEnter:
      case SWT.MouseExit:
      case SWT.MouseDoubleClick:
      case SWT.MouseHover: {
        ((Button) getChild()).addListener(eventType, listener);
        super.addListener(eventType, listener);

        break;
      }

      default: {
        super.addListener(eventType, listener);
      }
    }
  }

  /**
   * Uses the same routing as addListener, so each listener is removed from the same widgets it was
   * added to.
   */
  public void removeListener(int eventType, Listener listener) {
    switch (eventType) {
      case SWT.KeyDown:
      case SWT.KeyUp:
      case SWT.Selection:
      case SWT.DefaultSelection:
      case SWT.FocusIn:
      case SWT.FocusOut:
      case SWT.Help:
      case SWT.Traverse: {
        ((Button) getChild()).removeListener(eventType, listener);

        break;
      }

      case SWT.MouseDown:
      case SWT.MouseUp:
      case SWT.MouseMove:
      case SWT.MouseEnter:
      case SWT.MouseExit:
      case SWT.MouseDoubleClick:
      case SWT.MouseHover: {
        ((Button) getChild()).removeListener(eventType, listener);
        super.removeListener(eventType, listener);

        break;
      }

      default: {
        super.removeListener(eventType, listener);
      }
    }
  }

  /**
   * The typed add and remove methods below use the same split: selection, control, focus, help,
   * key and traverse listeners go only to the Button.
   */
  public void addSelectionListener(SelectionListener listener) {
    ((Button) getChild()).addSelectionListener(listener);
  }

  public int getAlignment() {
    return ((Button) getChild()).getAlignment();
  }

  public Image getImage() {
    return ((Button) getChild()).getImage();
  }

  public boolean getSelection() {
    return ((Button) getChild()).getSelection();
  }

  public void removeSelectionListener(SelectionListener listener) {
    ((Button) getChild()).removeSelectionListener(listener);
  }

  public void setAlignment(int alignment) {
    ((Button) getChild()).setAlignment(alignment);
  }

  public void setImage(Image image) {
    ((Button) getChild()).setImage(image);
  }

  public void setSelection(boolean selected) {
    ((Button) getChild()).setSelection(selected);
  }

  public void addControlListener(ControlListener listener) {
    ((Button) getChild()).addControlListener(listener);
  }

  public void addFocusListener(FocusListener listener) {
    ((Button) getChild()).addFocusListener(listener);
  }

  public void addHelpListener(HelpListener listener) {
    ((Button) getChild()).addHelpListener(listener);
  }

  public void addKeyListener(KeyListener listener) {
    ((Button) getChild()).addKeyListener(listener);
  }

  /**
   * Mouse listeners are registered on the wrapper and on the Button, as addListener does.
   */
  public void addMouseListener(MouseListener listener) {
    super.addMouseListener(listener);
    ((Button) getChild()).addMouseListener(listener);
  }

  public void addMouseMoveListener(MouseMoveListener listener) {
    super.addMouseMoveListener(listener);
    ((Button) getChild()).addMouseMoveListener(listener);
  }

  public void addMouseTrackListener(MouseTrackListener listener) {
    super.addMouseTrackListener(listener);
    ((Button) getChild()).addMouseTrackListener(listener);
  }

  public void addTraverseListener(TraverseListener listener) {
    ((Button) getChild()).addTraverseListener(listener);
  }

  public boolean forceFocus() {
    return ((Button) getChild()).forceFocus();
  }

  /**
   * Returns the Button's Accessible, which is the one initAccessible hooks, so assistive tools see
   * the Button.
   */
  public Accessible getAccessible() {
    return ((Button) getChild()).getAccessible();
  }

  public boolean getEnabled() {
    return ((Button) getChild()).getEnabled();
  }

  public Font getFont() {
    return ((Button) getChild()).getFont();
  }

  public Color getForeground() {
    return ((Button) getChild()).getForeground();
  }

  public Menu getMenu() {
    return ((Button) getChild()).getMenu();
  }

  public String getToolTipText() {
    return ((Button) getChild()).getToolTipText();
  }

  public boolean getVisible() {
    return ((Button) getChild()).getVisible();
  }

  public boolean isFocusControl() {
    return ((Button) getChild()).isFocusControl();
  }

  public void removeControlListener(ControlListener listener) {
    ((Button) getChild()).removeControlListener(listener);
  }

  public void removeFocusListener(FocusListener listener) {
    ((Button) getChild()).removeFocusListener(listener);
  }

  public void removeHelpListener(HelpListener listener) {
    ((Button) getChild()).removeHelpListener(listener);
  }

  public void removeKeyListener(KeyListener listener) {
    ((Button) getChild()).removeKeyListener(listener);
  }

  public void removeMouseListener(MouseListener listener) {
    super.removeMouseListener(listener);
    ((Button) getChild()).removeMouseListener(listener);
  }

  public void removeMouseMoveListener(MouseMoveListener listener) {
    super.removeMouseMoveListener(listener);
    ((Button) getChild()).removeMouseMoveListener(listener);
  }

  public void removeMouseTrackListener(MouseTrackListener listener) {
    super.removeMouseTrackListener(listener);
    ((Button) getChild()).removeMouseTrackListener(listener);
  }

  public void removeTraverseListener(TraverseListener listener) {
    ((Button) getChild()).removeTraverseListener(listener);
  }

  public void setCapture(boolean capture) {
    ((Button) getChild()).setCapture(capture);
  }

  public void setCursor(Cursor cursor) {
    ((Button) getChild()).setCursor(cursor);
  }

  /**
   * Enablement is kept on the Button; getEnabled reads it back, and paintEllipsis uses it to
   * choose the disabled colours.
   */
  public void setEnabled(boolean enabled) {
    ((Button) getChild()).setEnabled(enabled);
  }

  public boolean setFocus() {
    return ((Button) getChild()).setFocus();
  }

  public void setFont(Font font) {
    ((Button) getChild()).setFont(font);
  }

  public void setForeground(Color color) {
    ((Button) getChild()).setForeground(color);
  }

  public void setMenu(Menu menu) {
    ((Button) getChild()).setMenu(menu);
  }

  public void setToolTipText(String string) {
    ((Button) getChild()).setToolTipText(string);
  }

  public boolean traverse(int traversal) {
    return ((Button) getChild()).traverse(traversal);
  }

  /*
   * Overridden methods
   */

  public void addDisposeListener(DisposeListener listener) {
    // Keeps the most recent listener in disposeListener and adds it to the Button if one exists.
    // It is added to the wrapper only when the wrapper has no Dispose listeners yet, so this
    // method gives the wrapper at most one.
    disposeListener = listener;

    if (getChild() != null) {
      ((Button) getChild()).addDisposeListener(listener);
    }

    Listener[] superListeners = getListeners(SWT.Dispose);
    if ((superListeners == null)
        || ((superListeners != null)  && (superListeners.length <= 0))) {
      super.addDisposeListener(listener);
    }
  }

  /**
   * Disposes the Button first and then the wrapper.
   */
  public void dispose() {
    ((Button) getChild()).dispose();
    super.dispose();
  }

  /**
   * Data is read from the Button, matching setData, so a key set through either widget's
   * forwarding is found here.
   */
  public Object getData() {
    return ((Button) getChild()).getData();
  }

  public Object getData(String key) {
    return ((Button) getChild()).getData(key);
  }

  /**
   * Removes the listener from both widgets, since addDisposeListener may have added it to both.
   */
  public void removeDisposeListener(DisposeListener listener) {
    ((Button) getChild()).removeDisposeListener(listener);
    super.removeDisposeListener(listener);
  }

  public void setData(Object data) {
    ((Button) getChild()).setData(data);
  }

  public void setData(String key, Object value) {
    ((Button) getChild()).setData(key, value);
  }

  /**
   * Builds "SmartButton (hash)" in a buffer from ReuseStringBuffer.getBuffer, then turns it into a
   * String with ReuseStringBuffer.toString.
   */
  public String toString() {
    ReuseStringBuffer ts = ReuseStringBuffer.getBuffer();
    ts.append("SmartButton (").append(hashCode()).append(')'); //$NON-NLS-1$
    return ReuseStringBuffer.toString(ts);
  }

  /**
   * Attaches the shared adapter from SmartAccessibleAdapter.getDefault to the Button's Accessible;
   * the constructor calls this.
   */
  protected void initAccessible() {
    getChild().getAccessible().addAccessibleListener(SmartAccessibleAdapter.getDefault());
  }
}

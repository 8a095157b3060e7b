package com.ibm.datatools.common.ui.dialogs;

import com.ibm.datatools.common.ui.MessagesPlugin;
import com.ibm.datatools.common.ui.controls.SmartEllipsis;
import com.ibm.datatools.common.ui.controls.support.EllipsisDialog;
import com.ibm.datatools.common.ui.controls.support.Formatter;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A text field that spawns a dialog upon selection of a button
 */
public class DialogTextField extends SmartEllipsis
{
  public static final String BUTTON_TEXT = "...";
  protected MyInputDialog dialog;
  protected String dialogTitle;
  protected String dialogMessage;
  
  /**
   * Construct a <code>DialogTextField</code> with a Text and Button
   * @param parent the parent of the field
   * @param style the style of the text field
   * @param title the title dialog to display when the button is selected
   * @param message the message on the dialog to display when the button is selected
   */
  public DialogTextField(Composite parent, int style, String title, String message)
  {
    super(parent, style);

    dialogTitle = title;
    dialogMessage = message;
    
    // The dialog starts from the text widget's content at construction time; later values reach it
    // through setObject.
    dialog = new MyInputDialog(getShell(), dialogTitle, dialogMessage, text.getText());

    // Registering the dialog lets the ellipsis button open it; its result is read back through
    // getObject.
    setEllipsisDialog(dialog);
    setEditTitle(dialogTitle);
    // empty text is allowed
    getConstraints().setRequired(false);
  }
  
  public void setText(String s)
  {
    super.setText(s);
  }
  
  public String getText()
  {
    return super.getText();
  }

  /**
   * @return the text widget of the field
   */
  public Text getTextWidget()
  {
    // The smart text wrapper is assumed to hold a Text child; any other child type makes this cast
    // fail.
    return (Text) super.getSmartText().getChild();
  }
  
  /**
   * @return the ellipsis button of the field
   */
  public Button getButton()
  {
    // The ellipsis button wrapper is assumed to hold a Button child; any other child type makes
    // this cast fail.
    return (Button)super.getEllipsisButton().getChild();
  }
  
  /**
   * Set the tooltip text for the button
   * @param tooltip the text of the tooltip
   */
  public void setButtonToolTipText(String tooltip)
  {
    getButton().setToolTipText(tooltip);
  }

  /**
   * Set the tooltip text for the text field
   * @param tooltip the text of the tooltip
   */
  public void setTextToolTipText(String tooltip)
  {
    text.setToolTipText(tooltip);  
  }

  public void setEnabled(boolean bool)
  {
    super.setEnabled(bool);
  }

  /**
   * Editable and enabled are the same state here, so making the field read-only also disables the
   * ellipsis button.
   */
  public void setEditable(boolean bool)
  {
    // editability is mapped onto the enabled state
    super.setEnabled(bool);
  }

  /**
   * Input dialog used to elicit user input
   */
  private class MyInputDialog extends Dialog implements EllipsisDialog
  {
    private Label label;
    private Text text;
    private String dialogTitle;
    private String dialogMessage;

    private String value;

    protected Control relativeTo;
    protected Point size;

    public MyInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue)
    {
      super(parentShell);
      this.dialogTitle = dialogTitle;
      this.dialogMessage = dialogMessage;
      value = initialValue;
      // Fixed starting size of 400 by 200 pixels, applied in initializeBounds after the default
      // layout has run.
      size = new Point(400,200);
      setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent)
    {
      GridData labelData, textData;
      Composite c = (Composite) super.createDialogArea(parent);

      // Create the label
      if(dialogMessage != null)
      {
        labelData = new GridData();
        label = new Label(c, SWT.NONE);

        label.setText(dialogMessage);
        label.setLayoutData(labelData);
      }

      // Create the text
      textData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
      text = new Text(c, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);

      // The value must not be null here, because setText rejects null; this holds the initial text
      // or the last value set through setObject.
      text.setText(value);
      text.setLayoutData(textData);

      return c;
    }
    
    /*
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell)
    {
      super.configureShell(newShell);
      newShell.setText(dialogTitle);    
    }

    /*
     * @see org.eclipse.jface.window.Window#initializeBounds()
     */
    protected void initializeBounds()
    {
      super.initializeBounds();
      
      Shell newShell = getShell();
      
      // This runs after the default bounds are computed, so the fixed size replaces the size the
      // layout asked for.
      newShell.setSize(size.x, size.y);
      newShell.setLocation(getInitialLocation(size));
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed()
    {
      // The value is only updated on OK; cancelling keeps the previous value, so getObject returns
      // the old text.
      value = text.getText();
      super.okPressed();
    }

    protected String getValue()
    {
      return value;
    }
    
    protected void setValue(String s)
    {
      value = s;
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected Control createButtonBar(Composite parent)
    {
      Control control = super.createButtonBar(parent);
      Button btnOK = getButton(IDialogConstants.OK_ID);
      Button btnCancel = getButton(IDialogConstants.CANCEL_ID);
      
      // The OK button may be absent from the button bar, so its label is only replaced when it
      // exists.
      if(btnOK != null)
        btnOK.setText(MessagesPlugin.DIALOG_TEXTFIELD_OK_MN);
      
      return control;
    }

    /*
     * @see com.ibm.datatools.common.ui.controls.support.EllipsisDialog#setFormatter(com.ibm.datatools.common.ui.controls.support.Formatter)
     */
    public void setFormatter(Formatter pf)
    {
      
    }

    /*
     * @see com.ibm.datatools.common.ui.controls.support.EllipsisDialog#getObject()
     */
    public Object getObject()
    {
      return getValue();
    }
    
    /*
     * @see com.ibm.datatools.common.ui.controls.support.EllipsisDialog#setLocationRelativeTo(org.eclipse.swt.widgets.Control)
     */
    public void setLocationRelativeTo(Control c)
    {
      relativeTo = c;
    }
    
    public void setConstraints(SmartConstraints constraints)
    {
      // constraints are not used
    }

    /*
     * @see com.ibm.datatools.common.ui.controls.support.EllipsisDialog#setTitle(java.lang.String)
     */
    public void setTitle(String title)
    {
      dialogTitle = title;
    }

    /*
     * @see com.ibm.datatools.common.ui.controls.support.EllipsisDialog#setObject(java.lang.Object)
     */
    public void setObject(Object value)
    {
      // Only String values are accepted; any other type throws ClassCastException.
      setValue((String) value);
    }

    /*
     * @see org.eclipse.jface.window.Window#getInitialLocation(org.eclipse.swt.graphics.Point)
     */
    protected Point getInitialLocation(Point initialSize)
    {
      // For example, a control at (10,20) with size 100x40 gives a center of (60,40) in its
      // parent's coordinates, which toDisplay turns into screen coordinates. The dialog's center
      // is placed at that point.
      if(relativeTo != null)
      {
        // center on the control the dialog is relative to
        Rectangle relativeToBounds = relativeTo.getBounds();
        Point center = new Point(relativeToBounds.x + relativeToBounds.width/2, 
                                 relativeToBounds.y + relativeToBounds.height/2);
        
        return relativeTo.getParent().toDisplay(center.x - initialSize.x/2, center.y - initialSize.y/2);
      }
      else
      {
        return super.getInitialLocation(initialSize);
      }
    }
  }
}

/*
 * Ties one SWT Text field to a check that subclasses supply through validateValue. Every text
 * change, and every focus gain or loss, runs the check on the field's current text and passes the
 * result to showResult. showResult enables or disables the listed controls to match and sets or
 * clears the page's error message. When keepFocus is on, a failed check during a focus event
 * forces focus back onto the field. The constructor registers these listeners at once, so the text
 * and page must already exist.
 */
package com.ibm.datatools.common.ui.validators;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public abstract class InputValidator {

  protected Text text;

  protected DialogPage parentPage;

  protected String errormsg;

  protected Control[] observedControls;

  /**
   * When true, a value that fails the check on focus gain or loss pulls focus back to the field.
   */
  protected boolean keepFocus = false;
  public InputValidator(Text text, DialogPage parentPage, String errormsg, 
                                  Control[] enabledControls, boolean keepfocus) {
    this.text = text;
    this.parentPage = parentPage;
    this.errormsg = errormsg;
    this.keepFocus = keepfocus; 
    
    // A null control list becomes an empty array, so showResult can loop without checking for
    // null.
    if(enabledControls==null){
      this.observedControls = new Control[0];
    }else
      this.observedControls = enabledControls;
    
    init();
  }

  /**
   * Both listeners read the text from the event source rather than the field, then check and
   * report it in the same way.
   */
  private void init() {
    text.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        String value = ((Text) e.getSource()).getText();
        boolean ok = validateValue(value);
        showResult(ok);
      }
    });
    text.addFocusListener(new FocusListener(){
      public void focusGained(FocusEvent e) {
        String value = ((Text) e.getSource()).getText();
        boolean ok = validateValue(value);
        if (keepFocus&&!ok)
        {
          ((Text) e.getSource()).forceFocus();
        }
        showResult(ok);
      }
      public void focusLost(FocusEvent e) {
        String value = ((Text) e.getSource()).getText();
        boolean ok = validateValue(value);
        // Focus is forced back before showResult runs, so the error message still appears while
        // the user stays in the field.
        if (keepFocus&&!ok)
        {
          ((Text) e.getSource()).forceFocus();
        }
        showResult(ok);
      }
    });
  }
  
  protected abstract boolean validateValue(String value);
  
  /**
   * Each call applies the same flag to every observed control. Passing null to setErrorMessage
   * clears any message that an earlier failure left on the page.
   */
  protected void showResult(boolean ok){
    if (observedControls != null) {
      for (int i = 0; i < observedControls.length; i++) {
        observedControls[i].setEnabled(ok);
      }
    }
    
    if (!ok) {
      parentPage.setErrorMessage(errormsg);
    } else {
      parentPage.setErrorMessage(null);
    }
  }

  /**
   * Lets callers re-check the field's current text without changing any control or message.
   */
  protected abstract boolean isValid();

  public DialogPage getParentDialogPage() {
    return parentPage;
  }

  public Text getText() {
    return text;
  }

  public String getErrormsg() {
    return errormsg;
  }
  
  /**
   * Only later failures show the new text; a message already shown stays until the next check.
   */
  public void setErrormsg(String errormsg) {
    this.errormsg = errormsg;
  }
}

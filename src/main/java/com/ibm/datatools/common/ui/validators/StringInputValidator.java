/*
 * Accepts text whose length lies between min_length and max_length, both included, where a maximum
 * of -1 turns off the upper bound.
 */
package com.ibm.datatools.common.ui.validators;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class StringInputValidator extends InputValidator {

  /**
   * A value of -1 or 0 sets no lower bound, since a length is never negative.
   */
  private int min_length = -1;

  // -1 means no upper limit
  private int max_length = -1;

  public StringInputValidator(Text text, DialogPage parentPage,
                                  String errormsg, Control[] enabledControls, int min_length,
                                  int max_length, boolean keepFocus) {
    super(text, parentPage, errormsg, enabledControls, keepFocus);
    this.min_length = min_length;
    this.max_length = max_length;
  }

  protected boolean validateValue(String s) {
    return validateString(s);
  }

  /**
   * With min 2 and max 5, "a" fails, "abcde" passes and "abcdef" fails. With max -1, only the
   * minimum is checked.
   */
  private boolean validateString(String value) {
    boolean isOK = true;

    if (value.length() < min_length || (max_length > -1
        && value.length() > max_length)) {
      isOK = false;
    }
    return isOK;
  }

  public boolean isValid() {
    return validateString(text.getText());
  }
  
  public int getMaxLength() {
    return max_length;
  }
  
  public int getMinLength() {
    return min_length;
  }
  
  /**
   * The change affects only later checks; the field is not checked again here.
   */
  public void setMaxLength(int max_length) {
    this.max_length = max_length;
  }
  
  public void setMinLength(int min_length) {
    this.min_length = min_length;
  }
}

/*
 * Accepts text only if it parses as a decimal int between min and max, both bounds included.
 */
package com.ibm.datatools.common.ui.validators;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class IntegerInputValidator extends InputValidator {


  private int min;
  private int max;

  public IntegerInputValidator(Text text, DialogPage parentPage, int min,
                                  int max, String errormsg, Control[] enabledControls, boolean keepFocus) {
    super(text, parentPage, errormsg, enabledControls, keepFocus);
    this.min = min;
    this.max = max;
  }

  protected boolean validateValue(String s) {
    return validateInt(s, min, max);
  }

  /**
   * Any parse failure fails the check, including empty text, letters or a number beyond the int
   * range. With min 1 and max 10, "10" passes, while "11" and "abc" fail.
   */
  private boolean validateInt(String value, int min, int max) {
    int number = 0;
    boolean isOK = true;

    try {
      number = Integer.parseInt(value);
    } catch (Exception e) {
      isOK = false;
    }
    if (isOK) {
      if (number < min || number > max) {
        isOK = false;
      }
    }
    return isOK;
  }

  /**
   * Re-checks the field's current text against the current bounds, without touching the UI.
   */
  public boolean isValid() {
    return validateInt(text.getText(), min, max);
  }

  public int getMax() {
    return max;
  }

  public int getMin() {
    return min;
  }

  /**
   * New bounds apply only to later checks; the field is not checked again here.
   */
  public void setMax(int max) {
    this.max = max;
  }

  public void setMin(int min) {
    this.min = min;
  }
   
  

}

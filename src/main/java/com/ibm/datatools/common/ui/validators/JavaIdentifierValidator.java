/*
 * Accepts a dotted name in which each part is a Java identifier. The parent's length bounds of 0
 * and -1 allow any length, and validateValue here replaces the length check with the identifier
 * check.
 */
package com.ibm.datatools.common.ui.validators;

import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class JavaIdentifierValidator extends StringInputValidator {
	
  public JavaIdentifierValidator(Text text, DialogPage parentPage, String errormsg, Control[] enabledControls, boolean keepFocus) {
    super(text, parentPage, errormsg, enabledControls, 0, -1,keepFocus);
  }

  protected boolean validateValue(String s) {
	return validateString(s);
  }

  /**
   * Trimmed text that is empty or only spaces passes. StringTokenizer returns no empty tokens, so
   * "a..b" and ".a" are checked as "a","b" and "a". The loop stops at the first failing part:
   * "java.lang" passes, but "1a.b" fails at "1a".
   */
  private boolean validateString(String value) {
    boolean result = true;
    
    value = value.trim();
    
    if(value.length() > 0) {
	        StringTokenizer tokens = new StringTokenizer(value.trim(), ".");
	    	while(tokens.hasMoreElements() && result) {
	    		result = isValidJavaIdentifier((String)tokens.nextElement());
	    	}
    }
    return result;
  }
  /**
   * Each token has at least one character because of the tokenizer, so charAt(0) is in range. "a
   * b" fails, since a space is not an identifier part.
   */
  private boolean isValidJavaIdentifier(String value) {
  	boolean result = true;
  	if(Character.isJavaIdentifierStart(value.charAt(0))) {
      	for(int i=1;i<value.length();i++)
      		if(!Character.isJavaIdentifierPart(value.charAt(i))) {
      			result = false;
      			break;
      		}
    } else {
  		result = false;
  	}
	return result;
  }
  
  /**
   * Checks any string by the same rule, without reading the field or changing the UI.
   */
  public boolean isValid(String identifier) {
    return validateString(identifier);
  }

  public boolean isValid() {
    return validateString(text.getText());
  }
}

package com.ibm.datatools.common.ui.diagnoser;

import java.util.ArrayList;

/**
 * Holds one parsed date or time field: its pattern letter, error code, typed text, numeric value,
 * and any separator errors.
 */
public class SmartDateField {
	protected char patternChar;
	protected int code;
	protected String input;
	protected int ivalue;
	protected String[] translations;
	protected ArrayList separatorErrors;
	
	/**
	 * No-arg constructor for subclasses; it leaves the field defaults unset.
	 */
	protected SmartDateField () {};
	
	/**
	 * Constructor
	 * @param patternChar <code>char</code> the pattern letter for this field.
	 */
	public SmartDateField (char patternChar) {
		this.patternChar = patternChar;
		// -1 marks the code and the numeric value as not yet set; an error code of 0 means valid.
		this.code = -1;
		this.input = null;
		this.ivalue = -1;
		this.translations = null;
		this.separatorErrors = null;
	}
	
	/**
	 * Get this date field's pattern letter.
	 * @return <code>char</code>
	 */
	public char getPatternChar() {
		return patternChar;
	}
	
	/**
	 * Set error code for this field.  Note that 0 is considered valid.
	 * @param code <code>int</code> unique code for error.
	 */
	public void setCode (int code) {
		this.code = code;
	}
	
	/**
	 * Get this field's error code.
	 * @return <code>int</code>
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * Set input text found for this field.
	 * @param text <code>String</code> what the user typed.
	 */
	public void setInput (String text) {
		this.input = text;
	}
	
	/**
	 * Get the input text found for this field.
	 * @return <code>String</code> what the user typed.
	 */
	public String getInput() {
		return input;
	}
	
	/**
	 * Set the numeric representation for this field.
	 * @param num <code>int</code> the numeric representation which is 0 relative, or -1 if none.
	 */
	public void setNumeric (int num) {
		ivalue = num;
	}
	
	/**
	 * Get the numeric representation found for this field.
	 * @return <code>int</code> 0 relative; -1 implies none
	 */
	public int getNumeric() {
		return ivalue;
	}
	
	/**
	 * Set possible translations for this field.  There should be one
	 * translation per allowable value for this field.
	 * @param trans <code>String[]</code> array of translations.
	 */
	public void setTranslations (String[] trans) {
		translations = trans;
	}

	/**
	 * Get the translations found for this field.
	 * @return <code>String[]</code> array of translations.
	 */
	public String[] getTranslations() {
		return translations;
	}
	
	/**
	 * Get the translation for this field's value.
	 * @return <code>String</code> this field's value.
	 */
	public String getTranslation() {
		String tvalue = null;
		// ivalue indexes translations directly, so it must be less than translations.length or
		// this throws.
		if ((ivalue > -1) && (translations != null)) {
			tvalue = translations[ivalue];
		}
		return tvalue;
	}
	
	/**
	 * Get the count of separator errors.
	 * @return <code>int</code> the count of separator errors.
	 */
	public int getSeparatorErrorCount() {
		if (separatorErrors == null) {
			return 0;
		} else {
			return separatorErrors.size();
		}
	}
	
	/**
	 * Get a particular separator error type for a field.
	 * @param i <code>int</code> the order of the separator error.
	 * @return <code>int</code> error code found for this field.
	 */
	public int getSeparatorErrorCode (int i) {
		int code;
		// An out-of-range index returns 0, the valid code, rather than throwing.
		if ((separatorErrors == null) || (separatorErrors.size() <= i)) {
			code = 0;
		} else {
			code = ((SeparatorError)separatorErrors.get(i)).getCode();
		}
		return code;
	}

	/**
	 * Get a particular separator error expected for a field.
	 * @param i <code>int</code> the order of the separator error.
	 * @return <code>String</code> error expected.
	 */
	public String getSeparatorErrorExpected (int i) {
		if ((separatorErrors == null) || (separatorErrors.size() <= i)) {
			return null;
		} else {
			return ((SeparatorError)separatorErrors.get(i)).getExpected();
		}
	}

	/**
	 * Get a particular separator error token found in a field.
	 * @param i <code>int</code> the order of the separator error.
	 * @return <code>String</code> error token found.
	 */
	public String getSeparatorErrorFound (int i) {
		if ((separatorErrors == null) || (separatorErrors.size() <= i)) {
			return null;
		} else {
			return ((SeparatorError)separatorErrors.get(i)).getFound();
		}
	}
	
	/**
	 * Add a separator error to a field.
	 * @param code <code>int</code> the specific type of separator error.
	 * @param expected <code>String</code> the separator we expected to find.
	 * @param found <code>String</code> what we actually found.
	 */
	public void addSeparatorError (int code, String expected, String found) {
		if (separatorErrors == null) {
			separatorErrors = new ArrayList(2);
		}
		// Consecutive errors with the same code are merged by concatenating their text. For
		// example, two code-3 errors with expected "-" and "/" give "-/".
		if (separatorErrors.size() > 0) {
			SeparatorError last = (SeparatorError)separatorErrors.get(separatorErrors.size()-1);
			if (last.getCode() == code) {
				last.setExpected (last.getExpected() + expected);
				last.setFound (last.getFound() + found);
				return;
			}
		}
		separatorErrors.add(new SeparatorError(code,expected,found));
	}
	
	/**
	 * Print all of the fields in an array list (helper debugging method).
	 * @param fields <code>ArrayList</code> the array to dump to standard out.
	 */
	public static void dumpFields (ArrayList fields) {
		// Debug output only; it writes to standard out.
		if ((fields == null) || (fields.size() == 0)) return;
		int t;
		int f;
		System.out.print("Fields: [");
		t= fields.size();
		for (f = 0; f < t; f++) {
			System.out.print(((SmartDateField)fields.get(f)).getPatternChar());
			if (f < t-1) {
				System.out.print(",");
			}
		}
		System.out.println("]");
		for (f = 0; f < t; f++) {
			int e;
			int c;
			SmartDateField field = (SmartDateField)fields.get(f);
			System.out.print("\t");
			System.out.print(field.getCode());
			if (field.getInput() == null) {
				System.out.print(": ");
			} else {
				System.out.print(": \"");
			}
			System.out.print(field.getInput());
			if (field.getInput() == null) {
				System.out.print(", ");
			} else {
				System.out.print("\", ");
			}
			System.out.print(field.getNumeric());
			String[] translations = field.getTranslations();
			if (translations != null) {
				System.out.print(", [");
				e = translations.length;
				for (c = 0; c < e; c++) {
					System.out.print(translations[c]);
					if (c < e-1) {
						System.out.print(",");
					}
				}
				System.out.print("]");
			}
			e = field.getSeparatorErrorCount();
			if (e > 0) {
				for (c = 0; c < e; c++) {
					System.out.print("\n\t");
					System.out.print("[");
					System.out.print(field.getSeparatorErrorCode(c));
					System.out.print(",\"");
					System.out.print(field.getSeparatorErrorExpected(c));
					System.out.print("\",\"");
					System.out.print(field.getSeparatorErrorFound(c));
					System.out.print("\"]");
				}
			}
			System.out.print("\n");
		}
	}
	
	/**
	 * Inner class, so every instance holds a reference to its enclosing SmartDateField.
	 */
	protected class SeparatorError {
		protected int code;
		protected String expected;
		protected String found;
		
		public SeparatorError(int code, String expected, String found) {
			this.code = code;
			this.expected = expected;
			this.found = found;
		}
		
		public int getCode() {
			return code;
		}
		
		public void setExpected (String exp) {
			expected = exp;
		}
		
		public String getExpected() {
			return expected;
		}
		
		public void setFound (String fnd) {
			found = fnd;
		}
		
		public String getFound() {
			return found;
		}
	}
	
}

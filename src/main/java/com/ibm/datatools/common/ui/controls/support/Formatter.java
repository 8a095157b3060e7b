package com.ibm.datatools.common.ui.controls.support;

/**
 * Converts between a value and the text that shows it, for an EllipsisDialog
 * that edits values other than plain text.
 */
public interface Formatter
{
	/**
	 * @param value the value to show
	 * @return the text for the value
	 */
	String format(Object value);

	/**
	 * @param text the text to read
	 * @return the value the text stands for
	 */
	Object parse(String text);
}

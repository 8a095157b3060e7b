package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.text.TimeZoneFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;

/**
 * A SimpleDateFormat that can also take typed text apart leniently, field by field, so that
 * DateTimeDiagnoser can score how well a pattern fits, report what is wrong with each field and
 * separator, and write repaired field values back into the calendar.
 * <p>Fields are numbered by the position of their letter in "GyMdkHmsSEDFwWahKz"; DateTimeDiagnoser
 * uses the same numbering. Patterns may hold only these letters, plus literal text.</p>
 * <p>Codes that {@link #parseFields(String)} puts in each SmartDateField:</p>
 * <ul>
 * <li>0: the field was read; a numeric field may still be out of range or of a different length
 * than the pattern, which the caller checks.</li>
 * <li>1 (shorter) or 2 (longer): a number whose length differs from the pattern's letter count but
 * whose value is within the field's range, such as "5" for mm or "15" for d. Not an error, only a
 * poorer fit, so DateTimeDiagnoser neither reports nor checks the field. A 1 is only given to y, h
 * and m; the other fields take short numbers with code 0.</li>
 * <li>-605: not a number where one is expected, or a number longer than the pattern and out of the
 * field's range (such as "2024" for MM). The input holds the text.</li>
 * <li>-606: not a name the field knows (month, weekday, era, am/pm or time zone). The input holds
 * the text.</li>
 * <li>-612: the text ends before this field.</li>
 * <li>-613: the field is left out in the middle of the text, such as the month in "2024--15".</li>
 * </ul>
 * <p>Separator errors, added to the field that follows the separator (or to the last field when no
 * field follows):</p>
 * <ul>
 * <li>-601: other separator characters (or other letters, for a quoted word) were typed; expected
 * holds the pattern's literal, found what was typed.</li>
 * <li>-602: the separator is missing; found holds the character that follows instead, or "" when
 * the text ended.</li>
 * <li>-604: text that the pattern has no place for; expected is "" and found holds the text.</li>
 * </ul>
 */
public class SmartDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 7049633581722536412L;

	// The supported pattern letters; the index of a letter is its field number.
	private static final String PATTERN_LETTERS = "GyMdkHmsSEDFwWahKz"; //$NON-NLS-1$

	private static final int ERA = 0;
	private static final int YEAR = 1;
	private static final int MONTH = 2;
	private static final int HOUR1_24 = 4;
	private static final int MINUTE = 6;
	private static final int MILLISECOND = 8;
	private static final int WEEKDAY = 9;
	private static final int AM_PM = 14;
	private static final int HOUR1_12 = 15;
	private static final int ZONE = 17;

	private static final int CODE_OK = 0;
	private static final int CODE_SHORTER = 1;
	private static final int CODE_LONGER = 2;
	private static final int CODE_WRONG_SEPARATOR = -601;
	private static final int CODE_MISSING_SEPARATOR = -602;
	private static final int CODE_UNEXPECTED_TEXT = -604;
	private static final int CODE_BAD_NUMBER = -605;
	private static final int CODE_BAD_NAME = -606;
	private static final int CODE_MISSING_AT_END = -612;
	private static final int CODE_MISSING = -613;

	// The calendar field behind each pattern letter, by field number.
	private static final int[] CALENDAR_FIELDS = {
		Calendar.ERA, Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY,
		Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND,
		Calendar.DAY_OF_WEEK, Calendar.DAY_OF_YEAR, Calendar.DAY_OF_WEEK_IN_MONTH,
		Calendar.WEEK_OF_YEAR, Calendar.WEEK_OF_MONTH, Calendar.AM_PM, Calendar.HOUR, Calendar.HOUR,
		Calendar.ZONE_OFFSET };

	// The range of each numeric field as typed (months 1-12, k 1-24, h 1-12), by field number.
	private static final int[] MIN_VALUE = { 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1, 0, 0 };
	/**
	 * G, E, a and z are names, so their 0 to 0 range is never used. k runs 1-24, H 0-23, h 1-12, K
	 * 0-11, D 1-366 and S 0-999.
	 */
	private static final int[] MAX_VALUE = { 0, 9999, 12, 31, 24, 23, 59, 59, 999, 0, 366, 5, 53, 6, 0, 12, 11, 0 };

	// The letters and counts of the current pattern, in pattern order.
	private char[] patternChars;
	private int[] patternCounts;
	// The current pattern in order: a String for literal text, an Integer for a field (an index
	// into patternChars). Adjacent literal text is joined, so a literal is always followed by a
	// field or by nothing.
	private ArrayList<Object> items;
	// Where the current pattern cannot be handled by parseFields, or -1, and why.
	private int patternErrorOffset;
	private String patternErrorText;

	/**
	 * Constructor, for the default locale.
	 * @param pattern <code>String</code> the date pattern, as for SimpleDateFormat.
	 */
	public SmartDateFormat(String pattern) {
		super(pattern);
		// This runs after super so that the letters, counts and items match the pattern used for
		// formatting.
		splitPattern(pattern);
	}

	/**
	 * Apply a new pattern, for both formatting and parsing, and recompute the pattern letters and
	 * counts.
	 * @param pattern <code>String</code> the date pattern, as for SimpleDateFormat.
	 */
	public void setPattern(String pattern) {
		// Use this rather than applyPattern alone, which would leave patternChars, patternCounts
		// and items on the old pattern.
		applyPattern(pattern);
		splitPattern(pattern);
	}

	/**
	 * Get the field letters of the current pattern, in pattern order, one per field; "yyyy-MM-dd"
	 * gives y, M, d. Letters outside "GyMdkHmsSEDFwWahKz" are left out (and make parseFields throw).
	 * The array is shared, do not change it.
	 * @return <code>char[]</code> one letter per field, aligned with {@link #parseFields(String)}.
	 */
	public char[] getCurrentPatternChars() {
		return patternChars;
	}

	/**
	 * Get how often each field letter of the current pattern is repeated; "yyyy-MM-dd" gives 4, 2, 2.
	 * The array is shared, do not change it.
	 * @return <code>int[]</code> one count per field, aligned with {@link #getCurrentPatternChars()}.
	 */
	public int[] getCurrentPatternCounts() {
		return patternCounts;
	}

	/**
	 * Take the text apart by the current pattern, without giving up at the first problem. There is
	 * one field per pattern letter, in pattern order; see the class comment for the codes. Each field
	 * holds the text typed for it (null when nothing was), and, when its code is not negative, its
	 * value: the number typed (months zero based, two-digit years for "yy" put in the century that
	 * parse would use, milliseconds for S), or, for names, the index into its translations, which are
	 * the names in the pattern's width (for weekdays index 1 is Sunday, as in Calendar); for z, the
	 * zone's raw offset in minutes.
	 * @param text <code>String</code> the text to take apart, not null.
	 * @return <code>ArrayList</code> of SmartDateField, one per pattern letter.
	 * @throws ParseException if the pattern itself cannot be used: a letter other than
	 * "GyMdkHmsSEDFwWahKz", an unterminated quote, or no field at all. The error offset is the
	 * position in the pattern.
	 */
	public ArrayList<SmartDateField> parseFields(String text) throws ParseException {
		// A pattern error is noted when the pattern is set and thrown on every parse, so setting a
		// pattern never fails here.
		if (patternErrorOffset >= 0) {
			throw new ParseException(patternErrorText, patternErrorOffset);
		}
		ArrayList<SmartDateField> fields = new ArrayList<SmartDateField>(patternChars.length);
		for (int f = 0; f < patternChars.length; f++) {
			fields.add(new SmartDateField(patternChars[f]));
		}
		DateFormatSymbols symbols = getDateFormatSymbols();
		int pos = 0;
		boolean afterLiteral = false;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			Object item = items.get(i);
			Object next = (i + 1 < size) ? items.get(i + 1) : null;
			if (item instanceof String) {
				// A literal is followed by a field, or ends the pattern.
				SmartDateField owner = fields.get(next == null ? fields.size() - 1 : ((Integer) next).intValue());
				pos = parseLiteral(text, pos, (String) item, next != null, owner);
				afterLiteral = true;
			} else {
				int f = ((Integer) item).intValue();
				pos = parseField(text, pos, f, next, afterLiteral, fields.get(f), symbols);
				afterLiteral = false;
			}
		}
		if (pos < text.length()) {
			// Under "yyyy-MM-dd", "2024-06-15 10" puts -604 with found " 10" on d.
			fields.get(fields.size() - 1).addSeparatorError(CODE_UNEXPECTED_TEXT, "", text.substring(pos)); //$NON-NLS-1$
		}
		return fields;
	}

	/**
	 * Tell whether a field is a number rather than a name.
	 * @param idx <code>int</code> the field number, the index of its letter in "GyMdkHmsSEDFwWahKz".
	 * @param count <code>int</code> how often the letter is repeated; M is a number up to 2.
	 * @return <code>boolean</code> true for a numeric field, false for a name or an unknown index.
	 */
	public static boolean isNumericField(int idx, int count) {
		switch (idx) {
			case ERA :
			case WEEKDAY :
			case AM_PM :
			case ZONE :
				return false;
			case MONTH :
				// MMM and longer are month names.
				return count <= 2;
			default :
				return idx >= 0 && idx < PATTERN_LETTERS.length();
		}
	}

	/**
	 * Get one field of the calendar, both as this format prints it and as a value.
	 * @param idx <code>int</code> the field number, the index of its letter in "GyMdkHmsSEDFwWahKz".
	 * @param count <code>int</code> how often the letter is repeated in the pattern.
	 * @return <code>Object[]</code> [0] the <code>String</code> printed for the field, such as "06" or
	 * "June"; [1] its <code>Integer</code> value: the month zero based, k as 1-24, h as 1-12, the
	 * index into the names for G, E and a (as in Calendar), the raw offset in minutes for z, and
	 * otherwise the calendar's value.
	 * @throws IllegalArgumentException if idx is not a field number.
	 */
	public Object[] getCalendarField(int idx, int count) {
		checkFieldNumber(idx);
		Calendar cal = getCalendar();
		int value;
		switch (idx) {
			case HOUR1_24 :
				value = cal.get(Calendar.HOUR_OF_DAY);
				// k prints midnight as 24, so hour 0 is given as 24.
				if (value == 0) {
					value = 24;
				}
				break;
			case HOUR1_12 :
				value = cal.get(Calendar.HOUR);
				// h prints hour 0 as 12.
				if (value == 0) {
					value = 12;
				}
				break;
			case ZONE :
				// ZONE_OFFSET is in milliseconds, and the raw offset has no daylight saving:
				// 3600000 gives 60.
				value = cal.get(Calendar.ZONE_OFFSET) / 60000;
				break;
			default :
				value = cal.get(CALENDAR_FIELDS[idx]);
		}
		StringBuilder fieldPattern = new StringBuilder(count);
		for (int c = 0; c < count; c++) {
			fieldPattern.append(PATTERN_LETTERS.charAt(idx));
		}
		// The pattern is applied to a copy, so this format keeps its own pattern and items.
		SimpleDateFormat fieldFormat = (SimpleDateFormat) clone();
		fieldFormat.applyPattern(fieldPattern.toString());
		String text = fieldFormat.format(cal.getTime());
		return new Object[] { text, Integer.valueOf(value) };
	}

	/**
	 * Set one field of the calendar, from a value as returned by {@link #getCalendarField(int, int)}.
	 * A number is read from the text in [0] when that is all digits (a month one based, S as a
	 * fraction of a second, two digits under a "yy" pattern in the century that parse would use),
	 * since DateTimeDiagnoser does not always bring [1] up to date for numbers; otherwise, and for
	 * G, E, a and a month name, the Integer in [1] is used. For z the zone is looked up from the text
	 * in [0]. A null value, or one that gives nothing to use, leaves the calendar as it is.
	 * @param idx <code>int</code> the field number, the index of its letter in "GyMdkHmsSEDFwWahKz".
	 * @param value <code>Object[]</code> [0] the field's <code>String</code> text, [1] its
	 * <code>Integer</code> value.
	 * @throws IllegalArgumentException if idx is not a field number.
	 */
	public void setCalendarField(int idx, Object[] value) {
		checkFieldNumber(idx);
		// A missing or short value leaves the calendar unchanged.
		if (value == null || value.length < 2) {
			return;
		}
		Calendar cal = getCalendar();
		String text = value[0] instanceof String ? (String) value[0] : null;
		if (idx == ZONE) {
			if (text != null) {
				ParsePosition pp = new ParsePosition(0);
				TimeZone tz = parseZone(text, pp, 1);
				// The whole text must be a zone; with anything left over, the calendar keeps its
				// zone.
				if (tz != null && pp.getIndex() == text.length()) {
					cal.setTimeZone(tz);
				}
			}
			return;
		}
		int v;
		// For G, E and a, digits in the text are not read; the index in [1] is used.
		if (idx != ERA && idx != WEEKDAY && idx != AM_PM && isNumber(text)) {
			v = Integer.parseInt(text);
			if (idx == MONTH) {
				// The text month is one based and the calendar's is zero based: "06" gives 5.
				v--;
			} else if (idx == MILLISECOND) {
				// Padding gives at least three digits: "5" gives 500 and "1234" gives 123.
				v = Integer.parseInt((text + "00").substring(0, 3)); //$NON-NLS-1$
			} else if (idx == YEAR && text.length() == 2 && hasTwoDigitYear()) {
				// Only two digits under a "yy" field move to a century; "0024" under "yyyy" stays
				// 24.
				v = centuryYear(v);
			}
		} else if (value[1] instanceof Integer) {
			v = ((Integer) value[1]).intValue();
		} else {
			return;
		}
		switch (idx) {
			case HOUR1_24 :
				// 24 is stored as hour 0 of the same day.
				cal.set(Calendar.HOUR_OF_DAY, v == 24 ? 0 : v);
				break;
			case HOUR1_12 :
				// 12 is stored as HOUR 0; AM or PM comes from the AM_PM field.
				cal.set(Calendar.HOUR, v == 12 ? 0 : v);
				break;
			default :
				// Name indexes need no shift: months are zero based, and weekday index 1 is
				// Sunday, as Calendar.SUNDAY is.
				cal.set(CALENDAR_FIELDS[idx], v);
		}
	}

	// Split the pattern into literals and fields, and note the first thing parseFields cannot handle.
	private void splitPattern(String pattern) {
		ArrayList<Object> list = new ArrayList<Object>();
		StringBuilder chars = new StringBuilder();
		ArrayList<Integer> counts = new ArrayList<Integer>();
		StringBuilder literal = new StringBuilder();
		patternErrorOffset = -1;
		patternErrorText = null;
		int n = pattern.length();
		int i = 0;
		while (i < n) {
			char c = pattern.charAt(i);
			if (c == '\'') {
				// Outside quotes, '' stands for one quote.
				if (i + 1 < n && pattern.charAt(i + 1) == '\'') {
					// two quotes stand for one
					literal.append(c);
					i += 2;
					continue;
				}
				int start = i++;
				boolean closed = false;
				while (i < n) {
					char q = pattern.charAt(i);
					if (q != '\'') {
						literal.append(q);
						i++;
					} else if (i + 1 < n && pattern.charAt(i + 1) == '\'') {
						literal.append(q);
						i += 2;
					} else {
						i++;
						closed = true;
						break;
					}
				}
				if (!closed) {
					// The rest of the pattern is kept as literal, and the error points at the
					// opening quote.
					notePatternError(start, "Unterminated quote in pattern: " + pattern); //$NON-NLS-1$
				}
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				int start = i;
				while (i < n && pattern.charAt(i) == c) {
					i++;
				}
				// The whole run of an unsupported letter is dropped from both fields and literal,
				// but its error is kept.
				if (PATTERN_LETTERS.indexOf(c) < 0) {
					notePatternError(start, "Unsupported pattern letter '" + c + "' in pattern: " + pattern); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				// Literal text is flushed only before a field, so quoted and unquoted parts in a
				// row become one String.
				if (literal.length() > 0) {
					list.add(literal.toString());
					literal.setLength(0);
				}
				// The item is the field's index into patternChars, which is its position among the
				// fields.
				list.add(Integer.valueOf(chars.length()));
				chars.append(c);
				counts.add(Integer.valueOf(i - start));
			} else {
				literal.append(c);
				i++;
			}
		}
		if (literal.length() > 0) {
			list.add(literal.toString());
		}
		if (chars.length() == 0) {
			notePatternError(0, "No date or time field in pattern: " + pattern); //$NON-NLS-1$
		}
		items = list;
		patternChars = chars.toString().toCharArray();
		patternCounts = new int[counts.size()];
		for (int c = 0; c < patternCounts.length; c++) {
			patternCounts[c] = counts.get(c).intValue();
		}
	}

	private void notePatternError(int offset, String text) {
		// Only the first problem is kept.
		if (patternErrorOffset < 0) {
			patternErrorOffset = offset;
			patternErrorText = text;
		}
	}

	// Match a literal at pos and return the position after it, noting separator errors in owner.
	private int parseLiteral(String text, int pos, String literal, boolean fieldFollows, SmartDateField owner) {
		// Literals match in any case, so "t" fits 'T'.
		if (text.regionMatches(true, pos, literal, 0, literal.length())) {
			return pos + literal.length();
		}
		if (pos >= text.length()) {
			// When a field follows, that field reports the missing end of the text instead.
			if (!fieldFollows) {
				// A missing trailing literal is reported as -602 with found "".
				owner.addSeparatorError(CODE_MISSING_SEPARATOR, literal, ""); //$NON-NLS-1$
			}
			return pos;
		}
		int end = skipSeparators(text, pos);
		// Letters are skipped only when the literal starts with a letter and no separator
		// characters stand there.
		if (end == pos && Character.isLetter(literal.charAt(0))) {
			// other letters in place of a quoted word such as 'T'
			end = skipLetters(text, pos);
		}
		if (end > pos) {
			owner.addSeparatorError(CODE_WRONG_SEPARATOR, literal, text.substring(pos, end));
			return end;
		}
		// Nothing is consumed, so the next field reads from the same place; found holds one
		// character.
		owner.addSeparatorError(CODE_MISSING_SEPARATOR, literal, text.substring(pos, pos + 1));
		return pos;
	}

	// Read field f at pos into field and return the position after it.
	private int parseField(String text, int pos, int f, Object next, boolean afterLiteral,
			SmartDateField field, DateFormatSymbols symbols) {
		int len = text.length();
		if (pos >= len) {
			field.setCode(CODE_MISSING_AT_END);
			return pos;
		}
		if (!Character.isLetterOrDigit(text.charAt(pos))) {
			// Under "yyyy-MM-dd", in "2024--15" M meets its own following "-", so M gets -613.
			if (afterLiteral && next instanceof String
				&& text.regionMatches(true, pos, (String) next, 0, ((String) next).length())) {
				// nothing between this field's two separators
				field.setCode(CODE_MISSING);
				return pos;
			}
			// Otherwise the leading separators are extra text: -604 goes on this field, which is
			// then read after them.
			int end = skipSeparators(text, pos);
			field.addSeparatorError(CODE_UNEXPECTED_TEXT, "", text.substring(pos, end)); //$NON-NLS-1$
			pos = end;
			if (pos >= len) {
				field.setCode(CODE_MISSING_AT_END);
				return pos;
			}
		}
		int idx = PATTERN_LETTERS.indexOf(patternChars[f]);
		int count = patternCounts[f];
		if (isNumericField(idx, count)) {
			return parseNumber(text, pos, idx, count, next, field);
		} else if (idx == ZONE) {
			return parseZoneField(text, pos, count, field);
		} else {
			return parseName(text, pos, idx, count, field, symbols);
		}
	}

	private int parseNumber(String text, int pos, int idx, int count, Object next, SmartDateField field) {
		int len = text.length();
		// A field directly followed by another field stops at the end of its digits; one followed
		// by a numeric field takes at most its count of digits, as SimpleDateFormat does.
		boolean digitsOnly = next instanceof Integer
			|| (next instanceof String && Character.isLetterOrDigit(((String) next).charAt(0)));
		boolean fixedWidth = false;
		if (next instanceof Integer) {
			int n = ((Integer) next).intValue();
			fixedWidth = isNumericField(PATTERN_LETTERS.indexOf(patternChars[n]), patternCounts[n]);
		}
		int end = pos;
		// With fixedWidth, "20240615" under "yyyyMMdd" reads 2024, 06 and 15; before a name field
		// the digits run to their end.
		while (end < len && Character.isDigit(text.charAt(end)) && !(fixedWidth && end - pos >= count)) {
			end++;
		}
		if (!digitsOnly) {
			// Before a separator or the end, letters joined to the digits make the whole word bad:
			// "12a" for MM gives -605 with input "12a".
			int wordEnd = skipWord(text, pos);
			if (wordEnd > end) {
				field.setInput(text.substring(pos, wordEnd));
				field.setCode(CODE_BAD_NUMBER);
				return wordEnd;
			}
		} else if (end == pos) {
			// No digits before a name field means this field was left out; nothing is consumed.
			boolean nameFollows = next instanceof Integer && !fixedWidth;
			if (nameFollows || (next instanceof String
				&& text.regionMatches(true, pos, (String) next, 0, ((String) next).length()))) {
				field.setCode(CODE_MISSING);
				return pos;
			}
			int wordEnd = skipLetters(text, pos);
			field.setInput(text.substring(pos, wordEnd));
			field.setCode(CODE_BAD_NUMBER);
			return wordEnd;
		}
		String digits = text.substring(pos, end);
		int length = digits.length();
		// More than 9 digits are taken as MAX_VALUE, so parseInt cannot overflow and the value is
		// out of range.
		int value = length > 9 ? Integer.MAX_VALUE : Integer.parseInt(digits);
		if (idx == MILLISECOND) {
			// fractions of a second: "5" is 500 milliseconds, as SimpleDateFormat reads it
			value = Integer.parseInt((digits + "00").substring(0, 3)); //$NON-NLS-1$
		}
		boolean inRange = value >= MIN_VALUE[idx] && value <= MAX_VALUE[idx];
		int code = CODE_OK;
		// "2024" for MM is longer and out of range, so -605; "015" for dd is longer but in range,
		// so 2.
		if (length > count) {
			code = inRange ? CODE_LONGER : CODE_BAD_NUMBER;
		} else if (length < count && inRange && (idx == YEAR || idx == MINUTE || idx == HOUR1_12)) {
			code = CODE_SHORTER;
		}
		field.setInput(digits);
		field.setCode(code);
		// A bad number gets no value.
		if (code == CODE_BAD_NUMBER) {
			return end;
		}
		if (idx == MONTH) {
			value--;
		} else if (idx == YEAR && count == 2 && length == 2) {
			value = centuryYear(value);
		}
		field.setNumeric(value);
		return end;
	}

	private int parseName(String text, int pos, int idx, int count, SmartDateField field, DateFormatSymbols symbols) {
		String[] names;
		String[] otherNames;
		switch (idx) {
			case ERA :
				names = count >= 4 ? symbols.getEraNames() : symbols.getEras();
				otherNames = count >= 4 ? symbols.getEras() : symbols.getEraNames();
				break;
			case MONTH :
				names = count >= 4 ? symbols.getMonths() : symbols.getShortMonths();
				otherNames = count >= 4 ? symbols.getShortMonths() : symbols.getMonths();
				break;
			case WEEKDAY :
				names = count >= 4 ? symbols.getWeekdays() : symbols.getShortWeekdays();
				otherNames = count >= 4 ? symbols.getShortWeekdays() : symbols.getWeekdays();
				break;
			default :
				// AM and PM have one width, so both passes search the same list.
				names = symbols.getAmPmStrings();
				otherNames = names;
		}
		// the longest name that matches, in either width
		int best = -1;
		int bestLength = 0;
		for (int w = 0; w < 2; w++) {
			String[] list = w == 0 ? names : otherNames;
			for (int n = 0; n < list.length; n++) {
				String name = list[n];
				// Empty entries never match, since a name must be longer than bestLength, which
				// starts at 0; index 0 of the weekday lists is empty.
				if (name != null && name.length() > bestLength
					&& text.regionMatches(true, pos, name, 0, name.length())) {
					best = n;
					bestLength = name.length();
				}
			}
		}
		if (best < 0) {
			return badName(text, pos, field);
		}
		field.setInput(text.substring(pos, pos + bestLength));
		// The translations are always in the pattern's width, even when the other width matched.
		field.setTranslations(names);
		field.setNumeric(best);
		field.setCode(CODE_OK);
		return pos + bestLength;
	}

	private int parseZoneField(String text, int pos, int count, SmartDateField field) {
		ParsePosition pp = new ParsePosition(pos);
		TimeZone tz = parseZone(text, pp, count);
		// A parse that moved no characters counts as a failure.
		if (tz == null || pp.getIndex() <= pos) {
			return badName(text, pos, field);
		}
		field.setInput(text.substring(pos, pp.getIndex()));
		field.setNumeric(tz.getRawOffset() / 60000);
		field.setCode(CODE_OK);
		return pp.getIndex();
	}

	private int badName(String text, int pos, SmartDateField field) {
		int end = skipLetters(text, pos);
		if (end == pos) {
			// When no letters stand at pos, the whole word is taken, so the bad text can be shown.
			end = skipWord(text, pos);
		}
		field.setInput(text.substring(pos, end));
		field.setCode(CODE_BAD_NAME);
		return end;
	}

	// Read a time zone in any of the styles the time zone format knows.
	private TimeZone parseZone(String text, ParsePosition pp, int count) {
		TimeZoneFormat.Style style = count >= 4 ? TimeZoneFormat.Style.SPECIFIC_LONG : TimeZoneFormat.Style.SPECIFIC_SHORT;
		TimeZone tz = getTimeZoneFormat().parse(style, text, pp, EnumSet.of(TimeZoneFormat.ParseOption.ALL_STYLES), null);
		// A failed parse sets the error index; null is returned then.
		return pp.getErrorIndex() >= 0 ? null : tz;
	}

	// The year parse gives a two-digit year under "yy": the first such year on or after the
	// two-digit year start.
	private int centuryYear(int twoDigits) {
		// A copy is used, so setTime leaves the format's calendar unchanged.
		Calendar start = (Calendar) getCalendar().clone();
		Date startDate = get2DigitYearStart();
		start.setTime(startDate);
		int startYear = start.get(Calendar.YEAR);
		// With a start year of 1944, 44 gives 1944 and 43 gives 2043.
		int year = (startYear / 100) * 100 + twoDigits;
		if (year < startYear) {
			year += 100;
		}
		return year;
	}

	private boolean hasTwoDigitYear() {
		for (int c = 0; c < patternChars.length; c++) {
			if (patternChars[c] == 'y' && patternCounts[c] == 2) {
				return true;
			}
		}
		return false;
	}

	// true for 1 to 9 digits
	private static boolean isNumber(String text) {
		// More than 9 digits is not a number here, so parseInt cannot overflow and the caller
		// falls back to [1].
		if (text == null || text.length() == 0 || text.length() > 9) {
			return false;
		}
		for (int c = 0; c < text.length(); c++) {
			if (!Character.isDigit(text.charAt(c))) {
				return false;
			}
		}
		return true;
	}

	private static void checkFieldNumber(int idx) {
		if (idx < 0 || idx >= PATTERN_LETTERS.length()) {
			throw new IllegalArgumentException("Not a date field number: " + idx); //$NON-NLS-1$
		}
	}

	// the end of the run of characters that are neither letters nor digits
	private static int skipSeparators(String text, int pos) {
		int end = pos;
		while (end < text.length() && !Character.isLetterOrDigit(text.charAt(end))) {
			end++;
		}
		return end;
	}

	// the end of the run of letters and digits
	private static int skipWord(String text, int pos) {
		int end = pos;
		while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
			end++;
		}
		return end;
	}

	// the end of the run of letters
	private static int skipLetters(String text, int pos) {
		int end = pos;
		while (end < text.length() && Character.isLetter(text.charAt(end))) {
			end++;
		}
		return end;
	}
}

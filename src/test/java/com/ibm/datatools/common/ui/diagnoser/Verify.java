package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One smartVerify call: the text goes in as textList item 0 with the caret at its end, and the
 * result, the diagnosis and the text afterwards (a fix when the diagnoser wrote one) are kept.
 */
final class Verify {
	final ArrayList<String> textList = new ArrayList<String>();
	final Diagnosis diagnosis = new Diagnosis();
	final boolean ok;

	Verify(SmartDiagnoser diagnoser, String text, SmartConstraints constraints) {
		textList.add(text);
		// Mark and dot are both the text's length, so the caret sits after the last character with
		// nothing selected; for "12" this is {2, 2}.
		int[] markDot = { text.length(), text.length() };
		ok = diagnoser.smartVerify(textList, markDot, constraints, diagnosis);
	}

	/** The message stored under code, or null. */
	String message(int code) {
		// The message is read at the same index as the first matching code, so a code given twice
		// yields its first message.
		int i = diagnosis.getCodes().indexOf(Integer.valueOf(code));
		return i < 0 ? null : diagnosis.getDiagnoses().get(i);
	}

	/** The text in textList item 0 after the call. */
	String text() {
		return textList.get(0);
	}

	/** Constraints of a field that is not required, with flag 7 (clear the old diagnosis) set. */
	static SmartConstraints constraints(BitSet type) {
		SmartConstraints constraints = new SmartConstraints("Value", false, null, type);
		constraints.setConstraintFlag(7, true);
		return constraints;
	}

	private static Locale savedLocale;
	private static TimeZone savedZone;

	/**
	 * Sets the default locale and time zone, and drops the number symbols and formats that
	 * SmartUtil and DecimalDiagnoser cache from the locale at first use.
	 */
	static void useLocale(Locale locale, TimeZone zone) {
		// Only the first call saves, so after several useLocale calls restoreLocale still returns
		// to the locale in force before any of them.
		if (savedLocale == null) {
			savedLocale = Locale.getDefault();
			savedZone = TimeZone.getDefault();
		}
		Locale.setDefault(locale);
		TimeZone.setDefault(zone);
		// Without this the cached symbols and format keep the previous locale's separators.
		SymbolCache.clear();
		DecimalDiagnoser.decimalFormat = null;
	}

	/** Restores the locale and time zone saved by the first useLocale call. */
	static void restoreLocale() {
		if (savedLocale != null) {
			useLocale(savedLocale, savedZone);
			// Cleared after useLocale, which saves nothing while savedLocale is set, so the next
			// useLocale saves afresh.
			savedLocale = null;
			savedZone = null;
		}
	}

	/** Reaches SmartUtil's protected caches. */
	private static final class SymbolCache extends SmartUtil {
		static void clear() {
			decimalSymbols = null;
			exponential = null;
		}
	}
}

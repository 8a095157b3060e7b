/*
 * Checks text entered as a TCP/IP host name, IPv4 address, IPv6 address or subnet mask, reports
 * problems as numbered diagnostics, and repairs the text when fixing is on. smartVerify reads the
 * allowed kinds and notations from the constraints and derives a default. It then sends the text
 * to verifyHostname, verifyIPv4 or verifyIPv6, each of which splits it into a values list of terms
 * and delimiters and corrects entries in place. On an error with fixing enabled, smartVerify joins
 * values back into list slot 0 and sets the FIXED flag, which makes the next call return at once.
 */
package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DelimiterTokenizer;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.StringTokenizer;

import org.eclipse.osgi.util.NLS;

/**
 * @explicit all classes implement the behavior defined in the interface -
 *           SmartDiagnoser
 * @implementation ip address diagnoser implementation
 */
public class TCPIPAddressDiagnoser implements SmartDiagnoser {
	protected static TCPIPAddressDiagnoser myself;

	/**
	 * Creates the instance on the first call and returns that same object afterwards. Working data
	 * travels only through parameters, because the only field is this static one.
	 */
	public static TCPIPAddressDiagnoser getDiagnoserInstance() {
		if (myself == null) {
			myself = new TCPIPAddressDiagnoser();
		}
		return myself;
	}

	/**
	 * Returns true when the text passes or this call is the one skipped after a fix. Returns false
	 * when the text is empty but required, or when the diagnosis reports an error.
	 */
	@Override
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
		// skip verification once for system generated changes
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			// Clearing the flag here limits the skip to the single call that follows a correction,
			// so the next user edit is verified again.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);

			return true;
		}

		// clear all previous diagnoses for all modified events
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
			diagnosis.clearDiagnoses();
		}

		String initText = SmartUtil.subText(textList, markDot);

		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);

		BitSet type = (BitSet) constraints.getConstraint("Type");
		// A kind is on when its bits intersect the Type constraint, meaning the AND result differs
		// from DEFAULT_TYPE. IPv4 and IPv6 also count their mask bits, so a subnet mask type turns
		// on ipv4 or ipv6 as well.
		boolean hostname = !(SmartUtil.andBitSets(type, SmartConstants.TCPIP_HOST_NAME)).equals(SmartConstants.DEFAULT_TYPE);
		boolean subnet = !(SmartUtil.andBitSets(type, SmartConstants.SUBNET_MASK)).equals(SmartConstants.DEFAULT_TYPE);
		boolean ipv6 = !(SmartUtil.andBitSets(type, SmartConstants.TCPIP6_ADDRESS)).equals(SmartConstants.DEFAULT_TYPE) || !(SmartUtil.andBitSets(type, SmartConstants.SUBNET6_MASK)).equals(SmartConstants.DEFAULT_TYPE);
		boolean ipv4 = !(SmartUtil.andBitSets(type, SmartConstants.TCPIP4_ADDRESS)).equals(SmartConstants.DEFAULT_TYPE) || !(SmartUtil.andBitSets(type, SmartConstants.SUBNET4_MASK)).equals(SmartConstants.DEFAULT_TYPE);

		// subtype carries the IPv4 notation bits tested against the SmartConstants format flags.
		// It stays 0 when IPv4 is not allowed, and the v4 branches never read it then.
		int subtype = 0;
		if (ipv4) {
			Integer sub = (Integer) constraints.getConstraint("Subtype");
			if (sub != null) {
				subtype = sub.intValue();
			} else {
				subtype = 63;
			}
		}
		String defText = constraints.getDefaultString();
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);

		// Trimming runs before the empty check, so text that trimText reduces to nothing takes the
		// empty-text path below.
		SmartUtil.trimText(sText, markDot[1], constraints);

		// A default string from the constraints wins. Otherwise getDefault derives one from the
		// kind and notation flags, and that value feeds both padding and whole-text replacement.
		if (defText == null || defText.length() == 0) {
			defText = getDefault(hostname, subnet, ipv6, ipv4, subtype);
		}

		if (sText.length() == 0) {
			if (required) {
				// With fix or the global fix policy, setToDefault has filled the empty buffer with
				// defText, which is then written back. The call still returns false, so the field
				// counts as failed for this edit.
				setToDefault(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, fix);
				if (fix || SmartManager.getFixPolicy()) {
					textList.set(0, sText.toString());
				}
				return false;
			}
			return true;
		}

		// break defText into arraylist of values using dot, colon and slash delimiters
		ArrayList defValues = new ArrayList();
		StringTokenizer dt = new StringTokenizer(defText, ".:/", true);
		while (dt.hasMoreTokens()) {
			defValues.add(dt.nextToken());
		}

		// Receives every term and delimiter in order, corrected in place by the verify methods;
		// only this list, not sText, is written back on an error.
		ArrayList values = new ArrayList();

		// Subnet masks skip the host name test. When both families are allowed, any colon in the
		// text selects IPv6; otherwise the text is treated as IPv4.
		if (subnet) {
			if (ipv4 && !ipv6) {
				verifyIPv4(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, required, partial, fix, defValues, values);
			} else if (ipv4 && ipv6) {
				if (SmartUtil.indexOf(sText, ":") > -1) {
					verifyIPv6(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, required, partial, fix, defValues, values);
				} else {
					verifyIPv4(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, required, partial, fix, defValues, values);
				}
			} else {
				verifyIPv6(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, required, partial, fix, defValues, values);
			}
		} else {
			// verify hostname when not IPv4/v6 or when it looks like an hostname
			if (hostname && ((!ipv4 && !ipv6) || looksLikeHostName(sText, diagnosis, subtype, partial, values))) {
				verifyHostname(sText, diagnosis, values);
			} else

			if (ipv4 && !ipv6) {
				verifyIPv4(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, required, partial, fix, defValues, values);
			} else if (ipv4 && ipv6) {
				if (SmartUtil.indexOf(sText, ":") > -1) {
					verifyIPv6(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, required, partial, fix, defValues, values);
				} else {
					verifyIPv4(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, required, partial, fix, defValues, values);
				}
			} else {
				verifyIPv6(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, required, partial, fix, defValues, values);
			}
		}

		if ((diagnosis != null) && diagnosis.hasError()) {
			if (fix || SmartManager.getFixPolicy()) {
				sText.setLength(0);
				for (int v = 0; v < values.size(); v++) {
					sText.append(values.get(v));
				}

				// replace the text with the corrected values
				textList.set(0, sText.toString());

				// mark the change as system generated
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}
			ReuseStringBuffer.freeBuffer(sText);

			return false;
		}
		ReuseStringBuffer.freeBuffer(sText);

		return true;
	}

	/**
	 * Splits at dots while keeping them, removes control and whitespace characters from each term,
	 * and adds every token, cleaned, to values. No other host name rule is checked here. For
	 * example, "my host.com" yields [myhost, ., com] and a -953 message for term 1 that names the
	 * space.
	 */
	protected void verifyHostname(ReuseStringBuffer sText, Diagnosis diagnosis, ArrayList values) {
		// verify and remove control and white space chars
		StringTokenizer toks = new StringTokenizer(sText.toString(), ".", true);
		// The count is taken up front because the loop consumes the tokenizer. It includes the
		// dots, so every token is visited.
		int terms = toks.countTokens();
		ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
		ReuseStringBuffer goodchars = ReuseStringBuffer.getBuffer();
		int termNumber = 0;

		for (int v = 0; v < terms; v++) {
			String value = toks.nextToken();
			if (!value.equals(".")) {
				// Term numbers are 1-based and skip dots, matching what the user counts as labels.
				termNumber++;
				// The shared buffers are reset for each term so that one term's characters do not
				// carry into the next message or value.
				badchars.setLength(0);
				goodchars.setLength(0);
				int badcount = 0;
				for (int w = 0; w < value.length(); w++) {
					char ch = value.charAt(w);
					if (Character.isISOControl(ch) || Character.isWhitespace(ch)) {
						badcount++;
						appendBadChar(badchars, ch);
					} else {
						goodchars.append(ch);
					}
				}

				if (badcount > 0) {
					value = goodchars.toString();
					Object[] subs = new Object[] { new Integer(termNumber), badchars.toString() };

					// One bad character gives the singular -953 message and more give -954. Both
					// receive the term number and the space-separated character names.
					if (badcount == 1) {
						diagnosis.addDiagnostic(-953, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E953, subs));
					} else {
						diagnosis.addDiagnostic(-954, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E954, subs));
					}
				}
			}
			values.add(value);
		}
		ReuseStringBuffer.freeBuffer(goodchars);
		ReuseStringBuffer.freeBuffer(badchars);
	}

	/**
	 * Adds a readable name for ch to the list of rejected characters, separated by a space from
	 * earlier entries. Tab, newline, carriage return and form feed have their own names, any other
	 * space character is named as a space, and everything else is appended as itself.
	 */
	protected void appendBadChar(ReuseStringBuffer badchars, char ch) {
		if (badchars.length() > 0) {
			badchars.append(' ');
		}

		if (ch == '\t') {
			badchars.append(MessagesDiagnoser.AWT_tab);
		} else if (ch == '\n') {
			badchars.append(MessagesDiagnoser.NEW_LINE);
		} else if (ch == '\r') {
			badchars.append(MessagesDiagnoser.CARRIAGE_RETURN);
		} else if (ch == '\f') {
			badchars.append(MessagesDiagnoser.FORM_FEED);
		} else if (Character.isSpaceChar(ch)) {
			badchars.append(MessagesDiagnoser.AWT_space);
		} else {
			badchars.append(ch);
		}
	}

	protected boolean looksLikeHostName(ReuseStringBuffer sText, Diagnosis diagnosis, int subtype, boolean partial, ArrayList values) {
		String lastterm = null;
		boolean hasdot = false;
		int dot = SmartUtil.lastIndexOf(sText, ".", sText.length());
		if (dot > -1) {
			hasdot = true;
			lastterm = sText.substring(dot + 1);
		} else {
			lastterm = sText.toString();
		}
		// The value list is still empty here, so the terms are split from the text. Format
		// messages are left to the address check.
		ArrayList termList = new ArrayList();
		for (StringTokenizer tt = new StringTokenizer(sText.toString(), "."); tt.hasMoreTokens();) { //$NON-NLS-1$
			termList.add(tt.nextToken());
		}
		int terms = termList.size();

		// Only the radix at index 1 is used here. It is 16 when the first term starts with "0x" or
		// the subtype is hex only, 8 when it starts with '0', and otherwise 10. Hence
		// "0x7f.0.0.ab" counts 'a' and 'b' as digits.
		int[] fordix = getFormatAndRadix(new Diagnosis(), subtype, partial, termList, terms, hasdot);
		int ccount = 0;
		int ncount = 0;
		// Control and whitespace characters count toward neither total, so stray spaces cannot tip
		// the decision.
		for (int c = lastterm.length() - 1; c > -1; c--) {
			char ch = lastterm.charAt(c);
			if (SmartUtil.isDigit(ch, fordix[1])) {
				ncount++;
			} else if (!Character.isISOControl(ch) && !Character.isWhitespace(ch)) {
				ccount++;
			}
		}

		if (ncount < ccount) {
			// assume it looks like a host name since there are more non numeric characters than numeric characters in last term
			return true;
		}
		return false;
	}

	protected String getDefault(boolean hostname, boolean subnet, boolean ipv6, boolean ipv4, int subtype) {
		String defText = null;

		// subnet mask default, else hostname default, else local host address or loopback address
		if (subnet) {
			if (ipv4 && !ipv6) {
				// The checks run in a fixed order and the first matching bit wins, so dotted
				// decimal takes precedence when several notations are allowed. Every branch spells
				// the same mask, for example 4294967040 equals 0xFFFFFF00.
				if ((subtype & SmartConstants.DOTTED_DECIMAL_FORMAT) > 0) {
					defText = "255.255.255.0";
				} else if ((subtype & SmartConstants.DOTTED_HEXADECIMAL_FORMAT) > 0) {
					defText = "0xFF.0xFF.0xFF.0x0";
				} else if ((subtype & SmartConstants.DOTTED_OCTAL_FORMAT) > 0) {
					defText = "0377.0377.0377.0";
				} else if ((subtype & SmartConstants.DECIMAL_FORMAT) > 0) {
					defText = "4294967040";
				} else if ((subtype & SmartConstants.HEXADECIMAL_FORMAT) > 0) {
					defText = "0xFFFFFF00";
				} else if ((subtype & SmartConstants.OCTAL_FORMAT) > 0) {
					defText = "037777777400";
				}
			} else {
				defText = "ffff:ffff:ffff:ffff::";
			}
		} else if (hostname) {
			defText = "localhost";
		} else {
			// The loopback literals are used only when SmartUtil.getHostAddress returns null.
			defText = SmartUtil.getHostAddress();
			if (defText == null) {
				if (ipv4 && !ipv6) {
					if ((subtype & SmartConstants.DOTTED_DECIMAL_FORMAT) > 0) {
						defText = "127.0.0.1";
					} else if ((subtype & SmartConstants.DOTTED_HEXADECIMAL_FORMAT) > 0) {
						defText = "0x7F.0x0.0x0.0x1";
					} else if ((subtype & SmartConstants.DOTTED_OCTAL_FORMAT) > 0) {
						defText = "0177.0.0.01";
					} else if ((subtype & SmartConstants.DECIMAL_FORMAT) > 0) {
						defText = "2130706433";
					} else if ((subtype & SmartConstants.HEXADECIMAL_FORMAT) > 0) {
						defText = "0x7F000001";
					} else if ((subtype & SmartConstants.OCTAL_FORMAT) > 0) {
						defText = "017700000001";
					}
				} else {
					defText = "::1";
				}
			}
		}

		return defText;
	}
	
	/**
	 * Splits sText at dots into values, limits it to four terms, settles the notation, and pads
	 * missing dotted terms from the default. It then strips characters the notation rejects and
	 * range-checks each term, clamping values that are too large. All corrections are made in
	 * values, and the diagnostics go to diagnosis.
	 */
	protected void verifyIPv4(ReuseStringBuffer sText, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis, boolean hostname, boolean subnet, boolean ipv6, boolean ipv4, int subtype, String defText, boolean required, boolean partial, boolean fix, ArrayList defValues, ArrayList values) {
		StringTokenizer vt = new StringTokenizer(sText.toString(), ".", true);
		int dotcount = 0;
		int terms;
		while (vt.hasMoreTokens()) {
			String value = vt.nextToken();
			if (value.equals(".")) {
				// A dot before any term is reported and dropped, so values always starts with a
				// term. Dots after the first term are kept even when they are adjacent.
				if (values.size() == 0) {
					diagnoseFormat(diagnosis, hostname, subnet, ipv6, ipv4, subtype);
					continue;
				}
				dotcount++;
			}
			values.add(value);
		}
		terms = values.size() - dotcount;
		boolean hasdot = dotcount > 0;

		// The checks are skipped only when nothing but dots remained and a value is required; in
		// that case the default is applied instead.
		if (!((terms == 0) && required)) {
			// Verify IPv4 address of format w.x.y.z and verify from parsed values
			if ((terms > 4) | (dotcount > 3)) {
				Object[] subs = new Object[] { new Integer(4) };
				diagnosis.addDiagnostic(-903, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E903, subs));
				// Keeps the first seven entries, which for alternating terms and dots is w.x.y.z.
				// For example, [1,.,2,.,3,.,4,.,5] loses indexes 8 and 7 and becomes 1.2.3.4.
				if (fix || SmartManager.getFixPolicy()) {
					for (int f = values.size() - 1; f > 6; f--) {
						values.remove(f);
					}
					terms = 4;
					dotcount = 3;
				}
			}

			// verify and remove invalid chars
			ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
			ReuseStringBuffer goodchars = ReuseStringBuffer.getBuffer();
			int badcount = 0;

			int[] fordix = getFormatAndRadix(diagnosis, subtype, partial, values, terms, hasdot);
			int format = fordix[0];

			if (SmartUtil.isDottedFormat(format) && terms < 4) {
				// insert default values for missing dotted format ipv4 values, and zero terms past
				// the end of a default that has fewer, such as a host name
				int size = values.size();
				while (size < 7) {
					values.add((defValues.size() > size) ? defValues.get(size) : ((size % 2) == 1) ? "." : "0"); //$NON-NLS-1$ //$NON-NLS-2$
					size++;
				}
			}

			int termNumber = 0;
			for (int v = 0; v < values.size(); v++) {
				String value = (String) values.get(v);
				if (!value.equals(".")) {
					termNumber++;
				} else {
					continue;
				}
				// goodchars holds the characters accepted so far in this term, so position rules
				// are tested against it. In decimal, "01" loses its leading zero and becomes "1".
				// In hex, "0x1F" passes unchanged. An octal or hex term must open with '0'.
				for (int w = 0; w < value.length(); w++) {
					char ch = value.charAt(w);
					// mark as bad char if decimal check length entries to disallow leading zero for length > 1 and excess numbers for all lengths,
					// or if octal check numbers to disallow leading zero and zero for length > 1 and excess numbers for all lengths,
					// or if hexadecimal check numbers for length > 1 and excess numbers for all lengths
					if (!((SmartUtil.isDecimalFormat(format)) && (((value.length() > 1) && (goodchars.length() == 0) && (ch != '0') && (SmartUtil.isDigit(ch, 10))) || ((value.length() == 1) && (SmartUtil.isDigit(ch, 10)))) || ((value.length() > 0) && (goodchars.length() > 0) && (SmartUtil.isDigit(ch, 10)))) && !((SmartUtil.isOctalFormat(format)) && (((goodchars.length() == 0) && (ch == '0')) || ((goodchars.length() > 1) && (SmartUtil.isDigit(ch, 8)))) || ((SmartUtil.isHexFormat(format)) && (((goodchars.length() == 0) && (ch == '0')) || (goodchars.length() == 1) && (ch == 'x') || ((goodchars.length() > 1) && (SmartUtil.isDigit(ch, 16))))))) {
						badcount++;
						appendBadChar(badchars, ch);
					} else {
						goodchars.append(ch);
					}
				}

				// This re-inserts a lost hex prefix. For example, "0X1F" rejects 'X' but keeps
				// "01F", and inserting 'x' at index 1 gives "0x1F" again.
				if (SmartUtil.isOnlyHexFormat(format)) {
					if ((goodchars.length() > 0) && (goodchars.charAt(0) != '0')) {
						goodchars.insert(0, '0');
					}
					if ((goodchars.length() > 1) && (goodchars.charAt(1) != 'x')) {
						goodchars.insert(1, 'x');
					}
				}

				// The replacement is the surviving characters. If none survive, it is the default
				// entry in the same slot, and if that is missing too, a zero in the term's
				// notation.
				if (badcount > 0) {
					if (goodchars.length() > 0) {
						value = goodchars.toString();
					} else if (defValues.size() > v) {
						value = (String) defValues.get(v);
					} else {
						if (SmartUtil.isOnlyHexFormat(format)) {
							value = "0x0"; //$NON-NLS-1$
						} else {
							value = "0"; //$NON-NLS-1$
						}
					}
					values.set(v, value);

					// A single-term address uses the whole-value message. Dotted terms report the
					// term number, which skips dots.
					if (terms == 1) {
						Object[] subs = new Object[] { badchars.toString() };
						if (badcount == 1) {
							diagnosis.addDiagnostic(-998, NLS.bind(MessagesDiagnoser.SMART_DIAG_E998, subs));
						} else {
							diagnosis.addDiagnostic(-999, NLS.bind(MessagesDiagnoser.SMART_DIAG_E999, subs));
						}
					} else {
						Object[] subs = new Object[] { new Integer(termNumber), badchars.toString() };
						if (badcount == 1) {
							diagnosis.addDiagnostic(-953, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E953, subs));
						} else {
							diagnosis.addDiagnostic(-954, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E954, subs));
						}
					}
				}

				// termValue stays 0 for a term that matches no parse branch, such as a hex term
				// reduced to "0x".
				long termValue = 0L;
				try {
					if (SmartUtil.isDecimalFormat(format)) {
						termValue = Long.parseLong(value);
					} else if ((value.length() > 2) && (value.charAt(0) == '0') && (value.charAt(1) == 'x') && (SmartUtil.isHexFormat(format))) {
						termValue = Long.parseLong(value.substring(2), 16);
					} else if ((value.length() > 0) && (value.charAt(0) == '0') && (SmartUtil.isOctalFormat(format))) {
						termValue = Long.parseLong(value, 8);
					}
				} catch (NumberFormatException e) {
					Object[] subs = new Object[] { new Integer(termNumber) };
					diagnosis.addDiagnostic(-901, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E901, subs));
					termValue = 0L;
				}

				boolean isDotted = SmartUtil.isDottedFormat(format);
				if (((isDotted) && (termValue > 255L)) || (termValue > 4294967295L)) {
					Object[] subs = new Object[] { new Integer(termNumber), new Integer(0), isDotted ? "255" : "4294967295" }; //$NON-NLS-1$ //$NON-NLS-2$
					diagnosis.addDiagnostic(-904, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E904, subs));
					if (isDotted) {
						if (SmartUtil.isDecimalFormat(format)) {
							value = "255"; //$NON-NLS-1$
						} else if (SmartUtil.isHexFormat(format)) {
							value = "0xFF"; //$NON-NLS-1$
						} else {
							value = "0377"; //$NON-NLS-1$
						}
					} else {
						if (SmartUtil.isDecimalFormat(format)) {
							value = "4294967295"; //$NON-NLS-1$
						} else if (SmartUtil.isHexFormat(format)) {
							value = "0xFFFFFFFF"; //$NON-NLS-1$
						} else {
							value = "037777777777"; //$NON-NLS-1$
						}
					}
					values.set(v, value);
				}

				// The buffers are reset between terms. The last term is left as is, since both
				// buffers are freed right after the loop.
				if ((v + 1) < values.size()) {
					badchars.setLength(0);
					goodchars.setLength(0);
					badcount = 0;
				}
			}
			ReuseStringBuffer.freeBuffer(goodchars);
			ReuseStringBuffer.freeBuffer(badchars);
		} else {
			setToDefault(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, fix);
		}		
	}

	/**
	 * Returns {format bits, radix}, judged from the first entry of values, which must be a
	 * non-empty term when terms is above 0. Single-value notations need one term and no dot.
	 * Dotted notations need a dot or partial input. For example, "0177.0.0.01" with dotted octal
	 * allowed gives DOTTED_OCTAL_FORMAT and radix 8.
	 */
	protected int[] getFormatAndRadix(Diagnosis diagnosis, int subtype, boolean partial, ArrayList values, int terms, boolean hasdot) {
		// index 0 holds the format flags, index 1 the radix
		int[] fordix = new int[2];
		fordix[0] = 0;
		fordix[1] = 10;
		if (terms > 0) {
			String value = (String) values.get(0);
			if ((value.indexOf("0x") != 0) && !SmartUtil.isOnlyHexFormat(subtype)) { //$NON-NLS-1$
				if (value.charAt(0) == '0') {
					fordix[1] = 8;

					if ((!hasdot) && (terms == 1) && ((SmartConstants.OCTAL_FORMAT & subtype) > 0)) {
						fordix[0] |= SmartConstants.OCTAL_FORMAT;
					}

					if ((partial || hasdot) && ((SmartConstants.DOTTED_OCTAL_FORMAT & subtype) > 0)) {
						fordix[0] |= SmartConstants.DOTTED_OCTAL_FORMAT;
					}

					// The octal and hex paths report when no allowed notation matches. The decimal
					// path returns format 0 silently, so no dotted padding or range rule applies.
					if (fordix[0] == 0) {
						diagnosis.addDiagnostic(-900, MessagesDiagnoser.SMART_DIAG_E900);
					}
				} else {
					if ((!hasdot) && (terms == 1) && ((SmartConstants.DECIMAL_FORMAT & subtype) > 0)) {
						fordix[0] |= SmartConstants.DECIMAL_FORMAT;
					}

					if ((partial || hasdot) && ((SmartConstants.DOTTED_DECIMAL_FORMAT & subtype) > 0)) {
						fordix[0] |= SmartConstants.DOTTED_DECIMAL_FORMAT;
					}
				}
			} else {
				fordix[1] = 16;

				if ((!hasdot) && (terms == 1) && ((SmartConstants.HEXADECIMAL_FORMAT & subtype) > 0)) {
					fordix[0] |= SmartConstants.HEXADECIMAL_FORMAT;
				}

				if ((partial || hasdot) && ((SmartConstants.DOTTED_HEXADECIMAL_FORMAT & subtype) > 0)) {
					fordix[0] |= SmartConstants.DOTTED_HEXADECIMAL_FORMAT;
				}

				if (fordix[0] == 0) {
					diagnosis.addDiagnostic(-909, MessagesDiagnoser.SMART_DIAG_E909);
				}
			}
		}
		return fordix;
	}
	
	/**
	 * Tokenizes sText into groups and delimiter runs and normalises bad delimiters to ":" or "::".
	 * It strips non-digits for the current radix, trims groups to four characters and drops excess
	 * leading groups. It then re-verifies any dotted IPv4 tail through verifyIPv4 and checks a
	 * trailing prefix length of at most 128.
	 */
	protected void verifyIPv6(ReuseStringBuffer sText, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis, boolean hostname, boolean subnet, boolean ipv6, boolean ipv4, int subtype, String defText, boolean required, boolean partial, boolean fix, ArrayList defValues, ArrayList values) {
		boolean endDots = false;
		boolean endSlash = false;
		int dotRange[] = { -1, 0 };
		int delimcount = 0;
		IPv6Tokenizer vt = new IPv6Tokenizer(sText.toString(), true);
		while (vt.hasMoreTokens()) {
			String token = vt.nextToken();
			if ((token.length() > 1) && token.startsWith("::") && token.endsWith("/")) {
				// "fe80::/64": the delimiter run is "::" then the prefix-length slash.
				dotRange[1] = values.size();
				values.add(token.substring(0, token.length() - 1));
				delimcount++;
				token = "/";
			}
			if (vt.isDelimiter(token.charAt(0))) {
				// A leading "::" is valid, but any other delimiter before the first group is
				// reported and dropped.
				if ((values.size() == 0) && (token.charAt(0) != ':')) {
					diagnoseFormat(diagnosis, hostname, subnet, ipv6, ipv4, subtype);
					endDots = false;
					endSlash = false;
					continue;
				} else if ((token.length() == 1) && (token.charAt(0) == '.')) {
					endDots = true;
					endSlash = false;
					// dotRange[0] is the index of the term just before the first dot, which is the
					// start of the embedded IPv4 part.
					if (dotRange[0] < 0) {
						dotRange[0] = values.size() - 1;
					}
				} else if ((token.length() == 1) && (token.charAt(0) == '/')) {
					endSlash = true;
				} else if ((token.charAt(0) != '/')) {
					endDots = false;
					endSlash = false;
					// dotRange[1] follows the latest colon-type delimiter, so a colon after the
					// dots means they were not a trailing IPv4 tail.
					dotRange[1] = values.size();
				}
				delimcount++;
			}
			values.add(token);
		}
		
		// set end dot range if delimited ipv4
		if (endDots && (dotRange[1] <= dotRange[0])) {
			dotRange[1] = endSlash ? values.size() - 2 : values.size();
		}

		int terms = values.size() - delimcount;

		if (terms > 0) {
			boolean hasIPv4Part = endDots;
			boolean hasPrefixLength = endSlash;
			int dccount = 0;

			// verify and remove non hexadecimal chars
			ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
			ReuseStringBuffer goodchars = ReuseStringBuffer.getBuffer();
			int badcount = 0;

			int radix = 16;
			int termNumber = 0;
			for (int v = 0; v < values.size(); v++) {
				String token = (String) values.get(v);
				int tokenlen = token.length();
				// Once a tail dot or the prefix slash has been passed, later terms are checked as
				// decimal; the groups before them are checked as hex.
				if ((tokenlen > 0) && vt.isDelimiter(token.charAt(0))) {
					if ((tokenlen == 1) && hasIPv4Part && (token.charAt(0) == '.')) {
						radix = 10;
					} else if ((tokenlen == 1) && hasPrefixLength && (token.charAt(0) == '/')) {
						radix = 10;
					}

					// process any single non-colon delimiter
					if ((tokenlen == 1) && !hasIPv4Part && (token.charAt(0) != ':') && !(hasPrefixLength && (token.charAt(0) == '/'))) {
						// merge adjacent terms if total limit is exceeded
						if (((terms + (hasIPv4Part ? 1 : 0)) > 8) && (v > 0) && ((values.size() > (v + 1)) && (((String) values.get(v - 1)).length() + ((String) values.get(v + 1)).length() < 8))) {
							// When there are more than eight groups, the neighbours of a stray
							// delimiter are joined if their combined length stays below eight. For
							// example, "ab-cd" becomes "abcd". The delimiter and the following
							// term are removed, and both counts drop by one.
							String prev = (String) values.get(v - 1);
							String next = (String) values.get(v + 1);
							values.set(v - 1, new StringBuilder(prev).append(next).toString());
							values.remove(v);
							delimcount--;
							values.remove(v);
							terms--;
						} else {
							// replace invalid single delimiter with colon
							values.set(v, ":");
						}

						diagnosis.addDiagnostic(-944, MessagesDiagnoser.SMART_DIAG_E944);
					} else if ((tokenlen == 2) && ((token.charAt(0) != ':') || (token.charAt(1) != ':'))) { // process any invalid two character delimiter
						// The first malformed two-character run becomes the one allowed "::" and
						// any later one becomes ":".
						if (dccount == 0) {
							dccount++;
							values.set(v, "::");
						} else {
							// replace excess double colon with colon
							values.set(v, ":");
						}
						diagnosis.addDiagnostic(-944, MessagesDiagnoser.SMART_DIAG_E944);
					} else if ((tokenlen > 1) && (token.charAt(0) == ':') && (token.charAt(1) == ':')) { // process any double colon delimiter
						// Only one "::" may appear; a longer run such as ":::" is shortened to
						// "::".
						if (dccount > 0) {
							// replace excess double colon with colon
							values.set(v, ":");
							diagnosis.addDiagnostic(-905, MessagesDiagnoser.SMART_DIAG_E905);
						} else {
							if (tokenlen > 2) {
								values.set(v, "::");
								diagnosis.addDiagnostic(-944, MessagesDiagnoser.SMART_DIAG_E944);
							}
							dccount++;
						}
					}
					continue;
				}

				termNumber++;
				for (int i = 0; i < tokenlen; i++) {
					char ch = token.charAt(i);
					if (!SmartUtil.isDigit(ch, radix)) {
						badcount++;
						appendBadChar(badchars, ch);
					} else {
						goodchars.append(ch);
					}
				}

				if (badcount > 0) {
					token = goodchars.toString();
					tokenlen = token.length();
					values.set(v, token);

					Object[] subs = new Object[] { new Integer(termNumber), badchars.toString() };
					if (badcount == 1) {
						diagnosis.addDiagnostic(-953, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E953, subs));
					} else {
						diagnosis.addDiagnostic(-954, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E954, subs));
					}
				}

				// Leading zeros go first, then extra characters are cut. For example, "000ab"
				// becomes "00ab" and "12345" becomes "1234".
				if (tokenlen > 4) {
					while ((token.charAt(0) == '0') && (token.length() > 4)) {
						token = token.substring(1);
					}

					if (token.length() > 4) {
						token = token.substring(0, 4);
					}
					values.set(v, token);
					diagnosis.addDiagnostic(-944, MessagesDiagnoser.SMART_DIAG_E944);
				}
				badchars.setLength(0);
				goodchars.setLength(0);
				badcount = 0;
			}
			ReuseStringBuffer.freeBuffer(goodchars);
			ReuseStringBuffer.freeBuffer(badchars);

			// Eight groups is the base limit. A dotted tail adds two because four IPv4 terms stand
			// in for two groups, and a prefix length adds one.
			if (terms > (8 + (hasIPv4Part ? 2 : 0) + (hasPrefixLength ? 1 : 0))) {
				diagnosis.addDiagnostic(-943, MessagesDiagnoser.SMART_DIAG_E943);
				diagnosis.addDiagnostic(-944, MessagesDiagnoser.SMART_DIAG_E944);

				// Each pass drops the front term and the delimiter after it, stepping past a
				// leading "::" so that it is kept.
				while (terms > (8 + (hasIPv4Part ? 2 : 0) + (hasPrefixLength ? 1 : 0))) {
					int t = 0;
					if (((String) values.get(0)).equals("::")) {
						t++;
					}
					values.remove(t);
					terms--;
					values.remove(t);
					delimcount--;
				}
			}

			if (hasIPv4Part) {
				// The tail is checked as dotted decimal against the IPv4 default, and its messages
				// go to the same diagnosis. The corrected terms then replace the original range in
				// values.
				ReuseStringBuffer v4Text = ReuseStringBuffer.getBuffer();
				for (int t = dotRange[0]; t < dotRange[1]; t++) {
					v4Text.append(values.get(t));
				}
				String v4Default = getDefault(hostname, subnet, false, true, SmartConstants.DOTTED_DECIMAL_FORMAT);
				ArrayList v4Values = new ArrayList();
				ArrayList v4DefValues = new ArrayList();
				for (StringTokenizer dt = new StringTokenizer(v4Default, ".", true); dt.hasMoreTokens();) {
					v4DefValues.add(dt.nextToken());
				}
				verifyIPv4(v4Text, markDot, constraints, diagnosis, hostname, subnet, false, true, SmartConstants.DOTTED_DECIMAL_FORMAT, v4Default, required, partial, fix, v4DefValues, v4Values);
				v4Text.setLength(0);
				for (int t = 0; t < v4Values.size(); t++) {
					v4Text.append(v4Values.get(t));
				}

				StringTokenizer st = new StringTokenizer(ReuseStringBuffer.toString(v4Text), ".", true);
				for (int x = dotRange[0]; x < dotRange[1]; x++) {
					values.remove(dotRange[0]);
				}
				dotRange[1] = dotRange[0];
				while (st.hasMoreTokens()) {
					values.add(dotRange[1]++, st.nextToken());
				}
			}

			//verify prefix length
			if (hasPrefixLength) {
				// The prefix length is the last entry of values when a slash was seen.
				int v = values.size() - 1;

				// verify and remove non decimal digits, in buffers of its own since the group
				// buffers were freed
				String token = (String) values.get(v);
				badchars = ReuseStringBuffer.getBuffer();
				goodchars = ReuseStringBuffer.getBuffer();

				for (int w = 0; w < token.length(); w++) {
					char ch = token.charAt(w);
					if (!SmartUtil.isDigit(ch, 10)) {
						badcount++;
						appendBadChar(badchars, ch);
					} else {
						goodchars.append(ch);
					}
				}
				// "60" is used only when every character of the prefix was rejected here.
				if (badcount > 0) {
					if (goodchars.length() == 0) {
						token = "60"; //$NON-NLS-1$
					} else {
						token = goodchars.toString();
					}
					values.set(v, token);

					Object[] subs = new Object[] { new Integer(termNumber), badchars.toString() };
					if (badcount == 1) {
						diagnosis.addDiagnostic(-953, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E953, subs));
					} else {
						diagnosis.addDiagnostic(-954, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E954, subs));
					}
				}
				ReuseStringBuffer.freeBuffer(goodchars);
				ReuseStringBuffer.freeBuffer(badchars);

				try {
					// An empty or overlong prefix fails to parse and gives -910. A value above 128
					// gives -911.
					long prefixLength = Long.parseLong(token);
					if (prefixLength > 128L) {
						diagnosis.addDiagnostic(-911, MessagesDiagnoser.SMART_DIAG_E911);
					}
				} catch (NumberFormatException e) {
					diagnosis.addDiagnostic(-910, MessagesDiagnoser.SMART_DIAG_E910);
				}
			}
		} else if ((terms == 0) && (delimcount == 1)) {
			// With no groups and a single delimiter run, only "::" is accepted; for example, ":"
			// alone gives -906.
			String token = (String) values.get(0);
			if ((token.length() != 2) || ((token.charAt(0) != ':') || ((token.length() > 0) && (token.charAt(1) != ':')))) {
				diagnosis.addDiagnostic(-906, MessagesDiagnoser.SMART_DIAG_E906);
			}
		} else if ((terms == 0) && (delimcount == 0) && required) {
			setToDefault(sText, markDot, constraints, diagnosis, hostname, subnet, ipv6, ipv4, subtype, defText, fix);
		}
	}

	/**
	 * Appends the default to the buffer and sets the FIXED flag only under fix or the fix policy,
	 * and always reports the expected formats. From smartVerify's empty-text branch the buffer is
	 * empty, so the result is exactly defText.
	 */
	protected void setToDefault(ReuseStringBuffer sText, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis, boolean hostname, boolean subnet, boolean ipv6, boolean ipv4, int subtype, String defText, boolean fix) {
		if (fix || SmartManager.getFixPolicy()) {
			sText.append(defText);
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
		}

		diagnoseFormat(diagnosis, hostname, subnet, ipv6, ipv4, subtype);
	}

	/**
	 * Always adds -760, then one hint per allowed form. Subnet mode lists the mask forms.
	 * Otherwise it lists the host name form, each IPv4 notation whose subtype bit is set, and the
	 * IPv6 form.
	 */
	protected void diagnoseFormat(Diagnosis diagnosis, boolean hostname, boolean subnet, boolean ipv6, boolean ipv4, int subtype) {
		diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);

		// add messages to diagnose formats
		if (subnet) {
			if (ipv4) {
				diagnosis.addDiagnostic(-951, MessagesDiagnoser.SMART_DIAG_E951);
			}
			if (ipv6) {
				diagnosis.addDiagnostic(-955, MessagesDiagnoser.SMART_DIAG_E955);
			}
		} else {
			if (hostname) {
				diagnosis.addDiagnostic(-952, MessagesDiagnoser.SMART_DIAG_E952);
			}
			if (ipv4) {
				if ((subtype & SmartConstants.DOTTED_DECIMAL_FORMAT) > 0) {
					diagnosis.addDiagnostic(-950, MessagesDiagnoser.SMART_DIAG_E950);
				}
				if ((subtype & SmartConstants.DOTTED_HEXADECIMAL_FORMAT) > 0) {
					diagnosis.addDiagnostic(-945, MessagesDiagnoser.SMART_DIAG_E945);
				}
				if ((subtype & SmartConstants.DOTTED_OCTAL_FORMAT) > 0) {
					diagnosis.addDiagnostic(-946, MessagesDiagnoser.SMART_DIAG_E946);
				}
				if ((subtype & SmartConstants.DECIMAL_FORMAT) > 0) {
					diagnosis.addDiagnostic(-947, MessagesDiagnoser.SMART_DIAG_E947);
				}
				if ((subtype & SmartConstants.HEXADECIMAL_FORMAT) > 0) {
					diagnosis.addDiagnostic(-948, MessagesDiagnoser.SMART_DIAG_E948);
				}
				if ((subtype & SmartConstants.OCTAL_FORMAT) > 0) {
					diagnosis.addDiagnostic(-949, MessagesDiagnoser.SMART_DIAG_E949);
				}
			}
			if (ipv6) {
				diagnosis.addDiagnostic(-944, MessagesDiagnoser.SMART_DIAG_E944);
			}
		}
	}

	/**
	 * Treats every character that is neither a letter, a digit nor whitespace as a delimiter.
	 * Whitespace and letters beyond hex stay inside terms, where the radix check in verifyIPv6
	 * later rejects them.
	 */
	public class IPv6Tokenizer extends DelimiterTokenizer {
		public IPv6Tokenizer(String str, boolean returnDelims) {
			super(str, returnDelims);
		}

		@Override
		public boolean isDelimiter(char ch) {
			if (Character.isLetterOrDigit(ch) || Character.isWhitespace(ch)) {
				return false;
			}
			return true;
		}
	}
}

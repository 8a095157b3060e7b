/*
 * Checks and repairs text typed as a file name, file path or directory path, according to the type
 * BitSet and flags stored in a SmartConstraints. smartVerify reads the constraints, works out a
 * default, and handles empty input. It then strips disallowed characters, canonicalizes the path
 * and runs existence and permission checks for the requested type. A paired "mate" field is
 * verified by a recursive call and joined into the path. When errors were recorded and fixing is
 * enabled, it rewrites the first entry of the text list, appends alternatives from
 * addAlternateFixes and sets a flag that makes the next call accept the text unchecked. pickFile
 * and findFile search the user's home tree for a file to use as a default.
 */
package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Locale;

import org.eclipse.osgi.util.NLS;

public class FilenameDiagnoser implements SmartDiagnoser {
	/**
	 * Shared instance, created on the first getDiagnoserInstance call; later calls return the same
	 * object.
	 */
	protected static FilenameDiagnoser myself = null;
	public static FilenameDiagnoser getDiagnoserInstance() {
		if (myself == null)
			myself = new FilenameDiagnoser();
		return myself;
	}
	/**
	 * A drive prefix is one character, so ALPHAS.indexOf returns -1 for it exactly when that
	 * character is not an ASCII letter.
	 */
	protected String ALPHAS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"; //$NON-NLS-1$
	protected char slash = System.getProperty("file.separator").charAt(0); //$NON-NLS-1$
	/**
	 * Extra character isValidCharacter accepts: '?' for Korean, U+00A5 for Japanese, otherwise
	 * 'A', which already passes as a letter.
	 */
	protected char wonyen = Locale.getDefault().getLanguage().equals("ko") ? //$NON-NLS-1$
		'?' : Locale.getDefault().getLanguage().equals("ja") ? '\u00A5' : 'A'; //$NON-NLS-1$
	/**
	 * Punctuation allowed beyond letters, digits, spaces and the separator; the Unix list leaves
	 * out quotes and the backtick, which isValidCharacter accepts only when they occur in pairs.
	 */
	protected final String WINDOWS_CHARS = "~!`@#$%^&()_-=[]{}:;'+,.\"'"; //$NON-NLS-1$
	protected final String UNIX_CHARS = "~!@#$%^_-=[]{}:'+,."; //$NON-NLS-1$
	/**
	 * Counts occurrences by resuming the search one past each hit until SmartUtil.indexOf returns
	 * a negative index.
	 */
	protected int countChar(ReuseStringBuffer name, char ch) {
		int count = 0;
		int i = SmartUtil.indexOf(name, ch);
		while (i > -1) {
			count++;
			i = SmartUtil.indexOf(name, ch, i+1);
		}
		return count;
	} 
	/**
	 * The platform is read from os.name on every call, so each character is judged by the rules of
	 * the running system.
	 */
	protected boolean isValidCharacter(ReuseStringBuffer name, int c) {
		char ch = name.charAt(c);
		if (!Character.isSpaceChar(ch) && !Character.isLetterOrDigit(ch) && (ch != slash) && (ch != wonyen)) {
			if (System.getProperty("os.name").startsWith("Windows")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (WINDOWS_CHARS.indexOf(ch) > -1) {
					// Only the first colon is valid: in "C:a:b" the colon at index 1 passes and
					// the one at index 3 fails, because an earlier colon exists.
					if ((ch == ':') && (SmartUtil.indexOf(name, ':') < c)) {
						return false;
					}
					return true;
				}
			} else {
				if (UNIX_CHARS.indexOf(ch) > -1)
					return true;
				// Quotes count over the whole name, so in a'b'c both apostrophes pass (count 2),
				// while a'b has a single apostrophe and it fails.
				if ((ch == '\'') || (ch == '\"') || (ch == '`')) {
					int count = countChar(name, ch);
					if (count > 0 && (count % 2 == 0))
						return true;
				}
			}
			return false;
		}
		return true;
	}
	/**
	 * away is true when no write access is needed or home is writable; if that search finds
	 * nothing it retries with away false, and as a last resort returns "temp" resolved against the
	 * working directory.
	 */
	protected String pickFile(String home, boolean writable) {
		File homeFile = new File(home);
		boolean away = !writable || homeFile.canWrite();
		File pick = findFile(homeFile, writable, away);
		if (away && (pick == null))
			pick = findFile(homeFile, writable, false);
		if (pick == null)
			pick = new File("temp"); //$NON-NLS-1$
		return pick.getAbsolutePath();
	}
	protected File findFile(File home, boolean writable, boolean away) {
		File pick = null;
		// With away false the search first climbs from home to its nearest writable ancestor, and
		// stops with null if none is writable.
		if (!away) {
			while (home != null && !home.canWrite())
				home = home.getParentFile();
		}
		if (home != null) {
			File child[] = home.listFiles();
			int c = 0;
			// c is kept outside the loop so that c == child.length afterwards means no child
			// qualified and the loop did not break.
			for (; c < child.length; c++) {
				if (!child[c].isDirectory() && (!writable || child[c].canWrite())) {
					pick = child[c];
					break;
				}
			}
			// No child qualified, so the search descends into the writable subdirectories until one
			// of them gives a file.
			if (c == child.length && child.length > 0) {
				// Subdirectories are tried in listing order; once pick is set the remaining ones
				// are skipped.
				for (int d = 0; d < child.length; d++) {
					if (pick == null && child[d].isDirectory() && child[d].canWrite())
						pick = findFile(child[d], writable, away);
				}
				return pick;
			}
			// Reached when a file was picked here or the directory is empty; with away set, the
			// search repeats with away false and its result replaces pick, and that second call
			// cannot come back here.
			if (away)
				pick = findFile(home, writable, false);
			return pick;
		}
		return pick;
	}
	/**
	 * Smart Input Diagnoser.
	 * 
	 * The Smart Input Diagnoser diagnoses an initial,
	 * input text value and adds the diagnostics to the Diagnosis specified. 
	 * 
	 * If constraint flag 8 is set, it is cleared and the text is
	 * accepted without diagnosis.
	 * 
	 * @param	textList - input text array before editing (ArrayList)
	 * @param	markDot - mark offset(0) and dot position (1) before editing (int[])
	 * @param	constraints - the set of SmartConstraints specified for the editor
	 * @param	diagnosis - the Diagnosis object to accept the diagnoses
	 * @return	false if any errors were diagnosed, otherwise true
	 */ 
	@Override
	public boolean smartVerify(ArrayList textList, int markDot[], SmartConstraints constraints, Diagnosis diagnosis) {
		// The flag is set at the end of a successful fix, so the repaired text is accepted once
		// without checks and the flag is cleared.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
			diagnosis.clearDiagnoses();
		}
		String initText = SmartUtil.subText(textList, markDot);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
		String defText = constraints.getDefaultString();
		// The Mate keys describe the paired field (a path for a name field or a name for a path
		// field), with its own constraints and diagnosis.
		BitSet type = (BitSet)constraints.getConstraint("Type"); //$NON-NLS-1$
		String mateText = (String)constraints.getConstraint("MateText"); //$NON-NLS-1$
		// mateList always has one entry, possibly null, and the mate branches below test that
		// entry before using it.
		ArrayList mateList = new ArrayList();
		mateList.add(mateText);
		int mateMarkDot[] = (int[])constraints.getConstraint("MateMarkDot"); //$NON-NLS-1$
		SmartConstraints mateConstraints = (SmartConstraints)constraints.getConstraint("MateConstraints"); //$NON-NLS-1$
		Diagnosis mateDiagnosis = (Diagnosis)constraints.getConstraint("MateDiagnosis"); //$NON-NLS-1$
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		// Every character deleted below shifts caretPos, so the dot stays on the same text after
		// repairs.
		int caretPos = SmartUtil.trimText(sText, markDot[1], constraints);
		int lenText = sText.length();
		int caretDelta = 0;
		// Limit on the absolute path length when canonicalization fails, and the number shown in
		// message E750.
		final int maxLength = 259;
		
		// Find default text
		if (defText == null || defText.length() == 0) {
			// The default depends on the type: for OS_FILENAME it is home + separator + "temp";
			// for types not listed here it stays null or empty.
			String home = System.getProperty("user.home"); //$NON-NLS-1$
			if (type.equals(SmartConstants.OS_FILENAME)) {
				ReuseStringBuffer dt = ReuseStringBuffer.getBuffer();
				dt.append(home).append(File.separatorChar).append("temp"); //$NON-NLS-1$
				defText = ReuseStringBuffer.toString(dt);
			} else if (type.equals(SmartConstants.OS_FILENAME_EXISTS)) {
				defText = pickFile(home, false);
			} else if (type.equals(SmartConstants.OS_FILENAME_WRITABLE)) {
				defText = pickFile(home, true);
			} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY) 
				|| type.equals(SmartConstants.OS_FILENAME_PATHEXISTS) 
				|| type.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS)) {
				defText = home;
			} else if (type.equals(SmartConstants.OS_FILENAME_NAMEONLY)) {
				defText = "TEMP"; //$NON-NLS-1$
			}
		}
		// Check empty
		if (sText.length() == 0) {
			// Empty optional input gets no diagnostic. Empty required input is always an error,
			// and with fixing on it is filled from the default before the error is recorded.
			if (required) {
				if (fix || SmartManager.getFixPolicy()) {
					sText.append(defText);
					textList.set(0, sText.toString());
					addAlternateFixes(textList, defText, type);
				}
				if (type.equals(SmartConstants.OS_FILENAME)) {
					diagnosis.addDiagnostic(-850, MessagesDiagnoser.SMART_DIAG_E850);
				} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY)) {
					diagnosis.addDiagnostic(-851, MessagesDiagnoser.SMART_DIAG_E851);
				} else if (type.equals(SmartConstants.OS_FILENAME_PATHEXISTS) || type.equals(SmartConstants.OS_FILENAME_WRITABLE)) {
					diagnosis.addDiagnostic(-852, MessagesDiagnoser.SMART_DIAG_E852);
				} else if (type.equals(SmartConstants.OS_FILENAME_EXISTS)) {
					diagnosis.addDiagnostic(-853, MessagesDiagnoser.SMART_DIAG_E853);
				} else if (type.equals(SmartConstants.OS_FILENAME_NAMEONLY)) {
					diagnosis.addDiagnostic(-861, MessagesDiagnoser.SMART_DIAG_E861);
				} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS)) {
					diagnosis.addDiagnostic(-851, MessagesDiagnoser.SMART_DIAG_E851);
				}
			}
		} else {
			boolean bad = false;
			ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
			// These locals hide the fields; here wonyen falls back to the separator instead of
			// 'A', and it is used only in the name-only check.
			char slash = System.getProperty("file.separator").charAt(0); //$NON-NLS-1$
			String lang = Locale.getDefault().getLanguage();
			char wonyen = lang.equals("ko") ? '?' : lang.equals("ja") ? '\u00A5' : slash; //$NON-NLS-1$
			int colonPos = SmartUtil.indexOf(sText, ':');
			// Windows drive check: any text before the first colon other than one ASCII letter is
			// reported and replaced by "C". For example "abc:\x" becomes "C:\x", and ":x" (empty
			// drive) becomes "C:x". The caret is not adjusted here.
			if (colonPos != -1 && System.getProperty("os.name").startsWith("Windows")) { //$NON-NLS-1$ //$NON-NLS-2$
				String drive = sText.substring(0, colonPos);
				Object subs[];
				if (colonPos != 1) {
					subs = new Object[1];
					subs[0] = drive;
					diagnosis.addDiagnostic(-865, NLS.bind(MessagesDiagnoser.SMART_DIAG_E865, subs));
					sText.replace(0,colonPos, "C");  //$NON-NLS-1$
					lenText = sText.length();
				} else if (ALPHAS.indexOf(drive) == -1) {
					subs = new Object[1];
					subs[0] = drive;
					diagnosis.addDiagnostic(-865, NLS.bind(MessagesDiagnoser.SMART_DIAG_E865, subs));
					sText.replace(0,colonPos, "C"); //$NON-NLS-1$
					lenText = sText.length();
				}
			}			
			// Valid characters are copied into sb and the rest dropped; drops at or before the
			// caret move it back. On Unix, "a*b" with the caret at 3 gives "ab" with the caret at
			// 2. Name-only input also loses separators, the colon and * ? < > |.
			for (int c = 0; c < lenText; c++) {
				char ch = sText.charAt(c);
				// Check for illegal characters
				if (!isValidCharacter(sText, c)) {
					bad = true;
					if (c <= caretPos)
						caretDelta++;
				} else {
					if (type.equals(SmartConstants.OS_FILENAME_NAMEONLY)) {
						if ((ch == slash) || (ch == wonyen) || (ch == ':') || (ch == '*')
							|| (ch == '?') || (ch == '<') || (ch == '>') || (ch== '|')) {
							bad = true;
							if (c <= caretPos)
								caretDelta++;
						} else {
							sb.append(ch);
						}
					} else {
						sb.append(ch);
					}
				}
			}
			// If any bad characters found, add error, and fix
			if (bad) {
				// The cleaned text replaces sText and one E860 is recorded however many characters
				// were dropped; the filesystem checks below are skipped for this call.
				caretPos -= caretDelta;
				sText.setLength(0);
				sText.append(sb.toString());
				lenText = sText.length();
				diagnosis.addDiagnostic(-860, MessagesDiagnoser.SMART_DIAG_E860);
			}
			// The partial flag skips every filesystem check below, so only the character rules
			// apply.
			if (!bad && !partial) {
				// File.getCanonicalPath() to verify that path string is legal
				BitSet mated = (BitSet)type.clone();
				// mated starts as a copy of the type and only picks the message when
				// canonicalization fails; for a name joined with a valid path it also gains the
				// mate's type bits.
				File file = null;
				if (type.equals(SmartConstants.OS_FILENAME_NAMEONLY) && mateList != null && mateList.get(0) != null && mateList.get(0).toString().length() > 0) {
					// The mate is checked against its own constraints, and its errors go to
					// mateDiagnosis, not this diagnosis; if it fails, this text is checked alone.
					boolean pathvalid = smartVerify(mateList, mateMarkDot, mateConstraints, mateDiagnosis);
					if (pathvalid) {
						file = new File(mateList.get(0).toString(), sText.toString());
						mated.or(mateConstraints.getType());
					} else {
						file = new File(sText.toString());
					}
				} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY) && mateList != null && mateList.get(0) != null && mateList.get(0).toString().length() > 0) {
					boolean namevalid = smartVerify(mateList, mateMarkDot, mateConstraints, mateDiagnosis);
					if (namevalid) {
						file = new File(sText.toString(), mateList.get(0).toString());
						mated.or(SmartConstants.OS_FILENAME_PATHONLY);
					} else {
						file = new File(sText.toString());
					}
				} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS) && mateList != null && mateList.get(0) != null && mateList.get(0).toString().length() > 0) {
					boolean namevalid = smartVerify(mateList, mateMarkDot, mateConstraints, mateDiagnosis);
					if (namevalid) {
						file = new File(sText.toString(), mateList.get(0).toString());
						mated.or(SmartConstants.OS_FILENAME_PATHONLY_EXISTS);
					} else {
						file = new File(sText.toString());
					}
				} else {
					file = new File(sText.toString());
				}
				String canonical = null;
				try {
					// getCanonicalPath throws IOException for a path the platform rejects; that
					// counts as bad and skips the type checks.
					canonical = file.getCanonicalPath();
				} catch (IOException e) {
					canonical = null;
					bad = true;
					String aText = file.getAbsolutePath();
					int aLen = aText.length();
					Object subs[];
					// Too long: excess = aLen - 259. If the caret equals excess - 1, the leading
					// excess characters are cut. At or past the end, the text is cut to 259.
					// Otherwise, the excess characters just before the caret are cut, e.g. aLen
					// 265 and caret 100 delete indices 94 to 99 and the caret becomes 94.
					if (aLen > maxLength) {
						// Text is too long; truncate
						if (caretPos == (aLen-maxLength-1)) {
							sText.delete(0, caretPos+1);
							caretPos = 0;
							lenText = sText.length();
						} else {
							if (caretPos >= lenText) {
								sText.setLength(Math.min(maxLength, lenText));
								caretPos = maxLength;
								lenText = sText.length();
							} else {
								if ((caretPos-(aLen-maxLength)) > -1) {
									sText.delete(caretPos-(aLen-maxLength), caretPos);
									caretPos -= (aLen-maxLength);
									lenText = sText.length();
								} else {
									sText.setLength(Math.min(maxLength, lenText));
									caretPos = maxLength;
									lenText = sText.length();
								}
							}
						}
						subs = new Object[1];
						subs[0] = new Integer(maxLength);
						diagnosis.addDiagnostic(-750, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E750, subs));
					} else if (mated.equals(SmartConstants.OS_FILENAME_PATHONLY) || 
						mated.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS)) {
						diagnosis.addDiagnostic(-862, MessagesDiagnoser.SMART_DIAG_E862);
					} else if (mated.equals(SmartConstants.OS_FILENAME_NAMEONLY)) {
						diagnosis.addDiagnostic(-863, MessagesDiagnoser.SMART_DIAG_E863);
					} else {
						diagnosis.addDiagnostic(-864, MessagesDiagnoser.SMART_DIAG_E864);
					}
				}
				
				if (!bad && canonical == null) {
					if (type.equals(SmartConstants.OS_FILENAME_WRITABLE) || type.equals(SmartConstants.OS_FILENAME_EXISTS) || 
						type.equals(SmartConstants.OS_FILENAME)) {
						diagnosis.addDiagnostic(-850, MessagesDiagnoser.SMART_DIAG_E850);
					} else if (type.equals(SmartConstants.OS_FILENAME_PATHEXISTS) || type.equals(SmartConstants.OS_FILENAME_PATHONLY)) {
						diagnosis.addDiagnostic(-851, MessagesDiagnoser.SMART_DIAG_E851);
					} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS)) {
						diagnosis.addDiagnostic(-852, MessagesDiagnoser.SMART_DIAG_E852);
					} else if (type.equals(SmartConstants.OS_FILENAME_NAMEONLY)) {
						diagnosis.addDiagnostic(-861, MessagesDiagnoser.SMART_DIAG_E861);
					}
				} else if (!bad) {
					// Check the canonical file against the requested type
					int conLen = canonical.length();
					// Type checks run on the canonical file. Where the directory cannot be
					// created, the text is rebuilt as user.home plus the old text from its first
					// separator, so "Q:\data\out" becomes home + "\data\out".
					if (conLen > 0) {
						file = new File(canonical);
						if (type.equals(SmartConstants.OS_FILENAME_PATHONLY)) {
							if (!file.isDirectory()) {
								if (file.isFile()) {
									diagnosis.addDiagnostic(-851, MessagesDiagnoser.SMART_DIAG_E851);
								} else {
									if (!hasWritableParent(file)) {
										diagnosis.addDiagnostic(-854, MessagesDiagnoser.SMART_DIAG_E854);
										String currText = sText.toString();
										sText.setLength(0);
										sText.append(System.getProperty("user.home")); //$NON-NLS-1$
										int sp = currText.indexOf(File.separatorChar);
										if (sp > -1)
											sText.append(currText.substring(sp));
										lenText = sText.length();
									}
								}
							}
						} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS)) {
							// A missing directory is replaced by user.home outright, without
							// keeping any part of the typed path.
							if (!file.isDirectory() || !file.exists()) {
								if (file.isFile()) {
									diagnosis.addDiagnostic(-851, MessagesDiagnoser.SMART_DIAG_E851);
								} else {
									diagnosis.addDiagnostic(-852, MessagesDiagnoser.SMART_DIAG_E852);
									sText.setLength(0);
									sText.append(System.getProperty("user.home")); //$NON-NLS-1$
									lenText = sText.length();
								}
							}
						} else if (type.equals(SmartConstants.OS_FILENAME)) {
							if (file.isDirectory()) {
								diagnosis.addDiagnostic(-850, MessagesDiagnoser.SMART_DIAG_E850);
							} else if (!file.isFile()) {
								if (!hasWritableParent(file)) {
									diagnosis.addDiagnostic(-856, MessagesDiagnoser.SMART_DIAG_E856);
									String currText = sText.toString();
									sText.setLength(0);
									sText.append(System.getProperty("user.home")); //$NON-NLS-1$
									int sp = currText.indexOf(File.separatorChar);
									if (sp > -1)
										sText.append(currText.substring(sp));
									lenText = sText.length();
								}
							} else if (!file.canWrite()) {
								diagnosis.addDiagnostic(-856, MessagesDiagnoser.SMART_DIAG_E856);
							}
						} else if (type.equals(SmartConstants.OS_FILENAME_PATHEXISTS)) {
							// For OS_FILENAME_PATHEXISTS a missing file is allowed when its parent
							// directory exists.
							if (file.isDirectory()) {
								diagnosis.addDiagnostic(-850, MessagesDiagnoser.SMART_DIAG_E850);
							} else if (file.isFile()) {
								if (!file.canWrite())
									diagnosis.addDiagnostic(-856, MessagesDiagnoser.SMART_DIAG_E856);
							} else {
								String parent = file.getParent();
								if (parent != null) {
									file =  new File(parent);
									if (!file.exists()) {
										diagnosis.addDiagnostic(-852, MessagesDiagnoser.SMART_DIAG_E852);
									}
								}
							}
						} else if (type.equals(SmartConstants.OS_FILENAME_EXISTS)) {
							if (file.isDirectory()) {
								diagnosis.addDiagnostic(-850, MessagesDiagnoser.SMART_DIAG_E850);
							} else if (!file.isFile()) {
								diagnosis.addDiagnostic(-853, MessagesDiagnoser.SMART_DIAG_E853);
							} else if (!file.canRead()) {
								diagnosis.addDiagnostic(-855, MessagesDiagnoser.SMART_DIAG_E855);
							}
						} else if (type.equals(SmartConstants.OS_FILENAME_WRITABLE)) {
							if (file.isDirectory()) {
								diagnosis.addDiagnostic(-850, MessagesDiagnoser.SMART_DIAG_E850);
							} else if (!file.exists()) {
								if (!hasWritableParent(file)) {
									diagnosis.addDiagnostic(-856, MessagesDiagnoser.SMART_DIAG_E856);
									sText.setLength(0);
									sText.append(System.getProperty("user.home")); //$NON-NLS-1$
									// Unlike the other rebuilds, this one takes the tail from the
									// canonical path, not from the typed text.
									int sp = canonical.indexOf(File.separatorChar);
									if (sp > -1)
										sText.append(canonical.substring(sp));
									lenText = sText.length();
								}
							} else if (!file.canWrite()) {
								diagnosis.addDiagnostic(-856, MessagesDiagnoser.SMART_DIAG_E856);
							}
						}
					}
				}
			}
			// sb goes back to the buffer pool here and must not be used afterwards.
			ReuseStringBuffer.freeBuffer(sb);
		}
		// If any errors, add alternative fixes
		if (diagnosis != null && diagnosis.hasError()) {
			// With fixing on, empty required text gets the default, the list's first entry becomes
			// the repaired text and alternatives follow. The lead is then dropped if it cannot
			// satisfy the type, but only when at least one alternative exists, so the list never
			// empties.
			if (fix || SmartManager.getFixPolicy()) {
				if (required) {
					if (sText.length() == 0) {
						sText.append(defText);
					}
				}
				textList.set(0, sText.toString());
				addAlternateFixes(textList, (String)textList.get(0), type);
				File lead = new File(sText.toString());
				if (textList.size() > 1) {
					boolean removeLead = false;
					if (type.equals(SmartConstants.OS_FILENAME_EXISTS) && (lead.isDirectory() || !lead.exists())) {
						removeLead = true;
					}
					if ((type.equals(SmartConstants.OS_FILENAME_PATHEXISTS) || type.equals(SmartConstants.OS_FILENAME_WRITABLE))
						&& lead.isDirectory()) {
						removeLead = true;
					}
					if (removeLead)
						textList.remove(0);
				}
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}
			// sText is freed on both return paths, since it came from the pool in getBuffer.
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		}
		
		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}
	
	protected void addAlternateFixes(ArrayList textList, String defText, BitSet type) {
		// The listed directory is defText itself when it is a directory or ends with a separator,
		// otherwise its parent; "/home/u/temp" lists "/home/u", and a bare "TEMP" has no parent
		// and falls back to user.home.
		File defFile = new File(defText);
		File home = null;
		if (defFile.isDirectory() || (defText.length() > 0 && defText.charAt(defText.length()-1) == File.separatorChar)) {
			home = defFile;
		} else {
			home = defFile.getParentFile();
		}
		if (home == null)
			home = new File(System.getProperty("user.home")); //$NON-NLS-1$
		File child[] = home.listFiles();
		// The directory may not exist or may be unreadable
		if (child == null)
			return;
		// File types add absolute paths of non-directories, name-only adds bare file names, and
		// the path types add absolute paths of subdirectories, in listing order.
		if (type.equals(SmartConstants.OS_FILENAME) || type.equals(SmartConstants.OS_FILENAME_PATHEXISTS) || 
			type.equals(SmartConstants.OS_FILENAME_WRITABLE) || type.equals(SmartConstants.OS_FILENAME_EXISTS)) {
			for (int c = 0; c < child.length; c++) {
				if (!child[c].isDirectory())
					textList.add(child[c].getAbsolutePath());
			}
		} else if (type.equals(SmartConstants.OS_FILENAME_NAMEONLY)) {
			for (int c = 0; c < child.length; c++) {
				if (!child[c].isDirectory())
					textList.add(child[c].getName());
			}		
		} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY)) {
			for (int c = 0; c < child.length; c++) {
				if (child[c].isDirectory())
					textList.add(child[c].getAbsolutePath());
			}		
		} else if (type.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS)) {
			for (int c = 0; c < child.length; c++) {
				if (child[c].isDirectory() && child[c].exists())
					textList.add(child[c].getAbsolutePath());
			}		
		}
	}
	
	/**
	 * Climbs from the direct parent until an ancestor is writable or the root is passed, then
	 * reports whether the last one examined is writable; for "/a/b/c" with /a/b missing it tests
	 * /a/b, then /a, then /. A file with no parent gives false.
	 */
	public static boolean hasWritableParent(File file) {
		File f = file;
		String parent = f.getParent();
		if (parent != null) {
			f = new File(parent);
			while (parent != null && !f.canWrite()) {
				parent = f.getParent();
				if (parent != null) {
					f = new File(parent);
				}
			}
			return f.canWrite();
		}
		return false;
	}
}

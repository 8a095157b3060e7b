package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DelimiterTokenizer;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisEvent;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisHandler;
import com.ibm.datatools.common.ui.diagnoser.util.SmartComponent;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartException;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.swt.widgets.Control;
import org.junit.Test;

/**
 * The diagnoser engine: constraints, trimming and the page's diagnosis handler.
 */
public class EngineTest {

	/**
	 * A SmartComponent whose methods answer from the map by name, or with null, false or 0.
	 */
	private static SmartComponent component(final Map<String, Object> answers) {
		// Answers by method name alone, whatever the arguments. A primitive return type other than
		// boolean or int gets null, which fails when unboxed.
		return (SmartComponent) Proxy.newProxyInstance(EngineTest.class.getClassLoader(),
			new Class<?>[] { SmartComponent.class }, (proxy, method, args) -> {
				if (answers.containsKey(method.getName())) {
					return answers.get(method.getName());
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return Boolean.FALSE;
				}
				return type == int.class ? Integer.valueOf(0) : null;
			});
	}

	/**
	 * A component of the given text with the caret at 1, whose setText calls are added to
	 * written.
	 */
	private static SmartComponent field(String text, final ArrayList<String> written) {
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getText", text);
		// Caret at 1 with no selection, so "\"abc" puts the caret just after the quote.
		answers.put("getMarkDot", new int[] { 1, 1 });
		final SmartComponent answering = component(answers);
		return (SmartComponent) Proxy.newProxyInstance(EngineTest.class.getClassLoader(),
			new Class<?>[] { SmartComponent.class }, (proxy, method, args) -> {
				if (method.getName().equals("setText")) {
					written.add((String) args[0]);
				}
				// The call is recorded, then still answered by the map proxy. setText itself
				// returns null.
				return method.invoke(answering, args);
			});
	}

	/** The name checkUniqueness writes into a field of the given text, or null when it keeps it. */
	private static String uniqueName(String text, String... names) {
		ArrayList<String> written = new ArrayList<String>();
		SmartUtil.setFixing(true);
		try {
			SmartUtil.checkUniqueness(field(text, written), "T", new Vector<String>(Arrays.asList(names)), 128);
		} finally {
			SmartUtil.setFixing(true); // drops the skip left for the check its own edit causes
			SmartUtil.setFixing(false);
		}
		// Only the first write counts. null means the text was left as it was.
		return written.isEmpty() ? null : written.get(0);
	}

	private static SmartConstraints maxLength(int max) {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_STRING);
		constraints.setMinMaxLength(0, max);
		return constraints;
	}

	@Test
	public void aDiagnoserSetForAVariantTypeIsTheOneHandedOut() {
		SmartDiagnoser custom = (textList, markDot, constraints, diagnosis) -> true;
		// Only the variant type is replaced; the next check expects the base SQL identifier type
		// to keep its own diagnoser.
		DiagnoserUtil.setSharedDiagnoser(SmartConstants.SQL_IDENTIFIER_QUALIFY_ALWAYS, custom);
		assertSame(custom, DiagnoserUtil.getSharedDiagnoser(SmartConstants.SQL_IDENTIFIER_QUALIFY_ALWAYS));
		assertSame(SQLIdentifierDiagnoser.getDiagnoserInstance(), DiagnoserUtil.getSharedDiagnoser(SmartConstants.SQL_IDENTIFIER));
	}

	// SmartConstraints

	@Test
	public void constraintsAfterARemovedOneStillApply() {
		SmartConstraints constraints = maxLength(3);
		// Removing one constraint must not lose the maximum set after it: "ABCDE" still fails
		// against 3.
		constraints.removeConstraint("MinimumLength");
		Verify v = new Verify(StringDiagnoser.getDiagnoserInstance(), "ABCDE", constraints);
		assertFalse(v.ok);
		assertEquals(MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E761, new Object[] { Integer.valueOf(3) }), v.message(-761));
	}

	@Test
	public void constraintsWithoutATypeOrComponentListWork() {
		SmartConstraints empty = new SmartConstraints();
		empty.setConstraint("Format", "x");
		assertEquals("x", empty.getConstraint("Format"));
		// A clone keeps the maximum length.
		assertEquals(3, ((SmartConstraints) maxLength(3).clone()).getMaxLength());
		assertEquals("abc", new SmartConstraints(false, (Object) "abc").getDefaultValue());
		assertEquals("abc", new SmartConstraints("Name", false, (Object) "abc").getDefaultValue());
		// An empty default stays "", not null.
		assertEquals("", new SmartConstraints(false, (Object) "").getDefaultValue());
		// An SQL identifier default ending in a dot is kept as given.
		assertEquals("S.", new SmartConstraints("Name", false, "S.", SmartConstants.SQL_IDENTIFIER).getDefaultValue());
	}

	// DelimiterTokenizer, Diagnosis and SmartException

	@Test
	public void tokenizerWithoutDelimitersGivesTokensOnly() {
		class Commas extends DelimiterTokenizer {
			Commas(String str, boolean returnDelims) {
				super(str, returnDelims);
			}
			public boolean isDelimiter(char ch) {
				return ch == ',';
			}
		}
		Commas tokens = new Commas("ab,,c", false);
		// The empty token between the two commas is skipped: "ab,,c" gives 2 tokens.
		assertEquals(2, tokens.countTokens());
		assertEquals("ab", tokens.nextToken());
		assertEquals("c", tokens.nextToken());
		assertEquals(3, new Commas("ab,,c", true).countTokens());
	}

	@Test
	public void aDiagnosisOfADescriptionAndABareExceptionGiveText() {
		Diagnosis described = new Diagnosis("Name");
		// A description alone prints nothing and does not change equality, in either direction.
		assertEquals("", described.toString());
		assertTrue(described.equals(new Diagnosis()));
		assertTrue(new Diagnosis().equals(described));
		assertEquals(null, described.getDescriptionWithFirstDiagnosis());
		described.addDiagnostic(-721, "taken");
		// Each diagnostic ends with a newline.
		assertEquals("taken\n", described.toString());
		assertEquals(SmartException.class.getName(), new SmartException().toString());
	}

	// SmartUtil

	@Test
	public void uniquenessPicksAFreeNameInTheCandidatesSchema() {
		// "T1" is taken, so the counter moves on to T2; the null entry in the list is ignored.
		// "S.T1" and "S.T2" are taken, so S.T3. A bare "S." starts counting at S.T0.
		assertEquals("T2", uniqueName("T1", null, "T1"));
		assertEquals("S.T3", uniqueName("S.T1", "S.T1", "S.T2"));
		assertEquals("S.T0", uniqueName("S."));
	}

	@Test
	public void emptyBuffersAndQuotesBeforeTheCaret() {
		assertEquals(0, SmartUtil.countRepeats(new StringBuffer(), 'a'));
		assertEquals(0, SmartUtil.countRepeats(ReuseStringBuffer.getBuffer(), 'a'));
		// Caret 1 sits just after the quote, so the quote before it is removed.
		assertEquals("abc", SmartUtil.delCharsBefore("\"abc", 1, 1, '"'));
		final ArrayList<String> written = new ArrayList<String>();
		new SmartUtil() {
			{
				// The field's caret is at 1, after the quote. The written text is checked below.
				delCaretChar(field("\"abc", written));
				setFixing(true); // drops the skip left for the check its own edit causes
				setFixing(false);
			}
		};
		assertEquals("abc", written.get(0));
	}

	// Right trim (flag 2)

	@Test
	public void diagnoserTrimsBlanksAfterASingleCharacter() {
		// Trailing blanks are trimmed before the length check, so "A  " fits a maximum of 1.
		assertTrue(new Verify(StringDiagnoser.getDiagnoserInstance(), "A  ", maxLength(1)).ok);
	}

	@Test
	public void stringBufferTrimRemovesBlanksAfterASingleCharacter() {
		StringBuffer text = new StringBuffer("A  ");
		SmartUtil.trimText(text, 3, maxLength(1));
		assertEquals("A", text.toString());
	}

	@Test
	public void componentTextIsTrimmedBeforeItIsDiagnosed() {
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getText", "A  ");
		answers.put("getMarkDot", new int[] { 3, 3 });
		final ArrayList<Object> seen = new ArrayList<Object>();
		// Records the text the diagnoser receives. seen.add returns true, so the check passes.
		SmartDiagnoser recorder = (textList, markDot, constraints, diagnosis) -> seen.add(textList.get(0));
		DiagnoserUtil.smartVerify(recorder, component(answers), maxLength(1));
		assertEquals("A", seen.get(0));
	}

	// DiagnosisHandler

	@Test
	public void handlerTakesAnInvalidComponentWithoutADiagnosis() {
		Map<String, Object> answers = new HashMap<String, Object>();
		// The proxy answers getDiagnosis with null, so the source is invalid with no diagnosis
		// attached.
		answers.put("getDiagnosisContext", Integer.valueOf(0));
		answers.put("getFocusers", new Control[0]);
		SmartComponent source = component(answers);
		final ArrayList<String> shown = new ArrayList<String>();
		DiagnosisHandler handler = new DiagnosisHandler() {
			protected void showDiagnosis(int context, String message) {
				shown.add(message);
			}
			protected void clearMessages() {
			}
			protected void updatePageStatus() {
			}
		};
		handler.handleDiagnosis(source);
		// Two notifications from one source, yet exactly one message must be shown.
		handler.diagnosisChanged(new DiagnosisEvent(source));
		assertFalse(handler.isPageValid());
		assertEquals(1, shown.size());
	}
}

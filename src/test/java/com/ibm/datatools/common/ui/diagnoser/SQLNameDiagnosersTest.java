/*
 * Each test builds SmartConstraints for one name type and hands one text to the shared diagnoser
 * that DiagnoserUtil returns for that type. It then reads what smartVerify leaves behind: the
 * boolean result, the codes and messages in the Diagnosis, and the text list and range it may
 * rewrite with a suggested correction. The helpers renew textList, markDot and diagnosis on every
 * call, so each assertion sees only the last call's output. One constraints object may be reused
 * and changed between calls within a test.
 */
package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;

import org.eclipse.osgi.util.NLS;
import org.junit.Test;

/**
 * SQL identifiers, schema lists, jar IDs, DB2 package names and database names, checked by
 * the shared diagnoser of their type as a smart field checks them after an edit.
 */
public class SQLNameDiagnosersTest {

	/**
	 * Holds the edited text as item 0 going in; afterwards item 0 may hold the suggested
	 * correction and later items further suggestions, as the delimiter test reads item 1.
	 */
	private ArrayList<String> textList;

	/**
	 * The range as {start, end}: going in it is a caret, and coming out it can mark the faulty
	 * part, e.g. {6, 32} around the second schema of "SALES,ABCDEFGHIJKLMNOPQRSTUVWXYZ".
	 */
	private int[] markDot;

	private Diagnosis diagnosis;

	/**
	 * The false argument makes the field optional; the schema list test turns required on by
	 * itself.
	 */
	private static SmartConstraints constraints(BitSet type) {
		return new SmartConstraints("Name", false, type);
	}

	private boolean verify(SmartConstraints constraints, String text) {
		// The caret goes at the end of the text, as after typing.
		return verify(constraints, text, text.length());
	}

	private boolean verify(SmartConstraints constraints, String text, int caret) {
		// Flag 7 is set again on each call, since tests reuse and alter one constraints object;
		// the fresh list, range and diagnosis keep one call's output apart from the last.
		constraints.setConstraintFlag(7, true);
		textList = new ArrayList<String>();
		textList.add(text);
		markDot = new int[] { caret, caret };
		diagnosis = new Diagnosis();
		// The diagnoser is looked up by the constraints' type bit set, so the type given to
		// constraints() alone chooses which diagnoser runs.
		return DiagnoserUtil.getSharedDiagnoser(constraints.getType()).smartVerify(textList, markDot, constraints, diagnosis);
	}

	private void assertMessage(int code, String message) {
		// Codes and messages are parallel lists, so the first index of the code also locates its
		// message; a missing code fails with the codes listed.
		int i = diagnosis.getCodes().indexOf(code);
		assertTrue(code + " not in " + diagnosis.getCodes(), i >= 0);
		assertEquals(message, diagnosis.getDiagnoses().get(i));
	}

	@Test
	public void identifierIsOrdinaryOrDelimitedAndMayBeQualified() {
		SmartConstraints c = constraints(SmartConstants.SQL_IDENTIFIER);
		assertTrue(verify(c, "SALES.ORDERS"));
		assertTrue(verify(c, "\"Order Lines\""));
		// A hyphen is not allowed in an ordinary identifier: -731 names the bad character, and
		// item 0 becomes the text with it dropped, "ORDERLINES".
		assertFalse(verify(c, "ORDER-LINES"));
		assertMessage(-731, NLS.bind(MessagesDiagnoser.SMART_DIAG_E731, "-"));
		assertEquals("ORDERLINES", textList.get(0));
		// The quotes are not counted: the 18 letters between them fit a maximum of 18.
		c.setMaxLength(18);
		assertTrue(verify(c, "\"ABCDEFGHIJKLMNOPQR\""));
		c.setMaxLength(10);
		// A doubled quote counts as one character: ab"cdefghi is 10 characters and fits 10, while
		// adding j makes 11 and fails.
		assertTrue(verify(c, "\"ab\"\"cdefghi\""));
		assertFalse(verify(c, "\"ab\"\"cdefghij\""));
	}

	@Test
	public void schemaNameIsNeverQualified() {
		SmartConstraints c = constraints(SmartConstants.SQL_SCHEMA);
		assertTrue(verify(c, "SALES"));
		// A schema takes no qualifier, so the dot itself is reported as the bad character.
		assertFalse(verify(c, "SALES.ORDERS"));
		assertMessage(-731, NLS.bind(MessagesDiagnoser.SMART_DIAG_E731, "."));
	}

	@Test
	public void alwaysQualifiedIdentifierGetsTheDefaultQualifier() {
		SmartConstraints c = constraints(SmartConstants.SQL_IDENTIFIER_QUALIFY_ALWAYS);
		// The default supplies the qualifier: the unqualified "ORDERS" gets -739, and the
		// suggestion takes SALES from "SALES.ITEMS".
		c.setDefaultValue("SALES.ITEMS");
		assertTrue(verify(c, "BILLING.ORDERS"));
		assertFalse(verify(c, "ORDERS"));
		assertMessage(-739, MessagesDiagnoser.SMART_DIAG_E739);
		assertEquals("SALES.ORDERS", textList.get(0));
	}

	@Test
	public void dataTypeMayBeQualifiedByASchema() {
		SmartConstraints c = constraints(SmartConstants.SQL_DATATYPE);
		// The qualifier's own constraints check the schema part; a data type with no qualifier
		// constraints still accepts "HR.MONEY".
		c.setQualifier(new SmartConstraints("Schema", false, SmartConstants.SQL_SCHEMA));
		assertTrue(verify(c, "DOUBLE"));
		assertTrue(verify(constraints(SmartConstants.SQL_DATATYPE), "HR.MONEY"));
		assertTrue(verify(c, "SALES.MONEY"));
		// The fix keeps the qualifier and drops only the hyphen from the type name.
		assertFalse(verify(c, "SALES.MY-MONEY"));
		assertMessage(-731, NLS.bind(MessagesDiagnoser.SMART_DIAG_E731, "-"));
		assertEquals("SALES.MYMONEY", textList.get(0));
	}

	@Test
	public void customDelimiterEnclosesADelimitedName() {
		SmartConstraints c = constraints(SmartConstants.SQL_IDENTIFIER);
		// With a backquote as the delimiter, a missing closing backquote gives -722, and the
		// suggestion appends it.
		c.setConstraint(SmartConstants.CONSTRAINT_DELIMITER, "`");
		assertTrue(verify(c, "`Order Lines`"));
		assertFalse(verify(c, "`Order Lines"));
		assertMessage(-722, MessagesDiagnoser.SMART_DIAG_E722);
		assertEquals("`Order Lines`", textList.get(0));
	}

	@Test
	public void schemaListMarksATooLongElementAndSuggestsItShortened() {
		SmartConstraints c = constraints(SmartConstants.SQL_SCHEMA_LIST);
		c.setRequired(true);
		assertTrue(verify(c, "SALES,BILLING"));
		assertFalse(verify(c, "SALES,ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
		// The second element has 26 letters against a limit of 18. The suggestion is its first 18
		// letters, and markDot spans from 6, just after "SALES,", to 32, the end of the text (6 +
		// 26).
		assertMessage(-724, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E724, 18));
		assertEquals("ABCDEFGHIJKLMNOPQR", textList.get(0));
		assertArrayEquals(new int[] { 6, 32 }, markDot);
	}

	@Test
	public void jarIdHasASchemaOfAtMost30Characters() {
		SmartConstraints c = constraints(SmartConstants.JARID_QUALIFY_OPTIONAL);
		assertTrue(verify(c, "SALES.PRICING_JAR"));
		// The schema before the dot has 31 characters, one over the 30 that -737 states.
		assertFalse(verify(c, "A_SCHEMA_NAME_OF_THIRTY_ONE_CHS.PRICING_JAR"));
		assertMessage(-737, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E737, 30));
	}

	@Test
	public void jarIdUnderTheOldRulesMeasuresTheSpecificNameOnItsOwn() {
		SmartConstraints c = constraints(SmartConstants.JARID_QUALIFY_OPTIONAL);
		// Version 7 release 1 brings other rules: the schema "SCHEMA  " is 8 characters with its
		// two blanks, and a 125-character name after it is measured on its own and passes.
		c.setConstraint(SmartConstants.CONSTRAINT_VERSION, 7);
		c.setConstraint(SmartConstants.CONSTRAINT_RELEASE, 1);
		assertTrue(verify(c, "\"SCHEMA  \"." + "J".repeat(125)));
		// A name made of the single digit 1 gives -813; an opening quote with no closing one gives
		// -814.
		assertFalse(verify(c, "\"SCHEMA  \".1"));
		assertMessage(-813, MessagesDiagnoser.SMART_DIAG_E813);
		assertFalse(verify(c, "\"SCHEMA."));
		assertMessage(-814, MessagesDiagnoser.SMART_DIAG_E814);
		// With flag 5 set, the correction pads the 7-character schema SCHEMA1 with a blank to 8
		// and fills the empty name with one beginning SQL.
		c.setConstraintFlag(5, true);
		assertFalse(verify(c, "\"SCHEMA1\"."));
		assertTrue(textList.get(0), textList.get(0).startsWith("\"SCHEMA1 \".SQL"));
	}

	@Test
	public void db2PackageIsCheckedWithItsCollection() {
		SmartConstraints c = constraints(SmartConstants.DB2_PACKAGE);
		// On z/OS a blank in the package name gives -870 and a hyphen in the collection gives
		// -731, so both parts are checked.
		c.setPlatform(SmartConstants.PLATFORM_ZOS);
		assertTrue(verify(c, "MYCOLL.MYPKG"));
		assertFalse(verify(c, "MYCOLL.MY PKG"));
		assertMessage(-870, NLS.bind(MessagesDiagnoser.SMART_DIAG_E870, MessagesDiagnoser.AWT_space));
		assertFalse(verify(c, "MY-COLL.MYPKG"));
		assertMessage(-731, NLS.bind(MessagesDiagnoser.SMART_DIAG_E731, "-"));
	}

	@Test
	public void db2PackageLengthFollowsThePlatformOrTheCallersLimit() {
		SmartConstraints c = constraints(SmartConstants.DB2_PACKAGE);
		// On iSeries the limit is 10: PACKAGE_10 has 10 characters and PACKAGE_11C has 11. On z/OS
		// a maximum length set by the caller lets the same 11 characters through.
		c.setPlatform(SmartConstants.PLATFORM_ISERIES);
		assertTrue(verify(c, "PACKAGE_10"));
		assertFalse(verify(c, "PACKAGE_11C"));
		assertMessage(-872, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E872, 10));
		c.setPlatform(SmartConstants.PLATFORM_ZOS);
		c.setMaxLength(128);
		assertTrue(verify(c, "PACKAGE_11C"));
	}

	@Test
	public void databaseNameHasAtMost18LettersDigitsOrUnderscores() {
		SmartConstraints c = constraints(SmartConstants.DB2_DATABASE);
		assertTrue(verify(c, "SAMPLE_1"));
		assertFalse(verify(c, "SAMPLE DB"));
		assertMessage(-747, NLS.bind(MessagesDiagnoser.SMART_DIAG_E747, MessagesDiagnoser.AWT_space));
		// SAMPLE_DATABASE_NO_1 has 20 characters, two over the 18 in -749.
		assertFalse(verify(c, "SAMPLE_DATABASE_NO_1"));
		assertMessage(-749, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E749, 18));
	}

	// SQLIdentifierDiagnoser

	@Test
	public void schemaStartingWithSysIsAcceptedWithAWarning() {
		// The positive code 735 comes with a true result: the name passes and the message is only
		// a notice.
		assertTrue(verify(constraints(SmartConstants.SQL_SCHEMA), "SYSTOOLS"));
		assertMessage(735, MessagesDiagnoser.SMART_DIAG_I735);
	}

	@Test
	public void delimitedSuggestionDoublesEveryCustomDelimiterInside() {
		SmartConstraints c = constraints(SmartConstants.SQL_IDENTIFIER_QUALIFY_NEVER);
		c.setConstraint(SmartConstants.CONSTRAINT_DELIMITER, "`");
		// The caret is at 0 here; item 1 holds the delimited form of the text, with each backquote
		// inside it doubled.
		assertFalse(verify(c, "a b`c`d", 0));
		assertEquals("`a b``c``d`", textList.get(1));
	}

	// SQLIdListDiagnoser

	@Test
	public void schemaListSuggestsTheFixOfTheBadElementFirst() {
		// The too-long element comes first here, and item 0 still holds its 18-letter cut.
		assertFalse(verify(constraints(SmartConstants.SQL_SCHEMA_LIST), "ABCDEFGHIJKLMNOPQRSTUVWXYZ,SALES"));
		assertEquals("ABCDEFGHIJKLMNOPQR", textList.get(0));
	}

	// DB2PackageDiagnoser

	@Test
	public void db2PackageFixKeepsTheCollectionSeparator() {
		SmartConstraints c = constraints(SmartConstants.DB2_PACKAGE);
		// The correction keeps whichever separator the text used: a dot by default, and the slash
		// once the naming option is "system" and flag 8 is cleared.
		c.setConstraintFlag(5, true);
		assertFalse(verify(c, "COLL.MY-PKG"));
		assertEquals("COLL.MYPKG", textList.get(0));
		c.setConstraint(SmartConstants.CONSTRAINT_NAMING_OPTION, "system");
		c.setConstraintFlag(8, false);
		assertFalse(verify(c, "COLL/MY-PKG"));
		assertEquals("COLL/MYPKG", textList.get(0));
		// getDefault cuts a name to 10 characters and keeps its trailing digits. The 11 characters
		// ending in 5 become 9 letters plus 5, and the 13 ending in 12 become 8 letters plus 12.
		assertEquals("ABCDEFGHI5", DB2PackageDiagnoser.getDefault("ABCDEFGHIJ5", 0, null));
		assertEquals("ABCDEFGH12", DB2PackageDiagnoser.getDefault("ABCDEFGHIJK12", 0, null));
	}

	@Test
	public void db2PackageNameHasAtMost8CharactersByDefault() {
		// With no platform set the limit is 8, and MYPACKAGE9 has 10 characters.
		assertFalse(verify(constraints(SmartConstants.DB2_PACKAGE), "MYPACKAGE9"));
		assertMessage(-872, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E872, 8));
	}
}

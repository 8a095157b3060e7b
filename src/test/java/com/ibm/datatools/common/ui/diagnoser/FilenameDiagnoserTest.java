/*
 * Checks the file-name diagnoser's rules for plain names, directories, existing paths and writable
 * files against a real temporary folder, reading codes and messages from the Diagnosis. Before
 * each test the folder holds a directory and a file, and user.home points at the folder; after
 * each test the old home is put back. Every verify call builds a fresh one-element text list with
 * the caret at its end, so a test that fixes text reads the result from that list.
 */
package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File and directory names, checked against files made in a temporary folder. The diagnoser
 * takes its defaults and suggestions from the home directory, so user.home points into that
 * folder while a test runs.
 */
public class FilenameDiagnoserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String home;

	private String dir;

	private String file;

	private ArrayList<String> textList;

	private Diagnosis diagnosis;

	@Before
	public void makeFiles() throws IOException {
		// Kept so restoreHome can put it back; otherwise later tests would see a deleted folder as
		// home.
		home = System.getProperty("user.home");
		System.setProperty("user.home", folder.getRoot().getPath());
		dir = folder.newFolder("data").getPath();
		file = folder.newFile("data.txt").getPath();
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", home);
	}

	private boolean verify(BitSet type, String text) {
		return verify(new SmartConstraints("File", false, type), text);
	}

	private boolean verify(SmartConstraints constraints, String text) {
		// Flag 7 is set on every constraints object before verifying, including those a test built
		// itself.
		constraints.setConstraintFlag(7, true);
		textList = new ArrayList<String>();
		textList.add(text);
		diagnosis = new Diagnosis();
		return DiagnoserUtil.getSharedDiagnoser(constraints.getType()).smartVerify(textList,
				new int[] { text.length(), text.length() }, constraints, diagnosis);
	}

	private void assertMessage(int code, String message) {
		// Codes and messages are parallel lists, so the code's index picks its message; a missing
		// code fails the test and lists the codes found.
		int i = diagnosis.getCodes().indexOf(code);
		assertTrue(code + " not in " + diagnosis.getCodes(), i >= 0);
		assertEquals(message, diagnosis.getDiagnoses().get(i));
	}

	@Test
	public void nameOnlyHasNoPathOrWildcard() {
		assertTrue(verify(SmartConstants.OS_FILENAME_NAMEONLY, "report.txt"));
		assertFalse(verify(SmartConstants.OS_FILENAME_NAMEONLY, "rep*ort.txt"));
		// A wildcard in a plain name gets -860.
		assertMessage(-860, MessagesDiagnoser.SMART_DIAG_E860);
	}

	@Test
	public void pathOnlyIsADirectory() {
		assertTrue(verify(SmartConstants.OS_FILENAME_PATHONLY, dir));
		// An existing file is not a directory, so -851; a directory that does not exist fails the
		// exists variant with -852.
		assertFalse(verify(SmartConstants.OS_FILENAME_PATHONLY, file));
		assertMessage(-851, MessagesDiagnoser.SMART_DIAG_E851);
		assertFalse(verify(SmartConstants.OS_FILENAME_PATHONLY_EXISTS, dir + File.separator + "missing"));
		assertMessage(-852, MessagesDiagnoser.SMART_DIAG_E852);
	}

	@Test
	public void fileInAPathThatMustExist() {
		assertTrue(verify(SmartConstants.OS_FILENAME_PATHEXISTS, dir + File.separator + "new.txt"));
		// The test expects a colon inside the name part to pass when only the directory must
		// exist.
		assertTrue(verify(SmartConstants.OS_FILENAME_PATHEXISTS, dir + File.separator + "backup:2024.txt"));
		assertFalse(verify(SmartConstants.OS_FILENAME_PATHEXISTS, dir + File.separator + "missing" + File.separator + "new.txt"));
		assertMessage(-852, MessagesDiagnoser.SMART_DIAG_E852);
	}

	@Test
	public void fileThatMustExist() {
		assertTrue(verify(SmartConstants.OS_FILENAME_EXISTS, file));
		assertFalse(verify(SmartConstants.OS_FILENAME_EXISTS, dir + File.separator + "missing.txt"));
		assertMessage(-853, MessagesDiagnoser.SMART_DIAG_E853);
	}

	@Test
	public void writableFileIsNotADirectory() {
		// An existing file and a new name in an existing directory both pass, but a directory
		// fails with -850.
		assertTrue(verify(SmartConstants.OS_FILENAME_WRITABLE, file));
		assertTrue(verify(SmartConstants.OS_FILENAME_WRITABLE, dir + File.separator + "new.txt"));
		assertFalse(verify(SmartConstants.OS_FILENAME_WRITABLE, dir));
		assertMessage(-850, MessagesDiagnoser.SMART_DIAG_E850);
	}

	// FilenameDiagnoser

	@Test
	public void nameOnlyFixDropsOnlyTheBadCharacter() {
		SmartConstraints c = new SmartConstraints("File", false, SmartConstants.OS_FILENAME_NAMEONLY);
		c.setConstraintFlag(5, true);
		assertFalse(verify(c, "rep/ort.txt"));
		// The fix removes only the separator and keeps the rest of the name.
		assertEquals("report.txt", textList.get(0));
	}

	@Test
	public void relativePathTooLongAsAnAbsolutePathIsCutBeforeTheCaret() {
		String name = "x".repeat(4200);
		// The caret is 3941, 259 characters before the end, and the expected -750 names 259 as the
		// limit.
		int caret = name.length() - 259;
		SmartConstraints c = new SmartConstraints("File", false, SmartConstants.OS_FILENAME);
		c.setConstraintFlag(7, true);
		textList = new ArrayList<String>();
		textList.add(name);
		diagnosis = new Diagnosis();
		assertFalse(DiagnoserUtil.getSharedDiagnoser(c.getType()).smartVerify(textList,
				new int[] { caret, caret }, c, diagnosis));
		assertMessage(-750, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E750, 259));
	}

	@Test
	public void fixOfANameWithNoGoodCharacterLeavesItEmpty() {
		SmartConstraints c = new SmartConstraints("File", false, SmartConstants.OS_FILENAME);
		c.setConstraintFlag(5, true);
		assertFalse(verify(c, "***"));
		assertMessage(-860, MessagesDiagnoser.SMART_DIAG_E860);
		// Every character is bad, so the fixed text is empty.
		assertEquals("", textList.get(0));
	}
}

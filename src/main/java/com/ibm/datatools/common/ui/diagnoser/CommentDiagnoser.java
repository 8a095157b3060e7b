package com.ibm.datatools.common.ui.diagnoser;

/**
 * Diagnosis for SQL comments (SQL_COMMENT): free text checked as by
 * StringDiagnoser, but limited to 254 characters, the length of a DB2 comment,
 * when no "MaximumLength" constraint is set.
 */
public class CommentDiagnoser extends StringDiagnoser {

	/**
	 * Lazily created shared instance; the null check is not synchronized.
	 */
	protected static CommentDiagnoser myself = null;

	/**
	 * Gives an instance of this class, not of StringDiagnoser; two threads may each create one.
	 */
	public static CommentDiagnoser getDiagnoserInstance() {
		if (myself == null) {
			myself = new CommentDiagnoser();
		}
		return myself;
	}

	/**
	 * @return 254, the longest comment DB2 stores for an object
	 */
	protected int getDefaultMaxLength() {
		// Used only when no "MaximumLength" constraint is set; a set one wins, whether larger or
		// smaller.
		return 254;
	}
}

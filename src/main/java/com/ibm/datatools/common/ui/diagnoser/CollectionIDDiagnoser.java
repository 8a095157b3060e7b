package com.ibm.datatools.common.ui.diagnoser;

/**
 * Diagnosis for DB2 collection IDs (DB2_COLLECTIONID). A collection ID is an
 * SQL identifier that is never qualified, and SQLIdentifierDiagnoser already
 * treats the DB2_COLLECTIONID type that way, since it lies outside SQLID_MASK;
 * the "MaximumLength" constraint applies (18 when unset).
 */
public class CollectionIDDiagnoser extends SQLIdentifierDiagnoser {

	/**
	 * Lazily created shared instance; the null check is not synchronized.
	 */
	protected static CollectionIDDiagnoser myself = null;

	public static CollectionIDDiagnoser getDiagnoserInstance() {
		// Gives an instance of this class, not of SQLIdentifierDiagnoser; two threads may each
		// create one.
		if (myself == null) {
			myself = new CollectionIDDiagnoser();
		}
		return myself;
	}
}

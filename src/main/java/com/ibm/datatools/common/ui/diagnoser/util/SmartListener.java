/*
 * Event callbacks that receive a source and a Diagnosis, opened either with a fix or with the
 * diagnosis.
 */
package com.ibm.datatools.common.ui.diagnoser.util;

import java.util.EventListener;

public interface SmartListener extends EventListener {
	void openWithFix(Object source, Diagnosis diagnosis);
	
	void openWithDiagnosis(Object source, Diagnosis diagnosis);
}

/*
 * Callback that a SmartComponent notifies, through a DiagnosisEvent, when its diagnosis changes.
 */
package com.ibm.datatools.common.ui.diagnoser.util;

import java.util.EventListener;

public interface DiagnosisListener extends EventListener {

	void diagnosisChanged(final DiagnosisEvent e);
}

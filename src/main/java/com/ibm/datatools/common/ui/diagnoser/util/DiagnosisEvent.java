/*
 * Wraps a SmartComponent as the event source, and each getter casts it back to query the
 * component's state at the moment of the call.
 */
package com.ibm.datatools.common.ui.diagnoser.util;

import java.util.EventObject;

public class DiagnosisEvent extends EventObject {
  private static final long serialVersionUID = -935026956016063347L;

  public DiagnosisEvent(SmartComponent source) {
    super(source);
  }

  /**
   * Returns the context the listener registered with, such as DiagnosisHandler's integer index.
   */
  public Object getContext(DiagnosisListener listener) {
    return ((SmartComponent) source).getDiagnosisContext(listener);
  }

  public Diagnosis getDiagnosis() {
    return ((SmartComponent) source).getDiagnosis();
  }

  public boolean isValueValid() {
    return ((SmartComponent) source).isValueValid();
  }
}

package com.ibm.datatools.common.ui.diagnoser.util;

import com.ibm.datatools.common.ui.controls.support.ChildFocuser;
import com.ibm.datatools.common.ui.diagnoser.SmartDiagnoser;

import java.util.Iterator;

import org.eclipse.swt.graphics.Drawable;

/**
 * Both Drawable and ChildFocuser, so a handler can register it and attach focus listeners to each
 * of its focus controls.
 */
public interface SmartComponent extends Drawable, ChildFocuser {

	/**
	 * context is returned later by getDiagnosisContext; DiagnosisHandler passes an Integer index
	 * and casts it back.
	 */
	public void addDiagnosisListener(DiagnosisListener listener, Object context);

	/**
	 * Adds the given Smart Diagnoser to this component.
	 */
	public void addSmartDiagnoser(SmartDiagnoser diag);

	/**
	 * Removes the given Smart Diagnoser from this component.
	 */
	public void removeSmartDiagnoser(SmartDiagnoser diag);

	public void constraintChanged(Object source, Object old, Object value);

	public void constraintFlagChanged(int flag, boolean value);

	public void enableValid();

	/**
	 * Notifies the diagnosis listener of a diagnosis event.
	 */
	public void fireValidityChanged(Diagnosis diagnosis);

	public boolean getAllowWhitespace();

	public SmartConstraints getConstraints();

	/**
	 * May return null; the handler checks for this before reading codes.
	 */
	public Diagnosis getDiagnosis();

	public Diagnosis getDiagnosis(String type);

	/**
	 * Returns the context of this smart component for the given listener.
	 *
	 * @param listener the DiagnosisListener to search for
	 * @return the context for that listener, or null
	 */
	public Object getDiagnosisContext(DiagnosisListener listener);

	/**
	 * Tells whether this component is enabled for editing. Of the Drawable implementers,
	 * this should only be implemented by text and combo field classes.
	 */
	public boolean getEnabled();

	/**
	 * Gets the existing invalid dot indices.
	 */
	public int[] getMarkDot();

	/**
	 * Gets an iterator for all smart diagnosers of this component.
	 */
	public Iterator<SmartDiagnoser> getSmartDiagnosers();

	/**
	 * Gets text from the component.
	 */
	public String getText();

	/**
	 * Tells whether a SmartListener is allowed to clear this component.
	 */
	public boolean isClearDisabled();

	/**
	 * Tells whether this is currently the focus control of a shell.
	 * This should return false for any component that doesn't implement isFocusControl().
	 */
	public boolean isFocusControl();

	/**
	 * Tells whether this component is required to have data.
	 */
	public boolean isRequired();

	/**
	 * Tells whether this is a valid component.
	 */
	public boolean isValueValid();

	public void removeDiagnosisListener(DiagnosisListener listener);

	public void setAllowWhitespace(boolean allow);

	/**
	 * Sets whether a SmartListener is allowed to clear this component.
	 */
	public void setClearDisabled(boolean clear);

	/**
	 * Sets a constraint on the content of this component.
	 */
	public void setConstraints(SmartConstraints constraints);

	/**
	 * Associates the diagnosis with the given type with this Smart listener.
	 * For example, you could check a particular branch of constraints.
	 */
	public void setDiagnosis(String code, Diagnosis diag);

	/**
	 * Sets whether this component is required to have data.
	 */
	public void setRequired(boolean required);
	
	public Object getPolicy(String policyID);
	
	public void overridePolicy(String policyID, Object value);

	// The following methods are implemented by Text and Combo components.

	/** Sets an existing selection in the component. */
	public void setSelection(int start, int length);

	/** Sets text of the component.  Should verify() after invoking this method. */
	public void setText(String text);

	/** Sets text of the component to default text.  Should verify() after invoking this method. */
	public void setToDefault();

	/** Performs diagnosis on a component if verification is enabled. */
	public void verify();
	
	/**
	 * Performs diagnosis on a component except if only if required and empty.
	 */
	public void verify(boolean force);

	/** Turns the verification of the component on and off. */
	public void verifyImmediately(boolean bool);
}

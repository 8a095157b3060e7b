package com.ibm.datatools.common.ui.diagnoser.util;

import com.ibm.datatools.common.ui.controls.support.ChildFocuser;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Each source gets its context as an index into diagSources. The flag words use one bit per
 * context, so only contexts that fit in an int's bits can be tracked.
 */
public abstract class DiagnosisHandler implements DiagnosisListener, FocusListener {
	protected int diagnoserFlags = 0;
	protected int warningFlags = 0;
	protected ArrayList<Drawable> diagSources = new ArrayList<Drawable>();
	/**
	 * Holds messages set directly through setDiagnosis. While a context has an entry here, that
	 * entry wins over the component's own Diagnosis.
	 */
	protected HashMap<Integer, String> dumbMessages = new HashMap<Integer, String>();
	protected int counter = -1;

	protected DiagnosisHandler() {
	}

	public int handleDiagnosis(Drawable source) {
		// Contexts are handed out in order and never reused, so each one equals the source's index
		// in diagSources.
		counter++;
		diagSources.add(source);
		if (source instanceof SmartComponent) {
			((SmartComponent) source).addDiagnosisListener(this, new Integer(counter));
		}
		addFocusListener(source);
		return counter;
	}

	public void replaceDiagnosis(int context, Drawable source) {
		clearDiagnosis(context);
		// The old source's listeners are detached before the slot is reused, so it can no longer
		// change the flags for this context.
		Drawable old = diagSources.get(context);
		if (old instanceof SmartComponent) ((SmartComponent) old).removeDiagnosisListener(this);
		removeFocusListener(old);
		diagSources.set(context, source);
		if (source instanceof SmartComponent) ((SmartComponent) source).addDiagnosisListener(this, new Integer(context));
		addFocusListener(source);
	}

	/**
	 * 
	 * @param context This param should be the object returned to you by the handleDiagnosis function.
	 *                Call this function when you wish to clear the diagnostics for a specific source
	 */
	public void clearDiagnosis(int context) {
		this.diagnoserFlags = SmartUtil.setFlag(this.diagnoserFlags, context, false);
		this.warningFlags = SmartUtil.setFlag(this.warningFlags, context, false);
		this.dumbMessages.remove(new Integer(context));
		// When errors remain, the first remaining error is shown in place of the message just
		// cleared.
		if (this.diagnoserFlags > 0) {
			int i = findFirstContext(false);
			showDiagnosis(i, getMessage(i, false));
		}
		else {
			clearMessages();
		}
	}

	public void setDiagnosis(int context, String message) {
		setDiagnosis(context, message, false);
	}

	/**
	 * This function is most often called by the smart component when an error occures or a warning is issued.
	 * However you can call this function directly if you wish to issue your own diagnostics for a specific source.
	 * For example:
	 * If a Text field is modified such that the text retrieved via the GetText() no longer matches the cached value that
	 * Smart has that represents the value in the text field, you will find the smart listener never finds out about that.
	 * In some cases it might be ideal to notify Smart that the Text has been updated and it should re-obtain the text value from the
	 * component to see if it is valid now, depending on what rules you have and so choose on.
	 * @param context    This param should be the object returned to you by the handleDiagnosis function.
	 * @param message    Should either be a valid error or warning String on the respected context
	 * @param warning    If the message is either one or a warning is up ti you to set here. Otherwise it will be treated as an error.
	 */
	public void setDiagnosis(int context, String message, boolean warning) {
	    // An error and a warning for one context exclude each other, so exactly one of the two
	    // bits is set.
	    this.diagnoserFlags = SmartUtil.setFlag(this.diagnoserFlags, context, !warning);
	    this.warningFlags = SmartUtil.setFlag(this.warningFlags, context, warning);
	    this.dumbMessages.put(new Integer(context), message);
		showDiagnosis(context, message);
	}

	public void diagnosisChanged(DiagnosisEvent event) {
		boolean valid = event.isValueValid();
		int context = ((Integer) event.getContext(this)).intValue();
		// Only the error bit is tracked by validity, so while warnings alone remain,
		// diagnoserFlags can still be zero and every message is cleared.
		this.diagnoserFlags = SmartUtil.setFlag(this.diagnoserFlags, context, !valid);
		if (this.diagnoserFlags == 0) {
			clearMessages();
		}
		else {
			if (!valid) {
				Diagnosis diagnosis = event.getDiagnosis();
				// An invalid value with no negative code is counted as a warning; with no Diagnosis
				// at all it counts as an error and no message is shown.
				boolean warning = diagnosis != null && !diagnosis.hasError();
				this.warningFlags = SmartUtil.setFlag(this.warningFlags, context, warning);
				showDiagnosis(context, diagnosis == null ? null : diagnosis.getDescriptionWithFirstDiagnosis());
			}
			else {
				this.warningFlags = SmartUtil.setFlag(this.warningFlags, context, false);
				int i = findFirstContext(false);
				String message = getMessage(i, false);
				showDiagnosis(i, message);
			}
		}
		updatePageStatus();
	}

	/**
	 * Called to allow the user to display the message included.
	 * @param context    This is the context object passed into the setDiagnostic back to you.
	 * @param message    Should either be a valid error or warning String on the respected context
	 */
	protected abstract void showDiagnosis(int context, String message);

	/**
	 * Called after a context is cleared, to allow you to clear any diagnosis
	 * messages that had been displayed.
	 */
	protected abstract void clearMessages();

	/**
	 * Sources that have been disposed have their diagnoses cleared here, so a closed control
	 * cannot keep the page invalid.
	 */
	public boolean isPageValid() {
		boolean valid = this.diagnoserFlags == 0;
		if (!valid) {
			int size = this.diagSources.size();
			for (int i = 0; i < size; i++) {
				Drawable source = this.diagSources.get(i);
				// check if the component has been disposed before emptying out
				// its diagnoses.
				if (source instanceof Widget && (((Widget) source).isDisposed())) {
					clearDiagnosis(i);
				}
			}
			valid = this.diagnoserFlags == 0;
		}
		return valid;
	}

	/**
	 * Called to update status of the page. This is where if you implement a
	 * dialog or page class, you would set page error status.
	 */
	protected abstract void updatePageStatus();

	/**
	 * Returns the first message among all the components that currently have
	 * errors.
	 *
	 * @param warningOK true if a warning should be returned if no errors exist
	 * @return the first error message among existing errors, or
	 *           warning message if no errors and warningOK is true, or
	 *           null if no warnings to display
	 */

	public String findFirstMessage(boolean warningOK) {
		int index = findFirstContext(warningOK);
		return getMessage(index, warningOK);
	}

	/**
	 * Gets a message for a given context. Will return <code>null</code> if no message should be displayed, and will return
	 * a warning message only if warningOK is true.
	 *
	 * @param context
	 * @param warningOK true if the returned message can be a warning (ie.
	 *                  only the required constraint is violated)
	 * @return message or null
	 */
	public String getMessage(int context, boolean warningOK) {
		String message = null;
		if (context > -1) {
			Integer ctx = new Integer(context);
			if (this.dumbMessages.containsKey(ctx)) {
				boolean warning = SmartUtil.getFlag(this.warningFlags, context);
				// For a direct message, only the warning bit decides: errors are always returned,
				// warnings only when warningOK.
				if (!warning || (warningOK && warning)) {
					message = this.dumbMessages.get(ctx);
				}
			}
			else {
				Drawable source = this.diagSources.get(context);
				if (source instanceof SmartComponent) {
					Diagnosis diag = ((SmartComponent) source).getDiagnosis();
					if (diag != null) {
						boolean warning = diag.hasDiagnosis() && !diag.hasError();
						if ((!warning && diag.hasError()) || (warningOK && warning)) {
							message = diag.getDescriptionWithFirstDiagnosis();
						}
					}
				}
			}
		}
		return message;
	}
 
	public int findContext(Drawable source) {
		int size = this.diagSources.size();
		int i = 0;
		for (; i < size; i++) {
			// A source also matches when it sits anywhere inside a registered Composite, so focus
			// moving to a child control finds its parent's context.
			if (this.diagSources.get(i) == source || isChild(this.diagSources.get(i), source)) break;
		}
		return i == size ? -1 : i;
	}

	protected boolean isChild(Drawable parent, Drawable child) {
		if (parent instanceof Composite && child instanceof Control) {
			Composite p = ((Control) child).getParent();
			// Walks up the parent chain until it reaches parent or runs out of parents.
			for (; p != null && p != parent; p = p.getParent()) {
				;
			}
			return p == parent;
		}
		return false;
	}

	/**
	 * Finds the first context that has a diagnosis. If warningOK is false, will
	 * only return context if it is an error.
	 *
	 * @param warningOK true if a warning should return as a context
	 * @return context with a diagnosis (warning or error if warningOK is true,
	 *   otherwise only non-warning error) or -1 if does not exist;
	 */
	public int findFirstContext(boolean warningOK) {
		int size = this.diagSources.size();
		int context = 0;
		for (; context < size; context++) {
			Integer ctx = new Integer(context);
			Drawable source = this.diagSources.get(context);
			// Disposed widgets are skipped here. Sources that are not Widgets never match a direct
			// message in this loop.
			if (this.dumbMessages.containsKey(ctx) &&
					source instanceof Widget && !((Widget) source).isDisposed()) {
				boolean warning = SmartUtil.getFlag(this.warningFlags, context);
				if (!warning || (warningOK && warning)) {
					break;
				}
			}
			else if (source instanceof SmartComponent &&
				source instanceof Widget && !((Widget) source).isDisposed()) {
				Diagnosis diag = ((SmartComponent) source).getDiagnosis();
				if (diag != null) {
					boolean warning = diag.hasDiagnosis() && !diag.hasError();
					if ((!warning && diag.hasError()) || (warningOK && warning)) {
						break;
					}
				}
			}
		}
		return context == size ? -1 : context;
	}

	protected void addFocusListener(Drawable source) {
		if (source instanceof ChildFocuser) {
			Control[] controls = ((ChildFocuser) source).getFocusers();
			// Null and disposed focusers are skipped, so a partly built component can still be
			// registered.
			for (Control control : controls) {
				if (control != null && !control.isDisposed())
				control.addFocusListener(this);
			}
		}
		else if (source instanceof Control) {
			((Control) source).addFocusListener(this);
		}
	}

	private void removeFocusListener(Drawable source) {
		if (source instanceof ChildFocuser) {
			Control[] controls = ((ChildFocuser) source).getFocusers();
			for (Control control : controls) {
				if (control != null && !control.isDisposed())
				control.removeFocusListener(this);
			}
		}
		else if (source instanceof Control) {
			((Control) source).removeFocusListener(this);
		}
	}

	/**
	 * Changes the message depending on whether the new focused component has
	 * an active message.
	 */
	public void focusGained(FocusEvent e) {
		Object source = e.getSource();
		if (source instanceof Drawable) {
			int context = findContext((Drawable) source);
			if (context > -1) {
				String message = getMessage(context, true);
				if (message != null) {
					showDiagnosis(context, message);
				}
				else if (isPageValid()) {
					clearMessages();
				}
				else {
					context = findFirstContext(false);
					showDiagnosis(context, getMessage(context, false));
				}
			}
		}
	}

	public void focusLost(FocusEvent e) {
		// Leave the message from the component losing focus
	}
}

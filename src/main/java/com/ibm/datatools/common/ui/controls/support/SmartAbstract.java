package com.ibm.datatools.common.ui.controls.support;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.controls.SmartCombo;
import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.diagnoser.SmartDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisEvent;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisListener;
import com.ibm.datatools.common.ui.diagnoser.util.SmartComponent;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.ui.util.DisplayTimer;

import java.util.BitSet;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;

/**
 * Base for smart controls.  Wraps a child control, draws its border
 * (using error colors when the value is invalid), and handles verification,
 * value validity, diagnosis listeners and content assistance.
 */
public abstract class SmartAbstract extends org.eclipse.swt.widgets.Canvas
	implements SmartComponent, PaintListener, org.eclipse.swt.widgets.Listener, java.awt.event.ActionListener, ChildFocuser
{
	/** String for naming timer, marking name, do not needlessly change */
	protected static final String INPROGRESS_VERIFY_TIMER = "InProgressVerifySmartAbstract";
	/** String for naming timer, marking name, do not needlessly change */
	protected static final String FINAL_VERIFY_TIMER = "FinalVerifySmartAbstract";
	/** String for naming timer, marking name, do not needlessly change */
	protected static final String DIAGNOSIS_TIMER = "DiagnosisSmartAbstract";
	
	/** Content Assistant's Subject Control */
	protected org.eclipse.jface.contentassist.IContentAssistSubjectControl cascontrol;
	/** child component needed for compositing*/
	protected org.eclipse.swt.widgets.Control child;
	/** whether the current value is valid */
	protected boolean valueValid = true;
	/** Listeners for Diagnosis Events */
	protected java.util.ArrayList<DiagnosisListener> diagnosisListeners;
	/** DiagnosisEvent for communicating Diagnosis Changes */
	protected DiagnosisEvent diagnosisEvent;
	/** Map of Contexts for Diagnosis Listeners */
	protected java.util.Hashtable<DiagnosisListener, Object> diagnosisContexts;
	/** Remember previous valid state */
	protected boolean valuePreviouslyValid;
	/** constraints control text within component */
	protected SmartConstraints constraints;
	/** diagnosers control text within component, usually just one, but can be multiple */
	protected java.util.ArrayList<SmartDiagnoser> diagnoserInstances;
	/** timeout for starting verification */
	protected DisplayTimer verifyTimer;
	/** timeout for starting diagnosis */
	protected DisplayTimer diagTimer;
	/** interval for starting verification when checking while typing */
	protected int verifyDelay;
	/** interval for starting diagnosis */
	protected int diagDelay;
	/** whether whitespace is allowed */
	protected boolean allowWhitespace;
	/** avoid reentrancy */
	protected boolean verifying;
	/** knows whether smart checking is underway */
	protected boolean checking;
	/** detect when a change is programmatic */
	protected boolean isProgrammatic;
	/** Text stored while component disabled */
	protected java.util.Hashtable<BitSet, String> textTable;
	/** clear text when disabled */
	protected boolean clearDisabled;
	/** enabling state */
	protected boolean isEnabling;
	/** content assistance for component */
	protected SmartContentAssistProcessor processor;
	/** content assistance for component */
	protected SmartContentAssistHandler handler;
	/** local policy settings */
	protected java.util.HashMap<String, Object> localPolicies;
	/** optional dispose listener added at construction */
	protected org.eclipse.swt.events.DisposeListener disposeListener = null;

	/**
	 * Constructor.  Creates the child component.  Adds a FillLayout to this whose margin depends on the
	 * error indicators policy.  Adds paint listener to this and to the child.  Sets default constraints.
	 * @param parent Composite
	 * @param style int SWT style
	 * @param childstyle style of child component
	 */
	public SmartAbstract(org.eclipse.swt.widgets.Composite parent, int style, int childstyle)
	{
		super(parent, style | SWT.NO_BACKGROUND);
		FillLayout layout = new FillLayout();
		layout.type = SWT.HORIZONTAL;
		// The margin must be set before the child is created, so the border has room from the
		// first layout.
		int m = getMargin();
		layout.marginWidth = m;  // for when pretty colors are on
		layout.marginHeight = m;
		this.setLayout(layout);
		child = createChild(this, childstyle);
		addValueListeners();
		// borders
		this.addPaintListener(this);
		// The paint listener is also added to the child, but paintControl paints only for events
		// whose source is a SmartAbstract.
		child.addPaintListener(this);
		if (disposeListener != null) this.addDisposeListener(disposeListener);
		// constraints
		this.setConstraints(null);
		verifyDelay = SmartManager.getVerifyDelayPolicy();
		// The delay is at least 1 so that verify always goes through the timer.
		if (verifyDelay < 1) verifyDelay = 1;
		diagDelay = SmartManager.getDelayPolicy();
		allowWhitespace = false;
		textTable = new java.util.Hashtable<BitSet, String>(27);
		checking = false;
		isProgrammatic = false;
	}
	
	/**
	 * Creates content assistance for Smart Text.
	 * This method is called from enableContentAssistance.
	 * @param parentComposite Composite used for reference
	 */
	public void createContentAssistance(org.eclipse.swt.widgets.Control parentComposite)
	{
		this.processor = new SmartContentAssistProcessor(this);
		org.eclipse.jface.contentassist.SubjectControlContentAssistant assistant = createContentAssistant(processor);
		// Any child other than a Text is taken to mean that parentComposite is a SmartCombo.
		if (this.child instanceof org.eclipse.swt.widgets.Text)
			handler = SmartContentAssistHandler.createHandlerForText((org.eclipse.swt.widgets.Text)this.child, parentComposite, assistant);
		else
			handler = SmartContentAssistHandler.createHandlerForCombo((SmartCombo)parentComposite, assistant);
		// The handler starts disabled and is enabled only after diagnosers report results or the
		// caller toggles it on.
		toggleContentAssistance(false); // don't enable until get results from diagnosers
	}
	
	/**
	 * Enables content assistance for this SmartText and its dropdown if it has one.
	 * If disabling, the handler is disabled and released.  If enabling, we createContentAssistance if
	 * it is not already enabled and toggle it on.
	 * @param enable boolean
	 */
	public void enableContentAssistance(boolean enable) {
		if (enable) {
			if (!isContentAssistanceEnabled()) {
				// A handler that exists but is disabled is rebuilt here, because
				// isContentAssistanceEnabled is false for it.
				createContentAssistance(this);  // creates and toggles to false
			}
			toggleContentAssistance(true);
		} else {
			toggleContentAssistance(false);
			// Dropping the processor and handler makes the next enable build them again.
			processor = null;
			handler = null;
		}
	}
	
	/**
	 * Enables content assistance for this contour for its dropdown if it has one using enabled flag,
	 * as long as the content assist policy allows it.
	 */
	public void toggleContentAssistance(boolean enable)
	{
		// The content assist policy is unboxed here. getPolicy never returns null for this key,
		// but it does for any key it doesn't handle.
		if (handler != null) {
			Boolean p = (Boolean) getPolicy(SmartManager.CONTENT_ASSIST_POLICY);
			handler.setEnabled(enable && p);
		}
	}
	
	/**
	 * Indicates whether content assistance is enabled for this Content Assistant.
	 * @return true if content assistance is enabled, false otherwise
	 */
	public boolean isContentAssistanceEnabled() {
		if (handler != null && handler.isEnabled())
			return true;
		return false;
	}

	/**
	 * Factory returning properly configured SubjectControlContentAssistant
	 */
	public static org.eclipse.jface.contentassist.SubjectControlContentAssistant createContentAssistant(org.eclipse.jface.text.contentassist.IContentAssistProcessor processor)
	{
		org.eclipse.jface.contentassist.SubjectControlContentAssistant contentAssistant = new org.eclipse.jface.contentassist.SubjectControlContentAssistant();
		contentAssistant.setContentAssistProcessor(processor, "__dftl_partition_content_type");
		contentAssistant.setContextInformationPopupOrientation(org.eclipse.jface.text.contentassist.IContentAssistant.CONTEXT_INFO_ABOVE);
		contentAssistant.setInformationControlCreator(new org.eclipse.jface.text.IInformationControlCreator() {
			public org.eclipse.jface.text.IInformationControl createInformationControl(org.eclipse.swt.widgets.Shell parent) {
				return new org.eclipse.jface.text.DefaultInformationControl(parent, 0, new org.eclipse.jface.internal.text.html.HTMLTextPresenter(true));
			}
		});
		return contentAssistant;
	}
	
	public abstract Control createChild(org.eclipse.swt.widgets.Composite parent, int style);
	/**
	 * Adds the listeners that track changes to the child's value.
	 * Called from the constructor.
	 */
	public abstract void addValueListeners();
	
	/** @return the child Control provided as the content component */
	public org.eclipse.swt.widgets.Control getChild() { return child; }

	/** Return controls to focus.
	 * Default is the child.
	 * @return Control array to set focus on.
	 */
	@Override
	public org.eclipse.swt.widgets.Control[] getFocusers() {
		return new org.eclipse.swt.widgets.Control[] {child};
	}

	/**
	 * Outer error color
	 * @return Color
	 */
	public org.eclipse.swt.graphics.Color getOuterErrorColor() {
		org.eclipse.swt.widgets.Shell shell = getParent().getShell();
		org.eclipse.swt.widgets.Display display = shell.getDisplay();
		int[] colors = SmartManager.getErrorIndicatorsColors();
		return display.getSystemColor(colors[1]);
	}
	
	/**
	 * Inner error color
	 * @return Color
	 */
	public org.eclipse.swt.graphics.Color getInnerErrorColor() {
		org.eclipse.swt.widgets.Shell shell = getParent().getShell();
		org.eclipse.swt.widgets.Display display = shell.getDisplay();
		int[] colors = SmartManager.getErrorIndicatorsColors();
		return display.getSystemColor(colors[0]);
	}
	
	/**
	 * getDisabledDark - Get the darker disabled color for the background of this composite
	 */
	public org.eclipse.swt.graphics.Color getDisabledDark() {
		org.eclipse.swt.widgets.Shell shell = getParent().getShell();
		org.eclipse.swt.widgets.Display display = shell.getDisplay();
		return display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	}
	
	/**
	 * getDisabledLight - Get the lighter disabled color for the background of this composite
	 * @return a color that's lighter than the getDisabledDark color.
	 */
	public org.eclipse.swt.graphics.Color getDisabledLight() {
		org.eclipse.swt.widgets.Shell shell = getParent().getShell();
		org.eclipse.swt.widgets.Display display = shell.getDisplay();
		return display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
	}
	
	/**
	 * Required implementation of PaintListener.  Paints the border when the event comes from a SmartAbstract.
	 */
	public void paintControl(PaintEvent e)
	{
		if (e.getSource() instanceof SmartAbstract) {
			paint(e.gc);
		}
	}
	
	/**
	 * Draws the two-line border around the child.  If the error indicators policy is on and the
	 * value is invalid and editable, the border is drawn with the error colors.
	 */
	protected void paint(GC gc)
	{
		org.eclipse.swt.graphics.Rectangle bounds = getChild().getBounds();
		org.eclipse.swt.graphics.Color fc = gc.getForeground();
		Boolean p = (Boolean) getPolicy(SmartManager.ERROR_INDICATORS_POLICY);
		if (p && !valueValid && getEditable())
			gc.setForeground(getOuterErrorColor());
		else
			gc.setForeground(getNormalBorderColor());
		// The outer rectangle spans from two pixels before the child to one pixel past it, and the
		// inner one hugs the child by one pixel. For a child at (2,2) sized 100x20, the outer
		// rectangle is (0,0,103,23) and the inner one is (1,1,101,21). The margin of 2 from
		// getMargin leaves room for both lines.
		gc.drawRectangle(bounds.x-2, bounds.y-2, bounds.width+3, bounds.height+3);
		if (p && !valueValid && getEditable())
			gc.setForeground(getInnerErrorColor());
		gc.drawRectangle(bounds.x-1, bounds.y-1, bounds.width+1, bounds.height+1);
		gc.setForeground(fc);	
	}
	
	protected int getMargin()
	{
		// room for the border when error indicators are on
		Boolean p = (Boolean) getPolicy(SmartManager.ERROR_INDICATORS_POLICY);
		// The margin depends only on the error indicators policy, 2 when it is on and 0 when it is
		// off.
		return p.booleanValue() ? 2 : 0;
	}
	
	public abstract org.eclipse.swt.graphics.Color getNormalBorderColor();
	
	/**
	 * Implements Listener.
	 * Stops verification timer.
	 * Verifies that event is happening on text to stop potential events happening on decorations of this.
	 */
	@Override
	public void handleEvent(org.eclipse.swt.widgets.Event event)
	{
		if (verifyTimer != null)
			verifyTimer.stop();
		// Only events from the child verify. A programmatic change is checked at once as final,
		// while user typing goes through the delayed, in-progress verify. The else belongs to the
		// inner if.
		if (event.widget == getChild())
		if (isProgrammatic) verifyImmediately(false);
		else verify(true);
	}

	/**
	 * Boolean indicating whether property is valid, allows normal Composite methods to be called.
	 * This method will stop the verification timer if it is running and verify immediately.
	 * @return true if content is valid or not yet verified, false otherwise
	 */
	@Override
	public boolean isValueValid() {
		// A pending verification is run at once, so callers never read a validity value that is
		// waiting on the timer.
		if (verifyTimer != null && verifyTimer.isRunning()) {
			verifyTimer.stop();
			verifyImmediately(false);
		}
		return valueValid;
	}

	public void setValueValid(boolean valueValid)
	{
		// The layout is redone only when the margin changes; a redraw always follows, so the
		// border colors match the new validity.
		int oldMargin = getMargin();
		this.valueValid = valueValid;
		int newMargin = getMargin();
		if (oldMargin != newMargin)
		{
			FillLayout layout = (FillLayout) getLayout();
			layout.marginWidth = newMargin;  // for when pretty colors are on
			layout.marginHeight = newMargin;
			layout();
		}
		super.redraw();
	}
	
	/**
	 * Sets textfield to the value of the default if one can be set from the constraints.
	 * Otherwise tries to fix an empty value and stores the result as the default value.
	 */
	@Override
	public void setToDefault()
	{ 
		BitSet type = constraints.getType();
		String def = constraints.getDefaultString(type);
		if (def != null && def.length() != 0)
		{
			if (isEnabled() || !clearDisabled)
			{
				// isProgrammatic is set around setText, so the resulting child event verifies
				// immediately instead of through the typing timer.
				isProgrammatic = true;
				setText(def);
				isProgrammatic = false;
			}
		}
		else {
			// temporarily make the value required so an empty value is invalid and can be fixed
			boolean reqd = constraints.getRequired();
			constraints.setRequired(true);
			setText("");
			setValueValid(false);
			String f = fix();
			constraints.setRequired(reqd);  // restore the original required setting
			// A non-empty fixed value is stored as the default, so the next setToDefault takes the
			// first branch.
			if (f != null)
			{
				constraints.setDefaultValue(f);
			}
		}
	}
	
	/**
	 * Correct a programmatically invalid Component value.
	 * @return the fixed text, or null if no fix was attempted
	 */
	public String fix()
	{
		String fix = null;
		// Nothing is attempted, and the current text is not returned, unless the value is invalid,
		// the component is enabled, and diagnosers exist. In that case null is returned.
		if (!isValueValid() && getEnabled() && getConstraints() != null && getSmartDiagnosers() != null)
		{
			SmartConstraints constraints = getConstraints();
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, true);
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, true);

			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL, false); // in progress
			
			fix = getText();
			java.util.ArrayList<String> textList = new java.util.ArrayList<String>();
			textList.add(fix);
			int[] markDot = getMarkDot();
			// Each diagnoser writes its result into textList and markDot. A non-empty result
			// replaces the text and selection. An empty result, when more diagnosers follow,
			// resets the selection and clears the replace flag before the next one runs.
			for (java.util.Iterator<SmartDiagnoser> diagnosers = getSmartDiagnosers(); diagnosers.hasNext();)
			{
				SmartDiagnoser diagnoser = diagnosers.next();
				// the diagnoser puts the fixed text into textList and the selection into markDot
				DiagnoserUtil.smartVerify(diagnoser, this, constraints,textList,markDot);
				fix = textList.get(0).toString();
				if (fix.length() != 0)
				{
					setText(fix);
					setSelection(markDot[0], markDot[1]);
				}
				else if (diagnosers.hasNext())
				{
					markDot = getMarkDot();
					constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, false);
				}
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL, true);
			}
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, false);
		}
		return fix;
	}

	/**
	 * Adds DiagnosisListener with its context and notifies it immediately.
	 * A listener already added is replaced.
	 */
	@Override
	public void addDiagnosisListener(DiagnosisListener ear, Object context)
	{
		// Removing first keeps a listener from being added twice; a second add only replaces its
		// context.
		removeDiagnosisListener(ear);
		if (diagnosisListeners == null)
		{ diagnosisListeners = new java.util.ArrayList<DiagnosisListener>();
		  diagnosisContexts = new java.util.Hashtable<DiagnosisListener, Object>(2); }
		diagnosisListeners.add(ear);
		diagnosisContexts.put(ear, context);
		if (diagnosisEvent == null) diagnosisEvent = new DiagnosisEvent(this);
		// The new listener is told the current state at once, and the baseline for later validity
		// changes is reset.
		valuePreviouslyValid = valueValid;
		ear.diagnosisChanged(diagnosisEvent);
	}

	/**
	 * Adds SmartDiagnoser instance to this component.
	 * @ SmartComponent
	 */
	@Override
	public void addSmartDiagnoser(SmartDiagnoser diagnoser) {
		if (diagnoser == null) return;
		if (diagnoserInstances == null) { diagnoserInstances = new java.util.ArrayList<SmartDiagnoser>(2);
			diagnoserInstances.add(diagnoser); }
		else if (!diagnoserInstances.contains(diagnoser))
			diagnoserInstances.add(diagnoser);
	}
	
	/**
	 * Remove SmartDiagnoser instance.
	 * @ SmartComponent
	 */
	@Override
	public void removeSmartDiagnoser(SmartDiagnoser diagnoser)
	{
		if (diagnoser == null || diagnoserInstances == null || diagnoserInstances.size() == 0) return;
		diagnoserInstances.remove(diagnoser);
	}

	/**
	 * This will monitor the type of the SmartConstraints.
	 * Enables content assistance if type is not the default type.
	 * @ SmartComponent
	 */
	@Override
	public void constraintChanged(Object key, Object oldValue, Object newValue)
	{
		if (key.equals("Type"))
		{
			if (newValue != null && !newValue.equals(SmartConstants.DEFAULT_TYPE)) 
				toggleContentAssistance(true);
			else
				toggleContentAssistance(false);
		}
	}
	
	/** Toggles content assistance when the required constraint flag changes, SmartComponent Protocol */
	@Override
	public void constraintFlagChanged(int flag, boolean newValue)
	{
		if (flag == SmartConstants.CONSTRAINT_FLAG_REQUIRED)
		{
			// Assistance is offered only for an editable component whose text is empty.
			boolean assist = newValue && getEditable() && getText().length() == 0;
			toggleContentAssistance(assist);
		}
	}
	
	/**
	 * Marks the value valid.
	 * @ SmartComponent
	 */
	@Override
	public void enableValid()
	{
		setValueValid(true);
	}
	
	/**
	 * Starts diagnosis delay timer if time interval is over 0.
	 * Otherwise calls fireValidityChanged with the current diagnosis.
	 * @ SmartComponent
	 */
	public void fireValidityChanged()
	{
		// The timer is created lazily once and then restarted. A delay of zero or less notifies
		// synchronously with the current diagnosis.
		if (diagDelay > 0 && diagTimer == null)
			diagTimer = new DisplayTimer(this, DIAGNOSIS_TIMER, diagDelay);
		if (diagDelay > 0)
			diagTimer.start();
		else
			fireValidityChanged(getDiagnosis());
	}
	
	/**
	 * Notifies listeners of change to valueValid boolean and diagnosis status if exists.
	 * @ SmartComponent
	 */	
	@Override
	public void fireValidityChanged(Diagnosis diag)
	{
		// The previous diagnosis is read before anything changes, so an unchanged diagnosis sends
		// no event.
		Diagnosis previousDiagnosis = getDiagnosis("Diagnosis_previous");
		if (diag != null && diag.hasDiagnosis() && !valueValid)
			toggleContentAssistance(true);
		else
			toggleContentAssistance(false);
		if (diag != null)
		{
			String tipDescription = getConstraints().getDescription();
			if(tipDescription == null)
				tipDescription = MessagesDiagnoser.SMART_DEFAULT_TIP_DESCRIPTION;				
			diag.setDescription(tipDescription);
		}
		if(diagnosisListeners != null)
		{
			setValidationState(diag);
			if (diagnosisListeners.size() > 0)
			{
				for (java.util.Iterator<DiagnosisListener> listenerIterator = diagnosisListeners.iterator(); listenerIterator.hasNext();)
				{ DiagnosisListener listener = listenerIterator.next();
					// A listener is notified only when a non-null diagnosis differs from the
					// previous one, or when there is no diagnosis and validity flipped since the
					// last notification.
					if (diag != null && !diag.equals(previousDiagnosis))
						listener.diagnosisChanged(diagnosisEvent);  // diagnosis changed
					else if (diag == null && valuePreviouslyValid != valueValid)
						listener.diagnosisChanged(diagnosisEvent);  // validity changed
				}
			}
			// The baseline is updated only when listeners exist. Before the first listener is
			// added, it is set by addDiagnosisListener.
			valuePreviouslyValid = valueValid;
		}
	}
	
	/** Override this hook to set the color of item for indicating state.
	 * Called from fireValidityChanged(Diagnosis). */
	protected void setValidationState(Diagnosis diag) {
	//	base has nothing to do
	}

	/** Returns the constraints, creating default ones if none are set. */
	@Override
	public SmartConstraints getConstraints()
	{
		if (constraints == null) constraints = new SmartConstraints(true, SmartConstants.DEFAULT_TYPE);
		return constraints;
	}
	/** Returns the Diagnosis stored under the given key. */
	@Override
	public Diagnosis getDiagnosis(String key)
	{
		return (Diagnosis) getData(key);
	}
	/** Stores the Diagnosis under the given key. */
	@Override
	public void setDiagnosis(String key, Diagnosis value)
	{
		setData(key, value);
	}
	
	/**
	 * Returns the current Diagnosis object, or null if the value is valid.
	 */
	@Override
	public Diagnosis getDiagnosis()
	{
		// A valid value has no diagnosis, and this call may first run a pending verification.
		if (isValueValid())
			return null;
		return getDiagnosis("Diagnosis_object");
	}
	
	/**
	 * getDiagnosisContext - Get the context object of the provided listener.
	 * @param ear -
     *            The listener for which we want to get the context object of.
	 * @return Object The context object of the provided listener.
	 */
	@Override
	public Object getDiagnosisContext(DiagnosisListener ear){
		return diagnosisContexts.get(ear);
	}
	
	/** Returns whether a value is required, from the SmartConstraints. */
	@Override
	public boolean isRequired()
	{
		SmartConstraints constraints = getConstraints();
		return constraints.getRequired();
	}
	
	/**
	 * Clear the text field if the component is disabled.
	 * This method keeps track of the text for this field and restores to it
	 * if the disabled value goes false and the text is empty.  If disabled value is true empty text field.
	 * @ SmartComponent
	 */
	@Override
	public void setClearDisabled(boolean value)
	{
		// While the component is disabled, text is saved per constraint type and restored only
		// into an empty field.
		if (value != clearDisabled && !getEnabled())
		{
			BitSet fieldType = (BitSet) constraints.getConstraint("Type");
			if (value && getText().length() > 0)
			{
				textTable.put(fieldType, getText());
				setText("");
			}
			if (!value && getText().length() == 0)
			{
				setText(textTable.get(fieldType));
			}
		}
		if (clearDisabled != value)
		{
			// isEnabling marks that setEnabled is being called only to re-apply the clearDisabled
			// setting.
			isEnabling = true;
			clearDisabled = value;
			setEnabled(getEnabled());
			isEnabling = false;
		}
	}

	/**
	 * Returns clearDisabled setting for the SmartText.
	 * @ SmartComponent
	 */
	@Override
	public boolean isClearDisabled()
	{
		return clearDisabled;
	}


	/**
	 * Returns iterator of all SmartDiagnoser instances.
	 * This method can return null which is why it is not called getDiagnoserInstances.
	 * @return 	the SmartDiagnoser to control this text,
	 * 			null if no diagnosis is to be performed
	 */
	@Override
	public Iterator<SmartDiagnoser> getSmartDiagnosers() {
		if (diagnoserInstances != null)
			return diagnoserInstances.iterator();
		else
			return null;
	}

	/**
	 * Removes the DiagnosisListener.
	 */
	@Override
	public void removeDiagnosisListener(DiagnosisListener ear)
	{
		if (diagnosisContexts != null && diagnosisContexts.get(ear) != null)
		{
			diagnosisContexts.remove(ear);
			diagnosisListeners.remove(ear);
		}
	}
	
	/**
	 * setConstraints of SmartComponent.  Applies the description to the current diagnosis,
	 * the required flag, a shared diagnoser for the type and content assistance.
	 * @param c constraints to apply to SmartComponent.
	 * If null passed create new SmartConstraints with required = true
	 */
	@Override
	public void setConstraints(SmartConstraints c)
	{
		// With null, default constraints are created with required set to true. The constructor
		// relies on this to set up its constraints.
		if (c == null) c = new SmartConstraints(true, SmartConstants.DEFAULT_TYPE);
		constraints = c;
		c.addSmartComponent(this);
		String description = c.getDescription();
		Diagnosis diag = getDiagnosis();
		if (diag != null && description != null)
			diag.setDescription(description);
		boolean value = c.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		if (value != isRequired() && value)
			setRequired(value);
		
		// The shared diagnoser for the type is added only when no diagnoser is present, so
		// diagnosers added explicitly are kept.
		if (!c.getType().isEmpty() && (diagnoserInstances == null || diagnoserInstances.size() == 0))
			addSmartDiagnoser(DiagnoserUtil.getSharedDiagnoser(c.getType()));
		
		if (this instanceof SmartText || this instanceof SmartCombo)
			toggleContentAssistance(c.getRequired() && !c.getType().equals(SmartConstants.DEFAULT_TYPE));
	}
	
	/**
	 * setRequired of SmartComponent.
	 * @param value if true do not allow value to be empty,
	 *         false value may be empty.
	 * @ SmartComponent
	 */
	@Override
	public void setRequired(boolean value)
	{
		SmartConstraints constraints = getConstraints();
		constraints.setRequired(value);
		verifyImmediately(false);
	}
	
	/**
	 * getPolicy(String key) of SmartComponent.  Looks in the localPolicies hashmap first.
	 * Otherwise, values are shared across all components and served from SmartManager.
	 */
	@Override
	public Object getPolicy(String key)
	{
		if (SmartManager.CONTENT_ASSIST_POLICY.equals(key)) {
			if (localPolicies != null && localPolicies.get(key) != null)
				return localPolicies.get(key);
			return SmartManager.getContentAssistancePolicy() ? Boolean.TRUE : Boolean.FALSE;
		}
		else if (SmartManager.ERROR_INDICATORS_POLICY.equals(key)) {
			if (localPolicies != null && localPolicies.get(key) != null)
				return localPolicies.get(key);
			return SmartManager.getErrorIndicatorsPolicy() ? Boolean.TRUE : Boolean.FALSE;
		}
		return null;
	}
	
	/**
	 * overridePolicy(String key, Object value) of SmartComponent.  Maintains a localPolicies hashmap
	 * that stores overridden values and applies the changed policy to this component.
	 */
	@Override
	public void overridePolicy(String key, Object value)
	{
		if (localPolicies == null)
			localPolicies = new java.util.HashMap<String, Object>(7);
		Object orig = getPolicy(key);
		// Nothing is stored unless the value differs from the effective policy. A value that is
		// not a Boolean removes the override, which falls back to the SmartManager setting.
		if (orig != null && !orig.equals(value))
		{
			// contentAssist and errorColors
			if (SmartManager.CONTENT_ASSIST_POLICY.equals(key))
			{
				if (value != null && value instanceof Boolean)
					localPolicies.put(key, value);
				else
					localPolicies.remove(key);
				toggleContentAssistance((Boolean)getPolicy(key));
			}
			else if (SmartManager.ERROR_INDICATORS_POLICY.equals(key))
			{
				if (value != null && value instanceof Boolean)
					localPolicies.put(key, value);
				else
					localPolicies.remove(key);
				// Changing the error indicators policy changes the margin, so the layout is
				// redone.
				int m = getMargin();
				((FillLayout) getLayout()).marginWidth = m;  // for when pretty colors are on
				((FillLayout) getLayout()).marginHeight = m;
				layout(true);
			}
		}
	}
	
	@Override
	public void setAllowWhitespace(boolean value)
	{
		allowWhitespace = value;
	}
	
	@Override
	public boolean getAllowWhitespace()
	{ return allowWhitespace; }

	/** Enable or disable this Composite. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		verifyImmediately(false);
	}
	
	/** Return whether getChild() is editable. */
	public abstract boolean getEditable();

	/**
	 * By default creates a final verification
	 * @ SmartComponent
	 */
	@Override
	public void verify() {
		verify(false);
	}
	
	@Override
	public void verify(boolean inProgress)
	{
		SmartConstraints constraints = getConstraints();
		// an empty type needs no delayed verification
		if (constraints.getType().isEmpty()) {
			verifyImmediately(false);
			return;
		}
		BitSet contentType = (BitSet) constraints.getConstraint("Type");
		if (contentType == null)
			return;
		// verifyDelay is at least 1 after construction, so the timer is created on the first call
		// and only renamed on later calls. The name carries whether the verification is in
		// progress or final, and actionPerformed reads it back.
		if (verifyDelay > 0 && verifyTimer == null)
			verifyTimer = new DisplayTimer(this, inProgress ? INPROGRESS_VERIFY_TIMER : FINAL_VERIFY_TIMER, verifyDelay);
		else
			verifyTimer.resetName(inProgress ? INPROGRESS_VERIFY_TIMER : FINAL_VERIFY_TIMER);
		verifyTimer.start();
	}
	
	@Override
	public void verifyImmediately(boolean inProgress)
	{
		// The verifying flag blocks reentry, because setValueValid, fireValidityChanged and the
		// diagnosers can call back into verification.
		if (verifying || this.isDisposed()) {
			return;
		}
		verifying = true;

		// The validity is captured before any change, so listeners are notified only when
		// verification actually flips it.
		boolean isValid = isValueValid();
		if (getEnabled()) {
			if (constraints == null || diagnoserInstances == null || diagnoserInstances.size() <= 0) {
					String text = getText();
					if (!allowWhitespace)
						text = text.trim();
					// if value is required, verify it has proper content
					boolean valid = getEnabled() && isRequired() ? text.length() != 0 : true;
					emptyVerify(valid);
					if (valueValid != isValid)
						fireValidityChanged(getDiagnosis());
			} else {			
				BitSet contentType = (BitSet) constraints.getConstraint("Type");
				if (getEditable() && textTable != null)
				{
					if (contentType == null || contentType.isEmpty()) {
						String text = getText();
						if (!allowWhitespace)
							text = text.trim();
						// if value is required, verify it has proper content
						boolean valid = getEnabled() && isRequired() ? text.length() != 0 : true;
						emptyVerify(valid);
						if (valueValid != isValid)
							fireValidityChanged(getDiagnosis());
					} else
						smartVerify(inProgress);
				} else {
					// not editable: always valid
					setValueValid(true);
					if (valueValid != isValid)
						fireValidityChanged(null);
				}
			}
		} else {
			// A disabled component is always valid, whatever its text.
			emptyVerify(true);  // a disabled component is always valid
			if (valueValid != isValid)
				fireValidityChanged(null);
		}
		verifying = false;
	}
	
	protected void emptyVerify(boolean valid)
	{
		if (verifyTimer != null)
			verifyTimer.stop();
		setValueValid(valid);
		SmartUtil.smartValueRequired(this, valid);
		String tipDescription = null;
		if (constraints != null)
			tipDescription = (String) constraints.getConstraint("TipDescription");
		if (tipDescription  != null)
		{
			Diagnosis diag = getDiagnosis();
			if (diag != null)
				diag.setDescription(tipDescription);
		}
	}

	protected void smartVerify(boolean inProgress)
	{
		if (verifyTimer != null)
			verifyTimer.stop();
		if (constraints == null || diagnoserInstances == null || diagnoserInstances.size() == 0) return;
		
		// In-progress checking is used only when the support-partial flag allows it; otherwise the
		// verification runs as final.
		if (!constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_SUPPORT_PARTIAL))
			inProgress = false;
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL, inProgress);
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, true);
		checking = true;
		boolean ok = true;
		boolean valid = true;
		java.util.Iterator<SmartDiagnoser> diagnosers = diagnoserInstances.iterator();
		if (!diagnosers.hasNext()) return;
		SmartDiagnoser diagnoser = diagnosers.next();
		SmartComponent mate = (SmartComponent) constraints.getConstraint("Mate");
		if (mate != null)
			constraints.setConstraint("MateText", mate.getText());
		
		// The first diagnoser runs with the replace flag set and the others with it cleared. The value is
		// valid only when every diagnoser succeeds.
		valid = DiagnoserUtil.smartVerify(diagnoser, this, constraints);
		if (diagnosers.hasNext()) {
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, false);
			while (diagnosers.hasNext()) {
				diagnoser = diagnosers.next();
				ok = DiagnoserUtil.smartVerify(diagnoser, this, constraints);
				// valid only if every diagnoser succeeds
				valid = valid && ok; 
			}
		}
		// The mate is checked only when this value is valid and the mate has diagnosers. It is
		// marked valid and notified only when its last diagnoser returns true.
		if (valid && mate != null && mate instanceof SmartComponent
				&& mate.getSmartDiagnosers() != null && mate.getSmartDiagnosers().hasNext()) {
			java.util.Iterator<? extends SmartDiagnoser> mateDiagnosers = mate.getSmartDiagnosers();
			SmartConstraints mateConstraints = mate.getConstraints();
			mateConstraints.setConstraint("MateText", getText());
			mateConstraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, true);
			diagnoser = mateDiagnosers.next();
			ok = DiagnoserUtil.smartVerify(diagnoser, mate, mateConstraints);
			if (mateDiagnosers.hasNext()) {
				mateConstraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, false);
				while (mateDiagnosers.hasNext()) {
					diagnoser = mateDiagnosers.next();
					ok = DiagnoserUtil.smartVerify(diagnoser, mate, mateConstraints);
				}
			}
			if (ok)
			{
				mate.enableValid();
				mate.fireValidityChanged(null);
			}
		}
		setValueValid(valid);
		if (valid)
			fireValidityChanged(null);
		else
			fireValidityChanged(getDiagnosis());
		checking = false;
	}
	
	/**
	 * Required implementation of ActionListener.  Handles DisplayTimer instances.
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		Object source = e.getSource();
		if (source == diagTimer)
		{
			Diagnosis diagnosis = getDiagnosis();
			if (diagnosis != null)
				fireValidityChanged(diagnosis);
		}
		else if (source == verifyTimer)
			verifyImmediately(verifyTimer.getName() == INPROGRESS_VERIFY_TIMER);
	}
	
	/**
	 * Makes the given mutually exclusive style flags exclusive within style.
	 * If none of them is set, the first is used.
	 * Order does matter, first will win out to a later flag.
	 * @param style SWT style including desired flag
	 * @param first first exclusive flag, used when none is set
	 * @param second second exclusive flag
	 * @param third third exclusive flag
	 * @param fourth fourth exclusive flag
	 * @param fifth fifth exclusive flag
	 * @param sixth sixth exclusive flag
	 * @return corrected SWT style that should work correctly
	 */
	public static int check(int style, int first, int second, int third, int fourth, int fifth, int sixth)
	{
		// A flag is kept only if it is the first of the six, in argument order, found set in
		// style; every other flag in the mask is cleared. Once a flag is kept, the later checks
		// see only that flag, so they change nothing. With flags 1,2,4,8,16,32, a style of 6
		// becomes 2, and a style of 0 becomes 1.
		int mask = first | second | third | fourth | fifth | sixth;
		if ((style & mask) == 0) style |= first;
		// Each step clears the whole mask before putting the kept flag back, so the result always
		// holds exactly one of the six flags.
		if ( (style & first) != 0 ) style = (style & ~ mask) | first;
		if ( (style & second) != 0 ) style = (style & ~ mask) | second;
		if ( (style & third) != 0 ) style = (style & ~ mask) | third;
		if ( (style & fourth) != 0 ) style = (style & ~ mask) | fourth;
		if ( (style & fifth) != 0 ) style = (style & ~ mask) | fifth;
		if ( (style & sixth) != 0 ) style = (style & ~ mask) | sixth;
		return style;
	}
}

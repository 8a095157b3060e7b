package com.ibm.datatools.common.ui.controls.support;

import com.ibm.datatools.common.ui.controls.SmartCombo;

import org.eclipse.jface.contentassist.AbstractControlContentAssistSubjectAdapter;
import org.eclipse.jface.contentassist.ComboContentAssistSubjectAdapter;
import org.eclipse.jface.contentassist.SubjectControlContentAssistant;
import org.eclipse.jface.contentassist.TextContentAssistSubjectAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Installs a content assistant on the Text or Combo of a smart control while
 * enabled, and shows its proposals on Ctrl+Space.
 */
public class SmartContentAssistHandler implements Listener
{
	/** the Text or Combo seen by the assistant */
	protected AbstractControlContentAssistSubjectAdapter subject;
	/** the assistant showing the proposals */
	protected SubjectControlContentAssistant assistant;
	/** whether the assistant is installed */
	protected boolean enabled;

	/**
	 * @param subject the Text or Combo seen by the assistant
	 * @param assistant the assistant showing the proposals
	 */
	protected SmartContentAssistHandler(AbstractControlContentAssistSubjectAdapter subject, SubjectControlContentAssistant assistant)
	{
		this.subject = subject;
		this.assistant = assistant;
		// The key listener stays for the control's life. handleEvent checks enabled, so a disabled
		// handler ignores the keys.
		subject.getControl().addListener(SWT.KeyDown, this);
	}

	/**
	 * @param text the Text to assist
	 * @param smartText the smart control holding the text
	 * @param assistant the assistant showing the proposals
	 * @return a disabled handler
	 */
	public static SmartContentAssistHandler createHandlerForText(Text text, Control smartText, SubjectControlContentAssistant assistant)
	{
		return new SmartContentAssistHandler(new TextContentAssistSubjectAdapter(text), assistant);
	}

	/**
	 * @param combo the smart combo to assist
	 * @param assistant the assistant showing the proposals
	 * @return a disabled handler
	 */
	public static SmartContentAssistHandler createHandlerForCombo(SmartCombo combo, SubjectControlContentAssistant assistant)
	{
		// A SmartCombo's child is always the Combo its createChild makes.
		return new SmartContentAssistHandler(new ComboContentAssistSubjectAdapter((Combo) combo.getChild()), assistant);
	}

	/**
	 * Installs or removes the assistant.
	 * @param enable true to offer proposals
	 */
	public void setEnabled(boolean enable)
	{
		// Setting the current state again does nothing, so the assistant is never installed or
		// uninstalled twice.
		if (enable == enabled)
			return;
		enabled = enable;
		if (enable)
			assistant.install(subject);
		else
			assistant.uninstall();
	}

	/** @return whether proposals are offered */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Shows the proposals on Ctrl+Space while enabled. They are shown after
	 * this key event, which the popup's own key listener would otherwise take
	 * as a key typed into it, and close.
	 */
	public void handleEvent(Event event)
	{
		// MOD1 is Ctrl, or Command on macOS, and keyCode ' ' is the space bar.
		if (enabled && event.keyCode == ' ' && (event.stateMask & SWT.MOD1) != 0)
		{
			// Keeps the space from being typed into the field.
			event.doit = false;
			event.display.asyncExec(assistant::showPossibleCompletions);
		}
	}
}

package com.ibm.datatools.common.ui.controls.support;

import com.ibm.datatools.common.ui.diagnoser.SmartDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Proposes, while a smart control's value is invalid, the text its diagnosers
 * would fix it to, the same text SmartAbstract.fix() writes. The proposal
 * replaces the whole text, and its information is the diagnosis in HTML.
 */
public class SmartContentAssistProcessor implements ISubjectControlContentAssistProcessor
{
	/** the control whose text is fixed */
	protected SmartAbstract smart;

	/** @param smart the control whose text is fixed */
	public SmartContentAssistProcessor(SmartAbstract smart)
	{
		this.smart = smart;
	}

	/**
	 * @return the fixed text as the only proposal, or null when the value is
	 * valid or no fix differs from it
	 */
	public ICompletionProposal[] computeCompletionProposals(IContentAssistSubjectControl control, int offset)
	{
		Iterator<SmartDiagnoser> diagnosers = smart.getSmartDiagnosers();
		// Nothing is proposed while the value is valid or the control has no diagnosers.
		if (smart.isValueValid() || diagnosers == null)
			return null;
		Diagnosis diagnosis = smart.getDiagnosis();
		// The information shown is the control's current diagnosis, taken before the text is
		// verified again.
		String info = diagnosis == null ? null : diagnosis.taggedString();
		// as fix() does, but on a copy of the text and a diagnosis of its own
		SmartConstraints constraints = smart.getConstraints();
		// These flags are set on the control's own constraints, so anything sharing that object
		// sees them until they are changed.
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, true);
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, true);
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL, false);
		ArrayList<String> textList = new ArrayList<String>();
		// Every diagnoser works on this one list, so each one gets the text as the previous
		// diagnoser left it.
		textList.add(smart.getText());
		while (diagnosers.hasNext())
		{
			// A fresh Diagnosis each time leaves the control's own diagnosis untouched.
			diagnosers.next().smartVerify(textList, smart.getMarkDot(), constraints, new Diagnosis());
			// Cleared after each diagnoser, so the next one starts with it unset.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
		}
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, false);
		String fix = textList.get(0);
		// An empty fix or one equal to the current text is not proposed.
		if (fix.length() == 0 || fix.equals(smart.getText()))
			return null;
		return new ICompletionProposal[] {
			new CompletionProposal(fix, 0, control.getDocument().getLength(), fix.length(), null, fix, null, info) };
	}

	public IContextInformation[] computeContextInformation(IContentAssistSubjectControl control, int offset)
	{
		return null;
	}

	/** Not used: the assistant works on a subject control, not a text viewer. */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset)
	{
		return null;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset)
	{
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters()
	{
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters()
	{
		return null;
	}

	public String getErrorMessage()
	{
		return null;
	}

	public IContextInformationValidator getContextInformationValidator()
	{
		return null;
	}
}

package com.ibm.datatools.common.ui.diagnoser.util;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.osgi.util.NLS;

/**
 *
 * The Diagnosis is a struct that stores the error messages found by a
 * SmartDiagnoser, and the IDs of the specific diagnosis messages.
 *
 */
public class Diagnosis {

	protected SmartListener listener;
	protected Object context;
	protected String description;
	/**
	 * Codes and messages are parallel lists: the code at index n belongs to the message at index
	 * n, and the code list holds no duplicates.
	 */
	protected ArrayList<Integer> diagCodes;
	protected ArrayList<String> diagMsgs;
	protected String attachedInfoPop;
	protected Diagnosis nextDiagnosis;

	/**
	 * Creates an empty Diagnosis.
	 */
	public Diagnosis() {
		diagCodes = new ArrayList<Integer>(2);
		diagMsgs = new ArrayList<String>(2);
	}

	/**
	 * Creates a new Diagnosis using the given Lists of codes and messages.
	 */
	public Diagnosis(ArrayList<Integer> codes, ArrayList<String> diags) {
		diagCodes = codes;
		diagMsgs = diags;
	}

	/**
	 * Creates a new Diagnosis using the given parameters.
	 *
	 * @param ear the Smart Listener
	 * @param context context of the Smart Listener
	 * @param desc description of the Diagnosis
	 * @param codes codes for each of the diagnostic messages
	 * @param diags diagnostic messages
	 */
	public Diagnosis(SmartListener ear, Object context, String desc, ArrayList<Integer> codes, ArrayList<String> diags) {
		listener = ear;
		this.context = context;
		description = desc;
		diagCodes = codes;
		diagMsgs = diags;
		attachedInfoPop = null;
	}

	/**
	 * Creates a new Diagnosis of the given description.
	 */
	public Diagnosis(String htmlText) {
		description = htmlText;
	}

	/**
	 * Adds the given message and code to the Diagnosis.
	 *
	 * @param code code for this diagnostic message
	 * @param msg the diagnostic message
	 */
	public void addDiagnostic(int code, String msg) {
		// A code already present is ignored, so the first message added under that code is the one
		// kept. A Diagnosis built from only a description gets its lists here.
		if(!hasCode(code)) {
			if(diagCodes == null) diagCodes = new ArrayList<Integer>(2);
			if(diagMsgs == null) diagMsgs = new ArrayList<String>(2);
			diagCodes.add(new Integer(code));
			diagMsgs.add(msg);
		}
	}

	/**
	 * Sets the secondary info pop attached to this Diagnosis.
	 */
	public void attachInfoPop(String value) {
		attachedInfoPop = value;
	}

	/**
	 * Clears the diagnoses of this Diagnosis but preserves other info.
	 */
	public void clearDiagnoses() {
		if(diagCodes != null) diagCodes.clear();
		if(diagMsgs != null) diagMsgs.clear();
	}

	/**
	 * Returns true if the given Diagnosis is equal to this one.
	 * Two Diagnoses are equal if they have the same codes in the same order.
	 */
	public boolean equals(Object diag) {
		// Only the codes are compared. Description, messages, context and listener play no part in
		// equality, and a missing code list counts as an empty one.
		if (diag != null && diag instanceof Diagnosis) {
			if (this == diag)
				return true;
			int codeCount = diagCodes == null ? 0 : diagCodes.size();
			ArrayList<Integer> dcodes = ((Diagnosis) diag).getCodes();
			if (codeCount != (dcodes == null ? 0 : dcodes.size())) {
				return false;
			}
			for(int d = 0; d < codeCount; d++) {
				if(!diagCodes.get(d).equals(dcodes.get(d))) return false;
			}
			return true;
		} else return false;
	}
	
	public ArrayList<Integer> getCodes() {
		return diagCodes;
	}
	
	/**
	 * The result is a fresh array, so writing to it does not change this Diagnosis.
	 */
	public int[] getCodesArray() {
		int[] carray = new int[diagCodes.size()];
		int c = 0;
		Iterator<Integer> i = diagCodes.iterator();
		while(i.hasNext()) {
			carray[c] = i.next().intValue();
			c++;
		}
		return carray;
	}

	public Object getContext() {
		return context;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<String> getDiagnoses() {
		return diagMsgs;
	}

	/**
	 * Only the first message is joined with the description. When there are no messages this
	 * returns null, not the bare description.
	 */
	public String getDescriptionWithFirstDiagnosis() {
		if (diagMsgs != null && diagMsgs.size() > 0) {
			return NLS.bind(MessagesDiagnoser.SMART_PREFIXER, new String[] {getDescription(), SmartUtil.translateHtml(diagMsgs.get(0), false)});
		}
		return null;
	}

  public String[] getDiagnosesArray() {
		String[] darray = new String[diagMsgs.size()];
		diagMsgs.toArray(darray);
		return darray;
	}

	/**
	 * Zero means both "no codes" and a real code of zero, so callers cannot tell the two apart.
	 */
	public int getLastCode() {
		if(diagCodes != null && diagCodes.size() > 0) {
			return diagCodes.get(diagCodes.size() - 1).intValue();
		}
		return 0;
	}

	public Diagnosis getNextDiagnosis() {
		return nextDiagnosis;
	}

	public SmartListener getSmartListener() {
		return listener;
	}

	/**
	 * Returns true if this Diagnosis contains a diagnostic message of the given code.
	 *
	 * @param code code to check
	 * @return true if this Diagnosis contains the given error code
	 */
	public boolean hasCode(int code) {
		if(diagCodes != null) {
			Iterator<Integer> i = diagCodes.iterator();
			while(i.hasNext()) {
				if((i.next()).intValue() == code) return true;
			}
		}
		return false;
	}

	public boolean hasDiagnosis() {
		if(diagCodes != null) {
			if(diagCodes.size() > 0) return true;
			else return false;
		} else return false;
	}

	/**
	 * Returns true if at least one of the codes in this Diagnosis is invalid,
	 * indicated by a negative value.
	 */
	public boolean hasError() {
		if(diagCodes != null) {
			Iterator<Integer> i = diagCodes.iterator();
			while(i.hasNext()) {
				if((i.next()).intValue() < 0) return true;
			}
		}
		return false;
	}

	/**
	 * Includes the given Diagnosis in this one.
	 */
	public void include(Diagnosis diag) {
		ArrayList<Integer> codes = diag.getCodes();
		ArrayList<String> msgs = diag.getDiagnoses();
		int max = codes.size();
		for(int i = 0; i < max; i++) {
			Integer code = codes.get(i);
			if(!diagCodes.contains(code)) {
				diagMsgs.add(msgs.get(i));
				diagCodes.add(code);
			}
		}
	}

	public void setContext(Object cont) {
		context = cont;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setNextDiagnosis(Diagnosis next) {
		nextDiagnosis = next;
	}

	public void setSmartListener(SmartListener ear) {
		listener = ear;
	}

	/**
	 * Strips parentheses and the following information from the given String,
	 * usually used to strip a units specifier from a text field label.
	 *
	 * @param desc input String
	 * @return input String with parens and following info removed
	 */
	public String stripParens(String desc) {
		// Everything from the first '(' on is dropped. For example, "Size (MB)" becomes "Size".
		int paren = desc.indexOf('(');
		if(paren > -1) return desc.substring(0, paren).trim();
		else return desc;
	}

	public String taggedString() {
		// A Diagnosis built from only a description has no message list and returns its
		// description unchanged.
		if(diagMsgs == null) return description;
		ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
		sb.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-16\">\n");
		sb.append("<html>\n<body font=\"-2\">\n<p><b>");
		sb.append(getDescription()).append("</b> ");
		taggedString(sb);
		sb.append("\n</body>\n</html>");
		return ReuseStringBuffer.toString(sb);
	}

	public void taggedString(ReuseStringBuffer sb) {
		sb.append("<ul>");
		Iterator<String> i = diagMsgs.iterator();
		while(i.hasNext()) {
			sb.append("<li>").append(i.next()).append("</li>");
		}
		sb.append("</ul>");
		if(attachedInfoPop != null) {
			sb.append("<p><b>");
			sb.append(MessagesDiagnoser.SMART_HELP_TIP);
			sb.append("</b>");
			sb.append(attachedInfoPop);
		}
	}

	public void styledText(ReuseStringBuffer sb) {
		// This is a custom bold marker rather than HTML, so whatever reads this text must
		// recognise the same marker.
		sb.append("<@#$b>").append(getDescription()).append("</@#$b> ");
		Iterator<String> i = diagMsgs.iterator();
		while(i.hasNext()) {
			sb.append("\n- ").append(i.next());
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A Diagnosis built from only a description has no messages to list.
		if(diagMsgs == null) return "";
		StringBuffer sb = new StringBuffer();
		Iterator<String> i = diagMsgs.iterator();
		while (i.hasNext()) {
			sb.append(SmartUtil.translateHtml(i.next(), false));
			sb.append('\n');
		}
		return sb.toString();
	}
}

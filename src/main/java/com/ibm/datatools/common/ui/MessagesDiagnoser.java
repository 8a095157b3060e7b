/*
 * Holds the user-visible text of the diagnoser UI as public static String fields that Eclipse's
 * NLS fills in from a properties bundle. The static initializer runs once, the first time the
 * class is used, and hands BUNDLE_NAME and this class to NLS.initializeMessages. NLS then sets
 * each public static String field to the bundle value whose key equals the field's name. The class
 * holds no methods and no instances; callers just read the fields. Because the lookup goes by name
 * alone, the field names here and the keys in the bundle must match exactly.
 */
package com.ibm.datatools.common.ui;

import org.eclipse.osgi.util.NLS;

/**
 * This is the resource file for the Diagnoser plugin messages.
 */
public final class MessagesDiagnoser extends NLS {

	/**
	 * Dotted bundle path that NLS resolves through this class's class loader into a properties
	 * file, trying locale-specific variants as well. Renaming or moving the properties file means
	 * changing this constant, or every field below gets NLS's missing-message text instead of real
	 * text. It is a compile-time constant, so it already holds its value when the static
	 * initializer reads it.
	 */
	private static final String BUNDLE_NAME = "com.ibm.datatools.common.ui.diagnoser.nl1.SmartResources"; //$NON-NLS-1$

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, MessagesDiagnoser.class);
	}

	/**
	 * The fields stay non-final and public static because NLS assigns them by reflection after
	 * class loading. Adding final would stop that assignment. Adding a field means adding a bundle
	 * key with the identical name. A field with no key gets NLS's placeholder text naming the
	 * missing key rather than null.
	 */
	public static String _PACKAGE_NAME;

	public static String _MNEMONIC_SUFFIX;

	public static String _ACCELERATOR_SUFFIX;

	public static String _BASE;

	/**
	 * The SMART_DIAG fields are keyed by a letter and a three-digit number, and the numbering has
	 * gaps. A new code needs both a field here and a key of the same spelling in the bundle.
	 */
	public static String SMART_DIAG_E601;

	public static String SMART_DIAG_E602;

	public static String SMART_DIAG_E603;

	public static String SMART_DIAG_E604;

	public static String SMART_DIAG_E605;

	public static String SMART_DIAG_E606;

	public static String SMART_DIAG_E607;

	public static String SMART_DIAG_E608;

	public static String SMART_DIAG_E609;

	public static String SMART_DIAG_E610;

	public static String SMART_DIAG_E611;

	public static String SMART_DIAG_E612;

	public static String SMART_DIAG_E613;

	public static String SMART_DIAG_E976;

	public static String SMART_DIAG_E977;

	public static String SMART_DIAG_I700;

	public static String SMART_DIAG_E701;

	public static String SMART_DIAG_E702;

	public static String SMART_DIAG_E703;

	public static String SMART_DIAG_E704;

	public static String SMART_DIAG_E705;

	public static String SMART_DIAG_E706;

	public static String SMART_DIAG_E707;

	public static String SMART_DIAG_E708;

	public static String SMART_DIAG_E709;

	public static String SMART_DIAG_I710;

	public static String SMART_DIAG_E711;

	public static String SMART_DIAG_E712;

	public static String SMART_DIAG_E713;

	public static String SMART_DIAG_E714;

	public static String SMART_DIAG_E715;

	public static String SMART_DIAG_E716;

	public static String SMART_DIAG_E717;

	public static String SMART_DIAG_E718;

	public static String SMART_DIAG_E719;

	public static String SMART_DIAG_E720;

	public static String SMART_DIAG_E721;

	public static String SMART_DIAG_E722;

	public static String SMART_DIAG_E723;

	public static String SMART_DIAG_E724;

	public static String SMART_DIAG_E725;

	public static String SMART_DIAG_E726;

	public static String SMART_DIAG_E727;

	public static String SMART_DIAG_E728;

	public static String SMART_DIAG_E729;

	public static String SMART_DIAG_E730;

	public static String SMART_DIAG_E731;

	public static String SMART_DIAG_E732;

	public static String SMART_DIAG_E733;

	public static String SMART_DIAG_E734;

	public static String SMART_DIAG_I735;

	public static String SMART_DIAG_E736;

	/**
	 * E739 sits ahead of E737 and E738. Declaration order has no effect, because NLS matches each
	 * field by name and not by position.
	 */
	public static String SMART_DIAG_E739;

	public static String SMART_DIAG_E737;

	public static String SMART_DIAG_E738;

	public static String SMART_DIAG_E740;

	public static String SMART_DIAG_E741;

	public static String SMART_DIAG_E742;

	public static String SMART_DIAG_E743;

	public static String SMART_DIAG_E744;

	public static String SMART_DIAG_E745;

	public static String SMART_DIAG_E746;

	public static String SMART_DIAG_E747;

	public static String SMART_DIAG_E748;

	public static String SMART_DIAG_E749;

	public static String SMART_DIAG_E750;

	public static String SMART_DIAG_E751;

	public static String SMART_DIAG_E752;

	public static String SMART_DIAG_E753;

	public static String SMART_DIAG_E755;

	public static String SMART_DIAG_E756;

	public static String SMART_DIAG_E757;

	public static String SMART_DIAG_E758;

	public static String SMART_DIAG_E759;

	public static String SMART_DIAG_E760;

	public static String SMART_DIAG_E761;

	public static String SMART_DIAG_E762;

	public static String SMART_DIAG_E763;

	public static String SMART_DIAG_E764;

	public static String SMART_DIAG_E765;

	public static String SMART_DIAG_E766;

	public static String SMART_DIAG_E767;

	public static String SMART_DIAG_E768;

	public static String SMART_DIAG_E769;

	public static String SMART_DIAG_E770;

	public static String SMART_DIAG_E771;

	public static String SMART_DIAG_E772;

	public static String SMART_DIAG_E773;

	public static String SMART_DIAG_E774;

	public static String SMART_DIAG_E775;

	public static String SMART_DIAG_E776;

	public static String SMART_DIAG_E777;

	public static String SMART_DIAG_E778;

	public static String SMART_DIAG_E779;

	public static String SMART_DIAG_E780;

	public static String SMART_DIAG_E781;

	public static String SMART_DIAG_E782;

	public static String SMART_DIAG_E783;

	public static String SMART_DIAG_E784;

	public static String SMART_DIAG_E785;

	public static String SMART_DIAG_E786;

	public static String SMART_DIAG_E787;

	public static String SMART_DIAG_E788;

	public static String SMART_DIAG_E789;

	public static String SMART_DIAG_E790;

	public static String SMART_DIAG_E791;

	public static String SMART_DIAG_E792;

	public static String SMART_DIAG_E793;

	public static String SMART_DIAG_E794;

	public static String SMART_DIAG_E795;

	public static String SMART_DIAG_E796;

	public static String SMART_DIAG_E797;

	public static String SMART_DIAG_E798;

	public static String SMART_DIAG_E799;

	public static String SMART_DIAG_E800;

	public static String SMART_DIAG_E801;

	public static String SMART_DIAG_E802;

	public static String SMART_DIAG_E803;

	public static String SMART_DIAG_E804;

	public static String SMART_DIAG_E805;

	public static String SMART_DIAG_E810;

	public static String SMART_DIAG_E811;

	public static String SMART_DIAG_E812;

	public static String SMART_DIAG_E813;

	public static String SMART_DIAG_E814;

	public static String SMART_DIAG_E815;

	public static String SMART_DIAG_E816;

	public static String SMART_DIAG_E817;

	public static String SMART_DIAG_E818;

	public static String SMART_DIAG_E819;

	public static String SMART_DIAG_E820;

	public static String SMART_DIAG_E850;

	public static String SMART_DIAG_E851;

	public static String SMART_DIAG_E852;

	public static String SMART_DIAG_E853;

	public static String SMART_DIAG_E854;

	public static String SMART_DIAG_E855;

	public static String SMART_DIAG_E856;

	public static String SMART_DIAG_E860;

	public static String SMART_DIAG_E861;

	public static String SMART_DIAG_E862;

	public static String SMART_DIAG_E863;

	public static String SMART_DIAG_E864;

	public static String SMART_DIAG_E865;

	public static String SMART_DIAG_E870;

	public static String SMART_DIAG_E871;

	public static String SMART_DIAG_E872;

	public static String SMART_DIAG_E873;

	public static String SMART_DIAG_E874;

	public static String SMART_DIAG_E875;

	public static String SMART_DIAG_E876;

	public static String SMART_DIAG_E900;

	public static String SMART_DIAG_E901;

	public static String SMART_DIAG_E902;

	public static String SMART_DIAG_E903;

	public static String SMART_DIAG_E904;

	public static String SMART_DIAG_E905;

	public static String SMART_DIAG_E906;

	public static String SMART_DIAG_E907;

	public static String SMART_DIAG_E908;

	public static String SMART_DIAG_E909;

	public static String SMART_DIAG_E910;

	public static String SMART_DIAG_E911;

	public static String SMART_DIAG_E942;

	public static String SMART_DIAG_E943;

	public static String SMART_DIAG_E944;

	public static String SMART_DIAG_E945;

	public static String SMART_DIAG_E946;

	public static String SMART_DIAG_E947;

	public static String SMART_DIAG_E948;

	public static String SMART_DIAG_E949;

	public static String SMART_DIAG_E950;

	public static String SMART_DIAG_E951;

	/**
	 * E955 appears between E951 and E952. As with the other diagnostic fields, only the name links
	 * it to its bundle entry.
	 */
	public static String SMART_DIAG_E955;

	public static String SMART_DIAG_E952;

	public static String SMART_DIAG_E953;

	public static String SMART_DIAG_E954;
	
	public static String SMART_DIAG_E957;

	public static String SMART_DIAG_E962;

	public static String SMART_DIAG_E966;

	public static String SMART_DIAG_E972;

	public static String SMART_DIAG_E973;

	public static String SMART_DIAG_E975;

	public static String SMART_DIAG_E989;
	
	public static String SMART_DIAG_E990;

	public static String SMART_DIAG_E998;

	public static String SMART_DIAG_E999;


	/**
	 * The SMART_FORMAT fields are one label per date and time component, read like every other
	 * field straight from the bundle.
	 */
	public static String SMART_FORMAT_ERA;

	public static String SMART_FORMAT_YEAR;

	public static String SMART_FORMAT_MONTH;

	public static String SMART_FORMAT_DAY;

	public static String SMART_FORMAT_HOUR;

	public static String SMART_FORMAT_HOUROFDAY;

	public static String SMART_FORMAT_MINUTE;

	public static String SMART_FORMAT_SECOND;

	public static String SMART_FORMAT_MILLISECOND;

	public static String SMART_FORMAT_DAYINWEEK;

	public static String SMART_FORMAT_DAYINYEAR;

	public static String SMART_FORMAT_DAYOFWEEKINMONTH;

	public static String SMART_FORMAT_WEEKINYEAR;

	public static String SMART_FORMAT_WEEKINMONTH;

	public static String SMART_FORMAT_HOURINDAY;

	public static String SMART_FORMAT_HOURINMERIDIEM;

	public static String SMART_FORMAT_TIMEZONE;

	public static String SMART_FORMAT_MICRO;

	public static String SMART_FORMAT_MERIDIEM;

	/**
	 * Four size-unit labels, loaded the same way as the rest. This class applies no formatting or
	 * scaling to them.
	 */
	public static String SMART_BYTES;

	public static String SMART_KBYTES;

	public static String SMART_MBYTES;

	public static String SMART_GBYTES;

	/**
	 * The SMART_POP entries mostly come in threes: a base name, the same name ending in _A, and
	 * the same name ending in _ACCEL. The set is not uniform. PREFER and MARK_SORT have no _ACCEL
	 * companion, so code that builds a key name by appending a suffix must not assume all three
	 * exist.
	 */
	public static String SMART_POP_HELP;

	public static String SMART_POP_HELP_A;

	public static String SMART_POP_HELP_ACCEL;

	public static String SMART_POP_UNDO;

	public static String SMART_POP_UNDO_A;

	public static String SMART_POP_UNDO_ACCEL;

	public static String SMART_POP_REDO;

	public static String SMART_POP_REDO_A;

	public static String SMART_POP_REDO_ACCEL;

	public static String SMART_POP_CUT;

	public static String SMART_POP_CUT_A;

	public static String SMART_POP_CUT_ACCEL;

	public static String SMART_POP_COPY;

	public static String SMART_POP_COPY_A;

	public static String SMART_POP_COPY_ACCEL;

	public static String SMART_POP_PASTE;

	public static String SMART_POP_PASTE_A;

	public static String SMART_POP_PASTE_ACCEL;

	public static String SMART_POP_DELETE;

	public static String SMART_POP_DELETE_A;

	public static String SMART_POP_DELETE_ACCEL;

	public static String SMART_POP_DIAG;

	public static String SMART_POP_DIAG_A;

	public static String SMART_POP_DIAG_ACCEL;

	public static String SMART_POP_FIX;

	public static String SMART_POP_FIX_A;

	public static String SMART_POP_FIX_ACCEL;

	public static String SMART_POP_PREFER;

	public static String SMART_POP_PREFER_A;

	public static String SMART_POP_EDIT;

	public static String SMART_POP_EDIT_A;

	public static String SMART_POP_EDIT_ACCEL;

	public static String SMART_POP_SORT;

	public static String SMART_POP_SORT_A;

	public static String SMART_POP_SORT_ACCEL;

	public static String SMART_POP_MARK_SORT;

	public static String SMART_POP_MARK_SORT_A;

	public static String SMART_POP_MARK_ASCENDING;

	public static String SMART_POP_MARK_ASCENDING_A;

	public static String SMART_POP_MARK_ASCENDING_ACCEL;

	public static String SMART_POP_MARK_DESCENDING;

	public static String SMART_POP_MARK_DESCENDING_A;

	public static String SMART_POP_MARK_DESCENDING_ACCEL;

	public static String SMART_POP_UNMARK;

	public static String SMART_POP_UNMARK_A;

	public static String SMART_POP_UNMARK_ACCEL;

	/**
	 * The SMART_*_CHECK names pair each entry with an _A variant and have no _ACCEL variant. The
	 * same holds for the SMART_*_RADIO names further down.
	 */
	public static String SMART_POLICY_INTRO;

	public static String SMART_BEEP_CHECK;

	public static String SMART_BEEP_CHECK_A;

	public static String SMART_BORDERS_CHECK;

	public static String SMART_BORDERS_CHECK_A;

	public static String SMART_DELIM_CHECK;

	public static String SMART_DELIM_CHECK_A;

	public static String SMART_FIX_CHECK;

	public static String SMART_FIX_CHECK_A;

	public static String SMART_UPPER_CHECK;

	public static String SMART_UPPER_CHECK_A;

	public static String SMART_ANYCHAR_CHECK;

	public static String SMART_ANYCHAR_CHECK_A;

	public static String SMART_SCALELOB_CHECK;

	public static String SMART_SCALELOB_CHECK_A;

	/**
	 * A single group entry sits between the check pairs and the radio pairs. Like the others, it
	 * has no companion keys.
	 */
	public static String SMART_LOCATION_GROUP;

	public static String SMART_STATUS_RADIO;

	public static String SMART_STATUS_RADIO_A;

	public static String SMART_ERROR_RADIO;

	public static String SMART_ERROR_RADIO_A;

	public static String SMART_POPUP_RADIO;

	public static String SMART_POPUP_RADIO_A;

	/**
	 * Standalone entries with no _A or _ACCEL variants. SMART_PREFIXER's value is expected to
	 * carry two positional placeholders, so its bundle text must keep both of them intact.
	 */
	public static String SMART_DEFAULT_TIP_DESCRIPTION;

	/**
	 * Binds a field description ({0}) to its first diagnostic message ({1}).
	 */
	public static String SMART_PREFIXER;

	/**
	 * The help tip, edit and dialog button labels are plain single entries loaded by name like the
	 * rest.
	 */
	public static String SMART_HELP_TIP;

	public static String SMART_EDIT;

	public static String SMART_OK_BUTTON;

	public static String SMART_CANCEL_BUTTON;

	/**
	 * These whitespace and control-character names get their values from the bundle instead of
	 * Java literals. The properties format drops leading whitespace in a value and treats raw line
	 * breaks as line ends. So a space, tab, form feed, carriage return or new line stored there
	 * has to be written with escapes that survive that parsing.
	 */
	public static String AWT_space;

	public static String AWT_tab;

	public static String NEW_LINE;

	public static String FORM_FEED;

	public static String CARRIAGE_RETURN;

	/**
	 * Each HTML_TAG entry is bundle text like every other field, not a Java constant. Most inline
	 * and list tags have a matching HTML_TAG_END_ partner. P, BR, LI, DT, DD and IMAGE have none,
	 * so code that emits these cannot count on a closing entry.
	 */
	public static String HTML_TAG_P;

	public static String HTML_TAG_BR;

	public static String HTML_TAG_B;

	public static String HTML_TAG_END_B;

	public static String HTML_TAG_STRONG;

	public static String HTML_TAG_END_STRONG;

	public static String HTML_TAG_I;

	public static String HTML_TAG_END_I;

	public static String HTML_TAG_EM;

	public static String HTML_TAG_END_EM;

	public static String HTML_TAG_CITE;

	public static String HTML_TAG_END_CITE;

	public static String HTML_TAG_VAR;

	public static String HTML_TAG_END_VAR;

	public static String HTML_TAG_TT;

	public static String HTML_TAG_END_TT;

	public static String HTML_TAG_CODE;

	public static String HTML_TAG_END_CODE;

	public static String HTML_TAG_SAMP;

	public static String HTML_TAG_END_SAMP;

	public static String HTML_TAG_S;

	public static String HTML_TAG_END_S;

	public static String HTML_TAG_STRIKE;

	public static String HTML_TAG_END_STRIKE;

	public static String HTML_TAG_U;

	public static String HTML_TAG_END_U;

	public static String HTML_TAG_UL;

	public static String HTML_TAG_END_UL;

	public static String HTML_TAG_OL;

	public static String HTML_TAG_END_OL;

	public static String HTML_TAG_LI;

	public static String HTML_TAG_DL;

	public static String HTML_TAG_END_DL;

	public static String HTML_TAG_DT;

	public static String HTML_TAG_DD;

	public static String HTML_TAG_PRE;

	public static String HTML_TAG_END_PRE;

	/**
	 * LA and END_LA form one more open and close pair. IMAGE, on the next entry, is another tag
	 * with no closing field.
	 */
	public static String HTML_TAG_LA;

	public static String HTML_TAG_END_LA;

	public static String HTML_TAG_IMAGE;

	/**
	 * The two content-assist entries use a mixed-case name, unlike the upper-case names above. NLS
	 * copies whatever spelling the field uses, so the bundle key must use the same mixed case.
	 */
	public static String SmartContentAssistHandler_contentAssistAvailable;
	
	/**
	 * A separate key from the previous field. NLS sets each of them on its own, so one may be
	 * present in the bundle while the other is missing.
	 */
	public static String SmartContentAssistHandler_contentAssistAvailableWithKeyBinding;
	
	/**
	 * The ellipsis and spin-button labels are plain single entries, bound by name like the rest.
	 */
	public static String SMARTBUTTON_ELLIPSIS;

	public static String SPINBUTTON_UP;

	public static String SPINBUTTON_DOWN;

	/**
	 * A private constructor keeps the final class from being created or extended. All access goes
	 * through the static fields, which the class initializer has already filled in by the time any
	 * of them can be read.
	 */
	private MessagesDiagnoser() {
		// do not instantiate
	}
}

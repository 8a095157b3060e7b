package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;

import org.junit.Test;

/**
 * Host names, IPv4 and IPv6 addresses and subnet masks. Address fields get a loopback default,
 * since without one the diagnoser takes the local host address.
 */
public class TCPIPAddressDiagnoserTest {

	static {
		// The IPv4 part of an IPv6 address takes the local host address as its default whatever
		// the constraints hold (TCPIPAddressDiagnoser.verifyIPv6), so names are looked up in an
		// empty hosts file instead of the system resolver: no lookup leaves this JVM.
		System.setProperty("jdk.net.hosts.file", "/dev/null");
	}

	/**
	 * State of the last verify, kept for the checks after it.
	 */
	private Diagnosis diagnosis;

	private ArrayList<String> textList;

	private static SmartConstraints constraints(BitSet type, String defaultText) {
		SmartConstraints c = new SmartConstraints("Server", false, type);
		c.setDefaultValue(defaultText);
		return c;
	}

	private boolean verify(SmartConstraints constraints, String text) {
		// The flag is set on the constraints passed in, so it stays set for a reused object.
		constraints.setConstraintFlag(7, true);
		textList = new ArrayList<String>();
		textList.add(text);
		diagnosis = new Diagnosis();
		// A host name and address type together is no registered type, so the diagnoser is asked
		// directly.
		return TCPIPAddressDiagnoser.getDiagnoserInstance().smartVerify(textList,
				new int[] { text.length(), text.length() }, constraints, diagnosis);
	}

	private void assertMessage(int code, String message) {
		int i = diagnosis.getCodes().indexOf(code);
		assertTrue(code + " not in " + diagnosis.getCodes(), i >= 0);
		assertEquals(message, diagnosis.getDiagnoses().get(i));
	}

	@Test
	public void hostNameHasNoBlanks() {
		SmartConstraints c = constraints(SmartConstants.TCPIP_HOST_NAME, "localhost");
		assertTrue(verify(c, "localhost"));
		assertFalse(verify(c, "local host"));
		assertMessage(-953, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E953, 1, MessagesDiagnoser.AWT_space));
	}

	@Test
	public void ipv4AddressHasFourBytes() {
		SmartConstraints c = constraints(SmartConstants.TCPIP4_ADDRESS, "127.0.0.1");
		assertTrue(verify(c, "127.0.0.1"));
		assertFalse(verify(c, "127.0.0.300"));
		// The arguments are the term number and its range. Here the fourth term, 300, is above
		// 255.
		assertMessage(-904, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E904, 4, 0, 255));
	}

	@Test
	public void ipv6AddressHasHexadecimalGroups() {
		SmartConstraints c = constraints(SmartConstants.TCPIP6_ADDRESS, "::1");
		assertTrue(verify(c, "::1"));
		assertTrue(verify(c, "fe80::1"));
		assertFalse(verify(c, "fe80::g1"));
		assertMessage(-953, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E953, 2, "g"));
		c.setConstraintFlag(5, true);
		assertFalse(verify(c, "fe80::12345"));
		// A group of more than four hex digits is cut to four.
		assertEquals("fe80::1234", textList.get(0));
		c.setConstraintFlag(8, false);
		// With flag 8 cleared, "000ab" is also cut to four digits, here by losing a zero.
		assertFalse(verify(c, "fe80::000ab"));
		assertEquals("fe80::00ab", textList.get(0));
	}

	@Test
	public void subnetMaskIsAnIPv4OrIPv6Mask() {
		SmartConstraints c = new SmartConstraints("Mask", false, SmartConstants.SUBNET4_MASK);
		assertTrue(verify(c, "255.255.255.0"));
		assertFalse(verify(c, "255.255.256.0"));
		// The third term, 256, is out of range.
		assertMessage(-904, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E904, 3, 0, 255));
		assertTrue(verify(new SmartConstraints("Mask", false, SmartConstants.SUBNET6_MASK), "ffff:ffff::"));
	}

	// TCPIPAddressDiagnoser

	@Test
	public void dottedHostNameIsNotCheckedAsAnAddress() {
		assertTrue(verify(constraints(SmartConstants.TCPIP_HOST_NAME, "localhost"), "db.example.com"));
		// A dotted host name is not taken for an address, even when the address type is allowed
		// too.
		assertTrue(verify(constraints(SmartUtil.orBitSets(SmartConstants.TCPIP_HOST_NAME, SmartConstants.TCPIP4_ADDRESS), "localhost"), "db.example.com"));
	}

	@Test
	public void addressBesideHostNameIsCheckedAsAnAddress() {
		SmartConstraints c = constraints(SmartUtil.orBitSets(SmartConstants.TCPIP_HOST_NAME, SmartConstants.TCPIP4_ADDRESS), "localhost");
		// the missing terms of a partial address are not taken from the host name default
		assertTrue(verify(c, "192.168"));
		// the radix of a hexadecimal address is known before its last term is weighed
		assertTrue(verify(c, "0xC0.0xA8.0x1.0xFF"));
		// 0x1FF is 511, which is above 255.
		assertFalse(verify(c, "0xC0.0xA8.0x1.0x1FF"));
		assertMessage(-904, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E904, 4, 0, 255));
	}

	@Test
	public void requiredEmptyAddressIsFixedToTheDefault() {
		SmartConstraints c = new SmartConstraints("Server", true, SmartConstants.TCPIP4_ADDRESS);
		c.setDefaultValue("127.0.0.1");
		c.setConstraintFlag(5, true);
		// Empty required text fails, and with flag 5 set the fix is the default.
		assertFalse(verify(c, ""));
		assertEquals("127.0.0.1", textList.get(0));
	}

	@Test
	public void ipv4PartOfAnIPv6AddressIsCheckedOnItsOwn() {
		SmartConstraints c = constraints(SmartConstants.TCPIP6_ADDRESS, "::1");
		assertTrue(verify(c, "::ffff:127.0.0.1"));
		// The short form 127.1 is accepted as the IPv4 part.
		assertTrue(verify(c, "::ffff:127.1"));
		assertFalse(verify(c, "::ffff:127.0.0.300"));
		assertMessage(-904, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E904, 4, 0, 255));
		// a dotted part at the start is checked whole
		assertFalse(verify(c, "300.1.1.1"));
		// Dotted text at the start is reported as term 1.
		assertMessage(-904, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E904, 1, 0, 255));
	}

	@Test
	public void ipv6AddressMayEndInAPrefixLength() {
		SmartConstraints c = constraints(SmartConstants.TCPIP6_ADDRESS, "::1");
		assertTrue(verify(c, "fe80:0:0:0:0:0:0:1/64"));
		assertTrue(verify(c, "fe80::/64"));
		// An IPv6 address has 128 bits, so 129 is not a valid prefix length.
		assertFalse(verify(c, "fe80:0:0:0:0:0:0:1/129"));
		assertMessage(-911, MessagesDiagnoser.SMART_DIAG_E911);
	}
}

/*
 * Tests DataColumn on a text made of three parts: a header between BEGIN/END HEADER lines, a body
 * of KEY = value lines, and a trailing PKCS7 block. They check the typed getters and that toString
 * reproduces the input unchanged. They also check what the put overloads store and how body values
 * are found and replaced by their whole key.
 */
package de.quavaro.datatypes;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

public class DataColumnTest {

	/**
	 * The header's closing line ends in \r\n while every other line ends in \n, and EMPTY and PIN
	 * have empty values, so the round trip also covers mixed line endings and blank values.
	 */
	private static final String TEXT = "-----BEGIN HEADER-----\n"
			+ "COUNT = 3\n"
			+ "EMPTY = \n"
			+ "FLAG = on\n"
			+ "MAILS = a@example.de, b@example.de,c@example.de\n"
			+ "NOTAFTER = Fri Jan  5 10:00:00 2024 UTC\n"
			+ "-----END HEADER-----\r\n"
			+ "SUBJECT_ALT_NAME = DNS:www.example.de\n"
			+ "SUBJECT = CN=Max,O=Org,C=DE\n"
			+ "PIN = \n"
			+ "SERIAL1 = 1\n"
			+ "-----BEGIN PKCS7-----\nMIIB\n-----END PKCS7-----";

	@Test
	public void readsTypedValuesAndWritesBackTheSameText() throws Exception {
		DataColumn column = DataColumn.fromString(TEXT);
		assertEquals(Integer.valueOf(3), column.getInt("COUNT"));
		// An empty value gives null from getInt, yet the key still counts as present.
		assertNull(column.getInt("EMPTY"));
		assertTrue(column.containsKey("EMPTY"));
		assertTrue(column.getBool("FLAG"));
		// A value that is not a boolean word, here 3, reads as false instead of throwing.
		assertFalse(column.getBool("COUNT"));
		// The list is split on commas, and the space after a comma is dropped.
		assertArrayEquals(new String[] { "a@example.de", "b@example.de", "c@example.de" }, column.getStringArray("MAILS"));
		assertEquals(new Date(1704448800000L), column.getDate("NOTAFTER"));
		assertEquals("-----BEGIN PKCS7-----\nMIIB\n-----END PKCS7-----", column.getSignature());
		// Writing back must give the exact input text, including the \r\n and the blank values.
		assertEquals(TEXT, column.toString());
	}

	@Test
	public void putOverloads() throws Exception {
		DataColumn column = new DataColumn();
		column.put("A", new String[] { "x", "y" });
		column.put("D", new Date(1704448800000L));
		column.put("I", Integer.valueOf(5));
		column.put("L", 6L);
		column.put("B", new BigInteger("123456789012345678901"));
		assertEquals("x,y", column.getString("A"));
		// A Date is stored in the same OpenCA text form that getDate parsed from NOTAFTER, with
		// the one-digit day padded by a space.
		assertEquals("Fri Jan  5 10:00:00 2024 UTC", column.getString("D"));
		assertEquals(6L, column.getLong("L"));
		// Putting null keeps the key for a Date but removes it for the Integer and String
		// overloads, as the next two assertions check.
		column.put("D", (Date) null);
		column.put("I", (Integer) null);
		column.put("A", (String) null);
		assertTrue(column.containsKey("D"));
		assertFalse(column.containsKey("I") || column.containsKey("A"));
		// A BigInteger beyond the long range keeps all of its decimal digits.
		assertEquals("123456789012345678901", column.getString("B"));
	}

	@Test
	public void bodyValueKeyMatchesTheWholeKey() throws Exception {
		DataColumn column = DataColumn.fromString(TEXT);
		assertEquals("CN=Max,O=Org,C=DE", column.getBodyValue("SUBJECT"));
		// The lookup matches the whole key, so SERIAL does not find SERIAL1, and SUBJECT does not
		// pick up SUBJECT_ALT_NAME.
		assertNull(column.getBodyValue("SERIAL"));
		column.setBodyValue("SUBJECT", "CN=Eva,O=Org,C=DE");
		assertEquals("CN=Eva,O=Org,C=DE", column.getBodyValue("SUBJECT"));
		assertEquals("DNS:www.example.de", column.getBodyValue("SUBJECT_ALT_NAME"));
	}

	@Test
	public void setBodyValueChangesOnlyTheValue() throws Exception {
		DataColumn column = DataColumn.fromString(TEXT);
		assertEquals("", column.getBodyValue("PIN"));
		column.setBodyValue("PIN", "1234");
		column.setBodyValue("SERIAL1", "2");
		// Only the values change; the line order and the " = " separators stay exactly as they
		// were.
		assertEquals("SUBJECT_ALT_NAME = DNS:www.example.de\nSUBJECT = CN=Max,O=Org,C=DE\nPIN = 1234\nSERIAL1 = 2", column.getBody());
		// Unlike put, setting null here keeps the line and leaves its value empty.
		column.setBodyValue("PIN", null);
		assertEquals("", column.getBodyValue("PIN"));
	}
}

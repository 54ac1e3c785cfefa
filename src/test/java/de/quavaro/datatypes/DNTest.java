/*
 * Unit tests for DN. One test parses a DN with many attribute types and checks its getters and
 * string form. The other requires each of a set of malformed DNs to throw
 * IllegalArgumentException.
 */
package de.quavaro.datatypes;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class DNTest {

	@Test
	public void parsesValidatesAndStoresSortedInListOrder() {
		DN dn = new DN("DC=example,DC=de,C=DE,ST=Bayern,L=Muenchen,O=Uni Example,OU=IT,OU=CA,CN=Max Mustermann,"
				+ "serialNumber=42,UID=max,x500UniqueIdentifier=u1,emailAddress=max@example.de,subjectAltName=DNS:www.example.de");
		// Attribute types come out in the reverse of their input order, but a repeated type keeps
		// its own order (IT before CA, example before de), and subjectAltName is written as its
		// OID 2.5.29.17.
		assertEquals("2.5.29.17=DNS:www.example.de,emailAddress=max@example.de,x500UniqueIdentifier=u1,UID=max,serialNumber=42,"
				+ "CN=Max Mustermann,OU=IT,OU=CA,O=Uni Example,L=Muenchen,ST=Bayern,C=DE,DC=example,DC=de", dn.toString());
		assertEquals(Arrays.asList("max@example.de"), dn.getEmailAddresses());
		assertEquals(Arrays.asList("Max Mustermann"), dn.getCNs());
		assertEquals(Arrays.asList("IT", "CA"), dn.getOUs());
		assertEquals(Arrays.asList("example", "de"), dn.getDCs());
		assertEquals("Uni Example", dn.getO());
		assertEquals("DE", dn.getC());
		assertTrue(dn.hasSTandL());
		// A getter for an attribute the DN does not contain returns null.
		assertNull(new DN("CN=Max,O=Org,C=DE").getL());
	}

	@Test
	public void refusesWrongValueUnlistedTypeAndWrongCount() {
		// The cases in order: a disallowed character in CN, an emailAddress without @, the
		// unlisted type T, no O, two O, two L, and a multi-valued RDN joined with +.
		for (String bad : new String[] { "CN=f$o,O=Org,C=DE", "CN=Max,O=Org,C=DE,emailAddress=nomail", "CN=Max,O=Org,C=DE,T=Dr",
				"CN=Max,C=DE", "CN=Max,O=A,O=B,C=DE", "CN=Max,O=Org,C=DE,L=A,L=B", "CN=Max+UID=m,O=Org,C=DE" }) {
			try {
				new DN(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}

/*
 * Checks that EmailAddress splits an address at @ into local part and domain, that the
 * two-argument constructor joins them back, and that malformed addresses throw
 * NoValidEmailAddressException.
 */
package de.quavaro.datatypes;

import static org.junit.Assert.*;

import org.junit.Test;

public class EmailAddressTest {

	@Test
	public void splitsValidAndRefusesInvalid() {
		EmailAddress address = new EmailAddress("max.m+ca@mail.example.de");
		assertEquals("max.m+ca", address.getLocal());
		assertEquals("mail.example.de", address.getDomain());
		assertEquals("max@example.de", new EmailAddress("max", "example.de").toString());
		// The rejected cases: a leading dot in the local part, a trailing dot on the domain, a
		// doubled @ and a space.
		for (String bad : new String[] { ".max@example.de", "max@example.de.", "max@@example.de", "max example@de" }) {
			try {
				new EmailAddress(bad);
				fail(bad);
			} catch (EmailAddress.NoValidEmailAddressException expected) {
			}
		}
	}
}

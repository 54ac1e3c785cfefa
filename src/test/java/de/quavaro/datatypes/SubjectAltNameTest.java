/*
 * Tests building a SubjectAltName from TYPE:value text and validating it per type. The instance
 * validate throws NoValidSANException, while the static validate overloads return a boolean. The
 * three-argument form takes two flags that widen which DNS names pass.
 */
package de.quavaro.datatypes;

import static org.junit.Assert.*;

import de.quavaro.datatypes.SubjectAltName.NoValidSANException;
import de.quavaro.datatypes.SubjectAltName.Type;

import org.junit.Test;

public class SubjectAltNameTest {

	@Test
	public void validatesEachType() {
		SubjectAltName dns = SubjectAltName.getFromString("dns:WWW.Example.DE");
		assertEquals(Type.DNS, dns.getType());
		// The type prefix is matched regardless of case, and both the type and the DNS value are
		// written back in normalized case.
		assertEquals("DNS:www.example.de", dns.toString());
		dns.validate();
		assertTrue(SubjectAltName.validate("IP:2001:db8::1"));
		assertFalse(SubjectAltName.validate("IP:999.1.1.1"));
		assertTrue(SubjectAltName.validate("email:max@example.de"));
		assertFalse(SubjectAltName.validate("Microsoft_UPN:max"));
		assertTrue(SubjectAltName.validate("URI:http://www.example.de/"));
		// otherName accepts this value even with a $ in it.
		assertTrue(SubjectAltName.validate("otherName:anything$"));
		// RID is accepted as a type but is marked as legacy.
		assertTrue(SubjectAltName.getFromString("RID:1.2.3").isLegacy());
	}

	@Test
	public void dnsFlagsAndIpAsDns() {
		assertFalse(SubjectAltName.validate("DNS:*.example.de"));
		// Taken together, these cases show the second argument admitting a wildcard label and the
		// third a single-label name. A wildcard still fails when only the third is set, and an
		// IPv4 literal given as DNS fails even with both set.
		assertTrue(SubjectAltName.validate("DNS:*.example.de", true, false));
		assertFalse(SubjectAltName.validate("DNS:www"));
		assertTrue(SubjectAltName.validate("DNS:www", false, true));
		assertTrue(SubjectAltName.validate("DNS:www", true, true));
		assertFalse(SubjectAltName.validate("DNS:*.example.de", false, true));
		assertFalse(SubjectAltName.validate("DNS:10.0.0.1", true, true));
	}

	@Test
	public void refusesMissingColonAndUnknownType() {
		// Without a colon there is no type, so the static check returns false and getFromString
		// throws instead of returning an object.
		assertFalse(SubjectAltName.validate("www.example.de"));
		assertFalse(SubjectAltName.validate("FOO:bar"));
		try {
			SubjectAltName.getFromString("www.example.de");
			fail();
		} catch (NoValidSANException expected) {
		}
	}

	@Test
	public void messageClosesQuoteAfterType() {
		try {
			SubjectAltName.getFromString("IP:999.1.1.1").validate();
			fail();
		} catch (NoValidSANException e) {
			// The message quotes the rejected value and then the type name, each in single quotes.
			assertEquals("Der Wert '999.1.1.1' ist nicht zulässig für Altnames vom Typ 'IP'", e.getMessage());
		}
	}
}

/*
 * Tests the lookups of DomainAuthMethod. For every constant, the code lookup and the description
 * lookup both ignore case, and the code maps to that constant's description. Fixed cases then
 * check a suffixed code, one description, and null for an unknown or null input.
 */
package de.quavaro.enums;

import static org.junit.Assert.*;

import org.junit.Test;

public class DomainAuthMethodTest {

    @Test
    public void codesDescriptionsAndMethods() {
        for (DomainAuthMethod method : DomainAuthMethod.values()) {
            assertEquals(method, DomainAuthMethod.getMethodFromString(method.getValue().toLowerCase()));
            assertEquals(method, DomainAuthMethod.getMethodFromDescString(method.getDescription().toUpperCase()));
            assertEquals(method.getDescription(), DomainAuthMethod.getDescriptionFromString(method.getValue()));
        }
        // The code with the -soa suffix has its own description, while the bare prefix 3.2.2.4.2
        // on its own matches no method.
        assertEquals("2-Domain-Contact-Mail-SOA", DomainAuthMethod.getDescriptionFromString("3.2.2.4.2-soa"));
        assertEquals("5-DAS", DomainAuthMethod.DOMAIN_AUTH_LETTER.getDescription());
        assertNull(DomainAuthMethod.getMethodFromString("3.2.2.4.2"));
        assertNull(DomainAuthMethod.getMethodFromDescString("6-unknown"));
        assertNull(DomainAuthMethod.getDescriptionFromString(null));
    }
}

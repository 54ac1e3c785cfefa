/*
 * Tests the DFNStyle name style: how it writes attribute names and which extra names it maps to
 * OIDs. Also tests the OID description lookup, including null for an unknown OID.
 */
package de.quavaro.utils.crypto;

import static org.junit.Assert.*;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.junit.Test;

public class DFNStyleTest {

    @Test
    public void writesDfnNamesAndKnowsExtraAttributes() {
        X500Name name = new X500Name(DFNStyle.INSTANCE, "E=max@example.de,serialNumber=1,x500UniqueIdentifier=u1,CN=Max");
        // E is accepted on input and written back as emailAddress, while serialNumber and
        // x500UniqueIdentifier keep their own names.
        assertEquals("emailAddress=max@example.de,serialNumber=1,x500UniqueIdentifier=u1,CN=Max", name.toString());
        assertEquals(BCStyle.GIVENNAME, DFNStyle.INSTANCE.attrNameToOID("GN"));
        assertEquals(BCStyle.SURNAME, DFNStyle.INSTANCE.attrNameToOID("SN"));
        // Lowercase subjectaltname still resolves, so the name lookup ignores case.
        assertEquals(DFNStyle.subjectAltName, DFNStyle.INSTANCE.attrNameToOID("subjectaltname"));
        assertEquals(DFNStyle.x500UniqueIdentifier, DFNStyle.INSTANCE.attrNameToOID("x500UniqueIdentifier"));
        // The description lookup works both for the style's own OIDs and for a standard algorithm
        // OID.
        assertEquals("x500UniqueIdentifier", OID.getDescription(DFNStyle.x500UniqueIdentifier));
        assertEquals("SHA256 with RSA Encryption", OID.getDescription("1.2.840.113549.1.1.11"));
        assertNull(OID.getDescription("1.2.3"));
    }
}

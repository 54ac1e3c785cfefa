/*
 * Provides a BouncyCastle X500 name style that shows, parses and orders distinguished names with
 * DFN-style attribute names. It overrides the display names of a few OIDs, accepts extra attribute
 * names when parsing, and rewrites the default string form so that E, SERIALNUMBER and
 * UniqueIdentifier appear as emailAddress, serialNumber and x500UniqueIdentifier. One fixed list
 * of RDN types sets the sort order used by sorted() and sort(), and getAllowedRDNTypes() hands out
 * that same list.
 */
package de.quavaro.utils.crypto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameStyle;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x500.style.RFC4519Style;

/**
 * Modifizierte DN-Ausgabe für TLS/DFN-Namen.
 */
public class DFNStyle extends BCStyle {

    public static final X500NameStyle INSTANCE = new DFNStyle();
    public static final ASN1ObjectIdentifier x500UniqueIdentifier = RFC4519Style.x500UniqueIdentifier;
    public static final ASN1ObjectIdentifier subjectAltName = new ASN1ObjectIdentifier("2.5.29.17");

    private static final ArrayList<ASN1ObjectIdentifier> identifierInOrder = new ArrayList<>();
    private static final Comparator<RDN> rdnComparator;
    static {
        identifierInOrder.add(E);
        identifierInOrder.add(SERIALNUMBER);
        identifierInOrder.add(UID);
        identifierInOrder.add(CN);
        identifierInOrder.add(OU);
        identifierInOrder.add(O);
        identifierInOrder.add(L);
        identifierInOrder.add(ST);
        identifierInOrder.add(C);
        identifierInOrder.add(DC);
        // Compares only the first attribute type of each RDN by its position in identifierInOrder,
        // so E (index 0) sorts before CN (index 3) because 0 - 3 = -3. A type missing from the
        // list gets -1 and so sorts ahead of every listed type.
        rdnComparator = new Comparator<RDN>() {
            @Override
            public int compare(RDN rdn1, RDN rdn2) {
                // Position in der Liste, -1 für unbekannte Typen
                int index1 = identifierInOrder.indexOf(rdn1.getFirst().getType());
                int index2 = identifierInOrder.indexOf(rdn2.getFirst().getType());
                return index1 - index2;
            }
        };
    }

    private static final Hashtable<String, ASN1ObjectIdentifier> DefaultLookUp = new Hashtable<>();
    static {
        // Only oidToAttrNames reads this table, and only for x500UniqueIdentifier, so that OID's
        // attribute name comes back as "x500uniqueidentifier".
        DefaultLookUp.put("x500uniqueidentifier", x500UniqueIdentifier);
        DefaultLookUp.put("subjectAltName", subjectAltName);
    }

    @Override
    public String oidToDisplayName(ASN1ObjectIdentifier oid) {

        // The four OIDs with DFN names are checked first, and every other OID falls through to
        // BCStyle's display name.
        if (oid.equals(x500UniqueIdentifier)) {
            return "x500UniqueIdentifier";
        }
        if (oid.equals(E)) {
            return "emailAddress";
        }
        if (oid.equals(SERIALNUMBER)) {
            return "serialNumber";
        }
        if (oid.equals(subjectAltName)) {
            return "subjectAltName";
        } else {
            return super.oidToDisplayName(oid);
        }
    }

    @Override
    public String[] oidToAttrNames(ASN1ObjectIdentifier oid) {
        if (oid.equals(x500UniqueIdentifier)) {
            return IETFUtils.findAttrNamesForOID(oid, DefaultLookUp);
        } else {
            return super.oidToAttrNames(oid);
        }
    }

    /**
     * Liefert die OID zum Attributnamen. Zusätzlich zu den Namen von
     * <code>BCStyle</code> werden subjectAltName, x500UniqueIdentifier,
     * GN und SN erkannt.
     */
    @Override
    public ASN1ObjectIdentifier attrNameToOID(String attrName) {
        // Matching ignores case, so "gn" yields GIVENNAME and "SUBJECTALTNAME" yields
        // subjectAltName; names not listed here fall through to BCStyle.
        if (attrName.equalsIgnoreCase("subjectAltName")) {
            return subjectAltName;
        } else if (attrName.equalsIgnoreCase("x500UniqueIdentifier")) {
            return x500UniqueIdentifier;
        } else if (attrName.equalsIgnoreCase("GN")) {
            return GIVENNAME;
        } else if (attrName.equalsIgnoreCase("SN")) {
            return SURNAME;
        } else {
            return super.attrNameToOID(attrName);
        }
    }

    @Override
    public String toString(X500Name name) {
        // The E patterns match only at the start or after "/" or ",", so "E=a@b,CN=x" becomes
        // "emailAddress=a@b,CN=x" and other keys that merely end in E are left alone.
        return super.toString(name).replaceAll("UniqueIdentifier=", "x500UniqueIdentifier=")
                .replaceAll("/E=", "/emailAddress=").replaceAll(",E=", ",emailAddress=")
                .replaceAll("^E=", "emailAddress=").replaceAll("SERIALNUMBER=", "serialNumber=");
    }

    /**
     * Liefert eine Liste der RDN-Typen, die der Parser verwenden soll.
     * 
     * @return gewünschte RDN-Typen
     */
    public static ArrayList<ASN1ObjectIdentifier> getAllowedRDNTypes() {
        // Returns the same list object the comparator reads, so changing it also changes the sort
        // order.
        return identifierInOrder;
    }

    public static X500Name sorted(X500Name subject) {
        RDN[] rdns = subject.getRDNs();
        sort(rdns);
        // The new name is built with INSTANCE, so its toString uses this style's rewriting.
        return new X500Name(INSTANCE, rdns);
    }

    public static void sort(RDN[] rdns) {
        // Reorders the given array in place; Arrays.sort on objects is stable, so RDNs of the same
        // type keep their relative order.
        Arrays.sort(rdns, rdnComparator);
    }

}

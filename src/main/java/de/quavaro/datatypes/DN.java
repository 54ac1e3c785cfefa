/*
 * Validates an X.500 distinguished name against a fixed set of attribute types, value patterns and
 * counts, then stores it with its RDNs reordered by one fixed type order. Both constructors run
 * checkRDNValues, then checkRDNQuantity, then sorted, so every stored name has passed both checks.
 * The getters read values back by attribute type from that stored name. The static check, sort and
 * getValues helpers work on any X500Name and are also used by the instance methods.
 */
package de.quavaro.datatypes;

import de.quavaro.utils.UtilsFormat;
import de.quavaro.utils.crypto.DFNStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;

/**
 * Die Klasse übernimmt das Parsen von DNs und stellt Methoden zum Auslesen
 * bereit.
 *
 */
public class DN {

	private X500Name dn;

	/**
	 * Unterstützte OIDs.
	 */
	public static final ASN1ObjectIdentifier E = DFNStyle.E;
	public static final ASN1ObjectIdentifier x500UniqueIdentifier = DFNStyle.x500UniqueIdentifier;
	public static final ASN1ObjectIdentifier UID = DFNStyle.UID;
	public static final ASN1ObjectIdentifier SERIALNUMBER = DFNStyle.SERIALNUMBER;
	public static final ASN1ObjectIdentifier CN = DFNStyle.CN;
	public static final ASN1ObjectIdentifier OU = DFNStyle.OU;
	public static final ASN1ObjectIdentifier O = DFNStyle.O;
	public static final ASN1ObjectIdentifier L = DFNStyle.L;
	public static final ASN1ObjectIdentifier ST = DFNStyle.ST;
	public static final ASN1ObjectIdentifier C = DFNStyle.C;
	public static final ASN1ObjectIdentifier DC = DFNStyle.DC;
	public static final ASN1ObjectIdentifier subjectAltName = DFNStyle.subjectAltName;
	
	/*
	 * Diese Liste legt die Reihenfolge fest, in der die RDNs im DN sortiert werden.
	 * Nur OIDs aus dieser Liste sind im DN zulässig.
	 */
	private final static ArrayList<ASN1ObjectIdentifier> identifierInOrder;
	static {
		// Position in this list is the sort key, e.g. CN at index 5 sorts before O at 7 and C at
		// 10.
		identifierInOrder = new ArrayList<ASN1ObjectIdentifier>();
		identifierInOrder.add(subjectAltName);
		identifierInOrder.add(E);
		identifierInOrder.add(x500UniqueIdentifier);
		identifierInOrder.add(UID);
		identifierInOrder.add(SERIALNUMBER);
		identifierInOrder.add(CN);
		identifierInOrder.add(OU);
		identifierInOrder.add(O);
		identifierInOrder.add(L);
		identifierInOrder.add(ST);
		identifierInOrder.add(C);
		identifierInOrder.add(DC);
	}
	
	private static final Comparator<RDN> rdnComparator = new Comparator<RDN>(){

		@Override public int compare(RDN rdn1, RDN rdn2) {
			// Only the first attribute of each RDN is compared, which is enough because
			// checkRDNQuantity rejects multi-valued RDNs before sorting; a negative result puts
			// the type with the lower list index first.
			return identifierInOrder.indexOf(rdn1.getFirst().getType()) - identifierInOrder.indexOf(rdn2.getFirst().getType());
		}
	};

	public DN(X500Name dn){
		// Values are checked before counts; either failure throws IllegalArgumentException and no
		// object is built.
		if (!checkRDNValues(dn)) throw new IllegalArgumentException("Ein oder mehrere RDNs in '"+dn.toString()+"' haben das falsche Format.");
		if (!checkRDNQuantity(dn)) throw new IllegalArgumentException("Ein oder mehrere RDNs in '"+dn.toString()+"' sind in falscher Anzahl vorhanden.");
		
		// Example: 'C=DE,O=Org,CN=Name' is stored as CN, O, C, since their list indices are 5, 7
		// and 10.
		this.dn = sorted(dn);
	}
	
	public DN(String dn) {
		// Parses with DFNStyle, the same style sorted uses when rebuilding the name, then applies
		// all the constructor checks.
		this(new X500Name(DFNStyle.INSTANCE, dn));
	}
	
	public boolean hasSTandL(){
		// True only when both ST and L are present; the quantity check allows each of them to be
		// missing.
		return (getST() != null && getL() != null);
	}
	
	@Override
	public String toString() {
		return dn.toString();
	}
	
	/**
	 * Collects the string form of the first attribute value of every RDN with the given type, in
	 * the name's RDN order; returns an empty list when none match.
	 */
	public static ArrayList<String> getValues(X500Name dn, ASN1ObjectIdentifier oid) {
		if (dn==null)	throw new IllegalArgumentException("DN darf nicht null sein.");
		if (oid==null)	throw new IllegalArgumentException("OID darf nicht null sein.");
		
		ArrayList<String> strings = new ArrayList<String>();
		
		for (RDN rdn:dn.getRDNs(oid)){
			strings.add(rdn.getFirst().getValue().toString());
		}
		
		return strings;
	}
	
	private ArrayList<String> getValues(ASN1ObjectIdentifier oid) {
		return getValues(dn, oid);
	}
	
	public static boolean checkRDNValues(X500Name dn){
		for (RDN rdn : dn.getRDNs()){
			ASN1ObjectIdentifier type = rdn.getFirst().getType();
			// check identifier
			if (!identifierInOrder.contains(type)) return false;
			// check value
			String value = rdn.getFirst().getValue().toString();
			// Because && binds tighter than ||, each line pairs one type group with its pattern: E
			// needs EMAIL, CN and UID need TEXT_WITH_AT, and every other listed type except
			// subjectAltName needs TEXT; subjectAltName values get no pattern check.
			if ((type.equals(DN.E) && !UtilsFormat.Patterns.EMAIL.matches(value)) ||
					(type.equals(DN.DC) || type.equals(DN.C) || type.equals(DN.ST) || type.equals(DN.L) || type.equals(DN.O) || type.equals(DN.OU) || type.equals(DN.SERIALNUMBER) || type.equals(DN.x500UniqueIdentifier)) && !UtilsFormat.Patterns.TEXT.matches(value) || 
					(type.equals(DN.CN) || type.equals(DN.UID)) && !UtilsFormat.Patterns.TEXT_WITH_AT.matches(value)
					){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks, whether exactly one C and one O exist, at most one ST and one L exist,
	 * and at least one CN field exists, and checks that no multi-valued RDNs exist.
	 * 
	 * @param dn
	 * @return true, if RDN quantities are ok
	 */
	public static boolean checkRDNQuantity(X500Name dn){
		
		for (RDN rdn: dn.getRDNs()){
			if (rdn.isMultiValued()){
				return false;
			}
		}
		
		return (
				dn.getRDNs(C).length == 1 &&
				dn.getRDNs(ST).length <= 1 &&
				dn.getRDNs(L).length <= 1 &&
				dn.getRDNs(O).length == 1 &&
				dn.getRDNs(CN).length >= 1);
	}
	
	public static X500Name sorted(X500Name dn){
		// The RDNs are ordered by rdnComparator and wrapped in a new X500Name built with DFNStyle,
		// so the stored name follows the list order whatever order the input had.
		RDN[] rdns = dn.getRDNs();
		sort(rdns);
		return new X500Name(DFNStyle.INSTANCE, rdns);
	}
	
	public static void sort(RDN[] rdns){
		// Arrays.sort is stable for object arrays, so RDNs of the same type, such as several OUs,
		// keep their original relative order.
		Arrays.sort(rdns, rdnComparator);
	}
	
	public ArrayList<String> getEmailAddresses(){
		return getValues(E);
	}
	
	public ArrayList<String> getX500UniqueIdentifiers(){
		return getValues(x500UniqueIdentifier);
	}
	
	public ArrayList<String> getUIDs(){
		return getValues(UID);
	}
	
	public ArrayList<String> getSerialNumbers(){
		return getValues(SERIALNUMBER);
	}
	
	public ArrayList<String> getCNs(){
		return getValues(CN);
	}
	
	public ArrayList<String> getOUs(){
		return getValues(OU);
	}
	
	/**
	 * The constructor guarantees exactly one O, so get(0) finds it; the assert only fires when
	 * assertions are enabled. getC relies on the same guarantee for C.
	 */
	public String getO(){
		ArrayList<String> Os = getValues(O);
		assert Os.size() == 1 : "In einem DN kann nur genau ein O vorkommen.";
		return Os.get(0);
	}
	
	/**
	 * Returns null when no L is present, which the quantity check permits; getST below works the
	 * same way for ST.
	 */
	public String getL(){
		ArrayList<String> Ls = getValues(L);
		assert Ls.size() <= 1 : "In einem DN kann maximal ein L vorkommen.";
		return Ls.size() == 1 ? Ls.get(0) : null;
	}
	
	public String getST(){
		ArrayList<String> STs = getValues(ST);
		assert STs.size() <= 1 : "In einem DN kann maximal ein ST vorkommen.";
		return STs.size() == 1 ? STs.get(0) : null;
	}
	
	public String getC(){
		ArrayList<String> Cs = getValues(C);
		assert Cs.size() == 1 : "In einem DN kann nur genau ein C vorkommen.";
		return Cs.get(0);
	}
	
	public ArrayList<String> getDCs(){
		return getValues(DC);
	}
	
	/**
	 * Returns the {@link X500Name} object.
	 * @return {@link X500Name} object
	 */
	public X500Name getX500Name(){
		return dn;
	}
}

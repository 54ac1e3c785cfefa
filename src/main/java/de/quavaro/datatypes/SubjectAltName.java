/*
 * Represents a subject alternative name as a type plus a value and checks values by type. Strings
 * of the form 'type:value' are split by getTypeFromString and getValueFromString, with the prefix
 * matched case-insensitively against each Type's text. Each Type constant supplies its own
 * validate rule, and two flags control whether DNS names may be wildcards or bare hostnames.
 * Constructing an instance does not validate it; callers run validate, which throws
 * NoValidSANException on a bad value.
 */
package de.quavaro.datatypes;

import de.quavaro.utils.UtilsFormat;
import de.quavaro.validators.IPAddress;

public class SubjectAltName {
	
	/**
	 * Each constant carries its prefix text, which toString returns and parsing matches. It also
	 * carries a legacy flag and its own validate override.
	 */
	public static enum Type {
		IP				("IP", false)			{ @Override public boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed) { return IPAddress.isIP(value); }},                     
		DNS				("DNS", false)			{ @Override public boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed) { 
			
			boolean isValid = false;
			// Anything that parses as an IP address is rejected as a DNS name, whatever the flags
			// say.
			if (IPAddress.isIP(value)) return isValid;
			
			// The flags pick the pattern: wildcards swap DOMAIN for DOMAIN_OR_WILDCARDDOMAIN, and
			// hostnames add HOSTNAME as a second accepted pattern. For example, with wildcards
			// allowed and hostnames not, only DOMAIN_OR_WILDCARDDOMAIN is accepted.
			if (wildcardCertificateAllowed && hostnameAllowed){
				if (UtilsFormat.Patterns.DOMAIN_OR_WILDCARDDOMAIN.matches(value) || 
						UtilsFormat.Patterns.HOSTNAME.matches(value)){
					
					isValid = true;
				}
			} else if (wildcardCertificateAllowed && !hostnameAllowed){
				if (UtilsFormat.Patterns.DOMAIN_OR_WILDCARDDOMAIN.matches(value)){
					
					isValid = true;
				}
			} else if (!wildcardCertificateAllowed && hostnameAllowed){
				if (UtilsFormat.Patterns.DOMAIN.matches(value) ||
						UtilsFormat.Patterns.HOSTNAME.matches(value)){
					
					isValid = true;
				}
			} else if (  !wildcardCertificateAllowed &&   !hostnameAllowed ){
				if (UtilsFormat.Patterns.DOMAIN.matches(value)){
					
					isValid = true;
				}
			}
			return isValid;
		}},                     
		EMAIL			("email", false)		{ @Override public boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed) { return UtilsFormat.Patterns.EMAIL.matches(value); }},                  
		/**
		 * A UPN value is checked with the same EMAIL pattern as email names.
		 */
		MICROSOFTUPN	("Microsoft_UPN", false){ @Override public boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed) { return UtilsFormat.Patterns.EMAIL.matches(value); }},
		URI				("URI", false)			{ @Override public boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed) { return UtilsFormat.Patterns.TEXT.matches(value); }},                    
		// Legacy-Typen, deren Werte nicht geprüft werden:
		RID				("RID", true)			{ @Override public boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed) { return true; }},                    
		MICROSOFTGUID	("Microsoft_GUID", true){ @Override public boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed) { return true; }},
		OTHERNAME		("otherName", true)		{ @Override public boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed) { return true; }};
		
		private final String typeString;
		private final boolean legacy;
		
		private Type(String typeString, boolean legacy){
			this.typeString = typeString;
			this.legacy = legacy;
		}
		
		public boolean validate(String value){
			// Defaults to the strictest DNS rule, which allows no wildcards and no bare hostnames.
			return validate(value, false, false);
		}
		
		public abstract boolean validate(String value, boolean wildcardCertificateAllowed, boolean hostnameAllowed);
		
		@Override
		public String toString(){
			return typeString;
		}
		
		public boolean isLegacy(){
			return legacy;
		}
	}
	
	private Type type;
	private String value;
	
	public static class NoValidSANException extends IllegalArgumentException{
		public NoValidSANException(String string) { super(string); }
	}
	
	public SubjectAltName(Type type, String value){
		this.type = type;
		this.value = value;
		switch(type){
		case IP: case DNS:
			// IP and DNS values are lowercased so that equals and hashCode treat 'Example.ORG' and
			// 'example.org' as the same name; other types keep their case.
			this.value = value.toLowerCase();
			break;
		default:
			break;
		}
	}
	
	public void validate() throws NoValidSANException {
		validate(false, false);
	}

	public void validate(boolean wildcardInDNSAllowed, boolean hostnameInDNSAllowed) throws NoValidSANException {
		if (!validate(type, value, wildcardInDNSAllowed, hostnameInDNSAllowed)){
			throw new NoValidSANException("Der Wert '"+value+"' ist nicht zulässig für Altnames vom Typ '"+type+"'");
		}
	}
	
	/**
	 * Validiert den Wert für den angegebenen Typ.
	 *
	 * @param type
	 * @param value Wert ohne Typ-Präfix
	 * @param wildcardInDNSAllowed Sterne in DNS-Namen zulässig?
	 * @param hostnameInDNSAllowed DNS ohne Domain sind zulässig?
	 * @return true wenn das Altname ok ist, ansonsten false
	 */
	public static boolean validate(Type type, String value, boolean wildcardInDNSAllowed, boolean hostnameInDNSAllowed){
		return type.validate(value, wildcardInDNSAllowed, hostnameInDNSAllowed);
	}
	
	public static boolean validate(String string){
		return validate(string, false, false);
	}
	
	public static boolean validate(String string, boolean wildcardInDNSAllowed, boolean hostnameInDNSAllowed){
		try {
			// Java evaluates arguments left to right, so a string without ':' or with an unknown
			// type fails in getTypeFromString and returns false before the value is extracted.
			return validate(getTypeFromString(string), getValueFromString(string), wildcardInDNSAllowed, hostnameInDNSAllowed);
		} catch (NoValidSANException ex){
			return false;
		}
	}
	
	public static Type getTypeFromString(String string){
		
		String type;
		try {
			// Without ':', indexOf gives -1 and substring throws, which becomes
			// NoValidSANException; otherwise the type is everything before the first ':'.
			type = string.substring(0, string.indexOf(":"));
		}catch (IndexOutOfBoundsException ex) {
			throw new NoValidSANException("No ':' found in SAN: "+string);
		}
		
		for (Type t:Type.values()){
			// The comparison ignores case, so 'dns:host' and 'DNS:host' both give DNS.
			if (type.equalsIgnoreCase(t.toString())){
				return t;
			}
		}
		throw new NoValidSANException("Not an existing Type: "+type);
	}
	
	public static String getValueFromString(String string){
		try {
			return string.substring(string.indexOf(":")+1);
		}catch (IndexOutOfBoundsException ex) {
			throw new NoValidSANException("No ':' found in SAN: "+string);
		}
	}
	
	public static SubjectAltName getFromString(String string){
		// Goes through the lowercasing constructor, so a DNS or IP value is normalized here but
		// not validated.
		return new SubjectAltName(getTypeFromString(string), getValueFromString(string));
	}
	
	public SubjectAltName(EmailAddress email){
		this.type = Type.EMAIL;
		this.value = email.toString();
	}
	
	@Override
	public String toString(){
		// Uses the type's prefix text, e.g. 'DNS:example.org', which is the form getFromString
		// parses.
		return type + ":" + value;
	}

	public Type getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
	
	public boolean isLegacy(){
		return type.isLegacy();
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// Combines the same two fields that equals compares, so equal objects share a hash.
		hash = 73 * hash + (this.type != null ? this.type.hashCode() : 0);
		hash = 73 * hash + (this.value != null ? this.value.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SubjectAltName other = (SubjectAltName) obj;
		if (this.type != other.type) {
			return false;
		}
		if (this.value == null) {
			return other.value == null;
		} else {
			return this.value.equals(other.value);
		}
	}
}

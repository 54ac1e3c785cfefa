/*
 * Wraps an email address that passed both the JavaMail InternetAddress parser and a stricter
 * pattern, and keeps the local and domain parts split at the '@'.
 */
package de.quavaro.datatypes;

import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Mini-Klasse für validierte Mail-Adressen
 *
 */
public class EmailAddress {
	
	private final String email, local, domain;
	
	/**
	 * Local part: 1 to 64 letters, digits, '-', '_', '.' or '+', not starting or ending with a
	 * dot. Domain: labels of letters, digits or '_' with inner hyphens, joined by dots, with no
	 * trailing dot.
	 */
	private static final Pattern EMAIL_REGEXP = Pattern.compile("^(?!\\.)[0-9a-zA-Z-_.+]{1,64}(?<!\\.)@[a-zA-Z0-9_]+(-+[a-zA-Z0-9_]+)*(\\.[a-zA-Z0-9_]+(-+[a-zA-Z0-9_]+)*)*(?<!\\.)$");
	
	public class NoValidEmailAddressException extends IllegalArgumentException{
	public NoValidEmailAddressException(String string) {super(string);}}

	public EmailAddress(String email) {
		if (!EmailAddress.validate(email))
			throw new NoValidEmailAddressException("This is not a valid email address: "+email);
		
		this.email = email;
		// The pattern allows no '@' in either part, so the first '@' is the only one.
		this.local = email.substring(0, email.indexOf("@"));
		this.domain = email.substring(email.indexOf("@")+1);
	}
	
	/**
	 * Provide a local and domain part - they will be concatenated with an @-sign.
	 * 
	 * @param local
	 * @param domain
	 */
	public EmailAddress(String local, String domain) {
		this.local = local;
		this.domain = domain;
		
		this.email = local + "@" + domain;
		
		if (!EmailAddress.validate(email))
			throw new NoValidEmailAddressException("This is not a valid email address: "+email);
	}
	
	public static boolean validate(String email) {
		try {
			new InternetAddress(email);
		} catch (AddressException ex) {
			return false;
		}
		return EMAIL_REGEXP.matcher(email).matches();
	}

	@Override
	public String toString() {
		return email;
	}

	public String getLocal() {
		return local;
	}

	public String getDomain() {
		return domain;
	}
}

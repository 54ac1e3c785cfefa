/*
 * Parses the first argument as a DN, prints its string form and some of its attributes, then reads
 * each further argument as a subjectAltName and validates it. A rejected DN ends the program with
 * status 1, and a call with no arguments ends it with status 2. A rejected subjectAltName only
 * prints its message, and the loop moves on to the next argument.
 */
import de.quavaro.datatypes.DN;
import de.quavaro.datatypes.SubjectAltName;

/**
 * Checks a subject DN and subjectAltName entries through the library.
 * Usage: Example "CN=...,O=...,C=..." ["DNS:..." "IP:..." ...]
 */
public class Example {

	public static void main(String[] args) {
		if (args.length == 0) {
			System.err.println("Aufruf: Example <Subject-DN> [<Typ>:<Wert> ...]");
			System.exit(2);
		}
		DN dn;
		try {
			dn = new DN(args[0]);
		} catch (IllegalArgumentException ex) {
			System.err.println("DN abgelehnt: " + ex.getMessage());
			System.exit(1);
			// System.exit does not return, but Java still needs this return so that dn counts as
			// definitely assigned below.
			return;
		}
		System.out.println("DN:     " + dn);
		System.out.println("CN:     " + String.join(", ", dn.getCNs()));
		System.out.println("O:      " + dn.getO());
		System.out.println("C:      " + dn.getC());
		System.out.println("E-Mail: " + String.join(", ", dn.getEmailAddresses()));

		for (int i = 1; i < args.length; i++) {
			try {
				SubjectAltName san = SubjectAltName.getFromString(args[i]);
				san.validate();
				System.out.println(san + ": gültig");
			} catch (SubjectAltName.NoValidSANException ex) {
				System.out.println(args[i] + ": " + ex.getMessage());
			}
		}
	}
}

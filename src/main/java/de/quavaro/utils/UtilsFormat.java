package de.quavaro.utils;

import de.quavaro.datatypes.EmailAddress;
import de.quavaro.utils.crypto.DFNStyle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.IDN;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.util.encoders.Hex;

public class UtilsFormat {

    private static final HashMap<String, String> oidMap;

    private static final HashMap<String, String> months;

    private static final Pattern patternLT = Pattern.compile("<");
    private static final Pattern patternGT = Pattern.compile(">");
    /**
     * '&' is handled through its own pattern so quoteXML can replace it before '<' and '>'.
     */
    private static final Pattern patternAMP = Pattern.compile("&");

    /**
     * SimpleDateFormat is not thread-safe, so every use of these shared instances is synchronized
     * on the instance.
     */
    private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static final SimpleDateFormat isoFormatRetainTimezone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static final SimpleDateFormat opencaFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy zzz", Locale.ENGLISH);
    private static final SimpleDateFormat opencaNotAfterFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Two-digit-year variant, chosen by opencaNotAfterDateToDate when the input is exactly 12
     * characters.
     */
    private static final SimpleDateFormat opencaShortNotAfterFormat = new SimpleDateFormat("yyMMddHHmmss");

    static {
        months = new HashMap<>();
        months.put("Jan", "01");
        months.put("Feb", "02");
        months.put("Mar", "03");
        months.put("Apr", "04");
        months.put("May", "05");
        months.put("Jun", "06");
        months.put("Jul", "07");
        months.put("Aug", "08");
        months.put("Sep", "09");
        months.put("Oct", "10");
        months.put("Nov", "11");
        months.put("Dec", "12");

        // All formats except isoFormatRetainTimezone are fixed to UTC so results do not depend on
        // the server time zone.
        opencaFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        opencaNotAfterFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        opencaShortNotAfterFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        //isoFormatRetainTimezone nutzt lokale Zeitzone

        oidMap = new HashMap<>();
        // Short names passed to X500Principal.getName in reverseDN and used by getOIDString; an
        // OID missing here prints in dotted form.
        oidMap.put("2.5.4.5", "serialNumber");
        oidMap.put("0.9.2342.19200300.100.1.1", "UID");
        oidMap.put("1.2.840.113549.1.9.1", "emailAddress");
        oidMap.put("1.2.840.113549.1.9.2", "unstructuredName");
        oidMap.put(BCStyle.C.getId(), "C");
        oidMap.put(BCStyle.CN.getId(), "CN");
        oidMap.put(BCStyle.DC.getId(), "DC");
        oidMap.put(BCStyle.L.getId(), "L");
        oidMap.put(BCStyle.O.getId(), "O");
        oidMap.put(BCStyle.OU.getId(), "OU");
        oidMap.put(BCStyle.ST.getId(), "ST");
        oidMap.put(DFNStyle.x500UniqueIdentifier.getId(), "x500UniqueIdentifier");
    }

    public enum Patterns {
        CN("^[\\w'()+,./:=? -]+$"),
        SHA1("^[0-9a-fA-F]{40}$"),
        GUID("^[0-9a-fA-F]+$"),
        LATIN1("^[a-zA-Z0-9\\xA0-\\xFF().-]*$"),
        LATIN1_FULL("^[a-zA-Z0-9\\xA0-\\xFF()./: &_!\"§$%=?,;@+*#\\\\'-]*$"),
        ALPHA_NUM_DOT_HYPHEN("^[a-zA-Z0-9.-]+$"),
        ALPHA_NUM_DOT_HYPHEN_COLON_SLASH("^[a-zA-Z0-9.:/-]+$"),
        TEXT("^[a-zA-Z0-9() ,'.:/-]*[a-zA-Z0-9][a-zA-Z0-9() ,'.:/-]*$"),
        TEXT_WITH_AT("^[a-zA-Z0-9@() ,'.:/-]*[a-zA-Z0-9][a-zA-Z0-9@() ,'.:/-]*$"),
        /**
         * Has no regexp, so matches must branch to EmailAddress.validate before regexp is used.
         */
        EMAIL(/* validated by EmailAddress.validate instead of a regexp */),
        DN("^([a-zA-Z0-9_=@() ,'.:/-]|\\\\[,+ ])*$"),
        DN_WITH_WILDCARD("^([a-zA-Z0-9_=@()\\* ,'.:/-]|\\\\[,+ ])*$"),
        /**
         * These have no ^/$ anchors, but matches() still requires the whole input to match.
         */
        HOSTNAME("[0-9a-zA-Z-]+"),
        DOMAIN("([0-9a-zA-Z-]+\\.)+[0-9a-zA-Z-]+"),
        DOMAIN_OR_WILDCARDDOMAIN("^(\\*\\.)?([0-9a-zA-Z-]+\\.)+[0-9a-zA-Z-]+");

        Pattern regexp;

        Patterns(String re) {
            regexp = Pattern.compile(re);
        }

        Patterns() {
        }

        /**
         * A null input is treated as "", so null passes only the patterns that accept the empty
         * string, such as LATIN1 or DN.
         */
        public boolean matches(String input) {
            if (input == null) {
                input = "";
            }

            if (this == EMAIL) {
                return EmailAddress.validate(input);
            }

            return regexp.matcher(input).matches();
        }
    }

    /**
     * Constructor (private as all access is static)
     */
    private UtilsFormat() {
    }

    /**
     * Converts a Date-Object into a string in a special OpenCA format
     *
     * @param input Input date
     * @return output String in the special OpenCA format
     */
    public static String dateToOpenCA(Date input) {
        if (input == null) {
            return null;
        }

        synchronized (opencaFormat) {
            String result = opencaFormat.format(input);
            // Index 8 is the first digit of the day in "EEE MMM dd ..."; a leading zero becomes a
            // space, for example "Mon Jan 05" becomes "Mon Jan  5".
            if (result.charAt(8) == '0') {
                StringBuilder tmp = new StringBuilder(result);
                tmp.setCharAt(8, ' ');
                result = tmp.toString();
            }
            return result;
        }
    }

    /**
     * Converts a Date-Objects into a string in a special OpenCA format
     * Used by the entries notAfter and notBefore in OpenCA!
     *
     * @param input Input date
     * @return output String in the special OpenCA format
     */
    public static String dateToOpenCANotAfter(Date input) {
        if (input == null) {
            return null;
        }
        synchronized (opencaNotAfterFormat) {
            return opencaNotAfterFormat.format(input);
        }
    }

    /**
     * Converts a Date-Objects into a string in a special OpenCA format
     * Used by the entries notAfter and notBefore in OpenCA!
     *
     * @param input Input date
     * @return output String in the special OpenCA format
     */
    public static String dateToOpenCAShortNotAfter(Date input) {
        if (input == null) {
            return null;
        }

        synchronized (opencaShortNotAfterFormat) {
            return opencaShortNotAfterFormat.format(input);
        }
    }

    /**
     * Throws ClassCastException for keys that are not RSA.
     */
    public static String getOpenSSLModulus(PublicKey key) {
        RSAPublicKey pkey = (RSAPublicKey) key;
        // toByteArray may have a leading 0x00 sign byte, which is printed too.
        byte[] mod = pkey.getModulus().toByteArray();
        StringBuilder result = new StringBuilder(1024);
        result.append("Modulus (");
        result.append(pkey.getModulus().bitLength());
        result.append(" bit):");
        for (int i = 0; i < mod.length; i++) {
            // Starts a new indented line every 15 bytes.
            if (i % 15 == 0) {
                result.append("\n    ");
            }
            result.append(String.format("%02x", mod[i]));
            if (i < mod.length - 1) {
                result.append(":");
            }
        }
        result.append("\nExponent: ");
        result.append(pkey.getPublicExponent().toString());
        // intValue truncates exponents wider than 32 bits in the hex form only; the decimal form
        // stays complete.
        result.append(String.format(" (0x%x)", pkey.getPublicExponent().intValue()));
        result.append("\n");
        return result.toString();
    }

    /**
     * Converts a String in ISO-Dateformat into a Date-Object
     */
    public static Date isoDateToDate(String input) throws ParseException {
        if (input == null) {
            return null;
        }
        synchronized (isoFormat) {
            return isoFormat.parse(input);
        }
    }

    /**
     * Converts a Date-object into a Date string in ISO-Dateformat (UTC Time zone)
     */
    public static String dateToIsoDate(Date date) {
        if (date == null) {
            return null;
        }
        synchronized (isoFormat) {
            return isoFormat.format(date);
        }
    }

    /**
     * Converts a Date-object into a Date string in ISO-Dateformat (time zone preserved)
     */
    public static String dateToIsoDateRetainTimezone(Date date) {
        if (date == null) {
            return null;
        }
        synchronized (isoFormatRetainTimezone) {
            return isoFormatRetainTimezone.format(date);
        }
    }

    /**
     * Converts a String in OpenCA NotAfterdate Format into an ISO Date-Object
     * If invalid, the return value is ""
     */
    public static String opencaNotAfterDateToISO(String input) {
        // A null input throws NullPointerException; inputs under 12 characters, the short form's
        // length, return "" here.
        if (input.length() < 12) {
            return "";
        }
        try {
            return dateToIsoDate(opencaNotAfterDateToDate(input));
        } catch (ParseException ex) {
            return "";
        }
    }

    /**
     * Combines the opencaDateToDate and dateToIsoDate Methods
     * Converts a String in OpenCA Date Format into an ISO Date-Object
     * If invalid, the return value is ""
     */
    public static String opencaDateToISO(String input) {
        // 24 characters is the shortest string accepted, for example "Mon Jan  5 10:00:00 2024"
        // without its zone.
        if ((input == null) || (input.length() < 24)) {
            return "";
        }
        try {
            return dateToIsoDate(opencaDateToDate(input));
        } catch (ParseException ex) {
            return "";
        }
    }

    /**
     * Converts a String in OpenCA Date Format into a Date-Object
     */
    public static Date opencaDateToDate(String input) throws ParseException {
        if (input == null) {
            return null;
        }
        synchronized (opencaFormat) {
            return opencaFormat.parse(input);
        }
    }

    /**
     * Converts a String in OpenCA NotAfter Date Format into a Date-Object
     */
    public static Date opencaNotAfterDateToDate(String input) throws ParseException {
        if (input == null) {
            return null;
        }
        // Exactly 12 characters selects yyMMddHHmmss; any other length is parsed as
        // yyyyMMddHHmmss.
        if (input.length() == 12) {
            synchronized (opencaShortNotAfterFormat) {
                return opencaShortNotAfterFormat.parse(input);
            }
        } else {
            synchronized (opencaNotAfterFormat) {
                return opencaNotAfterFormat.parse(input);
            }
        }
    }

    /**
     * Escapes the characters &amp;, &lt; and &gt; for HTML/XML, e.g. "<" -> "&lt;".
     * The ampersand is replaced first so the produced entities are not escaped again.
     *
     * @param input String
     */
    public static String quoteXML(String input) {
        // The ampersand must be escaped first; otherwise the "&" in "&lt;" would become
        // "&amp;lt;".
        input = patternAMP.matcher(input).replaceAll("&amp;");
        input = patternLT.matcher(input).replaceAll("&lt;");
        input = patternGT.matcher(input).replaceAll("&gt;");
        return input;
    }

    // utf-8 diakritische zeichen suchen und ersetzen
    public static String convertDiacritics(String input) {
        // German umlauts are expanded to two letters before stripAccents, which would otherwise
        // reduce "ä" to "a"; ß is not covered by stripAccents.
        input = input.replaceAll("ä", "ae");
        input = input.replaceAll("Ä", "Ae");
        input = input.replaceAll("ö", "oe");
        input = input.replaceAll("Ö", "Oe");
        input = input.replaceAll("ü", "ue");
        input = input.replaceAll("Ü", "Ue");
        input = input.replaceAll("ß", "ss");
        input = StringUtils.stripAccents(input);
        return input;
    }

    // Returns false if a punycode label ("xn--") of the domain does not
    // decode to a different Unicode label.
    public static boolean checkPunycode(String domain) {
        // Labels like "xn--abc" that decode back to themselves, meaning no Unicode was encoded,
        // make the whole domain fail; IDN may throw on malformed labels.
        String[] domainarray = domain.split("\\.");
        for (String name : domainarray) {
            if (name.startsWith("xn--")) {
                if (IDN.toUnicode(name, IDN.USE_STD3_ASCII_RULES).equals(name)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String reverseDN(byte[] dn) {
        X500Principal x500 = new X500Principal(dn);
        // Uses oidMap so attributes print as short names instead of dotted OIDs.
        return x500.getName("RFC2253", oidMap);
    }

    /**
     * Calculates the sha1-hash of a file
     * @param file File to be hashed
     * @return sha1-hash
     * @throws Exception if there is an error reading or creating the hash
     */
    public static synchronized String sha1(File file) throws Exception {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            int byt = in.read();
            while (byt > -1) {
                digest.update((byte) byt);
                byt = in.read();
            }
            return new String(Hex.encode(digest.digest()));
        } catch (Exception e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Calculates the sha1-hash of a byte array
     * @param input input bytes
     * @return sha1-hash as String
     */
    public static String sha1(byte[] input) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            // This should definitely work, shouldn't it?
            throw new RuntimeException();
        }
        return new String(Hex.encode(digest.digest(input)));
    }

    /**
     * Calculates the sha1-hash of a byte array
     * @param input           input bytes
     * @param bytesSeparator  byte separator used in output format
     * @param upperCase       whether to format output in upper case
     * @return sha1-hash as String
     */
    public static String sha1(byte[] input, String bytesSeparator, boolean upperCase) {
        String hash = sha1(input);

        if (upperCase) {
            hash = hash.toUpperCase();
        } else {
            hash = hash.toLowerCase();
        }

        if (bytesSeparator != null) {
            int len = hash.length();
            // The hash is 40 hex characters. With ":" the result is "AB:CD:..." with 19
            // separators. The capacity is only a hint, so longer separators still work.
            StringBuilder result = new StringBuilder(len + len / 2);
            for (int i = 0; i < len; i += 2) {
                result.append(hash.substring(i, i + 2));
                if (i < len - 2) {
                    result.append(bytesSeparator);
                }
            }
            return result.toString();
        } else {
            return hash;
        }
    }

    public static String join(Object[] strings, String delimiter) {
        if (strings == null) {
            return null;
        }

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < strings.length; i++) {
            // Null elements are appended as "null"; an empty array yields "".
            out.append(strings[i]);
            if (i < strings.length - 1) {
                out.append(delimiter);
            }
        }

        return out.toString();
    }

    /**
     * Joins strings to one string, interpolating the delimiter between them
     *
     * @param strings Strings to be joined
     * @param delimiter Interpolated String
     * @return String with joined strings
     */
    public static String join(Collection strings, String delimiter) {
        if (strings == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        Iterator iter = strings.iterator();

        while (iter.hasNext()) {
            result.append(iter.next());
            if (iter.hasNext()) {
                result.append(delimiter);
            }
        }

        return result.toString();
    }

    /**
     * Keeps every other token after splitting on quotes, for example a "b" c yields [a , c]. Which
     * tokens survive depends on whether the input starts with a quote, and empty tokens between
     * adjacent quotes are dropped.
     */
    public static ArrayList<String> splitOpenCAConfigValue(String input) {
        StringTokenizer tokens = new StringTokenizer(input, "\"");
        ArrayList<String> result = new ArrayList<>();
        boolean odd = true;
        while (tokens.hasMoreElements()) {
            String next = tokens.nextToken();
            if (odd) {
                result.add(next);
            }
            odd = !odd;
        }
        return result;
    }

    /**
     * Gibt DN als Regex wieder, um ähnliche DNs zu finden
     *
     * @param dn DN in RFC style
     * @return DN as Regex as String
     */
    public static String getSimilarToDN(String dn, boolean bDNWithoutEmail) {
        X500Name name = new X500Name(DFNStyle.INSTANCE, dn);
        StringBuilder result = new StringBuilder();
        for (RDN rdn : name.getRDNs()) {
            // Values are upper-cased and trimmed so the pattern can be matched with case and
            // surrounding whitespace ignored.
            String value = IETFUtils.valueToString(rdn.getFirst().getValue()).trim().toUpperCase();
            String attr = DFNStyle.INSTANCE.oidToDisplayName(rdn.getFirst().getType());
            // oidToDisplayName returns the name without "=", so it is compared that way.
            if ((!bDNWithoutEmail || !attr.equals("emailAddress"))) {
                if (result != null && result.length() > 0) {
                    result.append(",");
                }
                result.append(attr.toUpperCase());
                result.append("=");
                result.append("[[:space:]]*");
                // Escapes regex and SQL-LIKE metacharacters. Runs of spaces become [[:space:]]+,
                // so "A  B" matches "A B".
                value = value.replaceAll("([()\\\\+\\[\\]_|*%])", "\\\\$1");
                value = value.replaceAll("[ ]+", "[[:space:]]+");
                result.append(value);
                result.append("[[:space:]]*");
            }
        }

        return result.toString();
    }

    /**
     * Converts an OID to its short attribute name, or to its dotted form if unknown
     *
     * @param oid input OID
     * @return output String
     */
    @Deprecated
    public static String getOIDString(ASN1ObjectIdentifier oid) {
        if (oid == null) {
            return null;
        }
        String str = oid.toString();
        if (oidMap.containsKey(str)) {
            return oidMap.get(str);
        }
        return str;
    }

    public static Date addDaysToDate(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    public static String quoteTexCharacters(String input) {
        // The first pass escapes specials with a backslash. The second turns \~ and \^ into \~{}
        // and \^{}. The third rewrites the doubled backslash that came from an input backslash as
        // \textbackslash{}.
        input = input.replaceAll("([#$&~_^%{}\\\\])", "\\\\$1");
        input = input.replaceAll("\\\\([~^])", "\\\\$1{}");
        input = input.replaceAll("\\\\\\\\", "\\\\textbackslash{}");
        return input;
    }

    public static String replace(String subject, HashMap<String, String> replacements) {
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            // Entries with a null value are skipped, and the order of replacement follows HashMap
            // iteration, so overlapping keys can give varying results.
            if (subject != null && entry.getValue() != null) {
                subject = subject.replace(entry.getKey(), entry.getValue());
            }
        }

        return subject;
    }

    public static String shorten(String input, int characters) {
        // The minimum is 4 because the " ..." suffix takes 4 characters; for example
        // shorten("abcdefgh", 6) gives "ab ...".
        if (characters < 4) {
            throw new IllegalArgumentException("Der String kann auf minimal 4 Zeichen verkürzt werden.");
        }
        if (input.length() <= characters) {
            return input;
        }
        return input.substring(0, characters - 4) + " ...";
    }


    /**
     * Parse a configuration file into a HashMap. The file is
     * assumed to contain one option per line. Options can be A) simple strings,
     * B) strings surrounded by double quotes, C) followed by comments
     * introduced by '#'. Lines starting with '#' are skipped.
     *
     * @param file Config file
     * @param keys Keys to read
     */
    public static HashMap<String, String> parseConfFile(File file, String... keys) throws IOException {
        HashSet<String> keySet = new HashSet<String>();
        keySet.addAll(Arrays.asList(keys));

        HashMap<String, String> result = new HashMap<String, String>();

        try (BufferedReader conf = new BufferedReader(new FileReader(file))) {
            String line = conf.readLine();

            while (line != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    line = conf.readLine();
                    continue;
                }
                // The key ends at the first space, or at the first tab only if the line has no
                // space; the last occurrence of a key wins.
                int pos = line.indexOf(" ");
                if (pos == -1) {
                    pos = line.indexOf("\t");
                }

                if (pos > -1) {
                    String key = line.substring(0, pos);
                    if (keySet.contains(key)) {
                        String value = line.substring(pos).trim();
                        // Comments are cut before quotes are stripped, so a value like "a" # x
                        // loses its closing quote too.
                        int indexComment = value.indexOf("#");
                        // A '#' at position 0 is kept, so a value starting with '#' remains.
                        if (indexComment > 0) {
                            value = value.substring(0, indexComment);
                            value = value.trim();
                        }
                        if (value.startsWith("\"")) {
                            value = value.substring(1);
                        }
                        if (value.endsWith("\"")) {
                            value = value.substring(0, value.length() - 1);
                        }

                        result.put(key, value);
                    }
                }
                line = conf.readLine();
            }
        }

        return result;
    }
}

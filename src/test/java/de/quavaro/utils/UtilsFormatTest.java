/*
 * Tests the static helpers of UtilsFormat with fixed inputs and exact expected strings. They cover
 * date conversion between OpenCA text, ISO and notAfter digit forms; escaping for XML and TeX;
 * transliteration and shortening; splitting quoted config values and replacing placeholders. They
 * also cover SHA-1 hex for bytes and files, OpenSSL-style RSA modulus output, reversing a
 * DER-encoded DN, building an uppercase match pattern from a DN, and reading chosen keys from a
 * config file.
 */
package de.quavaro.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsFormatTest {

    private static final Date JAN_5 = new Date(1704448800000L); // 2024-01-05T10:00:00Z
    /**
     * The expected SHA-1 hex of the ASCII bytes "abc", used for both the byte array and the file
     * overloads.
     */
    private static final String SHA1_ABC = "a9993e364706816aba3e25717850c26c9cd0d89d";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void openCADates() throws Exception {
        assertEquals("Fri Jan  5 10:00:00 2024 UTC", UtilsFormat.dateToOpenCA(JAN_5));
        assertEquals(JAN_5, UtilsFormat.opencaDateToDate("Fri Jan  5 10:00:00 2024 UTC"));
        assertEquals("2024-01-05T10:00:00", UtilsFormat.opencaDateToISO("Fri Jan  5 10:00:00 2024 UTC"));
        // Text without the year and zone yields an empty string instead of an exception.
        assertEquals("", UtilsFormat.opencaDateToISO("Fri Jan  5 10:00:00"));
        assertEquals(JAN_5, UtilsFormat.isoDateToDate(UtilsFormat.dateToIsoDate(JAN_5)));
        // The notAfter form has fourteen digits with a four-digit year, and the short form twelve
        // with a two-digit year. Both parsers below accept either length.
        assertEquals("20240105100000", UtilsFormat.dateToOpenCANotAfter(JAN_5));
        assertEquals("240105100000", UtilsFormat.dateToOpenCAShortNotAfter(JAN_5));
        assertEquals(JAN_5, UtilsFormat.opencaNotAfterDateToDate("20240105100000"));
        assertEquals(JAN_5, UtilsFormat.opencaNotAfterDateToDate("240105100000"));
        assertEquals("2024-01-05T10:00:00", UtilsFormat.opencaNotAfterDateToISO("20240105100000"));
        assertEquals("2024-01-05T10:00:00", UtilsFormat.opencaNotAfterDateToISO("240105100000"));
        // Ten digits, or text with no digits at all, give an empty string.
        assertEquals("", UtilsFormat.opencaNotAfterDateToISO("2401051000"));
        assertEquals("", UtilsFormat.opencaNotAfterDateToISO("no date here"));
    }

    @Test
    public void textHelpers() {
        // The ampersand is escaped too, so text that already holds &lt; turns into &amp;lt; and is
        // not left as it was.
        assertEquals("&amp;lt; &lt;a&gt;", UtilsFormat.quoteXML("&lt; <a>"));
        // A backslash becomes \textbackslash{}; ~ and ^ get a backslash and {}; #, _ and % only
        // get a backslash.
        assertEquals("\\textbackslash{}a\\~{}b\\#c\\^{}\\_\\%", UtilsFormat.quoteTexCharacters("\\a~b#c^_%"));
        // Umlauts become two letters, ß becomes ss, and the accented e loses its accent.
        assertEquals("Aerger fuer Gross cafe", UtilsFormat.convertDiacritics("Ärger für Groß café"));
        // One xn-- label is accepted and xn--abc is refused, so the check looks past the prefix.
        assertTrue(UtilsFormat.checkPunycode("www.xn--mnchen-3ya.de"));
        assertFalse(UtilsFormat.checkPunycode("www.xn--abc.de"));
        // The limit counts the " ..." suffix: 6 leaves two letters plus the four-character suffix.
        assertEquals("ab ...", UtilsFormat.shorten("abcdefgh", 6));
        assertEquals("abcd", UtilsFormat.shorten("abcd", 4));
        try {
            // A limit of 3 is shorter than the four-character suffix and is refused.
            UtilsFormat.shorten("abcdefgh", 3);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // With one quoted word in the middle, the parts around it are kept with their spaces. With
        // quotes at both ends, the quoted words are kept instead.
        assertEquals(Arrays.asList("a ", " c"), UtilsFormat.splitOpenCAConfigValue("a \"b\" c"));
        assertEquals(Arrays.asList("a", "c"), UtilsFormat.splitOpenCAConfigValue("\"a\" b \"c\""));
        HashMap<String, String> replacements = new HashMap<>();
        replacements.put("$NAME", "Max");
        replacements.put("$NONE", null);
        // A placeholder mapped to null stays in the text rather than being removed.
        assertEquals("Hallo Max, $NONE", UtilsFormat.replace("Hallo $NAME, $NONE", replacements));
    }

    @Test
    public void hashesAndNames() throws Exception {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        assertEquals(SHA1_ABC, UtilsFormat.sha1(abc));
        // The second argument separates the bytes, and true makes the hex uppercase.
        assertEquals("A9:99:3E:36:47:06:81:6A:BA:3E:25:71:78:50:C2:6C:9C:D0:D8:9D", UtilsFormat.sha1(abc, ":", true));
        File file = tmp.newFile();
        Files.write(file.toPath(), abc);
        assertEquals(SHA1_ABC, UtilsFormat.sha1(file));

        // A fresh key makes the modulus random, so the test checks the layout and the value
        // instead of a fixed string.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        String modulus = UtilsFormat.getOpenSSLModulus(key);
        String[] parts = modulus.split("\nExponent: ");
        // The hex starts with 00: because a 1024-bit modulus has its top bit set, so a sign byte
        // comes first.
        assertTrue(parts[0].startsWith("Modulus (1024 bit):\n    00:"));
        // substring(20) skips "Modulus (1024 bit):" and its newline (20 characters). Removing
        // whitespace and colons leaves hex that must equal the key's modulus.
        assertEquals(key.getModulus(), new BigInteger(parts[0].substring(20).replaceAll("[\\s:]", ""), 16));
        // The exponent is shown in decimal and then in hex in parentheses.
        assertEquals("65537 (0x10001)\n", parts[1]);

        // reverseDN takes DER bytes and writes the RDNs in reverse order, with E written as
        // emailAddress.
        assertEquals("emailAddress=max@example.de,C=DE,O=Org,CN=Max",
                UtilsFormat.reverseDN(new X500Name("CN=Max,O=Org,C=DE,E=max@example.de").getEncoded()));
    }

    @Test
    public void similarToDNLeavesOutEmailOnlyWhenAsked() {
        String dn = "CN=Max  Mustermann (x),O=Org_1,C=DE,emailAddress=max@example.de";
        String withoutEmail = "CN=[[:space:]]*MAX[[:space:]]+MUSTERMANN[[:space:]]+\\(X\\)[[:space:]]*,"
                + "O=[[:space:]]*ORG\\_1[[:space:]]*,C=[[:space:]]*DE[[:space:]]*";
        // Values are uppercased. A run of spaces becomes [[:space:]]+, and each value is wrapped
        // in [[:space:]]*. Parentheses and the underscore get a backslash, and true leaves out the
        // emailAddress part.
        assertEquals(withoutEmail, UtilsFormat.getSimilarToDN(dn, true));
        assertEquals(withoutEmail + ",EMAILADDRESS=[[:space:]]*MAX@EXAMPLE.DE[[:space:]]*", UtilsFormat.getSimilarToDN(dn, false));
    }

    @Test
    public void parseConfFile() throws Exception {
        File conf = tmp.newFile("ca.conf");
        // The lines cover a commented-out key, repeated spaces, quotes, trailing comments, a value
        // starting with #, a tab separator, a key not asked for and a repeated key.
        Files.write(conf.toPath(), Arrays.asList(
                "# name \"commented\"",
                "plain  value one",
                "quoted \"Max Mustermann\"",
                "commented \"Max\" # the name",
                "trailing value # note",
                "hash #1",
                "tabbed\tvalue",
                "other not asked",
                "plain last wins"), StandardCharsets.UTF_8);
        Map<String, String> values = UtilsFormat.parseConfFile(conf, "name", "plain", "quoted", "commented", "trailing", "hash", "tabbed");
        // The later line for the same key replaces the earlier one.
        assertEquals("last wins", values.get("plain"));
        assertEquals("Max Mustermann", values.get("quoted"));
        assertEquals("Max", values.get("commented"));
        // Text after " #" is dropped as a comment, yet a # right after the separator is kept as
        // the value.
        assertEquals("value", values.get("trailing"));
        assertEquals("#1", values.get("hash"));
        assertEquals("value", values.get("tabbed"));
        // A key found only on a # line, and a key that was not asked for, are both absent.
        assertFalse(values.containsKey("name") || values.containsKey("other"));
    }
}

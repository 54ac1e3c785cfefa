/*
 * Tests UtilsXML. It builds a PostgreSQL JDBC string from config/database.xml under a CA directory
 * and turns a missing or broken file into a ConfigurationException that starts with the file path.
 * Its DOM helpers skip whitespace and comment nodes, and its DocumentBuilderFactory does not put
 * an external entity's file text into the document.
 */
package de.quavaro.utils;

import static org.junit.Assert.*;

import de.quavaro.errors.ConfigurationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UtilsXMLTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Document parse(String xml) throws Exception {
        // Parsing goes through the library's own factory, so its settings also apply to the XML in
        // these tests.
        return UtilsXML.getDocBuilderFactory().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Builds pca/config/database.xml inside the temp folder and returns the pca directory, which
     * is the argument getConnectionString takes.
     */
    private File writeDatabaseXml(String xml) throws Exception {
        File ca = tmp.newFolder("pca");
        File config = new File(ca, "config");
        config.mkdir();
        Files.write(new File(config, "database.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return ca;
    }

    @Test
    public void connectionStringFromDatabaseXml() throws Exception {
        File ca = writeDatabaseXml("<database><host>db.example.de</host><name>pca</name><user>admin</user><passwd>ge&amp;heim#1%</passwd></database>");
        // Host and name form the URL path and the user goes into the query. The password's &, read
        // from &amp;, its # and its % are percent-encoded.
        assertEquals("jdbc:postgresql://db.example.de/pca?user=admin&password=ge%26heim%231%25", UtilsXML.getConnectionString(ca));
    }

    @Test
    public void missingAndBrokenFilesAreConfigurationErrors() throws Exception {
        // One directory has no config file at all, and the other has a truncated XML document.
        for (File ca : new File[] { tmp.newFolder("empty"), writeDatabaseXml("<database><host>") }) {
            try {
                UtilsXML.getConnectionString(ca);
                fail();
            } catch (ConfigurationException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith(new File(ca, "/config/database.xml").toString() + ": "));
            }
        }
    }

    @Test
    public void elementHelpers() throws Exception {
        // Whitespace text, a comment and an xmlns attribute are mixed in, so the helpers must skip
        // nodes that are not elements.
        Document doc = parse("<r xmlns:ca='urn:ca'> <a>1</a> <!-- c --> <b/> <flag>1</flag><off>yes</off>"
                + "<list> <v>x</v> <v/> <v>z</v> </list><n>0x10</n><n/><n>7</n></r>");
        Element root = doc.getDocumentElement();
        Node a = UtilsXML.getFirstElementChild(root);
        assertEquals("a", a.getNodeName());
        assertEquals("1", UtilsXML.getFirstChildValue(a));
        assertEquals("b", UtilsXML.getNextElementSibling(a).getNodeName());
        // The last child of the root is the final n element, which has no element after it.
        assertNull(UtilsXML.getNextElementSibling(root.getLastChild()));
        // The first matching element anywhere in the document is used, and a missing tag gives the
        // default.
        assertEquals("x", UtilsXML.getFirstElementValue(doc, "v", "d"));
        assertEquals("d", UtilsXML.getFirstElementValue(doc, "missing", "d"));
        // 1 reads as true and yes as false, while an empty or missing element gives the default.
        assertTrue(UtilsXML.getBoolean(doc, "flag", false));
        assertFalse(UtilsXML.getBoolean(doc, "off", true));
        assertTrue(UtilsXML.getBoolean(doc, "b", true));
        assertTrue(UtilsXML.getBoolean(doc, "missing", true));
        // Each v becomes one entry, and the empty one gives null, so positions are kept.
        assertArrayEquals(new String[] { "x", null, "z" }, UtilsXML.getRPCArray(doc.getElementsByTagName("list").item(0)));
        // 0x10 is read as hex and gives 16, and the empty n is skipped.
        assertEquals(Arrays.asList(16, 7), UtilsXML.getIntValuesByTagName(doc, "n"));
        assertEquals(Arrays.asList("x", "z"), UtilsXML.getValuesByTagName(doc, "v"));
        // The xmlns:ca declaration counts as an attribute with the local name ca.
        assertTrue(UtilsXML.hasAttributeWithLocalName(root, "ca"));
        assertFalse(UtilsXML.hasAttributeWithLocalName(a, "ca"));
    }

    @Test
    public void externalEntityIsNotRead() throws Exception {
        File secret = tmp.newFile("secret.txt");
        Files.write(secret.toPath(), "GEHEIM".getBytes(StandardCharsets.UTF_8));
        // Parsing must succeed, yet the text of the file that the entity points at must not appear
        // in the document.
        Document doc = parse("<!DOCTYPE r [<!ENTITY xxe SYSTEM '" + secret.toURI() + "'>]><r><v>&xxe;</v></r>");
        assertFalse(doc.getDocumentElement().getTextContent().contains("GEHEIM"));
    }
}

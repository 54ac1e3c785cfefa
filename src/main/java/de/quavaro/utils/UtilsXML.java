package de.quavaro.utils;

import de.quavaro.errors.ConfigurationException;
import de.quavaro.errors.ProgrammingError;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Einige Routinen für das Arbeiten mit XML-Dokumenten.
 */
public class UtilsXML {

    private static DocumentBuilderFactory docBuilderFactory;

    private UtilsXML() {
    }

    /**
     * Liefert eine Instanz von <code>DocumentBuilderFactory</code>, die beliebig genutzt werden kann.
     * <i>Achtung:</i> Diese Factory darf nicht verwendet werden, um mehrere Dokumente parallel zu parsen!
     * Sie ist nur dazu gedacht, in einem Thread mehrere Parser nacheinander zu erzeugen.
     * @return Die <code>DocumentBuilderFactory</code>
     */
    public static DocumentBuilderFactory getDocBuilderFactory() {
        // Lazy creation without synchronization: two threads calling this at the same time may
        // each create a factory. The returned factory is shared, so callers must not use it for
        // parallel parsing.
        if (docBuilderFactory == null) {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Features are set once at creation; every builder made from this factory
                // afterwards inherits them, so they must stay before the return.
                docBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                // Externe Entities nicht auflösen
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // Parameter entities are disabled too, because otherwise external content could
                // still be pulled in through the DTD.
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Can this ever happen?
                throw new RuntimeException(e);
            }
        }
        return docBuilderFactory;
    }


    /**
     * Liefert das
     * nächste Geschwisterknoten-Element des aktuellen Knotens, falls vorhanden, <code>null</code> sonst.
     * 
     * @param node
     *            von diesem Knoten aus wird das nächste Geschwisterknoten-Element gesucht
     * @return nächstes Geschwisterknoten-Element von <code>node</code>
     */
    public static Element getNextElementSibling(Node node) {
        if (node == null) {
            return null;
        }
        Node next = node.getNextSibling();
        if (next == null) {
            return null;
        }

        // Skips text, comment and other non-element nodes, e.g. the whitespace text between two
        // tags.
        while ((next != null) && (next.getNodeType() != Node.ELEMENT_NODE)) {
            next = next.getNextSibling();
        }
        return (next == null) ? null : (Element) next;
    }

    /**
     * Liefert den Wert des ersten Kindknotens, falls vorhanden, <code>null</code> sonst.
     * 
     * @param node
     *            Knoten, dessen erster Kindknoten gelesen werden soll
     * @return Wert des ersten Kindknotens, falls vorhanden, <code>null</code> sonst
     */
    public static String getFirstChildValue(Node node) {
        if (node == null) {
            return null;
        }
        Node n = node.getFirstChild();
        // Returns the value of the first child whatever its type. For an element whose first child
        // is text this is the text; for an empty element it is null.
        return (n == null) ? null : n.getNodeValue();
    }

    /**
     * Liefert das erste Kind-Element des Knotens, <code>null</code> falls keines vorhanden ist.
     * @param node Knoten, dessen erstes Kind-Element geliefert werden soll
     * @return Das erste Kind-Element, falls vorhanden, <code>null</code> sonst
     */
    public static Node getFirstElementChild(Node node) {
        if (node == null) {
            return null;
        }
        Node n = node.getFirstChild();
        // A first child that is not an element (often whitespace text) is skipped by searching its
        // following siblings.
        if ((n != null) && (n.getNodeType() != Node.ELEMENT_NODE)) {
            return getNextElementSibling(n);
        } else {
            return n;
        }
    }

    /**
     * Liefert den Wert des ersten Kindknotens des ersten Elements mit dem angegebenen Namen.<br>
     * Wird dieses Element nicht gefunden, wird <code>deflt</code> geliefert.
     * 
     * @param doc
     *            Dokument, das durchsucht werden soll
     * @param name
     *            Der gesuchte Knotenname
     * @param deflt Der Defaultwert, wenn das Element nicht gefunden wird
     * @return Der gesuchte Wert
     */
    public static String getFirstElementValue(final Document doc, final String name, final String deflt) {
        NodeList nl = doc.getElementsByTagName(name);
        // Only the first match in document order counts; any later elements with the same name are
        // ignored.
        if (nl.getLength() > 0) {
            return getFirstChildValue(nl.item(0));
        } else {
            return deflt;
        }
    }
    
    /**
     * Liest einen XML-Wert als boolean aus. Ist das Ergebnis null, wird <code>deflt</code> geliefert.
     * @param doc zu durchsuchendes dokument
     * @param name Tag-Name des Elements, das gesucht wird.
     * @param deflt Defaultwert, wenn das Ergebnis null ist.
     * @return Den ausgelesenen Wert.
     */
    public static boolean getBoolean(final Document doc, final String name, final boolean deflt) {
        // The default is passed on as "1" or "0", so a missing element yields deflt. Null only
        // comes back for an element that is present but empty, which also falls back to deflt.
        String res = getFirstElementValue(doc, name, deflt ? "1" : "0");
        if (res == null) {
            return deflt;
        } else {
            // Only the exact string "1" is true; "true", " 1" or "yes" all read as false.
            return res.equals("1");
        }
    }

    /**
     * Liefert ein Array von Zeichenketten auf Grundlage der als Kindelemente existierenden Datenknoten.
     * 
     * @param node
     *            Knoten, der durchsucht werden soll
     * @return das erzeugte Array.
     */
    public static String[] getRPCArray(Node node) {
        ArrayList<String> result = new ArrayList<>();
        NodeList nl = node.getChildNodes();
        for (int i=0; i < nl.getLength(); i++) {
            Node k = nl.item(i);
            if (k == null) {
                continue;
            }
            // Only element children count; text and comments between them are skipped. An empty
            // element adds a null entry, so positions in the array match element positions.
            if (k.getNodeType() == Node.ELEMENT_NODE) {
                String value = getFirstChildValue(k);
                result.add(value);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Prüft, ob es unter den Attributen des Knotens <code>node</code> solche gibt,
     * deren Namen mit <code>localName</code> enden.
     * @param node zu prüfender Knoten
     * @param localName gesuchter Lokalname
     * @return <code>true</code>, falls mindestens ein gültige Treffer gefunden wurde, sonst <code>false</code>.
     */
    public static boolean hasAttributeWithLocalName(Node node, String localName) {
        NamedNodeMap attrs = node.getAttributes();
        if (attrs == null) {
            return false;
        }
        int len = attrs.getLength();
        for (int k = 0; k < len; k++) {
            // Checks the end of the qualified name, so "xmlns:foo" matches "foo", but so does any
            // name that merely ends in these characters, e.g. "barfoo".
            Node attr = node.getAttributes().item(k);
            String qName = attr.getNodeName();
            if (qName.endsWith(localName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Liefert die JDBC-Verbindungsinformation für die angegebene CA. Die Konfiguration wird aus <code>&lt;ca&gt;/config/database.xml</code>
     * genommen.
     * @param caDir Basisverzeichnis der CA.
     * @return String Verbindungsparameter
     * @throws ConfigurationException z. B. bei fehlender Konfigurationsdatei oder Ungültigkeiten darin enthalten
     */
    public static String getConnectionString(File caDir) throws ConfigurationException {
        String ca = caDir.getName();
        DocumentBuilder docbuilder;
        try {
            docbuilder = getDocBuilderFactory().newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new ProgrammingError("Probleme mit dem XML-Parser",ex);
        }
        // The leading slash is appended to caDir, giving caDir/config/database.xml.
        File dbFile = new File(caDir,"/config/database.xml");
        UtilsIO.checkExistsAndReadable(dbFile);
        Document doc;
        try {
            // SAX and I/O errors are both reported as configuration errors for this CA and file.
            doc = docbuilder.parse(dbFile);
        } catch (SAXException ex) {
            throw new ConfigurationException("Konnte Datenbankkonfiguration für " + ca + " nicht parsen.", ex,dbFile);
        } catch (IOException ex) {
            throw new ConfigurationException("Konnte Datenbankkonfiguration für " + ca + " nicht parsen.", ex,dbFile);
        }
        // A missing element is inserted as the text "null". User and password are URL-encoded, so
        // characters such as '&' in the password reach the driver unchanged.
        return String.format("jdbc:postgresql://%s/%s?user=%s&password=%s",
                getFirstElementValue(doc, "host", null),
                getFirstElementValue(doc, "name", null),
                URLEncoder.encode(String.valueOf(getFirstElementValue(doc, "user", null)), StandardCharsets.UTF_8),
                URLEncoder.encode(String.valueOf(getFirstElementValue(doc, "passwd", null)), StandardCharsets.UTF_8));
    }

    /**
     * One entry per matching element in document order. Elements without children are left out, so
     * list indices do not match element positions.
     */
    public static ArrayList<String> getValuesByTagName(Document doc, String tagName) {
        ArrayList<String> valueList = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            Node valueNode = node.getFirstChild();
            if (valueNode != null)
                valueList.add(valueNode.getNodeValue());
        }
        return valueList;
    }

    public static ArrayList<Integer> getIntValuesByTagName(Document doc, String tagName) {
        ArrayList<Integer> valueList = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            Node valueNode = node.getFirstChild();
            if (valueNode != null)
                valueList.add(Integer.decode(valueNode.getNodeValue()));
        }
        return valueList;
    }
}

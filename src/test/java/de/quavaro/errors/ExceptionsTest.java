/*
 * Checks how ClientException, NotFoundException and ConfigurationException build their messages
 * from the arguments each constructor receives.
 */
package de.quavaro.errors;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class ExceptionsTest {

    @Test
    public void messages() {
        // The internal message falls back to the user message when only one string is given.
        // Otherwise it takes the second string or the cause's message.
        assertEquals("Bitte erneut versuchen", new ClientException("Bitte erneut versuchen").getInternalMessage());
        assertEquals("db down", new ClientException("Fehler", "db down").getInternalMessage());
        assertEquals("disk full", new ClientException("Fehler", new IOException("disk full")).getInternalMessage());
        assertEquals("Kein Objekt Nr. 42 vorhanden", new NotFoundException(42).getMessage());
        assertEquals("Objekt nicht gefunden", new NotFoundException().getMessage());
        File file = new File("conf", "ca.conf");
        // With a file, the message is the file path, the text and the cause's message, joined by
        // ": ".
        assertEquals(file + ": kaputt: bad xml", new ConfigurationException("kaputt", new IOException("bad xml"), file).getMessage());
        assertEquals("kaputt", new ConfigurationException("kaputt").getMessage());
    }
}

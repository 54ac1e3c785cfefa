package de.quavaro.utils;

import de.quavaro.errors.ConfigurationException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UtilsIO {

    /**
     * Prüft, ob das File existiert und lesbar ist.
     * @param file Das zu prüfende File
     * @throws ConfigurationException falls der Prüfschritt nicht erfolgreich ist
     */
    public static void checkExistsAndReadable(File file) throws ConfigurationException {
        // Existence is checked before readability so the exception message names the actual cause;
        // a missing file would also fail canRead().
        if (!file.exists()) {
            throw new ConfigurationException("Datei existiert nicht", file);
        }
        if (!file.canRead()) {
            throw new ConfigurationException("Datei nicht lesbar",file);
        }
    }

    /**
     * Debug-Meldung ausgeben.
     * Diese Methode dient dazu, globale Debug-Meldungen umzuleiten, z. B. in ein Protokoll.
     * Im Moment wird einfach sysout benutzt.
     * @param message Meldung, die ausgegeben werden soll
     */
    public static void debug(Object message) {
        // Single place for debug output, so redirecting it means changing only this line.
        System.out.println(message);
    }

    /**
     * Liest den <code>InputStream</code> komplett aus.
     *
     * @param inStream Der zu lesende <code>InputStream</code>
     * @return Die gelesenen Daten
     * @throws IOException wenn ein E/A-Fehler auftaucht
     */
    public static byte[] readbytes(InputStream inStream) throws IOException {
        // Reads until read() returns -1, so the result holds the whole stream; an empty stream
        // gives an empty array. The buffer size only sets the chunk size per read, not a limit on
        // the total.
        byte buffer[] = new byte[65535];
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        int bytesRead;
        while ((bytesRead = inStream.read(buffer, 0, buffer.length)) != -1) {
            bs.write(buffer, 0, bytesRead);
        }
        bs.flush();
        return bs.toByteArray();
    }
}

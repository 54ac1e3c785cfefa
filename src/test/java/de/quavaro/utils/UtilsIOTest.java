/*
 * Tests that ModifiedFile reports a change only when the file's timestamp moves forward, that
 * checkExistsAndReadable turns a missing file into a ConfigurationException with a fixed message,
 * and that readbytes returns a 200,000-byte stream unchanged.
 */
package de.quavaro.utils;

import static org.junit.Assert.*;

import de.quavaro.errors.ConfigurationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void modifiedOnceThenOnlyWhenTimeMovesOn() throws Exception {
        File dir = tmp.getRoot();
        ModifiedFile missing = new ModifiedFile(dir, "ca.conf");
        // A file that does not exist reports as unmodified.
        assertFalse(missing.modified());
        tmp.newFile("ca.conf").setLastModified(1_000_000_000_000L);
        ModifiedFile file = new ModifiedFile(new File(dir, "ca.conf").getPath());
        // The first call reports true and a second call with the same timestamp false. An earlier
        // timestamp also gives false, and one minute later gives true again.
        assertTrue(file.modified());
        assertFalse(file.modified());
        file.setLastModified(999_000_000_000L);
        assertFalse(file.modified());
        file.setLastModified(1_000_000_060_000L);
        assertTrue(file.modified());
        file.checkExistsAndReadable();
    }

    @Test
    public void missingFileIsAConfigurationError() {
        File missing = new File(tmp.getRoot(), "missing.xml");
        try {
            UtilsIO.checkExistsAndReadable(missing);
            fail();
        } catch (ConfigurationException e) {
            // The message is the file path followed by ": Datei existiert nicht".
            assertEquals(missing + ": Datei existiert nicht", e.getMessage());
        }
    }

    @Test
    public void readbytesReadsPastItsBuffer() throws Exception {
        byte[] data = new byte[200_000];
        // A fixed seed makes the random data the same on every run.
        new Random(1).nextBytes(data);
        assertArrayEquals(data, UtilsIO.readbytes(new ByteArrayInputStream(data)));
    }
}

package de.quavaro.utils;

import de.quavaro.errors.ConfigurationException;

import java.io.File;

/**
 * A subclass of {@code File} that allows to check whether the file contents have changed.
 */
@SuppressWarnings("serial")
public class ModifiedFile extends File {

    /**
     * 0 means "never seen"; lastModified returns 0 for a missing file, so a missing file never
     * counts as modified.
     */
    private long last = 0;

    public ModifiedFile(String path) {
        super(path);
    }

    public ModifiedFile(File dir, String path) {
        super(dir, path);
    }

    /**
     * Returns true on the first call for an existing file, and afterwards whenever the
     * modification time is newer than at the last call that returned true.
     * This method is synchronized so it is thread-safe
     */
    public synchronized boolean modified() {
        long current = lastModified();
        // Strictly newer only; a file whose timestamp is reset to an older value is not reported.
        if (current > last) {
            last = current;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Just throws an {@linkplain ConfigurationException} if:
     * - the file does not exist, or
     * - the file cannot be accessed.
     */
    public void checkExistsAndReadable() throws ConfigurationException {
        UtilsIO.checkExistsAndReadable(this);
    }
}

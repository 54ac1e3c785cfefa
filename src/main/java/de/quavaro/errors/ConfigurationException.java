/*
 * Configuration error whose message is optionally prefixed with a file. A file f, message "bad"
 * and cause message "x" give "f: bad: x".
 */
package de.quavaro.errors;

import java.io.File;

/**
 * Exception that displays a problem with the local configuration (e.g., file missing).
 */
@SuppressWarnings("serial")
public class ConfigurationException extends Exception {
    private File file;

    @SuppressWarnings("unused")
    private ConfigurationException() {
    }

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, File file) {
        super(message);
        this.file = file;
    }

    /**
     * The cause's message is copied into this message at construction, so t must not be null.
     */
    public ConfigurationException(String message, Throwable t, File file) {
        super(message + ": " + t.getMessage(), t);
        this.file = file;
    }

    @Override
    public String getMessage() {
        // Without a file, the message is returned unchanged.
        if (file != null) {
            return file.toString() + ": " + super.getMessage();
        } else {
            return super.getMessage();
        }
    }
}

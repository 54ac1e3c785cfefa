package de.quavaro.errors;

/**
 * Exception that is thrown when an illegal operation was executed due to a programming error,
 * e.g. an client runs a command which is supposed to do nothing for a client.
 *
 * Such exceptions should not be declared in a throws statement, but should be caught with catch.
 */
@SuppressWarnings("serial")
public class ProgrammingError extends RuntimeException {
    public ProgrammingError(String message) {
        super(message);
    }

    public ProgrammingError(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Message becomes the cause's toString, as for RuntimeException(Throwable).
     */
    public ProgrammingError(Throwable cause) {
        super(cause);
    }
}

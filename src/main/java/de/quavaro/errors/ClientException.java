package de.quavaro.errors;

/**
 * Base Exception to indicate that a requested operation cannot be performed,
 * e.g. if there are validation errors or referenced objects were not found.
 *
 * The message will be presented to the user and not be forwarded to an
 * internal error handler, so it has to be in plain German.
 */
@SuppressWarnings("serial")
public class ClientException extends Exception {
    private String internalMessage;

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, String internal) {
        super(message);
        this.internalMessage = internal;
    }

    /**
     * Copies the cause's message as the internal message; a null cause throws NullPointerException
     * here.
     */
    public ClientException(String message, Throwable cause) {
        super(message, cause);
        this.internalMessage = cause.getMessage();
    }

    /**
     * Falls back to the user message when no internal message was given, so this never returns
     * null unless the message itself is null.
     */
    public String getInternalMessage() {
        if (internalMessage == null) {
            return getMessage();
        }
        return internalMessage;
    }
}

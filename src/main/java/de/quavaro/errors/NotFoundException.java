package de.quavaro.errors;

/**
 * Exception which indicates that the client has requested an object which is
 * not in the database.
 */
@SuppressWarnings("serial")
public class NotFoundException extends ClientException {

    public NotFoundException() {
        super("Objekt nicht gefunden");
    }

    public NotFoundException(String message) {
        super(message);
    }

    public NotFoundException(String message, String internal) {
        super(message, internal);
    }

    /**
     * Message embeds the requested serial, for example "Kein Objekt Nr. 42 vorhanden".
     */
    public NotFoundException(long serial) {
        super("Kein Objekt Nr. " + serial + " vorhanden");
    }
}

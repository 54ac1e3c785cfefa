/*
 * E-mail states, each with an approvable flag and a German display label. Only CONFIRMED and
 * WHITELISTED are approvable; PENDING and REJECTED are not.
 */
package de.quavaro.enums;

public enum EmailState {
    PENDING(false, "Bestätigung ausstehend"),
    REJECTED(false, "Zurückgewiesen"),
    CONFIRMED(true, "Bestätigt durch Nutzer"),
    WHITELISTED(true, "Bestätigt durch Whitelist");

    private final boolean approvable;
    private final String humanReadable;

    EmailState(boolean approvable, String humanReadable) {
        this.approvable = approvable;
        this.humanReadable = humanReadable;
    }

    public boolean isApprovable() {
        return approvable;
    }

    public String getHumanReadable() {
        return humanReadable;
    }
}

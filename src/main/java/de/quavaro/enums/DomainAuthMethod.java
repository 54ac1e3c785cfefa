/*
 * Gives each domain authorization method two string forms, a value code from getValue and a
 * description label from getDescription, and converts between constants, codes and labels. Every
 * lookup compares case-insensitively against the constants in declaration order. Each lookup
 * returns null for null input or when nothing matches.
 */
package de.quavaro.enums;

public enum DomainAuthMethod {

    WHOIS("3.2.2.4.1"),

    DOMAIN_CONTACT_EMAIL_SOA("3.2.2.4.2-SOA"),

    DOMAIN_CONTACT_EMAIL_WHOIS("3.2.2.4.2-Whois"),

    CONSTRUCTED_EMAIL("3.2.2.4.4"),

    DOMAIN_AUTH_LETTER("3.2.2.4.5");

    /**
     * Code given per constant; getMethodFromString and getDescriptionFromString match input
     * against it as a whole string, so "3.2.2.4.2" alone matches no constant.
     */
    private final String value;

    DomainAuthMethod(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return getDescription(this);
    }

    /**
     * Null gives null. A constant with no case of its own falls to default and gets null, and
     * getMethodFromDescString then could not find it by label.
     */
    public static String getDescription(final DomainAuthMethod method) {
        if (method == null) {
            return null;
        }
        switch (method) {
            case WHOIS:
                return "1-whois";
            case DOMAIN_CONTACT_EMAIL_SOA:
                return "2-Domain-Contact-Mail-SOA";
            case DOMAIN_CONTACT_EMAIL_WHOIS:
                return "2-Domain-Contact-Mail-Whois";
            case CONSTRUCTED_EMAIL:
                return "4-Constructed-Mail";
            case DOMAIN_AUTH_LETTER:
                return "5-DAS";
            default:
                return null;
        }
    }

    /**
     * Reverses getDescription by checking each constant's label, so "5-das" returns
     * DOMAIN_AUTH_LETTER. The labels all differ, so the order of the checks does not change the
     * result.
     */
    public static DomainAuthMethod getMethodFromDescString(final String description) {
        if (description == null) {
            return null;
        }

        if (description.equalsIgnoreCase(DomainAuthMethod.getDescription(DomainAuthMethod.WHOIS))) {
            return DomainAuthMethod.WHOIS;
        }
        if (description.equalsIgnoreCase(DomainAuthMethod.getDescription(DomainAuthMethod.DOMAIN_CONTACT_EMAIL_SOA))) {
            return DomainAuthMethod.DOMAIN_CONTACT_EMAIL_SOA;
        }
        if (description.equalsIgnoreCase(DomainAuthMethod.getDescription(DomainAuthMethod.DOMAIN_CONTACT_EMAIL_WHOIS))) {
            return DomainAuthMethod.DOMAIN_CONTACT_EMAIL_WHOIS;
        }
        if (description.equalsIgnoreCase(DomainAuthMethod.getDescription(DomainAuthMethod.CONSTRUCTED_EMAIL))) {
            return DomainAuthMethod.CONSTRUCTED_EMAIL;
        }
        if (description.equalsIgnoreCase(DomainAuthMethod.getDescription(DomainAuthMethod.DOMAIN_AUTH_LETTER))) {
            return DomainAuthMethod.DOMAIN_AUTH_LETTER;
        }

        return null;
    }

    /**
     * Reverses getValue, so "3.2.2.4.2-soa" returns DOMAIN_CONTACT_EMAIL_SOA. Whitespace is not
     * trimmed, so " 3.2.2.4.1" returns null.
     */
    public static DomainAuthMethod getMethodFromString(final String value) { // case insensitive
        if (value == null) {
            return null;
        }

        if (value.equalsIgnoreCase(DomainAuthMethod.WHOIS.getValue())) {
            return DomainAuthMethod.WHOIS;
        }
        if (value.equalsIgnoreCase(DomainAuthMethod.DOMAIN_CONTACT_EMAIL_SOA.getValue())) {
            return DomainAuthMethod.DOMAIN_CONTACT_EMAIL_SOA;
        }
        if (value.equalsIgnoreCase(DomainAuthMethod.DOMAIN_CONTACT_EMAIL_WHOIS.getValue())) {
            return DomainAuthMethod.DOMAIN_CONTACT_EMAIL_WHOIS;
        }
        if (value.equalsIgnoreCase(DomainAuthMethod.CONSTRUCTED_EMAIL.getValue())) {
            return DomainAuthMethod.CONSTRUCTED_EMAIL;
        }
        if (value.equalsIgnoreCase(DomainAuthMethod.DOMAIN_AUTH_LETTER.getValue())) {
            return DomainAuthMethod.DOMAIN_AUTH_LETTER;
        }

        return null;
    }

    /**
     * Same result as getDescription(getMethodFromString(value)); "3.2.2.4.4" gives
     * "4-Constructed-Mail", and an unknown code gives null.
     */
    public static String getDescriptionFromString(final String value) { // case-insensitive
        if (value == null) {
            return null;
        }

        if (value.equalsIgnoreCase(DomainAuthMethod.WHOIS.getValue())) {
            return DomainAuthMethod.getDescription(DomainAuthMethod.WHOIS);
        }
        if (value.equalsIgnoreCase(DomainAuthMethod.DOMAIN_CONTACT_EMAIL_SOA.getValue())) {
            return DomainAuthMethod.getDescription(DomainAuthMethod.DOMAIN_CONTACT_EMAIL_SOA);
        }
        if (value.equalsIgnoreCase(DomainAuthMethod.DOMAIN_CONTACT_EMAIL_WHOIS.getValue())) {
            return DomainAuthMethod.getDescription(DomainAuthMethod.DOMAIN_CONTACT_EMAIL_WHOIS);
        }
        if (value.equalsIgnoreCase(DomainAuthMethod.CONSTRUCTED_EMAIL.getValue())) {
            return DomainAuthMethod.getDescription(DomainAuthMethod.CONSTRUCTED_EMAIL);
        }
        if (value.equalsIgnoreCase(DomainAuthMethod.DOMAIN_AUTH_LETTER.getValue())) {
            return DomainAuthMethod.getDescription(DomainAuthMethod.DOMAIN_AUTH_LETTER);
        }

        return null;
    }

}

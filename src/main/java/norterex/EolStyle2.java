package norterex;

/**
 * The value of the SVN svn:eol-style property of a file: UNDEF where no rule gives one, UNSET where
 * a rule removes it, else the line ending it asks for.
 */
public enum EolStyle2 {
    UNDEF,
    UNSET,
    NATIVE,
    LF,
    CRLF,
    CR;

    /**
     * Whether a rule decides the property, by setting or by unsetting it.
     */
    public boolean isOrUnset() {
        return this != UNDEF;
    }

    /**
     * The value that takes effect: where the Git text attribute comes first, it overrides the SVN
     * property, which then gives no value of its own.
     */
    public EolStyle2 resolve(boolean textFirst) {
        return textFirst ? UNDEF : this;
    }
}

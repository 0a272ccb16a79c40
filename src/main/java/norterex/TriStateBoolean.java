package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tri-state boolean:
 *
 * <ul>
 * <li>UNKNOWN</li>
 * <li>FALSE</li>
 * <li>TRUE</li>
 * </ul> 
 * 
 * <p>
 * Besides that, another state exists:
 * </p>
 * 
 * <ul>
 * <li>OTHER</li> 
 * </ul>
 * 
 * <p>
 * Use method {@link #of(Boolean)} to convert a Boolean to these constants.
 * </p>
 */
public final class TriStateBoolean {

    //#####
    // Constants
    //#####

    public static final TriStateBoolean UNKNOWN = new TriStateBoolean();

    /**
     * Not produced by of; only code that names it directly uses it.
     */
    public static final TriStateBoolean OTHER = new TriStateBoolean();

    public static final TriStateBoolean FALSE = new TriStateBoolean();

    public static final TriStateBoolean TRUE = new TriStateBoolean();

    //#####
    // Public
    //#####

    public static TriStateBoolean of(Boolean value) {
        if (value == null) {
            // A null Boolean maps to UNKNOWN.
            @NotNull TriStateBoolean unknown = TriStateBoolean.UNKNOWN;
            if (unknown != null) {
                return unknown;
            }
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            @NotNull TriStateBoolean result = value.booleanValue() ? TRUE : FALSE;
            if (result != null) {
                return result;
            }
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    //#####
    // Constructors
    //#####

    private TriStateBoolean() {
    }

    //#####
    // Implementation
    //#####

    public boolean isUnknown() {
        return this == UNKNOWN;
    }

    public boolean isOther() {
        return this == OTHER;
    }

    public boolean isTrue() {
        return this == TRUE;
    }
}

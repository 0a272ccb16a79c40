package norterex;

import org.eclipse.jgit.attributes.AttributeValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of the "text" attribute: set, unset (binary), "auto" or not given.
 */
public enum TextMode {
    SET("set"),
    UNSET("unset"),
    AUTO("auto"),
    UNDEF("undef");

    private final String attributeName;

    /**
     * UNDEF returns null. fromAttributeValue reads AttributeValue.UNSET back as UNDEF, as EolStyle
     * does, because an unspecified attribute is reported as UNSET.
     */
    public static AttributeValue toAttributeValue(@NotNull TextMode mode) {
        switch (mode) {
            case UNDEF:
                return null;
            case UNSET:
                return AttributeValue.UNSET;
            case SET:
                return AttributeValue.SET;
            default:
                // Only AUTO reaches here, and it gives the attribute value "auto".
                return AttributeValue.fromString(mode.attributeName);
        }
    }

    @NotNull
    public static TextMode fromAttributeValue(@Nullable AttributeValue value) {
        if (value == null || value == AttributeValue.UNSET) {
            return UNDEF;
        }
        if (value == AttributeValue.SET) {
            return SET;
        }
        // Matched regardless of case, so "AUTO" or "Auto" also read as AUTO.
        if (value.getRawValue().equalsIgnoreCase(AUTO.attributeName)) {
            return AUTO;
        }
        // Any other string value is treated as not given.
        return UNDEF;
    }

    TextMode(String attributeName) {
        this.attributeName = attributeName;
    }
}

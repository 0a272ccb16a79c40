package norterex;

import org.eclipse.jgit.attributes.AttributeValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum EolStyle {
    SET("set"),
    UNDEF("undef"),
    LF("lf"),
    CRLF("crlf"),
    UNSET("unset"),;

    private final String attributeName;

    /**
     * UNDEF returns null. fromAttributeValue reads AttributeValue.UNSET back as UNDEF, so UNSET does
     * not round-trip.
     */
    public static AttributeValue toAttributeValue(@NotNull EolStyle style) {
        AttributeValue result;
        switch (style) {
            case UNDEF:
                result = null;
                break;
            case UNSET:
                result = AttributeValue.UNSET;
                break;
            case SET:
                result = AttributeValue.SET;
                break;
            default:
                result = AttributeValue.fromString(style.attributeName);
                break;
        }
        return result;
    }

    @NotNull
    public static EolStyle fromAttributeValue(@Nullable AttributeValue value) {
        EolStyle result;
        if (value == null) {
            result = UNDEF;
        } else if (value == AttributeValue.SET) {
            result = SET;
        } else if (value == AttributeValue.UNSET) {
            result = UNDEF;
        } else if (value.getRawValue().equalsIgnoreCase(LF.attributeName)) {
            result = LF;
        } else if (value.getRawValue().equalsIgnoreCase(CRLF.attributeName)) {
            result = CRLF;
        } else {
            result = UNDEF;
        }
        return result;
    }

    /**
     * Only a value naming a line ending ("lf", "crlf") gives a style; any other gives null, so the
     * caller falls back to its next source.
     */
    @Nullable
    public static EolStyle fromValue(@Nullable AttributeValue value) {
        EolStyle style = fromAttributeValue(value);
        return style == LF || style == CRLF ? style : null;
    }

    EolStyle(String attributeName) {
        this.attributeName = attributeName;
    }
}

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
     * UNDEF returns null. fromAttributeValue reads AttributeValue.b back as UNDEF, so UNSET does
     * not round-trip.
     */
    public static AttributeValue toAttributeValue(@NotNull EolStyle style) {
        AttributeValue result;
        switch (style) {
            case UNDEF:
                result = null;
                break;
            case UNSET:
                result = AttributeValue.b;
                break;
            case SET:
                result = AttributeValue.a;
                break;
            default:
                result = AttributeValue.a(style.attributeName);
                break;
        }
        return result;
    }

    @NotNull
    public static EolStyle fromAttributeValue(@Nullable AttributeValue value) {
        EolStyle result;
        if (value == null) {
            result = UNDEF;
        } else if (value == AttributeValue.a) {
            result = SET;
        } else if (value == AttributeValue.b) {
            result = UNDEF;
        } else if (value.a().equalsIgnoreCase(LF.attributeName)) {
            result = LF;
        } else if (value.a().equalsIgnoreCase(CRLF.attributeName)) {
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

package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A value that a listener fills in while it runs and that its creator reads afterwards; null
 * until it is set.
 */
class Value {
    @Nullable
    private Object value;

    @Nullable
    Object getValue() {
        return value;
    }

    void setValue(@Nullable Object value) {
        this.value = value;
    }
}

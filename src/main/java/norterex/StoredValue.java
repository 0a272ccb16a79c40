package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * One stored string setting, such as the serialized root selection of a repository's log.
 */
public interface StoredValue {

    /**
     * Returns the stored value, or the default when nothing is stored.
     */
    @Nullable
    String get(@Nullable String defaultValue);

    /**
     * Stores the value; a value equal to the default removes the stored one.
     */
    void set(@Nullable String value, @Nullable String defaultValue);
}

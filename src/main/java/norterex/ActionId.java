package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Value type for action ids; equality and hashing use the string, so ids work as map keys.
 */
public final class ActionId {
    public static ActionId of(@NotNull String value) {
        return new ActionId(value);
    }

    private final String value;

    private ActionId(String value) {
        super();
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }

        ActionId id = (ActionId)other;
        return value.equals(id.value);
    }

    /** The id text; the same as getValue(). */
    public String getId() {
        return value;
    }

    public String getValue() {
        return value;
    }

    public void write(String name, PropertyWriter writer) {
        writer.writeString(name, value);
    }

    public static ActionId read(String name, PropertyReader reader)
            throws StorageException {

        // A missing value is rejected rather than wrapped in an id holding
        // null.
        String value = reader.readString(name, null);

        if (value == null) {
            throw new SimpleStorageException(name + " expected");
        }

        return ActionId.of(value);
    }
}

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

        // of never returns null, so this check never throws; a missing value gives an id holding
        // null.
        ActionId result = ActionId.of(reader.readString(name, (String)null));

        if (result == null) {
            throw new SimpleStorageException(name + " expected");
        }

        return result;
    }
}

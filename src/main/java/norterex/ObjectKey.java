package norterex;

import java.io.OutputStream;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Identifier of an Object
 */
@SuppressWarnings("NullableProblems")
public class ObjectKey {

    /**
     * The all-zero id; fromNullable maps this value back to null.
     */
    public static ObjectKey zero() {
        return new ObjectKey(ObjectId.zeroId());
    }

    /**
     * The id of the empty tree. A commit from the empty tree to the empty tree sends no changes.
     */
    public static ObjectKey empty() {
        return new ObjectKey(new ObjectInserter.Formatter().idFor(Constants.OBJ_TREE, new byte[0]));
    }

    public static ObjectKey fromRaw(byte[] body) {
        return new ObjectKey(ObjectId.fromRaw(body));
    }

    /**
     * Null input gives null, while text that is not a valid id is rethrown as a repository error.
     */
    @SneakyThrows
    public static ObjectKey parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return ObjectKey.fromNullable(ObjectId.fromString(value));
        } catch (IllegalArgumentException ex) {
            throw new RepositoryException(ex);
        }
    }

    /**
     * Treats the all-zero id the same as null, so callers get null for "no object" in both cases.
     */
    public static ObjectKey fromNullable(@Nullable ObjectId objectId) {
        if (objectId == null || objectId.equals(ObjectId.zeroId())) {
            return null;
        } else {
            return ObjectKey.of(objectId);
        }
    }

    public static ObjectKey of(@NotNull ObjectId objectId) {
        return new ObjectKey(objectId);
    }

    /**
     * Inverse of fromNullable for non-null keys; a null key gives a null id.
     */
    @Nullable
    public static ObjectId toObjectId(@Nullable ObjectKey key) {
        return key == null ? null : key.getId();
    }

    /**
     * The JGit id of this key.
     */
    @NotNull
    public ObjectId toObjectId() {
        return id;
    }

    private final ObjectId id;

    @SuppressWarnings("UnusedDeclaration")
    public ObjectKey(@NotNull String sha1) {
        this.id = ObjectId.fromString(sha1);
    }

    private ObjectKey(@NotNull ObjectId other) {
        this.id = other;
    }

    @Override
    public String toString() {
        return id.getName();
    }

    /**
     * Two keys are equal exactly when their ids are equal, and hashCode follows the id to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ObjectKey objectKey = (ObjectKey) o;

        if (!id.equals(objectKey.id))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @SneakyThrows
    public void writeRawTo(@NotNull OutputStream out) {
        id.copyRawTo(out);
    }

    public void copyRawTo(byte[] raw, int offset) {
        id.copyRawTo(raw, offset);
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }
}

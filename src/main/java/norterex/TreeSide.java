package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * One side of a tree entry: its name, object id, kind and properties. The other getters and
 * setters below are other names that callers use for the same values.
 */
public interface TreeSide {

    /**
     * The properties of an entry that has none; never written to.
     */
    Map NO_PROPERTIES = Collections.emptyMap();

    /**
     * The entry past the end of a listing, or the one a cursor holds where no entry is. Setting it
     * on a cursor removes the selected entry. Its id is the all-zero id, so a scan that skips
     * entries without an id stops at it.
     */
    TreeSide ABSENT = newMarker(FileKind.MISSING, ObjectKey.zero());

    /**
     * Another name of ABSENT: a side that is not there.
     */
    TreeSide EMPTY = ABSENT;

    /**
     * Set on a cursor to remove the selected entry; the same marker as ABSENT.
     */
    TreeSide REMOVED = ABSENT;

    /**
     * The entry named "" that finish adds to a read tree: the directory's own entry, a tree that
     * lists like any other entry. It has no id, so writing the tree leaves it out.
     */
    TreeSide ROOT = newMarker(FileKind.TREE, null);

    /**
     * Every marker is a ConstantEntry, so setters called on these shared constants leave them as
     * made.
     */
    private static TreeSide newMarker(FileKind kind, ObjectKey id) {
        return new ConstantEntry(kind, id);
    }

    /**
     * A shared constant entry. It stays as made: setters leave it alone, and its properties are a
     * fresh empty map on each call, so nothing written to them reaches other users.
     */
    final class ConstantEntry extends InMemoryTreeEntry {
        /**
         * False while the constructor runs, so setters called then still take effect; true
         * afterwards, so every later call to the guarded setters is ignored.
         */
        private final boolean sealed;

        private ConstantEntry(FileKind kind, ObjectKey id) {
            // Markers are named "": a present entry of that name is what TreeWalker takes for a
            // tree's own entry and skips when listing.
            super("", false);
            super.setType(kind);
            super.setObjectId(id);
            sealed = true;
        }

        @Override
        public void setObjectId(ObjectKey objectId) {
            if (!sealed) {
                super.setObjectId(objectId);
            }
        }

        @Override
        public void setName(String name) {
            if (!sealed) {
                super.setName(name);
            }
        }

        @Override
        public void setType(FileKind type) {
            if (!sealed) {
                super.setType(type);
            }
        }

        /**
         * Ignored even before sealing, so the flag stays as the superclass constructor left it.
         */
        @Override
        public void setExecutable(boolean executable) {
        }

        @NotNull
        @Override
        public Map getProperties() {
            return new HashMap();
        }
    }

    ObjectKey getObjectId();

    void setObjectId(ObjectKey objectId);

    String getName();

    void setName(String name);

    @NotNull
    FileKind getType();

    void setType(FileKind type);

    boolean isDirectory();

    boolean isExecutable();

    void setExecutable(boolean executable);

    @NotNull
    Map getProperties();

    TreeSide copy();

    default boolean isPresent() {
        // Only the MISSING kind counts as absent; ROOT, a TREE without an id, is present.
        return getType() != FileKind.MISSING;
    }

    default boolean isAbsent() {
        return !isPresent();
    }

    default boolean isMissing() {
        return !isPresent();
    }

    default TreeSide getEntry() {
        return this;
    }

    default FileKind getKind() {
        return getType();
    }

    default void setKind(FileKind kind) {
        setType(kind);
    }

    default ObjectKey getId() {
        return getObjectId();
    }

    /**
     * The object id, null for a missing side.
     */
    default ObjectKey getObjectKey() {
        return isMissing() ? null : getObjectId();
    }

    default ObjectKey getCommit() {
        return getObjectId();
    }

    default void setCommit(ObjectKey objectId) {
        setObjectId(objectId);
    }

    default String getPath() {
        return getName();
    }

    default String getPathName() {
        return getName();
    }

    default void setPath(String path) {
        setName(path);
    }
}

package norterex;

import java.util.Collections;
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
     * Sentinel that finish adds to a read tree. It has no id, so writing the tree leaves it out.
     */
    TreeSide ROOT = newMarker(FileKind.MISSING, null);

    private static TreeSide newMarker(FileKind kind, ObjectKey id) {
        TreeEntry2 marker = new TreeEntry2("", false);
        marker.setType(kind);
        marker.setObjectId(id);
        return marker;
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

    default ObjectKey getObjectKey() {
        return getObjectId();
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

    default void setPath(String path) {
        setName(path);
    }
}

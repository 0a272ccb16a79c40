package norterex;

/**
 * Stores the "delete local files" choice that the remove dialog uses as its default.
 */
public interface RemoveSettings {
    boolean isDeleteLocalFiles();

    void setDeleteLocalFiles(boolean deleteLocalFiles);
}

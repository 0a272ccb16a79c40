package norterex;

/**
 * Receives the problems found while reading stored settings that do not stop the reading, such as
 * a value that could not be read and is left at its default.
 */
public interface StorageErrorHandler {
    /**
     * The reading goes on after this call; the value keeps its default.
     */
    void handle(SimpleStorageException simplified);
}

package norterex;

/**
 * A file whose two versions are compared: the repository and path it belongs to, and the streams
 * of its versions, oldest first; a missing version is a null entry.
 */
interface DiffSource {
  ProjectContext getRepo();

  VfsPath getRef();

  /**
   * Any entry may be null for a missing version, so callers check each one.
   */
  StreamSource[] getContent(ContentContext cache, Cancellable cancellable);
}

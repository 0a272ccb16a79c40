package norterex;

/**
 * Takes the snapshots that a repository model is built from; the factory hands it on to the
 * repository it creates.
 */
public interface Snapshotter {
}
